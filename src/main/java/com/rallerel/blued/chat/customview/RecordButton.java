/*
 * Push-to-talk record button. A press shows a dialog, keeps the screen awake and asks the
 * AudioRecorder to start on a RecordThread. Sliding above the button's top edge switches to cancel
 * mode, and lifting the finger stops recording and either discards the file or reports the
 * duration to the RecordListener. Other classes reach the dialog views, mic bitmap, state and the
 * stop, finish, wake-lock and toast actions through the static helpers. setRecordPath must run
 * before anything is recorded, because it creates the recorder.
 */
package com.rallerel.blued.chat.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.blued.R;

import java.io.File;

import unnamed.AudioRecorder;
import unnamed.RecordThread;
import unnamed.RecordCallback;
import unnamed.StringUtils;
import unnamed.RecordStateListener;
import unnamed.DismissListener;
import unnamed.RecordListener;

/**
 * 按住录音的按钮
 */
public class RecordButton extends Button {
	public static boolean recording = false;

	private static final String tag = "RecordButton";
	/**
	 * In milliseconds; shorter recordings are discarded with a toast.
	 */
	private static final int minRecordDuration = 1000;
	/** 录音开始时间 */
	private Long startTime = 0L;
	/** 是否取消，默认取消 */
	private boolean cancelled = true;
	/** 录音时长，结束后为 -1 */
	private int state = 0;

	/** 对话框 */
	private Dialog recordDialog;
	/** 麦克风状态 */
	private ImageView micLevelImage;
	/** 取消录制按钮提示 */
	private ImageView cancelHintImage;
	/** 录音时长 */
	private TextView recordTimeText;
	/** 按钮提示 */
	private TextView remindText;

	/** 屏幕唤醒锁 */
	private PowerManager.WakeLock wakeLock;
	private Toast toast;
	private Bitmap micBitmap;
	/**
	 * Time of the last finger lift, used to reject presses that come within 500 ms of it.
	 */
	private long lastRecordEndTime;

	public int mode = -1;

