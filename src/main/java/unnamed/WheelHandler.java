package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallerel.blued.chat.customview.ProgressWheel;

/**
 * Repaints a ProgressWheel. While it spins, each message moves the arc on by the spin speed and
 * schedules the next frame after the progress delay (at least one frame, 16 ms).
 */
public class WheelHandler extends Handler {
	private final ProgressWheel wheel;

	public WheelHandler(ProgressWheel wheel) {
		super(Looper.getMainLooper());
		this.wheel = wheel;
	}

	@Override
	public void handleMessage(Message msg) {
		wheel.invalidate();
		if (wheel.spinning) {
			wheel.progress += ProgressWheel.getSpinSpeed(wheel);
			if (wheel.progress > 360) {
				wheel.progress = 0;
			}
			ProgressWheel.getRepaintHandler(wheel).sendEmptyMessageDelayed(0,
					Math.max(16, ProgressWheel.getProgressDelay(wheel)));
		}
	}
}
