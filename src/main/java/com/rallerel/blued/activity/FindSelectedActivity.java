/*
 * Edits the user-search filter: onCreate loads saved choices from UserSession into four type
 * buttons, three switches and three range labels, then lets the user change them. Type buttons
 * write their value straight into UserSession on every tap. Range rows open
 * DialogUtils.showRangePickerDialog with the current bounds and a range listener that receives
 * this activity. The static accessors at the end expose private fields and the save step to such
 * outside classes. The back key, the left title and the done button all go through confirmExit. It
 * saves the joined type string and returns RESULT_OK when the master switch is on, and otherwise
 * shows a confirm dialog.
 */
package com.rallerel.blued.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import java.util.ArrayList;

import unnamed.DialogUtils;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.UserSession;
import unnamed.FilterSwitchListener;
import unnamed.PhotoSwitchListener;
import unnamed.OnlineSwitchListener;
import unnamed.ExitDialogPositiveListener;
import unnamed.ExitDialogNegativeListener;
import unnamed.AgeRangeListener;
import unnamed.HeightRangeListener;
import unnamed.WeightRangeListener;

/**
 * 筛选类型
 * 
 */
public class FindSelectedActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 日志的标识
	 */
	private String tag;

	/**
	 * 标题布局
	 */
	private View titleBar;
	/**
	 * 左侧title
	 */
	private TextView leftTitle;
	/**
	 * 右侧title
	 */
	private TextView rightTitle;
	/**
	 * 中间title
	 */
	private TextView centerTitle;
	/**
	 * 筛选的开关
	 */
	private ToggleButton filterOnOff;
	/**
	 * 只查看有照片
	 */
	private ToggleButton photoOnOff;
	/**
	 * 只查看在线
	 */
	private ToggleButton onlineOnOff;
	/**
	 * 筛选前者
	 */
	private Button filterOneButton;
	/**
	 * 筛选后者
	 */
	private Button filterZeroButton;
	/**
	 * 筛选中间
	 */
	private Button filterMiddleButton;
	/**
	 * 筛选其他
	 */
	private Button filterOtherButton;
	/**
	 * 年龄
	 */
	private TextView ageText;
	/**
	 * 身高
	 */
	private TextView heightText;
	/**
	 * 体重
	 */
	private TextView weightText;
	/**
	 * 最小年龄
	 */
	private String ageMin;
	/**
	 * 最大年龄
	 */
	private String ageMax;
	/**
	 * 最小身高
	 */
	private String heightMin;
	/**
	 * 最大身高
	 */
	private String heightMax;
	/**
	 * 最小体重
	 */
	private String weightMin;
	/**
	 * 最大体重
	 */
	private String weightMax;
	/**
	 * 完成按钮
	 */
	private Button userFilterButton;
	/**
	 * 年龄布局
	 */
	private LinearLayout ageLayout;
	/**
	 * 身高
	 */
	private LinearLayout heightLayout;
	/**
	 * 体重
	 */
	private LinearLayout weightLayout;
	/**
	 * 身高(上限)列表
	 */
	private ArrayList<String> heightMoreList = new ArrayList<String>();
	/**
	 * 体重(上限)列表
	 */
	private ArrayList<String> weightMoreList = new ArrayList<String>();
	/**
	 * 身高(下限)列表
	 */
	private ArrayList<String> heightLessList = new ArrayList<String>();
	/**
	 * 体重(下限)列表
	 */
	private ArrayList<String> weightLessList = new ArrayList<String>();
	/**
	 * 年龄(上限)列表
	 */
	private ArrayList<String> ageMoreList = new ArrayList<String>();
	/**
	 * 年龄(下限)列表
	 */
	private ArrayList<String> ageLessList = new ArrayList<String>();

	/*********************************************************************************/
	/**************************************系统回调*************************************/
	/*********************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below needs this layout to be set first; calling them before
		// setContentView would find no views.
		setContentView(R.layout.activity_find_selected);
		// 日志标识
		tag = FindSelectedActivity.class.getSimpleName();

		// 控件的初始化---标题栏
		titleBar = findViewById(R.id.title);
		// The title widgets are looked up inside the title view, so left_title, right_title and
		// center_title resolve within that bar only.
		leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
		leftTitle.setOnClickListener(this);
		rightTitle = (TextView) titleBar.findViewById(R.id.right_title);
		// This screen has no right-side title action, so that view is hidden rather than wired to
		// onClick.
		rightTitle.setVisibility(View.GONE);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		centerTitle.setText(R.string.find_search_condition_sift_title);

		// 筛选内容的控件
		filterOnOff = (ToggleButton) findViewById(R.id.sbt_fiter_onoff);
		onlineOnOff = (ToggleButton) findViewById(R.id.sbt_online_onoff);
		photoOnOff = (ToggleButton) findViewById(R.id.sbt_photo_onoff);

		filterOneButton = (Button) findViewById(R.id.bt_fiter_one);
		filterZeroButton = (Button) findViewById(R.id.bt_fiter_zero);
		filterMiddleButton = (Button) findViewById(R.id.bt_fiter_middle);
		filterOtherButton = (Button) findViewById(R.id.bt_fiter_other);

		ageText = (TextView) findViewById(R.id.tv_fiter_age);
		heightText = (TextView) findViewById(R.id.tv_fiter_height);
		weightText = (TextView) findViewById(R.id.tv_fiter_weight);

		// 筛选完成的按钮事件
		userFilterButton = (Button) findViewById(R.id.bt_user_fiter);
		// The done button shares onClick with every other control here and ends up in confirmExit,
		// the same path as the back key.
		userFilterButton.setOnClickListener(this);

		// 筛选数值输入布局
		ageLayout = (LinearLayout) findViewById(R.id.ll_fiter_age);
		heightLayout = (LinearLayout) findViewById(R.id.ll_fiter_height);
		weightLayout = (LinearLayout) findViewById(R.id.ll_fiter_weight);
		// The whole row is clickable, not just its text, and each row opens its own range picker
		// in onClick.
		ageLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);

		filterOneButton.setOnClickListener(this);
		filterZeroButton.setOnClickListener(this);
		filterMiddleButton.setOnClickListener(this);
		filterOtherButton.setOnClickListener(this);

		// 初始化各种筛选条件的展示值
		String ageStr = UserSession.getFilterAgeRange();
		// A stored range must split on "-" into exactly two parts. For example "20-28" shows
		// "20岁~28岁" and sets ageMin "20" and ageMax "28". Any other shape leaves the label as the
		// layout has it and both bounds null, so onClick later falls back to the defaults.
		if (!StringUtils.isEmpty(ageStr) && ageStr.split("-").length == 2) {
			String[] ages = ageStr.split("-");
			ageText.setText(ages[0] + "岁" + "~" + ages[1] + "岁");
			ageMin = ages[0];
			ageMax = ages[1];
		}

		String heightStr = UserSession.getFilterHeightRange();
		// Same parsing as age: "172-180" becomes "172cm~180cm" with heightMin "172" and heightMax
		// "180".
		if (!StringUtils.isEmpty(heightStr) && heightStr.split("-").length == 2) {
			String[] heights = heightStr.split("-");
			heightText.setText(heights[0] + "cm" + "~" + heights[1] + "cm");
			heightMin = heights[0];
			heightMax = heights[1];
		}

		String weightStr = UserSession.getFilterWeightRange();
		// Same parsing again: "60-80" becomes "60kg~80kg" with weightMin "60" and weightMax "80".
		if (!StringUtils.isEmpty(weightStr) && weightStr.split("-").length == 2) {
			String[] weights = weightStr.split("-");
			weightText.setText(weights[0] + "kg" + "~" + weights[1] + "kg");
			weightMin = weights[0];
			weightMax = weights[1];
		}

		// A non-empty stored type value means that button is selected, so only then the
		// highlighted background is applied; otherwise the layout's own background stays.
		if (!StringUtils.isEmpty(UserSession.getFilterTypeOne()))
			filterOneButton.setBackgroundResource(R.drawable.form_optioncurren);
		if (!StringUtils.isEmpty(UserSession.getFilterTypeZero()))
			filterZeroButton.setBackgroundResource(R.drawable.form_optioncurren);

		if (!StringUtils.isEmpty(UserSession.getFilterTypeMiddle()))
			filterMiddleButton
					.setBackgroundResource(R.drawable.form_optioncurren);

		if (!StringUtils.isEmpty(UserSession.getFilterTypeOther()))
			filterOtherButton
					.setBackgroundResource(R.drawable.form_optioncurren);
		// 设置各种开关

		filterOnOff.setChecked(UserSession.isFilterEnabled());
		// Switch states are restored here, before any check-change listener is attached at the end
		// of onCreate, so restoring them does not notify FilterSwitchListener, PhotoSwitchListener
		// or OnlineSwitchListener.
		photoOnOff.setChecked(UserSession.isPhotoFilterEnabled());
		onlineOnOff.setChecked(UserSession.isOnlineFilterEnabled());

		// 加载数组的内容
		String[] height_more = getResources().getStringArray(
				R.array.height_array_key_more);
		String[] height_less = getResources().getStringArray(
				R.array.height_array_key_little);
		String[] weight_more = getResources().getStringArray(
				R.array.weight_key_more);
		String[] weight_less = getResources().getStringArray(
				R.array.weight_key_little);
		String[] age_more = getResources().getStringArray(
				R.array.age_array_key_more);
		String[] age_less = getResources().getStringArray(
				R.array.age_array_key_little);

		// Each resource array is copied into its list once per create. The "little" lists go to
		// the range picker as its first list and the "more" lists as its second.
		for (int i = 0; i < height_more.length; i++) {
			heightMoreList.add(height_more[i]);
		}

		for (int i = 0; i < height_less.length; i++) {
			heightLessList.add(height_less[i]);
		}

		for (int i = 0; i < weight_more.length; i++) {
			weightMoreList.add(weight_more[i]);
		}

		for (int i = 0; i < weight_less.length; i++) {
			weightLessList.add(weight_less[i]);
		}

		for (int i = 0; i < age_more.length; i++) {
			ageMoreList.add(age_more[i]);
		}

		for (int i = 0; i < age_less.length; i++) {
			ageLessList.add(age_less[i]);
		}
		/**
		 * 筛选的开关
		 */
		filterOnOff.setOnCheckedChangeListener(new FilterSwitchListener(this));

		/**
		 * 仅筛选有照片
		 */
		photoOnOff.setOnCheckedChangeListener(new PhotoSwitchListener(this));
		// Like the other two switches, this one gets a listener that holds this activity, and it
		// is attached only after every view and list is ready.
		onlineOnOff.setOnCheckedChangeListener(new OnlineSwitchListener(this));
	}

	/*********************************************************************************/
	/**************************************系统回调*****************************************/
	/*********************************************************************************/
	/**
	 * 点击返回键事件
	 */
	@Override
	public void onBackPressed() {
		// The back key never closes the screen directly; confirmExit decides whether to save and
		// finish or to ask first.
		confirmExit();
	}

	/**
	 * 退出前的确定按钮
	 */
	private void confirmExit() {
		// 点击返回键保存筛选状态
		if (filterOnOff.isChecked()) {
			// With the master switch on, the joined type string is saved, a toast is shown and
			// RESULT_OK is set before finish, so the calling screen sees a result.
			saveSelectedFilter();
			ToastUtils.showToastById(R.string.biao_find_sifting);
			setResult(RESULT_OK);
			finish();
		} else {
			// With the master switch off nothing is saved here. What happens next is left to the
			// positive and negative dialog listeners, each of which receives this activity.
			DialogUtils.showConfirmDialog(this, tag, new ExitDialogPositiveListener(this),
					new ExitDialogNegativeListener(this),
					getResources().getString(R.string.common_string_notice),
					getResources().getString(R.string.biao_find_sift_back_yorn),
					getResources().getString(R.string.biao_find_sift_back_ok),
					getResources().getString(R.string.biao_find_sift_back_no));
		}
	}

	/*********************************************************************************/
	/**************************************系统回调*************************************/
	/*********************************************************************************/
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Type buttons toggle a UserSession value, range rows open pickers, and the done button
		// and left title both lead to confirmExit.
		switch (v.getId()) {
		// 点击筛选栏的前者
		case R.id.bt_fiter_one:
			// The stored value, not the button, holds the state. If it is empty, the tap selects
			// the button and stores "1". If it is set, the tap clears it to "" and restores the
			// plain background. The next three cases do the same with "0", "0.5" and "-1".
			if (StringUtils.isEmpty(UserSession.getFilterTypeOne())) {
				filterOneButton
						.setBackgroundResource(R.drawable.form_optioncurren);
				UserSession.setFilterTypeOne("1");
			} else {
				filterOneButton.setBackgroundResource(R.drawable.form_option);
				UserSession.setFilterTypeOne("");
			}
			break;
		case R.id.bt_fiter_zero:
			if (StringUtils.isEmpty(UserSession.getFilterTypeZero())) {
				filterZeroButton
						.setBackgroundResource(R.drawable.form_optioncurren);
				UserSession.setFilterTypeZero("0");
			} else {
				filterZeroButton.setBackgroundResource(R.drawable.form_option);
				UserSession.setFilterTypeZero("");
			}
			break;
		case R.id.bt_fiter_middle:
			if (StringUtils.isEmpty(UserSession.getFilterTypeMiddle())) {
				filterMiddleButton
						.setBackgroundResource(R.drawable.form_optioncurren);
				UserSession.setFilterTypeMiddle("0.5");
			} else {
				filterMiddleButton.setBackgroundResource(R.drawable.form_option);
				UserSession.setFilterTypeMiddle("");
			}
			break;
		case R.id.bt_fiter_other:
			if (StringUtils.isEmpty(UserSession.getFilterTypeOther())) {
				filterOtherButton
						.setBackgroundResource(R.drawable.form_optioncurren);
				UserSession.setFilterTypeOther("-1");
			} else {
				filterOtherButton.setBackgroundResource(R.drawable.form_option);
				UserSession.setFilterTypeOther("");
			}
			break;
		case R.id.ll_fiter_age:
			// 默认范围
			if (StringUtils.isEmpty(ageMin) || StringUtils.isEmpty(ageMax)) {
				// If either bound is missing, both are reset to 20 and 28, so the picker never
				// opens with a half-set range. For example, a stored "-28" gives ageMin "" and
				// lands here.
				ageMin = "20";
				ageMax = "28";
			}
			// The picker receives the title, the current bounds, the confirm label "确认", two empty
			// strings, an AgeRangeListener holding this activity, the lower and upper lists and
			// true.
			DialogUtils.showRangePickerDialog(this, getResources().getString(R.string.age_scope),
					ageMin, ageMax, "确认", "", "", new AgeRangeListener(
							this), ageLessList, ageMoreList, true);
			break;

		case R.id.ll_fiter_height:
			// 默认范围
			if (StringUtils.isEmpty(heightMin) || StringUtils.isEmpty(heightMax)) {
				// Height falls back to 172 and 180 when either bound is missing.
				heightMin = "172";
				heightMax = "180";
			}
			DialogUtils.showRangePickerDialog(this, getResources()
					.getString(R.string.height_scope), heightMin,
					heightMax, "确认", "", "", new HeightRangeListener(this),
					heightLessList, heightMoreList, true);
			break;

		case R.id.ll_fiter_weight:
			// 默认范围
			if (StringUtils.isEmpty(weightMin) || StringUtils.isEmpty(weightMax)) {
				// Weight falls back to 60 and 80 when either bound is missing.
				weightMin = "60";
				weightMax = "80";
			}
			DialogUtils.showRangePickerDialog(this, getResources()
					.getString(R.string.weight_scope), weightMin,
					weightMax, "确认", "", "", new WeightRangeListener(this),
					weightLessList, weightMoreList, true);

			break;

		// 筛选完成事件之后的提示
		case R.id.bt_user_fiter:
			// 筛选保存过程
			confirmExit();
			break;
		// 标题栏侧的点击事件
		case R.id.left_title:
			// 点击返回和取消,退出
			confirmExit();
			break;
		}
	}

	/*********************************************************************************/
	/**************************************内部方法*************************************/
	/*********************************************************************************/
	private void saveSelectedFilter() {
		// 拼接所选的筛选类型
		StringBuffer buffer = new StringBuffer();

		// Values are gathered in a fixed order (one, zero, middle, other), and empty entries are
		// skipped.
		ArrayList<String> tagsArray = new ArrayList<String>();
		if (!StringUtils.isEmpty(UserSession.getFilterTypeOne()))
			tagsArray.add(UserSession.getFilterTypeOne());
		if (!StringUtils.isEmpty(UserSession.getFilterTypeZero()))
			tagsArray.add(UserSession.getFilterTypeZero());
		if (!StringUtils.isEmpty(UserSession.getFilterTypeMiddle()))
			tagsArray.add(UserSession.getFilterTypeMiddle());
		if (!StringUtils.isEmpty(UserSession.getFilterTypeOther()))
			tagsArray.add(UserSession.getFilterTypeOther());

		// The loop joins the values with commas and leaves no trailing comma. For example, with
		// one and other selected, tagsArray is ["1","-1"] and the result is "1,-1". With only
		// middle selected the result is "0.5", and with none selected an empty string is saved.
		for (int i = 0; i < tagsArray.size(); i++) {
			if (tagsArray.size() == 1) {
				buffer.append(tagsArray.get(i));
			} else {
				if (i != tagsArray.size() - 1) {
					buffer.append(tagsArray.get(i) + ",");
				} else {
					buffer.append(tagsArray.get(i));
				}

			}
		}

		String logTag = tag;
		String message = "类型拼的字符串：" + buffer.toString();
		// 保存所选中的标签类型
		UserSession.setFilterTypes(buffer.toString());
	}

	/*********************************************************************************/
	/**************************************外部监听类调用*********************************/
	/*********************************************************************************/
	public static String getTag(FindSelectedActivity activity) {
		// These static accessors hand outside classes the activity's private fields; each one
		// reads or writes exactly one field of the given instance.
		return activity.tag;
	}

	public static ToggleButton getFilterOnOff(FindSelectedActivity activity) {
		return activity.filterOnOff;
	}

	public static TextView getAgeText(FindSelectedActivity activity) {
		return activity.ageText;
	}

	public static TextView getHeightText(FindSelectedActivity activity) {
		return activity.heightText;
	}

	public static TextView getWeightText(FindSelectedActivity activity) {
		return activity.weightText;
	}

	public static void setAgeMin(FindSelectedActivity activity, String value) {
		activity.ageMin = value;
	}

	public static void setAgeMax(FindSelectedActivity activity, String value) {
		activity.ageMax = value;
	}

	public static void setHeightMin(FindSelectedActivity activity, String value) {
		activity.heightMin = value;
	}

	public static void setHeightMax(FindSelectedActivity activity, String value) {
		activity.heightMax = value;
	}

	public static void setWeightMin(FindSelectedActivity activity, String value) {
		activity.weightMin = value;
	}

	public static void setWeightMax(FindSelectedActivity activity, String value) {
		activity.weightMax = value;
	}

	/**
	 * 清空所有筛选控件的状态
	 */
	public static void resetFilter(FindSelectedActivity activity) {
		// The switch listeners are attached by the time this runs, so turning off a switch that
		// was on notifies its listener.
		activity.filterOnOff.setChecked(false);
		activity.photoOnOff.setChecked(false);
		activity.onlineOnOff.setChecked(false);
		activity.filterOneButton.setBackgroundResource(R.drawable.form_option);
		activity.filterZeroButton.setBackgroundResource(R.drawable.form_option);
		activity.filterMiddleButton.setBackgroundResource(R.drawable.form_option);
		activity.filterOtherButton.setBackgroundResource(R.drawable.form_option);
		// Only the views are reset here; UserSession values and the min and max fields keep their
		// old contents until set separately.
		activity.ageText.setText("");
		activity.heightText.setText("");
		activity.weightText.setText("");
	}

	/**
	 * 恢复年龄、身高、体重的默认范围
	 */
	public static void setDefaultRanges(FindSelectedActivity activity) {
		// These are the same defaults that onClick uses when a bound is missing. The range labels
		// are not touched.
		activity.ageMin = "20";
		activity.ageMax = "28";
		activity.heightMin = "172";
		activity.heightMax = "180";
		activity.weightMin = "60";
		activity.weightMax = "80";
	}

	public static void saveFilter(FindSelectedActivity activity) {
		// This lets outside classes run the same save that confirmExit runs when the master switch
		// is on.
		activity.saveSelectedFilter();
	}

}
