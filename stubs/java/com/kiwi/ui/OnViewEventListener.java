/* Stand-in for the Kiwi UI SDK: events from its beauty/filter/sticker panel. */
package com.kiwi.ui;

import com.kiwi.tracker.KwFilterType;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;

public interface OnViewEventListener {
    void onSwitchBeauty(boolean isBeautySwitchOpen);
    void onSwitchBeauty2(boolean isBeauty2SwitchOpen);
    void onSwitchBeautyFace(boolean isBeautyFaceSwitchOpen);
    void onAdjustFaceBeauty(int type, float progress);
    void onTakeShutter();
    void onSwitchCamera();
    void onSwitchFilter(KwFilter filter);
    void onDistortionChanged(KwFilterType filterType);
    void onStickerChanged(StickerConfig stickerConfig);
    void onFaceBeautyLevel(float value);
}
