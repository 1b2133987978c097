package unnamed;

/**
 * Which outside sign-in services this build offers. No third-party sign-in SDK is in the build,
 * so third-party login is off.
 */
public class ThirdPartyConfig {
	public static boolean isThirdPartyLoginDisabled() {
		return true;
	}
}
