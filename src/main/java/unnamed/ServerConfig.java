package unnamed;

/**
 * The API server's address. The system property blued.api.host sets it (the start command and the
 * tests point it at the stand-in server in stubs/).
 */
public class ServerConfig {
	public static String getServerUrl() {
		return System.getProperty("blued.api.host", "http://127.0.0.1:8089");
	}

	public static String getImageHost() {
		return getServerUrl() + "/welcomepic/";
	}
}
