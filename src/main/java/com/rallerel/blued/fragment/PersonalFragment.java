/*
 * Shows the signed-in user's own page: a title bar with only its centre text, the avatar, name and
 * signature read from UserSession, and a column of rows that each open another screen.
 * onCreateView builds and wires the view tree once and caches it in rootView. onResume refreshes
 * the avatar, name and signature every time the page comes back, so edits made in other screens
 * appear on return. A single onClick dispatches on the clicked view's id, and the feedback row
 * starts an editor for a result. onActivityResult then sends the returned text through UserApi,
 * with signCallback receiving the response. Each instance keeps its page name in ownFromPage and
 * copies it into currentPage on resume and pause.
 */
package com.rallerel.blued.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.AboutBluedActivity;
import com.rallerel.blued.activity.AccountSettingActivity;
import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.activity.CommonWriteTextActivity;
import com.rallerel.blued.activity.ModifyProfileActivity;
import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.activity.OthersSettingActivity;
import com.rallerel.blued.activity.PPersAtenFansActivity;
import com.rallerel.blued.activity.PPersVisiteActivity;
import com.rallerel.blued.activity.SettingChatActivity;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedLoginResult;

import unnamed.LogoutHelper;
import unnamed.ExitCallback;
import unnamed.SignUpdateCallback;
import unnamed.UserApi;
import unnamed.DialogUtils;
import unnamed.MarketHelper;
import unnamed.StringUtils;
import unnamed.DisplayOptions;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.ImageDisplayer;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Simple class name, handed out by getLogTag.
	 */
	private String tag = PersonalFragment.class.getSimpleName();
	/**
	 * Built by the first onCreateView and reused by later calls, so the view fields below keep
	 * pointing at the same widgets for the life of this fragment instance.
	 */
	private View rootView;
	
	private ImageView avatarView;
	private TextView nameView;
	private TextView signView;
	private LinearLayout modifyDataLayout; //个人资料  //资料
	private LinearLayout modifyProfileLayout; //个性档案//档案
	private LinearLayout friendsLayout;  //粉圈
	private LinearLayout concernLayout;  //我的关注
	private LinearLayout footprintLayout; //谁来看过我
	private LinearLayout blacklistLayout; //黑名单
	private LinearLayout chatSettingsLayout; //聊单设置
	private LinearLayout accountSettingsLayout; //账户设置
	private LinearLayout otherSettingsLayout; //其他设置
	
	
	
	private LinearLayout favorableLayout;  //给我个好评
	private LinearLayout changeBetterLayout; //让我变得更好
	private LinearLayout aboutLayout; //关于
	private TextView noReadNumView;
	private Button exitButton;
	
	/**
	 * Set in the first onCreateView; onResume relies on them being set, which holds because a
	 * fragment's view is created before the fragment resumes.
	 */
	private ImageDisplayer imageLoader;
	private DisplayOptions displayOptions;
	private Dialog loadingDialog;
	
	
	/**
	 * Public no-argument constructor, which Android needs to re-create a fragment from saved
	 * state; a fragment made that way skips newInstance, so ownFromPage takes whatever the static
	 * fromPage holds at that moment.
	 */
	public PersonalFragment(){}
	
	/**
	 * This field is static, so all instances share it. newInstance writes it through an instance,
	 * and the last call sets it for every fragment of this class. onResume and onPause both copy
	 * this instance's own page value into currentPage.
	 */
	public static String fromPage="";
	/**
	 * Copied from the static fromPage while the instance is constructed, then overwritten by
	 * newInstance; unlike fromPage, it stays tied to this one instance.
	 */
	private String ownFromPage=fromPage;
	/**
	 * Example: newInstance("a") then newInstance("b") leaves the first fragment with ownFromPage
	 * "a", the second with "b", and the shared fromPage at "b".
	 */
	public static PersonalFragment newInstance(String fromPage){
		PersonalFragment personalFragment = new PersonalFragment();
		personalFragment.fromPage = fromPage;
		personalFragment.ownFromPage = fromPage;
		return personalFragment;
	}
	
    @Override
	public void onResume() {
		// Set before super.onResume so the value is already in place when the base class's
		// onResume runs.
		currentPage = ownFromPage;
    	super.onResume();
    	// Reloaded on every resume, not only at view creation, so an avatar changed in another
    	// screen shows once the user comes back.
    	imageLoader.displayImage(avatarView, UserSession.getLoginResult().getAvatar(), displayOptions);
    	
    	BluedLoginResult userInfo =UserSession.getLoginResult();
    	nameView.setText(userInfo.getName());
    	// An empty description falls back to a string resource instead of leaving the signature
    	// line blank.
    	if(StringUtils.isEmpty(userInfo.getDescription())){
    		signView.setText(getActivity().getResources().getString(R.string.biao_userinfo_nosign));
    	}else{
    		signView.setText(userInfo.getDescription());
    	}
        
	}

	@Override
	public void onPause() {
		// Written again on pause, also before the base class's handler runs.
		currentPage = ownFromPage;
		super.onPause();
	}
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Only the first call inflates and wires the views; later calls, such as when the
		// fragment's view is rebuilt, return the cached tree.
		if (rootView == null) {
			// Inflated with no parent; the container becomes the parent when the returned view is
			// attached.
			rootView = inflater.inflate(R.layout.fragment_main_personal, null);
			View titleView = rootView.findViewById(R.id.title);
			TextView titleTextView = (TextView) titleView.findViewById(R.id.center_title);
			TextView lefteTextView = (TextView) titleView.findViewById(R.id.left_title);
			TextView rightTextView = (TextView) titleView.findViewById(R.id.right_title);
			// Both side titles are hidden with INVISIBLE rather than GONE, so they keep their
			// space in the layout.
			rightTextView.setVisibility(View.INVISIBLE);
			titleTextView.setText(R.string.mine_page);
			lefteTextView.setVisibility(View.INVISIBLE);
			
			nameView = (TextView)rootView.findViewById(R.id.info_name);
			signView = (TextView)rootView.findViewById(R.id.info_sign);
			avatarView = (ImageView) rootView.findViewById(R.id.iv_personal_head);
			exitButton = (Button)rootView.findViewById(R.id.bt_personal_exit);
			modifyDataLayout =  (LinearLayout) rootView.findViewById(R.id.ll_modify_data);
			
			modifyProfileLayout = (LinearLayout)rootView.findViewById(R.id.ll_modify_profile);
			friendsLayout = (LinearLayout)rootView.findViewById(R.id.ll_myfriends);
			concernLayout = (LinearLayout)rootView.findViewById(R.id.ll_myconcern);
			footprintLayout = (LinearLayout)rootView.findViewById(R.id.ll_myfootprint);
			blacklistLayout = (LinearLayout)rootView.findViewById(R.id.ll_myblacklist);
			chatSettingsLayout = (LinearLayout)rootView.findViewById(R.id.ll_chatsettings);
			accountSettingsLayout = (LinearLayout)rootView.findViewById(R.id.ll_accountsettings);
			otherSettingsLayout = (LinearLayout)rootView.findViewById(R.id.ll_othersettings);
			
			favorableLayout = (LinearLayout)rootView.findViewById(R.id.ll_favorable);
			changeBetterLayout = (LinearLayout)rootView.findViewById(R.id.ll_change_better);
			aboutLayout = (LinearLayout)rootView.findViewById(R.id.ll_about);
			noReadNumView = (TextView)rootView.findViewById(R.id.tv_personal_noreadnum);
			
			
			// The exit button and all clickable rows share this fragment as listener, and onClick
			// tells them apart by view id, so a new row needs both a listener here and a case
			// there.
			exitButton.setOnClickListener(this);
			modifyDataLayout.setOnClickListener(this);
			modifyProfileLayout.setOnClickListener(this);
			friendsLayout.setOnClickListener(this);
			concernLayout.setOnClickListener(this);
			footprintLayout.setOnClickListener(this);
			blacklistLayout.setOnClickListener(this);
			chatSettingsLayout.setOnClickListener(this);
			accountSettingsLayout.setOnClickListener(this);
			otherSettingsLayout.setOnClickListener(this);
			changeBetterLayout.setOnClickListener(this);
			favorableLayout.setOnClickListener(this);
			aboutLayout.setOnClickListener(this);
			
			//set head
			imageLoader = ImageDisplayer.getInstance(getActivity());
			displayOptions = new DisplayOptions();
			displayOptions.defaultImageRes=-1;
			// Drawn here and again in onResume, which runs right after on first display.
			imageLoader.displayImage(avatarView, UserSession.getLoginResult().getAvatar(), displayOptions);
			loadingDialog =  DialogUtils.createLoadingDialog((Context) getActivity());

		} else {
			// 缓存的rootView需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		
		
		return rootView;
	}
	
	/**
	 * Static accessors that read a given fragment's private fields, letting code outside the class
	 * use its log tag and loading dialog.
	 */
	public static String getLogTag(PersonalFragment fragment) {
		return fragment.tag;
	}
	public static Dialog getLoadingDialog(PersonalFragment fragment){
		return fragment.loadingDialog;
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		Uri uri = null;
    	MarketHelper markHelper = null;
		switch (view.getId()) {
		case R.id.ll_modify_data:
			intent = new Intent();
			// The user id passed is the signed-in user's own uid, so UserInfoActivity opens on
			// this user's data.
			intent.putExtra(UserInfoActivity.EXTRA_UID, UserSession.getUid());
			intent.setClass(getActivity(), UserInfoActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_modify_profile:
			intent = new Intent(getActivity(), ModifyProfileActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_myfriends:
			intent = new Intent(getActivity(), MutualPowderActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_myconcern:
			intent =new Intent(getActivity(),PPersAtenFansActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_myfootprint:
			intent =new Intent(getActivity(),PPersVisiteActivity.class);
			startActivity(intent);
			break;
			
			
		case R.id.ll_myblacklist:
			intent = new Intent(getActivity(),BlackListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_chatsettings:
			intent = new Intent(getActivity(),SettingChatActivity.class);
			startActivity(intent);
			break;
			
			
		case R.id.ll_accountsettings:
			intent =new Intent(getActivity(),AccountSettingActivity.class);
			startActivity(intent);
			break;
			
			
		case R.id.ll_othersettings:
			intent =new Intent(getActivity(),OthersSettingActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_change_better:
			intent = new Intent(getActivity(), CommonWriteTextActivity.class);
			// The editor is capped at 256 characters and the hint text states the same limit, so
			// change both together.
			intent.putExtra(CommonWriteTextActivity.EXTRA_MAX_COUNT, 256);
			intent.putExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT_HINT, "最多输入256个字");
			// The editor opens with an empty text field and a centre title for the feedback page.
			intent.putExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT, "");
			intent.putExtra(CommonWriteTextActivity.EXTRA_STRING_CENTER, "意见反馈");
			// Request code 100 must match the case in onActivityResult that submits the returned
			// text.
			startActivityForResult(intent, 100);
			break;
			
		case R.id.ll_about:
			intent = new Intent(getActivity(),AboutBluedActivity.class);
			startActivity(intent);
			break;
			
		case R.id.bt_personal_exit:
			LogoutHelper.logout("");
			break;
			
		case R.id.ll_favorable:
			if (MarketHelper.instance == null) {
				MarketHelper.instance = new MarketHelper();
			}
			markHelper = MarketHelper.instance;
			String url = "market://details?id=" + BluedApplication.context.getPackageName();
			uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW,uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app can open market links.
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity context = getActivity();
    	// Only RESULT_OK is handled, so a cancelled editor submits nothing; super.onActivityResult
    	// runs in every case.
    	if (resultCode == context.RESULT_OK) {
    		switch (requestCode) {
    		case 100:
    			// The edited text comes back under the same extra key that carried the empty
    			// starting text, and is then submitted as feedback.
    			String signStr = data.getStringExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT);
    			UserApi.submitFeedback(this.signCallback,signStr);
    			break;

    		default:
    			break;
    		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both callbacks are created with the fragment itself when the instance is constructed;
	 * signCallback receives the feedback submission's response.
	 */
	public ResponseCallback<String> exitCallback = new ExitCallback(this);
	
	public ResponseCallback<String> signCallback = new SignUpdateCallback(this);
	
	
	
}
