/*
 * Fills the user page from the first record of a profile response. It stores the user and the chat
 * name and avatar, and sets the blacklist and follow state. It then writes the header views and
 * finally loads page 1 of the user's feeds. A response without a record refreshes the page and
 * shows a load-failure toast.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedLoginResult;

/**
 * The profile shown on the user page. Fills the header, the follow button and the blacklist state,
 * then loads the user's feeds (and with them the album).
 */
public class ProfileCallback extends ResponseCallback<String> {
	private final UserInfoActivity activity;

	public ProfileCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		BluedLoginResult user = PersonalResponse.getFirst(response, BluedLoginResult.class);
		if (user == null) {
			UserInfoActivity.refreshStatic(activity);
			ToastUtils.show(R.string.failed_load);
			return;
		}
		UserInfoActivity.setUserInfo(activity, user);
		UserInfoActivity.setChatName(activity, user.getName());
		UserInfoActivity.setChatAvatar(activity, user.getAvatar());
		// relationship "4" (blocked by me) or in_blacklist "1" mark a blacklisted user.
		boolean blocked = "4".equals(user.getRelationship()) || "1".equals(user.getIn_blacklist());
		// The blacklist state is passed on as the strings "1" or "0".
		UserInfoActivity.setBlackState(activity, blocked ? "1" : "0");
		FollowCallback.showFollowState(activity, FollowCallback.isFollowing(user.getRelationship()) ? 1 : 0);

		DisplayOptions options = new DisplayOptions();
		options.defaultImageRes = R.drawable.user_bg_round;
		UserInfoActivity.getFeedManager(activity).displayImage(UserInfoActivity.getHeadImage(activity), user.getAvatar(), options);
		UserInfoActivity.getNameText(activity).setText(user.getName());
		UserInfoActivity.getDetailText(activity).setText(
				UserRowBinder.detail(user.getAge(), user.getHeight(), user.getWeight(), user.getRole()));
		// A null city becomes empty, and the distance is appended with "km". City "X" and distance
		// "3" give "X  3km"; with no city the text is just "3km".
		String address = user.getCity_settled() == null ? "" : user.getCity_settled();
		if (!StringUtils.isEmpty(user.getDistance())) {
			address = address + (address.length() > 0 ? "  " : "") + user.getDistance() + "km";
		}
		UserInfoActivity.getAddressText(activity).setText(address);
		UserInfoActivity.getTimeText(activity).setText(UserRowBinder.timeText(user.getLast_operate()));
		UserInfoActivity.getConstellationText(activity).setText(constellation(user.getBirthday()));
		if (StringUtils.isEmpty(user.getDescription())) {
			UserInfoActivity.getDescriptionText(activity).setText(R.string.biao_userinfo_nosign);
		} else {
			UserInfoActivity.getDescriptionText(activity).setText(user.getDescription());
		}
		// A missing hot value shows as "0".
		UserInfoActivity.getHotText(activity).setText(StringUtils.isEmpty(user.getHot()) ? "0" : user.getHot());
		// The badge shows for any non-empty vbadge other than "0".
		boolean verified = !StringUtils.isEmpty(user.getVbadge()) && !"0".equals(user.getVbadge());
		UserInfoActivity.getInformationTypeImage(activity).setVisibility(verified ? View.VISIBLE : View.GONE);

		// The page is reset to 1 before loading, so the feeds start from the first page.
		UserInfoActivity.setPage(activity, 1);
		UserInfoActivity.loadFeedsStatic(activity);
	}

	private static final int[] SIGN_START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座" };

	/**
	 * The star sign of a "yyyy-MM-dd" birthday (for example 1994-03-15 gives 双鱼座); empty when the
	 * date does not parse.
	 */
	static String constellation(String birthday) {
		if (StringUtils.isEmpty(birthday)) {
			return "";
		}
		// Dates may be separated by "-", "/" or a space; only the month and day parts are used.
		String[] parts = birthday.trim().split("[-/ ]");
		if (parts.length < 3) {
			return "";
		}
		int month = StringUtils.toInt(parts[1], 0);
		int day = StringUtils.toInt(parts[2], 0);
		if (month < 1 || month > 12 || day < 1) {
			return "";
		}
		// SIGNS[m] starts on SIGN_START_DAYS[m-1] of month m (January 20 begins 水瓶座).
		int index = day < SIGN_START_DAYS[month - 1] ? month - 1 : month;
		return SIGNS[index % 12];
	}
}
