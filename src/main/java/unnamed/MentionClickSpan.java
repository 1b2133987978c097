package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.model.BluedLoginResult;

import java.util.List;

/**
 * An "@name" in a post's text: drawn in the title blue without underline; a tap looks the name up
 * and opens the profile of the user with exactly that name, or says no such user exists.
 */
public class MentionClickSpan extends ClickableSpan {
	private final DynamicDetailsActivity activity;
	private final String name;

	public MentionClickSpan(DynamicDetailsActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(0xFF2D9CEB);
		paint.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		UserApi.searchUsers(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				ListEnvelope<BluedLoginResult> result = ListEnvelope.parse(response, BluedLoginResult.class);
				if (result != null && result.isOk()) {
					List<BluedLoginResult> users = result.getData();
					for (BluedLoginResult user : users) {
						if (name.equals(user.getName())) {
							AppUtils.openUserInfo(activity, user.getUid());
							return;
						}
					}
				}
				ToastUtils.show("用户不存在: " + name);
			}
		}, "", "", "", "", "", "", "", "", "", name, "0", "20");
	}
}
