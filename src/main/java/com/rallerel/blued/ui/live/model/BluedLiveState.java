package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/**
 * The signed-in user's live permission: is_permission 1 or 2 means the user may go live,
 * allow_applied 0 means applying is closed.
 */
public class BluedLiveState implements Serializable {
    public int is_permission;
    public int allow_applied;
}
