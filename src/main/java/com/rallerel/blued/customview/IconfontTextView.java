package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text with the app's icon font (assets/iconfont.ttf) when the font is
 * there, so icon code points show as icons; without the font it is a plain TextView.
 */
public class IconfontTextView extends TextView {

	private static Typeface iconFont;
	private static boolean looked;

	public IconfontTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public IconfontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public IconfontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	private void applyFont(Context context) {
		synchronized (IconfontTextView.class) {
			if (!looked) {
				looked = true;
				try {
					iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
				} catch (RuntimeException e) {
					iconFont = null;
				}
			}
		}
		if (iconFont != null) {
			setTypeface(iconFont);
		}
	}
}
