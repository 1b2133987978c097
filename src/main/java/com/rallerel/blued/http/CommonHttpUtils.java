/*
 * Wraps the app's server API as static calls. Most methods build a URL from one of BluedHttpUrl's
 * hosts, put query or body fields into a map, attach headers from BluedHttpTools or BluedConfig,
 * and call execute() on an HttpManager request builder; the caller's handler, sometimes tied to an
 * IRequestHost, receives the answer. Passport, device-tracking and several pay calls first turn
 * their fields into JSON with Gson, encrypt it with AesCrypto and send it as the single body field
 * "_". The nearby-user search keeps static state shared across calls. fetchNearbyWithPrefs turns
 * the stored filter preferences into a FilterEntity and passes it to fetchNearbyUsers, which
 * remembers the last filtered recommend query and can replay it for a few requests after the
 * filter is switched off. Many short methods only delegate to another method of the class.
 */
package com.rallerel.blued.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.bramevo.android.chat.model.ChattingModel;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.BinaryHttpResponseHandler;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.HttpResponseHandler;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.utils.AesCrypto;
import com.bramevo.android.similarity.utils.EncryptTool;
import com.bramevo.android.similarity.utils.LocaleUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rallerel.blued.R;
import com.rallerel.blued.app.BluedApplicationLike;
import com.rallerel.blued.log.OfflineLog;
import com.rallerel.blued.ui.feed.model.FeedExtra;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.find.model.NearbyModule;
import com.rallerel.blued.ui.live.model.LiveGiftModel;
import com.rallerel.blued.ui.live.model.LiveRewardConfigModel;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.user.UserInfo;
import com.bramevo.android.core.BlueAppLocal;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.FirebaseUtils;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.Methods;
import com.rallerel.blued.utils.StringDealwith;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method here is static, so the nearby-search fields below are shared by all
 * callers in the process rather than held per instance.
 */
public class CommonHttpUtils {

    /**
     * Fully qualified class name. Its only use in this class is as a prefix of the per-id debug
     * log in inviteGroupMembers.
     */
    private static String TAG = CommonHttpUtils.class.getName();

    /**
     * Nested empty interfaces EVENT and TYPE. No members are declared in them here.
     */
    public interface BIOTRACK {

        public interface EVENT {
        }

        public interface TYPE {
        }
    }

    /**
     * The last FilterEntity sent with sort_by "recommend" while the filter preference was on. The
     * reference itself is stored, not a copy, so later changes made through the same object by
     * whoever holds it show up here too. fetchNearbyUsers swaps it in for the caller's entity
     * during replay.
     */
    private static FilterEntity recommendFilter;
    /**
     * Set to true by fetchNearbyUsers when it sees the filter preference flip to off during a
     * recommend request. Nothing in this class sets it back to false, so once it is set, every
     * later recommend request carries the "repeat" filter.
     */
    private static boolean recommendActive = false;
    /**
     * Value sent as the "repeat" filter. It is reset to 1 when replay starts and raised by one
     * after each recommend request while replay is active. It is public, so code outside this
     * class can read or change it between calls.
     */
    public static int recommendRepeat = 1;
    /**
     * The filter-open preference as it stood at the end of the previous fetchNearbyUsers call, or
     * at class load before the first call. A flip is detected by comparing this value with the
     * current preference.
     */
    private static boolean lastPrefsState = BluedPreferences.isFilterOpen();

    /**
     * GET /users/name with the name URL-encoded by the one-argument URLEncoder.encode. An empty
     * name sends nothing. Any exception raised while building or starting the request is caught
     * and dropped, so no failure reaches the handler from this method.
     */
    public static void searchUserByName(Context context, StringHttpResponseHandler stringHttpResponseHandler, String name, IRequestHost iRequestHost) {
        try {
            if (!StringDealwith.isEmpty(name)) {
                String newname = URLEncoder.encode(name);
                HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/name?name=" + newname, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
            }
        } catch (Exception e) {
        }
    }

    public interface SET_PWD_FROM {

    }

