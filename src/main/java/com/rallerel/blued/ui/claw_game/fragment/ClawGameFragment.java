/*
 * Runs one remote claw machine session screen. onCreateView inflates the layout once and caches
 * it, then initViews binds the widgets and initManager creates a ClawGameManager for the session
 * id passed through open. Public methods such as showConnecting, updateQueueState and
 * onQueueUpdate switch the start button between connecting, ready, queued and in-progress looks,
 * and onStateChanged shows or hides the jackpot. A direction button sends one command per click,
 * and a long press starts a CommandThread that repeats on the shared handler until a touch up or
 * cancel clears that handler. The wake lock is held from onResume to onStop, and the manager is
 * released in onDestroy.
 */
package com.rallerel.blued.ui.claw_game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.live.animation.AnimationListenerAdapter;
import com.bramevo.android.similarity.live.animation.LiveAnimationView;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.BarrageView;
import com.rallerel.blued.customview.EntranceWawajiView;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.claw_game.adapter.ClawGameHistoryAdapter;
import com.rallerel.blued.ui.claw_game.manager.ClawGameManager;
import com.rallerel.blued.ui.claw_game.manager.CommandUtil;
import com.rallerel.blued.ui.claw_game.model.ClawGameHistory;
import com.rallerel.blued.ui.claw_game.view.ClawGameNumberView;
import com.rallerel.blued.ui.live.view.LiveViewerListView;
import com.rallerel.blued.ui.live.view.PopUserCard;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;

public class ClawGameFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ClawGameManager.ClawGameStateInterface {
    public TextView gameTimeView;
    public LinearLayout startButton;
    public TextView networkDifferenceView;
    public BarrageView barrageView;
    public ProgressBar progressBar;
    public ViewGroup gameLayout;
    public ListView historyListView;
    public ScrollView scrollView;
    public ViewGroup jackpotLayout;
    public ClawGameNumberView jackpotNumberView;
    public TextView jackpotRuleButton;
    public PopUserCard userCardPopup;
    private Context context;
    private View rootView;
    /**
     * Created in initManager; onResume, onDestroy and most button actions dereference it, so they
     * rely on initManager having run first.
     */
    private ClawGameManager clawGameManager;
    private LayoutInflater layoutInflater;
    private PowerManager.WakeLock wakeLock;
    /**
     * Read from the fragment arguments in initManager; stays 0 when no arguments were given.
     */
    private long sessionId;
    private ClawGameHistoryAdapter historyAdapter;
    private NoDataAndLoadFailView noDataView;
    private LiveAnimationView animationView;
    public ImageView leftImageView;
    public TextView countView;
    public LiveViewerListView viewerListView;
    public TextureView textureView;
    public LinearLayout playerLayout;
    public RoundedImageView headerView;
    public ImageView verifyImageView;
    public TextView playingNameView;
    public TextView playingStateView;
    public RelativeLayout netWifiLayout;
    public LinearLayout netWifiContainer;
    public EntranceWawajiView barrageEntranceView;
    public ImageView switchCameraView;
    public TextView loadingView;
    public RelativeLayout bottomLayout;
    public TextView beansView;
    public TextView startTextView;
    public TextView queueTextView;
    public FrameLayout rechargeButton;
    public FrameLayout controllerLayout;
    public ImageView leftButton;
    public ImageView topButton;
    public ImageView rightButton;
    public ImageView bottomButton;
    public TextView goText;

    int sessionLimit = 100;

    /**
     * Read by the scroll view's touch listener set in initViews; setScrollEnabled changes it.
     */
    public boolean scrollEnabled = true;

    /**
     * Stores the session id under the key that initManager reads back, and prepares
     * TerminalActivity's window and style arguments before showing this fragment inside it.
     */
    public static void open(Context context, long sessionId) {
        Bundle bundle = new Bundle();
        bundle.putLong("claw_game_session_id", sessionId);
        TerminalActivity.prepareWindowArgs(bundle);
        TerminalActivity.prepareStyleArgs(bundle);
        TerminalActivity.showFragment(context, ClawGameFragment.class, bundle);
    }

