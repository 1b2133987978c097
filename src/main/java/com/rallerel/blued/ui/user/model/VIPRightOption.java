package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/**
 * One VIP right the member can switch on or off (e.g. stealth browsing, hidden distance), as the
 * app configuration lists it. status 1 is on, 0 is off.
 */
public class VIPRightOption implements Serializable {
    public int id;
    public String name;
    public String description;
    public int status;

    public boolean isOn() {
        return status == 1;
    }
}
