package unnamed;

import android.app.Application;

import com.bramevo.android.utils.AppInfo;

/**
 * First-start initialisation of the shared module: image loading and the HTTP headers read the
 * app through AppInfo.
 */
public class AppStartInitializer {
	public static void init(Application application) {
		AppInfo.initApp(application, "blued", AppConfig.DEBUG);
		// The shared module's requests read the signed-in user (session token) through this provider.
		com.bramevo.android.similarity_operation_provider.UserInfoProvider userInfo = new com.bramevo.android.similarity_operation_provider.UserInfoProvider();
		com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(userInfo);
		// The core module's requests log out on 401 (or sign in again) and show the app's error texts through these.
		com.bramevo.android.BluedSimilarity.setUserInfoProvider(userInfo);
		com.bramevo.android.BluedSimilarity.setStringResourceProvider(new com.bramevo.android.similarity_operation_provider.StringResourceProvider());
		// The shared module's pages (TerminalActivity's way home, web links) open the app's pages through this provider.
		com.bramevo.android.similarity_operation_provider.OpenPageOperProvider pages = new com.bramevo.android.similarity_operation_provider.OpenPageOperProvider();
		com.bramevo.android.BluedSimilarity.setOpenPageCallback(pages);
		// Emotion packs downloaded or removed by web pages join the app's emoticons through this provider.
		com.bramevo.android.similarity_operation_provider.EmotionPackOperProvider emotionPacks = new com.bramevo.android.similarity_operation_provider.EmotionPackOperProvider();
		com.bramevo.android.BluedSimilarity.setEmotionPackCallback(emotionPacks);
		// Web pages' in-app links (similarity.h5) open the same pages and remove the same packs; the game centre joins its proxy.
		com.bramevo.android.similarity.BluedSimilarity.setJumpHandler(pages);
		com.bramevo.android.similarity.BluedSimilarity.setEmotionHandler(emotionPacks);
		com.bramevo.android.module.game_center.GameCenterModule.init();
		// The shared module's keyboard pages keep the soft keyboard's height in the app's default preferences.
		com.bramevo.android.BluedSimilarity.setDefaultSharePreference(android.preference.PreferenceManager.getDefaultSharedPreferences(application));
		// The start-up tasks (SDKs, push, config, modules): at once unless the welcome screen is in front, which starts them itself.
		com.rallerel.blued.ui.welcome.InitHelper.initInApplication(application, new String[] { com.rallerel.blued.activity.WelcomeActivity.class.getName(), com.rallerel.blued.ui.welcome.FirstActivity.class.getName() });
	}
}
