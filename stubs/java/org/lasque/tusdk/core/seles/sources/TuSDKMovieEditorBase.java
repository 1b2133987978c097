/* Stand-in for TuSDK: the movie editor's engine. Loading checks that the movie file can be read; processing (the
   GPU decode and filter pipeline) has no engine here, so it runs without frames or progress until stopped. */
package org.lasque.tusdk.core.seles.sources;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.widget.RelativeLayout;

import java.io.File;

import org.lasque.tusdk.core.decoder.TuSDKVideoDataDecoder;
import org.lasque.tusdk.core.encoder.audio.TuSDKAudioDataEncoderInterface;
import org.lasque.tusdk.core.seles.output.SelesSmartView;
import org.lasque.tusdk.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.video.editor.TuSDKTimeRange;

public abstract class TuSDKMovieEditorBase {
    private final Context context;
    private final SelesSmartView previewView;
    private String moviePath;
    private TuSDKTimeRange timeRange;
    private TuSDKVideoDataDecoder decoder;
    private TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate audioDataEncodeDelegate;
    private boolean processing;
    /** Whether processed frames are shown in the preview view. */
    protected boolean mShowPreview = true;
    protected FilterWrap mFilterWrap;

    public TuSDKMovieEditorBase(Context context, RelativeLayout holderView) {
        this.context = context;
        previewView = new SelesSmartView(context);
        if (holderView != null) {
            holderView.addView(previewView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        mFilterWrap = FilterLocalPackage.shared().getFilterWrap(null);
        mFilterWrap.bindWithCameraView(previewView);
    }

    public Context getContext() {
        return context;
    }

    public void setMoviePath(String moviePath) {
        this.moviePath = moviePath;
        decoder = moviePath == null ? null : new TuSDKVideoDataDecoder(moviePath);
    }

    public void setTimeRange(TuSDKTimeRange timeRange) {
        this.timeRange = timeRange;
    }

    /** The cut range; with none, the movie from its start. */
    public TuSDKTimeRange getTimeRange() {
        return timeRange != null ? timeRange : new TuSDKTimeRange();
    }

    /** Loads the movie: its info is available when the file can be read, else loading fails. */
    public void loadVideo() {
        if (moviePath != null && new File(moviePath).canRead()) {
            onMovieInfoAvailable();
        } else {
            onMovieEditLoadVideoFailed();
        }
    }

    /** The source video's encoding, once its decoder has read it (null before). */
    protected TuSDKVideoDataDecoder.VideoEncodingInfo getVideoEncodingInfo() {
        return decoder == null ? null : decoder.getVideoEncodingInfo();
    }

    public boolean isProcessing() {
        return processing;
    }

    protected void startProcessing() {
        processing = true;
    }

    protected void stopProcessing() {
        processing = false;
    }

    /** Re-applies the current filter, so that outputs added since are fed by it. */
    protected void updateOutputFilter() {
        applyFilterWrap(mFilterWrap);
    }

    protected void applyFilterWrap(FilterWrap filterWrap) {
        filterWrap.bindWithCameraView(previewView);
        if (filterWrap != mFilterWrap) {
            mFilterWrap.destroy();
            mFilterWrap = filterWrap;
            onFilterChanged();
        }
    }

    /** Runs a step of the render thread; there is no GL thread here, so it runs at once. */
    protected void runOnDraw(Runnable runnable) {
        runnable.run();
    }

    /** The decoder's output texture: none without GL. */
    protected SurfaceTexture getSurfaceTexture() {
        return null;
    }

    protected void setAudioDataEncodeDelegate(TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate delegate) {
        this.audioDataEncodeDelegate = delegate;
    }

    protected void onFilterChanged() {
    }

    protected abstract void onMovieInfoAvailable();

    protected abstract void onMovieEditLoadVideoFailed();

    protected abstract void onMovieEditComplete();

    protected abstract void onMovieEditProgressChanged(float progress);
}
