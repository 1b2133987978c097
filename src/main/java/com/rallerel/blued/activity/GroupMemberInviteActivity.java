/*
 * Lets the user pick people to invite into a group, using three tabbed fragment pages under a
 * title-bar radio group. The radio group and the ViewPager are kept in step in both directions: a
 * checked tab moves the pager, and a selected page checks the tab. On creation it reads the group
 * id from the intent and requests the group's members; each response is parsed, flattened into
 * memberDetails and handed to GlobalFields. Confirm sends the ids in selectedIds with the group id
 * to the invite call. Activity results are forwarded to whichever tab fragments the adapter has
 * created.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.GIFrConcernFragment;
import com.rallerel.blued.fragment.GIFrFriendFragment;
import com.rallerel.blued.fragment.GIFrVisitFragment;
import com.rallerel.blued.model.BluedGroupMemberInfo;
import com.rallerel.blued.model.BluedGroupMemberInfo.GroupMembersDetail;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UserApi;

public class GroupMemberInviteActivity extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private String simpleName = GroupMemberInviteActivity.class.getSimpleName();
	private View titleBar;
	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;
	
	/**
	 * Read only when initTitleBar builds the centre title, so a later change does not reach the
	 * title unless initTitleBar runs again.
	 */
	public int memberCount = 0;
	private ViewPager viewPager;
	private RadioGroup tabGroup;
	private RadioButton concernTab;
	private RadioButton friendTab;
	private RadioButton visitTab;
	/**
	 * Source of the invite list: on confirm it is copied in order into selectedUids and sent.
	 */
	public List<String> selectedIds = new ArrayList<String>();
	public List<String> pendingIds = new ArrayList<String>();
	private MyPagerAdapter pagerAdapter;
	private String groupId;
	/**
	 * Rebuilt from selectedIds on every confirm press.
	 */
	public String[] selectedUids;
	/**
	 * Gains one parsed entry per non-empty members response.
	 */
	public List<BluedGroupMemberInfo> memberInfos;
	/**
	 * Flattened res lists of the stored memberInfos, which the callback passes to GlobalFields.
	 */
	public List<GroupMembersDetail> memberDetails;

	public Dialog loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_invite);
		// Must run before the tab lookups below, because it is what assigns titleBar; the radio
		// group and its buttons are looked up inside that view.
		initTitleBar();
		loadingDialog = DialogUtils.createLoadingDialog(this);
		tabGroup = (RadioGroup) titleBar.findViewById(R.id.btn_radio_group);

		concernTab = (RadioButton) titleBar.findViewById(R.id.group_radio_btn1);
		concernTab.setText(getResources()
				.getString(R.string.group_myconcerns));
		// Each tab gets a checked-change listener that only recolours its text, and a click
		// listener that moves the pager.
		concernTab.setOnCheckedChangeListener(this);
		concernTab.setOnClickListener(this);
		concernTab.setTag("tab_g_group_attention");
		friendTab = (RadioButton) titleBar.findViewById(R.id.group_radio_btn2);
		friendTab.setText(getResources().getString(R.string.group_myfriends));
		friendTab.setOnCheckedChangeListener(this);
		friendTab.setOnClickListener(this);
		friendTab.setTag("tab_g_group_friend");
		visitTab = (RadioButton) titleBar.findViewById(R.id.group_radio_btn3);
		visitTab.setText(getResources().getString(R.string.group_myvisits));
		visitTab.setOnCheckedChangeListener(this);
		visitTab.setOnClickListener(this);
		visitTab.setTag("tab_g_group_visit");
		// Runs before the tabGroup listener is attached and before the pager exists, so it only
		// recolours the first tab; page 0 is the pager's starting page anyway.
		concernTab.setChecked(true);
		memberInfos = new ArrayList<BluedGroupMemberInfo>();
		memberDetails = new ArrayList<GroupMembersDetail>();
		viewPager = (ViewPager) findViewById(R.id.g_viewpager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// A limit of 2 with three pages keeps every page's fragment alive, so switching tabs never
		// destroys the fragments the adapter caches.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Page transformers need API 11 (Honeycomb) or later, so older devices get the default
		// slide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		}
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Maps the three radio ids to pages 0, 1 and 2 with a smooth scroll; any other id
				// is ignored.
				switch (checkedId) {
				case R.id.group_radio_btn1:
					viewPager.setCurrentItem(0, true);
					break;
				case R.id.group_radio_btn2:
					viewPager.setCurrentItem(1, true);
					break;
				case R.id.group_radio_btn3:
					viewPager.setCurrentItem(2, true);
					break;
				default:
					break;
				}
			}
		});
		
		Intent intent = getIntent();
		// Without an intent there is no group id, so the screen closes; the return skips the
		// members request.
		if (intent == null) {
			this.finish();
			return;
		}
		groupId = intent.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA);
		// The response arrives in loadCallback.
		UserApi.getGroupMembers(loadCallback, groupId);
	}

	public final void initTitleBar() {
		this.titleBar = this.findViewById(R.id.title);
		leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitle = (TextView) titleBar.findViewById(R.id.right_title);
		rightTitle.setText(R.string.confirm);
		rightTitle.setTextColor(Color.WHITE);
		rightTitle.setBackgroundColor(Color.TRANSPARENT);
		leftTitle.setOnClickListener(this);
		rightTitle.setOnClickListener(this);
		// On the call from onCreate memberCount is still 0, so the title shows a count of 0.
		centerTitle.setText("邀请群成员(" + memberCount + ")");
	}
	
	
	/**
	 * Relies on the radio group's child order matching the page order, so index must be a valid
	 * child position.
	 */
	public final void selectTab(int index) {
		RadioButton rb = (RadioButton) tabGroup.getChildAt(index);
		rb.setChecked(true);
	}

	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			// Pager-to-tab direction; the tab group's listener then asks the pager for the page it
			// is already on.
			selectTab(pos);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
	
	/**
	 * Keeps each fragment in a public field so onActivityResult can reach the ones already
	 * created.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Resolved with the activity's resources when the adapter is built; its length, 3, is the
		 * page count.
		 */
		private final String[] titles = {
				getResources().getString(R.string.group_myconcerns),
				getResources().getString(R.string.group_myfriends),
				getResources().getString(R.string.group_myvisits) };
		public GIFrConcernFragment concernFragment;
        public GIFrFriendFragment friendFragment;
        public GIFrVisitFragment visitFragment;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Creates each page's fragment on first request and returns the cached one afterwards;
			// a position outside 0 to 2 returns null.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (concernFragment == null) {
                    concernFragment = new GIFrConcernFragment();
                }
				fragment = concernFragment;
				break;
			case 1:
				if (friendFragment == null) {
                    friendFragment = new GIFrFriendFragment();
                }
				fragment = friendFragment;
				break;
			case 2:
				if (visitFragment == null) {
                    visitFragment = new GIFrVisitFragment();
                }
				fragment = visitFragment;
				break;
			}
			return fragment;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The checked tab is drawn in common_bg_top and unchecked tabs in white.
		if (isChecked) {
            button.setTextColor(getResources().getColor(
                    R.color.common_bg_top));
        } else {
            button.setTextColor(getResources()
                    .getColor(R.color.white));
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			this.finish();
			break;
		case R.id.right_title:
			Intent intent = getIntent();
			if (intent == null) {
				this.finish();
				return;
			}
			// toArray fills the exactly sized array; an empty selection yields an empty array, and
			// the request is still sent.
			selectedUids = new String[selectedIds.size()];
			selectedUids = selectedIds.toArray(selectedUids);
			// The group id is read from the intent again rather than reused from onCreate.
			groupId = intent.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA);
			UserApi.inviteGroupMembers(inviteCallback, groupId, selectedUids);
			break;
		case R.id.group_radio_btn1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.group_radio_btn2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.group_radio_btn3:
			viewPager.setCurrentItem(2);
			break;
		}
	}
	
	
	public ResponseCallback<String>loadCallback = new ResponseCallback<String>() {

		@Override
		public void callback(String response, boolean isCache) {
			// An empty response is ignored and the stored lists stay as they were.
			if (StringUtils.isEmpty(response))return;
            BluedGroupMemberInfo grInfo = BluedGroupMemberInfo.jsontoTempVegetables(response);
            // A null parse result adds nothing, but the loop below still runs over the infos
            // stored earlier.
            if (grInfo != null) {
            	memberInfos.add(grInfo);
            }
            // Walks every stored info, in order, and appends each entry of its res list to
            // memberDetails.
            for (int i = 0; i < memberInfos.size(); i++) {
            	for (GroupMembersDetail detail : memberInfos.get(i).res) {
            		memberDetails.add(detail);
				}
			}
            if (memberDetails == null && memberDetails.size() == 0) {
            	return;
			}
            // Hands the whole flattened list to GlobalFields.
            GlobalFields.loadGroupMemberInfos(memberDetails);
		}
	};
	public ResponseCallback<String>inviteCallback = new ResponseCallback<String>() {

		// The body is empty, so the invite response is discarded.
		@Override
		public void callback(String response, boolean isCache) {
			
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to each fragment the adapter has created; pages never shown have no
		// fragment yet and are skipped.
		super.onActivityResult(requestCode, resultCode, data);
		if (pagerAdapter.concernFragment != null) {
			pagerAdapter.concernFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (pagerAdapter.friendFragment != null) {
			pagerAdapter.friendFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (pagerAdapter.visitFragment != null) {
			pagerAdapter.visitFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
