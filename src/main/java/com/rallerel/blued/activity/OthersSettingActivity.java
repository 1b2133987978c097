/*
 * Shows a settings screen with three rows: clear cache, clear list and empty records. Each row
 * opens a confirmation dialog through DialogUtils.showDialog, and its confirm listener is built
 * with this activity. onCreate wires every click to the one onClick handler and then calls
 * initData, which fills the four manager fields from their getInstance factories. The static
 * getters give any holder of an instance read access to those private managers and to the dialog
 * helper. Tapping the left title closes the screen.
 */
package com.rallerel.blued.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.ChatManager;
import unnamed.ClearCacheConfirmListener;
import unnamed.ClearListConfirmListener;
import unnamed.DialogHelper;
import unnamed.DialogUtils;
import unnamed.EmptyRecordConfirmListener;
import unnamed.GroupCacheManager;
import unnamed.ImageLoader;
import unnamed.ImageDisplayer;

public class OthersSettingActivity extends BaseActivity implements View.OnClickListener{

    private String tag;
    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private TextView rightTitle;
    private LinearLayout clearCacheLayout;
    private LinearLayout clearListLayout;
    private LinearLayout emptyRecordLayout;


    /**
     * The four manager fields stay null until initData runs at the end of onCreate.
     */
    private ImageDisplayer settingHelper;
    private ImageLoader dataManager;
    private ChatManager cacheCleaner;
    private GroupCacheManager listCleaner;

    /**
     * Built in the field initializer, so it is created when the activity object is constructed,
     * before onCreate runs.
     */
    private DialogHelper dialogHelper = DialogHelper.forActivity(this);


    /**
     * Each static getter reads a private field of the given instance; the manager getters return
     * null if called before onCreate has reached initData.
     */
    public static ChatManager getCacheCleaner(OthersSettingActivity activity) {
        return activity.cacheCleaner;
    }

    public static GroupCacheManager getListCleaner(OthersSettingActivity activity) {
        return activity.listCleaner;
    }

    public static ImageDisplayer getSettingHelper(OthersSettingActivity activity) {
        return activity.settingHelper;
    }

    public static ImageLoader getDataManager(OthersSettingActivity activity) {
        return activity.dataManager;
    }

    public static DialogHelper getDialogHelper(OthersSettingActivity activity) {
        return activity.dialogHelper;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_setting);

        tag = OthersSettingActivity.class.getSimpleName();
        // The three title views are looked up inside the title bar view, so their ids are resolved
        // within that subtree rather than the whole layout.
        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle = (TextView) titleBar.findViewById(R.id.right_title);

        leftTitle.setOnClickListener(this);
        centerTitle.setText(R.string.others_settings);
        // The right slot of the title bar has no action on this screen, so it is removed from
        // layout entirely.
        rightTitle.setVisibility(View.GONE);

        clearCacheLayout = (LinearLayout)findViewById(R.id.ll_clear_cache);
        clearListLayout = (LinearLayout)findViewById(R.id.ll_clear_list);
        emptyRecordLayout = (LinearLayout)findViewById(R.id.ll_empty_record);

        // All three rows and the left title share this activity as their click listener, and
        // onClick tells them apart by view id.
        clearCacheLayout.setOnClickListener(this);
        clearListLayout.setOnClickListener(this);
        emptyRecordLayout.setOnClickListener(this);

        // Clicks are only dispatched after onCreate returns, so the managers are set before any
        // row can open a dialog.
        initData();

    }


    private void initData() {
        dataManager = ImageLoader.getInstance();
        // Of the four factories, only ImageDisplayer is given the activity as an argument.
        settingHelper = ImageDisplayer.getInstance(this);
        cacheCleaner = ChatManager.getInstance();
        listCleaner = GroupCacheManager.getInstance();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.ll_clear_cache:
                // Only two text arguments are non-null: the second, from whole_cache, and the
                // eighth, from clearcache. The other ten slots are null, and the confirm listener
                // comes last.
                DialogUtils.showDialog(OthersSettingActivity.this,
                        OthersSettingActivity.this.getResources().getString(R.string.whole_cache),
                        null, null,
                        null, null,
                        null, OthersSettingActivity.this.getResources().getString(R.string.clearcache),
                        null, null,
                        null, null,
                        new ClearCacheConfirmListener(this));
                break;

            case R.id.ll_clear_list:
                // Same argument shape as the cache dialog, but with the whole and list_clear
                // strings and a list-clearing listener.
                DialogUtils.showDialog(OthersSettingActivity.this,
                        OthersSettingActivity.this.getResources().getString(R.string.whole),
                        null, null,
                        null, null,
                        null, OthersSettingActivity.this.getResources().getString(R.string.list_clear),
                        null, null,
                        null, null,
                        new ClearListConfirmListener(this));
                break;


            case R.id.ll_empty_record:
                // Same shape again, with whole_empty and empty_list and an empty-records listener.
                DialogUtils.showDialog(OthersSettingActivity.this,
                        OthersSettingActivity.this.getResources().getString(R.string.whole_empty),
                        null, null,
                        null, null,
                        null, OthersSettingActivity.this.getResources().getString(R.string.empty_list),
                        null, null,
                        null, null,
                        new EmptyRecordConfirmListener(this));
                break;


            case R.id.left_title:
                this.finish();
                break;



            // Any other id is ignored.
            default:
                break;
        }
    }


}
