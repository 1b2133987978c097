/*
 * Opens a user's album in two steps. show requests the album and checks the answer. open turns the
 * photo array into matching url and pid arrays for PictureManagerActivity. Any answer other than
 * code 200 with a data array ends with an error toast, and the page does not open.
 */
package com.rallerel.blued.ui.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.PictureManagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserApi;

/**
 * A user's album (PictureManagerActivity, which manages the owner's own one): the photos are asked
 * from the server (GET /users/{uid}/album) and the album page opens with them.
 */
public class UserAlbumFragment {
    /** Request code of the album page when the opener is an activity (its result: the album changed). */
    public static final int REQUEST_ALBUM = 500;

    public static void show(final Context context, final String uid) {
        UserApi.getAlbum(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                JSONArray photos = null;
                try {
                    JSONObject root = response == null ? null : new JSONObject(response);
                    // optInt gives 0 when code is missing, so a missing code counts as failure.
                    // optJSONArray gives null when data is not an array.
                    if (root != null && root.optInt("code") == 200) {
                        photos = root.optJSONArray("data");
                    }
                } catch (org.json.JSONException e) {
                    photos = null;
                }
                if (photos == null) {
                    ToastUtils.showToast(R.string.common_net_error);
                    return;
                }
                open(context, uid, photos);
            }
        }, uid);
    }

    private static void open(Context context, String uid, JSONArray photos) {
        String[] urls = new String[photos.length()];
        String[] pids = new String[photos.length()];
        for (int i = 0; i < photos.length(); i++) {
            JSONObject photo = photos.optJSONObject(i);
            // An entry that is not an object keeps its slot with empty strings, so urls[i] and
            // pids[i] still match photo i.
            urls[i] = photo == null ? "" : photo.optString("url");
            pids[i] = photo == null ? "" : photo.optString("pid");
        }
        Intent intent = new Intent(context, PictureManagerActivity.class).putExtra("img_oid", uid)
                .putExtra("img_url", urls).putExtra("img_pid", pids);
        // Only an activity can get the result back under REQUEST_ALBUM. Any other context has no
        // activity task, so Android requires FLAG_ACTIVITY_NEW_TASK to start the page.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
