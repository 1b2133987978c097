/*
 * Holds static helpers for session handling, location, camera capture and rich text. logout tears
 * down the session (server push unbind, stored user, services, preferences) and brings up
 * FirstActivity. autoLogin replays the stored credentials by login type, and both login error
 * handlers call logout when a 403 reply carries certain server codes. setTextWithAtLinks chains
 * applyEmotions, RegExpUtilsHelper.parseText, linkifyMentionsWithListener and linkifyUrls; each
 * step returns its input unchanged when nothing matches, and otherwise a SpannableStringBuilder
 * carrying ClickableSpans. Apart from the log tag the class keeps no state of its own: it reads
 * WelcomeFragmentNew.isShowing, sets FirstActivity.startFromBackground and calls shared
 * singletons.
 */
package com.rallerel.blued.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.AesCrypto;
import com.bramevo.android.similarity.utils.EncryptTool;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.app.BluedApplicationLike;
import com.rallerel.blued.control.LocationHelperNew;
import com.rallerel.blued.customview.LinkMovementClickMethod;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.push.PushManager;
import com.rallerel.blued.service.AutoStartService;
import com.rallerel.blued.ui.feed.manager.FeedSendManager;
import com.rallerel.blued.ui.find.manager.FlashZegoApiManager;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.login_register.LoginRegisterTools;
import com.rallerel.blued.ui.login_register.model.BluedLoginResult;
import com.rallerel.blued.ui.login_register.model.ThreeAccount;
import com.rallerel.blued.ui.msg.customview.Emotion;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.ui.welcome.FirstActivity;
import com.rallerel.blued.ui.welcome.WelcomeFragmentNew;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.version.update.UpdateService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.youzan.androidsdk.YouzanSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static, so callers use the class name directly.
 */
public class BluedCommonUtils {
    /**
     * Prefix of the debug tags written by the two login handlers, which append their own suffix to
     * it.
     */
    private static String logTag = "BluedCommonUtils";

    /**
     * Ends the session and returns the app to its start screen. Callers include the login error
     * handlers below, which pass a message built from a string resource, sometimes with the server
     * error code appended.
     */
    public static void logout(String reason) {
        YouzanSDK.userLogout(AppInfo.getAppContext());
        unbindPush();
        UserInfo.getInstance().logout();
        AutoStartService.stop(AppInfo.getAppContext());
        // Both branches write the reason, so a null or empty reason stores "" and any earlier
        // reason is overwritten.
        if (!StringDealwith.isEmpty(reason)) {
            BluedPreferences.setLogoutReason(reason);
        } else {
            BluedPreferences.setLogoutReason("");
        }
        EmotionManager.clear();
        MiPushClient.unsetAlias(AppInfo.getAppContext(), Methods.getPushAlias(), null);
        // Only set, never cleared, in this class, and it is raised before FirstActivity.start is
        // issued.
        if (!BluedApplicationLike.isAppOnForeground()) {
            FirstActivity.startFromBackground = true;
        }
        FirstActivity.start(AppInfo.getAppContext());
        LiveFloatManager.getInstance().closeFloatWindow();
        FlashZegoApiManager.getInstance().release();
        BluedPreferences.onLogout();
    }

