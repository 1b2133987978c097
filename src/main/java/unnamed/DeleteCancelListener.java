/*
 * Both the view click and the dialog button route into cancel. The dialog route then also
 * dismisses the dialog that was clicked. cancel acts only when built with a MsgFragment, closing
 * its message dialog if that dialog is showing.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.rallerel.blued.chat.activity.ChatSettingActivity;
import com.rallerel.blued.fragment.MsgFragment;

/** The cancel button of a delete confirmation: nothing is deleted. */
public class DeleteCancelListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private MsgFragment fragment;
	private ChatSettingActivity activity;

	public DeleteCancelListener(MsgFragment fragment) {
		this.fragment = fragment;
	}

	public DeleteCancelListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		cancel();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cancel();
		dialog.dismiss();
	}

	private void cancel() {
		// With a ChatSettingActivity the fragment is null, so the view route does nothing and the
		// dialog route only dismisses.
		if (fragment != null && MsgFragment.getMsgDialog(fragment) != null
				&& MsgFragment.getMsgDialog(fragment).isShowing()) {
			MsgFragment.getMsgDialog(fragment).dismiss();
		}
	}
}
