/*
 * Builds the screen for composing a post from text and up to four images that are already held by
 * the FeedImageManager singleton. When the view is first created, the image count is read once and
 * fixed. With no images, a layout with a top toolbar is inflated. Otherwise a grid layout is
 * inflated: one of four containers is sized from AppContext.screenWidth, and bottom buttons are
 * wired. Submitting with images shows a progress dialog and copies the manager's images into a
 * working list. It then decodes, rotates and compresses the first image and hands the bytes to
 * AccountRequests.requestUpload through an UploadCallback built with this fragment.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AccountRequests;
import unnamed.TopLeftClickListener;
import unnamed.TopRightClickListener;
import unnamed.KeyboardStateListener;
import unnamed.ScrollTouchListener;
import unnamed.BottomLeftClickListener;
import unnamed.BottomRightClickListener;
import unnamed.UploadCallback;
import unnamed.SendRequestCallback;
import unnamed.ContentTextWatcher;
import unnamed.FeedImageManager;
import unnamed.FeedUploadManager;
import unnamed.DialogUtils;
import unnamed.BitmapUtils;
import unnamed.ImageOptions;
import unnamed.ImageSource;
import unnamed.ImageTaskManager;
import unnamed.FileUtils;
import unnamed.RequestCallback;
import unnamed.AppContext;
import unnamed.ToastUtils;

public class FeedSendFragment extends BaseFragment {
    private ProgressDialog progressDialog;
    private View rootView;
    private Context context;
    /**
     * Set from FeedImageManager each time the view is built. Zero selects the text-only layout and
     * path in submitContent; one to four select the image grid.
     */
    private int imageCount;
    private int uploadedCount;
    /**
     * Allocated in submitContent with one slot per image, just before the upload starts.
     */
    private String[] imagePaths;
    private int selectedIndex;
    private String deviceInfo;
    private String timeZoneOffset;
    private String osVersion;
    /**
     * Working copy of the manager's images, rebuilt by resetSelection before each upload.
     * uploadImages reads its first entry.
     */
    private List<ChildImageInfo> selectedImages = new ArrayList<ChildImageInfo>();
    private List<String> selectedPaths = new ArrayList<String>();
    /**
     * Created with this fragment when the fragment is constructed, so it exists before any view is
     * built.
     */
    RequestCallback sendTask = new SendRequestCallback(this, true);
    /**
     * A single watcher instance is attached to the content field by both initMultiImageViews and
     * bindContentEditText.
     */
    private TextWatcher textWatcher = new ContentTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard visible and resizes the window rather than panning it, so the
        // content field and toolbar stay on screen while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = getActivity();

        // The inflated view is kept across calls and built only the first time. As a result,
        // imageCount and the chosen layout stay fixed for this fragment instance.
        if (rootView == null) {
            // 数据初始化
            initDeviceInfo();


            // A text-only post uses the single layout with top toolbar buttons. Any image count
            // switches to the multiple layout with the grid and bottom buttons.
            if (0 == imageCount) {
                rootView = inflater.inflate(R.layout.fragment_feed_single, container, false);
                // Button初始化
                initTopButtons();
                // EditText初始化
                bindContentEditText();
            } else {
                rootView = inflater.inflate(R.layout.fragment_feed_multiple, container, false);
                // Views初始化
                initMultiImageViews();
                // Button初始化
                initBottomButtons();
                // Images初始化
                showImages();
            }
        } else {
            // A View can have only one parent, and adding an attached view again throws
            // IllegalStateException. The cached view is therefore detached from its old container
            // before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clearing both shared singletons discards the picked images and upload state once this
        // screen is destroyed, so a later screen starts from an empty selection.
        FeedImageManager.getInstance().clear();
        FeedUploadManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private ScrollView scrollView;
    private KeyboardListenLinearLayout keyboardLayout;

    /**
     * 数据初始化
     */
    private void initDeviceInfo() {
        // Manufacturer and model are joined with no separator.
        deviceInfo = android.os.Build.MANUFACTURER + android.os.Build.MODEL;
        // The raw UTC offset in milliseconds is divided into seconds and then written in base 2.
        // For example, +1 hour gives 3600, which becomes "111000010000". Negative offsets come out
        // as 32-bit two's-complement strings.
        timeZoneOffset = Integer.toBinaryString(Calendar.getInstance().getTimeZone().getRawOffset() / 1000);
        osVersion = "Android" + android.os.Build.VERSION.RELEASE;

        // Read here because onCreateView chooses the layout from this count right after this
        // method returns.
        imageCount = FeedImageManager.getInstance().getImageCount();
    }

    /**
     * Empties both lists, then copies the manager's current images into selectedImages in manager
     * order, so a repeated submit starts from a fresh list.
     */
    private void resetSelection() {
        // 多选
        selectedPaths.clear();
        selectedImages.clear();
        selectedImages.addAll(FeedImageManager.getInstance().getImages());
    }

    private TextView leftTextView;
    private TextView rightTextView;

    /**
     * Views初始化（多张）
     */
    private void initMultiImageViews() {
        // Created only on the multi-image path. showProgress uses this instance directly, while
        // dismissProgress skips the null left by the single layout.
        progressDialog = new ProgressDialog(context);

        // layout
        layoutOneImage = (LinearLayout) rootView.findViewById(R.id.layout_one_image);
        layoutTwoImages = (LinearLayout) rootView.findViewById(R.id.layout_two_images);
        layoutThreeImages = (LinearLayout) rootView.findViewById(R.id.layout_three_images);
        layoutThreeRow = (LinearLayout) rootView.findViewById(R.id.layout_three_images_row2);
        layoutFourImages = (LinearLayout) rootView.findViewById(R.id.layout_four_images);
        layoutFourRow = (LinearLayout) rootView.findViewById(R.id.layout_four_images_row2);

        // image
        singleImage = (RoundedImageView) rootView.findViewById(R.id.one_image);
        twoImageFirst = (RoundedImageView) rootView.findViewById(R.id.two_image_left);
        twoImageSecond = (RoundedImageView) rootView.findViewById(R.id.two_image_right);
        threeImageFirst = (RoundedImageView) rootView.findViewById(R.id.three_image_row1);
        threeImageSecond = (RoundedImageView) rootView.findViewById(R.id.three_image_row2_left);
        threeImageThird = (RoundedImageView) rootView.findViewById(R.id.three_image_row2_right);
        fourImageFirst = (RoundedImageView) rootView.findViewById(R.id.four_image_row1_left);
        fourImageSecond = (RoundedImageView) rootView.findViewById(R.id.four_image_row1_right);
        fourImageThird = (RoundedImageView) rootView.findViewById(R.id.four_image_row2_left);
        fourImageFourth = (RoundedImageView) rootView.findViewById(R.id.four_image_row2_right);

        // content
        contentEditText = (EditText) rootView.findViewById(R.id.content);
        contentEditText.addTextChangedListener(textWatcher);
        scrollView = (ScrollView) rootView.findViewById(R.id.top_scroll);

        keyboardLayout = (KeyboardListenLinearLayout) rootView.findViewById(R.id.keyboardlayout);
        // The keyboard listener and the scroll touch listener are both constructed with this
        // fragment.
        KeyboardStateListener stateListener = new KeyboardStateListener(this);
        keyboardLayout.setOnKeyboardStateChangedListener(stateListener);

        scrollView.setOnTouchListener(new ScrollTouchListener(this));
    }

    /**
     * A zero max is ignored. A dialog that is already showing is left as it is, so a second call
     * cannot change its max. Once shown, the horizontal bar cannot be cancelled by the back key or
     * an outside touch.
     */
    public void showProgress(int progressMax) {
        if (0 != progressMax) {
            if (!progressDialog.isShowing()) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMax(progressMax);
                progressDialog.show();
            }
        }
    }

    /**
     * 关闭进度框
     */
    public void dismissProgress() {
        // Any exception thrown by dismiss is caught and printed, so callers on failure paths such
        // as uploadImages continue normally.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RoundedImageView singleImage;
    private RoundedImageView twoImageFirst;
    private RoundedImageView twoImageSecond;
    private RoundedImageView threeImageFirst;
    private RoundedImageView threeImageSecond;
    private RoundedImageView threeImageThird;
    private RoundedImageView fourImageFirst;
    private RoundedImageView fourImageSecond;
    private RoundedImageView fourImageThird;
    private RoundedImageView fourImageFourth;
    private LinearLayout layoutOneImage;
    private LinearLayout layoutTwoImages;
    private LinearLayout layoutThreeImages;
    private LinearLayout layoutThreeRow;
    private LinearLayout layoutFourImages;
    private LinearLayout layoutFourRow;
    private EditText contentEditText;

    /**
     * Shows the one grid container that matches imageCount and hides the others, then fills it.
     * The count was read at view creation but the list is fetched now, so the manager must still
     * hold at least that many images or get throws IndexOutOfBoundsException. Counts above four
     * match no case and leave visibility as the layout set it.
     */
    public void showImages() {
        List<ChildImageInfo> images = FeedImageManager.getInstance().getImages();

        switch (imageCount) {
        case 4:
            layoutOneImage.setVisibility(View.GONE);
            layoutTwoImages.setVisibility(View.GONE);
            layoutThreeImages.setVisibility(View.GONE);
            layoutFourImages.setVisibility(View.VISIBLE);

            // 四张图片
            showFourImages(images);
            break;
        case 3:
            layoutOneImage.setVisibility(View.GONE);
            layoutTwoImages.setVisibility(View.GONE);
            layoutThreeImages.setVisibility(View.VISIBLE);
            layoutFourImages.setVisibility(View.GONE);

            // 三张图片
            showThreeImages(images);
            break;
        case 2:
            layoutOneImage.setVisibility(View.GONE);
            layoutTwoImages.setVisibility(View.VISIBLE);
            layoutThreeImages.setVisibility(View.GONE);
            layoutFourImages.setVisibility(View.GONE);

            // 两张图片
            showTwoImages(images);
            break;
        case 1:
            layoutOneImage.setVisibility(View.VISIBLE);
            layoutTwoImages.setVisibility(View.GONE);
            layoutThreeImages.setVisibility(View.GONE);
            layoutFourImages.setVisibility(View.GONE);

            // 一张图片
            showOneImage(images);
            break;
        case 0:
            layoutOneImage.setVisibility(View.GONE);
            layoutTwoImages.setVisibility(View.GONE);
            layoutThreeImages.setVisibility(View.GONE);
            layoutFourImages.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Lays out one full-width image on top and two half-width images in a second row.
     */
    private void showThreeImages(List<ChildImageInfo> images) {
        ChildImageInfo childImageFirst = images.get(0);
        ChildImageInfo childImageSecond = images.get(1);
        ChildImageInfo childImageThird = images.get(2);

        // layout(parent)
        int height = AppContext.screenWidth + (AppContext.screenWidth / 2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutThreeImages.setLayoutParams(layoutParams);

        // Shifting right by one halves the non-negative width, the same as dividing by two.
        int heightRow = AppContext.screenWidth >> 1;
        LinearLayout.LayoutParams layoutParamsRow = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, heightRow);
        layoutThreeRow.setLayoutParams(layoutParamsRow);

        // image(first)
        ImageOptions options = new ImageOptions();
        options.failImageRes = R.drawable.personal_default;
        options.loadingImageRes = R.drawable.personal_default;
        // The top image is requested at full width and height, for example 1080 by 1080.
        options.setSize(AppContext.screenWidth, AppContext.screenWidth);
        options.scaleEnabled = true;

        ImageSource imageSource = ImageSource.FILE;
        threeImageFirst.loadImage(imageSource.wrap(childImageFirst.mImagePath), options, null);

        // image(second)
        ImageOptions options2 = new ImageOptions();
        options2.failImageRes = R.drawable.personal_default;
        options2.loadingImageRes = R.drawable.personal_default;
        options2.setSize(AppContext.screenWidth/2, AppContext.screenWidth/2);
        options2.scaleEnabled = true;
        threeImageSecond.loadImage(imageSource.wrap(childImageSecond.mImagePath), options2, null);

        // image(third)
        threeImageThird.loadImage(imageSource.wrap(childImageThird.mImagePath), options2, null);
    }

    /**
     * Fills a two-by-two grid. The parent is one screen width tall and each row is half of that,
     * so with a width of 1080 every cell and every decode size is 540 by 540.
     */
    private void showFourImages(List<ChildImageInfo> images) {
        ChildImageInfo childImageFirst = images.get(0);
        ChildImageInfo childImageSecond = images.get(1);
        ChildImageInfo childImageThird = images.get(2);
        ChildImageInfo childImageFourth = images.get(3);

        // layout(parent)
        int height = AppContext.screenWidth;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutFourImages.setLayoutParams(layoutParams);

        int heightRow = AppContext.screenWidth / 2;
        LinearLayout.LayoutParams layoutParamsRow = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, heightRow);
        layoutFourRow.setLayoutParams(layoutParamsRow);

        // image(first)
        ImageOptions options = new ImageOptions();
        options.failImageRes = R.drawable.personal_default;
        options.loadingImageRes = R.drawable.personal_default;
        options.setSize(AppContext.screenWidth/2, AppContext.screenWidth/2);
        options.scaleEnabled = true;

        ImageSource imageSource = ImageSource.FILE;
        // A single options object is reused for all four cells, since they share the same size.
        fourImageFirst.loadImage(imageSource.wrap(childImageFirst.mImagePath), options, null);

        // image(second)
        fourImageSecond.loadImage(imageSource.wrap(childImageSecond.mImagePath), options, null);

        // image(third)
        fourImageThird.loadImage(imageSource.wrap(childImageThird.mImagePath), options, null);

        // image(fourth)
        fourImageFourth.loadImage(imageSource.wrap(childImageFourth.mImagePath), options, null);
    }

    /**
     * Puts two images side by side in a container half a screen width tall. Each image is
     * requested as a half-width square.
     */
    private void showTwoImages(List<ChildImageInfo> images) {
        ChildImageInfo childImageFirst = images.get(0);
        ChildImageInfo childImageSecond = images.get(1);

        // layout(parent)
        int height = AppContext.screenWidth / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutTwoImages.setLayoutParams(layoutParams);

        // image(first)
        ImageOptions options = new ImageOptions();
        options.failImageRes = R.drawable.personal_default;
        options.loadingImageRes = R.drawable.personal_default;
        options.setSize(AppContext.screenWidth/2, AppContext.screenWidth/2);
        options.scaleEnabled = true;

        ImageSource imageSource = ImageSource.FILE;
        twoImageFirst.loadImage(imageSource.wrap(childImageFirst.mImagePath), options, null);

        // image(second)
        twoImageSecond.loadImage(imageSource.wrap(childImageSecond.mImagePath), options, null);
    }

    /**
     * The single image keeps a height derived from its file's own dimensions instead of a fixed
     * square.
     */
    private void showOneImage(List<ChildImageInfo> images) {
        ChildImageInfo childImageFirst = images.get(0);
        // original image size
        int[] size = BitmapUtils.getImageSize(childImageFirst.mImagePath);
        // image height
        int rtHeight = DialogUtils.scaleHeight(size[0], size[1]);

        // layout(parent)
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rtHeight);
        // The computed height is used for both the container and the decode size, with the decode
        // width set to the full screen width.
        layoutOneImage.setLayoutParams(layoutParams);

        // image
        ImageOptions options = new ImageOptions();
        options.failImageRes = R.drawable.personal_default;
        options.loadingImageRes = R.drawable.personal_default;
        options.setSize(AppContext.screenWidth, rtHeight);
        options.scaleEnabled = true;

        ImageSource imageSource = ImageSource.FILE;
        singleImage.loadImage(imageSource.wrap(childImageFirst.mImagePath), options, null);
    }

    /**
     * Button初始化（多张）
     */
    private void initBottomButtons() {
        // Reads the same toolbar ids as initTopButtons but attaches the Bottom listener classes
        // used by the multi-image layout.
        leftTextView = (TextView) rootView.findViewById(R.id.image_cancel_in_toolbar);
        rightTextView = (TextView) rootView.findViewById(R.id.image_ok_in_toolbar);

        leftTextView.setOnClickListener(new BottomLeftClickListener(this));
        rightTextView.setOnClickListener(new BottomRightClickListener(this));
    }

    private View toolbarView;
    private TextView titleTextView;

    /**
     * Button初始化（单张）
     */
    private void initTopButtons() {
        toolbarView = rootView.findViewById(R.id.top_toolbar);
        leftTextView = (TextView) rootView.findViewById(R.id.image_cancel_in_toolbar);
        rightTextView = (TextView) rootView.findViewById(R.id.image_ok_in_toolbar);
        titleTextView = (TextView) rootView.findViewById(R.id.image_title_in_toolbar);

        // A title is set only on the single layout; the multi-image layout leaves its toolbar
        // title untouched.
        titleTextView.setText(context.getResources().getString(R.string.image_single));

        leftTextView.setOnClickListener(new TopLeftClickListener(this));
        rightTextView.setOnClickListener(new TopRightClickListener(this));
    }

    private void bindContentEditText() {
        contentEditText = (EditText) rootView.findViewById(R.id.content);
        contentEditText.addTextChangedListener(textWatcher);
    }

    /**
     * 确定状态处理
     */
    public void submitContent() {
        // The text is read before the keyboard is hidden.
        String content = contentEditText.getText().toString();

        DialogUtils.hideKeyboard(getActivity());

        // With no images, text that is empty after trimming produces a toast, and this method
        // takes no other action on that path.
        if (0 == imageCount) {
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtils.showToastRes(R.string.image_no_cnt);
            }
        } else {
            // Steps run in a fixed order: progress is shown, then the selection is rebuilt, then
            // the upload starts, because uploadImages reads selectedImages immediately.
            imagePaths = new String[imageCount];
            // 显示进度框
            showProgress(100);
            // 重置
            resetSelection();
            // 上传
            uploadImages();
        }
    }

    /**
     * 图片上传方法
     */
    private void uploadImages() {
        // Only the first entry of selectedImages is processed here. An empty list would throw
        // IndexOutOfBoundsException, which imageCount being non-zero guards against only while the
        // manager still holds images.
        ChildImageInfo image = selectedImages.get(0);

        // image path
        String path = FileUtils.getTempFilePath("photo");

        // bitmap
        Bitmap sourceBitmap = BitmapUtils.decodeBitmap(image.mImagePath);
        // image orientation
        int orientation = BitmapUtils.getOrientation(image.mImagePath);

        // If the decode fails, a toast is shown, ImageTaskManager is reset and the progress dialog
        // is closed, and no upload request is made.
        if (null == sourceBitmap) {
            ToastUtils.showToastRes(R.string.feed_add_upload_fail);
            ImageTaskManager.getInstance().reset();

            dismissProgress();
            return;
        } else {
            // Rotated by the orientation read from the same file. If rotate returns a different
            // bitmap, the source is recycled to free its pixels and the rotated copy is adopted. A
            // null result keeps the unrotated source.
            Bitmap rotateBitmap = BitmapUtils.rotate(orientation, sourceBitmap);
            if (null != rotateBitmap) {
                if (rotateBitmap != sourceBitmap && sourceBitmap != null
                        && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                    sourceBitmap = rotateBitmap;
                } else {
                    sourceBitmap = rotateBitmap;
                }
            }
        }

        // 创建Bytes
        byte[] bytes = BitmapUtils.compressToBytes(sourceBitmap, path, 90);

        // The bitmap is no longer needed once the bytes exist, so it is recycled before the
        // request.
        if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        // 上传
        UploadCallback uploader = new UploadCallback(this,
                true, bytes, image);
        AccountRequests.requestUpload(context, uploader);
    }
}
