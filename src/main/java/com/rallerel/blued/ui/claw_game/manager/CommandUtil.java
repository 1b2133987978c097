/*
 * Keeps the machines that receive commands and sends each move or grab as a small JSON command
 * through ZegoClawGameManager's live room. addUser and clearUsers manage the recipients, every
 * move method and sendGrabCommand go through send, and lastCommand exposes the last text built.
 * The recipients, the counter and the last command are guarded by the instance lock.
 */
package com.rallerel.blued.ui.claw_game.manager;

import com.google.gson.Gson;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Steers the claw machine: each move or the grab is a numbered custom command sent through the
 * claw game's live room to the machine's stream publishers (the users added on entering the room).
 */
public class CommandUtil {
    public static final int CMD_MOVE_LEFT = 1;
    public static final int CMD_MOVE_RIGHT = 2;
    public static final int CMD_MOVE_UP = 3;
    public static final int CMD_MOVE_DOWN = 4;
    public static final int CMD_GRAB = 5;
    private static final CommandUtil INSTANCE = new CommandUtil();
    /**
     * Recipients of every command; addUser keeps at most one entry per userID.
     */
    private final List<ZegoUser> machines = new ArrayList<>();
    /**
     * Counts every command built, including those not sent for lack of a room; it starts at 0, so
     * the first command has seq 1.
     */
    private int seq;

    public static CommandUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void addUser(ZegoUser user) {
        for (ZegoUser u : machines) {
            // Users are matched by userID, so a second object with the same id is ignored.
            if (u.userID.equals(user.userID)) {
                return;
            }
        }
        machines.add(user);
    }

    public synchronized void clearUsers() {
        machines.clear();
    }

    public void moveLeft() {
        send(CMD_MOVE_LEFT, null);
    }

    public void moveRight() {
        send(CMD_MOVE_RIGHT, null);
    }

    public void moveUp() {
        send(CMD_MOVE_UP, null);
    }

    public void moveDown() {
        send(CMD_MOVE_DOWN, null);
    }

    /**
     * Move commands pass no callback, so only the grab reports whether sending worked.
     */
    public void sendGrabCommand(IZegoCustomCommandCallback callback) {
        send(CMD_GRAB, callback);
    }

    /** The command text sent last, for the log. */
    public synchronized String lastCommand() {
        return lastCommand;
    }

    private String lastCommand;

    private synchronized void send(int command, IZegoCustomCommandCallback callback) {
        Map<String, Object> msg = new LinkedHashMap<>();
        // Example: a grab built as the third command gives {"seq":3,"cmd":5}. The LinkedHashMap
        // keeps seq before cmd in the text.
        msg.put("seq", ++seq);
        msg.put("cmd", command);
        lastCommand = new Gson().toJson(msg);
        // Without a room the command is still numbered and recorded but not sent. A grab's
        // callback gets -1 and null, so its caller isn't left waiting.
        if (ZegoClawGameManager.getInstance().getLiveRoom() == null) {
            if (callback != null) {
                callback.onSendCustomCommand(-1, null);
            }
            return;
        }
        // The current machines are passed as an array snapshot; an empty list sends to an empty
        // array.
        ZegoClawGameManager.getInstance().getLiveRoom().sendCustomCommand(machines.toArray(new ZegoUser[0]), lastCommand, callback);
    }
}
