package unnamed;

/** The app's context and UI handler (com.bramevo.android.utils.AppInfo). */
public class AppInfo extends com.bramevo.android.utils.AppInfo {
    protected AppInfo() {
    }
}
