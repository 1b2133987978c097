package unnamed;

import android.content.Context;
import android.text.SpannableString;

import com.rallerel.blued.ui.msg.customview.Emotion;

/** Turns an emoticon's code into the text span that shows its picture. */
public class EmoticonSpanHelper {
    private final Emotion emotion;

    public EmoticonSpanHelper(Context context) {
        emotion = new Emotion(context);
    }

    public SpannableString getEmoticonSpan(String code) {
        return emotion.getEmotionText(code);
    }
}
