/*
 * The host's live room built in code: the host's name, the live title, a row of controls with a
 * beauty button, and a camera preview filling the rest. onCreateView reads the arguments from
 * show, marks a room open and its orientation in LiveFloatManager, then starts a TuSDK camera
 * whose video and audio frames are pushed into a MediaStreamingManager. The beauty panel works
 * with recordingManager and this fragment's setBeautyOn, hideControls and showControls. onDestroy
 * stops and frees the camera, stops the live chat for this live id and resets the float manager's
 * flags.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.ActivityFragmentActive;
import com.bramevo.android.chat.ChatManager;
import com.bramevo.android.chat.data.LiveChatInitData;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.rallerel.blued.ui.login_register.model.BluedLoginResult;
import com.rallerel.blued.ui.live.liveForMsg.controler.LiveMsgControler;
import com.rallerel.blued.ui.live.liveForMsg.controler.LiveMsgManager;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.manager.RecordingOnliveManager;
import com.rallerel.blued.ui.live.tusdk.TuSDKCameraSource;
import com.rallerel.blued.ui.live.view.PopBeautyView;
import com.rallerel.blued.user.UserInfo;

/**
 * The host's live room: shows the host and the live's title while the camera's frames go to the
 * stream address the live chat answered. Opened by StartOnliveFragment once the live is created.
 */
public class RecordingOnliveFragment extends Fragment {
    public final ActivityFragmentActive fragmentActive = new ActivityFragmentActive(this);
    public LiveMsgManager liveMsgManager;
    public MediaStreamingManager streamingManager;
    private long liveId;
    private String liveTitle;
    private LiveChatInitData initData;
    TextView hostView;
    TextView titleView;
    /** Opens the beauty panel; shows whether a filter is on. */
    public TextView beautyButton;
    /**
     * Shared with the camera source and the beauty panel; carries the landscape flag read from the
     * arguments.
     */
    public final RecordingOnliveManager recordingManager = new RecordingOnliveManager();
    private boolean beautyOn;
    private android.widget.LinearLayout controls;
    private TuSDKCameraSource cameraSource;

    /**
     * Stores the live's details under fixed argument keys for onCreateView; the live chat's init
     * data travels as a Serializable.
     */
    public static void show(Context context, short liveServerId, long liveId, String liveTitle, String liveCover,
                            LiveChatInitData initData, int screenOrientation, int liveType) {
        Bundle args = new Bundle();
        args.putShort("live_server_id", liveServerId);
        args.putLong("live_id", liveId);
        args.putString("live_title", liveTitle);
        args.putString("live_cover", liveCover);
        args.putSerializable("live_init_data", initData);
        args.putInt("live_screen_orientation", screenOrientation);
        args.putInt("live_type", liveType);
        TerminalActivity.showFragment(context, RecordingOnliveFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        liveId = args.getLong("live_id");
        liveTitle = args.getString("live_title");
        initData = (LiveChatInitData) args.getSerializable("live_init_data");
        // Orientation 1 means landscape; any other value, or a missing one (default 0), is
        // portrait. The flag is set on recordingManager before setUpCamera receives the manager.
        recordingManager.isLandLayout = args.getInt("live_screen_orientation", 0) == 1;
        LiveFloatManager.getInstance().setLandLayout(recordingManager.isLandLayout);
        LiveFloatManager.getInstance().setLiveRoomInit(true);
        liveMsgManager = new LiveMsgManager(new LiveMsgControler(getActivity()));
        streamingManager = new MediaStreamingManager();

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        hostView = new TextView(getActivity());
        BluedLoginResult me = UserInfo.getInstance().getLoginUserInfo();
        // Falls back to the uid when there is no login result or it has no name.
        hostView.setText(me == null || me.name == null ? UserInfo.getInstance().getMyUid() : me.name);
        titleView = new TextView(getActivity());
        titleView.setText(liveTitle == null ? "" : liveTitle);
        root.addView(hostView);
        root.addView(titleView);
        controls = new LinearLayout(getActivity());
        beautyButton = new TextView(getActivity());
        beautyButton.setText(R.string.live_beauty);
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new panel, given this fragment and the shared
                // recordingManager.
                new PopBeautyView(RecordingOnliveFragment.this, recordingManager).show();
            }
        });
        controls.addView(beautyButton);
        root.addView(controls);
        // The camera's preview fills the rest of the room; its frames and sound go to the stream.
        RelativeLayout cameraView = new RelativeLayout(getActivity());
        // Height 0 with weight 1 gives the preview all the height left by the title rows and the
        // controls.
        root.addView(cameraView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        cameraSource = new TuSDKCameraSource();
        cameraSource.setUpCamera(getActivity(), cameraView, recordingManager);
        // The frame callbacks are set before startCamera, so frames produced as soon as the camera
        // starts already reach the streaming manager.
        cameraSource.setOnPreviewFrameCallback(streamingManager::inputVideoFrame);
        cameraSource.setOnAudioFrameCallback((data, timestamp) -> streamingManager.inputAudioFrame(data, timestamp, false));
        cameraSource.startCamera();
        return root;
    }

    /** A beauty filter is on (the beauty button is highlighted) or off. */
    public void setBeautyOn(boolean on) {
        beautyOn = on;
        // The selected state drives the button's highlighted look.
        beautyButton.setSelected(on);
    }

    public boolean isBeautyOn() {
        return beautyOn;
    }

    /** A panel covers the room's controls. */
    public void hideControls() {
        // INVISIBLE keeps the row's space, so the preview below does not resize while a panel
        // covers it.
        controls.setVisibility(View.INVISIBLE);
    }

    public void showControls() {
        controls.setVisibility(View.VISIBLE);
    }

    public long getLiveId() {
        return liveId;
    }

    /** Where the stream goes (null when the live chat gave none). */
    public String getStreamUrl() {
        // Comes from the init data passed to show; null when none was passed.
        return initData == null ? null : initData.streamUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is stopped before it is destroyed; then the live chat for this live id is
        // stopped and the float manager flags set in onCreateView are cleared.
        cameraSource.stopCamera();
        cameraSource.destroy();
        ChatManager.getInstance().stopLiveChat(liveId);
        LiveFloatManager.getInstance().setLiveRoomInit(false);
        LiveFloatManager.getInstance().setLandLayout(false);
    }
}
