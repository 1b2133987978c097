/*
 * Hosts the app's five bottom tabs. Each RadioButton carries a tag from tabTags, and checking one
 * runs onCheckedChanged, which swaps its icon and text color and then, through showTab, either
 * builds the tab's root fragment or shows the top of that tab's stack again. fragmentStacks,
 * fragmentManager, currentTab and the tab views are static, so one set is shared by all instances
 * and rebuildFragments needs no instance. onCreate and onNewIntent first require a stored uid,
 * then refresh config and chat state and check tabs from the intent. Back presses walk the current
 * tab's stack, and activity results go to its top fragment.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.FindFragment;
import com.rallerel.blued.fragment.FindHotFragment;
import com.rallerel.blued.fragment.FindNearbyFragment;
import com.rallerel.blued.fragment.FindTimeFragment;
import com.rallerel.blued.fragment.MainFeedFragment;
import com.rallerel.blued.fragment.MsgFragment;
import com.rallerel.blued.fragment.PersonalFragment;
import com.rallerel.blued.ui.discover.fragment.DiscoverySquareFragment;
import com.rallerel.blued.ui.live.fragment.LiveNewFragment;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;

import java.util.HashMap;
import java.util.Stack;

import unnamed.AppInitializer;
import unnamed.ChatManager;
import unnamed.ConfigManager;
import unnamed.DelayedRestartTask;
import unnamed.DelayedStartTask;
import unnamed.DialogUtils;
import unnamed.LogoutHelper;
import unnamed.StringUtils;
import unnamed.UserSession;

public class MainActivity extends BaseActivity implements OnCheckedChangeListener {

	private String simpleName = MainActivity.class.getSimpleName();

	/**
	 * These are public static so other classes can reach the tab icons and badges. They point at
	 * the views of the most recently created instance until it is destroyed.
	 */
	public static TextView findIcon;
	public static TextView msgIcon;
	public static TextView feedIcon;
	public static TextView discoveryIcon;
	public static TextView personalIcon;

	public static TextView findNotice;
	public static TextView msgNotice;
	public static TextView feedNotice;
	public static TextView discoveryNotice;
	public static TextView personalNotice;

	/**
	 * Time in milliseconds of the last back press that showed the quit toast. It starts at 0, so
	 * the first press is always more than 2000 ms after it.
	 */
	private long lastBackPressTime = 0;


	private RadioButton findRadio;
	private RadioButton msgRadio;
	private RadioButton feedRadio;
	private RadioButton discoveryRadio;
	private RadioButton personalRadio;

	/**
	 * Created with the activity on the main thread, so the delayed start and restart tasks and the
	 * discovery refresh all run on the UI thread.
	 */
	private Handler handler = new Handler();

	//当前activity的fragment栈
	private static HashMap<String, Stack<Fragment>> fragmentStacks;
	//fragment管理类
	private static FragmentManager fragmentManager;

	/**
	 * Child positions in the R.id.main_radio group, passed to selectTab. tabIndex turns a tabTags
	 * index straight into a position, so the buttons must sit in the group in tabTags order.
	 */
	private int findTabIndex = 0;
	private int msgTabIndex = 1;
	private int feedTabIndex = 2;
	private int discoveryTabIndex = 3;

	//tab tag
	private static String currentTab;
	/**
	 * Tags set on the five radio buttons in onCreate and used as the keys of fragmentStacks;
	 * onCheckedChanged compares a button's tag with these entries to pick its icon and root
	 * fragment.
	 */
	private static String[] tabTags = {
			"tab_find",
			"tab_msg",
			"tab_feed",
			"tab_discovery",
			"tab_personal", };
	/**
	 * Intent extra naming one of tabTags. tabIndex maps it to the tab to check, and a missing or
	 * unknown value falls back to find.
	 */
	public static String CURRENT_TAB_EXTRA = "current_tab";

	/**
	 * Number of fragments pushed by showTab in this instance. The first push is committed without
	 * addToBackStack, so the system back stack holds one entry fewer than the pushes.
	 */
	private int fragmentCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer.init();
		String uid = UserSession.getUid();
		// Without a stored uid the app logs out and closes before any layout is set, so no views,
		// listeners or fragment stacks are created for this instance.
		if (StringUtils.isEmpty(uid)) {
			LogoutHelper.logout("");
			finish();
		} else {
			UserSession.setUid(uid);
			setContentView(R.layout.activity_main);

			// Runs DelayedStartTask 3 * 1000 = 3000 ms later on the handler; onNewIntent posts
			// DelayedRestartTask after the same delay.
			handler.postDelayed(new DelayedStartTask(this), 3 * 1000);

			fragmentManager = getSupportFragmentManager();
			// The stacks are rebuilt empty on every onCreate, one per tag. Any fragments tracked
			// by an earlier instance are dropped, and so are the find pages and the grid/list choice
			// it kept in statics (after a logout and a new login), so this screen builds its own.
			FindNearbyFragment.instance = null;
			FindTimeFragment.instance = null;
			FindHotFragment.instance = null;
			FindFragment.tabIndex = 0;
			fragmentStacks = new HashMap<String, Stack<Fragment>>();
			// Every tag needs an entry: onCheckedChanged, onBackPressed and onActivityResult call
			// get(tag) and use the stack without a null check.
			fragmentStacks.put(tabTags[0], new Stack<Fragment>());
			fragmentStacks.put(tabTags[1], new Stack<Fragment>());
			fragmentStacks.put(tabTags[2], new Stack<Fragment>());
			fragmentStacks.put(tabTags[3], new Stack<Fragment>());
			fragmentStacks.put(tabTags[4], new Stack<Fragment>());

			findRadio = (RadioButton) findViewById(R.id.radio_btn_find);
			// The listener and tag are set before any selectTab call, because onCheckedChanged
			// reads the tag to choose the icon and the stack.
			findRadio.setOnCheckedChangeListener(MainActivity.this);
			findRadio.setTag(tabTags[0]);

			msgRadio = (RadioButton) findViewById(R.id.radio_btn_msg);
			msgRadio.setOnCheckedChangeListener(MainActivity.this);
			msgRadio.setTag(tabTags[1]);

			feedRadio = (RadioButton) findViewById(R.id.radio_btn_feed);
			feedRadio.setOnCheckedChangeListener(MainActivity.this);
			feedRadio.setTag(tabTags[2]);

			discoveryRadio = (RadioButton) findViewById(R.id.radio_btn_discovery);
			discoveryRadio.setOnCheckedChangeListener(MainActivity.this);
			discoveryRadio.setTag(tabTags[3]);

			personalRadio = (RadioButton) findViewById(R.id.radio_btn_personal);
			personalRadio.setOnCheckedChangeListener(MainActivity.this);
			personalRadio.setTag(tabTags[4]);

			findIcon = (TextView) findViewById(R.id.main_iv_find);
			msgIcon = (TextView) findViewById(R.id.main_iv_msg);
			feedIcon = (TextView) findViewById(R.id.main_iv_feed);
			discoveryIcon = (TextView) findViewById(R.id.main_iv_discovery);
			personalIcon = (TextView) findViewById(R.id.main_iv_personal);

			findNotice = (TextView) findViewById(R.id.main_iv_find_notice);
			msgNotice = (TextView) findViewById(R.id.main_iv_msg_notice);
			feedNotice = (TextView) findViewById(R.id.main_iv_feed_notice);
			discoveryNotice = (TextView) findViewById(R.id.main_iv_discovery_notice);
			personalNotice = (TextView) findViewById(R.id.main_iv_personal_notice);

			// The discovery badge is made visible until UserSession records the discovery tab as
			// visited; checking that tab here does not hide it.
			if (!UserSession.isDiscoveryVisited()) {
				discoveryNotice.setVisibility(View.VISIBLE);
			}

			ConfigManager.getInstance().refresh();

			refreshMessageState();

			// Checking msg and then the extra's tab (find unless the extra names a tab) fires
			// onCheckedChanged for both tabs, so each builds its root fragment.
			if(getIntent() != null){
				selectTab(msgTabIndex);
				selectTab(tabIndex(getIntent()));
				openLive(getIntent());
			} else {
				selectTab(msgTabIndex);
				selectTab(findTabIndex);

			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppInitializer.init();
		String uid = UserSession.getUid();
		if (StringUtils.isEmpty(uid)) {
			LogoutHelper.logout("");
			finish();
		} else {
			UserSession.setUid(uid);
			// Reuses the layout and stacks built in onCreate, so a tab that already has fragments
			// shows its top one again instead of a new root.
			handler.postDelayed(new DelayedRestartTask(this), 3 * 1000);

			ConfigManager.getInstance().refresh();

			refreshMessageState();
			if(intent != null){
				// Checking msg first makes the tab change state again, so its listener fires even
				// if it was already checked. Calling setChecked with an unchanged state does
				// not notify the listener.
				selectTab(msgTabIndex);
				selectTab(tabIndex(intent));
				openLive(intent);
			} else {
				selectTab(msgTabIndex);
				selectTab(findTabIndex);

			}

		}

	}

	/** The tab the extra names, else find. */
	private int tabIndex(Intent intent) {
		// indexOf uses equals, so a null or unmatched extra gives -1 and falls back to find.
		// Example: "tab_feed" gives 2, which selectTab treats as the third radio button.
		int index = java.util.Arrays.asList(tabTags).indexOf(intent.getStringExtra(CURRENT_TAB_EXTRA));
		return index < 0 ? findTabIndex : index;
	}

	/** A web page's live link (OpenPageOperProvider) opens the live home or the room over the tabs. */
	private void openLive(Intent intent) {
		// Missing or other ope values open nothing. For ope_liveplay a missing session_type
		// becomes 4 and a missing session_id 0, while the anchor model and source are passed as
		// read and may be null.
		String ope = intent.getStringExtra("arg_open_homeactivity_ope");
		if ("ope_livelist".equals(ope)) {
			TerminalActivity.showFragment(this, LiveNewFragment.class, null);
		} else if ("ope_liveplay".equals(ope)) {
			PlayingOnliveFragment.show(this, intent.getShortExtra("session_type", (short) 4), intent.getLongExtra("session_id", 0),
					(LiveAnchorModel) intent.getSerializableExtra("live_anchor_model"), intent.getStringExtra("live_from"), 0, null, null);
		}
	}

	private static void refreshMessageState(){
		ChatManager.getInstance().reload(UserSession.getUserInfo());
	}


	/**
	 * 设置选定的tab
	 *
	 * @param position radiogroup的孩子位置
	 */
	private void selectTab(int position) {
		((RadioButton) ((RadioGroup) findViewById(R.id.main_radio)).getChildAt(position)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs on every change, including the unchecked side of a switch, so one tab change hides
		// the keyboard twice.
		DialogUtils.hideKeyboard(this);
		// This chain only swaps the button's top drawable between its _sel and _nor image; a tag
		// matching no entry changes no icon.
		if (((String) buttonView.getTag()).equals(tabTags[0])) {
			if (isChecked) {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_find_sel), null, null);
			} else {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_find_nor), null, null);
			}
		} else if (((String) buttonView.getTag()).equals(tabTags[1])) {
			if (isChecked) {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg_sel), null, null);
			} else {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg_nor), null, null);
			}
		} else if (((String) buttonView.getTag()).equals(tabTags[2])) {
			if (isChecked) {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_feed_sel), null, null);
			} else {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_feed_nor), null, null);
			}
		} else if (((String) buttonView.getTag()).equals(tabTags[3])) {
			if (isChecked) {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_discovery_sel), null, null);
			} else {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_discovery_nor), null, null);
			}
		} else if (((String) buttonView.getTag()).equals(tabTags[4])) {
			if (isChecked) {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_personal_sel), null, null);
			} else {
				((RadioButton) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_personal_nor), null, null);
			}
		}
		// Only the checked side records currentTab and shows content; the unchecked side just
		// restores the normal text color.
		if (isChecked) {
			String tag = (String) buttonView.getTag();
			currentTab = tag;
			buttonView.setTextColor(getResources().getColor(R.color.common_bg_bottom_texted));
			// An empty stack means the tab was never shown in this instance, so its root is
			// created and pushed. Otherwise the top is shown again without pushing, so switching
			// back and forth does not grow the stack.
			if (fragmentStacks.get(tag).size() == 0) {
				if (tag.equals(tabTags[0])) {
					showTab(tag, FindFragment.getInstance(FindFragment.class.getSimpleName()), true);
				} else if (tag.equals(tabTags[1])) {
					showTab(tag, MsgFragment.newInstance(MsgFragment.class.getSimpleName()), true);
				} else if (tag.equals(tabTags[2])) {
					showTab(tag, MainFeedFragment.newInstance(MainFeedFragment.class.getSimpleName()), true);
				} else if (tag.equals(tabTags[3])) {
					// The discovery square loads its list when its tab is first shown. A new screen
					// makes the square's view (and presenter) only when it starts, so the load is posted.
					final DiscoverySquareFragment square = new DiscoverySquareFragment();
					showTab(tag, square, true);
					handler.post(new Runnable() {
						@Override
						public void run() {
							square.getPresenter().refreshData();
						}
					});
				} else if (tag.equals(tabTags[4])) {
					showTab(tag, PersonalFragment.newInstance(PersonalFragment.class.getSimpleName()), true);
				}
			} else {
				showTab(tag, fragmentStacks.get(tag).lastElement(), false);
			}
		} else {
			buttonView.setTextColor(getResources().getColor(R.color.common_bg_bottom_text));
		}
	}

	/**
	 * 显示选账页
	 *
	 * @param tag      tab tag
	 * @param frag     fragment
	 * @param addStack 是否入栈
	 */
	private void showTab(String tag, Fragment frag, boolean addStack) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.realtabcontent, frag);
		if (addStack) {
			fragmentStacks.get(tag).push(frag);
			// Example: the msg root then the find root gives fragmentCount 2 and one system
			// back-stack entry, for the find root.
			if (fragmentCount > 0) {
				ft.addToBackStack(null);
			}
			fragmentCount++;
		}
		ft.commit();
		// Runs the commit now instead of on a later loop pass, so the fragment is attached when
		// showTab returns.
		fragmentManager.executePendingTransactions();
		currentTab = tag;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// Example: presses at 10000 and 11500 ms differ by 1500, so the second exits the app;
			// at 10000 and 12500 the second only shows the toast again and becomes the new
			// reference time.
			if ((currentTime - lastBackPressTime) > 2000) {
				try {
					// The toast uses the application context; if showing it throws, the stack
					// trace is printed and the press is still consumed.
					Toast.makeText(BluedApplication.context, BluedApplication.context.getResources().getString(R.string.biao_quit_notice), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				lastBackPressTime = currentTime;
				// Returning true skips super.onKeyUp, which for the back key is where Activity
				// calls onBackPressed, so a toast press does not pop the tab stack.
				return true;
			} else {
				DialogUtils.exitApp();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 重新设置各fragment
	 */
	public static void rebuildFragments() {
		// Static, so it acts on whichever instance last stored fragmentManager; it returns at once
		// before the first onCreate or after onDestroy cleared the manager.
		if (fragmentManager == null || fragmentStacks == null) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Uses tabTags[i] as the key for i up to the map size, so it relies on the map holding the
		// five tags put in onCreate.
		for (int i = 0; i < fragmentStacks.size(); i++) {
			Stack<Fragment> fragmentStack = fragmentStacks.get(tabTags[i]);
			if (fragmentStack == null) {
				continue;
			}
			for (int y = 0; y < fragmentStack.size(); y++) {
				Fragment frag = fragmentStack.elementAt(y);
				if (frag != null) {
					fragmentStack.pop();
					ft.replace(R.id.realtabcontent, frag).addToBackStack(null);
				}
			}
		}
		// All replaces go into this one transaction, committed once and not executed at once.
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		fragmentStacks.get(currentTab).lastElement();
		BaseFragment.handleBack();
		// With only the root left, the default back handling runs. Otherwise the fragment below
		// the top is shown and the top is popped. Example: a stack of 3 shows element 1 and drops
		// element 2.
		if (fragmentStacks.get(currentTab).size() == 1) {
			super.onBackPressed();
		} else {
			Fragment frag = fragmentStacks.get(currentTab).elementAt(fragmentStacks.get(currentTab).size() - 2);
			fragmentStacks.get(currentTab).pop();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Unlike showTab, this transaction always goes on the system back stack and is left to
			// run later.
			ft.replace(R.id.realtabcontent, frag).addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * The result goes only to the top fragment of the current tab. If that stack is empty, the
	 * result is ignored. A fragment's own startActivityForResult comes back with the fragment's
	 * index in the upper 16 bits, which the fragment does not expect, so only the low 16 go on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fragmentStacks.get(currentTab).size() == 0) {
			return;
		}
		// Example: a code of 0x00020005 reaches the fragment as 5, while a plain activity code
		// below 0x10000 passes unchanged.
		Fragment frag = fragmentStacks.get(currentTab).lastElement();
		// A fragment's request code comes back with the fragment's index in its upper 16 bits.
		frag.onActivityResult(requestCode & 0xffff, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		// Only the instance whose manager is still stored clears the statics, so a newer
		// MainActivity created before this one is destroyed keeps its own views. fragmentStacks
		// and currentTab are not cleared.
		if (fragmentManager == getSupportFragmentManager()) {
			fragmentManager = null;
			findIcon = null;
			msgIcon = null;
			feedIcon = null;
			discoveryIcon = null;
			personalIcon = null;
			findNotice = null;
			msgNotice = null;
			feedNotice = null;
			discoveryNotice = null;
			personalNotice = null;
		}
		super.onDestroy();
	}

}
