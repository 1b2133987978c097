/*
 * A trim bar with two draggable handle buttons over a strip, with the area outside the handles
 * painted as a half-transparent shadow. leftDrawRightX and rightDrawLeftX hold the inner edges,
 * one pixel inside each handle's centre. Dragging a handle moves it, updates its edge, calls
 * changeCutTime, sends the handler a message whose what is the new edge x, and redraws. Release
 * stores that edge in PicFromVideoUtils. A move is refused when the selected span, mapped onto
 * maxTime, would fall under 2. setMaxTime, setShadowHeight and setCutVideoHandler should be called
 * before the user drags, since moves use all three and the handler is called without a null check.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meltavex.mobile.android.shortvideo.pics.CutVideoUpdateUiInterface;
import com.meltavex.mobile.android.shortvideo.pics.PicFromVideoUtils;

public class DragView extends RelativeLayout {
	private Button mBtnLeft;// 左边的Button
	private Button mBtnRight;// 右边的Button
	private int mBtnWidth; // Button的宽度
	private int mBtnHeight;// Button的高度
	private Paint mPaint;// 画笔

	private RectF leftRectL = null;// 左遮罩层
	private RectF leftRectR = null;// 右遮罩层

	private int leftBtnLastX;// 记录左边Button上次触摸的X坐标
	private int rightBtnLastX;// 记录右边Button上次触摸的X坐标

	private int leftDrawRightX = 0;// 左遮罩层的右边界
	private int rightDrawLeftX = 0;// 右遮罩层的左边界

	private int screenWith = 0;// 屏幕的宽度
	private int screenHeight = 0;// 屏幕的高度

	private int shadowHeight = 0;// 阴影层的高度
	private Context mContext;

	private double maxTime;// 可以截取的最大时间

	private static final int LEFT_AREA_ALPHA = 127;// 阴影的透明度

	private boolean toastFlag = false;// 提示弹toast的标识

	private Handler mHandler;// 用来向别的线程传递信息
	private CutVideoUpdateUiInterface mCutVideoUpdateUiInterface;

	public DragView(Context context) {
		super(context);
		initUI(context);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	public void initUI(Context context) {
		Log.e("ZSM", "initUI");
		mContext = context;
		// A background, even a transparent one, makes this ViewGroup run onDraw. It paints the
		// shadows before the child buttons are drawn, so the shadows sit under them.
		setBackgroundColor(Color.TRANSPARENT);
		mBtnLeft = new Button(getContext());
		mBtnRight = new Button(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(mBtnLeft, lp);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(mBtnRight, lp);

		leftRectL = new RectF();
		leftRectR = new RectF();

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		// The default paint colour is black, so this gives a roughly half-dark shadow.
		mPaint.setAlpha(LEFT_AREA_ALPHA);

		screenWith = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		// Measuring with UNSPECIFIED gives the button's natural size before any layout pass.
		// mBtnWidth is fixed here, and setButtonImage does not re-measure it.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mBtnLeft.measure(w, h);
		mBtnWidth = mBtnLeft.getMeasuredWidth();
		mBtnHeight = mBtnLeft.getMeasuredHeight();

		// The edges start one pixel off each handle's centre. With width 100 on a 1080 screen, the
		// edges are 49 and 1031.
		leftDrawRightX = mBtnWidth / 2 - 1;
		rightDrawLeftX = screenWith - (mBtnWidth / 2 - 1);

		onTouchListener();
	}

	/**
	 * 设置按钮左右图片
	 */
	public void setButtonImage(int resid) {
		this.mBtnLeft.setBackgroundResource(resid);
		this.mBtnRight.setBackgroundResource(resid);
	}

	/**
	 * 获取按钮的宽度
	 */
	public int getBtnWidth() {
		return mBtnWidth;
	}

	/**
	 * 获取按钮的高度
	 */
	public int getBtnHeight() {
		return mBtnHeight;
	}

	public void setShadowHeight(int height) {
		shadowHeight = height;
		postInvalidate();
	}

	public void setCutVideoHandler(Handler handler) {
		mHandler = handler;
	}

	public void setCutInterface(CutVideoUpdateUiInterface mInterface) {
		mCutVideoUpdateUiInterface = mInterface;
	}

	/**
	 * 设置按钮可以移动的最大时间
	 */
	public void setMaxTime(double time) {
		maxTime = time;
	}

	private void onTouchListener() {
		mBtnLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					leftBtnLastX = (int) event.getRawX();
					toastFlag = false;
					break;

				case MotionEvent.ACTION_MOVE:
					// getY is relative to the handle, so moves are ignored while the finger is
					// within the handle's top shadowHeight pixels.
					if (event.getY() < shadowHeight) {
						break;
					}

					int dx = (int) event.getRawX() - leftBtnLastX;
					// Maps the would-be span onto maxTime across screen width minus handle width
					// plus 2. With maxTime 15, a 1080 screen and width 100, the span 1031 - 49 =
					// 982 gives 15000 * 982 / 982 / 1000 = 15.0, and 2 needs about 131 pixels.
					double mS = ((maxTime * 1000)
							* (rightDrawLeftX - (leftDrawRightX + dx)) / (screenWith
							- getBtnWidth() + 2)) / 100.0 / 10.0;
					// Only blocks moves that would shrink the span below 2; toastFlag is set once
					// per gesture and cleared on down and up.
					if (mS < 2) {
						if (!toastFlag) {
							toastFlag = true;
						}
						break;
					}
					int left = view.getLeft() + dx;
					int right = view.getRight() + dx;

					// Clamping keeps the handle's width and holds it inside 0..screenWith.
					if (left < 0) {
						left = 0;
						right = left + view.getWidth();
					}
					if (right > screenWith) {
						right = screenWith;
						left = right - view.getWidth();
					}
					view.layout(left, view.getTop(), right, view.getBottom());

					// layout() alone would be undone by the next layout pass, which places the
					// button from its params. The margin keeps it where it was dragged, off its
					// parent-left alignment.
					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
					lParams.leftMargin = left;
					view.getParent().requestLayout();

					// Resetting the last x makes each dx relative to the previous move, not to the
					// press point.
					leftBtnLastX = (int) event.getRawX();
					// For example, left 200 with width 100 gives an edge of 249.
					leftDrawRightX = view.getLeft() + (view.getWidth() / 2 - 1);

					if (mCutVideoUpdateUiInterface != null) {
						mCutVideoUpdateUiInterface.changeCutTime();
					}
					// The message's what carries the edge in pixels, not a message code.
					mHandler.sendEmptyMessage(leftDrawRightX);
					postInvalidate();
					break;
				case MotionEvent.ACTION_UP:
					PicFromVideoUtils.getPicFromVideoUtils().setLeftButtonPosition(leftDrawRightX);
					toastFlag = false;
					break;
				}

				// Returning false lets the Button's own touch handling run. A Button is clickable,
				// so it still takes the gesture and later MOVE and UP events keep arriving here.
				return false;
			}
		});
		mBtnRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下时的坐标点
                        rightBtnLastX = (int) event.getRawX();
                        toastFlag = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < shadowHeight) {
                            break;
                        }
                        // 计算按钮移动的坐标点和按钮移动后的坐标点
                        int dx = (int) event.getRawX() - rightBtnLastX;

						// Same mapping as the left handle, but dx widens the span here when the
						// handle moves right.
						double mS = ((maxTime * 1000)
								* (rightDrawLeftX + dx - leftDrawRightX) / (screenWith - getBtnWidth() + 2)) / 100.0 / 10.0;
						if (mS < 2) {
							if (!toastFlag) {
								toastFlag = true;
							}
							break;
						}

                        int left = v.getLeft() + dx;
                        int right = v.getRight() + dx;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWith) {
                            right = screenWith;
                            left = right - v.getWidth();
                        }
						v.layout(left, v.getTop(), right, v.getBottom());

                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        // The right handle is aligned to the parent's right, so its margin is
                        // measured from the screen's right side.
                        lParams.rightMargin = screenWith - right;
                        v.getParent().requestLayout();

                        rightBtnLastX = (int) event.getRawX();
                        // For example, right 900 with width 100 gives 851, one pixel inside the
                        // centre, mirroring the left edge's minus one.
                        rightDrawLeftX = v.getRight() - (v.getWidth() / 2) + 1;

						if (mCutVideoUpdateUiInterface != null) {
							mCutVideoUpdateUiInterface.changeCutTime();
						}
						mHandler.sendEmptyMessage(rightDrawLeftX);
						postInvalidate();
						break;
					case MotionEvent.ACTION_UP:
						// The edge is stored only on release, while the handler heard every
						// intermediate position.
						PicFromVideoUtils.getPicFromVideoUtils().setRightButtonPosition(rightDrawLeftX);
						toastFlag = false;
						break;
				}

				return false;
			}
		});

	}

	public int getLeftDrawRightX() {
		return leftDrawRightX;
	}

	public int getRightDrawLeftX() {
		return rightDrawLeftX;
	}

	/**
	 * 手动设置两个按钮的位置
	 */
	public void setBtnsLeft(int leftX, int rightX) {
		// No bounds or minimum-span check is applied to these values.
		leftDrawRightX = leftX;
		rightDrawLeftX = rightX;
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mBtnLeft.getLayoutParams();
		// Inverts the drag formula: edge 249 with width 100 gives margin 200.
		lParams.leftMargin = leftDrawRightX - (mBtnWidth / 2) + 1;
		mBtnLeft.getParent().requestLayout();

		lParams = (RelativeLayout.LayoutParams) mBtnRight.getLayoutParams();
		// With screen 1080, edge 851 and width 100, this gives 180, placing the right side at 900
		// as a drag would.
		lParams.rightMargin = screenWith - rightDrawLeftX - (mBtnWidth / 2) + 1;
		mBtnRight.getParent().requestLayout();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置左遮罩层不包含按钮的位置
		leftRectL.set(mBtnWidth / 2 + 1, 0, leftDrawRightX, shadowHeight);
		canvas.drawRect(leftRectL, mPaint);

		// 设置右遮罩层不包含按钮的位置
		leftRectR.set(rightDrawLeftX, 0, screenWith - (mBtnWidth / 2 + 1),
				shadowHeight);
		canvas.drawRect(leftRectR, mPaint);
	}
}
