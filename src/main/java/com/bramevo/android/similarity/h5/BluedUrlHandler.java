/*
 * Turns a parsed in-app URL into an app action. The parser's host picks one branch of a single
 * if-else chain. That branch reads its values from the parser's parameter map, parses or decrypts
 * them, and then does one of four things: calls a method on the jump handler from BluedSimilarity,
 * calls the emotion handler, starts a map intent, or runs a script through the supplied
 * JSExecutor. The boolean that comes back becomes the method's result, so the caller learns
 * whether the URL was acted on. No state is kept between calls, and the handlers are looked up
 * through static BluedSimilarity getters on every call.
 */
package com.bramevo.android.similarity.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bramevo.android.similarity.BluedSimilarity;
import com.bramevo.android.similarity.h5.js.JSExecutor;
import com.bramevo.android.similarity.utils.CommonTools;
import com.bramevo.android.similarity.utils.EncryptTool;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

public class BluedUrlHandler {

    /**
     * Returns false when urlParser is null, when the host matches no branch, or when a branch's
     * required values are missing or fail to parse. Otherwise it returns whatever the invoked
     * handler returned; navigation and remove_emotion set true themselves instead. Hosts up to
     * game_hall are compared case-sensitively with TextUtils.equals, and later hosts use
     * equalsIgnoreCase, so "NEARBY_FEED" matches while "Profile" does not. A null host matches
     * nothing because both comparisons return false for null.
     */
    public static boolean handleUrl(Context context,BluedUrlParser urlParser, JSExecutor jsExecutor) {
        if (urlParser != null) {
            // Stays false in any branch that skips its handler call, which is how missing or
            // unparseable required parameters reach the caller.
            boolean isSuccess = false;
            String host = urlParser.getHost();
            // May be null; every branch that reads from it first guards the read with a null check
            // or a ternary.
            Map<String, String> params = urlParser.getParams();
            if (android.text.TextUtils.equals("navigation", host)) {
                String longitude = null;
                String latitude = null;
                String address = null;
                if (params != null) {
                    longitude = params.get("longitude");
                    latitude = params.get("latitude");
                    address = params.get("location");
                }
                // Both coordinates are required; if either is missing or empty, no intent starts
                // and the result stays false.
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    //调用谷歌地图导航
                    StringBuilder sb = new StringBuilder();
                    // Latitude comes before longitude in the destination; latitude 39.9 and
                    // longitude 116.4 give daddr=39.9,116.4.
                    sb.append("http://maps.google.com/maps?daddr=");
                    sb.append(latitude);
                    sb.append(",");
                    sb.append(longitude);
                    String url = sb.toString();
                    if (!android.text.TextUtils.isEmpty(address)) {
                        StringBuilder sbAddress = new StringBuilder(url);
                        sbAddress.append("(");
                        // The single-argument URLEncoder.encode uses the platform default charset
                        // and turns spaces into '+', so location "A B" appends (A+B) after the
                        // coordinates.
                        sbAddress.append(URLEncoder.encode(address));
                        sbAddress.append(")");
                        url = sbAddress.toString();
                    }
                    // ACTION_VIEW lets whichever installed app claims the URL open it;
                    // startActivity throws ActivityNotFoundException when none does, and nothing
                    // here catches it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    isSuccess = true;
                }
            }else if(android.text.TextUtils.equals("webbrowse", host)){
                String webUrl = null;
                // Stays -1 when webFromPage is absent or not an integer, because parseInt throws
                // on null or non-numeric text and the empty catch keeps the default.
                int fromPage = -1;
                if (params != null) {
                    webUrl = params.get("weburl");
                    try {
                        fromPage = Integer.parseInt(params.get("webFromPage"));
                    }catch (Exception e){}
                }
                if (!TextUtils.isEmpty(webUrl)) {
                    // fromPage is passed even when it is still -1; only a non-empty weburl is
                    // required.
                    isSuccess = BluedSimilarity.getJumpHandler().openWebBrowse(context,webUrl, fromPage);
                }
            }else if (android.text.TextUtils.equals("profile", host)) {
                String uid = null;
                String name = null;
                // Defaults to -1 when tab is absent or unparseable, unlike the topic branch, which
                // defaults to 0.
                int tab = -1;
                if (params != null) {
                    uid = params.get("uid");
                    name = params.get("name");
                    try {
                        String tabStr = params.get("tab");
                        tab = Integer.parseInt(tabStr);
                    }catch (Exception e){}
                    String encrypStr = params.get("enc");
                    boolean isEncryp = false;
                    // Only the exact value "1" turns decryption on; "true" or " 1" leaves uid
                    // exactly as received.
                    if (!TextUtils.isEmpty(encrypStr) && encrypStr.equals("1")) {
                        isEncryp = true;
                    }
                    //如果有加密标识，解密
                    if (isEncryp && !TextUtils.isEmpty(uid)) {
                        // Decryption runs only with both the flag and a non-empty uid, so a lone
                        // enc=1 changes nothing.
                        uid = EncryptTool.decrypt(uid);
                    }
                }
                // uid wins over name. With both present, only openProfileByUid runs; if decryption
                // yields an empty uid, the name lookup is used instead; with neither, the result
                // stays false.
                if (!TextUtils.isEmpty(uid)) {
                    isSuccess = BluedSimilarity.getJumpHandler().openProfileByUid(context,uid, tab);
                }else if(!TextUtils.isEmpty(name)){
                    isSuccess = BluedSimilarity.getJumpHandler().openProfileByName(context,name, tab);
                }
            }else if (android.text.TextUtils.equals("remove_emotion", host)) {
                String code = null;
                String fun = null;
                if (params != null) {
                    code = params.get("code");
                    fun = params.get("fun");
                }
                // The emotion is removed only when a code is present, yet the branch still reports
                // success and may still call back into the page without one.
                if (!TextUtils.isEmpty(code)) {
                    BluedSimilarity.getEmotionHandler().removeEmotion(code);
                }
                // The callback name may contain only word characters, '$' and '.', so
                // "app.onRemoved" passes while "f();x" is rejected, because parentheses, quotes
                // and semicolons are excluded. A null jsExecutor skips the callback.
                if (fun != null && fun.matches("[\\w$.]+") && jsExecutor != null) {
                    // JSONObject.quote turns code into an escaped JSON string literal. Each '%'
                    // then becomes %25 because a javascript: URL loaded in a WebView is
                    // percent-decoded before it runs. For example, fun "cb" with code "a%b" loads
                    // javascript:cb('1',"a%25b"), which executes as cb('1',"a%b").
                    String url = "javascript:" + fun + "('1'," + JSONObject.quote(code).replace("%", "%25") + ")";
                    jsExecutor.loadJs(jsExecutor.getWebView(), url);
                }
                // Success is reported whether or not a code or a callback was present.
                isSuccess = true;
            }else if(android.text.TextUtils.equals("livelist", host)){
                if (params != null) {
                    String page = params.get("page");
                    String id = params.get("id");
                    // Defaults to 0; a missing page makes Integer.valueOf throw, which prints a
                    // stack trace and keeps 0.
                    int pageIndex = 0;
                    try {
                        pageIndex = Integer.valueOf(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when id is absent, in which case null is passed along.
                    isSuccess = BluedSimilarity.getJumpHandler().openLiveList(context, pageIndex, id);
                }
            }else if (android.text.TextUtils.equals("liveplay", host)) {
                if (params != null) {
                    String lid = params.get("lid");
                    String uid = params.get("uid");
                    String from = params.get("from");
                    //解密uid
                    if(!TextUtils.isEmpty(uid)){
                        // Unlike profile, liveplay decrypts any non-empty uid without checking an
                        // enc flag.
                        uid = EncryptTool.decrypt(uid);
                    }
                    // A missing or empty from is reported as "web".
                    if(TextUtils.isEmpty(from)){
                        from = "web";
                    }
                    // Whether jsExecutor is null alone decides which of the two live-play entry
                    // points is called. lid is handed to CommonTools.parseLong even when it is
                    // absent.
                    if (jsExecutor != null) {
                        isSuccess = BluedSimilarity.getJumpHandler().openLivePlayFromWeb(context, CommonTools.parseLong(lid), uid,from);
                    }else{
                        isSuccess = BluedSimilarity.getJumpHandler().openLivePlay(context, CommonTools.parseLong(lid), uid,from);
                    }
                }
            }else if(android.text.TextUtils.equals("feed", host)){
                if (params != null) {
                    String fid = params.get("fid");
                    String ads = params.get("ads");
                    // Parsing is attempted only when ads is present, so a missing ads keeps 0
                    // without printing a stack trace.
                    int ade = 0;
                    if (!TextUtils.isEmpty(ads)) {
                        try {
                            ade = Integer.valueOf(ads);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // fuid starts as fid, so a null or empty fid stays empty and skips the jump,
                    // while any non-empty fid is decrypted.
                    String fuid = fid;
                    if(!TextUtils.isEmpty(fid)){
                        fuid = EncryptTool.decrypt(fid);
                    }
                    if(!TextUtils.isEmpty(fuid)){
                        // The source is always given as "web" here, whatever the URL contains.
                        isSuccess = BluedSimilarity.getJumpHandler().openFeedDetail(context, fuid, ade,"web");
                    }
                }
            }else if (android.text.TextUtils.equals("topic", host)) {
                if (params != null) {
                    String topic = params.get("name");
                    String topicId = params.get("id");
                    // Defaults to 0 when tab is absent or unparseable.
                    int tab = 0;
                    try {
                        String tabStr = params.get("tab");
                        tab = Integer.parseInt(tabStr);
                    }catch (Exception e){}
                    // A topic id takes priority over a topic name; with neither present, the
                    // result stays false.
                    if (!TextUtils.isEmpty(topicId)) {
                        isSuccess = BluedSimilarity.getJumpHandler().openTopicById(context,topicId, tab);
                    }else if(!TextUtils.isEmpty(topic)){
                        isSuccess = BluedSimilarity.getJumpHandler().openTopicByName(context,topic, tab);
                    }
                }
            }else if(android.text.TextUtils.equals("identityauth", host)){
                isSuccess = BluedSimilarity.getJumpHandler().openIdentityAuth(context);
            }else if(android.text.TextUtils.equals("group", host)){
                if (params != null) {
                    String fid = params.get("id");
                    // Uses the same decrypt-then-check pattern as feed: an empty id never reaches
                    // decryption, and an empty decrypted value never opens the group.
                    String fuid = fid;
                    if(!TextUtils.isEmpty(fid)){
                        fuid = EncryptTool.decrypt(fid);
                    }
                    if(!TextUtils.isEmpty(fuid)){
                        isSuccess = BluedSimilarity.getJumpHandler().openGroup(context, fuid);
                    }
                }
            }else if(android.text.TextUtils.equals("charge", host)){
                isSuccess = BluedSimilarity.getJumpHandler().openCharge(context);
            }else if(android.text.TextUtils.equals("point_list", host)){ //经验值
                isSuccess = BluedSimilarity.getJumpHandler().openPointList(context);
            }else if(android.text.TextUtils.equals("point", host)){ //经验值
                if (params != null) {
                    String fid = params.get("id");
                    // Only a non-empty id is decrypted and passed on; otherwise the result stays
                    // false.
                    if(!TextUtils.isEmpty(fid)){
                        fid = EncryptTool.decrypt(fid);
                        isSuccess = BluedSimilarity.getJumpHandler().openPoint(context, fid);
                    }
                }
            }else if(android.text.TextUtils.equals("group_search", host)){ //群组搜索
                if (params != null) {
                    String key = params.get("key");
                    // The search opens only with a non-empty key.
                    if(!TextUtils.isEmpty(key)){
                        isSuccess = BluedSimilarity.getJumpHandler().openGroupSearch(context, key);
                    }
                }
            }else if(android.text.TextUtils.equals("set_pwd", host)){ //密码
                isSuccess = BluedSimilarity.getJumpHandler().openSetPassword(context);
            }else if(android.text.TextUtils.equals("set_privacy", host)){ //隐私
                isSuccess = BluedSimilarity.getJumpHandler().openSetPrivacy(context);
            }else if(android.text.TextUtils.equals("set_language", host)){ //语言
                isSuccess = BluedSimilarity.getJumpHandler().openSetLanguage(context);
            }else if(android.text.TextUtils.equals("set_notify", host)){ //通知页面
                isSuccess = BluedSimilarity.getJumpHandler().openSetNotify(context);
            }else if(android.text.TextUtils.equals("friends", host)){ //好友列表
                isSuccess = BluedSimilarity.getJumpHandler().openFriends(context);
            }else if(android.text.TextUtils.equals("blacklist", host)){ //黑名单列表
                isSuccess = BluedSimilarity.getJumpHandler().openBlacklist(context);
            }else if(android.text.TextUtils.equals("feedback", host)){ //反馈
                isSuccess = BluedSimilarity.getJumpHandler().openFeedback(context);
            }else if(android.text.TextUtils.equals("about", host)){ //关于页面
                isSuccess = BluedSimilarity.getJumpHandler().openAbout(context);
            }else if(android.text.TextUtils.equals("hotman", host)){ //帅哥列表
                isSuccess = BluedSimilarity.getJumpHandler().openHotman(context);
            }else if(android.text.TextUtils.equals("game_center", host)){ //游戏中心
                isSuccess = BluedSimilarity.getJumpHandler().openGameCenter(context);
            }else if(android.text.TextUtils.equals("blued_pay", host)){ //支付
                if (params != null) {
                    // Zero serves both as the default and as the rejection value, so goods_id
                    // "abc", "0" or a missing goods_id all block payment.
                    int goods_id = 0;
                    String goods_id_temp = params.get("goods_id");
                    String sign = params.get("sign");
                    String t = params.get("t");
                    String token = params.get("token");
                    // The notify value is read from the body parameter and is the only payment
                    // value allowed to be null or empty.
                    String notifyUrl = params.get("body");
                    try {
                        goods_id = Integer.valueOf(goods_id_temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // All four of goods_id, sign, t and token must be set; goods_id=5 with no
                    // token leaves the result false.
                    if(goods_id != 0 && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(t) && !TextUtils.isEmpty(token)){
                        isSuccess = BluedSimilarity.getJumpHandler().bluedPay(context, goods_id, sign, t, token, notifyUrl);
                    }
                }
            }else if(android.text.TextUtils.equals("game_lrs", host)){
                isSuccess = BluedSimilarity.getJumpHandler().openGameLrs(context);
            }else if(android.text.TextUtils.equals("post_feed", host)){ //发图片feed

                if (params != null) {
                    String title = params.get("title");
                    String image = params.get("image");
                    // title and image are passed unchecked and may be null.
                    isSuccess = BluedSimilarity.getJumpHandler().postFeed(context, title, image);
                }
            }else if(android.text.TextUtils.equals("discovery", host)){ //发现页面
                if (params != null) {
                    String page = params.get("page");
                    String tab = params.get("tab");
                    // The two values are parsed independently, so page=2 with tab=x opens (2, 0),
                    // and a bad page does not reset a good tab.
                    int pageIndex = 0;
                    int tabIndex = 0;
                    try {
                        pageIndex = Integer.valueOf(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tabIndex = Integer.valueOf(tab);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openDiscovery(context, pageIndex,tabIndex);
                }
            }else if(android.text.TextUtils.equals("bind_phone", host)){ //绑定手机
                isSuccess = BluedSimilarity.getJumpHandler().openBindPhone(context);
            }else if(android.text.TextUtils.equals("nearby", host)){ //附近列表
                if (params != null) {
                    String page = params.get("page");
                    // Defaults to 0 when page is absent or unparseable; with no parameters at all,
                    // the nearby list is not opened.
                    int pageIndex = 0;
                    try {
                        pageIndex = Integer.valueOf(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openNearby(context, pageIndex);
                }
            }else if(android.text.TextUtils.equals("flash", host)){ //闪照列表
                isSuccess = BluedSimilarity.getJumpHandler().openFlash(context);
            }else if(android.text.TextUtils.equals("nearby_module_detail", host)){ //附近的模块详情
                if (params != null) {
                    String moduleId = params.get("module_id");
                    String moduleName = params.get("module_name");
                    // Defaults to 0 on a missing or non-numeric module_id; moduleName may be null.
                    int moduleIdInt = 0;
                    try {
                        moduleIdInt = Integer.valueOf(moduleId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openNearbyModuleDetail(context, moduleIdInt, moduleName);
                }
            }else if(android.text.TextUtils.equals("visit_record", host)){ //访问记录
                if (params != null) {
                    String page = params.get("page");
                    // Like nearby, this skips the jump entirely when there are no parameters, but
                    // a missing page alone still opens index 0.
                    int pageIndex = 0;
                    try {
                        pageIndex = Integer.valueOf(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openVisitRecord(context, pageIndex);
                }
            }else if(android.text.TextUtils.equals("my_group", host)){ //我的群
                isSuccess = BluedSimilarity.getJumpHandler().openMyGroup(context);
            }else if(android.text.TextUtils.equals("home_message", host)){ //消息页面
                // Declared outside the null check, so the message page opens at index 0 even when
                // the URL carries no parameters.
                int pageIndex = 0;
                if (params != null) {
                    String page = params.get("page");
                    try{
                        pageIndex = Integer.valueOf(page);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // This call sits outside the null check, so it runs whether or not params exist.
                isSuccess = BluedSimilarity.getJumpHandler().openHomeMessage(context,pageIndex);
            }else if(android.text.TextUtils.equals("home_my_page", host)){ //个人中心
                isSuccess = BluedSimilarity.getJumpHandler().openHomeMyPage(context);
            }else if(android.text.TextUtils.equals("follow_and_fans", host)){ //关注 + 粉丝
                if (params != null) {
                    String page = params.get("page");
                    int pageIndex = 0;
                    try{
                        pageIndex = Integer.valueOf(page);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openFollowAndFans(context,pageIndex);
                }
            }else if(android.text.TextUtils.equals("modify_profile", host)){ //个人资料
                isSuccess = BluedSimilarity.getJumpHandler().openModifyProfile(context);
            }else if(android.text.TextUtils.equals("picture_lib", host)){ //图片库
                // The picture library opens with a null id when none is given.
                String id = params != null ? params.get("id") : null;
                isSuccess = BluedSimilarity.getJumpHandler().openPictureLib(context,id);
            }else if(android.text.TextUtils.equals("game_wawa", host)){ //游戏-娃娃机列表
                isSuccess = BluedSimilarity.getJumpHandler().openGameWawa(context);
            }else if(android.text.TextUtils.equals("game_wawa_room", host)){ //游戏-娃娃机房间
                if (params != null) {
                    String id = params.get("id");
                    // Defaults to 0 when id is absent or non-numeric, and the room is still opened
                    // with that value.
                    int idInt = 0;
                    try{
                        idInt = Integer.valueOf(id);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openGameWawaRoom(context,idInt);
                }
            }else if(android.text.TextUtils.equals("search_user", host)){ //搜索用户
                isSuccess = BluedSimilarity.getJumpHandler().openSearchUser(context);
            }else if(android.text.TextUtils.equals("tag_combine", host)){ //标签合集
                if (params != null) {
                    String id = params.get("tag_id");
                    String tagName = params.get("tag_name");
                    String tab = params.get("tab");
                    // Defaults to 0; tag_id and tag_name are passed through unchecked and may be
                    // null.
                    int tabIndex = 0;
                    try{
                        tabIndex = Integer.valueOf(tab);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openTagCombine(context,id,tagName, tabIndex);
                }
            }else if(android.text.TextUtils.equals("flash_video", host)){ //视频闪照
                isSuccess = BluedSimilarity.getJumpHandler().openFlashVideo(context);
            }else if(android.text.TextUtils.equals("game_hall", host)){ //游戏大厅
                isSuccess = BluedSimilarity.getJumpHandler().openGameHall(context);
            }else if("nearby_feed".equalsIgnoreCase(host)){ //附近动态
                isSuccess = BluedSimilarity.getJumpHandler().openNearbyFeed(context);
            }else if("nearby_group".equalsIgnoreCase(host)){ //附近群组
                isSuccess = BluedSimilarity.getJumpHandler().openNearbyGroup(context);
            }else if("live_stream".equalsIgnoreCase(host)) {//直播推流
                if (params != null) {
                    String type = params.get("type");
                    String screen = params.get("screen");
                    String ppPrivate = params.get("private");
                    String description = params.get("description");
                    String countDownStr = params.get("countdown");
                    // A missing or invalid countdown quietly becomes 0 without printing a stack
                    // trace; the other stream values are passed as raw strings, possibly null.
                    int countDown = 0;
                    try {
                        countDown = Integer.valueOf(countDownStr);
                    } catch (Exception e) {
                    }
                    isSuccess = BluedSimilarity.getJumpHandler().openLiveStream(context, type, screen, ppPrivate, description, countDown);
                }
            }else if("vip_pay_dialog".equalsIgnoreCase(host)) { //会员充值dialog
                // With no parameters, vip_grade is null, Integer.valueOf throws, and the dialog
                // opens with grade 0.
                String vip_grade = params != null ? params.get("vip_grade") : null;
                int vip_grade_int = 0;
                try{
                    vip_grade_int = Integer.valueOf(vip_grade);
                }catch(Exception e){
                    e.printStackTrace();
                }
                isSuccess = BluedSimilarity.getJumpHandler().showVipPayDialog(context,vip_grade_int);
            }else if("vip_pay_page".equalsIgnoreCase(host)) { //会员充值页面
                String vip_grade = params != null ? params.get("vip_grade") : null;
                int vip_grade_int = 0;
                // target_uid and activity_id are optional and are passed as null when absent.
                String target_uid = params != null ? params.get("target_uid") : null;
                String activityId = params != null ? params.get("activity_id") : null;
                try{
                    vip_grade_int = Integer.valueOf(vip_grade);
                }catch(Exception e){
                    e.printStackTrace();
                }
                isSuccess = BluedSimilarity.getJumpHandler().openVipPayPage(context,vip_grade_int,target_uid,activityId);
            }else if("vip_pay_direct".equalsIgnoreCase(host)) { //会员直接充值
                // The diamond value is read from the id parameter; all four values go through
                // unparsed and may be null.
                String diamonds = params != null ? params.get("id") : null;
                String target_uid = params != null ? params.get("target_uid") : null;
                String activityId = params != null ? params.get("activity_id") : null;
                String exchangeId = params != null ? params.get("exchange_id") : null;
                isSuccess = BluedSimilarity.getJumpHandler().vipPayDirect(context,diamonds,target_uid,activityId,exchangeId);
            }else if("new_fans".equalsIgnoreCase(host)) {
                isSuccess = BluedSimilarity.getJumpHandler().openNewFans(context);
            }else if("shine_video_list".equalsIgnoreCase(host)) {//闪亮视频列表页
                isSuccess = BluedSimilarity.getJumpHandler().openShineVideoList(context);
            }else if("shine_video_detail".equalsIgnoreCase(host)) {//闪亮视频详情页
                // The detail page is opened even when feed_id is absent.
                String feed_id = params != null ? params.get("feed_id") : null;
                isSuccess = BluedSimilarity.getJumpHandler().openShineVideoDetail(context,feed_id);
            }else if("store_tb".equalsIgnoreCase(host)) {//淘宝商品详情
                // Both item_id and pid are passed as raw strings, possibly null.
                String itemId = params != null ? params.get("item_id") : null;
                String pId = params != null ? params.get("pid") : null;
                isSuccess = BluedSimilarity.getJumpHandler().openStoreTaobao(context,itemId,pId);
            }else if("app_icon_change".equalsIgnoreCase(host)) {//app icon 切换
                isSuccess = BluedSimilarity.getJumpHandler().changeAppIcon(context);
            }else if("live_countries".equalsIgnoreCase(host)) {
                isSuccess = BluedSimilarity.getJumpHandler().openLiveCountries(context);
            }else if("new_faces".equalsIgnoreCase(host)) {//新人入住
                isSuccess = BluedSimilarity.getJumpHandler().openNewFaces(context);
            }else if("map_find".equalsIgnoreCase(host)) {//地图找人
                isSuccess = BluedSimilarity.getJumpHandler().openMapFind(context);
            }else if("live_apply".equalsIgnoreCase(host)) {//直播申请
                isSuccess = BluedSimilarity.getJumpHandler().openLiveApply(context);
            }else if("my_account".equalsIgnoreCase(host)) {//我的账户
                isSuccess = BluedSimilarity.getJumpHandler().openMyAccount(context);
            }
            // Reports the result of whichever branch ran, or false when no host matched.
            return isSuccess;
        }
        return false;
    }
}
