/*
 * Paging state that the list presenter reads and updates; page starts at 1.
 */
package com.rallerel.blued.ui.claw_game.model;

public class ClawGameCommonModel {
    public boolean hasData;
    public int page = 1;
}
