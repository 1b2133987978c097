/*
 * Hold-to-record screen: pressing the record button starts a piece and releasing it stops it,
 * while a one-finger press on the preview area requests focus at that point. Once the completed
 * recording exceeds the model's minimum, the button is relabelled "完成". The next touch on it then
 * disables the button and calls doComplete. The resulting complete-recording event is posted to
 * the UI thread, where doGenerate hands the pieces to FFmpeg to compose the video. Every id
 * handled in invoke is still passed on to the superclass.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.mobile.android.shortvideo.R;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.utils.FFMpegInvoker;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;
import com.meltavex.mobile.android.shortvideo.utils.StorageUtils;
import com.meltavex.mobile.android.shortvideo.utils.ThreadUtils;

public class IMRecorderView extends RecorderBaseView implements View.OnTouchListener {
    TextView labelTime;
    Button btnRecord;
    RelativeLayout frameLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if(root == null){
            return null;
        }
        // View ids are looked up in the model by name rather than taken from R.
        labelTime = (TextView)root.findViewById(model.getInt("labelTime"));
        btnRecord = (Button)root.findViewById(model.getInt("btnRecord"));
        frameLayout = (RelativeLayout)root.findViewById(model.getInt("frameLayout"));
        
        frameLayout.setOnTouchListener(this);
        btnRecord.setOnTouchListener(this);
        return root;        
    }
    
    @Override
    public Object invoke(int id, Object sender, Object arg) {
        // Recording time arrives as milliseconds in a Long and is shown truncated to tenths. For
        // example, 12345 ms → 12345/100 = 123 (integer division) → 12.3, shown as "12.3s".
        switch(id)
        {
        // 录制进度
        case internal_recording_time_changed: ThreadUtils.uiUpdate(ui, labelTime, ((Long)arg)/100/10.0 + "s"); break;
        // 完成按钮状态更新
        case internal_recording_stop: 
            // Relabels only once the finished pieces exceed the minimum. The same test in onTouch
            // switches the button from recording to completing.
            if(completePieceRecordingMS > model.getMinRecordingMS()) 
                ThreadUtils.uiUpdate(ui, btnRecord, "完成"); 
            break;
        // 准备生成视频
        case internal_event_complete_recording :
            // Generation is posted to the UI handler rather than run inside invoke.
            ui.post(new Runnable(){
                @Override
                public void run() {
                    doGenerate();
                }
            });    
            break;
        }
        return super.invoke(id, sender, arg);
    }
    
    
    private void doGenerate(){
        try {
            // Drops a trailing piece of zero duration before composing. Any exception here or
            // during generation, including one from the piece list, is reported through the model
            // trigger with the compose-failed message.
            if(pieces.getLast().getDuration() == 0){
                pieces.removeLast();
            }
            LogUtils.e(TAG, "生成视频===="+ StorageUtils.touchPath(getActivity(), "gen") + "out"
                    + System.currentTimeMillis() + "." + RecordPiece.DefaulOutputExt);
            // The picture name pattern is a printf-style frame number followed by the picture
            // extension, and the gen folder path comes from touchPath.
            FFMpegInvoker.doGenerate(getActivity(), ui, saveCacheTo,
                    StorageUtils.touchPath(getActivity(), "gen"),
                    "%d." + RecordPiece.DefaultPictureExt, pieces, 0, null,
                    model.trigger, 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "生成视频失败", e);
            // 通知视频合成失败
            model.invokeTrigger(16777219, e,
                    getString(R.string.video_compose_failed));
        }        
    }
    
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v==btnRecord) {
            if(completePieceRecordingMS > model.getMinRecordingMS()){
                // A disabled view no longer passes touches to its OnTouchListener. As a result,
                // the rest of this press and later touches cannot call doComplete again.
                btnRecord.setEnabled(false);
                doComplete();
            }else{
                // Below the minimum, a press starts a piece and a release stops it; other actions
                // are ignored.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:startRecording(); break;
                    case MotionEvent.ACTION_UP:stopRecording(); break;
                }
            }
        } else if (v==frameLayout) {
            // Only a press with exactly one pointer triggers focus, using the touch point in the
            // frame layout's coordinates.
            if(event.getAction() == MotionEvent.ACTION_DOWN  
                    && event.getPointerCount() == 1) {  
                doFocus(new float[]{
                        event.getX(), 
                        event.getY()
                });
            }
        }
        // Returning false leaves every event to the view's own touch handling as well.
        return false;
    }

}
