/*
 * Compile-time build flag; AppStartInitializer passes DEBUG to AppInfo.initApp.
 */
package unnamed;

/**
 * Build flags.
 */
public class AppConfig {
	public static final boolean DEBUG = false;
}
