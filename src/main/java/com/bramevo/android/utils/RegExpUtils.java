/*
 * Rewrites text containing user and topic markup. One method turns each "@(name:X,id:Y)" marker
 * into plain "@X" for copying. The other wraps each "#topic" match in a clickable coloured span
 * that passes the topic to a listener. Both return the input unchanged when it is empty or has no
 * match, and allocate a builder only at the first match.
 */
package com.bramevo.android.utils;

import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpUtils {
    public static String filteCopyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            StringBuilder builder = null;
            String name;
            String pattern = "@\\(name:([^\\n\\r`~\\!@#\\$%\\^&\\*\\(\\)\\+=\\|'\\:;'\\,\\[\\]\\.\\<\\>/\\?\uff01@#\uffe5%\u2026\u2026\uff08\uff09\u2014\u2014\\{\\}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+),id:([A-Za-z0-9]+)\\)";
            Pattern patternObject = Pattern.compile(pattern);
            Matcher matcher = patternObject.matcher(text);
            // Index where the unmatched text after the previous marker begins.
            int endIndex = 0;
            while (matcher.find()) {
                if (builder == null) {
                    builder = new StringBuilder();
                }
                name = matcher.group(1);
                name = "@" + name;

                builder.append(text.subSequence(endIndex, matcher.start()));
                builder.append(name);
                endIndex = matcher.end();
            }

            // Copies the text after the last marker, which the loop never reaches.
            if (builder != null && endIndex < text.length()) {
                builder.append(text.subSequence(endIndex, text.length()));
            }

            if (builder != null) {
                text = builder.toString();
            }
        }

        return text;
    }

    public static CharSequence parseTopicLinkImpl(int appIdentity, CharSequence text, final int spanColor, final TopicClickSpanListener listener) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = null;
            String pattern;
            String clickedTopic;
            // Identity 2 ends a topic at whitespace or "#", so "#a b# x" yields topic "a". Other
            // values allow spaces up to the next "#", giving "a b", and the closing "#" is
            // optional.
            switch (appIdentity) {
                case 1:
                    pattern = "#([^#]+)#?";
                    break;
                case 2:
                    pattern = "#([^#^\\s]+)[#\\s]?";
                    break;
                default:
                    pattern = "#([^#]+)#?";
                    break;
            }

            Pattern patternObject = Pattern.compile(pattern);
            Matcher matcher = patternObject.matcher(text);
            while (matcher.find()) {
                if (builder == null) {
                    builder = new SpannableStringBuilder(text);
                }

                clickedTopic = matcher.group(1);
                if (!TextUtils.isEmpty(clickedTopic)) {
                    // the first group already holds the topic
                } else if (matcher.groupCount() > 1) {
                    clickedTopic = matcher.group(2);
                } else {
                    clickedTopic = null;
                }

                final String finalClickedTopic = clickedTopic;
                // The span covers the whole match, including the "#" signs and any trailing
                // delimiter, while the listener receives only the captured topic.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Spannable span = (Spannable) ((TextView) v).getText();
                        // Clears the selection left in the view's text by the tap.
                        Selection.removeSelection(span);
                        listener.onClick(finalClickedTopic);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Lets the base span apply its defaults first, then overrides the colour
                        // and turns off underline and shadow.
                        super.updateDrawState(ds);
                        ds.setColor(spanColor);
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (builder != null) {
                return builder;
            }
        }

        return text;
    }

    /**
     * Receives the captured topic text, without the "#" markers.
     */
    public interface TopicClickSpanListener {
        void onClick(String topic);
    }
}
