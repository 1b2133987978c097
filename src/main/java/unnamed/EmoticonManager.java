package unnamed;

import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;

/** The emoticon packages the input panels offer. */
public class EmoticonManager {
    /** The built-in package of system emoticons. */
    public static EmoticonPackageModel getDefaultPackage() {
        return EmotionManager.getSystemPackage();
    }
}
