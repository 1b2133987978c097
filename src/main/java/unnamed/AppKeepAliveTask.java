package unnamed;

import com.rallerel.blued.BluedApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs every five minutes while the application lives: tells the API server the app is still
 * alive.
 */
public class AppKeepAliveTask implements Runnable {
	private final BluedApplication application;

	public AppKeepAliveTask(BluedApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		if (!application.running) {
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ServerConfig.getServerUrl() + "/alive").openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