    /**
     * A new wake lock is created on every call, but the layout is built only while rootView is
     * null. On later calls the cached root is detached from its old parent first, because Android
     * throws IllegalStateException when a view that already has a parent is added to another.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held, and ON_AFTER_RELEASE
        // resets the user activity timer on release, so the screen stays on a little longer after
        // onStop.
        wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ClawGameFragment");
        // Without reference counting, a single release in onStop undoes any number of acquire
        // calls made by repeated onResume calls.
        wakeLock.setReferenceCounted(false);
        if (rootView == null) {
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.fragment_claw_game, container, false);
            // Of the card popup's callbacks, only onCloseRequested does anything: it dismisses the
            // card 500 ms later. All the others are empty.
            userCardPopup = new PopUserCard(context, getFragmentActive(), "NONE",
                    0L,
                    (short) 0, new PopUserCard.UserCardOnclickListner() {
                @Override
                public void onAtUser(String name) {

                }

                @Override
                public void onOptionClick(String option, String uid) {

                }

                @Override
                public void onReport(String uid) {

                }

                @Override
                public void onCommonAction(String commmon, String uid) {

                }

                @Override
                public void onManageClick(String option, String uid) {

                }

                @Override
                public void onCardShow() {

                }

                @Override
                public void onCardDismiss() {

                }

                @Override
                public void onCloseRequested() {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            userCardPopup.dismissCard();
                        }
                    }, 500L);
                }

                @Override
                public void onLiveClick(String livename, String name) {

                }

                @Override
                public void onRefresh() {

                }
            });
            userCardPopup.setCardStyle(1);
            // initViews must come before initManager, which uses historyListView and rootView set
            // up there, and layoutInflater stored just above.
            initViews();
            initManager();
        } else if (rootView.getParent() != null) {
            (((ViewGroup) rootView.getParent())).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        clawGameManager.loadBeans();
        try {
            wakeLock.acquire();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            wakeLock.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clawGameManager.release();
    }

    private void initViews() {
        leftImageView = (ImageView) rootView.findViewById(R.id.ctt_left_img);
        countView = (TextView) rootView.findViewById(R.id.claw_game_count);
        viewerListView = (LiveViewerListView) rootView.findViewById(R.id.live_viewer);
        viewerListView.initViewerList(null, false);
        textureView = (TextureView) rootView.findViewById(R.id.textureview);
        playerLayout = (LinearLayout) rootView.findViewById(R.id.player_layout);
        headerView = (RoundedImageView) rootView.findViewById(R.id.header_view);
        verifyImageView = (ImageView) rootView.findViewById(R.id.img_verify);
        playingNameView = (TextView) rootView.findViewById(R.id.playing_name_view);
        playingStateView = (TextView) rootView.findViewById(R.id.playing_state_view);
        netWifiLayout = (RelativeLayout) rootView.findViewById(R.id.live_msg_net_wifi_layout);
        netWifiContainer = (LinearLayout) rootView.findViewById(R.id.live_msg_net_wifi);
        barrageEntranceView = (EntranceWawajiView) rootView.findViewById(R.id.approach_normal_barrage);
        switchCameraView = (ImageView) rootView.findViewById(R.id.claw_game_switch_camera);
        loadingView = (TextView) rootView.findViewById(R.id.claw_game_loading);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.claw_game_bottom_layout);
        beansView = (TextView) rootView.findViewById(R.id.claw_game_beans);
        startTextView = (TextView) rootView.findViewById(R.id.claw_game_start_text);
        queueTextView = (TextView) rootView.findViewById(R.id.claw_game_queue_text);
        rechargeButton = (FrameLayout) rootView.findViewById(R.id.claw_game_recharge_btn);
        controllerLayout = (FrameLayout) rootView.findViewById(R.id.claw_game_controller_layout);
        leftButton = (ImageView) rootView.findViewById(R.id.claw_game_left);
        topButton = (ImageView) rootView.findViewById(R.id.claw_game_top);
        rightButton = (ImageView) rootView.findViewById(R.id.claw_game_right);
        bottomButton = (ImageView) rootView.findViewById(R.id.claw_game_bottom);
        goText = (TextView) rootView.findViewById(R.id.claw_game_go);
        gameTimeView = (TextView) rootView.findViewById(R.id.claw_game_time);
        startButton = (LinearLayout) rootView.findViewById(R.id.claw_game_start_btn);
        networkDifferenceView = (TextView) rootView.findViewById(R.id.network_difference);
        barrageView = (BarrageView) rootView.findViewById(R.id.barrage);
        progressBar = (ProgressBar) rootView.findViewById(R.id.claw_game_progress);
        gameLayout = (ViewGroup) rootView.findViewById(R.id.claw_game_layout);
        historyListView = (ListView) rootView.findViewById(R.id.lv_history);
        scrollView = (ScrollView) rootView.findViewById(R.id.claw_game_scroll_view);
        animationView = (LiveAnimationView) rootView.findViewById(R.id.live_animation_layou);
        // The listener only logs when an animation ends.
        animationView.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                Log.v("drb", "onAnimationEnd");
            }
        });
        jackpotLayout = (ViewGroup) rootView.findViewById(R.id.claw_game_jackpot_layout);
        jackpotNumberView = (ClawGameNumberView) jackpotLayout.findViewById(R.id.jackpot_number_view);
        jackpotRuleButton = (TextView) jackpotLayout.findViewById(R.id.jackpot_rule_btn);

        // Direction buttons get three listeners: a click sends one step, a long click starts a
        // repeat, and onTouch ends it. onTouch returns false, so clicks and long clicks still
        // reach their listeners.
        leftImageView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        goText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        jackpotRuleButton.setOnClickListener(this);

        leftButton.setOnTouchListener(this);
        topButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        bottomButton.setOnTouchListener(this);

        leftButton.setOnLongClickListener(this);
        topButton.setOnLongClickListener(this);
        rightButton.setOnLongClickListener(this);
        bottomButton.setOnLongClickListener(this);

        // Sets the game area's height to 4/3 of the portrait screen width minus 30 dp, with the
        // division done first. Example: 1080 px screen at density 3 gives 1080 - 90 = 990, then
        // 990 / 3 * 4 = 1320. The width stays MATCH_PARENT.
        int width = AppInfo.screenWidthForPortrait - DensityUtils.dip2px(context, 30f);
        ViewGroup.LayoutParams lp = gameLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (width / 3) * 4;
        gameLayout.setLayoutParams(lp);

        viewerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check guards against a position past the viewer list's end. The card is
                // opened with a bare entity that carries only the uid and avatar.
                if (viewerListView.viewerList != null && viewerListView.viewerList.size() > position) {
                    final UserInfoEntity userInfo = new UserInfoEntity();
                    userInfo.uid = String.valueOf(viewerListView.viewerList.get(position).uid);
                    userInfo.avatar = viewerListView.viewerList.get(position).avatar;
                    userCardPopup.show(userInfo);
                }
            }
        });
        // With FOCUS_BEFORE_DESCENDANTS and focusable in touch mode, the scroll view can take
        // focus before its children, and its touch listener requests focus on every touch.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.requestFocusFromTouch();
                return !scrollEnabled;//不滚动的时候禁用touch事件
            }
        });
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * A null or empty number leaves the jackpot layout as it is; it never hides it here.
     */
    public void showJackpotNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            jackpotLayout.setVisibility(View.VISIBLE);
            jackpotNumberView.setNumber(number);
        }
    }

    /**
     * Shows the loading label and disables both the start and camera-switch buttons until
     * updateQueueState re-enables them.
     */
    public void showConnecting() {
        loadingView.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        switchCameraView.setEnabled(false);
        startButton.setBackgroundResource(R.drawable.claw_game_start_btn_nofocus);
        startTextView.setText(context.getString(R.string.claw_game_in_connect));
        queueTextView.setVisibility(View.GONE);
    }

    /**
     * A queue count of 0 shows the start text with the per-play price taken from the manager's
     * giftPrice. Any other count shows the queue text with the count inserted: for 3, the string
     * "3" fills the claw_game_queue_count format. It also hides the loading label and re-enables
     * both buttons.
     */
    public void updateQueueState(int queueCount) {
        loadingView.setVisibility(View.GONE);
        startButton.setEnabled(true);
        switchCameraView.setEnabled(true);
        startButton.setBackgroundResource(R.drawable.claw_game_start_btn_focused);
        queueTextView.setVisibility(View.VISIBLE);
        if (queueCount == 0) {
            startTextView.setText(context.getString(R.string.claw_game_start_game));
            queueTextView.setText(String.format(context.getString(R.string.claw_game_every_time), CommonMethod.formatPrice(Double.toString(clawGameManager.giftPrice))));
        } else {
            startTextView.setText(context.getString(R.string.claw_game_queue_up));
            queueTextView.setText(String.format(context.getString(R.string.claw_game_queue_count), "" + queueCount));
        }
    }

    /**
     * Swaps the button's texts for the progress bar and disables the button; hideStartProgress
     * reverses exactly these changes.
     */
    public void showStartProgress() {
        startButton.setEnabled(false);
        startButton.setBackgroundResource(R.drawable.claw_game_start_btn_nofocus);
        progressBar.setVisibility(View.VISIBLE);
        startTextView.setVisibility(View.GONE);
        queueTextView.setVisibility(View.GONE);
    }

    public void hideStartProgress() {
        startButton.setEnabled(true);
        startButton.setBackgroundResource(R.drawable.claw_game_start_btn_focused);
        progressBar.setVisibility(View.GONE);
        startTextView.setVisibility(View.VISIBLE);
        queueTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while the manager's queueStatus is 0. Otherwise it resets that status first, so
     * a second call changes nothing until the status is set again. It then applies the same text
     * rules as updateQueueState, but leaves the button's enabled state and the loading label
     * alone.
     */
    public void onQueueUpdate(int updateQueueCount) {
        if (clawGameManager.queueStatus != 0) {
            clawGameManager.resetQueueStatus();
            if (updateQueueCount == 0) {
                startTextView.setText(context.getString(R.string.claw_game_start_game));
                queueTextView.setText(String.format(context.getString(R.string.claw_game_every_time), CommonMethod.formatPrice(Double.toString(clawGameManager.giftPrice))));
            } else {
                startTextView.setText(context.getString(R.string.claw_game_queue_up));
                queueTextView.setText(String.format(context.getString(R.string.claw_game_queue_count), "" + updateQueueCount));
            }
        }
    }

    /**
     * Replaces both texts with the cancel label and the count, for example "5" into the
     * claw_game_queue_ago format.
     */
    public void showQueueCancelCount(int count) {
        startTextView.setText(context.getString(R.string.claw_game_queue_cancel));
        queueTextView.setText(String.format(context.getString(R.string.claw_game_queue_ago), "" + count));
    }

    private void initManager() {
        // getLong returns 0 when the key is absent, and sessionId keeps its default 0 when there
        // are no arguments at all.
        Bundle arguments = getArguments();
        if (arguments != null) {
            sessionId = arguments.getLong("claw_game_session_id");
        }
        clawGameManager = new ClawGameManager(this, sessionId);
        // Registers this fragment so the manager's state changes reach onStateChanged.
        clawGameManager.setStateListener(this);
        historyAdapter = new ClawGameHistoryAdapter(context, getFragmentActive());
        View header = layoutInflater.inflate(R.layout.header_claw_game_history, null);
        // The header is added before setAdapter because older Android releases throw when
        // addHeaderView is called after an adapter is set.
        historyListView.addHeaderView(header);
        historyListView.setAdapter(historyAdapter);
        noDataView = (NoDataAndLoadFailView) rootView.findViewById(R.id.nodataview);
        loadHistory();
    }

    /**
     * A fresh response object is created for each load. onData and onError only record what
     * happened in the failed and empty flags, and onLoadFinish turns the flags into one view
     * state: a failure takes priority over empty, and otherwise every placeholder is hidden. With
     * data present, the adapter gets the histories and the user card popup.
     */
    public void loadHistory() {
        CommonHttpUtils.getClawGameHistory(new BluedUIHttpResponse<BluedEntityA<ClawGameHistory>>() {
            boolean failed = false;
            boolean empty = false;

            @Override
            public void onData(BluedEntityA<ClawGameHistory> data) {
                if (data.hasData()) {
                    historyAdapter.updateHistories(data.data);
                    historyAdapter.setUserCard(userCardPopup);
                } else {
                    empty = true;
                }
            }

            @Override
            public boolean onError(int errorCode, String message, String code) {
                failed = true;
                return super.onError(errorCode, message, code);
            }

            @Override
            public void onLoadFinish() {
                super.onLoadFinish();
                if (failed) {
                    failed = false;
                    noDataView.showLoadFail();
                } else if (empty) {
                    empty = false;
                    noDataView.showNoData();
                } else {
                    noDataView.hideAll();
                }
            }
        }, String.valueOf(sessionId), getFragmentActive());
    }

    /**
     * A false value makes the scroll view's touch listener consume every touch.
     */
    public void setScrollEnabled(boolean enabled) {
        if (enabled) {
            scrollEnabled = true;
        } else {
            scrollEnabled = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The four direction buttons map to order indices 0 left, 1 top, 2 right and 3 bottom for
        // sendCommand. The go text triggers a grab.
        switch (view.getId()) {
            case R.id.jackpot_rule_btn:
                openJackpotRule(clawGameManager.getNotice());
                break;
            case R.id.ctt_left_img:
                exitGame();
                break;
            case R.id.claw_game_switch_camera:
                clawGameManager.switchCamera();
                break;
            case R.id.claw_game_start_btn:
                clawGameManager.startGame();
                break;
            case R.id.claw_game_recharge_btn:
                PrePayFragment.show(context, 3);
                break;
            case R.id.claw_game_left:
                sendCommand(0);
                break;
            case R.id.claw_game_top:
                sendCommand(1);
                break;
            case R.id.claw_game_right:
                sendCommand(2);
                break;
            case R.id.claw_game_bottom:
                sendCommand(3);
                break;
            case R.id.claw_game_go:
                clawGameManager.grab();
                break;
            default:
                break;
        }
    }

    // With an odd camera index the picture is turned, so each button maps to another direction
    public void sendCommand(int orderIndex) {
        // Example: with cameraIndex 1, the top button (1) sends moveLeft; with cameraIndex 2 it
        // sends moveUp. A negative odd index gives -1 from % 2 in Java and takes the unturned
        // mapping. An index outside 0 to 3 sends nothing.
        switch (orderIndex) {
            case 0:
                if (clawGameManager.cameraIndex % 2 == 1) {
                    CommandUtil.getInstance().moveDown();
                } else {
                    CommandUtil.getInstance().moveLeft();
                }
                break;
            case 1:
                if (clawGameManager.cameraIndex % 2 == 1) {
                    CommandUtil.getInstance().moveLeft();
                } else {
                    CommandUtil.getInstance().moveUp();
                }
                break;
            case 2:
                if (clawGameManager.cameraIndex % 2 == 1) {
                    CommandUtil.getInstance().moveUp();
                } else {
                    CommandUtil.getInstance().moveRight();
                }
                break;
            case 3:
                if (clawGameManager.cameraIndex % 2 == 1) {
                    CommandUtil.getInstance().moveRight();
                } else {
                    CommandUtil.getInstance().moveDown();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        clawGameManager.handleBack();
        return true;
    }

    /**
     * Follows the same path as the back button.
     */
    public void exitGame() {
        clawGameManager.handleBack();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacksAndMessages(null);
                break;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.claw_game_left:
                Log.v("drb", "claw_game_left onLongClick");
                handler.post(new CommandThread(0));
                break;
            case R.id.claw_game_top:
                handler.post(new CommandThread(1));
                break;
            case R.id.claw_game_right:
                handler.post(new CommandThread(2));
                break;
            case R.id.claw_game_bottom:
                handler.post(new CommandThread(3));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 4) {
            jackpotLayout.setVisibility(View.GONE);
        } else {
            showJackpotNumber(clawGameManager.getBonusTotal());
        }
    }

    /**
     * Passes the manager's notice URL under the "url" key and opens the rule screen from this
     * fragment with 0 as the last argument.
     */
    public void openJackpotRule(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Log.v("drb", "newNotice = " + url);
        JackpotRuleFragment.open(this, bundle, 0);
    }

    public interface CommandOrder {
    }

    // Repeats the direction command every 500 ms while the button is held
    public class CommandThread implements Runnable {
        int command;

        public CommandThread(int command) {
            this.command = command;
        }

        @Override
        public void run() {
            sendCommand(command);
            Log.v("drb", "CommandOrder start = " + command);
            handler.postDelayed(this, 500L);
        }
    }

    /**
     * A Handler created without a Looper uses the looper of the thread that builds the fragment,
     * so commands run there. All four buttons share it, so a single clear stops any repeat.
     */
    Handler handler = new Handler();

    /**
     * The double is cut to a long for both the stored and the shown balance, so 12.9 becomes 12.
     */
    public void updateBeans(double beans) {
        UserInfo.getInstance().setBeans((long) beans);
        beansView.setText(CommonMethod.formatBeanCount(context, (long) beans));
    }
}
