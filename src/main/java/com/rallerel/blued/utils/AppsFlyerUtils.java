/*
 * Sends device identifiers and user events to the AppsFlyer SDK through a lazily created
 * singleton. Each public method sends only after BluedCommonUtils.servicesConnectedResult calls
 * onSuccess on the given listener; onFail sends nothing. Each method catches exceptions and prints
 * their stack trace.
 */
package com.rallerel.blued.utils;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bramevo.android.utils.AppInfo;

public class AppsFlyerUtils {
	private String TAG = AppsFlyerUtils.class.getSimpleName();

	private static AppsFlyerUtils instance;

	/**
	 * Builds the shared instance on the first call and returns that same object on later calls.
	 */
	public static AppsFlyerUtils getInstance() {
		if (instance == null) {
			instance = new AppsFlyerUtils();
		}
		return instance;
	}

	public void AFForInit(final Activity mActivity) {
		try {
			BluedCommonUtils.servicesConnectedResult(new BluedCommonUtils.GooglePlayListener() {
				@Override
				public void onSuccess() {
					// Sets the IMEI, Android ID and project number on the SDK before startTracking
					// is called with the application.
					AppsFlyerLib.getInstance().setImeiData(AppInfo.IMEI);
					AppsFlyerLib.getInstance().setAndroidIdData(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
					AppsFlyerLib.getInstance().setGCMProjectNumber(mActivity, "YOUR_GCM_PROJECT_NUMBER");
					AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
				}

				@Override
				public void onFail() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links later AppsFlyer events to the given uid through setCustomerUserId.
	 */
	public void AFForSetUid(final String uid) {
		try {
			BluedCommonUtils.servicesConnectedResult(new BluedCommonUtils.GooglePlayListener() {
				@Override
				public void onSuccess() {
					AppsFlyerLib.getInstance().setCustomerUserId(uid);
				}

				@Override
				public void onFail() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void AFForLogin() {
		try {
			BluedCommonUtils.servicesConnectedResult(new BluedCommonUtils.GooglePlayListener() {
				@Override
				public void onSuccess() {
					AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), "af_login", null);
				}

				@Override
				public void onFail() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void AFForRegister(final int reType, final String reTypeThree) {
		try {
			BluedCommonUtils.servicesConnectedResult(new BluedCommonUtils.GooglePlayListener() {
				@Override
				public void onSuccess() {
					// Picks a channel event from reType: 1 sends reg_phone, and 2 sends reg_fb for
					// "facebook" or reg_wechat for "weixin". Any other reType, or an empty or
					// unknown reTypeThree, sends no channel event. For example, (2, "weixin")
					// sends reg_wechat, then af_complete_registration.
					if (reType == 1) {
						try {
							AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), "reg_phone", null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (reType == 2) {
						try {
							if (!TextUtils.isEmpty(reTypeThree)) {
								if ("facebook".equals(reTypeThree)) {
									AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), "reg_fb", null);

								} else if ("weixin".equals(reTypeThree)) {
									AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), "reg_wechat", null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Sent for every reType. The inner catches let a failed channel event still
					// reach this line.
					AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), "af_complete_registration", null);
				}

				@Override
				public void onFail() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
