/*
 * Gives the Zego SDK a FlashKwFilter from create and keeps it in the public filter field until
 * destroy clears it.
 */
package com.rallerel.blued.ui.find.manager;

import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class FlashVideoFilterFactory extends ZegoVideoFilterFactory {

    /**
     * Nothing here changes this value, so each create call builds a new FlashKwFilter.
     */
    private int filterType = 6;
    public FlashKwFilter filter = null;

    @Override
    public ZegoVideoFilter create() {
        switch (filterType) {
            case 6:
                filter = new FlashKwFilter();
                break;
        }
        return filter;
    }

    @Override
    public void destroy(ZegoVideoFilter zegoVideoFilter) {
        filter = null;
    }
}
