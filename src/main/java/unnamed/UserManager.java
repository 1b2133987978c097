/*
 * Holds one shared instance whose getUid reads the current user's uid from UserInfo's own
 * singleton on every call.
 */
package unnamed;

import com.rallerel.blued.user.UserInfo;

/** The signed-in user. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return UserInfo.getInstance().getMyUid();
    }
}
