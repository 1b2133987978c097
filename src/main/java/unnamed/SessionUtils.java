package unnamed;

import android.content.Context;

import com.rallerel.blued.user.UserInfo;

/** The signed-in session's credentials for requests. */
public class SessionUtils {

    /** The access token of the signed-in user ("" when signed out); type 1 is the API token, the only kind. */
    public static String getAuthToken(Context context, int type) {
        String token = UserInfo.getInstance().getAccessToken();
        return token == null ? "" : token;
    }
}
