/*
 * Wraps an integer command type that is fixed at construction, can be read through getType, and is
 * included in toString.
 */
package com.youzan.mobile.zanim.internal.commands;

public class Command {
    public Command(int type) {
        this.type = type;
    }

    private int type;

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Command{" +
                "type=" + type +
                '}';
    }
}
