/*
 * Stores feed drafts in the new_feed table through BluedAppDB.db(). createNewFeed writes every
 * field of the model into one row and puts the new row id back on the model. delNewFeed removes
 * the row with that id, and getNewFeeds builds fresh models from one user's rows, ordered by time.
 * The column names used for writing and reading have to match the schema that BluedAppDB builds.
 */
package com.rallerel.blued.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallerel.blued.db.model.NewFeedModel;

import java.util.ArrayList;
import java.util.List;

/** The feed drafts (feeds written but not yet sent), one row each; creating one gives it its id. */
public class NewFeedDao {
    /**
     * Built eagerly and holds no state; each call gets the database again.
     */
    private static final NewFeedDao instance = new NewFeedDao();

    public static NewFeedDao getInstance() {
        return instance;
    }

    public void createNewFeed(NewFeedModel m) {
        ContentValues v = new ContentValues();
        v.put("content", m.getContent());
        v.put("lat", m.getLat());
        v.put("lng", m.getLng());
        v.put("load_name", m.getLoadName());
        v.put("state", m.getState());
        v.put("time", m.getTime());
        v.put("local_path", m.localPath);
        v.put("video_path", m.videoPath);
        v.put("local_video_path", m.localVideoPath);
        v.put("is_video", m.isVideo);
        v.put("allow_comments", m.allow_comments);
        v.put("frames_data", m.frames_data);
        v.put("pics", m.getPics());
        v.put("address", m.address);
        v.put("is_url", m.is_url);
        v.put("extra_json", m.extraJSON);
        v.put("feed_id", m.feed_id);
        v.put("is_repost", m.is_repost);
        v.put("is_ads", m.is_ads);
        v.put("forward_name", m.forwardName);
        v.put("forward_content", m.forwardContent);
        v.put("forward_image", m.forwardImage);
        v.put("is_forward_header", m.isForwardHeader);
        // insert returns the new row id, or -1 on error, and that value becomes m.id. Calling this
        // twice with the same model adds two rows.
        m.id = BluedAppDB.db().insert("new_feed", null, v);
    }

    public void delNewFeed(NewFeedModel m) {
        // Matches on the id alone, so the model must carry the id set by createNewFeed or
        // getNewFeeds.
        BluedAppDB.db().delete("new_feed", "id=?", new String[]{String.valueOf(m.id)});
    }

    /** The drafts of one user, oldest first. */
    public List<NewFeedModel> getNewFeeds(long loadName) {
        List<NewFeedModel> list = new ArrayList<>();
        // Null columns selects every column, and ordering by time ascending puts the oldest draft
        // first.
        Cursor c = BluedAppDB.db().query("new_feed", null, "load_name=?", new String[]{String.valueOf(loadName)}, null, null, "time");
        try {
            while (c.moveToNext()) {
                NewFeedModel m = new NewFeedModel();
                // Looks columns up by name, so the order of columns in the table does not matter,
                // but every name must exist.
                m.id = c.getLong(c.getColumnIndex("id"));
                m.setContent(c.getString(c.getColumnIndex("content")));
                m.setLat(c.getString(c.getColumnIndex("lat")));
                m.setLng(c.getString(c.getColumnIndex("lng")));
                // Taken from the argument instead of the row, since the query already filtered on
                // it.
                m.setLoadName(loadName);
                m.setState(c.getInt(c.getColumnIndex("state")));
                m.setTime(c.getLong(c.getColumnIndex("time")));
                m.localPath = c.getString(c.getColumnIndex("local_path"));
                m.videoPath = c.getString(c.getColumnIndex("video_path"));
                m.localVideoPath = c.getString(c.getColumnIndex("local_video_path"));
                m.isVideo = c.getInt(c.getColumnIndex("is_video"));
                m.allow_comments = c.getInt(c.getColumnIndex("allow_comments"));
                m.frames_data = c.getString(c.getColumnIndex("frames_data"));
                m.setPics(c.getString(c.getColumnIndex("pics")));
                m.address = c.getString(c.getColumnIndex("address"));
                m.is_url = c.getInt(c.getColumnIndex("is_url"));
                m.extraJSON = c.getString(c.getColumnIndex("extra_json"));
                m.feed_id = c.getString(c.getColumnIndex("feed_id"));
                m.is_repost = c.getInt(c.getColumnIndex("is_repost"));
                m.is_ads = c.getInt(c.getColumnIndex("is_ads"));
                m.forwardName = c.getString(c.getColumnIndex("forward_name"));
                m.forwardContent = c.getString(c.getColumnIndex("forward_content"));
                m.forwardImage = c.getString(c.getColumnIndex("forward_image"));
                m.isForwardHeader = c.getInt(c.getColumnIndex("is_forward_header"));
                list.add(m);
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            c.close();
        }
        return list;
    }
}
