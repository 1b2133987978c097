/*
 * Splits its height into one equal slot per entry of LETTERS and turns touch positions into slot
 * indexes. dispatchTouchEvent maps the finger's y to a slot, records it in choose and calls the
 * listener only when the slot changes. onDraw paints that slot blue and, while a finger is down, a
 * translucent backdrop; lifting or cancelling clears both.
 */
package com.rallerel.blued.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar beside a list. Touching or sliding over it reports the letter under the
 * finger; "#" collects names that do not start with a latin letter.
 */
public class MyLetterListView extends View {

	public interface OnLetterSelectListener {
		void onLetterSelected(String letter);
	}

	/**
	 * The order matters: a touch's slot index is an index into this array, with "#" at the top.
	 */
	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnLetterSelectListener listener;
	private int choose = -1;
	private boolean showBg = false;
	private Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLetterSelectListener(OnLetterSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Integer division: a height of 540 gives 20 px slots for the 27 letters, and any
		// remainder stays blank at the bottom.
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// The text is two thirds of a slot but never below 10 px, so on a short bar the
			// letters can overlap.
			paint.setTextSize(Math.max(10, singleHeight * 2 / 3));
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits on the slot's lower edge: with 20 px slots, letter 0 is drawn at y
			// 20.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight();
		// Example: height 540 and y 100 give 100 / 540 * 27 = 5.0, so slot 5, "E". A y far outside
		// the view gives an index outside 0..26, which the range check below ignores.
		int c = height <= 0 ? 0 : (int) (event.getY() / height * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// DOWN turns the backdrop on; MOVE keeps whatever state it already has.
			showBg = action == MotionEvent.ACTION_DOWN || showBg;
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (listener != null) {
					listener.onLetterSelected(LETTERS[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Every event is consumed, so the bar keeps receiving the MOVE and UP events of a gesture
		// it started.
		return true;
	}
}
