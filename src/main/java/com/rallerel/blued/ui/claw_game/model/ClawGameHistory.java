/*
 * User basic fields plus one time string.
 */
package com.rallerel.blued.ui.claw_game.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.rallerel.blued.ui.find.model.UserBasicModel;

@NotProguard
public class ClawGameHistory extends UserBasicModel {
    public String time;
}
