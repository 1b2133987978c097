package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A long press on the card in the avatar dialog keeps the card as shown (avatar, name, city, card
 * picture) on the device, as files/{uid}.bmp, which the dialog shows from then on.
 */
public class AvatarLongClickListener implements View.OnLongClickListener {
	private final SystemSettingFragment fragment;

	public AvatarLongClickListener(SystemSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		if (fragment.getActivity() == null) {
			return false;
		}
		String path = fragment.getActivity().getFilesDir() + "/" + UserSession.getUid() + ".bmp";
		boolean saved;
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap card = SystemSettingFragment.getCardBitmap(fragment);
			saved = card.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException | IllegalArgumentException e) {
			// not laid out yet (no size), or the file can't be written
			saved = false;
		}
		ToastUtils.showToast(saved ? R.string.common_saved : R.string.system_settings_card_not_saved);
		return true;
	}
}
