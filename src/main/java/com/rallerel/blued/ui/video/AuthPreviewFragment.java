/*
 * Hosts the short-video module's preview fragment and answers its signals. onCreate hands the
 * module a Bundle of this app's layout, drawable and view ids plus the recorded frames, and the
 * module calls back through invoke. One signal supplies the preview view so the title bar can be
 * wired, one starts generating the clip, and one delivers the finished mp4 path. send then chains
 * three asynchronous steps: it fetches an upload token, uploads through QiniuUploadUtils and posts
 * the key with postVerifyVideo. The sending flag spans the whole chain and is cleared by failed or
 * by the final answer.
 */
package com.rallerel.blued.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.utils.FFMpegInvoker;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.QiniuUploadUtils;

import java.io.File;

/**
 * The preview of a recorded verification video (the short-video module's preview screen). "Record
 * again" closes it cancelled, so the recorder stays open for a new take; "Send" has the module put
 * the clip together into an mp4, which is uploaded under a key the server issues and handed in as
 * the user's video verification. Once the server took it the screen closes with RESULT_OK, which
 * also closes the recorder.
 */
public class AuthPreviewFragment extends BaseFragmentActivity implements ModInterface.Trigger.TwowaysTrigger {
    ModInterface.Trigger callback;
    Fragment fragment;
    View previewView;
    TextView notice;
    /**
     * True from the start of send until the hand-in answers or a step fails; meanwhile it blocks a
     * second send and makes a second tap on Send do nothing.
     */
    private boolean sending;

