package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP API. Each method sends one request to ServerConfig.getServerUrl() + path and hands
 * the JSON body to the callback on the main thread (null when the request fails). Reads are GET
 * with query parameters, writes are POST forms; uploads POST the raw image bytes.
 *
 * Every body is {"code":200,"message":"ok","data":[...]}: code 200 is success, otherwise message
 * says why; data is always an array (a single object as one element). Item shapes (field names are
 * the models' field names):
 *   U  user: uid,name,avatar,age,birthday,height,weight,role,description,hometown,city_settled,
 *      blood_type,distance,last_operate,online_state,vbadge,note,hot,zm,relationship,email,...
 *   L  login result = U + token + access_token (same value)
 *   F  feed: feed_id,feed_uid,user_name,user_avatar,feed_content,feed_pics[],feed_timestamp,
 *      feed_dig,feed_comment,iliked,location_lot,location_lat,distance,feed_status
 *   C  comment: comment_id,comment_uid,user_name,user_avatar,comment_content,comment_timestamp,
 *      is_reply,reply_uid,reply_name,reply_avatar
 *   K  liker: uid,name,avatar    A  photo: pid,url
 *   G  group: groups_gid,groups_name,groups_avatar,groups_city,groups_members_count,
 *      groups_description,created_uid,groups_type    GI = G + created_name,created_avatar,
 *      groups_in_members,groups_is_created,groups_members[{users_uid,users_name,users_avatar}]
 *   GM {groups_gid,created:member,self:member,res:[member]}, member = U+identity+is_admin
 *   GA {created,joined,max_created,can_create}
 *   GC {able,reason:[{able,reason}]}  V {type,description,download_url}
 *
 * method                      HTTP                                      data
 * login                       POST /users/login                         [L]
 * checkEmailAndName           GET  /users/check                         []  (409 when taken)
 * register                    POST /users/register                      [L]
 * modifyPassword              POST /users/{uid}/password                []
 * updateProfile/updateUserInfo POST /users/{uid}/profile                [L]
 * submitFeedback              POST /feedback                            []
 * getUserList                 GET  /users/list                          [U...]
 * searchUsers                 GET  /users/search                        [U...]
 * getFollowList               GET  /users/{uid}/follows                 [U...]
 * getFriendList/getFriends    GET  /users/{uid}/friends                 [U...]
 * getVisitorList              GET  /users/{uid}/visitors                [U...]
 * getBlackList                GET  /users/me/blacklist                  [U+date_line...]
 * follow / unfollow           POST /users/{uid}/follow|unfollow         [{relationship}]
 * uploadAvatar                POST /users/{uid}/avatar                  [{pid,url,avatar}]
 * uploadPhoto/uploadAlbumPhoto POST /users/{uid}/album                  [A]
 * reportPhoto                 POST /photos/{pid}/report                 []
 * deletePhoto                 POST /users/{uid}/album/delete            []
 * getFeeds / getMyFeeds       GET  /users/{uid}/feeds                   [F...]
 * publishFeed                 POST /feeds                               [F]
 * uploadFeedPic               POST /feeds/{id}/pics                     [F]
 * getFeedComments             GET  /feeds/{id}/comments                 [C...]
 * sendComment                 POST /feeds/{id}/comments                 [C]
 * praiseFeed/cancelPraiseFeed POST /feeds/{id}/like|unlike              [{feed_dig,iliked}]
 * getFeedLikes                GET  /feeds/{id}/likes                    [K...]
 * getGroupAmount              GET  /groups/amount                       [GA]
 * checkCreateGroup            GET  /groups/check                        [GC]
 * checkGroupName              GET  /groups/checkname                    []  (409 when taken)
 * submitGroupDescription      POST /groups/checkdescription             []  (400 when invalid)
 * createGroup                 POST /groups                              [GI]
 * getGroupList/getGroupsBy*   GET  /groups                              [G...]
 * searchGroups                GET  /groups/search                       [G...]
 * getGroupInfo                GET  /groups/{gid}                        [GI]
 * updateGroupInfo             POST /groups/{gid}                        [GI]
 * uploadGroupAvatar           POST /groups/{gid}/avatar                 [{groups_avatar}]
 * getGroupMembers             GET  /groups/{gid}/members                [GM]
 * inviteGroupMembers          POST /groups/{gid}/invite                 [{iid,uid,groups_gid}]
 * removeGroupMembers          POST /groups/{gid}/remove                 []
 * requestJoinGroup            POST /groups/{gid}/join                   []
 * joinGroupByInvitation       POST /groups/invitation/{iid}/accept      [GI]
 * quitGroup / dismissGroup    POST /groups/{gid}/quit|dismiss           []
 * getChatInfo                 GET  /chat/{chatId}                       [{chat_id,uid,name,avatar,note,relationship,in_blacklist}]
 * shareToUsers                POST /chat/share                          [{id,to[]}]
 * checkVersion                GET  /version                             [V]
 * getWelcomeInfo              GET  /welcome/info   (no envelope: {pic,pic_alt,update_msg,update_url,force})
 * requestInfo/requestDetails/requestPage/requestList (test screen)  GET /users/...
 * extras: getUserInfo GET /users/{uid} [U]; getAlbum GET /users/{uid}/album [A...];
 *   addToBlackList/removeFromBlackList POST /users/{uid}/blacklist/add|remove [{uid,relationship}];
 *   reportUser POST /users/{uid}/report; deleteFeed POST /feeds/{id}/delete;
 *   reportFeed POST /feeds/{id}/report; reportGroup POST /groups/{gid}/report; logout POST /users/logout  (all [])
 * uploadAvatar(path) POST /users/me/avatar; getAlbums = getAlbum; addBlack/removeBlack = add/removeFromBlackList;
 * getFansList GET /users/{uid}/fans [U...]; getVisitedList GET /users/{uid}/visited [U...];
 * setNote POST /users/{uid}/note [{uid,note}]; sendChatMessage POST /chat/{chatId}/messages [M];
 * uploadChatPic POST /chat/pics [{pid,url}];
 * getChatMessages GET /chat/messages?since= [M...]
 *   M message: msg_id,from_uid,from_name,from_avatar,to_uid,group_id,type,content,extra,timestamp
 */
public class UserApi {
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "UserApi");
		t.setDaemon(true);
		return t;
	});
	private static Handler mainHandler;
	/** Token of the last login or register that went through here; used while UserSession has none. */
	private static volatile String lastToken;

	/* ---------------- account ---------------- */

	public static void login(ResponseCallback<String> cb, String email, String password) {
		send(cb, "POST", "/users/login", params("email", email, "password", password), null);
	}

	public static void checkEmailAndName(ResponseCallback<String> cb, String email, String name) {
		send(cb, "GET", "/users/check", params("email", email, "name", name), null);
	}

	public static void register(ResponseCallback<String> cb, String email, String name, String password,
			String height, String weight, String role, String birthday) {
		send(cb, "POST", "/users/register", params("email", email, "name", name, "password", password,
				"height", height, "weight", weight, "role", role, "birthday", birthday), null);
	}

	public static void modifyPassword(ResponseCallback<String> cb, String uid, String oldPassword, String newPassword) {
		send(cb, "POST", "/users/" + seg(uid) + "/password",
				params("old_password", oldPassword, "new_password", newPassword), null);
	}

	public static void updateProfile(ResponseCallback<String> cb, String uid, String field, String value) {
		send(cb, "POST", "/users/" + seg(uid) + "/profile", params("field", field, "value", value), null);
	}

	public static void updateUserInfo(ResponseCallback<String> cb, String uid, String field, String value) {
		send(cb, "POST", "/users/" + seg(uid) + "/profile", params("field", field, "value", value), null);
	}

	/** Sets the signature (description) of the logged-in user. */
	public static void submitFeedback(ResponseCallback<String> cb, String text) {
		send(cb, "POST", "/feedback", params("text", text), null);
	}

	/* ---------------- users ---------------- */

	public static void getUserList(ResponseCallback<String> cb, String sort, String longitude, String latitude,
			String ageRange, String gender, String height, String weight, String vipFlag, String realFlag,
			String keyword, String offset, String limit) {
		send(cb, "GET", "/users/list", params("sort", sort, "longitude", longitude, "latitude", latitude,
				"age", ageRange, "gender", gender, "height", height, "weight", weight, "vip", vipFlag,
				"real", realFlag, "keyword", keyword, "offset", offset, "limit", limit), null);
	}

	public static void searchUsers(ResponseCallback<String> cb, String sort, String longitude, String latitude,
			String province, String country, String city, String district, String onlineOnly, String withPhoto,
			String keyword, String offset, String limit) {
		send(cb, "GET", "/users/search", params("sort", sort, "longitude", longitude, "latitude", latitude,
				"province", province, "country", country, "city", city, "district", district,
				"online", onlineOnly, "photo", withPhoto, "keyword", keyword, "offset", offset, "limit", limit), null);
	}

	public static void getFollowList(ResponseCallback<String> cb, String uid, String page, String pageSize) {
		send(cb, "GET", "/users/" + seg(uid) + "/follows", params("page", page, "size", pageSize), null);
	}

	public static void getFriendList(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/users/" + seg(uid) + "/friends", null, null);
	}

	public static void getFriends(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/users/" + seg(uid) + "/friends", null, null);
	}

	public static void getVisitorList(ResponseCallback<String> cb, String uid, String page, String pageSize) {
		send(cb, "GET", "/users/" + seg(uid) + "/visitors", params("page", page, "size", pageSize), null);
	}

	/** The list belongs to the session's user; the session id travels as the token. */
	public static void getBlackList(ResponseCallback<String> cb, String sessionId, String page, String pageSize) {
		send(cb, "GET", "/users/me/blacklist", params("session", sessionId, "page", page, "size", pageSize), null);
	}

	public static void follow(ResponseCallback<String> cb, String uid, String targetUid) {
		send(cb, "POST", "/users/" + seg(uid) + "/follow", params("target", targetUid), null);
	}

	public static void unfollow(ResponseCallback<String> cb, String uid, String targetUid) {
		send(cb, "POST", "/users/" + seg(uid) + "/unfollow", params("target", targetUid), null);
	}

	public static void uploadAvatar(ResponseCallback<String> cb, String uid, InputStream image) {
		send(cb, "POST", "/users/" + seg(uid) + "/avatar", null, image);
	}

	public static void uploadPhoto(ResponseCallback<String> cb, String uid, InputStream image) {
		send(cb, "POST", "/users/" + seg(uid) + "/album", null, image);
	}

	public static void uploadAlbumPhoto(ResponseCallback<String> cb, String uid, InputStream image) {
		send(cb, "POST", "/users/" + seg(uid) + "/album", null, image);
	}

	/** Reports a photo. */
	public static void reportPhoto(ResponseCallback<String> cb, String pid) {
		send(cb, "POST", "/photos/" + seg(pid) + "/report", null, null);
	}

	/** Deletes photo pid from the album of uid. */
	public static void deletePhoto(ResponseCallback<String> cb, String uid, String pid) {
		send(cb, "POST", "/users/" + seg(uid) + "/album/delete", params("pid", pid), null);
	}

	/* ---------------- feeds ---------------- */

	public static void getFeeds(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/users/" + seg(uid) + "/feeds", null, null);
	}

	public static void getMyFeeds(ResponseCallback<String> cb, String uid, String page, String pageSize) {
		send(cb, "GET", "/users/" + seg(uid) + "/feeds", params("page", page, "size", pageSize), null);
	}

	/** type is "0" when a picture follows (uploadFeedPic), "1" for text only. */
	public static void publishFeed(ResponseCallback<String> cb, String content, String longitude, String latitude,
			String osVersion, String deviceModel, String type, String timezoneOffset) {
		send(cb, "POST", "/feeds", params("content", content, "longitude", longitude, "latitude", latitude,
				"os_version", osVersion, "device_model", deviceModel, "type", type, "timezone", timezoneOffset), null);
	}

	/** As publishFeed, with the picked place's name (address) shown with the feed. */
	public static void publishFeed(ResponseCallback<String> cb, String content, String longitude, String latitude,
			String osVersion, String deviceModel, String type, String timezoneOffset, String address) {
		send(cb, "POST", "/feeds", params("content", content, "longitude", longitude, "latitude", latitude,
				"os_version", osVersion, "device_model", deviceModel, "type", type, "timezone", timezoneOffset,
				"address", address), null);
	}

	public static void uploadFeedPic(ResponseCallback<String> cb, String feedId, InputStream image) {
		send(cb, "POST", "/feeds/" + seg(feedId) + "/pics", null, image);
	}

	public static void getFeedComments(ResponseCallback<String> cb, String feedId, String page, String pageSize,
			String timezoneOffset) {
		send(cb, "GET", "/feeds/" + seg(feedId) + "/comments",
				params("page", page, "size", pageSize, "timezone", timezoneOffset), null);
	}

	public static void sendComment(ResponseCallback<String> cb, String feedId, String content, String timezoneOffset,
			String isReply, String replyId) {
		send(cb, "POST", "/feeds/" + seg(feedId) + "/comments", params("content", content,
				"timezone", timezoneOffset, "is_reply", isReply, "reply_id", replyId), null);
	}

	public static void praiseFeed(ResponseCallback<String> cb, String uid, String feedId) {
		send(cb, "POST", "/feeds/" + seg(feedId) + "/like", params("uid", uid), null);
	}

	public static void cancelPraiseFeed(ResponseCallback<String> cb, String uid, String feedId) {
		send(cb, "POST", "/feeds/" + seg(feedId) + "/unlike", params("uid", uid), null);
	}

	public static void getFeedLikes(ResponseCallback<String> cb, String feedId, String page, String pageSize) {
		send(cb, "GET", "/feeds/" + seg(feedId) + "/likes", params("page", page, "size", pageSize), null);
	}

	/* ---------------- groups ---------------- */

	public static void getGroupAmount(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/groups/amount", params("uid", uid), null);
	}

	public static void checkCreateGroup(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/groups/check", params("uid", uid), null);
	}

	public static void checkGroupName(ResponseCallback<String> cb, String name) {
		send(cb, "GET", "/groups/checkname", params("name", name), null);
	}

	public static void submitGroupDescription(ResponseCallback<String> cb, String description) {
		send(cb, "POST", "/groups/checkdescription", params("description", description), null);
	}

	public static void createGroup(ResponseCallback<String> cb, String name, String description, String city,
			String type, String longitude, String latitude) {
		send(cb, "POST", "/groups", params("name", name, "description", description, "city", city,
				"type", type, "longitude", longitude, "latitude", latitude), null);
	}

	public static void getGroupList(ResponseCallback<String> cb, String sort, String page, String pageSize,
			String city, String keyword) {
		send(cb, "GET", "/groups", params("sort", sort, "page", page, "size", pageSize, "city", city,
				"keyword", keyword), null);
	}

	public static void getGroupsByLocation(ResponseCallback<String> cb, String sort, String page, String pageSize,
			String city, String keyword, String order, String longitude, String latitude) {
		send(cb, "GET", "/groups", params("sort", sort, "page", page, "size", pageSize, "city", city,
				"keyword", keyword, "order", order, "longitude", longitude, "latitude", latitude), null);
	}

	public static void getGroupsByClassify(ResponseCallback<String> cb, String sort, String page, String pageSize,
			String keyword, String classifyId) {
		send(cb, "GET", "/groups", params("sort", sort, "page", page, "size", pageSize, "keyword", keyword,
				"type", classifyId), null);
	}

	public static void searchGroups(ResponseCallback<String> cb, String keyword, String page, String pageSize) {
		send(cb, "GET", "/groups/search", params("keyword", keyword, "page", page, "size", pageSize), null);
	}

	/** The groups the user created or joined: GET /groups/mine [G...]. */
	public static void getMyGroups(ResponseCallback<String> cb, String uid, String page, String pageSize) {
		send(cb, "GET", "/groups/mine", params("uid", uid, "page", page, "size", pageSize), null);
	}

	public static void getGroupInfo(ResponseCallback<String> cb, String groupId, String type) {
		send(cb, "GET", "/groups/" + seg(groupId), params("type", type), null);
	}

	public static void updateGroupInfo(ResponseCallback<String> cb, String groupId, String name, String description,
			String city, String type) {
		send(cb, "POST", "/groups/" + seg(groupId), params("name", name, "description", description,
				"city", city, "type", type), null);
	}

	public static void uploadGroupAvatar(ResponseCallback<String> cb, String groupId, InputStream image) {
		send(cb, "POST", "/groups/" + seg(groupId) + "/avatar", null, image);
	}

	public static void getGroupMembers(ResponseCallback<String> cb, String groupId) {
		send(cb, "GET", "/groups/" + seg(groupId) + "/members", null, null);
	}

	public static void inviteGroupMembers(ResponseCallback<String> cb, String groupId, String[] uids) {
		send(cb, "POST", "/groups/" + seg(groupId) + "/invite", params("uids", join(uids)), null);
	}

	public static void removeGroupMembers(ResponseCallback<String> cb, String groupId, String[] uids) {
		send(cb, "POST", "/groups/" + seg(groupId) + "/remove", params("uids", join(uids)), null);
	}

	public static void requestJoinGroup(ResponseCallback<String> cb, String groupId, String text) {
		send(cb, "POST", "/groups/" + seg(groupId) + "/join", params("text", text), null);
	}

	public static void joinGroupByInvitation(ResponseCallback<String> cb, String uid, String invitationId) {
		send(cb, "POST", "/groups/invitation/" + seg(invitationId) + "/accept", params("uid", uid), null);
	}

	public static void quitGroup(ResponseCallback<String> cb, String groupId) {
		send(cb, "POST", "/groups/" + seg(groupId) + "/quit", null, null);
	}

	public static void dismissGroup(ResponseCallback<String> cb, String groupId) {
		send(cb, "POST", "/groups/" + seg(groupId) + "/dismiss", null, null);
	}

	/* ---------------- chat, version, welcome ---------------- */

	public static void getChatInfo(ResponseCallback<String> cb, String chatId, String uid) {
		send(cb, "GET", "/chat/" + seg(chatId), params("uid", uid), null);
	}

	public static void shareToUsers(ResponseCallback<String> cb, String id, String[] toIds) {
		send(cb, "POST", "/chat/share", params("id", id, "to", join(toIds)), null);
	}

	public static void checkVersion(ResponseCallback<String> cb) {
		send(cb, "GET", "/version", null, null);
	}

	/** {"pic":..,"pic_alt":..,"update_msg":..,"update_url":..,"force":..}, without the envelope. */
	public static void getWelcomeInfo(ResponseCallback<String> cb) {
		send(cb, "GET", "/welcome/info", null, null);
	}

	/* ---------------- test screen ---------------- */

	public static void requestDetails(ResponseCallback<String> cb, String uid, String[] ids) {
		send(cb, "GET", "/users/details", params("uid", uid, "ids", join(ids)), null);
	}

	public static void requestPage(ResponseCallback<String> cb, String sessionId, String page, String pageSize) {
		int p = toInt(page, 1), size = toInt(pageSize, 10);
		send(cb, "GET", "/users/list", params("sort", "active", "session", sessionId,
				"offset", String.valueOf((p - 1) * size), "limit", String.valueOf(size)), null);
	}

	public static void requestInfo(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/users/" + seg(uid), null, null);
	}

	public static void requestList(ResponseCallback<String> cb, String uid, String page, String pageSize) {
		send(cb, "GET", "/users/" + seg(uid) + "/feeds", params("page", page, "size", pageSize), null);
	}

	/* ---------------- extras for the callback classes ---------------- */

	public static void getUserInfo(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/users/" + seg(uid), null, null);
	}

	public static void getAlbum(ResponseCallback<String> cb, String uid) {
		send(cb, "GET", "/users/" + seg(uid) + "/album", null, null);
	}

	public static void addToBlackList(ResponseCallback<String> cb, String uid, String targetUid) {
		send(cb, "POST", "/users/" + seg(uid) + "/blacklist/add", params("target", targetUid), null);
	}

	public static void removeFromBlackList(ResponseCallback<String> cb, String uid, String targetUid) {
		send(cb, "POST", "/users/" + seg(uid) + "/blacklist/remove", params("target", targetUid), null);
	}

	public static void reportUser(ResponseCallback<String> cb, String uid, String reason) {
		send(cb, "POST", "/users/" + seg(uid) + "/report", params("reason", reason), null);
	}

	public static void deleteFeed(ResponseCallback<String> cb, String feedId) {
		send(cb, "POST", "/feeds/" + seg(feedId) + "/delete", null, null);
	}

	public static void reportFeed(ResponseCallback<String> cb, String feedId, String reason) {
		send(cb, "POST", "/feeds/" + seg(feedId) + "/report", params("reason", reason), null);
	}

	public static void reportGroup(ResponseCallback<String> cb, String groupId, String reason) {
		send(cb, "POST", "/groups/" + seg(groupId) + "/report", params("reason", reason), null);
	}

	public static void logout(ResponseCallback<String> cb) {
		send(cb, "POST", "/users/logout", null, null);
		lastToken = null;
	}

	/* ---------------- names used by the other helpers' classes ---------------- */

	/** Uploads the picture file at photoPath as the session user's avatar (after registering). */
	public static void uploadAvatar(ResponseCallback<String> cb, String photoPath) {
		InputStream image = null;
		try {
			image = new java.io.FileInputStream(photoPath);
		} catch (Exception e) {
			image = null;
			if (cb != null) {
				mainHandler().post(() -> cb.callback(null, false));
			}
			return;
		}
		send(cb, "POST", "/users/me/avatar", null, image);
	}

	public static void getAlbums(ResponseCallback<String> cb, String uid) {
		getAlbum(cb, uid);
	}

	public static void addBlack(ResponseCallback<String> cb, String uid, String targetUid) {
		addToBlackList(cb, uid, targetUid);
	}

	public static void removeBlack(ResponseCallback<String> cb, String uid, String targetUid) {
		removeFromBlackList(cb, uid, targetUid);
	}

	/** Users who follow uid, newest first. */
	public static void getFansList(ResponseCallback<String> cb, String uid, String page, String pageSize) {
		send(cb, "GET", "/users/" + seg(uid) + "/fans", params("page", page, "size", pageSize), null);
	}

	/** Users whose profile uid looked at, newest visit first (last_operate = visit time). */
	public static void getVisitedList(ResponseCallback<String> cb, String uid, String page, String pageSize) {
		send(cb, "GET", "/users/" + seg(uid) + "/visited", params("page", page, "size", pageSize), null);
	}

	/** uid's private remark for targetUid (shown as "note" in targetUid's items). */
	public static void setNote(ResponseCallback<String> cb, String uid, String targetUid, String note) {
		send(cb, "POST", "/users/" + seg(uid) + "/note", params("target", targetUid, "note", note), null);
	}

	/** One chat message to user chatId, or to group groupId when that is set. */
	public static void sendChatMessage(ResponseCallback<String> cb, String chatId, String groupId, String type,
			String content, String extra) {
		send(cb, "POST", "/chat/" + seg(chatId) + "/messages", params("group_id", groupId, "type", type,
				"content", content, "extra", extra), null);
	}

	/** Keeps a chat picture in the server's picture store; the answer carries its url. */
	public static void uploadChatPic(ResponseCallback<String> cb, InputStream image) {
		send(cb, "POST", "/chat/pics", null, image);
	}

	/** Messages to the session user (and his groups) with msg_id above sinceId, oldest first. */
	public static void getChatMessages(ResponseCallback<String> cb, String sinceId) {
		send(cb, "GET", "/chat/messages", params("since", sinceId), null);
	}

	/** Stores token as the session user's push token. */
	public static void updatePushToken(ResponseCallback<String> cb, String token) {
		send(cb, "POST", "/push/token", params("token", token), null);
	}

	/* ---------------- transport ---------------- */

	/**
	 * Runs the request on the executor and posts the body (null on any failure or a non-2xx status)
	 * to cb on the main thread. A GET carries params in the query; a POST sends them as a form, or,
	 * when upload is given, in the query with the stream's bytes as the body.
	 */
	static void send(final ResponseCallback<String> cb, final String method, final String path,
			final Map<String, String> params, final InputStream upload) {
		final String token = currentToken();
		executor.execute(() -> {
			String body = null;
			HttpURLConnection conn = null;
			try {
				String query = encode(params);
				boolean form = "POST".equals(method) && upload == null;
				String url = ServerConfig.getServerUrl() + path + (!form && query.length() > 0 ? "?" + query : "");
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				conn.setRequestProperty("Accept", "application/json");
				if (token != null && token.length() > 0) {
					conn.setRequestProperty("Authorization", "Bearer " + token);
				}
				if ("POST".equals(method)) {
					byte[] out = form ? query.getBytes("UTF-8") : readAll(upload);
					if (upload != null) {
						upload.close();
					}
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							form ? "application/x-www-form-urlencoded; charset=UTF-8" : "image/jpeg");
					conn.setFixedLengthStreamingMode(out.length);
					OutputStream os = conn.getOutputStream();
					os.write(out);
					os.close();
				}
				int status = conn.getResponseCode();
				if (status >= 200 && status < 300) {
					InputStream in = conn.getInputStream();
					body = new String(readAll(in), "UTF-8");
					in.close();
					if (path.equals("/users/login") || path.equals("/users/register")) {
						rememberToken(body);
					}
				}
			} catch (Exception e) {
				body = null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			final String result = body;
			if (cb != null) {
				mainHandler().post(() -> cb.callback(result, false));
			}
		});
	}

	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private static String currentToken() {
		String token = null;
		try {
			token = UserSession.getSavedToken();
		} catch (RuntimeException e) {
			token = null;
		}
		return token == null || token.length() == 0 ? lastToken : token;
	}

	private static void rememberToken(String body) {
		try {
			JSONObject json = new JSONObject(body);
			JSONArray data = json.optJSONArray("data");
			if (json.optInt("code") == 200 && data != null && data.length() > 0) {
				String token = data.getJSONObject(0).optString("token", null);
				if (token != null && token.length() > 0) {
					lastToken = token;
				}
			}
		} catch (Exception ignored) {
		}
	}

	static Map<String, String> params(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		}
		return map;
	}

	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String seg(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (String v : values) {
				if (v == null || v.length() == 0) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(v);
			}
		}
		return sb.toString();
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) {
			return out.toByteArray();
		}
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The users carrying a profile tag, paged. */
	public static void getUsersByTag(ResponseCallback<String> cb, String tagId, String page, String pageSize) {
		send(cb, "GET", "/users/tags/" + seg(tagId), params("page", page, "size", pageSize), null);
	}

	/** Sets the session user's profile tags (their ids). */
	public static void setMyTags(ResponseCallback<String> cb, String[] tagIds) {
		send(cb, "POST", "/users/me/tags", params("tags", tagIds == null ? "" : String.join(",", tagIds)), null);
	}
}
