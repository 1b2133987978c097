/*
 * Shows whether the user meets two conditions for creating a group. Each condition is a line of
 * text with an icon. Every onCreateView inflates a fresh view, finds the views, sets up a title
 * bar with only a back button, and fills both lines from string arguments. The argument keys are
 * public static fields, so the code that opens this screen can use the same names. A flag of "0"
 * means the condition is not met; any other value means it is met. The group-count line has two
 * wordings, chosen by ConfigUtils.showGroupNumDetail().
 */
package com.rallerel.blued.ui.group;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.customview.IconfontTextView;

import unnamed.ConfigUtils;
import unnamed.StringUtils;

public class GroupCreateCondFragment extends BaseFragment implements OnClickListener {

    private View rootView;
    
    // 页面中的多语言(groups messges)
    private TextView accountText;
    private TextView groupNumText;
    // 页面中是否符合条件对应的图标
    private ImageView accountIcon;
    private ImageView groupIcon;
    
    // titlebar中的组件
    private IconfontTextView backButton;
    private TextView titleView;
    private IconfontTextView rightButton;
    
    private Context context;

    private String tag=GroupCreateCondFragment.class.getSimpleName();
    public static String ACCOUNT_ARG = "account";
    public static String GROUP_NUM_ARG = "groupNum";
    public static String ACCOUNT_ABLE_ARG = "accountAble";
    public static String GROUP_ABLE_ARG = "groupAble";
    
    public static String GROUP_NUM_REST_ARG = "groupNumRest";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// context is taken in onCreate, when the fragment is already attached to its activity.
    	context = this.getActivity();
    	super.onCreate(savedInstanceState);
    }


    /**
     * Inflates a new view on every call rather than caching one, so the text is rebuilt from the
     * arguments each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView= inflater.inflate(R.layout.fragment_group_create_cond, container, false);
        
        // initViews must run before bindArguments, which writes into the views it finds.
        initViews();
        initTitleBar();
        bindArguments();
        return rootView;
    }

    private void initTitleBar(){
    	View titleBar=rootView.findViewById(R.id.title_bar);
    	backButton=  (IconfontTextView)titleBar.findViewById(R.id.title_icon_back);
    	titleView= (TextView) titleBar.findViewById(R.id.title_txt_middle);
    	rightButton= (IconfontTextView) titleBar.findViewById(R.id.title_txt_right); 
    	
    	titleView.setText(R.string.group_blued_main_create_group);
    	
    	rightButton.setBackgroundColor(Color.TRANSPARENT);
    	// INVISIBLE hides the unused right button but keeps its space in the title bar.
    	rightButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
    }
    
    private void initViews(){
        
    	accountText= (TextView) rootView.findViewById(R.id.txt_acount_cond);
    	groupNumText= (TextView) rootView.findViewById(R.id.txt_group_num_cond);
    	accountIcon= (ImageView) rootView.findViewById(R.id.ig_account_cond_isright);
        groupIcon= (ImageView) rootView.findViewById(R.id.ig_group_num_cond_isright);
    }
    
    /**
     * Arguments must be present and hold both flag keys; a missing flag is null, and the equals
     * call on it throws NullPointerException.
     */
    private void bindArguments(){
    	Bundle bundle=this.getArguments();
    	String account=bundle.getString(ACCOUNT_ARG);
    	String accountIsRight=bundle.getString(ACCOUNT_ABLE_ARG);
    	String groupNumIsRight=bundle.getString(GROUP_ABLE_ARG);
    	// "0" chooses cond1 and anything else cond2, and both wrap the account value with cond3.
    	// For example, account "5" with flag "1" gives the cond2 text, then " 5 ", then the cond3
    	// text.
    	if(accountIsRight.equals("0")){
    		accountText.setText(getResources().getString(R.string.group_blued_main_create_cond1)+" "+account+" "+getResources().getString(R.string.group_blued_main_create_cond3));
    	}else{
    		accountText.setText(getResources().getString(R.string.group_blued_main_create_cond2)+" "+account+" "+getResources().getString(R.string.group_blued_main_create_cond3));
    	}
        
        String groupNum = bundle.getString(GROUP_NUM_ARG);
        String groupNumRest = bundle.getString(GROUP_NUM_REST_ARG);
        // The detail form shows groupNum and groupNumRest as passed, raw strings. The other form
        // parses both, using 0 for anything unparsable, and shows their sum as the total. For
        // example, "2" and "3" show 2 and then 5.
        if (ConfigUtils.showGroupNumDetail()) {
            groupNumText.setText(getResources().getString(R.string.group_blued_main_create_cond4) + " " + groupNum + " " +
                    getResources().getString(R.string.group_blued_main_create_cond9) +getResources().getString(R.string.group_blued_main_create_cond7) + " " + groupNumRest + " " +
                    getResources().getString(R.string.group_blued_main_create_cond8));
        } else {
            String groupNumStr = getResources().getString(R.string.group_blued_main_create_cond4) + " " + StringUtils.toIntOrDefault(groupNum, 0) + " " +
                    getResources().getString(R.string.group_blued_main_create_cond7) + " " +
                    (StringUtils.toIntOrDefault(groupNum, 0) + StringUtils.toIntOrDefault(groupNumRest, 0));
            groupNumText.setText(groupNumStr);
        }
    	// Unmet uses the "no" icon with text_a1, and met uses the "ok" icon with text_a2. These
    	// checks repeat the flag tests above, so both places must stay in step.
    	if(accountIsRight.equals("0")){
    		accountIcon.setBackgroundResource(R.drawable.group_cond_isright_no);
    		accountText.setTextColor(getResources().getColor(R.color.text_a1));
    	}else{
    		accountIcon.setBackgroundResource(R.drawable.group_cond_isright_ok);
    		accountText.setTextColor(getResources().getColor(R.color.text_a2));
    	}
    	
    	if(groupNumIsRight.equals("0")){
    		groupIcon.setBackgroundResource(R.drawable.group_cond_isright_no);
    		groupNumText.setTextColor(getResources().getColor(R.color.text_a1));
    	}else{
    		groupIcon.setBackgroundResource(R.drawable.group_cond_isright_ok); 
    		groupNumText.setTextColor(getResources().getColor(R.color.text_a2));
    	}
    }

	/**
	 * Only the back button is handled; it closes the hosting activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon_back:
			getActivity().finish();
			break;

		default:
			break;
		}
		
	}
}