    public static void show(Activity ctx, String pieces, int filter_type, boolean filter_used, int code, int surfaceViewHeight) {
        Intent it = new Intent(ctx, AuthPreviewFragment.class);
        it.putExtra("frames_data", pieces);
        it.putExtra("filter_type", filter_type);
        it.putExtra("filter_used", filter_used);
        it.putExtra("surface_view_height", surfaceViewHeight);
        // code becomes the request code, so the caller's onActivityResult can tell this preview
        // apart; RESULT_OK there means the verification was handed in.
        ctx.startActivityForResult(it, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_feed_send_video", R.layout.fragment_auth_preview);
        bundle.putInt("shortvideo_button", R.drawable.shortvideo_button);
        bundle.putInt("shortvideo_button_selected", R.drawable.shortvideo_button_selected);
        bundle.putInt("btnBack", R.id.ctt_left);
        bundle.putInt("btnNextStep", R.id.btnNextStep);
        bundle.putInt("btnBackward", R.id.btnBackward);
        bundle.putInt("btnSelectCover", R.id.btnSelectCover);
        bundle.putInt("labelNotice", R.id.labelNotice);
        bundle.putInt("frameLayout", R.id.frameLayout);
        bundle.putInt("imageView", R.id.imageView);
        bundle.putInt("backSurfaceView", R.id.backSurfaceView);
        bundle.putInt("btn_no_audio", R.id.btnNoAudio);
        bundle.putInt("btn_save", R.id.btnSave);
        String frames = getIntent().getStringExtra("frames_data");
        // The module gets "" rather than null when the caller passed no frames.
        bundle.putString("frames_data", frames == null ? "" : frames);
        bundle.putInt("filter_type", getIntent().getIntExtra("filter_type", 0));
        bundle.putBoolean("filter_used", getIntent().getBooleanExtra("filter_used", false));
        // The module is told to write the generated mp4 to this fixed file in the app's cache
        // directory.
        bundle.putString("mp4_copy_to", new File(getCacheDir(), "auth_video.mp4").getAbsolutePath());
        fragment = BluedApplication.getModShortVideo().newPreview(bundle, this);
        // commitAllowingStateLoss still commits if the activity's state was already saved, where
        // commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.anchorFragment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void registCallback(ModInterface.Trigger trigger) {
        callback = trigger;
    }

    @Override
    public Object invoke(int signal, Object data, Object extra) {
        switch (signal) {
            // Signal 16777217 from the module is handled like the Record again title button.
            case 16777217:
                redo();
                break;
            case 16777231:
                // The module's next step has set the clip up; putting it together is the host's call.
                FFMpegInvoker.getInstance().doGenerate(this, this);
                break;
            case 16777220:
                // The module has the mp4 ready.
                Bundle b = (Bundle) extra;
                send(b == null ? null : b.getString("mp4"));
                break;
            case 16777223:
                // data is the inflated preview layout. notice is kept for setNotice and stays null
                // until this signal arrives, so setNotice does nothing before it.
                previewView = (View) data;
                notice = (TextView) previewView.findViewById(R.id.labelNotice);
                CommonTopTitleNoTrans title = (CommonTopTitleNoTrans) previewView.findViewById(R.id.top_title);
                title.setCenterText(getString(R.string.tags_auth_preview_title));
                title.setLeftText(getString(R.string.tags_auth_redo));
                title.setRightText(getString(R.string.tags_auth_send));
                title.showRightText();
                title.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redo();
                    }
                });
                title.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Send goes through the module's own next-step button, so the module
                        // prepares the clip before signal 16777231 starts generation; while a send
                        // runs, the tap is ignored.
                        if (!sending) {
                            previewView.findViewById(R.id.btnNextStep).performClick();
                        }
                    }
                });
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back acts like Record again: the result is cancelled and the recorder stays open.
        redo();
    }

    /** Back to the recorder for a new take. */
    private void redo() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Uploads the mp4 under a key the server issues, then asks for the verification with it. */
    void send(final String mp4) {
        // Repeated mp4 signals during a running send are dropped.
        if (sending) {
            return;
        }
        // A missing path, or one that is not a regular file, fails at once without any network
        // call, and sending stays false.
        if (mp4 == null || !new File(mp4).isFile()) {
            failed();
            return;
        }
        sending = true;
        setNotice(R.string.tags_auth_sending);
        CommonHttpUtils.fetchQiniuAuthVideoToken(this, new BluedUIHttpResponse<BluedEntityA<BluedAlbum>>() {
            @Override
            protected void onData(BluedEntityA<BluedAlbum> entity) {
                // The token answer must carry at least one BluedAlbum; its first entry is passed
                // to the upload as the target.
                if (entity == null || entity.data == null || entity.data.isEmpty()) {
                    failed();
                    return;
                }
                final BluedAlbum album = entity.data.get(0);
                QiniuUploadUtils.uploadFile(mp4, album, new QiniuUploadUtils.QiNiuListener() {
                    @Override
                    public void onFailure(String key) {
                        failed();
                    }

                    @Override
                    public void onProgress(String key, double percent) {
                    }

                    @Override
                    public void onSuccess(String name, String key) {
                        handIn(key);
                    }

                    @Override
                    public boolean isCancelled() {
                        // The upload is reported as cancelled once this screen is finishing, for
                        // example after Record again or back.
                        return isFinishing();
                    }
                });
            }

            @Override
            public boolean onUIFailure(int errorCode, String message, String data) {
                // The default failure handling runs first and its result is returned; failed only
                // resets the flag and the notice.
                boolean handled = super.onUIFailure(errorCode, message, data);
                failed();
                return handled;
            }
        });
    }

    private void handIn(String key) {
        CommonHttpUtils.postVerifyVideo(this, new StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(String content) {
                // Cleared before parsing, so both the success and the failure branch leave the
                // screen ready for another try.
                sending = false;
                BluedEntityA<Object> answer = null;
                try {
                    answer = new Gson().fromJson(content, new TypeToken<BluedEntityA<Object>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    answer = null;
                }
                // An answer that BluedHttpUtils.isSuccess rejects also fails, and the server's
                // message, when there is one, is shown as a toast.
                if (answer == null || !BluedHttpUtils.isSuccess(answer.code, answer.message)) {
                    failed();
                    if (answer != null && answer.message != null) {
                        AppMethods.showToastText(answer.message);
                    }
                    return;
                }
                AppMethods.showToastRes(R.string.tags_auth_sent);
                // RESULT_OK is what lets the caller close the recorder too.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                // Transport failures go through the handler's own onFailure first.
                failed();
            }
        }, UserInfo.getInstance().getMyUid(), key, null);
    }

    private void failed() {
        sending = false;
        setNotice(R.string.tags_auth_send_failed);
    }

    private void setNotice(int text) {
        if (notice != null) {
            notice.setText(text);
        }
    }
}