	public RecordButton(Context context) {
		super(context);
		initWakeLock(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWakeLock(context);
	}

	public static Dialog getRecordDialog(RecordButton button) {
		return button.recordDialog;
	}

	public static ImageView getCancelHintImage(RecordButton button) {
		return button.cancelHintImage;
	}

	public static TextView getRecordTimeText(RecordButton button) {
		return button.recordTimeText;
	}

	public static void setState(RecordButton button, int state) {
		button.state = state;
	}

	public static Bitmap getMicBitmap(RecordButton button) {
		return button.micBitmap;
	}

	/** 初始化wakeLock */
	private void initWakeLock(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen lit while a press is held; it is acquired on ACTION_DOWN
		// and released on UP or CANCEL.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, tag);
	}

	/** 录音回调 */
	private RecordCallback recorderCallback;
	/** 录音管理类对象 */
	private AudioRecorder recorder;
	/** 录音文件路径 */
	private String recordPath;
	/** 录音监听器 */
	private RecordListener recordListener;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean ret = false;
		// A negative Y means the finger is above the button's top edge. That marks the recording
		// as cancelled and switches the dialog to its cancel look. This check runs for every event
		// type before the switch.
		if (event.getY() < 0) {
			if (recordDialog != null && recordDialog.isShowing()) {
				remindText.setText(R.string.record_cancel_ok);
				micLevelImage.setImageResource(R.drawable.mic_3_cancel);
				cancelHintImage.setVisibility(View.INVISIBLE);
			}
			cancelled = true;
		} else {
			if (recordDialog != null && recordDialog.isShowing()) {
				remindText.setText(R.string.record_cancel_remind);
				micLevelImage.setImageResource(R.drawable.mic_1);
				if (cancelHintImage.getVisibility() == View.INVISIBLE) {
					cancelHintImage.setVisibility(View.VISIBLE);
				}
			}
			cancelled = false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press within 500 ms of the last lift is rejected. startTime becomes -1, so the
				// matching UP skips finishing, and the event is consumed.
				if (System.currentTimeMillis() - lastRecordEndTime < 500) {
					showToast(R.string.record_too_ofen);
					startTime = -1l;
					ret = true;
					break;
				}
				wakeLock.acquire();
				if (recordListener != null) {
					recordListener.onRecordStart();
				}
				// The dialog and its views are built on the first accepted press only; later
				// presses reuse them and reset state to 0 and the timer text to 0''.
				if (recordDialog == null) {
					startTime = System.currentTimeMillis();
					recordDialog = new Dialog(getContext(), R.style.style_mic_record);
					recordDialog.setContentView(R.layout.dialog_mic_record);
					micLevelImage = (ImageView) recordDialog.findViewById(R.id.iv_mic1);
					cancelHintImage = (ImageView) recordDialog.findViewById(R.id.iv_mic2);
					recordTimeText = (TextView) recordDialog.findViewById(R.id.tv_recordTime);
					remindText = (TextView) recordDialog.findViewById(R.id.tv_remind);
					micBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mic_2);
					recordDialog.setOnDismissListener(new DismissListener(this));
				} else {
					startTime = System.currentTimeMillis();
					state = 0;
					recordTimeText.setText(state + "''");
					micLevelImage.setImageResource(R.drawable.mic_1);
				}

				// recorder exists only after setRecordPath; without it the dialog still shows but
				// nothing is started.
				if (recorder != null) {
					try {
						// 距上次录音过近时不启动录音
						if (System.currentTimeMillis() - recorder.lastRecordTime <= 500) {
							if (recorder.callback != null) {
								recorder.callback.onTooFrequent();
							}
						} else if (!recorder.recording) {
							recorder.recording = true;
							if (recorder.status != 0) {
								if (recorder.callback != null) {
									recorder.callback.onStartFailed();
								}
							} else {
								new RecordThread(recorder).start();
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					if (recorderCallback == null) {
						// The RecordStateListener is created once and installed as the recorder's
						// callback after the first start attempt.
						recorder.callback = recorderCallback = new RecordStateListener(this);
					}
				}
				recordDialog.show();
				break;
			case MotionEvent.ACTION_CANCEL:
				// CANCEL falls through to UP with cancelled forced to true, so an interrupted
				// gesture is discarded.
				cancelled = true;
			case MotionEvent.ACTION_UP:
				releaseWakeLock();
				lastRecordEndTime = System.currentTimeMillis();
				// Accepted presses are finished and reported through onRecordEnd, then fall
				// through to the MOVE break; rejected presses are consumed here.
				if (startTime != -1) {
					finishRecording();
					if (recordListener != null) {
						recordListener.onRecordEnd();
					}
				} else {
					ret = true;
					break;
				}
			case MotionEvent.ACTION_MOVE:
				break;
		}
		// Unconsumed events go to Button's own handling for pressed state and clicks.
		return ret ? true : super.onTouchEvent(event);
	}

	public static void releaseWakeLockFor(RecordButton button) {
		button.releaseWakeLock();
	}

	private void releaseWakeLock() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public static void stopRecorderFor(RecordButton button) {
		button.stopRecorder();
	}

	/** 停止录音 */
	private void stopRecorder() {
		if (recorder != null) {
			// Passes whether state is still 0.
			recorder.stop(state == 0);
		}
	}

	public static void finishRecordingFor(RecordButton button) {
		button.finishRecording();
	}

	/** 录制完成 */
	private void finishRecording() {
		// state -1 turns repeat calls into no-ops once a long enough recording has been handled;
		// the too-short branch leaves state unchanged.
		if (state == -1) {
			// 已结束则不再处理
			return;
		}
		stopRecorder();
		recordDialog.dismiss();

		// For example, an 800 ms press is under minRecordDuration, so a too-short toast is shown
		// and the file is deleted.
		if (System.currentTimeMillis() - startTime < minRecordDuration) {
			showToast(R.string.record_time_is_too_short);
			deleteRecordFile();
		} else {
			// A cancelled recording is stopped again and its file removed. A kept recording with a
			// non-zero state goes to the listener, and a state of 0 deletes the file.
			if (cancelled) {
				if (recorder != null) {
					recorder.stop(state == 0);
					showToast(R.string.record_cancel_record);
					File file = new File(recordPath);
					if (file.exists()) {
						file.delete();
					}
				}
			} else {
				// 通知监听器
				if (recordListener != null && state != 0) {
					recordListener.onRecordFinished(state);
				} else if (state == 0) {
					deleteRecordFile();
				}
			}
			// Marks this recording as handled for the guard above.
			state = -1;
		}
	}

	private void deleteRecordFile() {
		// There is nothing to delete when StringUtils.isEmpty reports the path empty.
		if (StringUtils.isEmpty(recordPath)) {
			return;
		}
		File file = new File(recordPath);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void showToastFor(RecordButton button, int resId) {
		button.showToast(resId);
	}

	private void showToast(int resId) {
		// One Toast is reused, so rapid messages replace its text instead of queuing separate
		// toasts.
		if (toast == null) {
			toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
			toast.show();
		} else if (toast != null) {
			toast.setText(resId);
			toast.show();
		}
	}

	/** 设置录音文件路径 */
	public final void setRecordPath(final String path) {
		this.recordPath = path;
		File file = new File(this.recordPath);
		// Parent directories are created so the file can be written there. The first call creates
		// the AudioRecorder; later calls only change its path.
		if (file.getParentFile() != null) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		if (recorder == null) {
			recorder = new AudioRecorder(this.recordPath);
		} else {
			recorder.recordPath = this.recordPath;
		}
	}

	/** 设置录音监听 */
	public final void setRecordListener(final RecordListener listener) {
		this.recordListener = listener;
	}
}