    /**
     * Builds the query by hand and encodes none of the values. is_living becomes Java's text for
     * the boolean. Example: uid "123", check_img "chat", is_living true, is_vip_page 0 give
     * "/users/123?from=chat&is_living=true&is_vip_page=0". uid and check_img must therefore
     * already be URL-safe.
     */
    public static void fetchUserDetail(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String check_img, boolean is_living, int is_vip_page, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid;
        url = url + "?from=" + check_img;
        url = url + "&is_living=" + is_living;
        url = url + "&is_vip_page=" + (is_vip_page);

        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * session_id and session_type go through String.valueOf, so a null Long or Short is sent as
     * the text "null". When a name is given, the uid in the path is replaced by "0" and the name
     * is added to the JSON body.
     */
    public static void getSessionCard(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String name, Long session_id, Short session_type, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("session_id", String.valueOf(session_id));
        params.put("session_type", String.valueOf(session_type));
        if (!TextUtils.isEmpty(name)) {
            uid = "0";
            params.put("name", name);
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/card", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /**
     * GET /version : the latest release for this build ([{type, version, download_url, description}];
     * type "0" none, "1" optional, "2" required).
     */
    public static void checkUpdate(Context context, StringHttpResponseHandler stringHttpResponseHandler) {
        // The version code comes from com.bramevo.android.utils.AppInfo, a different class from
        // the imported core AppInfo. This call passes no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/version?platform=android&version_code="
                + com.bramevo.android.utils.AppInfo.versionCode, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * An empty token skips the call. Otherwise the path uses the logged-in user's uid, so
     * getLoginUserInfo() must not return null at that point.
     */
    public static void updateDeviceToken(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost, String deviceToken) {
        if (!TextUtils.isEmpty(deviceToken)) {
            Map<String, String> params = BluedHttpTools.createStringMap();
            params.put("device_token", deviceToken);
            HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/device", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
        }
    }

    /**
     * Sends GET /users for the nearby list. Before building the query it may replace entity with
     * the remembered recommend filter, and after sending it updates lastPrefsState and
     * recommendFilter. The static state therefore depends on the order of calls.
     */
    public static void fetchNearbyUsers(Context context, StringHttpResponseHandler handler, FilterEntity entity, String excludeString, IRequestHost iRequestHost) {
        // A flip is found only by comparing with the value saved at the end of the previous call.
        // Example: the last call ran with the filter on, so lastPrefsState is true. The user then
        // turns the filter off, and the next recommend call sees false, sets recommendActive and
        // restarts the counter at 1.
        if (BluedPreferences.isFilterOpen() != lastPrefsState) {
            if (!BluedPreferences.isFilterOpen() && "recommend".equals(entity.sort_by)) {
                recommendActive = true;
                recommendRepeat = 1;
            }
        }
        // after the filter was switched off, the last filtered recommend request is repeated up to 5 times
        if (recommendActive) {
            if ("recommend".equals(entity.sort_by)) {
                if (!BluedPreferences.isFilterOpen()) {
                    // Replay needs a stored filter. If no recommend request was ever sent with the
                    // filter on, recommendFilter is null and the caller's entity is used. The
                    // counter is raised further down on each recommend request, so values 1 to 5
                    // replay and at 6 the caller's entity is used again.
                    if (recommendRepeat <= 5 && recommendFilter != null) {
                        // From here on, entity names the stored object. Every field read below,
                        // including start, limit, next_min_dist and next_skip_uid, comes from the
                        // old filter, and only excludeString still comes from the caller.
                        entity = recommendFilter;
                    }
                }
            }
        }

        // The params map becomes the query through setParams. f, column, custom and exclude_id are
        // added only when set; the other fields are put in on every call, whatever their value.
        Map<String, String> params = BluedHttpTools.createStringMap();
        if (!StringDealwith.isEmpty(entity.f)) {
            params.put("f", entity.f);
        }
        params.put("sort_by", entity.sort_by);
        params.put("latitude", entity.latitude);
        params.put("longitude", entity.longitude);
        params.put("source", entity.source);
        params.put("cid", "" + entity.cid);
        params.put("scroll_type", "" + entity.scroll_type);
        // if_grid chooses the text for from: "grid" when true, "list" when false.
        params.put("from", entity.if_grid ? "grid" : "list");
        // column is sent only when it equals 3. Any other column count leaves the field out of the
        // query.
        if (entity.column == 3) {
            params.put("column", "" + entity.column);
        }

        // filerParams collects the filter choices. Gson later turns the whole map into one JSON
        // string, which is sent as the single query value "filters", for example
        // {"role":"1","age":"18-30"}.
        Map<String, String> filerParams = new ArrayMap<>();
        Gson gson = new Gson();
        // 筛选条件
        // vip
        if (entity.if_vip_only) {
            filerParams.put("is_vip", "1");
        }
        // 身份
        if (!StringDealwith.isEmpty(entity.role)) {
            filerParams.put("role", entity.role);
        }
        // 年龄
        if (!StringDealwith.isEmpty(entity.age)) {
            filerParams.put("age", entity.age);
        }
        //身高
        if (!StringDealwith.isEmpty(entity.height)) {
            filerParams.put("height", entity.height);
        }
        //体重
        if (!StringDealwith.isEmpty(entity.weight)) {
            filerParams.put("weight", entity.weight);
        }
        // 是否有头像
        if (!StringDealwith.isEmpty(entity.has_avatar)) {
            filerParams.put("has_avatar", entity.has_avatar);
        }
        // 是否在线
        if (!StringDealwith.isEmpty(entity.online)) {
            filerParams.put("online", entity.online);
        }
        // vbadge：4
        if (!StringDealwith.isEmpty(entity.verified)) {
            // Any non-empty verified value is sent as the fixed text "4". The entity's own
            // verified text is not passed on.
            filerParams.put("vbadge", "4");
        }
        // name
        if (!StringDealwith.isEmpty(entity.nickName)) {
            filerParams.put("name", entity.nickName);
        }
        // 种族
        if (!StringDealwith.isEmpty(entity.ethnicity)) {
            filerParams.put("ethnicity", entity.ethnicity);
        }
        // tags
        if (!StringDealwith.isEmpty(entity.tagsid)) {
            filerParams.put("tags", entity.tagsid);
        }
        // 感情状况
        if (!StringDealwith.isEmpty(entity.mate) && !entity.mate.contains("0") && !entity.mate.contains("-1")) {
            filerParams.put("mate", entity.mate);
        }

        // is_human_face needs both BluedConfig's isHumanFaceFilterEnabled switch and a non-empty
        // ai_photo.
        if (BluedConfig.getInstance().isHumanFaceFilterEnabled()) {
            if (!StringDealwith.isEmpty(entity.ai_photo)) {
                filerParams.put("is_human_face", entity.ai_photo);
            }
        }

        // Every recommend request made while replay is active carries "repeat" and raises the
        // counter. This continues after the fifth request, when the stored filter is no longer
        // swapped in: the sixth request sends repeat 6, the seventh sends 7, and so on.
        if (recommendActive) {
            if ("recommend".equals(entity.sort_by)) {
                filerParams.put("repeat", "" + recommendRepeat);
                recommendRepeat++;
            }
        }

        // filters is present on every request. Gson writes an empty map as "{}", so with no
        // choices set the value is "{}".
        params.put("filters", gson.toJson(filerParams));
        params.put("start", entity.start);
        params.put("limit", entity.limit);
        // The two paging fields are copied from entity on every request. During replay they come
        // from the remembered filter, not from the caller's entity.
        params.put("next_min_dist", entity.next_min_dist);
        params.put("next_skip_uid", entity.next_skip_uid);
        if (!StringDealwith.isEmpty(entity.custom)) {
            params.put("custom", entity.custom);
        }
        if (!StringDealwith.isEmpty(excludeString)) {
            params.put("exclude_id", excludeString);
        }

        // The request is sent before the state updates below. lastPrefsState and recommendFilter
        // take this call into account only after the request has been started.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();

        // Recorded after sending, so the next call compares its preference against this call's
        // preference.
        lastPrefsState = BluedPreferences.isFilterOpen();

        // Only recommend requests sent while the filter is on are remembered. During replay the
        // filter is off, so the stored filter stays the same and is not replaced by itself.
        if ("recommend".equals(entity.sort_by)) {
            if (BluedPreferences.isFilterOpen()) {
                recommendFilter = entity;
            }
        }
    }

    /**
     * Fills entity's filter fields from BluedPreferences, turning the stored list indices into
     * value ranges, and then sends the entity through fetchNearbyUsers. The caller's entity object
     * is changed in place.
     */
    public static void fetchNearbyWithPrefs(StringHttpResponseHandler response, FilterEntity entity, String excludeString, IRequestHost iRequestHost) {
        // For a logged-in user with vip_grade 0, the filter preference is switched off before
        // anything is read, so that user's search runs unfiltered. The preference itself is
        // changed, not just this request. When there is no login info, this step is skipped.
        if (UserInfo.getInstance().getLoginUserInfo() != null && UserInfo.getInstance().getLoginUserInfo().vip_grade == 0) {
            BluedPreferences.setFilterOpen(false);
        }
        Context context = AppInfo.getAppContext();

        // Defaults that apply when the filter is off: every filter string stays empty and
        // if_vip_only stays false. They are copied onto entity further down either way, so
        // whatever the caller set in these fields is replaced.
        String role = "";
        String ethnicity = "";
        String age = "";
        String height = "";
        String weight = "";
        String hasAvatar = "";
        String aiPhoto = "";
        String online = "";
        String verified = "";
        String tags = "";
        String love_condition = "";
        boolean if_vip_only = false;

        if (BluedPreferences.isFilterOpen()) {
            int person_settings_unit = BluedPreferences.getUnitSetting();
            int unit = 0;
            // Unit setting 2 selects the imperial lists and conversions. Setting 1 and any other
            // value select metric.
            switch (person_settings_unit) {
                case 1: // 公制
                    unit = 0;
                    break;
                case 2: // 英制
                    unit = 1;
                    break;
                default:
                    unit = 0;
                    break;
            }

            String[] height_array_key_little = null;
            String[] height_array_key_more = null;
            String[] weight_key_little = null;
            String[] weight_key_more = null;
            if (unit != 0) {//英制
                // In imperial mode the height lists come from the inch resource arrays and the two
                // weight lists from CommonMethod's builders. In metric mode all four lists come
                // from resource arrays.
                height_array_key_little = context.getResources().getStringArray(R.array.inch_height_list_little);
                height_array_key_more = context.getResources().getStringArray(R.array.inch_height_list_more);
                weight_key_little = CommonMethod.buildAgeLimitOptions(context);
                weight_key_more = CommonMethod.buildAgeOptionsUnlimitedLast(context);
            } else {
                height_array_key_little = context.getResources().getStringArray(R.array.height_array_key_little);
                height_array_key_more = context.getResources().getStringArray(R.array.height_array_key_more);
                weight_key_little = context.getResources().getStringArray(R.array.weight_key_little);
                weight_key_more = context.getResources().getStringArray(R.array.weight_key_more);
            }

            // The age lists are the same for both units. Each "little" array is indexed by the
            // stored start number and each "more" array by the stored end number.
            String[] age_array_key_little = context.getResources().getStringArray(R.array.age_array_key_little);
            String[] age_array_key_more = context.getResources().getStringArray(R.array.age_array_key_more);
            // 身份
            if (!TextUtils.isEmpty(BluedPreferences.getFilterRole())) {
                role = BluedPreferences.getFilterRole();
            }
            // 种族
            if (!TextUtils.isEmpty(BluedPreferences.getFilterEthnicity())) {
                // The stored ethnicity is a comma-separated list of numbers, and each number is
                // lowered by one. Example: "1,3" becomes "0,2,", keeping the trailing comma. The
                // value "-1" sends no ethnicity. A part that is not a number makes Integer.valueOf
                // throw NumberFormatException out of this method.
                String servEthnicity = BluedPreferences.getFilterEthnicity();
                if ("-1".equals(servEthnicity)) {
                    ethnicity = "";
                } else {
                    StringBuffer ethnicitySb = new StringBuffer();
                    String[] temp = servEthnicity.split(",");
                    for (int i = 0; i < temp.length; i++) {
                        int x = Integer.valueOf(temp[i]);
                        int ethnicityChecked = x - 1;
                        ethnicitySb.append(ethnicityChecked + ",");
                    }
                    ethnicity = ethnicitySb.toString();
                }
            } else {
                ethnicity = "";
            }

            // 年龄：首次进入默认为空
            if (!TextUtils.isEmpty(BluedPreferences.getFilterAge())) {
                age = BluedPreferences.getFilterAge();
                // Only a value that splits on "-" into exactly two parts is converted. Any other
                // stored text is left in age unchanged and sent as it is.
                if (!StringDealwith.isEmpty(age) && age.split("-").length == 2) {
                    String[] indexs = age.split("-");
                    int agStartIndex = Integer.parseInt(indexs[0]);
                    int agEndIndex = Integer.parseInt(indexs[1]);

                    // If either index is past the end of its list, the full range is used instead:
                    // start 0 and the last end. The corrected "0-N" is also saved back. Example:
                    // with ten end labels, a stored "3-12" becomes indices 0 and 9, and "0-9" is
                    // saved.
                    if (agStartIndex >= age_array_key_little.length || agEndIndex >= age_array_key_more.length) {
                        //重置为默认值
                        agStartIndex = 0;
                        agEndIndex = age_array_key_more.length - 1;
                        BluedPreferences.setFilterAge(0 + "-" + agEndIndex);
                    }

                    String agStar = age_array_key_little[agStartIndex];
                    String agEnd = age_array_key_more[agEndIndex];
                    String unlimited = context.getResources().getString(R.string.unlimited);
                    // How the two labels are combined. Both unlimited gives no age filter. Only
                    // the start unlimited gives "0-end". Only the end unlimited gives "start-300".
                    // Otherwise the result is "start-end". Example: labels "18" and unlimited give
                    // "18-300".
                    if (agStar.equals(unlimited) && agEnd.equals(unlimited)) {
                        age = "";
                    } else if (agStar.equals(unlimited)) {
                        age = 0 + "-" + agEnd;
                    } else if (agEnd.equals(unlimited)) {
                        age = agStar + "-" + 300;
                    } else if (agStar.equals(agEnd)) {
                        age = agStar + "-" + agEnd;
                    } else {
                        age = agStar + "-" + agEnd;
                    }
                }
            } else {
                age = "";
            }

            // Height and weight keep separate stored ranges per unit, so switching units reads the
            // other preference rather than converting the old one.
            String heightRange = "";
            if (unit != 0) {
                heightRange = BluedPreferences.getFilterHeightImperial();
            } else {
                heightRange = BluedPreferences.getFilterHeight();
            }

            // Same scheme as age, with 500 as the open upper end. In imperial mode every label
            // passes through CommonMethod.inchHeightToCm before it is joined; metric labels are
            // sent as they are.
            if (!StringDealwith.isEmpty(heightRange) && heightRange.split("-").length == 2) {
                String[] indexs = heightRange.split("-");
                int heightStarIndex = Integer.parseInt(indexs[0]);
                int heightEndIndex = Integer.parseInt(indexs[1]);
                String heightStar;
                String heightEnd;
                // Both indices are checked against their own list. If either is out of range, the
                // first start label and the last end label are used, and the full range is written
                // back to the preference of the active unit.
                if (heightStarIndex <= height_array_key_little.length - 1 && heightEndIndex <= height_array_key_more.length - 1) {
                    heightStar = height_array_key_little[heightStarIndex];
                    heightEnd = height_array_key_more[heightEndIndex];
                } else {
                    heightStar = height_array_key_little[0];
                    heightEnd = height_array_key_more[height_array_key_more.length - 1];
                    if (unit != 0) {
                        BluedPreferences.setFilterHeightImperial(0 + "-" + (height_array_key_more.length - 1));
                    } else {
                        // The metric reset reads the resource array again for its length. In this
                        // branch that length equals height_array_key_more's length.
                        BluedPreferences.setFilterHeight(0 + "-" + (context.getResources().getStringArray(R.array.height_array_key_more).length - 1));
                    }
                }

                String unlimited = context.getResources().getString(R.string.unlimited);
                if (heightStar.equals(unlimited) && heightEnd.equals(unlimited)) {
                    height = "";
                } else if (heightStar.equals(unlimited)) {
                    if (unit != 0) {
                        height = 0 + "-" + CommonMethod.inchHeightToCm(heightEnd);
                    } else {
                        height = 0 + "-" + heightEnd;
                    }
                } else if (heightEnd.equals(unlimited)) {
                    if (unit != 0) {
                        height = CommonMethod.inchHeightToCm(heightStar) + "-" + 500;
                    } else {
                        height = heightStar + "-" + 500;
                    }
                } else if (heightStar.equals(heightEnd)) {
                    if (unit != 0) {
                        height = CommonMethod.inchHeightToCm(heightStar) + "-" + CommonMethod.inchHeightToCm(heightEnd);
                    } else {
                        height = heightStar + "-" + heightEnd;
                    }
                } else {
                    if (unit != 0) {
                        height = CommonMethod.inchHeightToCm(heightStar) + "-" + CommonMethod.inchHeightToCm(heightEnd);
                    } else {
                        height = heightStar + "-" + heightEnd;
                    }
                }
            } else {
                height = "";
            }

            String weightRange = "";
            if (unit != 0) {
                weightRange = BluedPreferences.getFilterWeightImperial();
            } else {
                weightRange = BluedPreferences.getFilterWeight();
            }

            // Same scheme with 1000 as the open upper end. Imperial labels pass through
            // CommonMethod.lbsWeightToKg. Integer.valueOf here throws on text that is not a
            // number, just as parseInt does for age and height.
            if (!StringDealwith.isEmpty(weightRange) && weightRange.split("-").length == 2) {
                String[] indexs = weightRange.split("-");
                int weightStarIndex = Integer.valueOf(indexs[0]);
                int weightEndIndex = Integer.valueOf(indexs[1]);
                String weightStar;
                String weightEnd;
                if (weightStarIndex <= weight_key_little.length - 1 && weightEndIndex <= weight_key_more.length - 1) {
                    weightStar = weight_key_little[weightStarIndex];
                    weightEnd = weight_key_more[weightEndIndex];
                } else {
                    weightStar = weight_key_little[0];
                    weightEnd = weight_key_more[weight_key_more.length - 1];
                    if (unit != 0) {
                        // The imperial reset length comes from a fresh call to
                        // CommonMethod.buildAgeOptionsUnlimitedLast, the same builder that
                        // produced weight_key_more in imperial mode.
                        BluedPreferences.setFilterWeightImperial(0 + "-" + (CommonMethod.buildAgeOptionsUnlimitedLast(context).length - 1));
                    } else {
                        BluedPreferences.setFilterWeight(0 + "-" + (context.getResources().getStringArray(R.array.weight_key_more).length - 1));
                    }
                }

                String unlimited = context.getResources().getString(R.string.unlimited);
                if (weightStar.equals(unlimited) && weightEnd.equals(unlimited)) {
                    weight = "";
                } else if (weightStar.equals(unlimited)) {
                    if (unit != 0) {
                        weight = 0 + "-" + CommonMethod.lbsWeightToKg(weightEnd);
                    } else {
                        weight = 0 + "-" + weightEnd;
                    }
                } else if (weightEnd.equals(unlimited)) {
                    if (unit != 0) {
                        weight = CommonMethod.lbsWeightToKg(weightStar) + "-" + 1000;
                    } else {
                        weight = weightStar + "-" + 1000;
                    }
                } else if (weightStar.equals(weightEnd)) {
                    if (unit != 0) {
                        weight = CommonMethod.lbsWeightToKg(weightStar) + "-" + CommonMethod.lbsWeightToKg(weightEnd);
                    } else {
                        weight = weightStar + "-" + weightEnd;
                    }
                } else {
                    if (unit != 0) {
                        weight = CommonMethod.lbsWeightToKg(weightStar) + "-" + CommonMethod.lbsWeightToKg(weightEnd);
                    } else {
                        weight = weightStar + "-" + weightEnd;
                    }
                }
            } else {
                weight = "";
            }

            // 是否有头像
            hasAvatar = BluedPreferences.isFilterHasAvatar() ? "1" : "";
            // 是否美女/帅哥
            aiPhoto = BluedPreferences.isFilterAiPhoto() ? "1" : "";
            // 是否在线
            online = BluedPreferences.isFilterOnline() ? "1" : "";
            // vbadge
            verified = BluedPreferences.isFilterVerified() ? "1" : "";
            // tags
            tags = BluedPreferences.getFilterTags();
            // 感情状况
            love_condition = BluedPreferences.getFilterMate();
            // vip
            if_vip_only = BluedPreferences.isFilterVipOnly();
        }

        // Coordinates the caller left empty are filled from the last stored location. Coordinates
        // the caller set are kept.
        if (StringDealwith.isEmpty(entity.longitude)) {
            entity.longitude = BluedPreferences.getLongitude();
        }
        if (StringDealwith.isEmpty(entity.latitude)) {
            entity.latitude = BluedPreferences.getLatitude();
        }
        // All filter fields are overwritten whether the filter is on or off. Filters the caller
        // set on entity never reach the request, and nickName is cleared on every call.
        entity.role = role;
        entity.ethnicity = ethnicity;
        entity.age = age;
        entity.height = height;
        entity.weight = weight;
        entity.has_avatar = hasAvatar;
        entity.ai_photo = aiPhoto;
        entity.online = online;
        entity.verified = verified;
        entity.tagsid = tags;
        entity.mate = love_condition;
        entity.nickName = "";
        entity.if_vip_only = if_vip_only;
        // Passes the application context rather than a caller's context. fetchNearbyUsers then
        // applies its recommend replay to this filled entity.
        fetchNearbyUsers(context, response, entity, excludeString, iRequestHost);
    }

    /** Users (or groups) to recommend for a filtered list at filter's point; source tells the list asking (2: distance). */
    public static void getRecommendData(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, FilterEntity filter, int source, com.bramevo.android.net.IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("latitude", filter.latitude);
        params.put("longitude", filter.longitude);
        params.put("source", String.valueOf(source));
        params.put("type", String.valueOf(filter.type));
        // Pairs of query name and value. A pair whose value is empty is skipped, so the query
        // holds only what the filter sets. Coordinates, source and type are always included.
        String[][] fields = {{"role", filter.role}, {"ethnicity", filter.ethnicity}, {"age", filter.age}, {"height", filter.height},
                {"weight", filter.weight}, {"has_avatar", filter.has_avatar}, {"online", filter.online}, {"verified", filter.verified},
                {"tags", filter.tagsid}, {"mate", filter.mate}, {"params", filter.params}};
        for (String[] field : fields) {
            if (!StringDealwith.isEmpty(field[1])) {
                params.put(field[0], field[1]);
            }
        }
        // Builds the query by hand, with Uri.encode on each value; a null value becomes an empty
        // value. Uri.encode leaves "-" and "." as they are, so age "18-30" stays "18-30". The
        // order of the pairs follows the map's iteration order.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        // Uses the second HttpManager package, whose builder takes headers through addHeader. The
        // headers here come from BluedConfig.authHeaders().
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/recommend" + query, handler, iRequestHost).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** Records how many recommended users a first nearby page held (nothing when none). */
    public static void postRecommendUserFromGuide(int count) {
        // A count of zero or below logs nothing. Otherwise the event carries the current time in
        // milliseconds and the count as text.
        if (count > 0) {
            OfflineLog.logEvent("recommend_user_from_guide", System.currentTimeMillis(), String.valueOf(count));
        }
    }

    /** Records a live/guide event by name. */
    public static void postLiveLogViaService(String event) {
        // This method sends nothing itself; it only passes the event name to OfflineLog.logEvent.
        OfflineLog.logEvent(event);
    }

    public static void fetchMomentConf(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost, String c) {
        // c is put into the query without any encoding.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/moment?type=conf&c=" + c, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * The login fields are gathered in postParams, turned into JSON, encrypted, and sent as the
     * single body field "_". The headers are built with false, and automatic token refresh is
     * switched off for this request.
     */
    public static void passportLogin(StringHttpResponseHandler stringHttpResponseHandler, String type, String identity, String password, IRequestHost iRequestHost, String token, String captcha) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("type", type);
        postParams.put("identity", identity);
        postParams.put("password", password);
        // The current access token from UserInfo is sent with the login under login_token.
        postParams.put("login_token", UserInfo.getInstance().getAccessToken());

        String dev_id = Methods.getDeviceId();
        if (!TextUtils.isEmpty(dev_id)) {
            postParams.put("dev_id", dev_id);
        }
        String dev_id_safe = Methods.getSafeDeviceId();
        if (!TextUtils.isEmpty(dev_id_safe)) {
            postParams.put("dev_id_safe", dev_id_safe);
        }

        // device_token is chosen in this order: the saved device token, then the push token, then
        // the Firebase token. The first non-empty one is used, and the field is left out when all
        // three are empty.
        if (!TextUtils.isEmpty(BluedPreferences.getDeviceToken(""))) {
            postParams.put("device_token", BluedPreferences.getDeviceToken(""));
        } else if (!TextUtils.isEmpty(BluedPreferences.getPushToken())) {
            postParams.put("device_token", BluedPreferences.getPushToken());
        } else if (!TextUtils.isEmpty(FirebaseUtils.getInstance().getToken())) {
            postParams.put("device_token", FirebaseUtils.getInstance().getToken());
        }
        postParams.put("lat", BluedPreferences.getLatitude());
        postParams.put("lon", BluedPreferences.getLongitude());

        postParams.put("token", token);
        postParams.put("captcha", captcha);
        postParams.put("mac", AppInfo.mac);
        postParams.put("imei", AppInfo.imei);
        postParams.put("channel", AppInfo.channel);
        // getDeviceDNA and getShumeiId are read on each call, not cached here.
        postParams.put("dev_dna", BluedApplicationLike.getDeviceDNA());
        postParams.put("smid", BluedApplicationLike.getShumeiId());
        Gson gson = new Gson();

        // If turning the map into JSON or encrypting it throws, the stack trace is printed and the
        // request is still sent, with a body map that has no "_" field.
        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/auth", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).setAutoRefreshToken(false).execute();
    }

    /**
     * Uses the same encrypted "_" envelope as login but carries only device identifiers and the
     * device token. It is a POST to /passport/auth with DELETE given as the override method in the
     * query, and unlike login its headers are built with true.
     */
    public static void passportLogout(StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();

        String dev_id = Methods.getDeviceId();
        if (!TextUtils.isEmpty(dev_id)) {
            postParams.put("dev_id", dev_id);
        }
        postParams.put("smid", BluedApplicationLike.getShumeiId());
        postParams.put("dev_dna", BluedApplicationLike.getDeviceDNA());

        if (!TextUtils.isEmpty(BluedPreferences.getDeviceToken(""))) {
            postParams.put("device_token", BluedPreferences.getDeviceToken(""));
        } else if (!TextUtils.isEmpty(BluedPreferences.getPushToken())) {
            postParams.put("device_token", BluedPreferences.getPushToken());
        } else if (!TextUtils.isEmpty(FirebaseUtils.getInstance().getToken())) {
            postParams.put("device_token", FirebaseUtils.getInstance().getToken());
        }
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/auth?http_method_override=DELETE", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    /**
     * token, stage and code travel only inside the encrypted envelope, posted to /passport/sms.
     */
    public static void sendSmsCode(StringHttpResponseHandler stringHttpResponseHandler, String token, String stage, String code, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("token", token);
        postParams.put("stage", stage);
        postParams.put("code", code);

        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/sms", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    /**
     * The safe device id is added for every stage except "close", and only when it is non-empty.
     * stage, code and id are always sent as plain JSON.
     */
    public static void verifyDeviceSafe(StringHttpResponseHandler stringHttpResponseHandler, String stage, String code, String id, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();

        params.put("stage", stage);
        params.put("code", code);
        params.put("id", id);

        if (!"close".equals(stage)) {
            String dev_id_safe = Methods.getSafeDeviceId();
            if (!TextUtils.isEmpty(dev_id_safe)) {
                params.put("dev_id_safe", dev_id_safe);
            }
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/device_safe", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchVisitors(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // page and size go through setParams; uid is placed in the path as given.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/visitors", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** One page of the users uid follows (the group invite picker's follow list). */
    public static void getMyFollowList(Context context, com.bramevo.android.net.StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, com.bramevo.android.net.IRequestHost iRequestHost) {
        // page and size are joined into the URL without encoding, and the headers are added
        // through addHeader.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/follows?page=" + page + "&size=" + size, stringHttpResponseHandler, iRequestHost).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Checks a new group's description (400 when empty or too long) before the location step. */
    public static void checkGroupPropertyDesc(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String description, com.bramevo.android.net.IRequestHost iRequestHost) {
        // The description is Uri-encoded into the query of a POST that has no body.
        com.bramevo.android.net.HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/checkdescription?description=" + Uri.encode(description), handler, iRequestHost).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Creates a group from its name, description, area (city) and coordinates; the answer holds the new group. */
    public static void createGroupBaseInfo(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String name, String description, String city, String longitude, String latitude, com.bramevo.android.net.IRequestHost iRequestHost) {
        // Every field goes Uri-encoded into the query of a POST with no body. Unlike createGroup,
        // an empty name is not left out.
        com.bramevo.android.net.HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups?name=" + Uri.encode(name) + "&description=" + Uri.encode(description) + "&city=" + Uri.encode(city) + "&longitude=" + Uri.encode(longitude) + "&latitude=" + Uri.encode(latitude), handler, iRequestHost).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Places matching keyword near (latitude, longitude), nearest first: {results:[{name, vicinity, geometry:{location:{lat,lng}}}]}. */
    public static void recommendPage(Context context, double latitude, double longitude, String keyword, StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // location is "lat,lng" built from the doubles' default text. Example: 31.23 and 121.47
        // give "31.23,121.47".
        params.put("location", latitude + "," + longitude);
        params.put("keyword", keyword);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/places/search", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** POST /feeds/{feedId}/report reason= : reports a feed with the reason the user wrote. */
    public static void reportFeedOne(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String feedId, String reason, com.bramevo.android.net.IRequestHost iRequestHost) {
        // The id in the path and the reason in the query are both Uri-encoded, and no body is
        // sent.
        com.bramevo.android.net.HttpManager.post(BluedHttpUrl.getHttpHost() + "/feeds/" + Uri.encode(feedId) + "/report?reason=" + Uri.encode(reason), handler, iRequestHost).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** One page of the notices (filter, e.g. "liked") about uid's own feed posts, newest first. */
    public static void getMyIngList(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String uid, String page, String size, String filter, com.bramevo.android.net.IRequestHost iRequestHost) {
        // Uses BluedConfig.authHeaders() through the fully qualified class name. filter, page and
        // size are joined into the URL without encoding.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid + "/information?page=" + page + "&size=" + size + "&filter=" + filter, handler, iRequestHost).addHeader(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }

    /** The notices (filter) of uid are read up to and including notice id. */
    public static void setMyLikeCount(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String uid, String id, String filter, com.bramevo.android.net.IRequestHost iRequestHost) {
        // A POST whose id and filter go in the query, with no body.
        com.bramevo.android.net.HttpManager.post(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid + "/information?id=" + id + "&filter=" + filter, handler, iRequestHost).addHeader(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }

    public static void fetchInterest(int tag, Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // Only tag 0 adds type=recommend. Any other tag fetches the list without a type.
        if (tag == 0) {
            params.put("type", "recommend");
        }
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/interest", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void searchUsers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String keywords, String page, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("keywords", keywords);
        params.put("page", page);
        // keywords and page go through setParams and are not encoded here.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/search", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void followUser(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String targetUid, String from, IRequestHost iRequestHost) {
        // The offline event "FLL" is logged before the request is sent. from is appended raw after
        // "?", and the empty params map is still passed to setParams.
        OfflineLog.logEvent("FLL");
        Map<String, String> params = BluedHttpTools.createStringMap();
        String urlString = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/followed/" + targetUid;
        if (!TextUtils.isEmpty(from)) {
            urlString = urlString + "?from=" + from;
        }
        HttpManager.post(urlString, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void unfollowUser(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String targetUid, String from, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // The URL already has a query holding the DELETE override, so from is joined with "&".
        // Unlike followUser, no offline event is logged.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/followed/" + targetUid + "?http_method_override=DELETE";
        if (!StringDealwith.isEmpty(from)) {
            url += "&from=" + from;
        }
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void unfollowUserSimple(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String targetUid, IRequestHost iRequestHost) {
        // Delegates with an empty from and the same handler and host.
        unfollowUser(context, stringHttpResponseHandler, uid, targetUid, "", iRequestHost);
    }

    /**
     * exclude_id and pre_min_ttid are added only when set. The other eight fields are put in on
     * every call.
     */
    public static void fetchTicktocksUsers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String filter, String page, String size, String gmt, String lot, String lat, String distance, String exclude_id, String pre_min_ttid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("filter", filter);
        params.put("page", page);
        params.put("size", size);
        params.put("gmt", gmt);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("distance", distance);
        if (!StringDealwith.isEmpty(exclude_id)) {
            params.put("exclude_id", exclude_id);
        }
        if (!StringDealwith.isEmpty(pre_min_ttid)) {
            params.put("pre_min_ttid", pre_min_ttid);
        }

        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchTicktocksUsersSimple(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String filter, String page, String size, String gmt, String lot, String lat, String distance, String exclude_id, IRequestHost iRequestHost) {
        // Delegates with an empty pre_min_ttid, which fetchTicktocksUsers leaves out when
        // StringDealwith.isEmpty reports it empty.
        fetchTicktocksUsers(context, stringHttpResponseHandler, uid, filter, page, size, gmt, lot, lat, distance, exclude_id, "", iRequestHost);
    }


    public static void fetchTicktockInfo(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, String filter, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        params.put("filter", filter);
        // filter, page and size go through setParams to /information under the uid's ticktocks
        // path.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid + "/information", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchLikedInfoCount(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // The filter is fixed to "liked", so this asks only for the liked notice count.
        params.put("filter", "liked");
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid + "/information/count", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void updateTicktockInfo(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String id, String filter, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("filter", filter);
        params.put("id", id);
        // The same /information path as the fetch, sent as a POST with filter and id in a JSON
        // body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid + "/information", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchTicktockComments(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String page, String size, String gmt, int is_ads, String aid, String from, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        params.put("gmt", gmt);
        params.put("from", from);
        // is_ads is added only when non-zero and aid only when set. from is put in every time.
        if (is_ads != 0) {
            params.put("is_ads", "" + is_ads);
        }
        if (!StringDealwith.isEmpty(aid)) {
            params.put("aid", aid);
        }
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/comments", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void repostTicktock(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String page, String size, String gmt, int is_ads, String aid, String token, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        if (is_ads != 0) {
            params.put("is_ads", "" + is_ads);
        }
        if (!StringDealwith.isEmpty(aid)) {
            params.put("aid", aid);
        }
        // The token is URL-encoded with UTF-8 before it is put into params. If that encoding is
        // reported unsupported, the token is sent as an empty value.
        try {
            params.put("token",
                    URLEncoder.encode(token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("token", "");
        }
        params.put("gmt", gmt);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/repost", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchTimeline(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, String gmt, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        params.put("gmt", gmt);
        // page, size and gmt go through setParams to the uid's timeline.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid + "/timeline", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchPhotowall(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String ttid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        params.put("ttid", ttid);
        // ttid is sent with the paging values to the uid's photowall.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + uid + "/photowall", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchLikedTicktocks(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String page, String size, int is_ads, String aid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        if (is_ads != 0) {
            params.put("is_ads", "" + is_ads);
        }
        if (!StringDealwith.isEmpty(aid)) {
            params.put("aid", aid);
        }
        // Same optional ad fields as the comment list: is_ads only when non-zero, aid only when
        // set.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/liked", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void uploadChatPicture(StringHttpResponseHandler stringHttpResponseHandler, String chattermsgId, String path, ChattingModel chattingModel) {
        String urlString = BluedHttpUrl.getHttpHost() + "/users/" + chattermsgId + "/messages/attachments";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // msgType 24 adds isBurn=1. Every other message type sends no extra field. The file goes
        // up under the form field "pic[]" with upload headers and no IRequestHost.
        switch (chattingModel.msgType) {
            case 24: // 阅后即焚图片
                params.put("isBurn", "1");
                break;
            default:
                break;
        }
        HttpManager.upload(urlString, path, "pic[]", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildUploadHeaders(true)).setParams(params).execute();
    }

    public static void uploadChatVideo(StringHttpResponseHandler stringHttpResponseHandler, String chattermsgId, String path, ChattingModel chattingModel) {
        String urlString = BluedHttpUrl.getHttpHost() + "/users/" + chattermsgId + "/messages/videos";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // msgType 25 adds isBurn=1 here. The video is uploaded under the same field name "pic[]"
        // as pictures.
        switch (chattingModel.msgType) {
            case 25: // 阅后即焚视频
                params.put("isBurn", "1");
                break;
            default:
                break;
        }
        HttpManager.upload(urlString, path, "pic[]", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildUploadHeaders(true)).setParams(params).execute();
    }

    //头像token
    public static void fetchQiniuAvatarToken(Context context, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        String urlString = BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=avatar";
        // A null host selects the HttpManager.get overload that takes no IRequestHost.
        // fetchQiniuAvatarTokenDefault relies on this branch.
        if (iRequestHost != null) {
            HttpManager.get(urlString, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
        } else {
            HttpManager.get(urlString, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
        }
    }

    public static void fetchQiniuAvatarTokenDefault(Context context, StringHttpResponseHandler stringHttpResponseHandler) {
        // Passes a null host, so the request is not tied to an IRequestHost.
        fetchQiniuAvatarToken(context, stringHttpResponseHandler, null);
    }

    public static void fetchQiniuTicktocksToken(Context context, StringHttpResponseHandler stringHttpResponseHandler) {
        // Same token endpoint with action=ticktocks. It takes no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=ticktocks", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    //获取视频token
    public static void fetchQiniuVideosTicktocksToken(Context context, StringHttpResponseHandler stringHttpResponseHandler) {
        // action=videos together with ops=ticktocks selects the video token for posts.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=videos&ops=ticktocks", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    //获取视频加密token
    public static void fetchQiniuAuthVideoToken(Context context, BluedUIHttpResponse stringHttpResponseHandler) {
        // ops=auth selects a different video token. This variant takes a BluedUIHttpResponse as
        // its handler.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=videos&ops=auth", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchQiniuGroupToken(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        // gid is put raw into the query after action=groups.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=groups&gid=" + gid, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchQiniuIdcardToken(Context context, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // action=idcard asks for the upload token used for ID card pictures.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=idcard", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void deletePhoto(Context context, StringHttpResponseHandler stringHttpResponseHandler, String pid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("pid", pid);
        // The path uses the logged-in user's uid, and the photo to remove is named by pid in the
        // JSON body. The request is a POST with DELETE as the override method.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/photos?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void syncHeadPic(Context context, String uid, StringHttpResponseHandler stringHttpResponseHandler, String avatar, String pid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("avatar", avatar);
        params.put("pid", pid);
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/avatar?http_method_override=PUT";
        // Logs the URL, avatar and pid under the tag registerSysnHeadPic before sending.
        LogUtils.d("registerSysnHeadPic", url + ";" + avatar + ";" + pid);
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /**
     * pid is used as the group id, both in the path and as the gid field of the body.
     */
    public static void uploadGroupAttachment(Context context, StringHttpResponseHandler stringHttpResponseHandler, String avatar, String pid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("avatar", avatar);
        params.put("gid", pid);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + pid + "/attachments", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchVisited(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/visited", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void updateUser(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, Map<String, String> params, IRequestHost iRequestHost) {
        // The caller's whole params map becomes the JSON body of a POST with the PUT override.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void changePassword(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String current, String newPassword, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        try {
            // Both passwords are hashed with BluedHttpTools.md5 before sending. If hashing throws,
            // the stack trace is printed and the request still goes out with whatever fields were
            // already added.
            params.put("current", BluedHttpTools.md5(current));
            params.put("new", BluedHttpTools.md5(newPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/password?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchFollowers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // The same paging pair as visitors, for the users following uid.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/followers", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchFollowed(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // The same paging pair, for /followed of uid.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/followed", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void searchFollowedUsers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String key, int page, int size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("keywords", key);
        params.put("page", "" + page);
        params.put("size", "" + size);
        // filter=followed appears twice: once written into the URL and once in params.
        params.put("filter", "followed");
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/search?filter=followed", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void publishTicktock(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String text, String location_lot, String location_lat, String os, String iphone, String gmt, String[] pics, String[] videos, String width, String height, int allow_comments, String location, String extrasJson, boolean is_url, double duration) {
        // An object map is used so that the pics and videos arrays and the parsed extras keep
        // their own JSON shapes instead of being turned into strings.
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("text", text);
        params.put("location_lot", location_lot);
        params.put("location_lat", location_lat);
        params.put("os", os);
        params.put("iphone", iphone);
        params.put("gmt", gmt);
        params.put("pics", pics);
        params.put("videos", videos);
        params.put("width", width);
        params.put("height", height);
        params.put("allow_comments", "" + allow_comments);
        params.put("location", location);
        params.put("duration", String.valueOf(duration));
        // extrasJson is parsed twice: once into FeedExtra, where a non-empty url adds is_url=1,
        // and once into a JsonElement that is embedded as a nested JSON value. JSON that cannot be
        // parsed throws out of this method.
        if (!StringDealwith.isEmpty(extrasJson)) {
            Gson gson = new Gson();
            FeedExtra extra = gson.fromJson(extrasJson, FeedExtra.class);
            if (!TextUtils.isEmpty(extra.url)) {
                params.put("is_url", "1");
            }
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(extrasJson);
            params.put("extras", element);
        }
        // is_catch is "1" when at least one video is given, and "0" otherwise, including when
        // videos is null.
        if (videos != null && videos.length > 0) {
            params.put("is_catch", "1");
        } else {
            params.put("is_catch", "0");
        }
        // Posts to /ticktocks/me with no IRequestHost.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/ticktocks/me", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void repostTicktockWithContent(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String contents, int allow_comments, int is_ads, String aid, String location, String lot, String lat) {
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("contents", contents);
        params.put("allow_comments", "" + allow_comments);
        // is_ads and aid go into the URL through appendQueryParams, and the other fields go into
        // the JSON body. Example: is_ads 1 and aid "9" give ".../repost?is_ads=1&aid=9", in the
        // map's order.
        Map<String, String> params2 = BluedHttpTools.createStringMap();
        if (is_ads != 0) {
            params2.put("is_ads", "" + is_ads);
        }
        if (!StringDealwith.isEmpty(aid)) {
            params2.put("aid", aid);
        }
        params.put("location", location);
        params.put("location_lot", lot);
        params.put("location_lat", lat);
        String urlString = BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/repost";
        HttpManager.post(appendQueryParams(params2, urlString), stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void submitVerifyVideo(Context context, BluedUIHttpResponse stringHttpResponseHandler, String value) {
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("video", value);
        // The path uses the logged-in user's uid, and the video value is the only body field.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/verify", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void likeTicktock(Context context, BluedUIHttpResponse stringHttpResponseHandler, String uid, String tid, String from, int is_ads, String aid, String track, IRequestHost iRequestHost) {
        // Logs "LIK", then builds the query from tid, uid and the optional fields. A track
        // address, when given, is visited through loadUrlWithConnType before the like itself is
        // sent.
        OfflineLog.logEvent("LIK");
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("tid", tid);
        params.put("uid", uid);
        if (is_ads != 0) {
            params.put("is_ads", "" + is_ads);
        }
        if (!StringDealwith.isEmpty(aid)) {
            params.put("aid", aid);
        }
        if (!StringDealwith.isEmpty(from)) {
            params.put("from", from);
        }
        String urlString = appendQueryParams(params, BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/liked/" + uid);
        if (!StringDealwith.isEmpty(track)) {
            loadUrlWithConnType(track);
        }
        HttpManager.post(urlString, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void unlikeTicktock(Context context, BluedUIHttpResponse stringHttpResponseHandler, String uid, String tid, int is_ads, String aid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("tid", tid);
        params.put("uid", uid);
        if (is_ads != 0) {
            params.put("is_ads", "" + is_ads);
        }
        if (!StringDealwith.isEmpty(aid)) {
            params.put("aid", aid);
        }
        // The base URL already holds the DELETE override after "?", so appendQueryParams joins
        // every field with "&". Unlike liking, nothing is logged and no track address is visited.
        HttpManager.post(appendQueryParams(params, BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/liked/" + uid + "?http_method_override=DELETE"), stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchBlacklist(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String from, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // The from argument is sent under the name offset.
        params.put("offset", from);
        params.put("size", size);

        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/blacklist", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void addToBlacklist(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String browsed_uid, IRequestHost iRequestHost) {
        // A body-less POST that adds browsed_uid to uid's blacklist.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/blacklist/" + browsed_uid, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void removeFromBlacklist(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String browsed_uid, IRequestHost iRequestHost) {
        // The same path as adding, with DELETE given as the override method.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/blacklist/" + browsed_uid + "?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void bindAccount(StringHttpResponseHandler stringHttpResponseHandler, String token, String name, String password, String height, String weight, String role, String birthday, String ethnicity, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("token", token);
        postParams.put("password", password);

        String dev_id = Methods.getDeviceId();
        if (!TextUtils.isEmpty(dev_id)) {
            postParams.put("dev_id", dev_id);
        }
        // The device token falls back from the saved device token to the push token only. There is
        // no Firebase step here, unlike passportLogin.
        if (!TextUtils.isEmpty(BluedPreferences.getDeviceToken(""))) {
            postParams.put("device_token", BluedPreferences.getDeviceToken(""));
        } else if (!TextUtils.isEmpty(BluedPreferences.getPushToken())) {
            postParams.put("device_token", BluedPreferences.getPushToken());
        }
        postParams.put("name", name);
        postParams.put("height", height);
        postParams.put("weight", weight);
        postParams.put("role", role);
        postParams.put("birthday", birthday);
        postParams.put("city_settled", BluedPreferences.getCitySettled()); // APP 注册时设置的默认城市
        postParams.put("ethnicity", ethnicity);
        postParams.put("lat", BluedPreferences.getLatitude());
        postParams.put("lon", BluedPreferences.getLongitude());

        postParams.put("mac", AppInfo.mac);
        postParams.put("imei", AppInfo.imei);
        postParams.put("channel", AppInfo.channel);
        postParams.put("dev_dna", BluedApplicationLike.getDeviceDNA());
        postParams.put("smid", BluedApplicationLike.getShumeiId());
        // android_id is read from Settings.System through the application context's content
        // resolver.
        postParams.put(
                "android_id",
                Settings.System.getString(AppInfo
                        .getAppContext().getContentResolver(), "android_id"));
        // LogUtils.log records the mac, imei and channel values before encryption.
        LogUtils.log("mac,imei,channel==" + AppInfo.mac + "," + AppInfo.imei + "," + AppInfo.channel);

        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted to /passport/binding with headers built with false and automatic token refresh
        // left as it is.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/binding", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    public static void updatePassportName(StringHttpResponseHandler stringHttpResponseHandler, String token, String name, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        // token and name only, inside the encrypted envelope, with headers built with false.
        postParams.put("token", token);
        postParams.put("name", name);

        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/name", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    public static void passportIdentity(StringHttpResponseHandler stringHttpResponseHandler, String type, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("type", type);
        // stage is fixed to "token_sm"; type is the caller's.
        postParams.put("stage", "token_sm");
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/identity", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    public static void passportIdentityVerify(StringHttpResponseHandler stringHttpResponseHandler, String identity, String token, String captcha, String type, String stage, String rid, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("identity", identity);
        postParams.put("token", token);
        postParams.put("captcha", captcha);
        postParams.put("type", type);
        postParams.put("stage", stage);
        postParams.put("rid", rid);
        // The stage value is sent a second time as confirm_identity. Automatic token refresh is
        // off for this request.
        postParams.put("confirm_identity", stage);

        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/identity", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).setAutoRefreshToken(false).execute();
    }

    public static void passportVerifyIdentity(StringHttpResponseHandler stringHttpResponseHandler, String token, String code, String captcha, String type, IRequestHost iRequestHost) {

        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("token", token);
        postParams.put("code", code);
        postParams.put("captcha", captcha);
        postParams.put("type", type);
        // stage is fixed to "verify". Automatic token refresh is off, as for the other verify
        // step.
        postParams.put("stage", "verify");
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/identity", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).setAutoRefreshToken(false).execute();
    }

    public static void passportResetPassword(StringHttpResponseHandler stringHttpResponseHandler, String token, String type, String password, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("token", token);
        postParams.put("type", type);
        try {
            // The password is MD5-hashed. On NoSuchAlgorithmException the password field is left
            // out and the rest of the request is still sent.
            postParams.put("password", BluedHttpTools.md5(password));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        postParams.put("stage", "reset");

        String dev_id = Methods.getDeviceId();
        if (!TextUtils.isEmpty(dev_id)) {
            postParams.put("dev_id", dev_id);
        }
        if (!TextUtils.isEmpty(BluedPreferences.getDeviceToken(""))) {
            postParams.put("device_token", BluedPreferences.getDeviceToken(""));
        } else if (!TextUtils.isEmpty(BluedPreferences.getPushToken())) {
            postParams.put("device_token", BluedPreferences.getPushToken());
        }
        postParams.put("dev_dna", BluedApplicationLike.getDeviceDNA());
        postParams.put("smid", BluedApplicationLike.getShumeiId());

        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/identity", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    public static void bindIdentity(StringHttpResponseHandler stringHttpResponseHandler, String identity, String type, String confirm_identity, String password, int stage, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("identity", identity);
        postParams.put("type", type);
        // Stage 0 sends "identify" and stage 1 sends "pre". Any other value sends no stage field
        // at all.
        switch (stage) {
            case 0: { // 第一阶段 验证邮箱或是手机号
                postParams.put("stage", "identify");
                break;
            }
            case 1: { // 第二阶段 输入验证码后验证
                postParams.put("stage", "pre");
                break;
            }
            default: {
                break;
            }
        }
        postParams.put("confirm_identity", confirm_identity);
        try {
            // The password is hashed with the same md5 helper. On failure the password field is
            // left out.
            postParams.put("password", BluedHttpTools.md5(password));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/identity/binding", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    public static void verifyIdentityBinding(StringHttpResponseHandler stringHttpResponseHandler, String code, int stage, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("code", code);
        // Stage 0 sends "verify" and stage 1 sends "pre_verify". Any other value sends only the
        // code.
        switch (stage) {
            case 0: {
                postParams.put("stage", "verify");
                break;
            }
            case 1: {
                postParams.put("stage", "pre_verify");
                break;
            }
            default: {
                break;
            }
        }
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/identity/binding", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    /**
     * 更换邮箱或者手机的时候，从第一个界面点击了传送,请求此传送的接口
     */
    public static void transferIdentityBinding(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        // Only the fixed stage "transfer" is encrypted and sent to the binding endpoint.
        postParams.put("stage", "transfer");
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/identity/binding", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }


    public static void thirdPartyWeixinBinding(StringHttpResponseHandler stringHttpResponseHandler, int action, String code, IRequestHost iRequestHost) {
        Map<String, Object> postParams = new ArrayMap<>();

        String str = "";
        // Action 0 sends "identify". Action 1 sends "binding", or "tw_binding" when
        // CommonMethod.isTwVersion() is true, together with the code. Action 2 sends "unbinding".
        // Any other action sends an empty stage. The body is plain JSON, not the encrypted
        // envelope.
        if (action == 0) {
            str = "identify";//验证
        } else if (action == 1) {
            str = CommonMethod.isTwVersion() ? "tw_binding" : "binding";//绑定
            postParams.put("code", code);
        } else if (action == 2) {
            str = "unbinding";//解绑
        }
        postParams.put("stage", str);

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/3rd/weixin/binding", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(postParams)).execute();
    }


    /**
     * 发送验证码到用户的邮箱（获得验证码）
     */
    public static void safeEmailCaptcha(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        // Only the fixed stage "captcha" is sent, encrypted, to /passport/safe/email.
        postParams.put("stage", "captcha");
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/safe/email", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    /**
     * 发送安全邮箱
     */
    public static void sendSafeEmail(StringHttpResponseHandler stringHttpResponseHandler, String captcha, int confirm_identity, String email, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        postParams.put("stage", "send");
        postParams.put("captcha", captcha);
        // confirm_identity is put in as an int, so the JSON carries a number rather than a string.
        postParams.put("confirm_identity", confirm_identity);
        postParams.put("email", email);

        Gson gson = new Gson();
        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/safe/email", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    /**
     * 验证安全邮箱的时候调用的接口
     */
    public static void verifySafeEmail(StringHttpResponseHandler stringHttpResponseHandler, int changeFlag, String code, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        // changeFlag 1 selects "change_verify". Every other value selects "verify".
        if (changeFlag == 1) {
            postParams.put("stage", "change_verify");//1 修改邮箱
        } else {
            postParams.put("stage", "verify");
        }
        postParams.put("code", code);
        Gson gson = new Gson();
        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/safe/email", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    /**
     * 修改邮箱第一步
     */
    public static void changeSafeEmailSend(StringHttpResponseHandler stringHttpResponseHandler, String type, String identity, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        // stage "change_send" with the type and the identity, encrypted like the other safe-email
        // steps.
        postParams.put("stage", "change_send");
        postParams.put("type", type);
        postParams.put("identity", identity);
        Gson gson = new Gson();
        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/safe/email", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }


    public static void thirdPartyAuth(StringHttpResponseHandler stringHttpResponseHandler, String accessToken, String userId, String code, String thirdPartyName) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        String url = "";
        // "facebook" sends access_token and user_id. "weixin" sends the code when one is given and
        // the token pair otherwise, and picks the tw_auth path when CommonMethod.isTwVersion() is
        // true. Any other name leaves url empty.
        if (TextUtils.equals(thirdPartyName, "facebook")) {
            postParams.put("access_token", accessToken);
            postParams.put("user_id", userId);
            url = BluedHttpUrl.getHttpHost() + "/passport/3rd/facebook/auth";
        } else if (TextUtils.equals(thirdPartyName, "weixin")) {
            if (TextUtils.isEmpty(code)) {
                postParams.put("access_token", accessToken);
                postParams.put("user_id", userId);
            } else {
                postParams.put("code", code);
            }
            String weixinPath = CommonMethod.isTwVersion() ? "/passport/3rd/weixin/tw_auth" : "/passport/3rd/weixin/auth";
            url = BluedHttpUrl.getHttpHost() + weixinPath;
        }

        String dev_id = Methods.getDeviceId();
        if (!TextUtils.isEmpty(dev_id)) {
            postParams.put("dev_id", dev_id);
        }

        // Two-step device-token fallback, with no Firebase step. The device identifiers follow, as
        // in the other passport calls.
        if (!TextUtils.isEmpty(BluedPreferences.getDeviceToken(""))) {
            postParams.put("device_token", BluedPreferences.getDeviceToken(""));
        } else if (!TextUtils.isEmpty(BluedPreferences.getPushToken())) {
            postParams.put("device_token", BluedPreferences.getPushToken());
        }
        postParams.put("mac", AppInfo.mac);
        postParams.put("imei", AppInfo.imei);
        postParams.put("channel", AppInfo.channel);
        postParams.put("dev_dna", BluedApplicationLike.getDeviceDNA());
        postParams.put("smid", BluedApplicationLike.getShumeiId());

        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);

            urlparams.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No IRequestHost, headers built with false, and automatic token refresh off.
        HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(urlparams)).setAutoRefreshToken(false).execute();
    }

    public static void reportTicktock(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String reason, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        String url = BluedHttpUrl.getHttpHost() + "/blued/objectionable/ticktocks/" + tid;
        // tid names the post in the path, and the reason is the only body field.
        params.put("reason", reason);
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchAppInfo(Context context, StringHttpResponseHandler stringHttpResponseHandler) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // Sends platform, OS release, version name, version code and channel as query values.
        params.put("platform", "Android");
        params.put("platform_version", Build.VERSION.RELEASE);
        params.put("version", CommonMethod.getVersionName());
        params.put("version_code", CommonMethod.getVersionCode());
        params.put("channel", AppInfo.channel);
        String url = BluedHttpUrl.getHttpHost() + "/blued";
        // The header flag follows UserInfo.isLogin(): true when logged in, false otherwise.
        if (UserInfo.getInstance().isLogin()) {
            HttpManager.get(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
        } else {
            HttpManager.get(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(false)).setParams(params).execute();
        }
    }

    public static void commentTicktock(Context context, BluedUIHttpResponse stringHttpResponseHandler, String tid, String text, String gmt, String is_reply, String reply_id, String from, int is_ads, String aid, String track_url, IRequestHost iRequestHost) {
        // Logs "COMM". The text fields go into the JSON body, and the ad and from fields into the
        // query. A track address is visited first through loadUrlWithConnType.
        OfflineLog.logEvent("COMM");
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("text", text);
        params.put("gmt", gmt);
        params.put("is_reply", is_reply);
        params.put("reply_id", reply_id);
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/comments";
        Map<String, String> lastParams = BluedHttpTools.createStringMap();
        if (is_ads != 0) {
            lastParams.put("is_ads", "" + is_ads);
        }
        if (!StringDealwith.isEmpty(aid)) {
            lastParams.put("aid", aid);
        }
        if (!StringDealwith.isEmpty(from)) {
            lastParams.put("from", from);
        }
        String newUrl = appendQueryParams(lastParams, url);
        if (!StringDealwith.isEmpty(track_url)) {
            loadUrlWithConnType(track_url);
        }
        HttpManager.post(newUrl, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void deleteTicktock(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, IRequestHost iRequestHost) {
        // A body-less POST with DELETE as the override method on the post's path.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void sendFeedback(Context context, StringHttpResponseHandler stringHttpResponseHandler, String contents, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("contents", contents);
        // contents is the only field in the JSON body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/feedback", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void addUserNote(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String note, String uid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // tid is the user in the path, and uid goes into the body with the note.
        params.put("uid", uid);
        params.put("note", note);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + tid + "/notes", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchGroupMe(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // An empty params map is still set on the GET.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/me", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void checkGroupName(Context context, StringHttpResponseHandler stringHttpResponseHandler, String name, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // The name and description checks share /groups/check. Each sends only its own field, and
        // only when it is set.
        if (!StringDealwith.isEmpty(name)) {
            params.put("name", name);
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/check", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void checkGroupDescription(Context context, StringHttpResponseHandler stringHttpResponseHandler, String description, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        if (!StringDealwith.isEmpty(description)) {
            params.put("description", description);
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/check", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void createGroup(Context context, StringHttpResponseHandler stringHttpResponseHandler, String name, String description, String city, String longitude, String latitude, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // Only name is optional. Unlike createGroupBaseInfo, the fields go into a JSON body.
        if (!StringDealwith.isEmpty(name)) {
            params.put("name", name);
        }
        params.put("description", description);
        params.put("city", city);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void updateGroup(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String name, String description, String city, String type, IRequestHost iRequestHost) {
        // Every field is optional and left out when empty. The request is a POST with the PUT
        // override.
        Map<String, String> params = BluedHttpTools.createStringMap();
        if (!StringDealwith.isEmpty(name)) {
            params.put("name", name);
        }
        if (!StringDealwith.isEmpty(description)) {
            params.put("description", description);
        }
        if (!StringDealwith.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringDealwith.isEmpty(type)) {
            params.put("type", type);
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchGroupDetail(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String filter, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // filter is the only query value for the group detail.
        params.put("filter", filter);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/" + gid, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchGroupBasic(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // An empty params map is set, as for the other basic fetches.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/basic", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();

    }

    public static void fetchUserBasic(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // The same pattern, for a user's basic profile.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/basic", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();

    }

    public static void translateText(StringHttpResponseHandler stringHttpResponseHandler, String contents, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // from is fixed to "auto", and to is the language code from LocaleUtils.
        params.put("from", "auto");
        params.put("to", LocaleUtils.getLanguageCode());
        params.put("contents", contents);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/translator", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void updateUserSetting(StringHttpResponseHandler stringHttpResponseHandler, String tid, Map<String, String> params, IRequestHost iRequestHost) {
        // The caller's map becomes the JSON body, using the PUT override.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + tid + "/setting?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void updateChatSetting(StringHttpResponseHandler stringHttpResponseHandler, String tid, String uid, boolean nodisturb, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("uid", uid);
        // nodisturb is sent as "1" or "0" for the given uid, under tid's chat settings.
        params.put("nodisturb", nodisturb ? "1" : "0");//0：关闭免打扰；1：打开免打扰
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + tid + "/chat?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void updateGroupSetting(StringHttpResponseHandler stringHttpResponseHandler, String tid, Object groups, IRequestHost iRequestHost) {
        // groups can be any object; BluedHttpTools.toJson serializes it inside the object map.
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("groups", groups);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/users/" + tid + "/setting?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchUserInform(StringHttpResponseHandler stringHttpResponseHandler, String tid, IRequestHost iRequestHost) {
        // type=inform is written into the URL.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + tid + "/setting?type=inform", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchGroupSetting(StringHttpResponseHandler stringHttpResponseHandler, String tid, IRequestHost iRequestHost) {
        // A GET of the group settings under /groups/users.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/users/" + tid + "/setting", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void joinGroupRequest(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String message, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // The message is the only body field of the join request.
        params.put("message", message);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/members", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void inviteGroupMembers(StringHttpResponseHandler stringHttpResponseHandler, String gid, String[] targetIds, boolean isGroup) {
        String url = BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/members";
        // For a group, the whole array is sent as target_id and each id is logged. Otherwise only
        // the first id is sent, so targetIds must hold at least one element. Neither branch passes
        // an IRequestHost.
        if (isGroup) {
            Map<String, Object> param_group;
            param_group = BluedHttpTools.createArrayMap();
            param_group.put("target_id", targetIds);

            for (int i = 0; targetIds != null && i < targetIds.length; i++) {
                LogUtils.d(TAG + "inGroupForInvite" + "  group" + "   target_id" + i + ":", targetIds[i]);
            }
            HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param_group)).execute();
        } else {
            Map<String, String> param_person = BluedHttpTools.createStringMap();
            param_person.put("target_id", targetIds[0]);
            HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param_person)).execute();
        }
    }

    public static void fetchGroupInformation(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // page and size go through setParams to the group's information path.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/users/" + gid + "/information", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /**
     * 根据信息ID获取存储的信息数据
     */
    public static void fetchGroupInformationItem(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String iid, IRequestHost iRequestHost) {
        // iid names the stored item in the path.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/users/" + gid + "/information/" + iid, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();

    }

    /**
     * 置顶某条信息
     */
    public static void updateGroupInformation(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String iid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // iid is the only body field of the POST.
        params.put("iid", iid);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/users/" + gid + "/information", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void quitGroup(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        // Leaving and removing members share this URL with the DELETE override. Quitting sends no
        // body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/members?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void removeGroupMembers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String[] targetIds, IRequestHost iRequestHost) {
        Map<String, Object> params = BluedHttpTools.createArrayMap();
        // target_id carries the whole array in the body, unlike quitGroup.
        params.put("target_id", targetIds);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/members?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void dismissGroup(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        // DELETE override on the group path itself, with no body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchGroupMembers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String sort, String page, String size, String filter, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("sort", sort);
        params.put("page", page);
        params.put("size", size);
        // sort, page, size and filter are all put in on every call.
        params.put("filter", filter);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/members", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchGroupsByFilter(Context context, StringHttpResponseHandler stringHttpResponseHandler, String filter, String page, String size, String location, String type, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("filter", filter);
        params.put("page", page);
        params.put("size", size);
        params.put("location", location);
        // All five values are sent, even when empty.
        params.put("type", type);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchGroupUsers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // An empty params map is set on the GET of the group's users.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/users/" + gid, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchNearbyGroups(Context context, StringHttpResponseHandler stringHttpResponseHandler, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // Fixed location filter sorted by distance, with coordinates from the stored location.
        // location and type are sent empty.
        params.put("filter", "location");
        params.put("page", page);
        params.put("size", size);
        params.put("location", "");
        params.put("type", "");
        params.put("sort", "distance");
        params.put("longitude", BluedPreferences.getLongitude());
        params.put("latitude", BluedPreferences.getLatitude());
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void searchGroups(Context context, StringHttpResponseHandler stringHttpResponseHandler, String keywords, String sort, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("keywords", keywords);
        params.put("sort", sort);
        params.put("page", page);
        params.put("size", size);
        // keywords, sort, page and size are passed as they come.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/search", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void reportGroup(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String reason, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("reason", reason);
        // The reason goes in the body, and tid is the group id in the path.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/objectionable/groups/" + tid, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchGroupAdmins(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // An empty params map is set on the admin list GET.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/admins", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void addGroupAdmin(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String tid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // target_id names the member to add as admin.
        params.put("target_id", tid);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/admins", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void removeGroupAdmin(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String tid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("target_id", tid);
        // The same path with the DELETE override and target_id in the body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/admins?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchGroupClassify(Context context, StringHttpResponseHandler stringHttpResponseHandler, String filter, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("filter", filter);
        // return is fixed to "force" next to the caller's filter.
        params.put("return", "force");
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/classify", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void searchGroupMembers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String keywords, String filter, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("keywords", keywords);
        params.put("filter", filter);
        // keywords and filter go through setParams.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/members/search", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchVisitorsCount(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // Nothing is sent when CommonMethod.isNetworkAvailable() is false, and no callback is
        // raised from here in that case.
        if (CommonMethod.isNetworkAvailable()) {
            HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/visitors_count", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
        }
    }

    public static void updateUserSettingSimple(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, Map<String, String> params) {
        // Same as updateUserSetting but with no IRequestHost.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/setting?http_method_override=PUT", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchUserSetting(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // The same network check as fetchVisitorsCount guards this GET.
        if (CommonMethod.isNetworkAvailable()) {
            HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/setting", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
        }
    }

    public static void deletePrivatePhoto(StringHttpResponseHandler stringHttpResponseHandler, String uid, String pid, IRequestHost iRequestHost) {
        // pid is in the path, with the DELETE override and no body.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/photos/private/" + pid + "?http_method_override=DELETE";

        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void cleanPrivatePhotos(StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // A body-less POST to the clean path.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/photos/private/clean";

        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchUserSettingSimple(StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // The same GET as fetchUserSetting without the network check.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/setting", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void updatePrivatePhotoSetting(StringHttpResponseHandler stringHttpResponseHandler, String uid, String isOpenPrivatePhotos, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // is_open_private_photos is the only field sent with the PUT override.
        params.put("is_open_private_photos", isOpenPrivatePhotos);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/setting?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void updatePrivatePhoto(StringHttpResponseHandler stringHttpResponseHandler, String uid, String pid, IRequestHost iRequestHost) {
        // pid is in the path, with the PUT override and no body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/photos/private/" + pid + "?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchPrivatePhotos(StringHttpResponseHandler stringHttpResponseHandler, String uid, int page, int size, IRequestHost iRequestHost) {
        // page and size are ints joined straight into the URL.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/photos/private?page=" + page + "&size=" + size, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchMoreAndroid(StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // A GET of the uid's Android "more" data.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/more/android", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchExploreFeed(Context context, StringHttpResponseHandler stringHttpResponseHandler, String exclude_id, IRequestHost iRequestHost) {
        // Nothing is sent without a network. exclude_id is appended raw, and in debug builds the
        // headers are logged as JSON, with any logging error dropped.
        if (CommonMethod.isNetworkAvailable()) {
            Map<String, String> params = BluedHttpTools.createStringMap();
            String url = BluedHttpUrl.getHttpHost() + "/blued/explore";
            url += "?exclude_id=" + exclude_id;
            Map<String, String> headers = BluedHttpTools.buildHeaders(true);
            if (AppInfo.isDebug()) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(headers);
                    LogUtils.e("user-agent", json);
                } catch (Exception e) {
                }
            }
            HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(headers).setParams(params).execute();
        }
    }

    public static void deleteTicktockComment(Context context, StringHttpResponseHandler stringHttpResponseHandler, String tid, String cid, int is_ads, String aid, IRequestHost iRequestHost) {
        // Does nothing unless both tid and cid are set. cid goes into the body and the ad fields
        // into the query.
        if (!StringDealwith.isEmpty(tid) && !StringDealwith.isEmpty(cid)) {
            Map<String, String> params = BluedHttpTools.createStringMap();
            params.put("cid", cid);
            Map<String, String> lastParams = BluedHttpTools.createStringMap();
            if (is_ads != 0) {
                lastParams.put("is_ads", "" + is_ads);
            }
            if (!StringDealwith.isEmpty(aid)) {
                lastParams.put("aid", aid);
            }

            String url = BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/comments?http_method_override=DELETE";
            HttpManager.post(appendQueryParams(lastParams, url), stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
        }
    }

    public static void fetchFriends(Context context, StringHttpResponseHandler stringHttpResponseHandler, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // Lists the logged-in user's friends, so getLoginUserInfo() must not return null.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/friends", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void searchFriends(Context context, StringHttpResponseHandler stringHttpResponseHandler, String key, IRequestHost iRequestHost) {
        // An empty key sends nothing. Exceptions while building or sending are dropped, as in
        // searchUserByName.
        try {
            if (!StringDealwith.isEmpty(key)) {
                String newname = URLEncoder.encode(key);
                HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/friends/search?keywords=" + newname, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
            }
        } catch (Exception e) {
        }
    }

    /** Visits an ad's show, click or hide tracking address (a plain GET; the answer is not used). */
    public static void postSplashUrl(String url) {
        // An empty URL returns at once. Otherwise the address is fetched with an empty anonymous
        // handler, no host and no headers.
        if (StringDealwith.isEmpty(url)) {
            return;
        }
        HttpManager.get(url, new StringHttpResponseHandler() {
        }, null).execute();
    }

    public static void fetchSplashScreen(Context context, String exclude_id, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/splash?exclude_id=" + exclude_id;
        // The network type is upper-cased. "2G", "3G", "4G" and "WIFI" are sent as they are, and
        // any other type is sent as "UNKNOWN". Example: "wifi" becomes "WIFI".
        String connType = CommonMethod.getNetworkType().toUpperCase();
        if (connType.equalsIgnoreCase("2G") || connType.equalsIgnoreCase("3G") || connType.equalsIgnoreCase("4G") || connType.equalsIgnoreCase("wifi")) {
            url += "&conn_type=" + connType;
        } else {
            url += "&conn_type=" + "unknown".toUpperCase();
        }
        // The stored coordinates are sent under the keys longtitude and latitude.
        url += "&longtitude=" + BluedPreferences.getLongitude() + "&latitude=" + BluedPreferences.getLatitude();
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchExploreTopics(Context context, StringHttpResponseHandler stringHttpResponseHandler) {
        // A fixed hot-topics query with filter=explore.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics/hot?filter=explore", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void searchTopics(StringHttpResponseHandler stringHttpResponseHandler, int page, int size, String q, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", "" + page);
        params.put("size", "" + size);

        // q is URL-encoded here with the one-argument URLEncoder.encode before it is put into
        // params.
        params.put("q", URLEncoder.encode(q));

        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics/search", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }


    public static void fetchViewpoints(Context context, StringHttpResponseHandler stringHttpResponseHandler, String filter, int page, int size, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/viewpoints";
        // An empty filter is replaced by "recommend" before the query is built.
        if (StringDealwith.isEmpty(filter)) {
            filter = "recommend";
        }
        url += "?filter=" + filter + "&page=" + page + "&size=" + size;
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchHotTopicsList(Context context, StringHttpResponseHandler stringHttpResponseHandler, String page, String size, IRequestHost iRequestHost) {
        // filter=list, with page and size joined raw.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics/hot?filter=list&page=" + page + "&size=" + size, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The topic categories: [{id, name}]. */
    public static void getTopicCategorys(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, com.bramevo.android.net.IRequestHost iRequestHost) {
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics/categories", handler, iRequestHost).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The hot topics of one category, as fetchHotTopicsList. */
    public static void fetchCategoryTopics(Context context, StringHttpResponseHandler stringHttpResponseHandler, String categoryId, String page, String size, IRequestHost iRequestHost) {
        // The same list as fetchHotTopicsList, with category added to the query.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics/hot?filter=list&category=" + categoryId + "&page=" + page + "&size=" + size, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchTopics(Context context, StringHttpResponseHandler stringHttpResponseHandler, String topicsName, String topicsId, String filter, String page, String size, IRequestHost iRequestHost) {
        try {
            // A set name is URL-encoded. If encoding throws, the name becomes empty and is then
            // left out. topics_id is added only when set.
            if (!StringDealwith.isEmpty(topicsName)) {
                topicsName = URLEncoder.encode(topicsName);
            }
        } catch (Exception e) {
            topicsName = "";
        }
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("filter", filter);
        params.put("page", page);
        params.put("size", size);
        if (!TextUtils.isEmpty(topicsName)) {
            params.put("name", topicsName);
        }
        if (!TextUtils.isEmpty(topicsId)) {
            params.put("topics_id", topicsId);
        }
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics", stringHttpResponseHandler, iRequestHost).setParams(params).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void updateUserPhoto(Context context, StringHttpResponseHandler stringHttpResponseHandler, String photo, String pid, IRequestHost iRequestHost) {
        // Nothing is sent for an empty photo. The path uses the logged-in user's uid, with the PUT
        // override.
        if (!StringDealwith.isEmpty(photo)) {
            Map<String, String> params = BluedHttpTools.createStringMap();
            params.put("photo", photo);
            params.put("pid", pid);
            HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/photos?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
        }
    }

    public static void updateVipAvatar(Context context, StringHttpResponseHandler stringHttpResponseHandler, String photo, String pid, IRequestHost iRequestHost) {
        // Same guard and body as updateUserPhoto, on the vip_avatar path.
        if (!StringDealwith.isEmpty(photo)) {
            Map<String, String> params = BluedHttpTools.createStringMap();
            params.put("photo", photo);
            params.put("pid", pid);
            HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/vip_avatar?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
        }
    }


    public static void deleteVipAvatar(Context context, StringHttpResponseHandler stringHttpResponseHandler, String pid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("pid", pid);
        // pid names the VIP avatar to remove, with the DELETE override.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/vip_avatar?http_method_override=DELETE", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }


    public static void fetchEmotions(Context context, StringHttpResponseHandler stringHttpResponseHandler, String name) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("name", name);
        // Neither emotions fetch passes an IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/emotions", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchUserEmotions(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // An empty params map is set on the GET of uid's emotions.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/emotions", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void fetchUrl(Context context, StringHttpResponseHandler stringHttpResponseHandler, String url, IRequestHost iRequestHost) {
        // Sends a POST to the caller's full URL with the usual headers and no body.
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchQrCode(Context context, BinaryHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // Binary headers are used because the answer is handled as bytes by a
        // BinaryHttpResponseHandler.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/passport/qrcode", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildBinaryHeaders(true)).execute();
    }

    public static void fetchQrCodeById(Context context, String id, BinaryHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // The id is passed through EncryptTool.encrypt before being placed in the path.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/passport/qrcode/" + EncryptTool.encrypt(id), stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildBinaryHeaders(true)).execute();
    }

    public static void fetchNearbyPlaces(Context context, double lat, double lng, String keyword, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // Calls the Google Places nearby search directly, ranked by distance, with the key read by
        // CommonMethod.getMetaData(context, "GOOGLEPLACE").
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + String.valueOf(lat) + "," + String.valueOf(lng) + "&rankby=distance&sensor=false&key="
                + CommonMethod.getMetaData(context, "GOOGLEPLACE");

        // The keyword is Uri-encoded and added only when non-empty.
        if (!TextUtils.isEmpty(keyword)) {
            url += "&keyword=" + Uri.encode(keyword);
        }
        // The language is "zh-CN" when BlueAppLocal.isChinese() is true and "EN" otherwise.
        if (BlueAppLocal.isChinese()) {
            url += "&language=zh-CN";
        } else {
            url += "&language=EN";
        }
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * 举报上传图片
     */
    public static void uploadReportAttachment(Context context, StringHttpResponseHandler handler, String path) {
        // The picture is uploaded under "pic[]" with upload headers and no IRequestHost.
        HttpManager.upload(BluedHttpUrl.getHttpHost() + "/blued/report/attachments", path, "pic[]", handler).setHeaders(BluedHttpTools.buildUploadHeaders(true)).execute();
    }

    public static void submitReport(Context context, StringHttpResponseHandler stringHttpResponseHandler, String contents, String[] attachments, int ifReportUser, String reportId, String super_report_id, long lid, int reason, IRequestHost iRequestHost) {
        String type = "user";
        // ifReportUser picks the type: 1 user, 2 feed, 4 group, 5 feed_comment, 6 chat. Any other
        // value keeps the default "user".
        switch (ifReportUser) {
            case 1:
                type = "user";
                break;
            case 2:
                type = "feed";
                break;
            case 4:
                type = "group";
                break;
            case 5:
                type = "feed_comment";
                break;
            case 6:
                type = "chat";
                break;
        }

        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("reason", "" + reason);
        params.put("contents", contents);
        params.put("lid", lid);
        // attachments is added only when the array is non-null and non-empty. lid is put in as a
        // long.
        if (attachments != null && attachments.length > 0) {
            params.put("attachments", attachments);
        }

        String urlString = "";
        // Type 5 puts super_report_id before reportId in the path. Example: super id "77" and
        // report id "901" give "/blued/newreport/feed_comment/77/901".
        switch (ifReportUser) {
            case 5:
                urlString = BluedHttpUrl.getHttpHost() + "/blued/newreport/" + type + "/" + super_report_id + "/" + reportId;
                break;
            default:
                urlString = BluedHttpUrl.getHttpHost() + "/blued/newreport/" + type + "/" + reportId;
                break;
        }
        HttpManager.post(urlString, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void reportSparkChat(Context context, StringHttpResponseHandler stringHttpResponseHandler, String reportType, int reason, String room_id, String extra, IRequestHost iRequestHost) {
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("reason", reason);
        params.put("room_id", room_id);

        String attachments = "";
        try {
            // extra is wrapped as the JSON text {"stream": extra}. On JSONException the
            // attachments value stays empty.
            JSONObject obj = new JSONObject();
            obj.put("stream", extra);
            attachments = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("attachments", attachments);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/report/sparkchat/" + reportType, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchSparkChatMasks(BluedUIHttpResponse stringHttpResponseHandler) {
        // A GET with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/sparkchat/masks", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchSparkChatUserInfo(BluedUIHttpResponse stringHttpResponseHandler) {
        // A GET with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/sparkchat/userinfo", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void buyFlashGoods(String target_uid, String room_id, String goods_id, String pay_code, String pay_token, boolean remember_me, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        try {
            // Sent to the pay host. Any exception while building or starting the request is
            // reported through onFailure(null).
            String urlString = BluedHttpUrl.getPayHost() + "/buy/goods/flash";
            Map<String, String> params = BluedHttpTools.createStringMap();
            // 消费ID
            params.put("target_uid", target_uid);
            // 房间ID
            params.put("room_id", room_id);
            // 赠送的物品ID
            params.put("goods_id", goods_id);
            // 支付编号
            params.put("pay_code", pay_code);
            // 支付token
            params.put("pay_token", pay_token);
            // 是否记住选择
            params.put("remember_me", remember_me ? "1" : "0");
            HttpManager.post(urlString, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null);
        }
    }

    public static void fetchFlashGoods(BluedUIHttpResponse stringHttpResponseHandler) {
        // A GET on the pay host with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getPayHost() + "/goods/flash", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchVerify(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // Uses the GET overload without an IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/verify", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void checkAvatar(StringHttpResponseHandler stringHttpResponseHandler, String pid, IRequestHost iRequestHost) {
        // pid is placed in the path before /avatar/check.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + pid + "/avatar/check", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void upgradeGroupMembers(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String members, String is_vip, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("members", members);
        params.put("is_vip", is_vip);
        // A GET that carries members and is_vip through setParams.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/groups/" + gid + "/members/upgrade", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    public static void updateAvatar(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, String pid, String avatar, IRequestHost iRequestHost) {

        Map<String, Object> params = BluedHttpTools.createObjectMap();
        // pid is added only when set. avatar is always sent, with the PUT override.
        if (!StringDealwith.isEmpty(pid)) {
            params.put("pid", pid);
        }
        params.put("avatar", avatar);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/avatar?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void updateGroupInformationByIid(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String iid, String filter, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("iid", iid);
        params.put("filter", filter);
        // iid and filter go in the body of a POST to the group's information path.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/users/" + gid + "/information", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }


    public static void cleanGroupInformation(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // An empty params map is still sent as the body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/users/" + gid + "/information/clean", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /**
     * 跟踪用户注册信息
     */
    public static void recordBiotrack(Context context, StringHttpResponseHandler stringHttpResponseHandler, String json_payload) {
        String url = BluedHttpUrl.getHttpHost() + "/biotrack/record";
        Map<String, String> headers = BluedHttpTools.createStringMap();
        // The payload is sent unchanged as the body field "_". Any encoding it has comes from the
        // caller.
        headers.put("_", json_payload);
        HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(headers)).execute();
    }

    public static void biotrackIa(StringHttpResponseHandler stringHttpResponseHandler, String aValue) {
        String url = BluedHttpUrl.getHttpHost() + "/biotrack/ia";
        Map<String, String> headers = BluedHttpTools.createStringMap();
        // The value is sent under the body field "A".
        headers.put("A", aValue);
        HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(headers)).execute();
    }

    public static void fetchBiotrackConfig(Context context, StringHttpResponseHandler stringHttpResponseHandler) {
        // A GET with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/biotrack/config", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void putGroupInformation(Context context, StringHttpResponseHandler stringHttpResponseHandler, String gid, String iid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // iid is in the path, with the PUT override and an empty body.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/groups/users/" + gid + "/information/" + iid + "?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }


    public static void fetchUserTags(Context context, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A GET of the tag catalogue; getUserTags delegates here.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/tags", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void updateUserLang(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // A body-less PUT override on uid's lang path.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/lang?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchLiveBanner(StringHttpResponseHandler stringHttpResponseHandler, String topic, IRequestHost iRequestHost) {
        // topic is joined raw into the query.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/banner?topic=" + topic, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchLiveOnAirList(StringHttpResponseHandler stringHttpResponseHandler, String page, IRequestHost iRequestHost) {
        // page is joined raw into the URL.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/onairlist?page=" + page, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchLiveCates(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A GET of the live categories.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/cates", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchLiveCateDetail(StringHttpResponseHandler stringHttpResponseHandler, String cate_id, String page, IRequestHost iRequestHost) {
        // cate_id is in the path and page in the query, both raw.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/cates/" + cate_id + "?page=" + page, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchLiveSignin(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A plain GET of /live/signin.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/signin", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchLiveHbStatus(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A plain GET of /live/hb/status.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/hb/status", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchLiveHbStatusIndex(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // The same status path with type=index added.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/hb/status?type=index", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * 抓娃娃
     **/

    public static void fetchWawaCates(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A GET of /wawa/cates.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/wawa/cates", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchWawaCateDetail(StringHttpResponseHandler stringHttpResponseHandler, String cate_id, String page, IRequestHost iRequestHost) {
        // The same pattern as fetchLiveCateDetail, under /wawa.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/wawa/cates/" + cate_id + "?page=" + page, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchLiveStars(Context context, StringHttpResponseHandler stringHttpResponseHandler, String randomInt, String page, IRequestHost iRequestHost) {
        // randomInt is placed in the path as given.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/viewers/" + randomInt + "/stars?page=" + page, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchBuildboxConf(StringHttpResponseHandler stringHttpResponseHandler, String target_uid, String id, IRequestHost iRequestHost) {
        // Sent to the pay host, with target_uid and box_id in the query.
        HttpManager.get(BluedHttpUrl.getPayHost() + "/activity/buildbox/conf?target_uid=" + target_uid + "&box_id=" + id, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void openBuildbox(Context context, StringHttpResponseHandler stringHttpResponseHandler, String box_id, long live_id, IRequestHost iRequestHost) {
        // live_id is the long's decimal text.
        HttpManager.get(BluedHttpUrl.getPayHost() + "/activity/buildbox/open?box_id=" + box_id + "&live_id=" + live_id, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchOnAirCount(Context context, StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // uid is placed in the viewers path.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/viewers/" + uid + "/onair/count", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchLiveShare(StringHttpResponseHandler stringHttpResponseHandler, String lid, IRequestHost iRequestHost) {
        // lid is placed in the onair path.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/onair/" + lid + "/share", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void reportLive(StringHttpResponseHandler stringHttpResponseHandler, String lid, String contents) {
        String url = BluedHttpUrl.getHttpHost() + "/live/onair/" + lid + "/report";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // reason is fixed to "0", and the request passes no IRequestHost.
        params.put("reason", "0");
        params.put("contents", contents);
        HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void applyUser(StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/applied";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // apply is fixed to "1".
        params.put("apply", "1");
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchApplied(StringHttpResponseHandler stringHttpResponseHandler, String uid, IRequestHost iRequestHost) {
        // The same applied path, read by GET.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/applied", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void uploadIdcard(StringHttpResponseHandler stringHttpResponseHandler, String uid, boolean front, String pic, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/idcard";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // front sends "front" and back sends "after", together with the picture.
        if (front) {
            params.put("type", "front");
        } else {
            params.put("type", "after");
        }
        params.put("idcard", pic);
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }


    public static void deleteIdcard(StringHttpResponseHandler stringHttpResponseHandler, String uid, boolean front, String pic, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/idcard?http_method_override=DELETE";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // Same type choice and body as the upload, with the DELETE override.
        if (front) {
            params.put("type", "front");
        } else {
            params.put("type", "after");
        }

        params.put("idcard", pic);
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }


    public static void fetchGoodsAll(StringHttpResponseHandler stringHttpResponseHandler) {
        // A GET on the pay host with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getPayHost() + "/goods/all", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchHongbaoConfig(StringHttpResponseHandler stringHttpResponseHandler) {
        // The config path ends in /android.
        HttpManager.get(BluedHttpUrl.getPayHost() + "/hongbao/config/android", stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void openHongbao(StringHttpResponseHandler stringHttpResponseHandler, String hongbao_id, String live_id) {
        String url = BluedHttpUrl.getPayHost() + "/goods/hongbao/open";
        // hongbao_id and live_id go in the body.
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("hongbao_id", hongbao_id);
        params.put("live_id", live_id);

        HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchHongbaoRecord(StringHttpResponseHandler stringHttpResponseHandler, String hongbao_id, String live_id, String page, String last_record_id) {
        String url = BluedHttpUrl.getPayHost() + "/goods/hongbao/record";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("hongbao_id", hongbao_id);
        params.put("live_id", live_id);
        params.put("page", page);
        // last_record_id is sent with the paging values.
        params.put("last_record_id", last_record_id);

        HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }


    public static void equipGoods(String goods_id, int equip_status, StringHttpResponseHandler stringHttpResponseHandler) {
        String url = BluedHttpUrl.getPayHost() + "/goods/equip";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("goods_id", goods_id);
        // equip_status is sent as text.
        params.put("equip_status", "" + equip_status);

        HttpManager.post(url, stringHttpResponseHandler).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void fetchSums(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A GET of the pay host's /sums/android.
        HttpManager.get(BluedHttpUrl.getPayHost() + "/sums/android", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void setPaymentCode(String paymentCode, Boolean verify, int cz,
                                      StringHttpResponseHandler stringHttpResponseHandler,
                                      IRequestHost iRequestHost) {
        try {
            String url = BluedHttpUrl.getPayHost() + "/paymentcode/" + cz;
            Map<String, String> params = BluedHttpTools.createStringMap();
            // 是否验证支付密码[1: 验证，0: 不验证]
            params.put("verify", verify ? "1" : "0");
            // The pay code is MD5-hashed, and these fields are then encrypted into "_". cz becomes
            // a path segment. Any exception, including a hashing failure, is reported through
            // onFailure(null).
            params.put("code", BluedHttpTools.md5(paymentCode));
            params.put("type", "set");
            Gson gson = new Gson();
            String ae = AesCrypto.encrypt(gson.toJson(params));
            Map<String, String> p = BluedHttpTools.createStringMap();
            p.put("_", ae);
            HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(p)).execute();
        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null);
        }
    }

    public static void fetchPaymentCode(StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        try {
            // Any exception while starting the GET is reported through onFailure(null).
            HttpManager.get(BluedHttpUrl.getPayHost() + "/paymentcode", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null);
        }
    }

    public static void modifyPaymentCode(String paymentCode, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        try {
            String url = BluedHttpUrl.getPayHost() + "/paymentcode";
            Map<String, String> params = BluedHttpTools.createStringMap();
            params.put("type", "modify");
            // type is "modify" and the code is MD5-hashed before encryption. Failures go to
            // onFailure(null).
            params.put("code", BluedHttpTools.md5(paymentCode));

            Gson gson = new Gson();
            String ae = AesCrypto.encrypt(gson.toJson(params));
            Map<String, String> p = BluedHttpTools.createStringMap();
            p.put("_", ae);
            HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(p)).execute();
        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null);
        }
    }


    public static void submitLiveFeedback(String content, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        try {
            String url = BluedHttpUrl.getHttpHost() + "/blued/live/feedback";
            Map<String, String> params = BluedHttpTools.createStringMap();
            params.put("contents", content);
            // contents is the only field. Exceptions go to onFailure(null).
            HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params))
                    .execute();
        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null);
        }
    }

    public static void buyGoods(String target_uid, String live_id, LiveGiftModel model, String discountId, String pay_code, String pay_token, boolean rememberMe, int count, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        try {
            String urlString = BluedHttpUrl.getPayHost() + "/buy/goods";
            Map<String, String> params = BluedHttpTools.createStringMap();
            // 消费ID
            params.put("target_uid", target_uid);
            // 直播ID
            params.put("live_id", live_id);
            // 赠送的物品ID
            params.put("goods_id", model.goods_id);
            // 折扣ID
            params.put("discount_id", discountId);
            // 支付编号
            params.put("pay_code", pay_code);
            // 支付token
            params.put("pay_token", pay_token);
            // 是否记住选择
            params.put("remember_me", rememberMe ? "1" : "0");
            params.put("count", "" + count);
            params.put("contents", model.contents);
            params.put("hit_id", "" + model.hit_id);
            // The three effect fields are added only when the gift has an effectModel. A null
            // model throws inside the try and is reported through onFailure(null).
            if (model.effectModel != null) {
                params.put("effect_id", "" + model.effectModel.effect_id);
                params.put("effect_expire", "" + model.effectModel.expire);
                params.put("effect_beans", "" + model.effectModel.beans);
            }
            HttpManager.post(urlString, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null);
        }
    }

    public static void buyHongbag(StringHttpResponseHandler stringHttpResponseHandler,
                                  LiveRewardConfigModel model, String live_id, String uid,
                                  String pay_code, String pay_token, boolean rememberMe, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getPayHost() + "/buy/goods/hongbao";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // 红包豆子数
        param.put("beans", String.valueOf(model.beans));
        //   红包个数
        param.put("count", String.valueOf(model.count));
        //   红包模式
        param.put("size", model.size);
        //   红包条件
        param.put("condition", model.condition);
        //   主播UID
        param.put("uid", uid);
        //  直播ID
        param.put("live_id", live_id);
        // 直播平台
        param.put("platform", "android");
        // 红包条件ID
        param.put("id", String.valueOf(model.hb_beans_id));
        //   支付编号
        param.put("pay_code", pay_code);
        //   支付token
        param.put("pay_token", pay_token);
        // 是否记住选择[0: 否，1: 是]
        param.put("remember_me", rememberMe ? "1" : "0");
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param)).execute();
    }

    public static void buyWawa(String target_uid, String live_id, String goods_id, String discount_id, String pay_code, String pay_token, boolean rememberMe, int count, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        try {
            String urlString = BluedHttpUrl.getPayHost() + "/buy/goods/wawa";
            Map<String, String> params = BluedHttpTools.createStringMap();
            // 消费ID
            params.put("target_uid", target_uid);
            // 直播ID
            params.put("live_id", live_id);
            // 赠送的物品ID
            params.put("goods_id", goods_id);
            // 折扣ID
            params.put("discount_id", discount_id);
            // 支付编号
            params.put("pay_code", pay_code);
            // 支付token
            params.put("pay_token", pay_token);
            // 是否记住选择
            params.put("remember_me", rememberMe ? "1" : "0");
            //数量
            params.put("count", "" + count);
            HttpManager.post(urlString, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null);
        }
    }


    public static void shareLive(String lid) {
        String url = BluedHttpUrl.getHttpHost() + "/lives/" + lid + "/share";
        // The answer is not handled: the handler argument is null.
        HttpManager.get(url, null).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    public static void fetchStarConsumes(Context context, String uid, long lid, int page, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // uid and lid are in the path and page in the query.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/stars/" + uid + "/consumes/" + lid + "?page=" + page, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The rooms of the live tab tabId (the tab is a filter type), page by page from 1. */
    public static void getLiveList(StringHttpResponseHandler handler, String tabId, String page, IRequestHost host) {
        // A null tab id becomes an empty type, and the value is Uri-encoded.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/filter?type=" + Uri.encode(tabId == null ? "" : tabId) + "&page=" + page, handler, host).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The hot live list, page by page from 1 (page 1 also brings the official and new rooms). */
    public static void getHotLiveList(StringHttpResponseHandler handler, String page, IRequestHost host) {
        // page is joined raw.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/hot?page=" + page, handler, host).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Reports how a live share ended: result 0 shared, 1 failed, 2 cancelled; role host or viewer. */
    public static void postLiveShare(String event, String role, int result, String channel) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("event", event);
        params.put("role", role);
        params.put("result", String.valueOf(result));
        // A null channel is sent as empty. The answer goes to an empty anonymous handler with no
        // host.
        params.put("channel", channel == null ? "" : channel);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/live/share/result", new StringHttpResponseHandler() {
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** The live list's banners of topic (e.g. "new"). */
    public static void getBannerList(com.bramevo.android.net.StringHttpResponseHandler handler, String topic, com.bramevo.android.net.IRequestHost host) {
        // topic is Uri-encoded, and headers are added through addHeader.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/banner?topic=" + Uri.encode(topic), handler, host).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The newest live rooms (latest on air first), page by page from 1. */
    public static void getLiveListNew(com.bramevo.android.net.StringHttpResponseHandler handler, String page, com.bramevo.android.net.IRequestHost host) {
        // page is joined raw on the second HttpManager package.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/new?page=" + page, handler, host).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void getLiveState(com.bramevo.android.net.StringHttpResponseHandler handler, String uid, com.bramevo.android.net.IRequestHost host) {
        // This overload takes the second package's handler type and uses addHeader with
        // buildHeaders(true).
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/users/" + uid + "/state", handler, host).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** How many users uid follows are on air now ({current}). */
    public static void getLiveFollowCount(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String uid, com.bramevo.android.net.IRequestHost host) {
        // Same endpoint as getLiveFollowCurrent, on the second HttpManager package.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/users/" + uid + "/follow/current", handler, host).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The live list tabs ({id, name, type, vcode}). */
    public static void getLiveTabs(StringHttpResponseHandler handler, IRequestHost host) {
        // A GET of the live tabs.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/tabs", handler, host).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** How many users uid follows are on air now ({current}). */
    public static void getLiveFollowCurrent(Context context, StringHttpResponseHandler handler, String uid, IRequestHost host) {
        // Same endpoint as getLiveFollowCount, using setHeaders.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/users/" + uid + "/follow/current", handler, host).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The ranking of the host uid's live lid (who spent most beans in it). */
    public static void getConsumeList(Context context, String uid, long lid, int page, com.bramevo.android.http.BluedUIHttpResponse handler, com.bramevo.android.activity.base.ActivityFragmentActive host) {
        // lid is in the path, so this ranking covers one live.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/stars/" + uid + "/consumes/" + lid + "?page=" + page, handler, host).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The host uid's all-time ranking over all their lives. */
    public static void getAllConsumeList(Context context, String uid, long lid, int page, com.bramevo.android.http.BluedUIHttpResponse handler, com.bramevo.android.activity.base.ActivityFragmentActive host) {
        // lid moves into the query, so the path covers the host's whole ranking.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/stars/" + uid + "/consumes?page=" + page + "&lid=" + lid, handler, host).addHeader(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchStarConsumesByType(Context context, String uid, long lid, String type, int page, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // type is added to the all-lives ranking query.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/stars/" + uid + "/consumes?page=" + page + "&lid=" + lid + "&type=" + type, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    /**
     * 设备信息
     * /biotrack/a
     */
    public static void biotrackDeviceInfo(HttpResponseHandler response) {
        // os is fixed to "0". The device token uses the two-step fallback. The envelope is posted
        // with headers built with false.
        Map<String, String> params = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();

        String dev_id = Methods.getDeviceId();
        if (!TextUtils.isEmpty(dev_id)) {
            postParams.put("dev_id", dev_id);
        }
        if (!TextUtils.isEmpty(BluedPreferences.getDeviceToken(""))) {
            postParams.put("device_token", BluedPreferences.getDeviceToken(""));
        } else if (!TextUtils.isEmpty(BluedPreferences.getPushToken())) {
            postParams.put("device_token", BluedPreferences.getPushToken());
        }
        postParams.put("android_id",
                Settings.System.getString(AppInfo.getAppContext()
                        .getContentResolver(), "android_id"));
        postParams.put("os", "0");
        postParams.put("mac", AppInfo.mac);
        postParams.put("imei", AppInfo.imei);
        postParams.put("channel", AppInfo.channel);
        postParams.put("dev_dna", BluedApplicationLike.getDeviceDNA());
        postParams.put("smid", BluedApplicationLike.getShumeiId());
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            params.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.post(BluedHttpUrl.getHttpHost() + "/biotrack/a", response).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void biotrackEvent(String event, String type) {
        // Same envelope as biotrackDeviceInfo plus event and type. No handler is given, so the
        // answer is not read.
        Map<String, String> params = BluedHttpTools.createStringMap();
        Map<String, Object> postParams = new ArrayMap<>();
        String dev_id = Methods.getDeviceId();
        if (!TextUtils.isEmpty(dev_id)) {
            postParams.put("dev_id", dev_id);
        }
        if (!TextUtils.isEmpty(BluedPreferences.getDeviceToken(""))) {
            postParams.put("device_token", BluedPreferences.getDeviceToken(""));
        } else if (!TextUtils.isEmpty(BluedPreferences.getPushToken())) {
            postParams.put("device_token", BluedPreferences.getPushToken());
        }
        postParams.put("mac", AppInfo.mac);
        postParams.put("imei", AppInfo.imei);
        postParams.put("channel", AppInfo.channel);
        postParams.put("dev_dna", BluedApplicationLike.getDeviceDNA());
        postParams.put("event", event);
        postParams.put("type", type);
        Gson gson = new Gson();

        try {
            String u = gson.toJson(postParams);
            String ae = AesCrypto.encrypt(u);
            params.put("_", ae);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/biotrack/e", null).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void biotrackRegisterEvent(String event) {
        // The type is fixed to "reg".
        biotrackEvent(event, "reg");
    }

    public static void updateTicktockAllowComments(String tid, int allow, BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        // allow_comments is the only body field, sent with the PUT override.
        urlparams.put("allow_comments", "" + allow);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "?http_method_override=PUT", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(urlparams)).execute();
    }

    public static void loadUrlWithConnType(String url) {
        if (!StringDealwith.isEmpty(url)) {
            String tempUrl = url;
            // The placeholder __CONN_TYPE__ is replaced by CommonMethod.getNetworkType() before
            // sending. A URL without it is left as is.
            if (tempUrl.contains("__CONN_TYPE__")) {
                tempUrl = tempUrl.replace("__CONN_TYPE__", CommonMethod.getNetworkType());
            }
            // 已登录且地址属于本站接口主机时带登录头，否则不带
            String trackHost = Uri.parse(tempUrl).getHost();
            String apiHost = Uri.parse(BluedHttpUrl.getHttpHost()).getHost();
            // A URL whose host cannot be parsed gives a null host and takes the second branch.
            // Host names are compared ignoring case.
            if (UserInfo.getInstance().isLogin() && trackHost != null && trackHost.equalsIgnoreCase(apiHost)) {
                HttpManager.get(tempUrl, null).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
            } else {
                HttpManager.get(tempUrl, null).setHeaders(BluedHttpTools.buildHeaders(false)).execute();
            }
        }
    }

    public static void loadUrls(String[] tracks) {
        // A null or empty array does nothing. Each entry is visited in order through
        // loadUrlWithConnType.
        if (tracks != null && tracks.length > 0) {
            for (int i = 0; i < tracks.length; i++) {
                loadUrlWithConnType(tracks[i]);
            }
        }
    }

    public static void fetchUserMedal(String uid, boolean isLive, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/medal";

        // isLive adds is_live=1. Otherwise the URL has no query.
        if (isLive) {
            url += "?is_live=1";
        }
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchUserMedalDefault(String uid, StringHttpResponseHandler stringHttpResponseHandler, IRequestHost iRequestHost) {
        // Delegates with isLive false.
        fetchUserMedal(uid, false, stringHttpResponseHandler, iRequestHost);
    }

    public static void toggleTicktockComment(String tid, String cid, int isDelete, BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        String url = "";
        // isDelete 0 sends the DELETE override. Any other value sends a plain POST to the same
        // comment path.
        if (isDelete == 0) {
            url = BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/comments/" + cid + "?http_method_override=DELETE";
        } else {
            url = BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/comments/" + cid;
        }
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchHotComments(Context context, BluedUIHttpResponse stringHttpResponseHandler, String tid, int page, int size, IRequestHost iRequestHost) {
        Map<String, String> urlparams = BluedHttpTools.createStringMap();
        urlparams.put("page", "" + page);
        // A size of 0 is replaced by 20.
        urlparams.put("size", "" + (size != 0 ? size : 20));
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/comments/hot", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(urlparams).execute();
    }

    public static void fetchViewpointDetail(BluedUIHttpResponse stringHttpResponseHandler, String id, IRequestHost iRequestHost) {
        // A GET of the v2 viewpoint detail.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + id, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchViewpointComments(BluedUIHttpResponse stringHttpResponseHandler, String id, int page, int size, IRequestHost iRequestHost) {
        // The query begins "?&page=", with page and size joined raw.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + id + "/comments?&page=" + page + "&size=" + size, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchViewpointHotComments(BluedUIHttpResponse stringHttpResponseHandler, String id, int page, int size, IRequestHost iRequestHost) {
        // Same form as the comment list, on /comments/hot.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + id + "/comments/hot?&page=" + page + "&size=" + size, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void postViewpointComment(BluedUIHttpResponse stringHttpResponseHandler, String id, ViewPointComment viewPointComment, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + id + "/comments";
        Map<String, String> param = new ArrayMap<>();
        param.put("contents", viewPointComment.contents);
        param.put("is_replied", "" + viewPointComment.is_replied);
        // is_replied 1 sends the replied ids. Any other value sends both ids empty. fid is always
        // sent.
        if (viewPointComment.is_replied == 1) {
            param.put("replied_id", viewPointComment.replied_id);
            param.put("replied_uid", viewPointComment.replied_uid);
        } else {//无回复评论的时候
            param.put("replied_id", "");
            param.put("replied_uid", "");
        }
        param.put("fid", viewPointComment.fid);
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param)).execute();
    }

    public static void likeViewpointComment(BluedUIHttpResponse stringHttpResponseHandler, String id, String cid, int isLike, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + id + "/comments/" + cid + "/liked";
        // isLike 0 adds the DELETE override. Any other value likes the comment.
        if (isLike == 0) {
            url += "?http_method_override=DELETE";
        }

        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void deleteViewpointComment(BluedUIHttpResponse stringHttpResponseHandler, String id, String cid, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + id + "/comments/" + cid + "?http_method_override=DELETE";
        // cid is in the path, with the DELETE override.
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void voteViewpoint(BluedUIHttpResponse stringHttpResponseHandler, String id, String vid, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + id + "/vote/" + vid;
        // vid is in the path of a body-less POST.
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * 关注推荐
     */
    public static void fetchFollowedRecommend(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost, int page, String last) {
        String url = BluedHttpUrl.getHttpHost() + "/live/followed/recommend";
        Map<String, String> param = new ArrayMap<>();
        param.put("page", "" + page);
        // last is turned into text by concatenation, so a null last is sent as "null".
        param.put("last", "" + last);
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }


    public static void hateRecommendLive(String target) {
        String url = BluedHttpUrl.getHttpHost() + "/live/followed/recommend/hate";
        Map<String, String> param = new ArrayMap<>();
        param.put("target", target);
        // This GET has no handler and no host.
        HttpManager.get(url).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    public static void fetchUserExplore(BluedUIHttpResponse stringHttpResponseHandler, int page, String excludeID, IRequestHost iRequestHost) {
        // The path uses the logged-in user's uid. exclude_id is added only when set.
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/explore";
        Map<String, String> param = new ArrayMap<>();
        param.put("page", "" + page);
        if (!StringDealwith.isEmpty(excludeID)) {
            param.put("exclude_id", excludeID);
        }

        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }


    /**
     * 通知列表
     */
    public static void fetchNotifications(BluedUIHttpResponse stringHttpResponseHandler, String filter, int page, int size, IRequestHost iRequestHost) {
        // filter, page and size are sent for the logged-in user's notifications.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/notification";
        Map<String, String> param = new ArrayMap<>();
        param.put("filter", filter);
        param.put("page", "" + page);
        param.put("size", "" + size);

        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setParams(param).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchNotificationCount(BluedUIHttpResponse stringHttpResponseHandler, String filter, String max_id, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/notification/count";
        Map<String, String> param = new ArrayMap<>();
        param.put("filter", filter);
        param.put("max_id", max_id);
        // filter and max_id are appended raw to the URL of a body-less POST.
        HttpManager.post(appendQueryParams(param, url), stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }

    public static void fetchUnreadCount(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        // The same count path, read by GET with no filter.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/notification/count", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void fetchUnreadCountByFilter(BluedUIHttpResponse stringHttpResponseHandler, String filter, IRequestHost iRequestHost) {
        // filter is written raw into the URL of a POST.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/notification/count?filter=" + filter;
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void verifyUrl(BluedUIHttpResponse stringHttpResponseHandler, boolean nameCard, String destination, String verifyName) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/verification";
        Map<String, String> param = new ArrayMap<>();
        param.put("ops", nameCard ? "1" : "0");
        // The url field carries the encoded destination and the destination field carries the
        // encoded verifyName. appendQueryParams adds no encoding of its own.
        try {
            param.put("url", URLEncoder.encode(destination, "UTF-8"));
            param.put("destination", URLEncoder.encode(verifyName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            param.put("url", URLEncoder.encode(destination));
            param.put("destination", URLEncoder.encode(verifyName));
        }
        Uri uri = Uri.parse(destination);
        // domain is the destination's host as parsed by Uri.parse, and is null when it has none.
        param.put("domain", uri.getHost());

        HttpManager.get(appendQueryParams(param, url), stringHttpResponseHandler, null).setHeaders(BluedHttpTools.buildHeaders(true)).execute();

    }


    public static String appendQueryParams(Map<String, String> params, String url) {
        // Adds each entry as key=value, using "?" for the first entry when the URL has none yet
        // and "&" after that. Nothing is encoded, and a null value becomes "null". Example: {a=1,
        // b=2} on "/x" gives "/x?a=1&b=2". Null or empty params return the URL unchanged.
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (url.contains("?")) {
                    url += "&" + entry.getKey() + "=" + entry.getValue();
                } else {
                    url += "?" + entry.getKey() + "=" + entry.getValue();
                }
            }
        }
        return url;
    }

    public static void fetchFloats(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A GET of /blued/floats.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/floats", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * 获得oauth access_token
     */
    public static void fetchOauthAccessToken(HttpResponseHandler response, IRequestHost iRequestHost, String appKey) {
        // Sent to the oauth host with headers built with false. The uid and access token come from
        // UserInfo.
        String url = BluedHttpUrl.getOauthHost() + "/oauth2/access_token";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("uid", UserInfo.getInstance().getLoginUserInfo().getUid());
        params.put("access_token", UserInfo.getInstance().getAccessToken());
        params.put("appkey", appKey);
        HttpManager.post(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /**
     * 获取支付相关参数
     */
    public static void fetchPaySum(HttpResponseHandler response, IRequestHost iRequestHost,
                                   String gid, String appKey, String authKey, String timeStamp, String accessToken) {
        // Without an authKey or a timestamp, the given timestamp is replaced by the current time
        // in whole seconds, for example 5,123 ms giving "5". It goes into the URL as T.
        if (TextUtils.isEmpty(authKey) || TextUtils.isEmpty(timeStamp)) {
            timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        }
        String url = BluedHttpUrl.getOauthHost() + "/pay/android/sum?T=" + timeStamp + "&access_token=" + accessToken;
        // A non-empty authKey selects buildAuthHeaders. Otherwise buildSignedHeaders receives gid,
        // appKey, the token and the timestamp.
        Map<String, String> authHeaders = !TextUtils.isEmpty(authKey) ?
                BluedHttpTools.buildAuthHeaders(authKey) : BluedHttpTools.buildSignedHeaders(gid, appKey, accessToken, timeStamp);

        HttpManager.get(url, response, iRequestHost).setHeaders(authHeaders).execute();
    }

    /**
     * 创建蓝币订单
     */
    public static void createPayOrders(HttpResponseHandler response, IRequestHost iRequestHost,
                                       int goods_id, String gid, String appKey, String authKey, String timeStamp, String accessToken) {
        // Same timestamp rule and header choice as fetchPaySum, with goods_id in the body.
        if (TextUtils.isEmpty(authKey) || TextUtils.isEmpty(timeStamp)) {
            timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        }
        String url = BluedHttpUrl.getOauthHost() + "/pay/android/orders?T=" + timeStamp + "&access_token=" + accessToken;
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("goods_id", String.valueOf(goods_id));
        Map<String, String> authHeaders = !TextUtils.isEmpty(authKey) ?
                BluedHttpTools.buildAuthHeaders(authKey) : BluedHttpTools.buildSignedHeaders(gid, appKey, accessToken, timeStamp);

        HttpManager.post(url, response, iRequestHost).setHeaders(authHeaders).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /**
     * 消费蓝币订单
     */
    public static void consumePayOrder(HttpResponseHandler response, IRequestHost iRequestHost,
                                       String orders_id, String payment, String gid, String appKey, String authKey, String timeStamp, String accessToken, String payment_params) {
        if (TextUtils.isEmpty(authKey) || TextUtils.isEmpty(timeStamp)) {
            timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        }
        String url = BluedHttpUrl.getOauthHost() + "/pay/android/consume?T=" + timeStamp + "&access_token=" + accessToken;
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("orders_id", orders_id);
        // payment is MD5-hashed with EncryptTool and lower-cased. It is left out when empty or
        // when the hash comes back empty. body carries payment_params as given.
        if (!TextUtils.isEmpty(payment)) {
            String paymentMD5 = EncryptTool.md5(payment);
            if (!TextUtils.isEmpty(paymentMD5)) {
                params.put("payment", paymentMD5.toLowerCase());
            }
        }
        params.put("body", payment_params);
        Map<String, String> authHeaders = !TextUtils.isEmpty(authKey) ?
                BluedHttpTools.buildAuthHeaders(authKey) : BluedHttpTools.buildSignedHeaders(gid, appKey, accessToken, timeStamp);

        HttpManager.post(url, response, iRequestHost).setHeaders(authHeaders).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /**
     * 获取Blued娱乐资料
     */
    public static void fetchJoy(StringHttpResponseHandler response, IRequestHost iRequestHost, String uid, String filter) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/joy";
        // filter is added raw and only when set.
        if (!StringDealwith.isEmpty(filter)) {
            url += "?filter=" + filter;
        }

        HttpManager.get(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void deleteNotifications(BluedUIHttpResponse response, IRequestHost iRequestHost, String filter, String max_id) {
        String url = BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/notification?http_method_override=DELETE";
        Map<String, String> param = new ArrayMap<>();
        param.put("filter", filter);
        param.put("max_id", max_id);
        // filter and max_id are appended to a URL that already holds the DELETE override.
        HttpManager.post(appendQueryParams(param, url), response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    // 瀑布流分类列表详情
    public static void fetchWaterfallClassify(StringHttpResponseHandler response, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/waterfall/classify";
        // A GET of the classify list.
        HttpManager.get(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    // 瀑布流内容详情
    public static void fetchWaterfall(StringHttpResponseHandler response, String page, String size, String type, IRequestHost iRequestHost) {
        // type is a path segment, and page and size go through setParams.
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/waterfall/" + type;
        Map<String, String> param = BluedHttpTools.createStringMap();
        param.put("page", page);
        param.put("size", size);
        HttpManager.get(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    // 活跃度排行榜详情
    public static void fetchLiveActiveRank(StringHttpResponseHandler response, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/live/active/rank";
        // A GET of the rank detail.
        HttpManager.get(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    // 活跃度排行榜列表
    public static void fetchLiveActiveRankList(StringHttpResponseHandler response, int page, String lid, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/live/active/rank/list";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // page and lid go through setParams.
        param.put("page", "" + page);
        param.put("lid", lid);
        HttpManager.get(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    // 互动首页详情
    public static void fetchLiveInteractionHome(StringHttpResponseHandler response) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/home";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // An empty params map is set, and no host is passed.
        HttpManager.get(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    // PK好友列表
    public static void fetchPkFriends(StringHttpResponseHandler response, int cursor) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/pk/friends";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // cursor is sent as text.
        param.put("cursor", "" + cursor);
        HttpManager.get(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    // 主播开启关闭PK
    public static void updatePkStatus(BluedUIHttpResponse response, int disabled) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/pk/status";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // disabled is sent as the int's text.
        param.put("disabled", "" + disabled);
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param)).execute();
    }

    // 主播发起邀请
    public static void sendPkInvitation(BluedUIHttpResponse response, String uid) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/pk/invitation";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // uid names the host being invited.
        param.put("uid", uid);
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param)).execute();
    }

    public static void cancelPkInvitation(BluedUIHttpResponse response) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/pk/invitation/cancel";
        // A body-less POST to the cancel path.
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void matchWholePk(BluedUIHttpResponse response) {
        String url = BluedHttpUrl.getHttpHost() + "/live/whole/pk/match";
        // A body-less POST that starts matching.
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    public static void cancelWholePkMatch(BluedUIHttpResponse response) {
        String url = BluedHttpUrl.getHttpHost() + "/live/whole/pk/match/cancel";
        // A body-less POST that cancels matching.
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    // 忽略PK邀请
    public static void ignorePkInvitation(BluedUIHttpResponse response, String uid) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/pk/invitation/ignore";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // uid names the invitation being ignored.
        param.put("uid", uid);
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param)).execute();
    }

    // 主播确认PK
    public static void confirmPkInvitation(BluedUIHttpResponse response, String uid) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/pk/invitation/confirm";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // uid names the invitation being confirmed.
        param.put("uid", uid);
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param)).execute();
    }

    //主播中断PK
    public static void interruptPk(BluedUIHttpResponse response) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/pk/interrupt";

        Map<String, String> param = BluedHttpTools.createStringMap();
        // type is fixed to "0".
        param.put("type", "0");
        HttpManager.post(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(param)).execute();
    }

    //获取情书信息
    public static void fetchLiveLetters(StringHttpResponseHandler response) {
        String url = BluedHttpUrl.getHttpHost() + "/live/interaction/home/letters";
        Map<String, String> param = BluedHttpTools.createStringMap();
        // An empty params map is set on a GET with no host.
        HttpManager.get(url, response).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    //获取捕捉音乐标签
    public static void fetchCatchMusic(StringHttpResponseHandler response, IRequestHost iRquestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/catch/music";
        // A GET of the music tags.
        HttpManager.get(url, response, iRquestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    //捕捉音乐列表
    public static void fetchCatchMusicList(StringHttpResponseHandler response, IRequestHost iRquestHost, int tagId, int page, int size) {
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/catch/music/" + tagId;
        Map<String, String> param = BluedHttpTools.createStringMap();
        // tagId is in the path, and page and size go through setParams.
        param.put("page", "" + page);
        param.put("size", "" + size);
        HttpManager.get(url, response, iRquestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    //捕捉音乐通过关键字搜索
    public static void searchCatchMusic(StringHttpResponseHandler response, IRequestHost iRquestHost, String keyWord) {
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/catch/music/search";
        Map<String, String> param = BluedHttpTools.createStringMap();
        try {
            // An empty keyword is replaced by a fixed placeholder string before UTF-8 URL
            // encoding.
            param.put("q", URLEncoder.encode(StringDealwith.isEmpty(keyWord) ? "------------------" : keyWord, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpManager.get(url, response, iRquestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    public static void searchFriendsPage(StringHttpResponseHandler response, String uid,
                                         String keyword, int page, IRequestHost iRequestHost) {
        // page is in the URL, and keywords goes through setParams.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + uid + "/friends/search?page=" + page;
        Map<String, String> param = BluedHttpTools.createStringMap();
        param.put("keywords", keyword);
        HttpManager.get(url, response, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setParams(param)
                .execute();
    }

    public static void fetchBluedConfig(StringHttpResponseHandler response) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/config";
        // A GET with no IRequestHost.
        HttpManager.get(url, response)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }

    //获取抓奖列表
    public static void fetchWinningRecord(StringHttpResponseHandler response, String lid, IRequestHost iRquestHost) {
        // lid is joined raw into the query.
        String url = BluedHttpUrl.getHttpHost() + "/wawa/winningRecord?lid=" + lid;
        HttpManager.get(url, response, iRquestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }

    //抓取视频列表
    public static void fetchCatchTicktocks(BluedUIHttpResponse response, int page, int size, String filter, IRequestHost iRquestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/catch";
        Map<String, String> param = BluedHttpTools.createStringMap();
        param.put("page", page + "");
        param.put("size", size + "");
        // The filter argument is sent under the name from, and only when set.
        if (!StringDealwith.isEmpty(filter)) {
            param.put("from", filter);
        }

        HttpManager.get(url, response, iRquestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(param).execute();
    }

    //ticktocks 置顶
    public static void stickyPost(BluedUIHttpResponse response, String tid, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/stickypost";
        // A body-less POST on the post's stickypost path.
        HttpManager.post(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    //ticktocks 取消置顶
    public static void unstickyPost(BluedUIHttpResponse response, String tid, IRequestHost iRquestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/ticktocks/" + tid + "/stickypost?http_method_override=DELETE";
        // The same path with the DELETE override.
        HttpManager.post(url, response, iRquestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    /**
     * 创建委托支付订单
     */
    public static void createVipOrder(BluedUIHttpResponse response, int cz, String userName, double money, int isSvip, int month, String target_uid, String activity_id, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getPayHost() + "/pay/android/entrust";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("id", "" + cz);
        params.put("type", "vip_" + userName);
        params.put("money", String.valueOf(money));
        params.put("stage", "prepay");
        // isSvip 2 sends "svip" and anything else sends "vip". type is "vip_" followed by
        // userName. target_uid and activity_id are added only when set.
        params.put("vip_type", isSvip == 2 ? "svip" : "vip");
        params.put("month", "" + month);
        if (!StringDealwith.isEmpty(target_uid)) {
            params.put("target_uid", target_uid);
        }
        if (!StringDealwith.isEmpty(activity_id)) {
            params.put("activity_id", activity_id);
        }

        Gson gson = new Gson();
        try {
            String ae = AesCrypto.encrypt(gson.toJson(params));
            Map<String, String> p = BluedHttpTools.createStringMap();
            p.put("_", ae);
            // Sent encrypted as "_". An encryption failure is reported through onFailure(null).
            HttpManager.post(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(p)).execute();

        } catch (Exception e) {
            response.onFailure(null);
        }
    }

    public static void uploadStatistics(byte[] data) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/statistics";
        // The raw bytes go out with compression turned on, without a handler.
        HttpManager.post(url)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setBytes(data)
                .setCompress(true)
                .execute();
    }

    public static void payFriendsPaid(String id, String target_id,
                                      BluedUIHttpResponse stringHttpResponseHandler,
                                      IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getPayHost() + "/pay/friends/paid";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("id", id);
        params.put("target_uid", target_id);
        Gson gson = new Gson();
        try {
            String ae = AesCrypto.encrypt(gson.toJson(params));
            Map<String, String> p = BluedHttpTools.createStringMap();
            p.put("_", ae);
            HttpManager.post(url, stringHttpResponseHandler)
                    .setHeaders(BluedHttpTools.buildHeaders(true))
                    .setBody(BluedHttpTools.toJson(p))
                    .execute();
        } catch (Exception e) {
            // A failure is reported through onUIFailure(-1, "", "") and never through onFailure.
            stringHttpResponseHandler.onUIFailure(-1, "", "");
        }
    }


    public static void fetchPaidGoods(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        // The path uses the logged-in user's uid.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/paid/goods";
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }

    public static void fetchLiveRecommend(String last_lid, String ai, IRequestHost iRequestHost, BluedUIHttpResponse stringHttpResponseHandler) {
        String url = BluedHttpUrl.getHttpHost() + "/users/live/recommend";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // last_lid and ai_last_uid are each added only when set.
        if (!StringDealwith.isEmpty(last_lid)) {
            params.put("last_lid", last_lid);
        }
        if (!StringDealwith.isEmpty(ai)) {
            params.put("ai_last_uid", ai);
        }
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setParams(params).execute();
    }

    public static void fetchCustomUsers(BluedUIHttpResponse stringHttpResponseHandler, String from, IRequestHost iRequestHost) {
        // from is joined raw.
        String url = BluedHttpUrl.getHttpHost() + "/users/custom?from=" + from;

        HttpManager.get(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();

    }


    public static void saveCustomNearby(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost, List<NearbyModule> list) {
        // A null or empty list sends nothing. Otherwise the cid of each module with is_show 1 is
        // joined with commas, for example shown cids 3 and 7 giving "3,7". If none are shown,
        // custom is still sent, empty.
        if (list != null && list.size() > 0) {
            String cid = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).is_show == 1) {
                    cid += (StringDealwith.isEmpty(cid) ? "" : ",") + list.get(i).cid;
                }
            }

            String url = BluedHttpUrl.getHttpHost() + "/users/custom";
            Map<String, String> params = BluedHttpTools.createStringMap();
            params.put("custom", cid);

            HttpManager.post(url, stringHttpResponseHandler, iRequestHost)
                    .setHeaders(BluedHttpTools.buildHeaders(true))
                    .setBody(BluedHttpTools.toJson(params))
                    .execute();
        }
    }

    //根据地点的直播
    public static void fetchLiveNearby(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost, int page) {
        String url = BluedHttpUrl.getHttpHost() + "/live/nearby";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page + "");
        // Coordinates come from the stored location, with page as text.
        params.put("latitude", BluedPreferences.getLatitude());
        params.put("longitude", BluedPreferences.getLongitude());
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }


    //登录YZ
    public static void yzLogin(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        // A POST to the Yz host with no body.
        HttpManager.post(BluedHttpUrl.getYzHost() + "/yz/login", stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    //直播管理员列表
    public static void fetchChatroomAdmins(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        // A GET of the chatroom admin list.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/chatroom/admin/list", response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }


    // 增加直播管理员
    public static void addChatroomAdmin(BluedUIHttpResponse response, IRequestHost iRequestHost, String lid, String uid) {
        String url = BluedHttpUrl.getHttpHost() + "/live/chatroom/admin/add";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // lid and target_uid go in the body.
        params.put("lid", lid);
        params.put("target_uid", uid);
        HttpManager.post(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    // 移除直播管理员
    public static void removeChatroomAdmin(BluedUIHttpResponse response, IRequestHost iRequestHost, String lid, String uid) {
        String url = BluedHttpUrl.getHttpHost() + "/live/chatroom/admin/remove";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // Same body as adding, on the remove path.
        params.put("lid", lid);
        params.put("target_uid", uid);
        HttpManager.post(url, response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    public static void loadLoggerHome() {
        String url = BluedHttpUrl.getLoggerHost() + "/logger/home";
        // A GET on the logger host with no handler.
        HttpManager.get(url, null)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }


    /**
     * 充值中心中的商品列表
     */
    public static void fetchPayConfigGoods(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost, String type) {
        String url = BluedHttpUrl.getPayHost() + "/pay/config/goods";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // type goes in a JSON body, posted to the pay host.
        params.put("type", type);
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /**
     * 统一下单（支付前下单）
     */
    public static void createUnifiedOrder(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost, String type, int id, String from, String activity_id, String target_uid, String exchange_id) {
        String url = BluedHttpUrl.getPayHost() + "/pay/android/unified";
        Map<String, String> params = BluedHttpTools.createStringMap();
        // id, type and stage "prepay" are always sent, and the four optional fields only when set.
        // Failures go to onFailure(null, -1, "").
        params.put("id", "" + id);
        params.put("type", type);
        params.put("stage", "prepay");
        if (!StringDealwith.isEmpty(target_uid)) {
            params.put("target_uid", target_uid);
        }
        if (!StringDealwith.isEmpty(activity_id)) {
            params.put("activity_id", activity_id);
        }
        if (!StringDealwith.isEmpty(exchange_id)) {
            params.put("exchange_id", exchange_id);
        }
        if (!StringDealwith.isEmpty(from)) {
            params.put("from", from);
        }

        Gson gson = new Gson();
        try {
            String ae = AesCrypto.encrypt(gson.toJson(params));
            Map<String, String> p = BluedHttpTools.createStringMap();
            p.put("_", ae);
            HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(p)).execute();

        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null, -1, "");
        }

    }


    public static void verifyUnifiedOrder(BluedUIHttpResponse stringHttpResponseHandler,
                                          IRequestHost iRequestHost, String type, String prepayid_result) {
        String url = BluedHttpUrl.getPayHost() + "/pay/android/unified";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("stage", "verify");

        // "alipay" sends result and "weixin" sends prepayid. Any other type sends only stage and
        // type.
        if ("alipay".equals(type)) {
            params.put("result", prepayid_result);
        } else if ("weixin".equals(type)) {
            params.put("prepayid", prepayid_result);
        }
        params.put("type", type);

        Gson gson = new Gson();
        try {
            String ae = AesCrypto.encrypt(gson.toJson(params));
            Map<String, String> p = BluedHttpTools.createStringMap();
            p.put("_", ae);
            HttpManager.post(url, stringHttpResponseHandler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(p)).execute();

        } catch (Exception e) {
            stringHttpResponseHandler.onFailure(null, -1, "");
        }

    }

    public static void fetchFaceplusConfig(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/faceplus/config";
        // A GET of the faceplus config.
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }

    public static void fetchFaceplusFaceToken(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=faceplus_face";
        // The same token endpoint as other uploads, with action=faceplus_face.
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }

    public static void fetchFaceplusOcidcardToken(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/qiniu?filter=token&action=faceplus_ocidcard";
        // action=faceplus_ocidcard.
        HttpManager.get(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .execute();
    }

    public static void submitFaceplusOcidcard(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost, String images) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/faceplus/ocidcard";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("images", images);
        // uid is read from the login info's field directly.
        params.put("uid", UserInfo.getInstance().getLoginUserInfo().uid);//上传人uid
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setBody(BluedHttpTools.toJson(params))
                .execute();
    }

    public static void submitFaceplusBaidu(BluedUIHttpResponse stringHttpResponseHandler, IRequestHost iRequestHost, String images) {
        String url = BluedHttpUrl.getHttpHost() + "/blued/faceplus/baidu";
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("images", images);
        // Same body as the ocidcard call, posted to /baidu.
        params.put("uid", UserInfo.getInstance().getLoginUserInfo().uid);//上传人uid
        HttpManager.post(url, stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setBody(BluedHttpTools.toJson(params))
                .execute();
    }


    /**
     * Uploads the collected behaviour data: payload is the gzipped, Base64, URL-encoded JSON that
     * DataCollectUtil builds; it goes as the form field "data".
     */
    public static void recommendFilter(Context context, BluedUIHttpResponse response, String payload) {
        String url = BluedHttpUrl.getLoggerHost() + "/blued/collect";
        try {
            // The body is "data=" followed by payload, as UTF-8 form bytes. Nothing is encoded
            // here. The response object is passed as both the handler and the host argument.
            org.apache.http.entity.ByteArrayEntity body = new org.apache.http.entity.ByteArrayEntity(("data=" + payload).getBytes("UTF-8"));
            body.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
            HttpManager.post(url, response, response).setHeaders(BluedHttpTools.buildHeaders(true)).setEntity(body).execute();
        } catch (UnsupportedEncodingException e) {
            response.onUIFailure(-1, "", "");
        }
    }

    /** The data-collection settings (launch, threshold, sub switches). */
    public static void fetchCollectConfig(BluedUIHttpResponse response) {
        // Headers built with false. response is passed as both handler and host.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/collect/config", response, response).setHeaders(BluedHttpTools.buildHeaders(false)).execute();
    }

    /** Posts a performance (APM) record, as JSON, to the log host; nobody waits for the answer. */
    public static void recommendPage(byte[] json) {
        // The bytes go to the logger host's apm path without a handler.
        HttpManager.post(BluedHttpUrl.getLoggerHost() + "/blued/apm").setHeaders(BluedHttpTools.buildHeaders(true)).setBytes(json).execute();
    }

    // ---- flash video chat ----

    /** The stickers offered in flash chat. */
    public static void getFlashStickers(BluedUIHttpResponse response) {
        // A GET with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/flash/stickers", response).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Flash chat's terms: free seconds, price, tips. */
    public static void getFlashInfo(BluedUIHttpResponse response) {
        // A GET with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/flash/info", response).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The gifts that can be sent in flash chat. */
    public static void getFlashGiftList(BluedUIHttpResponse response) {
        // A GET with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/flash/gifts", response).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The user's bean balance. */
    public static void getPayRemaining(StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // Sent to the main host's /pay/remaining, not the pay host.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/pay/remaining", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * Pays for gift goodsId sent to uid (payId: the gift), with either the stored pay token or the
     * MD5 of the pay password.
     */
    public static void recommendPage(String payId, String uid, String goodsId, String password, String payToken,
                                     boolean forgetPW, StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("gift_id", payId);
        params.put("target_uid", uid);
        params.put("goods_id", goodsId);
        params.put("pay_code", password);
        params.put("pay_token", payToken);
        // remember_me is 1 when forgetPW is true. pay_code is sent as given, so any hashing is
        // done by the caller.
        params.put("remember_me", forgetPW ? 1 : 0);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/flash/pay", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /** Sets the six-digit pay password (type 1: for gifts). */
    public static void setPayPassword(String code, boolean forgetPW, int type, StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("code", code);
        params.put("type", type);
        // code, type and remember_me go in a JSON body, with code sent as given.
        params.put("remember_me", forgetPW ? 1 : 0);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/pay/password", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    // ---- claw game ----

    /** The claw game tabs (machine categories). */
    public static void getClawGameTabs(StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // A GET of the claw tabs.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/claw/tabs", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** One page of the claw machines of category cate; extra holds hasmore, the ads and the top text. */
    public static void getClawGameList(StringHttpResponseHandler handler, String cate, String page, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("cate", cate);
        params.put("page", page);
        // cate and page go through setParams.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/claw/list", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** The wins on machine (session) sessionId, newest first. */
    public static void getClawGameHistory(StringHttpResponseHandler handler, String sessionId, IRequestHost iRequestHost) {
        // sessionId is in the path.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/claw/" + sessionId + "/history", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Reports ad impressions or clicks: each address is visited once; nobody waits for the answers. */
    public static void recommendPage(String[] urls) {
        // A null array returns. Null or empty entries are skipped. Each address gets a GET with no
        // headers and no handler.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null && url.length() > 0) {
                HttpManager.get(url).execute();
            }
        }
    }

    /** Pays count gifts giftId (price beans each) for one round on claw machine sessionId. */
    public static void payClawGame(StringHttpResponseHandler handler, String sessionId, String giftId, float price, int count, String remark) {
        Map<String, Object> params = BluedHttpTools.createObjectMap();
        params.put("gift_id", giftId);
        params.put("price", price);
        params.put("count", count);
        params.put("remark", remark);
        // The body carries price and count from the arguments. The request passes a null host.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/claw/" + sessionId + "/pay", handler, null).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /** GET /users/{me}/friends?page=&size= : the signed-in user's friends (both follow each other). */
    public static void getFriendList(Context context, StringHttpResponseHandler handler, String page, String size, IRequestHost iRequestHost) {
        // The uid comes from the login info, so getLoginUserInfo() must not return null.
        String uid = com.rallerel.blued.user.UserInfo.getInstance().getLoginUserInfo().getUid();
        getUserList(handler, uid, "friends", page, size, iRequestHost);
    }

    /** GET /users/{uid}/follows?page=&size= : whom the user follows. */
    public static void getFollowingList(Context context, StringHttpResponseHandler handler, String uid, String page, String size, IRequestHost iRequestHost) {
        // list "follows".
        getUserList(handler, uid, "follows", page, size, iRequestHost);
    }

    /** GET /users/{uid}/fans?page=&size= : who follows the user. */
    public static void getFollowerList(Context context, StringHttpResponseHandler handler, String uid, String page, String size, IRequestHost iRequestHost) {
        // list "fans".
        getUserList(handler, uid, "fans", page, size, iRequestHost);
    }

    private static void getUserList(StringHttpResponseHandler handler, String uid, String list, String page, String size, IRequestHost iRequestHost) {
        // Shared by the three list calls. list is a path segment, so uid "42" with "fans" gives
        // /users/42/fans. The headers are BluedConfig.authHeaders().
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/" + list, handler, iRequestHost)
                .setHeaders(com.rallerel.blued.user.BluedConfig.authHeaders()).setParams(params).execute();
    }

    /**
     * POST /pay/vip/ask item_id, target_uid : asks the user to buy the signed-in user the VIP item;
     * [{exchange_id, extra{info_1, info_2, link}}] for the chat message that carries the request.
     */
    public static void askForVip(String itemId, String targetUid, StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("item_id", itemId);
        params.put("target_uid", targetUid);
        // A POST to the pay host whose fields go through setParams rather than a JSON body.
        HttpManager.post(BluedHttpUrl.getPayHost() + "/pay/vip/ask", handler, iRequestHost)
                .setHeaders(com.rallerel.blued.user.BluedConfig.authHeaders()).setParams(params).execute();
    }

    /** Reports that the discovery shop page was shown; nobody waits for the answer. */
    public static void recommendPage() {
        // No handler, with BluedConfig.authHeaders().
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/discovery/ebiz/visit").setHeaders(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }

    // profile page (UserinfoPresenter)

    private static String enc(String s) {
        // UTF-8 URL encoding with null treated as empty. A space becomes "+" and "/" becomes
        // "%2F", so "a b/c" becomes "a+b%2Fc".
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** GET /users/{uid}/basic?from=&is_living=&is_vip_page= : [{UserInfoEntity}], the whole profile. */
    public static void getUserInfo(Context context, StringHttpResponseHandler handler, String uid, String from,
                                   boolean isLiving, int isVipPage, IRequestHost iRequestHost) {
        // Every text value passes through enc. isLiving is sent as 1 or 0, unlike fetchUserDetail,
        // which sends true or false.
        String url = BluedHttpUrl.getHttpHost() + "/users/" + enc(uid) + "/basic?from=" + enc(from)
                + "&is_living=" + (isLiving ? 1 : 0) + "&is_vip_page=" + isVipPage;
        HttpManager.get(url, handler, iRequestHost).setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** GET /users/basic?name= : the profile of the user with that name. */
    public static void getUserInfoByName(Context context, StringHttpResponseHandler handler, String name, IRequestHost iRequestHost) {
        // The name passes through enc.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/basic?name=" + enc(name), handler, iRequestHost)
                .setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** GET /users/{uid}/feeds/list?page=&size=&type= : the user's feeds, newest first; extra.hasmore. */
    public static void getUserFeeds(Context context, StringHttpResponseHandler handler, String uid, String page, String size,
                                    String type, IRequestHost iRequestHost) {
        // All four values pass through enc.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + enc(uid) + "/feeds/list?page=" + enc(page) + "&size="
                + enc(size) + "&type=" + enc(type), handler, iRequestHost).setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** GET /users/{uid}/albums?type=&page=&size= : [{AlbumDataForJsonParse}], extra.hasmore. */
    public static void getUserAlbum(Context context, StringHttpResponseHandler handler, String uid, String type, String page,
                                    String size, IRequestHost iRequestHost) {
        // All values pass through enc.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + enc(uid) + "/albums?type=" + enc(type) + "&page=" + enc(page)
                + "&size=" + enc(size), handler, iRequestHost).setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** POST /users/{me}/note target=&note= : my note for the user (empty removes it). */
    public static void modifyNote(Context context, StringHttpResponseHandler handler, String uid, String note, String targetUid,
                                  IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("target", targetUid);
        // A null note is sent as an empty note, and target carries the other user.
        params.put("note", note == null ? "" : note);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + enc(uid) + "/note", handler, iRequestHost)
                .setHeaders(BluedConfig.authHeaders()).setParams(params).execute();
    }

    /** POST /users/{me}/authed/{uid} : lets the user see my private photos. */
    public static void addToAuthedUserList(StringHttpResponseHandler handler, String uid, String targetUid, IRequestHost iRequestHost) {
        // Both ids pass through enc.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + enc(uid) + "/authed/" + enc(targetUid), handler, iRequestHost)
                .setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** POST /users/{me}/authed/{uid}?http_method_override=DELETE : takes that right back. */
    public static void deleteAuthedUser(StringHttpResponseHandler handler, String uid, String targetUid, IRequestHost iRequestHost) {
        // Same path with the DELETE override.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + enc(uid) + "/authed/" + enc(targetUid)
                + "?http_method_override=DELETE", handler, iRequestHost).setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** GET /users/{uid}/avatar/file : the avatar picture's bytes. */
    public static void downloadUserBitmap(Context context, String uid, BinaryHttpResponseHandler handler, IRequestHost iRequestHost) {
        // A BinaryHttpResponseHandler receives the bytes, using auth headers.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + enc(uid) + "/avatar/file", handler, iRequestHost)
                .setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** GET /users/{me}/avatar/token : [{key, token}] for uploading a new avatar to the picture store. */
    public static void getAvatarUploadInfo(Context context, StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // The path uses the logged-in user's uid passed through enc.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + enc(UserInfo.getInstance().getLoginUserInfo().getUid())
                + "/avatar/token", handler, iRequestHost).setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** GET /live/users/{uid}/state : [{is_permission, allow_applied}]. */
    public static void getLiveState(StringHttpResponseHandler handler, String uid, IRequestHost iRequestHost) {
        // Differs from the other getLiveState by parameter types. The uid passes through enc and
        // the headers are BluedConfig.authHeaders().
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/users/" + enc(uid) + "/state", handler, iRequestHost)
                .setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** Reports an activity banner's tracking url (shown / clicked); the answer is ignored. */
    public static void visitUrl(String url) {
        // Delegates straight to FindHttpUtils.visitUrl.
        FindHttpUtils.visitUrl(url);
    }

    /* ---------------- Session and start-up requests of the newer framework ---------------- */

    /** POST /users/logout: ends the session on the server (its token stops working). */
    public static void logout(StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // A body-less POST.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/logout", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * POST /passport/login: signs in with a stored account (type "email" or "mobile"); the answer's
     * data[0]._ is the AES-encrypted login result.
     */
    public static void login(StringHttpResponseHandler handler, String accountType, String account, String password, IRequestHost iRequestHost, String captchaToken, String captchaCode) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // A null accountType becomes empty. The fields go through BluedHttpTools.buildEntity, not
        // JSON, and the headers are built with false.
        params.put("type", accountType == null ? "" : accountType);
        params.put("account", account);
        params.put("password", password);
        params.put("captcha_token", captchaToken);
        params.put("captcha", captchaCode);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/login", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setEntity(BluedHttpTools.buildEntity(params)).execute();
    }

    /** POST /passport/login/third: signs in with a third-party account (its token and user id). */
    public static void thirdPartyLogin(StringHttpResponseHandler handler, String accessToken, String userId, IRequestHost iRequestHost, String threeType) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("access_token", accessToken);
        params.put("user_id", userId);
        params.put("three_type", threeType);
        // Same entity form and headers as login.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/passport/login/third", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(false)).setEntity(BluedHttpTools.buildEntity(params)).execute();
    }

    /** POST /blued/activation: reports this install once (device id and channel). */
    public static void recommendPage(HttpResponseHandler handler) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // device_id is the safe device id and channel comes from
        // com.bramevo.android.utils.AppInfo. Headers are built with false and no host is passed.
        params.put("device_id", com.rallerel.blued.utils.Methods.getSafeDeviceId());
        params.put("channel", com.bramevo.android.utils.AppInfo.channel);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/activation", handler).setHeaders(BluedHttpTools.buildHeaders(false)).setEntity(BluedHttpTools.buildEntity(params)).execute();
    }

    /** GET /blued/welcome/ad: the welcome-screen ad to show at the next start. */
    public static void getWelcomeAD(StringHttpResponseHandler handler) {
        // A GET with no IRequestHost.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/blued/welcome/ad", handler).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /* ---------------- Live recommendation rows ---------------- */

    /** POST /live/log event=&target_uid= : a live statistics event about a user; the answer is ignored. */
    public static void postLiveLogViaServiceWithTargetUid(String event, String targetUid) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("event", event);
        // A null targetUid becomes empty. The answer goes to an empty anonymous handler.
        params.put("target_uid", targetUid == null ? "" : targetUid);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/live/log", new StringHttpResponseHandler() {
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** POST /users/{me}/recommend/closed target_uid=&type= : the user is not recommended to me again (type: which row). */
    public static void closeRecommendUser(String targetUid, int fromType) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // A null targetUid becomes empty. The path uses the logged-in user's uid, and the answer
        // goes to an empty handler.
        params.put("target_uid", targetUid == null ? "" : targetUid);
        params.put("type", String.valueOf(fromType));
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/recommend/closed",
                new StringHttpResponseHandler() {
                }, null).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /* Settings, people, group invites */

    /** The users uid looked at, newest visit first (the group invite picker's visit list). */
    public static void getMyVisitedList(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String uid, String page, String size, com.bramevo.android.net.IRequestHost iRequestHost) {
        // page and size are joined raw, with auth headers from BluedConfig.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/visited?page=" + page + "&size=" + size, handler, iRequestHost).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** The users near filter's point, nearest first, from filter.start, filter.limit of them; excludeUids (comma separated) left out. */
    public static void findUserList(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, FilterEntity filter, String excludeUids, com.bramevo.android.net.IRequestHost iRequestHost) {
        // Every value is Uri-encoded, and only tagsid is guarded against null. No other filters
        // are sent, unlike fetchNearbyUsers.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users?sort_by=" + Uri.encode(filter.sort_by) + "&latitude=" + Uri.encode(filter.latitude) + "&longitude=" + Uri.encode(filter.longitude) + "&start=" + Uri.encode(filter.start) + "&limit=" + Uri.encode(filter.limit) + "&exclude=" + Uri.encode(excludeUids) + "&tags=" + Uri.encode(filter.tagsid == null ? "" : filter.tagsid), handler, iRequestHost).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** The profile tag catalogue ([{type, love_type, i_want}]), each tag checked when the signed-in user picked it. */
    public static void getUserTags(Context context, StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // Delegates to fetchUserTags.
        fetchUserTags(context, handler, iRequestHost);
    }

    /** Replaces uid's profile tags with params' "tags" (comma-joined ids); the answer is the updated user. */
    public static void setUserTags(Context context, StringHttpResponseHandler handler, String uid, Map<String, String> params, IRequestHost iRequestHost) {
        // The caller's map becomes the JSON body of a POST with the PUT override.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/tags?http_method_override=PUT", handler, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(BluedHttpTools.toJson(params)).execute();
    }

    /** Uploads a picture for a report (POST /blued/report/attachments, the file as pic[]); answers [{url}]. */
    public static void upLoadReportPic(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String path) {
        // Upload on the second HttpManager package with auth headers from BluedConfig.
        com.bramevo.android.net.HttpManager.upload(BluedHttpUrl.getHttpHost() + "/blued/report/attachments", path, "pic[]", handler).addHeader(BluedConfig.authHeaders()).execute();
    }

    /**
     * Reports a user or a post: POST /blued/report (form) reason, attachments (the uploaded
     * pictures' urls, comma-joined), target_type, target_id, source, report_type.
     */
    public static void reportObjectionable(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String reason,
                                           String[] urls, int targetType, String targetId, int source, int reportType,
                                           com.bramevo.android.net.IRequestHost iRequestHost) {
        StringBuilder attachments = new StringBuilder();
        // Null entries are skipped, so {"a", null, "b"} gives "a,b". A null array gives an empty
        // attachments value.
        if (urls != null) {
            for (String url : urls) {
                if (url != null) {
                    attachments.append(attachments.length() == 0 ? "" : ",").append(url);
                }
            }
        }
        Map<String, String> params = BluedHttpTools.createStringMap();
        // Null reason and null targetId become empty. The fields go through addRequestParams.
        params.put("reason", reason == null ? "" : reason);
        params.put("attachments", attachments.toString());
        params.put("target_type", String.valueOf(targetType));
        params.put("target_id", targetId == null ? "" : targetId);
        params.put("source", String.valueOf(source));
        params.put("report_type", String.valueOf(reportType));
        com.bramevo.android.net.HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/report", handler, iRequestHost).addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** Asks for uid's video verification with the recorded video's url. */
    public static void postVerifyVideo(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String uid, String videoUrl, com.bramevo.android.net.IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // The video URL goes through addRequestParams.
        params.put("video", videoUrl);
        com.bramevo.android.net.HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/verify/video", handler, iRequestHost).addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** One page of the users who follow uid. */
    public static void getFollowedUsers(Context context, BluedUIHttpResponse handler, String uid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // The paging pair goes to uid's /fans, with auth headers from BluedConfig.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/fans", handler, iRequestHost).setHeaders(BluedConfig.authHeaders()).setParams(params).execute();
    }

    public static void removeUserFromBlacklist(Context context, StringHttpResponseHandler handler, String uid, String target, IRequestHost iRequestHost) {
        // Delegates to removeFromBlacklist.
        removeFromBlacklist(context, handler, uid, target, iRequestHost);
    }

    /** The groups uid created, manages and joined: [{created:[...], admin:[...], joined:[...]}]. */
    public static void getMyAllGroupLists(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String uid, com.bramevo.android.net.IRequestHost iRequestHost) {
        // A GET of uid's groups.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/groups", handler, iRequestHost).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** Whether uid may create a group: [{able, reason:{days:{able, reason}, num:{able, reason:[count, left]}}}]. */
    public static void checkGroupPermission(Context context, com.bramevo.android.net.StringHttpResponseHandler handler, String uid, com.bramevo.android.net.IRequestHost iRequestHost) {
        // A GET of uid's group permission.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/groups/permission", handler, iRequestHost).addHeader(BluedConfig.authHeaders()).execute();
    }

    // ---- recommended users ----

    /** One page of the users recommended to uid for following (type 1: the recommend list). */
    public static void recommendPage(int type, Context context, BluedUIHttpResponse response, String uid, String page, String size, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // type, uid, page and size go through setParams.
        params.put("type", String.valueOf(type));
        params.put("uid", uid);
        params.put("page", page);
        params.put("size", size);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/recommend", response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** One page of the users who liked feed tid (an ad's feed also names its ad aid). */
    public static void getFeedLikeUsers(Context context, BluedUIHttpResponse response, String tid, String page, String size, int isAd, String aid, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("page", page);
        params.put("size", size);
        // aid is added only when isAd equals 1.
        if (isAd == 1) {
            params.put("aid", aid);
        }
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/feeds/" + tid + "/likes", response, iRequestHost).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** GET /users/{uid}/more : [{MorePageInfo}] my "more" page (counts, beans, rows to show). */
    public static void getMorePageInfo(Context context, com.bramevo.android.net.HttpResponseHandler<?> handler, String uid,
                                       com.bramevo.android.net.IRequestHost requestHost) {
        // The handler type is the second package's generic HttpResponseHandler.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/more", handler, requestHost)
                .addHeader(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }

    /* ---------------- nearby people page ---------------- */

    /** The shortcut entrances and banner of the nearby page: GET /users/{uid}/joy?filter=. */
    public static void getJoyEntries(StringHttpResponseHandler response, IRequestHost iRequestHost, String uid, String filter) {
        // Delegates to fetchJoy.
        fetchJoy(response, iRequestHost, uid, filter);
    }

    /** VIP memberships others gave me that I have not been shown yet: GET /users/{uid}/vip/gifts. */
    public static void getVipGift(StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // The path uses the logged-in user's uid.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/vip/gifts", handler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** The float advert of the nearby page: GET /users/{uid}/adverts/float. */
    public static void getAdvertFloat(StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // Same login requirement as getVipGift.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid() + "/adverts/float", handler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Visits an ad's tracking addresses (shown, clicked, hidden). */
    public static void sendTrackUrls(String[] urls) {
        // Delegates to loadUrls.
        loadUrls(urls);
    }

    public static String appendParams(Map<String, String> params, String url) {
        // Delegates to appendQueryParams.
        return appendQueryParams(params, url);
    }

    /* ---------------- The live home's feedback and feed reports ---------------- */

    /** POST /blued/feedback with the text written on the live home's feedback page. */
    public static void sendFeedback(String contents, StringHttpResponseHandler handler, IRequestHost iRequestHost) {
        // Passes null for the context, which the four-argument sendFeedback does not read.
        sendFeedback(null, handler, contents, iRequestHost);
    }

    /** POST /feeds/{id}/report reason= : reports a feed. */
    public static void reportFeed(Context context, StringHttpResponseHandler handler, String feedId, String reason, IRequestHost iRequestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        // reason goes in a JSON body, and the feed id passes through enc.
        params.put("reason", reason);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/feeds/" + enc(feedId) + "/report", handler, iRequestHost)
                .setHeaders(BluedConfig.authHeaders()).setBody(BluedHttpTools.toJson(params)).execute();
    }
}
