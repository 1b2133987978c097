/*
 * Dispatches a parsed app URL by its action, reading that action's parameters from the parser's
 * map, and then opens a page, updates emotion packs or launches a map intent. Each known action
 * returns true even when a required parameter is missing and nothing opens, while a null parser or
 * an unknown action returns false. Several ids pass through EncryptTool.hashidsDecode before use,
 * and the JS executor matters only for remove_emotion and liveplay.
 */
package com.bramevo.android.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bramevo.android.BluedSimilarity;
import com.bramevo.android.h5.js.JSExecutor;
import com.bramevo.android.utils.CommonTools;
import com.bramevo.android.utils.EncryptTool;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 *
 * BluedUrl处理类
 */
public class BluedUrlHandler {

	/**
	 * 处理Blued协议URL
	 * 
	 * @param context
	 *            页面上下文
	 * @param bluedUrlParser
	 *            BluedUrl实例
	 * @param jsExecutor
	 *            JS执行器，如果是从H5过来的需要保持该对象，可以直接通过JSExecutor执行 Javascript代码，
	 *            如果是本地处理可以传Null
	 * @return 是否处理了该协议
	 */
	public static boolean handle(Context context, BluedUrlParser bluedUrlParser,
			JSExecutor jsExecutor) {
		
		if (bluedUrlParser == null) {
			return false;
		}

		String action = bluedUrlParser.getAction();
		Map<String, String> paramsMap = bluedUrlParser.getParameters();
		// Both coordinates are needed, and latitude goes before longitude, with an optional
		// URL-encoded label in parentheses: latitude 31.2, longitude 121.5 and location Park give
		// daddr=31.2,121.5(Park).
		if ("navigation".equals(action)) {
			String longitude = null;
			String latitude = null;
			String locationName = null;
			if (paramsMap != null) {
				longitude = paramsMap.get("longitude");
				latitude = paramsMap.get("latitude");
				locationName = paramsMap.get("location");
			}
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				String baiduLocationUrl = "http://maps.google.com/maps?daddr="
						+ latitude + "," + longitude;
				if (!TextUtils.isEmpty(locationName))
					baiduLocationUrl = baiduLocationUrl + "(" + URLEncoder.encode(locationName) + ")";
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW, Uri
								.parse(baiduLocationUrl));
				context.startActivity(intent);
			}
			return true;
		} else if ("webbrowse".equals(action)) {
			String weburl = null;
			int fromPage = -1;
			if (paramsMap != null) {
				weburl = paramsMap.get("weburl");
				try {
					// A missing or non-numeric value throws here and leaves fromPage at -1.
					// BluedUrlParser.parse lowercases keys, so this mixed-case key is only found
					// in parsers built by parseWebBrowse.
					fromPage = Integer.parseInt(paramsMap.get("webFromPage"));
				} catch (Exception e) {
				}
			}
			if (!TextUtils.isEmpty(weburl) ) {
				BluedSimilarity.getAppOpenPageCallback().openWebPage(context, weburl, fromPage);
			}
			return true;
		} else if ("profile".equals(action)) {
			String uid = null;
			boolean isUidEC = false;
			if (paramsMap != null) {
				uid = paramsMap.get("uid");
				String isUidECStr = paramsMap.get("enc");
				// The uid is decoded only when enc is exactly "1"; otherwise it is passed on as
				// given.
				if (!TextUtils.isEmpty(isUidECStr) && isUidECStr.equals("1")) {
					isUidEC = true;
				}
				if (isUidEC && !TextUtils.isEmpty(uid)) {
					uid = EncryptTool.hashidsDecode(uid);
				}
			}
			if (!TextUtils.isEmpty(uid)) {
				BluedSimilarity.getAppOpenPageCallback().openUserInfoPageWithId(context, uid);
			}
			return true;
		} else if ("remove_emotion".equals(action)) {
			String pack_code = null;
			String fun = null;
			if (paramsMap != null) {
				pack_code = paramsMap.get("code");
				fun = paramsMap.get("fun");
			}
			if (!TextUtils.isEmpty(pack_code)) {
				BluedSimilarity.getEmotionPackCallback().onRemoveEmotionPack(pack_code);
			}
			// The callback name may hold only word characters, dollar signs and dots, and an
			// executor must be present. For example, fun cb and code p1 run
			// javascript:cb('1',"p1") in the page.
			if (fun != null && fun.matches("[\\w$.]+") && jsExecutor != null) {
				// Percent signs become %25 so that a percent-decoding pass over the javascript:
				// URL gives back the literal %.
				String js = "javascript:" + fun + "('1'," + JSONObject.quote(pack_code).replace("%", "%25") + ")";
				jsExecutor.execute(jsExecutor.getCurrentUrl(), js);
			}
			return true;
		} else if ("livelist".equals(action)) {
			BluedSimilarity.getAppOpenPageCallback().openHomePageToLiveList(context);
			return true;
		} else if ("liveplay".equals(action)) {
			if(paramsMap != null){
				String lid = paramsMap.get("lid");
				String uid = paramsMap.get("uid");
				// Unlike in profile, a present uid here is always run through hashidsDecode, with
				// no enc flag.
				if (!TextUtils.isEmpty(uid)) {
					uid = EncryptTool.hashidsDecode(uid);
				}
				// With an executor the live play page opens directly; without one the home-page
				// route is used.
				if (jsExecutor != null) {
					BluedSimilarity.getAppOpenPageCallback().openLivePlayPage(context, CommonTools.safeToLong(lid), uid, "web");
				} else {
					BluedSimilarity.getAppOpenPageCallback().openHomePageToLivePlay(context, CommonTools.safeToLong(lid), uid, "web");
				}
			}
			return true;
		} else if ("feed".equals(action)) {
			if (paramsMap != null) {
				String fid = paramsMap.get("fid");
				String adsStr = paramsMap.get("ads");
				int ads = 0;
				// A non-numeric ads value is logged, and ads stays 0.
				if (!TextUtils.isEmpty(adsStr)) {
					try {
						ads = Integer.valueOf(adsStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(fid)) {
					fid = EncryptTool.hashidsDecode(fid);
				}
				// The id is checked again after decoding, so an empty decoded id opens nothing.
				if (!TextUtils.isEmpty(fid)) {
					BluedSimilarity.getAppOpenPageCallback().openFeedDetailPage(context, fid, ads, "web");
				}
			}
			return true;
		} else if ("topic".equals(action)) {
			if(paramsMap != null){
				String name = paramsMap.get("name");
				String id = paramsMap.get("id");
				// A non-empty name wins over id, and the name gets a second UTF-8 decode here on
				// top of the one parseUrlParameters applies.
				if(!TextUtils.isEmpty(name)){
					try {
						name = URLDecoder.decode(name, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(name))
						BluedSimilarity.getAppOpenPageCallback().openTopicPage(context, name);
				} else if(!TextUtils.isEmpty(id)){
					BluedSimilarity.getAppOpenPageCallback().openTopicPageWithID(context, id);
				}
			}
			return true;
		} else if ("identityauth".equals(action)) {
			BluedSimilarity.getAppOpenPageCallback().openPersonalVerifyPage(context);
			return true;
		} else if ("group".equals(action)) {
			if(paramsMap != null){
				String gid = paramsMap.get("id");
				if (!TextUtils.isEmpty(gid)) {
					gid = EncryptTool.hashidsDecode(gid);
				}
				if (!TextUtils.isEmpty(gid))
					BluedSimilarity.getAppOpenPageCallback().openGroupInfoPage(context, gid);
			}
			return true;
		} else if ("charge".equals(action)) {
			BluedSimilarity.getAppOpenPageCallback().openChargePage(context);
			return true;
		} else {
			return false;
		}

	}

}
