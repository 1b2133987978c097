package com.rallerel.blued.emoticon.manager;

import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;

import unnamed.EmotionGridAdapter;

/** The emoticon packages of the app: the system package holds the app's emoji set. */
public class EmotionManager {
    private static EmoticonPackageModel sysPackage;

    /** The system emoticon package (built once, then shared). */
    public static synchronized EmoticonPackageModel h() {
        if (sysPackage == null) {
            EmoticonPackageModel pack = new EmoticonPackageModel();
            pack.id = "system";
            pack.name = "Emoji";
            pack.icon = EmotionGridAdapter.EMOTIONS[0];
            for (String code : EmotionGridAdapter.EMOTIONS) {
                pack.emoticons.add(new EmoticonModel(EmoticonModel.TYPE_EMOTICON, code));
            }
            sysPackage = pack;
        }
        return sysPackage;
    }

    /** Builds the system package at start. */
    public static void initDefaultEmotion() {
        h();
    }

    /** Drops the packages (at logout); the system package is built again when next asked for. */
    public static synchronized void clear() {
        sysPackage = null;
    }
}
