/*
 * A viewer's live room built in code: a video view for the stream, with the host's name, the live
 * title, a chat line and a bottom bar over it. show packs the room into arguments; onCreateView
 * reads them, marks a room open and its orientation in the shared LiveFloatManager, then asks the
 * server for the live by id. A good answer fills the title and starts playback of its stream_url,
 * while a failed or unreadable answer leaves the title showing the ended text. onDestroy stops
 * playback and resets both LiveFloatManager flags.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.rallerel.blued.R;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.live.liveForMsg.controler.LiveMsgControler;
import com.rallerel.blued.ui.live.liveForMsg.controler.LiveMsgManager;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;

/**
 * A viewer's live room: shows the host and the live's title and plays the room's stream, which
 * it asks the server for when it opens (a room that has ended says so).
 */
public class PlayingOnliveFragment extends Fragment {
    /**
     * Created in onCreateView and given the chat text view there; null before the view exists.
     */
    public LiveMsgManager liveMsgManager;
    /** The simple mode hides the chat. */
    public boolean isSimpleModel;
    private long lid;
    private LiveAnchorModel anchor;
    PLVideoTextureView videoView;
    TextView hostView;
    TextView titleView;
    View bottomLayout;
    private String streamUrl;

    /**
     * Stores the room's details under fixed keys that onCreateView reads back, and opens this
     * fragment inside TerminalActivity with them as its arguments.
     */
    public static void show(Context context, short serverId, long lid, LiveAnchorModel anchor, String source, int screenPattern,
                            String coverUrl, LoadOptions coverOptions) {
        Bundle args = new Bundle();
        args.putShort("live_server_id", serverId);
        args.putLong("live_id", lid);
        args.putSerializable("live_anchor", anchor);
        args.putString("live_source", source);
        args.putInt("live_screen_pattern", screenPattern);
        args.putString("live_cover", coverUrl);
        TerminalActivity.showFragment(context, PlayingOnliveFragment.class, args);
    }

    /** From a live list: the list's rooms come along (the room here plays the one chosen). */
    public static void show(Context context, short serverId, long lid, LiveAnchorModel anchor, String source, int screenPattern,
                            String coverUrl, LoadOptions coverOptions, java.util.List<com.rallerel.blued.ui.live.model.BluedLiveListData> lives) {
        show(context, serverId, lid, anchor, source, screenPattern, coverUrl, coverOptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment opened without arguments still builds, with lid 0 and no anchor, so the
        // request then goes to /live/0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        lid = args.getLong("live_id");
        anchor = (LiveAnchorModel) args.getSerializable("live_anchor");
        // Screen pattern 1 means landscape; any other value, or a missing one (default 0), is
        // portrait.
        LiveFloatManager.getInstance().setLandLayout(args.getInt("live_screen_pattern", 0) == 1);
        LiveFloatManager.getInstance().setLiveRoomInit(true);
        FrameLayout root = new FrameLayout(getActivity());
        videoView = new PLVideoTextureView(getActivity());
        root.addView(videoView);
        LinearLayout info = new LinearLayout(getActivity());
        info.setOrientation(LinearLayout.VERTICAL);
        hostView = new TextView(getActivity());
        hostView.setText(anchor == null ? "" : anchor.name);
        titleView = new TextView(getActivity());
        info.addView(hostView);
        info.addView(titleView);
        root.addView(info);
        bottomLayout = new LinearLayout(getActivity());
        root.addView(bottomLayout);
        TextView chat = new TextView(getActivity());
        info.addView(chat);
        liveMsgManager = new LiveMsgManager(new LiveMsgControler(getActivity()));
        liveMsgManager.chatView = chat;
        enterRoom();
        return root;
    }

    private void enterRoom() {
        // Fetches the live by id from the API host; the answer is read as JSON with a numeric code
        // field and a data array whose first element holds title and stream_url.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/live/" + lid, new StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(Object content) {
                try {
                    JsonObject o = new JsonParser().parse(String.valueOf(content)).getAsJsonObject();
                    // Any code other than 200 counts as an ended live; showEnded checks for the
                    // activity itself, so this can run before the attachment test below.
                    if (o.get("code").getAsInt() != 200) {
                        showEnded();
                        return;
                    }
                    // If the fragment left its activity while waiting, the views are not touched
                    // and playback is not started.
                    if (getActivity() == null) {
                        return;
                    }
                    JsonObject live = o.getAsJsonArray("data").get(0).getAsJsonObject();
                    titleView.setText(live.get("title").getAsString());
                    streamUrl = live.get("stream_url").getAsString();
                    videoView.setVideoPath(streamUrl);
                    videoView.start();
                } catch (RuntimeException e) {
                    showEnded();
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                showEnded();
            }
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /**
     * Only touches the title while the fragment still has an activity, because it is called from
     * network callbacks.
     */
    private void showEnded() {
        if (getActivity() != null) {
            titleView.setText(R.string.live_ended);
        }
    }

    /** The stream being played (null until the room answered). */
    public String getStreamUrl() {
        return streamUrl;
    }

    /** The bottom controls in landscape. */
    public void setBottomViewVisible(int visibility) {
        // Both orientations share the one bottom bar, so this and setBottomLayoutVisible have the
        // same effect.
        bottomLayout.setVisibility(visibility);
    }

    /** The bottom controls in portrait. */
    public void setBottomLayoutVisible(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is null only if onCreateView never ran.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Clears the flags set in onCreateView so the float manager no longer sees an open room or
        // a landscape layout.
        LiveFloatManager.getInstance().setLiveRoomInit(false);
        LiveFloatManager.getInstance().setLandLayout(false);
    }
}
