/*
 * One shared instance that keeps no state of its own and hands every read and write on to
 * UserInfo's singleton, under names of its own.
 */
package unnamed;

import com.rallerel.blued.ui.login_register.model.BluedLoginResult;
import com.rallerel.blued.user.UserInfo;

/** The signed-in user's cached profile, as the app's UserInfo keeps it. */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return instance;
    }

    /**
     * UserInfo.getInstance() is looked up on every call instead of being stored in a field.
     */
    private static UserInfo info() {
        return UserInfo.getInstance();
    }

    public BluedLoginResult getLoginUserInfo() {
        return info().getLoginUserInfo();
    }

    public String getUid() {
        return info().getMyUid();
    }

    public String getUserName() {
        return info().getMyNickName();
    }

    public void setName(String name) {
        info().setName(name);
    }

    public void setAvatar(String avatar) {
        info().setAvatar(avatar);
    }

    public void setVBadge(String vbadge) {
        info().setVBadge(vbadge);
    }

    /**
     * The followed count is stored as UserInfo's attention count.
     */
    public void setFollowedCount(String count) {
        info().setAttentionCount(count);
    }

    public void setGroupsCount(String count) {
        info().setGroupsCount(count);
    }

    /**
     * Beans are read from UserInfo's user price and written back to it by setBeans.
     */
    public float getBeans() {
        return info().getUserPrice();
    }

    public void setBeans(float beans) {
        info().setUserPrice(beans);
    }
}
