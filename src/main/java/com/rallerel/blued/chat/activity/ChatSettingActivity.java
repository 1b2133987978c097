/*
 * Shows chat settings for one other user. The header shows that user's name, remark and avatar
 * from the launching intent, and four rows open the profile, a remark input dialog, a report
 * dialog and a confirm dialog for clearing history. Each dialog gets listener objects bound to
 * this activity, which reach its fields through the static accessors and the public callback
 * fields. The back title returns result code 1 with the cleared-history flag and the current name
 * text, then finishes.
 */
package com.rallerel.blued.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;

import java.util.ArrayList;

import unnamed.BackgroundTask;
import unnamed.GroupCacheManager;
import unnamed.ChatManager;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.DisplayOptions;
import unnamed.ResponseCallback;
import unnamed.ImageDisplayer;
import unnamed.NicknameCallback;
import unnamed.DeleteCallback;
import unnamed.LoadUserInfoCallback;
import unnamed.ListItemClickListener;
import unnamed.ReportAdListener;
import unnamed.ReportSexyListener;
import unnamed.ReportOftenListener;
import unnamed.ReportReactionListener;
import unnamed.DeleteConfirmListener;
import unnamed.DeleteCancelListener;

/**
 * 用户聊天设置的Activity
 * 
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener{
	private ChatManager chatDataManager;
	private GroupCacheManager friendManager = GroupCacheManager.getInstance();
	/**
	 * Intent extra keys, read in onCreate or written into the result in onClick.
	 */
	public static String EXTRA_OTHER_ID="otherId";
	private String logTag;
	private Intent infoIntent;
	/**
	 * Set only through markDeleted; onClick copies it into the result.
	 */
	private boolean isDeleted = false;	 // 是否完成删除聊天记录
	private View title;
	private TextView leftTitle,centerTitle, rightTitle, nameText,remarkText;
	private ImageView ivHead;
	private RelativeLayout detailRl,remarkRl,reportRl,deleteChatRl;
	private String otherId;
	private ImageDisplayer imageLoader;
	private DisplayOptions displayOptions;
	private Dialog loadingDialog;
    /**
     * Set and read only through setNoteNickname and getNoteNickname.
     */
    private String noteNickname;
	
	public static String EXTRA_NICKNAME="nickname";
	public static String EXTRA_HEAD_URL="headUrl";
	public static String EXTRA_DELETE_SUCCESS = "deletesuccess";
	public static String EXTRA_NOTE_NICKNAME = "notenickname";

	public static String getLogTag(ChatSettingActivity activity) {
		return activity.logTag;
	}

	public static TextView getNameText(ChatSettingActivity activity) {
		return activity.nameText;
	}

	public static TextView getRemarkText(ChatSettingActivity activity) {
		return activity.remarkText;
	}

	public static ChatManager getChatDataManager(ChatSettingActivity activity) {
		return activity.chatDataManager;
	}

	public static GroupCacheManager getFriendManager(ChatSettingActivity activity) {
		return activity.friendManager;
	}

	public static Intent getInfoIntent(ChatSettingActivity activity) {
		return activity.infoIntent;
	}

	public static void markDeleted(ChatSettingActivity activity) {
		activity.isDeleted = true;
	}

	public static Dialog getLoadingDialog(ChatSettingActivity activity) {
		return activity.loadingDialog;
	}

	public static void setNoteNickname(ChatSettingActivity activity, String noteNickname) {
		activity.noteNickname = noteNickname;
	}

	public static String getNoteNickname(ChatSettingActivity activity) {
		return activity.noteNickname;
	}

	public static String getOtherId(ChatSettingActivity activity) {
		return activity.otherId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting);
		logTag = ChatSettingActivity.class.getSimpleName();
		
		title = findViewById(R.id.title);
		leftTitle = (TextView) title.findViewById(R.id.left_title);
		centerTitle = (TextView) title.findViewById(R.id.center_title);
		rightTitle = (TextView) title.findViewById(R.id.right_title);
		
		centerTitle.setText(R.string.chatsetting);
		
		rightTitle.setVisibility(View.GONE);
		leftTitle.setOnClickListener(this);
		
		nameText = (TextView) findViewById(R.id.tv_name_setting);
		ivHead  = (ImageView) findViewById(R.id.iv_avatar_setting);
		remarkText = (TextView) findViewById(R.id.tv_remark);	
		detailRl  = (RelativeLayout) findViewById(R.id.rl_detail_setting);
		remarkRl = (RelativeLayout) findViewById(R.id.rl_remark_nickname);
		reportRl = (RelativeLayout) findViewById(R.id.rl_report_user);
		deleteChatRl = (RelativeLayout) findViewById(R.id.rl_empty_record);
		
		loadingDialog = DialogUtils.createLoadingDialog(this);	
		imageLoader = ImageDisplayer.getInstance(this);
		displayOptions = new DisplayOptions();
		displayOptions.stubResId = -1;
		// Default bitmap for the loader, decoded from the same drawable that is set directly when
		// the head URL is empty.
		displayOptions.defaultBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.user_bg_nie);
		
		chatDataManager = ChatManager.getInstance();
		detailRl.setOnClickListener(this);
		remarkRl.setOnClickListener(this);
		reportRl.setOnClickListener(this);
		deleteChatRl.setOnClickListener(this);
		
		infoIntent= getIntent();
		if(infoIntent!=null){	
			// A nickname of the form A||B shows as A(B), with A also used as the remark; for
			// example Ann||Anna gives Ann(Anna) and remark Ann. The -1 limit keeps empty parts, so
			// Ann|| gives Ann(), and parts after a second || are ignored.
			if(infoIntent.getStringExtra(EXTRA_NICKNAME).contains("||")){
				String[] nicknames = infoIntent.getStringExtra(EXTRA_NICKNAME).split("\\|\\|", -1);
				nameText.setText(nicknames[0]+"("+nicknames[1]+")");
				remarkText.setText(nicknames[0]);
			}else{
				nameText.setText(infoIntent.getStringExtra(EXTRA_NICKNAME));
			}
		
			// An empty head URL uses the local drawable; otherwise the loader fetches the URL with
			// displayOptions.
			if(StringUtils.isEmpty(infoIntent.getStringExtra(EXTRA_HEAD_URL))){
				ivHead.setImageResource(R.drawable.user_bg_nie);
			}else{
				imageLoader.display(ivHead, infoIntent.getStringExtra(EXTRA_HEAD_URL), displayOptions);
			}
			// Stays null when the extra is missing, and the profile row then does nothing.
			otherId = infoIntent.getStringExtra(EXTRA_OTHER_ID);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_detail_setting:
			if(!StringUtils.isEmpty(otherId)){
				Intent intent = new Intent();
				intent.putExtra(UserInfoActivity.EXTRA_UID, otherId);
				intent.setClass(this,UserInfoActivity.class);	
				startActivity(intent);
			}
			break;
		case R.id.rl_remark_nickname:		
				// The input dialog gets a positional list of five strings, whose third entry is
				// the current remark text, plus a ListItemClickListener bound to this activity.
				ArrayList<String> btnText = new ArrayList<String>();
				btnText.add("16");
				btnText.add("添加昵称备注");
				btnText.add(remarkText.getText().toString());
				btnText.add("确定");
				btnText.add("取消");
				DialogUtils.showInputDialog(ChatSettingActivity.this, btnText, new ListItemClickListener(this));
			break;
		case R.id.rl_report_user:
			// The four reason strings are passed in the same order as their four listeners, with
			// null and empty values for the other arguments.
			DialogUtils.showReportDialog(this,
					null,getResources().getString(R.string.feed_report_ad),
					getResources().getString(R.string.feed_report_sexy), getResources()
							.getString(R.string.feed_report_often), getResources()
							.getString(R.string.feed_report_reaction), "", null,
					new ReportAdListener(this),
					new ReportSexyListener(this), new ReportOftenListener(this),
					new ReportReactionListener(this), null);
			break;
		case R.id.rl_empty_record://清空聊天记录
			DialogUtils
					.showConfirmDialog(ChatSettingActivity.this, logTag,
							new DeleteConfirmListener(this),
							new DeleteCancelListener(this),

							getResources().getString(
									R.string.common_string_notice),
							getResources().getString(
									R.string.chat_delete_yesorno),
							getResources().getString(
									R.string.common_ok),getResources().getString(
											R.string.common_cancel));
			break;
		case R.id.left_title:
			// Result code 1 carries whether history was cleared and the name as displayed, which
			// for a remarked user is the A(B) form unless it was changed later through
			// getNameText.
			Intent intent= new Intent(this,ChatActivity.class);
			intent.putExtra(EXTRA_DELETE_SUCCESS, isDeleted);	
			intent.putExtra(EXTRA_NOTE_NICKNAME, nameText.getText().toString());	
			ChatSettingActivity.this.setResult(1, intent);
			finish();	
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Both are public fields bound to this instance when it is built.
	 */
	public ResponseCallback<String> nicknameCallback = new NicknameCallback(this);
	public ResponseCallback<String> deleteCallback = new DeleteCallback(this);

	/**
	 * Starts a fresh BackgroundTask with a LoadUserInfoCallback on each call; onCreate does not
	 * call it.
	 */
	public final void loadUserInfo(){
		BackgroundTask backgroundTask = new BackgroundTask();
		backgroundTask.setCallback(new LoadUserInfoCallback(this));
		backgroundTask.execute();
	}
}
