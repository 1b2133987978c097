package com.rallerel.blued.ui.video;

/**
 * A feed video view: told when playback is restricted (on mobile data), it stops a muted autoplay or shows the
 * size tip.
 */
public interface PLViewInterface {
    void handlePlayRestriction();
}
