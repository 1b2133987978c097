/*
 * Lets a square image view be moved, resized and turned by touch. One finger drags it by re-laying
 * it out. With two fingers, how much their spacing changed picks between resizing the frame in 4%
 * steps and adding to an angle that onDraw applies as a canvas rotation. The mode field is set on
 * press and on second-finger down and cleared on any finger up, and it decides what a move does.
 * On release the view is snapped back inside its parent and slid there by a 500 ms animation.
 */
package angel.lxq.ui.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class AngelTouchImageView extends ImageView {
	public boolean debug = false;
	public String logTag = "AngelTouchImageView";
	private final int ACTION_NONE = 0x00;
	private final int MODE_DRAG = 0x01;
	private final int MODE_ZOOM = 0x02;

	private final int ZOOM_IN = 0x03;
	private final int ZOOM_OUT = 0x04;
	
	private int mode = ACTION_NONE;
	private int limitWidth;
	
	private int limitHeight ;
	//每次缩放时控件大小的变化比例
	private double zoomRatio = 0.04f;
	//最小尺寸
	public double minWidth = 80;
	public double minHeight = 80;
	
	private double lastDistance;
	private double currentDistance;

	private int touchOffsetX;
	private int touchOffsetY;

	private int lastRawX;
	private int lastRawY;

	private float downX;
	private float downY;
	private long downTime;

	private float oldDegree;
	private float lastDelta;
	
	private float rotation= 0;
	
	private  Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private TranslateAnimation bounceAnimation;
	public AngelTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		logDebug("draw--degress:"+rotation);
		// Only the drawing turns about the view centre; the layout bounds stay upright and
		// unchanged.
		canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch on a non-square view throws; pinch steps change both sides by the same amount,
		// so a square view stays square.
		if (getWidth() != getHeight())
			throw new IllegalArgumentException("图片的宽度和高度必须相等.");
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			downTime = System.currentTimeMillis();
			savedMatrix.set(matrix);
			logDebug("AngelTouchImageView-->ACTION_DOWN->按下");
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			touchOffsetX = (int) event.getX();
			touchOffsetY = lastRawY - getTop();

			downX=event.getX();
			downY=event.getY();
			if (event.getPointerCount() == 2) {
				lastDistance = getFingerSpacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				// A target 88 px or more from the current left, or 85 px or more from the current
				// top, is logged and ignored. The layout uses the raw coordinates saved by the
				// previous event before storing this one's, so the view trails the finger by one
				// event.
				if(Math.abs(lastRawX - touchOffsetX - getLeft())<88&&Math.abs(lastRawY - touchOffsetY - getTop())<85){
					logDebug("AngelTouchImageView-->ACTION_MOVE->拖动");
					layout(lastRawX - touchOffsetX, lastRawY - touchOffsetY,
							lastRawX + getWidth() - touchOffsetX, lastRawY - touchOffsetY
									+ getHeight());
					lastRawX = (int) event.getRawX();
					lastRawY = (int) event.getRawY();
				}else{
					logDebug("AngelTouchImageView-->ACTION_MOVE->未处理.");
				}
				return true;
			}
			else if (mode == MODE_ZOOM) {
				double distance = getFingerSpacing(event);
				if (distance > 10.0) {
					currentDistance = distance;
					// Spacing of 10 px or less is ignored. A change over 8 px since the baseline
					// resizes by one step and resets the baseline. A change over 4 and up to 8 px
					// is treated as a twist, applied only if it exceeds 1.5 degrees.
					double tmp = currentDistance - lastDistance;
					if (tmp == 0) {
						logDebug("AngelTouchImageView-->ACTION_MOVE->缩放--不动");
					}
					else if (Math.abs(tmp) > 8.0) {
						if (tmp > 0) {
							logDebug("AngelTouchImageView-->ACTION_MOVE->缩放--放大");
							zoom(ZOOM_IN);
						} else {
							logDebug("AngelTouchImageView-->ACTION_MOVE->缩放--缩小");
							zoom(ZOOM_OUT);
						}
						lastDistance = currentDistance;
					} else  if(Math.abs(tmp)>4.0){
						System.out.println(getFingerAngle(event));
						// oldDegree holds the finger angle last applied, so this is the turn
						// since then.
						float angleDelta = getFingerAngle(event) - oldDegree;
						System.out.println("tmp-->"+angleDelta);
						if(Math.abs(angleDelta)>1.5){
							if (angleDelta != lastDelta) {
								lastDelta = angleDelta;
								rotation+=lastDelta;
								oldDegree += angleDelta;
								invalidate();
							}					}
					}
				}
			}
			break;
	
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom mode starts only when the fingers are more than 10 px apart; the spacing and
			// angle recorded here are the baselines that later moves compare against.
			if (getFingerSpacing(event) > 10.0) {
				mode = MODE_ZOOM;
				lastDistance = getFingerSpacing(event);
				oldDegree = getFingerAngle(event);
				System.out.println("oldDegree---->"+oldDegree);
				savedMatrix.set(matrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = ACTION_NONE;
			break;
		case MotionEvent.ACTION_UP:
			logDebug("AngelTouchImageView-->ACTION_DOWN->弹起");
			// A tap requires exactly zero movement between press and release; one held 1000 ms or
			// more is only logged, and a shorter one raises the view above its siblings.
			float a=downX - event.getX(), b=downY-event.getY();
			double c=Math.sqrt((a * a + b * b));
			if(c==0&&event.getPointerCount()==1){
				downTime=System.currentTimeMillis()-downTime;
				if(downTime>=1000){
					logDebug("AngelTouchImageView-->ACTION_DOWN->长按");
				}else{
					bringToFront();
					invalidate();
					logDebug("AngelTouchImageView-->ACTION_DOWN->短按");
				}
			}
			
			int dx=0,dy=0;
			limitWidth = ((View) getParent()).getWidth();
			limitHeight = ((View) getParent()).getHeight();
			// A view taller than its parent is left alone while getTop() is 0 or more. Otherwise a
			// negative top snaps to 0 and a bottom past the parent snaps to the parent's height.
			// Horizontally the same applies unless the view is wider than the parent. dx and dy
			// are old minus new position; for example, a top of -30 gives dy -30.
			if (getHeight() > limitHeight && getTop() >= 0) {
				;
			} else {
				// Need do move
				if (getTop() < 0) {
					// move to top
					dy=getTop();
					layout(getLeft(), 0, getRight(), 0 + getHeight());
					dy =dy- getTop();
				} else if (getBottom() > limitHeight) {
					// move to bottom
					dy=getHeight()-limitHeight+getTop();
					layout(getLeft(), limitHeight - getHeight(), getRight(),
							limitHeight);
				}
			}
			if (getWidth() > limitWidth) {
				;
			} else {
				// Need do move
				if (getLeft() < 0) {
					// move to left
					dx=getLeft();
					layout(0, getTop(), 0 + getWidth(), getBottom());
				} else if (getRight() > limitWidth) {
					// move to right
					
					dx=getWidth()-limitWidth+getLeft();
					layout(limitWidth - getWidth(), getTop(), limitWidth,
							getBottom());
				}
			}
			
			if(dx!=0||dy!=0){
				
				// Animating from the old offset to 0 slides the view from where it was released to
				// its snapped place; dy -30 starts it 30 px higher.
				bounceAnimation = new TranslateAnimation(dx, 0, dy,0);
				bounceAnimation.setDuration(500);
				startAnimation(bounceAnimation);
			}
			mode = ACTION_NONE;		
			break;
		}
		return true;
	}

	private void logDebug(String msg) {
		if (debug)
			Log.d(logTag, msg);
	}

	private static double getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return Math.sqrt(x * x + y * y);  
    }

	/**
	 * Moves each side by the truncated 4% of the size, so the centre stays put: a 260 px view
	 * becomes 280 or 240. The minimum is checked before shrinking, so an 82 px view still shrinks
	 * to 76.
	 */
	private void zoom(int ZoomType) {
		if (ZoomType == ZOOM_IN) {
			setFrame(getLeft() - (int) (getWidth() * zoomRatio), getTop()
					- (int) (getHeight() * zoomRatio), getRight()
					+ (int) (getWidth() * zoomRatio), getBottom()
					+ (int) (getHeight() * zoomRatio));
		} else if (ZoomType == ZOOM_OUT) {
			if(!(getWidth()<minWidth)&&!(getHeight()<minHeight))
			setFrame(getLeft() + (int) (zoomRatio * getWidth()), getTop()
					+ (int) (zoomRatio * getHeight()), getRight()
					- (int) (zoomRatio * getWidth()), getBottom()
					- (int) (zoomRatio * getHeight()));
		}
	}
	/**
	 * Degrees from atan2 of pointer 0 minus pointer 1, between -180 and 180.
	 */
	private static float getFingerAngle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);  
        double delta_y = event.getY(0) - event.getY(1);  
        double radians = Math.atan2(delta_y, delta_x);  
        return (float) Math.toDegrees(radians);
    }
}