    private static void unbindPush() {
        // Local push unregistration runs only when the server answers success; a failure reaches
        // the empty handleError, so unregisterPush is not called in that case.
        CommonHttpUtils.logout(new StringHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                handleError(error, statusCode, (String) content);
            }

            @Override
            public void onSuccess(Object content) {
                handleSuccess((String) content);
            }

            public void handleSuccess(String response) {
                PushManager.getInstance().unregisterPush();
            }

            public void handleError(Throwable error, int statusCode, String response) {
            }
        }, null);
    }

    /**
     * When checkPermission is true and the welcome screen is not showing, the location permission
     * is requested first. A grant runs the three-argument startLocation, and a denial only calls
     * onLocationError on a non-null listener. In every other case the start is posted to the UI
     * handler, so it runs on the main thread after the current message, even when the caller is
     * already on that thread.
     */
    public static void startLocation(final boolean forceRefresh, final LocationHelperNew.LocationFinishListener locationFinishListener, final int requestType, boolean checkPermission) {
        if (checkPermission && !WelcomeFragmentNew.isShowing) {
            // The event is logged only when fine location is not yet held, but the request below
            // is made either way.
            if (!PermissionHelper.checkPermissions("android.permission.ACCESS_FINE_LOCATION")) {
                InstantLog.logEvent("authority_require", 2);
            }
            PermissionHelper.requestLocation(AppInfo.getAppContext(), new PermissionHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    BluedCommonUtils.startLocation(forceRefresh, locationFinishListener, requestType);
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    if (locationFinishListener != null) {
                        locationFinishListener.onLocationError();
                    }
                }
            });
        } else {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    BluedCommonUtils.startLocation(forceRefresh, locationFinishListener, requestType);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread with no permission check; the other startLocation overload and
     * both wrappers below end up here.
     */
    public static void startLocation(boolean forceRefresh, LocationHelperNew.LocationFinishListener locationFinishListener, int requestType) {
        LocationHelperNew locationHelper = LocationHelperNew.getInstance();
        locationHelper.reset();
        locationHelper.startLocation(forceRefresh, locationFinishListener, requestType);
    }

    /** Refreshes the position (stored one when no fix) and tells listener; the find lists' name for startLocation. */
    public static void updateLotAndLatForListener(boolean forceRefresh, LocationHelperNew.LocationFinishListener listener, int requestType) {
        startLocation(forceRefresh, listener, requestType);
    }

    /**
     * Passes every argument through unchanged to the four-argument startLocation.
     */
    public static void requestLocationWithPermission(boolean forceRefresh, LocationHelperNew.LocationFinishListener listener, int requestType, boolean checkPermission) {
        startLocation(forceRefresh, listener, requestType, checkPermission);
    }

    /**
     * Type 0 (email) and 1 (mobile) go through account login, and 2 through third-party login; any
     * other stored value, such as -1, sends no request.
     */
    public static void autoLogin() {
        switch (UserInfo.getInstance().getLoginType()) {
            case 0:
            case 1:
                loginWithAccount();
                return;
            case 2:
                loginWithThirdParty();
                return;
            default:
                return;
        }
    }

    /**
     * Replays the stored account and password. accountType is "email" for type 0 and "mobile" for
     * type 1; it would stay null for other types, which autoLogin never routes here.
     */
    private static void loginWithAccount() {
        final String account = UserInfo.getInstance().getAccount();
        final String password = UserInfo.getInstance().getPassword();
        final int loginType = UserInfo.getInstance().getLoginType();
        String accountType = null;
        if (loginType == 0) {
            accountType = "email";
        } else if (loginType == 1) {
            accountType = "mobile";
        }
        LogUtils.d(logTag, "==底层=自主登录==for===" + accountType);
        CommonHttpUtils.login(new StringHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                handleError(error, statusCode, (String) content);
            }

            @Override
            public void onSuccess(Object content) {
                handleSuccess((String) content);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            public void handleSuccess(String response) {
                try {
                    LogUtils.d(BluedCommonUtils.logTag + "=底层==自主登录 success", "===responseJson:" + response);
                    Gson gson = new Gson();
                    BluedEntityA bluedEntityA = (BluedEntityA) gson.fromJson(response, new TypeToken<BluedEntityA<BluedLoginResult>>() {
                    }.getType());
                    // Success needs handleErrorCode to accept the code and data to hold at least
                    // one entry; only the first entry is read. Push is registered before the
                    // payload is decoded, so it stays registered even if decoding later throws.
                    if (BluedHttpUtils.handleErrorCode(bluedEntityA.code, response) && bluedEntityA != null && bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
                        PushManager.getInstance().registerPush();
                        // The stored type mirrors the login type: 1 stays 1 and 0 stays 0.
                        int type = loginType == 1 ? 1 : 0;
                        BluedLoginResult bluedLoginResult = (BluedLoginResult) bluedEntityA.data.get(0);
                        // The entry is replaced by the object parsed from its decrypted field, so
                        // the saved result comes from the decrypted payload while the raw response
                        // is saved alongside it.
                        String encrypted = bluedLoginResult.get_();
                        String decrypted = AesCrypto.decrypt(encrypted);
                        bluedLoginResult = gson.fromJson(decrypted, BluedLoginResult.class);
                        UserInfo.getInstance().saveLoginInfo(account, password, type, response, bluedLoginResult);
                        // Gson returns null for empty input, so the uid is tracked only when a
                        // result object was actually parsed.
                        if (bluedLoginResult != null) {
                            AppsFlyerPostLog.trackLogin(bluedLoginResult.uid);
                        }
                        LoginRegisterTools.afterLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Does nothing for an empty body. A 403 body is parsed into a pair whose first element
            // is the server code. Three codes log out with the account_abnormal text plus "-" and
            // the code, so 403800 gives "<text>-403800". 4036501 logs out with its own text, and
            // any other 403 code is ignored. Status 500 is ignored too, and every other status
            // goes to handleFailure.
            public void handleError(Throwable error, int statusCode, String response) {
                String message;
                try {
                    if (!StringDealwith.isEmpty(response)) {
                        LogUtils.d(BluedCommonUtils.logTag + "===error", "responseCode:" + statusCode + ",responseJson:" + response);
                        if (statusCode == 403) {
                            Pair parseResponse = BluedHttpUtils.parseResponse(statusCode, response);
                            switch (((Integer) parseResponse.first).intValue()) {
                                case 403600:
                                case 403800:
                                case 403801:
                                    message = AppInfo.getAppContext().getResources().getString(R.string.account_abnormal);
                                    BluedCommonUtils.logout(message + "-" + parseResponse.first);
                                    return;
                                case 4036501:
                                    message = AppInfo.getAppContext().getResources().getString(R.string.e4036501);
                                    BluedCommonUtils.logout(message);
                                    return;
                                default:
                                    return;
                            }
                        } else if (statusCode != 500) {
                            BluedHttpUtils.handleFailure(error, statusCode, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, accountType, account, password, null, "", "");
    }

    /**
     * The stored account here is JSON for a ThreeAccount, whose token, user id and type are sent;
     * an empty stored account sends nothing. On success the login info is saved with type 2 and an
     * empty password, and the uid is tracked. Push registration and LoginRegisterTools.afterLogin
     * are not called on this path.
     */
    private static void loginWithThirdParty() {
        final String accountJson = UserInfo.getInstance().getAccount();
        if (!StringDealwith.isEmpty(accountJson)) {
            ThreeAccount threeAccount = new Gson().fromJson(accountJson, ThreeAccount.class);
            final String accessToken = threeAccount.access_token;
            final String userId = threeAccount.user_id;
            final String threeType = threeAccount.three_type;
            CommonHttpUtils.thirdPartyLogin(new StringHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, int statusCode, Object content) {
                    handleError(error, statusCode, (String) content);
                }

                @Override
                public void onSuccess(Object content) {
                    handleSuccess((String) content);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                public void handleSuccess(String response) {
                    try {
                        LogUtils.d(BluedCommonUtils.logTag + "==底层==第三方登录====success", "===responseJson:" + response);
                        Gson gson = new Gson();
                        BluedEntityA bluedEntityA = (BluedEntityA) gson.fromJson(response, new TypeToken<BluedEntityA<BluedLoginResult>>() {
                        }.getType());
                        if (BluedHttpUtils.handleErrorCode(bluedEntityA.code, response) && bluedEntityA != null && bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
                            BluedLoginResult bluedLoginResult = (BluedLoginResult) bluedEntityA.data.get(0);
                            String encrypted = bluedLoginResult.get_();
                            String decrypted = AesCrypto.decrypt(encrypted);
                            bluedLoginResult = gson.fromJson(decrypted, BluedLoginResult.class);
                            // The JSON string itself, not the parsed object, is saved as the
                            // account, so the next autoLogin can parse it again.
                            UserInfo.getInstance().saveLoginInfo(accountJson, "", 2, response, bluedLoginResult);
                            if (bluedLoginResult != null) {
                                AppsFlyerPostLog.trackLogin(bluedLoginResult.uid);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same shape as the account handler, with more codes. 403600, 403800, 403801 and
                // 4036303 append "-Error code: " and the code. 4036301 and 4036302 append " -Error
                // code: " with a leading space, so 4036302 gives "<text> -Error code: 4036302".
                // 4036501 logs out with its own text.
                public void handleError(Throwable error, int statusCode, String response) {
                    try {
                        if (!StringDealwith.isEmpty(response)) {
                            LogUtils.d(BluedCommonUtils.logTag + "===error", "responseCode:" + statusCode + ",responseJson:" + response);
                            if (statusCode == 403) {
                                Pair parseResponse = BluedHttpUtils.parseResponse(statusCode, response);
                                switch (((Integer) parseResponse.first).intValue()) {
                                    case 403600:
                                    case 403800:
                                    case 403801:
                                    case 4036303:
                                        BluedCommonUtils.logout(AppInfo.getAppContext().getResources().getString(R.string.account_abnormal) + "-Error code: " + parseResponse.first);
                                        return;
                                    case 4036301:
                                    case 4036302:
                                        BluedCommonUtils.logout(AppInfo.getAppContext().getResources().getString(R.string.account_abnormal) + " -Error code: " + parseResponse.first);
                                        return;
                                    case 4036501:
                                        BluedCommonUtils.logout(AppInfo.getAppContext().getResources().getString(R.string.e4036501));
                                        return;
                                    default:
                                        return;
                                }
                            } else if (statusCode != 500) {
                                BluedHttpUtils.handleFailure(error, statusCode, response);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, accessToken, userId, null, threeType);
        }
    }

    /**
     * Starts UpdateService with a bundle extra naming its source tag. A SecurityException from
     * startService is printed and swallowed; any other exception reaches the caller.
     */
    public static void startUpdateService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        Bundle bundle = new Bundle();
        bundle.putString("t_s_from_tag", "t_s_from_tag_update_version");
        intent.putExtras(bundle);
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the photo path at once, before the permission answer, so the caller keeps it to read
     * the picture when request code 0 comes back. If permission is denied nothing else happens,
     * but the path is still returned. If no app handles the capture intent, a toast is shown
     * instead.
     */
    public static String openCamera(final Fragment fragment) {
        final String photoPath = RecyclingUtils.getFileCachePath("photo");
        PermissionHelper.requestCamera(fragment.getActivity(), new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                // These are the standard MediaStore image capture action and EXTRA_OUTPUT key, so
                // the camera app writes the full image to photoPath.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", UriUtils.fromPath(photoPath));
                // The camera app can write to the output URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Read access is granted along with the write grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (AppMethods.isIntentAvailable(intent)) {
                    fragment.startActivityForResult(intent, 0);
                } else {
                    AppMethods.showToast(R.string.error_photo_not_support);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
            }
        });
        return photoPath;
    }

    /**
     * Uses emotion type 0 and no listener, links URLs and sets the movement method; only the
     * coloring is chosen by the caller.
     */
    public static void setLinkedText(TextView textView, CharSequence text, boolean colored, String from) {
        setTextWithAtLinks(textView, text, 0, null, true, colored, true, from);
    }

    /**
     * Like the other overload, but coloring is always on and the caller chooses the emotion type.
     */
    public static void setLinkedText(TextView textView, CharSequence text, int emotionType, String from) {
        setTextWithAtLinks(textView, text, emotionType, null, true, true, true, from);
    }

    /**
     * A null view does nothing and empty text clears it. Emoticons are applied first, then
     * parseText, then mention spans, then URL spans, each step working on the previous result.
     * Mentions are always clickable and prefixed with "@" here, and the mention map is not
     * written. TextView does not pass taps to ClickableSpans without a movement method, so links
     * respond only when setMovementMethod is true.
     */
    public static void setTextWithAtLinks(TextView textView, CharSequence text, int emotionType, ClickAtLinkListener clickAtLinkListener, boolean linkUrls, boolean colored, boolean setMovementMethod, String from) {
        if (textView != null) {
            if (TextUtils.isEmpty("" + text)) {
                textView.setText("");
                return;
            }
            // The text size in pixels is truncated to an int, so 42.5 gives 42, and is passed as
            // the emoticon size.
            CharSequence content = applyEmotions(text, (int) textView.getTextSize(), emotionType);
            content = linkifyMentionsWithListener(RegExpUtilsHelper.parseText(content), true, true, false, clickAtLinkListener, colored, "", from);
            if (linkUrls) {
                content = linkifyUrls(content, colored);
            }
            textView.setText(content);
            if (setMovementMethod) {
                textView.setMovementMethod(LinkMovementClickMethod.getInstance());
            }
        }
    }

    /**
     * Delegates with emotion type 0.
     */
    public static CharSequence applyEmotions(CharSequence text, int textSize) {
        return applyEmotions(text, textSize, 0);
    }

    /**
     * Empty or null text comes back as the same reference.
     */
    public static CharSequence applyEmotions(CharSequence text, int textSize, int emotionType) {
        if (!TextUtils.isEmpty(text)) {
            return Emotion.parseEmotion(text, textSize, emotionType);
        }
        return text;
    }

    public static CharSequence linkifyUrls(CharSequence text, boolean colored) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = Pattern.compile("((http[s]{0,1}|blued)://|www\\.)[A-Za-z0-9\\.\\?\\-_~!@#$%^&/:=]+[A-Za-z0-9/#]").matcher(text);
            SpannableStringBuilder spannableStringBuilder = null;
            while (matcher.find()) {
                if (spannableStringBuilder == null) {
                    spannableStringBuilder = new SpannableStringBuilder(text);
                }
                spannableStringBuilder.setSpan(new JayceSpan(matcher.group(), colored), matcher.start(), matcher.end(), 33);
            }
            if (spannableStringBuilder != null) {
                text = spannableStringBuilder;
            }
        }
        return text;
    }

    /**
     * Wrapper with no listener, no mention map write and no live name, so colored spans use the
     * default link color.
     */
    public static CharSequence linkifyMentions(CharSequence text, boolean clickable, boolean withAtSign, boolean colored, String from) {
        return linkifyMentionsWithListener(text, clickable, withAtSign, false, null, colored, "", from);
    }

    public static CharSequence linkifyMentionsWithListener(CharSequence text, final boolean clickable, boolean withAtSign, boolean saveToFeed, final ClickAtLinkListener clickAtLinkListener, final boolean colored, final String liveName, final String from) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = Pattern.compile("@\\(name:([^\\n\\r`~\\!@#\\$%\\^&\\*\\(\\)\\+=\\|'\\:;'\\,\\[\\]\\.\\<\\>/\\?\uff01@#\uffe5%\u2026\u2026\uff08\uff09\u2014\u2014\\{\\}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+),id:([A-Za-z0-9]+)\\)").matcher(text);
            int lastEnd = 0;
            SpannableStringBuilder spannableStringBuilder = null;
            while (matcher.find()) {
                if (spannableStringBuilder == null) {
                    spannableStringBuilder = new SpannableStringBuilder();
                }
                String name = matcher.group(1);
                String id = matcher.group(2);
                if (!TextUtils.isEmpty(id)) {
                    id = EncryptTool.decrypt(id);
                }
                // The map key is the name before "@" is prepended, and the value is the decrypted
                // id.
                if (saveToFeed) {
                    FeedSendManager.getInstance().getMentionMap().put(name, id);
                }
                if (withAtSign) {
                    name = "@" + name;
                }
                // start is read after the preceding text is appended and before the name, so the
                // span covers exactly the name.
                spannableStringBuilder.append(text.subSequence(lastEnd, matcher.start()));
                int start = spannableStringBuilder.length();
                int end = start + name.length();
                spannableStringBuilder.append(name);
                if (clickable) {
                    final String nickName = name;
                    final String uid = id;
                    // onClick casts the view to TextView and its text to Spannable to clear the
                    // selection. A listener gets the shown name and the decrypted uid; without
                    // one, the user page opens by uid.
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Selection.removeSelection((Spannable) ((TextView) view).getText());
                            if (clickAtLinkListener != null) {
                                clickAtLinkListener.onAtLinkClick(nickName, uid);
                            } else {
                                UserInfoFragment.startUserInfoByUid(AppInfo.getAppContext(), uid, from);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            // A non-empty liveName picks the live message color, and with colored
                            // false the paint keeps the view's text color. Underline and shadow
                            // are removed either way.
                            if (colored) {
                                if (TextUtils.isEmpty(liveName)) {
                                    textPaint.setColor(AppInfo.getAppContext().getResources().getColor(R.color.nafio_link_color));
                                } else {
                                    textPaint.setColor(AppInfo.getAppContext().getResources().getColor(R.color.biao_live_msg_name_3));
                                }
                            }
                            textPaint.setUnderlineText(false);
                            textPaint.clearShadowLayer();
                        }
                    }, start, end, 33);
                }
                lastEnd = matcher.end();
            }
            // Text after the last token is appended only when a token matched; with no match the
            // builder stays null and the plain mode below runs.
            if (spannableStringBuilder != null && lastEnd < text.length()) {
                spannableStringBuilder.append(text.subSequence(lastEnd, text.length()));
            }
            if (spannableStringBuilder == null) {
                List<Pair<Integer, Integer>> emailRanges = null;
                // E-mail ranges are recorded first, in order of position, so the loop below can
                // test each "@" match against them.
                Matcher emailMatcher = Pattern.compile("[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+").matcher(text);
                while (emailMatcher.find()) {
                    if (emailRanges == null) {
                        emailRanges = new ArrayList<>();
                    }
                    int start = emailMatcher.start();
                    int end = emailMatcher.end();
                    emailRanges.add(new Pair<>(Integer.valueOf(start), Integer.valueOf(end)));
                }
                Matcher atMatcher = Pattern.compile("@([^\\s`~\\!@#\\$%\\^&\\*\\(\\)\\+=\\|'\\:;'\\,\\[\\]\\.\\<\\>/\\?\uff01@#\uffe5%\u2026\u2026\uff08\uff09\u2014\u2014\\{\\}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+)").matcher(text);
                while (atMatcher.find()) {
                    // skip an "@" that belongs to an e-mail address
                    if (emailRanges != null && emailRanges.size() > 0) {
                        boolean insideEmail = false;
                        Iterator<Pair<Integer, Integer>> iterator = emailRanges.iterator();
                        while (iterator.hasNext()) {
                            Pair<Integer, Integer> range = iterator.next();
                            if (atMatcher.start() >= range.first.intValue() && atMatcher.end() <= range.second.intValue()) {
                                insideEmail = true;
                                iterator.remove();
                                break;
                            }
                            if (atMatcher.start() > range.second.intValue()) {
                                iterator.remove();
                            }
                        }
                        if (insideEmail) {
                            continue;
                        }
                    }
                    // The name excludes the "@", while the span starts at the match and so also
                    // covers the "@". Listeners get a null uid, and the fallback opens the user
                    // page by name.
                    final String nickName = atMatcher.group(1);
                    if (spannableStringBuilder == null) {
                        spannableStringBuilder = new SpannableStringBuilder(text);
                    }
                    if (clickable) {
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Selection.removeSelection((Spannable) ((TextView) view).getText());
                                if (clickAtLinkListener != null) {
                                    clickAtLinkListener.onAtLinkClick(nickName, null);
                                } else {
                                    UserInfoFragment.startUserInfoByName(AppInfo.getAppContext(), nickName, from);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                if (colored) {
                                    if (TextUtils.isEmpty(liveName)) {
                                        textPaint.setColor(AppInfo.getAppContext().getResources().getColor(R.color.nafio_link_color));
                                    } else {
                                        textPaint.setColor(AppInfo.getAppContext().getResources().getColor(R.color.biao_live_msg_name_3));
                                    }
                                }
                                textPaint.setUnderlineText(false);
                                textPaint.clearShadowLayer();
                            }
                        }, atMatcher.start(), atMatcher.end(), 33);
                    }
                }
            }
            // When a span was added, the builder replaces the text; otherwise the input returns
            // untouched.
            if (spannableStringBuilder != null) {
                text = spannableStringBuilder;
            }
        }
        return text;
    }

    /**
     * Each keyword is compiled as a regular expression, so pattern characters in a keyword take
     * their regex meaning. Matches of different keywords can overlap, and all of them get a span.
     * A keyword that is not a valid pattern is skipped.
     */
    public static CharSequence highlightMatches(String text, List<String> keywords) {
        // Null or empty text, or a null or empty keyword list, returns the text unchanged. The
        // spans are ClickableSpans with an empty onClick, used only to draw matches bold in the
        // highlight color without underline.
        CharSequence result = text;
        if (!TextUtils.isEmpty(text) && keywords != null && keywords.size() != 0) {
            SpannableStringBuilder spannableStringBuilder = null;
            for (String keyword : keywords) {
                // Empty keywords are skipped; an empty pattern would match with zero length at
                // every position.
                if (!TextUtils.isEmpty(keyword)) {
                    Matcher matcher;
                    try {
                        matcher = Pattern.compile(keyword).matcher(text);
                    } catch (PatternSyntaxException e) {
                        continue;
                    }
                    while (matcher.find()) {
                        if (spannableStringBuilder == null) {
                            spannableStringBuilder = new SpannableStringBuilder(text);
                        }
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                            }

                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                textPaint.setColor(AppInfo.getAppContext().getResources().getColor(R.color.nafio_h));
                                textPaint.setFakeBoldText(true);
                                textPaint.setUnderlineText(false);
                                textPaint.clearShadowLayer();
                            }
                        }, matcher.start(), matcher.end(), 33);
                    }
                }
            }
            if (spannableStringBuilder != null) {
                result = spannableStringBuilder;
            }
        }
        return result;
    }

    public static String formatMention(String name, String uid) {
        return TextUtils.isEmpty(uid) ? String.format("@%s", new Object[]{name}) : String.format("@(name:%s,id:%s)", new Object[]{name, EncryptTool.encrypt(uid)});
    }

    /**
     * Builds the same token without the leading "@" and without the empty-uid case, so the uid is
     * always encrypted.
     */
    public static String formatMentionTag(String name, String uid) {
        return String.format("(name:%s,id:%s)", new Object[]{name, EncryptTool.encrypt(uid)});
    }

    /**
     * Both parts must be non-empty, and the comparison ignores case, so "ZH" with "cn" is true
     * while "zh" with "TW" is false.
     */
    public static boolean isChineseLocale() {
        String language = BlueAppLocal.getDefault().getLanguage();
        String country = BlueAppLocal.getDefault().getCountry();
        return !StringDealwith.isEmpty(language) && !StringDealwith.isEmpty(country) && language.toLowerCase().equals("zh") && country.toUpperCase().equals("CN");
    }

    /**
     * Copies an asset into the app's files directory under the same name and returns the absolute
     * path, or "" on failure. An existing file is returned as is unless recreate is true, in which
     * case it is deleted and copied again.
     */
    public static String copyAssetToFile(String assetName, boolean recreate) {
        String result = "";
        String path = AppInfo.getAppContext().getFilesDir().getPath();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(path).append("/");
        String dirPath = stringBuilder.toString();
        File toPath = new File(dirPath);
        if (!toPath.exists()) {
            toPath.mkdirs();
        }
        File file = new File(toPath, assetName);
        if (file.exists()) {
            if (!recreate) {
                return file.getAbsolutePath();
            }
            file.delete();
            Log.i("VideoScanAdapter", "isNeedReCreate");
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = AppInfo.getAppContext().getAssets().open(assetName);
            outputStream = new FileOutputStream(file);
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // The path is set only after a full copy and flush, so any IOException leaves result
            // empty.
            if (file.exists()) {
                result = file.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A failed copy deletes the partial file, so a later call with recreate false does not
        // return it.
        if (result.length() == 0) {
            file.delete();
        }
        return result;
    }

    public interface ClickAtLinkListener {
        void onAtLinkClick(String name, String uid);
    }

    static class JayceSpan extends ClickableSpan {
        private String url;
        private boolean colored;

        JayceSpan(String url, boolean colored) {
            this.url = url;
            this.colored = colored;
        }

        @Override
        public void onClick(View view) {
            Selection.removeSelection((Spannable) ((TextView) view).getText());
            WebViewShowInfoFragment.show(AppInfo.getAppContext(), url, 7);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            if (colored) {
                textPaint.setColor(AppInfo.getAppContext().getResources().getColor(R.color.nafio_v));
            }
            textPaint.setUnderlineText(true);
        }
    }

    /** Told whether Google Play services are on the device (AppsFlyer needs them). */
    public interface GooglePlayListener {
        void onSuccess();

        void onFail();
    }

    /** Answers onSuccess when the Google Play services package is installed, else onFail. */
    public static void servicesConnectedResult(GooglePlayListener listener) {
        boolean available;
        try {
            AppInfo.getAppContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            available = true;
        } catch (Exception e) {
            available = false;
        }
        if (available) {
            listener.onSuccess();
        } else {
            listener.onFail();
        }
    }
}
