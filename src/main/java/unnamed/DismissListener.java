package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.chat.customview.RecordButton;

/** The recording dialog closed: the wake lock is let go and the recorder stopped. */
public class DismissListener implements DialogInterface.OnDismissListener {
	private final RecordButton button;

	public DismissListener(RecordButton button) {
		this.button = button;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		RecordButton.releaseWakeLockFor(button);
		RecordButton.stopRecorderFor(button);
	}
}
