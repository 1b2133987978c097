/*
 * Runs a screen for reporting a target, given by a type and an id, with one of five categories, an
 * optional text description and up to six supporting photos. Category taps and the description
 * editor's result both feed setSubmitBg, which derives submit_status; the submit button and the
 * back-press dialog check it first. Photos are copied from the shared SelectPhotoManager into the
 * grid on every onResume. On submit, photos are uploaded one at a time into the static urls array,
 * each success starting the next upload, and the last one calls report. When no photos are chosen,
 * report runs directly.
 */
package com.rallerel.blued.ui.user.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.PhotoGridView;
import com.rallerel.blued.fragment.CommonWriteTextFragment;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.adapter.NewsFeedGirdAdapter;
import com.rallerel.blued.ui.feed.fragment.PhotoRemoveFragment;
import com.rallerel.blued.ui.feed.fragment.PhotoSelectFragment;
import com.rallerel.blued.ui.feed.manager.ChildPhotoManager;
import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;
import com.rallerel.blued.ui.user.model.ReportPic;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送举报内容的界面，可以提交多张图片来辅助证明举报理由
 *
 */
public class ReportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * submit_status starts as NEED_REPORTTYPE until setSubmitBg first runs.
     */
    private static int NEED_DESCRIPTION = 0;
    /**
     * The three status codes match the values that setSubmitBg writes into submit_status and that
     * onClick and the back-press dialog compare against.
     */
    private static int NEED_REPORTTYPE = 2;
    private static int OK_TO_SUBMIT = 1;

    private View contentView;
    private Context mContext;

    private CommonTopTitleNoTrans title;

    private ImageView img_ad;
    private ImageView img_poli;
    private ImageView img_sex;
    private ImageView img_drug;
    private ImageView img_other;

    /**
     * -1 means no category is chosen yet. The row listeners set 1, 4, 2, 5 or 0, and 0 is the row
     * that needs a description. The value is sent with the report request.
     */
    private int reportType = -1;
    /**
     * Stays empty until the text editor opened with request code 100 returns non-empty text in
     * onActivityResult.
     */
    private String report_description = "";

    /**
     * Both target values come from the arguments that show puts into the Bundle, and are passed
     * unchanged to report.
     */
    private int report_target = 0;// 举报对象类型
    private String report_target_id = "";// 举报对象id

    private TextView tv_ad;
    private TextView tv_poli;
    private TextView tv_sex;
    private TextView tv_drug;
    private TextView tv_other;
    private TextView tv_add_description_left;
    private TextView tv_add_description_right;
    private TextView tv_upload_left;
    private TextView tv_upload_right;
    private TextView tv_upload_to_help;
    private TextView tv_submit;

    private TextView last_line1;
    private TextView last_line2;

    private LinearLayout ll_ad;
    private LinearLayout ll_poli;
    private LinearLayout ll_sex;
    private LinearLayout ll_drug;
    private LinearLayout ll_other;
    private LinearLayout ll_add_description;
    private LinearLayout ll_upload;

    private PhotoGridView mPhotoGridView;
    private LinearLayout ll_gridview;
    private NewsFeedGirdAdapter mPhotoGridAdapter;

    /**
     * Holds only real photos, copied from SelectPhotoManager in initData. Its size decides whether
     * submitting uploads pictures, and it sets the length of urls.
     */
    private List<ChildImageInfo> mSelectedPhotos = new ArrayList<ChildImageInfo>();
    /**
     * Backing list of the grid adapter: the same photos, plus one trailing entry with a null
     * mImagePath that the grid treats as the add tile. initData refills this same object with
     * clear and addAll, so the list handed to the adapter stays in use.
     */
    private List<ChildImageInfo> mList = new ArrayList<ChildImageInfo>();

    /**
     * True once a grid tap has been handled. Further taps are ignored
     * until onResume sets it back to false, which prevents opening two screens from a double tap.
     */
    private boolean itemClickHandled = false;
    /**
     * Example: with 3 photos the grid shows 4 cells (3 photos plus the add tile) and the label
     * reads "3 / 6". With 6 photos no add tile is appended.
     */
    private int photo_max_count = 6;
    private int submit_status = NEED_REPORTTYPE;
    /**
     * Static, so it is shared by every instance. It is allocated at the first upload with one slot
     * per selected photo, and each slot receives the address the server returned for that photo.
     * initData resets it to null.
     */
    private static String[] urls;

    /**
     * Shown while uploading or reporting. Cancelling it routes to onBackPressed, which either
     * finishes or asks whether to continue the report.
     */
    private Dialog loadingDialog;

    /**
     * 打开举报界面的通用方法
     */
    public static void show(Context context,int report_target,String target_id) {
        // These keys are the ones onCreateView reads back into report_target and report_target_id.
        Bundle bd = new Bundle();
        bd.putInt("report_target", report_target);
        bd.putString("report_target_id", target_id);
        TerminalActivity.showFragment(context, ReportFragment.class, bd);
    }

    /**
     * Rebuilds both photo lists and the visibility of the upload area from SelectPhotoManager. It
     * runs on every resume, so returning from the photo select or remove screens refreshes the
     * grid.
     */
    private void initData() {
        // Partial upload results are dropped because the selection may have changed while away, so
        // old indexes would no longer match the photos.
        urls = null;
        ChildImageInfo imageInfo = new ChildImageInfo();
        mSelectedPhotos.clear();
        mSelectedPhotos.addAll(SelectPhotoManager.getInstance().getList());

        mList.clear();
        mList.addAll(SelectPhotoManager.getInstance().getList()); // 先将mList清空，再复制SelectPhotoManager中已选的图片
        // The add tile is appended only for 1 to 5 photos. With 0 photos the grid is hidden
        // instead, and with 6 no more can be added.
        if (mSelectedPhotos.size() < photo_max_count && mSelectedPhotos.size() >= 1) {
            // 当影像列表中图片数少于最大允许图片数,并且已有图片数不少于1时，在gridview里面手动添加一个加号图片，便于用户操作
            imageInfo.mImagePath = null;
            mList.add(imageInfo);
        }
        // With no photos the grid and its divider are hidden and the help text is shown, so the
        // user adds photos through the upload row.
        if (mSelectedPhotos.size() == 0) {
            ll_gridview.setVisibility(View.GONE);
            mPhotoGridView.setVisibility(View.GONE);
            tv_upload_to_help.setVisibility(View.VISIBLE);

            last_line2.setVisibility(View.GONE);
        } else {
            ll_gridview.setVisibility(View.VISIBLE);
            mPhotoGridView.setVisibility(View.VISIBLE);
            tv_upload_to_help.setVisibility(View.GONE);

            last_line2.setVisibility(View.VISIBLE);
        }

        tv_upload_right.setText(mSelectedPhotos.size() + " / " + photo_max_count);
        // The null check guards a call made before initView has created the adapter.
        if (mPhotoGridAdapter != null) {
            mPhotoGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflated view is cached in contentView, so the arguments are read and the views and
        // listeners are set up only once, even when onCreateView runs again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_report, null);
            if (getArguments() != null) {
                report_target = getArguments().getInt("report_target");
                report_target_id = getArguments().getString("report_target_id");
            }
            initView();
            initTitle();
        }


        return contentView;
    }

    private void initView() {
        loadingDialog = CommonMethod.getLoadingDialog(getActivity());
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                ReportFragment.this.onBackPressed();
            }
        });

        // Each category row is an included layout that reuses the ids img, ll and tv, so lookups
        // go through the row container first to reach the right child.
        img_ad = (ImageView) contentView.findViewById(R.id.layout_ad).findViewById(R.id.img);
        img_poli = (ImageView) contentView.findViewById(R.id.layout_poli).findViewById(R.id.img);
        img_sex = (ImageView) contentView.findViewById(R.id.layout_sex).findViewById(R.id.img);
        img_drug = (ImageView) contentView.findViewById(R.id.layout_drug).findViewById(R.id.img);
        img_other = (ImageView) contentView.findViewById(R.id.layout_other).findViewById(R.id.img);

        ll_ad = (LinearLayout) contentView.findViewById(R.id.layout_ad).findViewById(R.id.ll);
        // Every category listener follows the same pattern. It resets all five markers to
        // unchosen, animates the tapped one (the animation ends on the selected image, so only one
        // row looks chosen), stores its reportType and recomputes the submit state.
        ll_ad.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                img_ad.setImageResource(R.drawable.report_unchoosen);
                img_poli.setImageResource(R.drawable.report_unchoosen);
                img_sex.setImageResource(R.drawable.report_unchoosen);
                img_drug.setImageResource(R.drawable.report_unchoosen);
                img_other.setImageResource(R.drawable.report_unchoosen);
                addAnimation(img_ad);
                reportType = 1;
                setSubmitBg();
            }
        });
        ll_poli = (LinearLayout) contentView.findViewById(R.id.layout_poli).findViewById(R.id.ll);
        ll_poli.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                img_ad.setImageResource(R.drawable.report_unchoosen);
                img_poli.setImageResource(R.drawable.report_unchoosen);
                img_sex.setImageResource(R.drawable.report_unchoosen);
                img_drug.setImageResource(R.drawable.report_unchoosen);
                img_other.setImageResource(R.drawable.report_unchoosen);
                addAnimation(img_poli);
                reportType = 4;
                setSubmitBg();
            }
        });
        ll_sex = (LinearLayout) contentView.findViewById(R.id.layout_sex).findViewById(R.id.ll);
        ll_sex.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                img_ad.setImageResource(R.drawable.report_unchoosen);
                img_poli.setImageResource(R.drawable.report_unchoosen);
                img_sex.setImageResource(R.drawable.report_unchoosen);
                img_drug.setImageResource(R.drawable.report_unchoosen);
                img_other.setImageResource(R.drawable.report_unchoosen);
                addAnimation(img_sex);
                reportType = 2;
                setSubmitBg();
            }
        });
        ll_drug = (LinearLayout) contentView.findViewById(R.id.layout_drug).findViewById(R.id.ll);
        ll_drug.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                img_ad.setImageResource(R.drawable.report_unchoosen);
                img_poli.setImageResource(R.drawable.report_unchoosen);
                img_sex.setImageResource(R.drawable.report_unchoosen);
                img_drug.setImageResource(R.drawable.report_unchoosen);
                img_other.setImageResource(R.drawable.report_unchoosen);
                addAnimation(img_drug);
                reportType = 5;
                setSubmitBg();
            }
        });
        ll_other = (LinearLayout) contentView.findViewById(R.id.layout_other).findViewById(R.id.ll);
        ll_other.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                img_ad.setImageResource(R.drawable.report_unchoosen);
                img_poli.setImageResource(R.drawable.report_unchoosen);
                img_sex.setImageResource(R.drawable.report_unchoosen);
                img_drug.setImageResource(R.drawable.report_unchoosen);
                img_other.setImageResource(R.drawable.report_unchoosen);
                addAnimation(img_other);
                // The "other" category needs a description, so if none exists yet the editor opens
                // at once. Its result comes back through onActivityResult under request code 100.
                reportType = 0;
                setSubmitBg();
                if (StringDealwith.isEmpty(report_description)) {
                    Bundle args = new Bundle();
                    // The editor receives max_count as a string, and the current text is passed
                    // back in so it can be edited.
                    args.putString("max_count", "256");
                    args.putString("string_edit_hint", getActivity().getResources()
                            .getString(R.string.describ_report_here));
                    args.putString("string_edit", report_description);
                    args.putString("string_center", getActivity().getResources().getString(R.string.add_description));
                    TerminalActivity.showFragmentForResult(ReportFragment.this, CommonWriteTextFragment.class, args, 100);
                }
            }
        });
        ll_add_description = (LinearLayout) contentView.findViewById(R.id.layout_add_description)
                .findViewById(R.id.ll);
        // Always opens the editor prefilled with the current description, whatever category is
        // chosen.
        ll_add_description.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("max_count", "256");
                args.putString("string_edit_hint", getActivity().getResources()
                        .getString(R.string.describ_report_here));
                args.putString("string_edit", report_description);
                args.putString("string_center", getActivity().getResources().getString(R.string.add_description));
                TerminalActivity.showFragmentForResult(ReportFragment.this, CommonWriteTextFragment.class, args, 100);
            }
        });
        ll_upload = (LinearLayout) contentView.findViewById(R.id.layout_upload).findViewById(R.id.ll);
        ll_upload.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens photo selection for a report. The chosen photos are picked up when this
                // fragment resumes and initData re-reads SelectPhotoManager.
                PhotoSelectFragment.show(ReportFragment.this, PhotoSelectFragment.FROM_REPORT, 0);
            }
        });
        ll_gridview = (LinearLayout) contentView.findViewById(R.id.ll_gridview);

        // The divider under the last category row stays hidden. The divider under the upload row
        // starts hidden and is shown by initData only when photos exist.
        last_line1 = (TextView) contentView.findViewById(R.id.layout_other)
                .findViewById(R.id.tv_line);
        last_line1.setVisibility(View.GONE);
        last_line2 = (TextView) contentView.findViewById(R.id.layout_upload)
                .findViewById(R.id.tv_line);
        last_line2.setVisibility(View.GONE);

        tv_ad = (TextView) contentView.findViewById(R.id.layout_ad).findViewById(R.id.tv);
        tv_ad.setText(getResources().getString(R.string.ad_report));
        tv_poli = (TextView) contentView.findViewById(R.id.layout_poli).findViewById(R.id.tv);
        tv_poli.setText(getResources().getString(R.string.political_report));
        tv_sex = (TextView) contentView.findViewById(R.id.layout_sex).findViewById(R.id.tv);
        tv_sex.setText(getResources().getString(R.string.porn_repot));
        tv_drug = (TextView) contentView.findViewById(R.id.layout_drug).findViewById(R.id.tv);
        tv_drug.setText(getResources().getString(R.string.drug_report));
        tv_other = (TextView) contentView.findViewById(R.id.layout_other).findViewById(R.id.tv);
        tv_other.setText(getResources().getString(R.string.other_report));
        tv_add_description_left = (TextView) contentView
                .findViewById(R.id.layout_add_description).findViewById(R.id.tv_left);
        tv_add_description_left.setText(getResources().getString(R.string.add_description));
        tv_upload_left = (TextView) contentView.findViewById(R.id.layout_upload)
                .findViewById(R.id.tv_left);
        tv_upload_left.setText(getResources().getString(R.string.post_picture));
        tv_add_description_right = (TextView) contentView
                .findViewById(R.id.layout_add_description).findViewById(R.id.tv_right);
        tv_add_description_right.setText(getResources().getString(R.string.unfilled));
        tv_upload_right = (TextView) contentView.findViewById(R.id.layout_upload)
                .findViewById(R.id.tv_right);
        // Initial counter before any photo is chosen, later replaced by initData with the real
        // count.
        tv_upload_right.setText("0 / " + photo_max_count);

        tv_upload_to_help = (TextView) contentView.findViewById(R.id.tv_upload_to_help);

        tv_submit = (TextView) contentView.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        mPhotoGridView = (PhotoGridView) contentView.findViewById(R.id.grid_view);
        mPhotoGridAdapter = new NewsFeedGirdAdapter(mContext, mList);
        mPhotoGridView.setAdapter(mPhotoGridAdapter);
        // A cell with an empty path is the add tile and opens photo selection. Any other cell
        // opens the remove screen for that index. The flag is set only for an index inside mList,
        // so out-of-range taps are still accepted later.
        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // 没有图片，则直接调转到PhotoSelectFragment对图片进行选择；有图片则跳转到预览界面
                if (!itemClickHandled) {
                    if (mList != null && index < mList.size()) {
                        if (StringDealwith.isEmpty(mList.get(index).mImagePath)) {
                            PhotoSelectFragment.show(ReportFragment.this, PhotoSelectFragment.FROM_REPORT, 0);
                        } else {
                            // 如果非空，则跳转到Remove界面
                            Bundle bundle = new Bundle();
                            bundle.putInt("photo_index", index);
                            TerminalActivity.showFragment(getActivity(), PhotoRemoveFragment.class, bundle);
                        }
                        itemClickHandled = true;
                    }
                }
            }
        });
    }

    /**
     * The title's left button shares this fragment's click listener, and onClick recognises it by
     * the id ctt_left.
     */
    private void initTitle() {
        title = (CommonTopTitleNoTrans) contentView.findViewById(R.id.top_title);
        title.hideRight();
        title.setCenterText(getString(R.string.report_unpro_content));
        title.setLeftClickListener(this);
    }

    /**
     * Handles the title's back button and the submit button. Submission is refused with a toast
     * until setSubmitBg has reported OK_TO_SUBMIT.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctt_left:
                onBackPressed();
                break;
            case R.id.tv_submit:
                if (submit_status == NEED_DESCRIPTION) {
                    AppMethods.showToast(R.string.plz_add_description);
                } else if (submit_status == NEED_REPORTTYPE) {
                    AppMethods.showToast(R.string.plz_choose_report);
                } else {
                    // 提交
                    loadingDialog.show();
                    // When urls already exists from an earlier attempt in this resume, uploading
                    // restarts at its first missing slot rather than at 0. A fresh attempt starts at 0.
                    if (mSelectedPhotos.size() > 0) {
                        if (urls != null) {
                            if (urls.length > 0) {
                                reportWithPic(firstMissingUrl());
                            }
                        } else {
                            reportWithPic(0);
                        }
                    } else {
                        // With no photos there is nothing to upload, so the report goes out with a
                        // null address array.
                        report(report_description, report_target, report_target_id, null);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Index of the first slot in urls without an address, or the last index if all are filled.
     */
    private int firstMissingUrl() {
        // Example: urls [a, null, null] gives 1, so uploading resumes with the second photo. With
        // all three filled it gives 2, and re-uploading that last photo then triggers report,
        // because its index equals size minus one.
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] == null) {
                return i;
            }
        }
        return urls.length - 1;
    }

    /**
     * 先上传图片，再举报
     */
    private void reportWithPic(final int uploadIndex) {
        // Uploads the photo at uploadIndex. Its success callback stores the address and either
        // calls itself with the next index or, at the last index, sends the report, so the uploads
        // run strictly one after another.
        if (urls == null) urls = new String[mSelectedPhotos.size()];

        // An index at or beyond the number of selected photos starts no upload.
        if (mSelectedPhotos != null && uploadIndex < mSelectedPhotos.size()) {
            String url = mSelectedPhotos.get(uploadIndex).mImagePath;
            String newPath = RecyclingUtils.getTempFileCachePath("photo");
            // The photo is first processed into a temporary cache file, and that file, not the
            // original, is uploaded.
            ImageUtils.pictureProcessing(url, newPath);

            CommonHttpUtils.upLoadReportPic(mContext, new StringHttpResponseHandler(true) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        Gson gson = new Gson();
                        BluedEntityA<ReportPic> bluedEntityA = gson.fromJson(content,
                                new TypeToken<BluedEntityA<ReportPic>>() {
                                }.getType());

                        // Continues only when the response code is accepted and data is present.
                        // Otherwise the dialog is hidden and urls keeps the addresses already
                        // stored, so the next submit resumes at firstMissingUrl.
                        if (BluedHttpUtils.judgeResponseCode(bluedEntityA.code, bluedEntityA.message) && bluedEntityA.data != null) {
                            // An empty data list sends the report at once with the addresses
                            // collected so far. Example: with 3 photos and an empty reply for
                            // index 1, the report carries [a, null, null].
                            if (bluedEntityA.data.size() > 0) {
                                urls[uploadIndex] = bluedEntityA.data.get(0).url;
                                if (uploadIndex == mSelectedPhotos.size() - 1) {
                                    // 全部上传成功后再提交举报申请,且不递归了。
                                    report(report_description, report_target, report_target_id, urls);
                                } else {
                                    reportWithPic(uploadIndex + 1);
                                }
                            } else {
                                report(report_description, report_target, report_target_id, urls);
                            }
                        } else {
                            loadingDialog.hide();
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed is treated like a network error: toast and
                        // hide the dialog, keeping earlier addresses for a retry.
                        AppMethods.showToast(getResources().getString(R.string.common_net_error));
                        e.printStackTrace();
                        loadingDialog.hide();
                    }
                }

                @Override
                public void onFailure(Throwable error, int responseCode, String content) {
                    super.onFailure(error, responseCode, content);
                    // On a failed upload the dialog is hidden and urls is left as it is, so
                    // pressing submit again restarts at the first slot without an address.
                    AppMethods.showToast(getResources().getString(R.string.common_net_error));
                    loadingDialog.hide();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            }, newPath);
        }
    }

    /**
     * 举报用户内容。参数依次为举报理由，举报对象类型，举报对象id，已上传图片的地址
     */
    private void report(String reason, int targetType, String targetID, String[] urls) {
        // Sends the report with the description, the uploaded addresses, the target, the constant
        // 0 and the chosen category. The urls parameter shadows the static field. On an accepted
        // reply a success toast is shown and the hosting activity is finished.
        CommonHttpUtils.reportObjectionable(mContext, new StringHttpResponseHandler(true) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    Gson gson = new Gson();
                    BluedEntityA<Object> bluedEntityA = gson.fromJson(content,
                            new TypeToken<BluedEntityA<Object>>() {
                            }.getType());

                    // A rejected code leaves the screen open. The dialog is hidden in onFinish.
                    if (BluedHttpUtils.judgeResponseCode(bluedEntityA.code, bluedEntityA.message)) {
                        AppMethods.showToast(R.string.biao_report_ok);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    AppMethods.showToast(getResources().getString(R.string.common_net_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, int responseCode, String content) {
                // Passes the HTTP code and body to judgeResponseCode before the default failure
                // handling.
                BluedHttpUtils.judgeResponseCode(responseCode, content);
                super.onFailure(error, responseCode, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is hidden here for the report request. The upload requests
                // hide it in their own success and failure paths instead.
                loadingDialog.hide();
            }
        }, reason, urls, targetType, targetID, 0, reportType, fragmentActive);
    }

    /**
     * @param view 点击条目的ImageView
     */
    private void addAnimation(final ImageView view) {
        // Plays three chained scale steps around the view's centre: grow from 1 to 1.1 over 200
        // ms, swap in the selected image and scale from 0.5 to 1.1 over 100 ms, then settle from
        // 1.1 to 1 over 50 ms, 350 ms in all.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(200);
        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.5f, 1.1f, 0.5f, 1.1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(100);
        final ScaleAnimation scaleAnimation3 = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setDuration(50);
        scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                // The image change happens only when the first step ends, so the marker switches
                // to selected partway through the animation.
                view.setImageResource(R.drawable.photo_selected);
                view.startAnimation(scaleAnimation2);
            }
        });
        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                view.startAnimation(scaleAnimation3);
            }
        });
        view.startAnimation(scaleAnimation1);
    }

    /**
     * 用于设置底部按钮可用与否，返回提交框状态，NEED_DES=0(必须要输入原因),OK_TO_SUBMIT=1(可以提交),NEED_REPORTTYPE=2(必须选择举报类型)
     */
    private int setSubmitBg() {
        // Example: choosing "other" with no description gives a gray button and NEED_DESCRIPTION.
        // After the editor returns text, the same call gives blue and OK_TO_SUBMIT. Any other
        // category is blue at once.
        if (reportType != -1) {
            // 选择了举报类型
            if (reportType == 0) {
                // "其他"必须填写举报内容才能点击
                if (!StringDealwith.isEmpty(report_description)) {
                    tv_submit.setBackgroundColor(getResources().getColor(R.color.common_v4_blue_frame_font));
                    submit_status = OK_TO_SUBMIT;
                } else {
                    tv_submit.setBackgroundColor(getResources().getColor(R.color.common_v4_gray_font));
                    submit_status = NEED_DESCRIPTION;
                }
            } else {
                // 其他选项可以点击
                tv_submit.setBackgroundColor(getResources().getColor(R.color.common_v4_blue_frame_font));
                submit_status = OK_TO_SUBMIT;
            }
        } else {
            tv_submit.setBackgroundColor(getResources().getColor(R.color.common_v4_gray_font));
            submit_status = NEED_REPORTTYPE;
        }
        return submit_status;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 100 that carries non-empty text is applied. An
        // empty result keeps the previous description and status.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        if (!StringDealwith.isEmpty(data.getStringExtra("string_edit"))) {
                            String text = data.getStringExtra("string_edit");
                            report_description = text;
                            tv_add_description_right.setText(report_description);
                            // The status is recomputed because "other" becomes submittable only
                            // once a description exists.
                            setSubmitBg();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The photo managers are singletons, so they are cleared when this screen is destroyed,
        // leaving no stale selection for the next screen that reads them.
        SelectPhotoManager.getInstance().clear();
        ChildPhotoManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // initData must run before itemClickHandled is reset, so the grid has the returned
        // selection before taps are allowed again.
        initData();// 更新gridview里展示的图片Bitmap
        itemClickHandled = false;
        // initData also resets urls, so an upload left unfinished before leaving the screen starts
        // over from the first photo.
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        // When nothing has been chosen, typed or attached, leaving needs no confirmation.
        // Otherwise a dialog is shown, and this method returns true on every path.
        if (reportType == -1 && StringDealwith.isEmpty(report_description) && mSelectedPhotos.size() == 0) {
            getActivity().finish();
        } else {

            CommonAlertDialog.showDialog(getActivity(), null, getResources().getString(R.string.hint),
                    getResources().getString(R.string.confirm_submit_cancel),
                    getResources().getString(R.string.cancel_report),
                    getResources().getString(R.string.continue_report), new DialogInterface.OnClickListener() {

                        // The first listener repeats the submit button's checks and upload flow.
                        // When submitting is not yet allowed, the loading dialog is hidden again
                        // and a toast names what is missing.
                        public void onClick(DialogInterface arg0, int arg1) {
                            // 提交
                            loadingDialog.show();
                            if (submit_status == NEED_DESCRIPTION) {
                                AppMethods.showToast(R.string.plz_add_description);
                                loadingDialog.hide();
                            } else if (submit_status == NEED_REPORTTYPE) {
                                AppMethods.showToast(R.string.plz_choose_report);
                                loadingDialog.hide();
                            } else {
                                loadingDialog.show();
                                if (mSelectedPhotos.size() > 0) {
                                    if (urls != null) {
                                        if (urls.length > 0) {

                                            reportWithPic(firstMissingUrl());
                                        }
                                    } else {

                                        reportWithPic(0);
                                    }
                                } else {
                                    report(report_description, report_target, report_target_id, null);
                                }
                            }

                        }
                    }, new DialogInterface.OnClickListener() {

                        // The second listener abandons the report by finishing the hosting
                        // activity.
                        public void onClick(DialogInterface arg0, int arg1) {
                            getActivity().finish();
                        }
                    }, null, true);
        }

        return true;
    }

}
