package unnamed;

/**
 * Names in the app's main preferences file: the last login (email, pwd) and the welcome picture
 * names the server announced.
 */
public class PrefsConfig {
	public static final String PREFS_NAME = "blued_prefs";
	public static final String EMAIL_KEY = "email";
	public static final String PASSWORD_KEY = "pwd";
	public static final String PIC_NAME_KEY = "welcome_pic";
	public static final String PIC_NAME_ALT_KEY = "welcome_pic_alt";
}
