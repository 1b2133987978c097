package unnamed;

import com.rallerel.blued.utils.BluedPreferences;

/**
 * The device's current push token (from whichever push service gave one), kept in the app's
 * preferences so it survives restarts.
 */
public class PushTokenHolder {

    private static final PushTokenHolder INSTANCE = new PushTokenHolder();

    public static PushTokenHolder getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return BluedPreferences.getPushToken();
    }

    public void setToken(String token) {
        BluedPreferences.setPushToken(token);
    }
}
