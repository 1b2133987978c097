/*
 * Opens a video through the native FFmpeg wrapper on a background thread and keeps what it reports
 * in one shared instance: the duration and three thumbnail sizes (big, small, middle). The
 * duration and big size are also passed to PicFromVideoUtils. The first frame is built as a Bitmap
 * at the middle size and written as PNG to a fixed cache file. The handler then gets message 0 on
 * success or 1 on a bad result. getFristPic and getOnePicFromFFmpeg read the sizes stored by
 * initFFmpeg, so they give usable bitmaps only after message 0 has arrived. releaseFFmpeg tears
 * the native side down, also off the caller's thread.
 */
package com.meltavex.mobile.android.shortvideo.pics;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.meltavex.mobile.android.shortvideo.utils.FFMpegInvoker;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;
import com.meltavex.mobile.android.shortvideo.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetPicFromFFmpegUtils {

    //获得的视频时长
    public int duration;
    //大图片信息
    public int bigWidth;
    public int bigHeight;
    //小图片信息
    public int smallWidth;
    public int smallHeght;
    //中图片信息
    public int middleWidth;
    public int middleHeight;
    //首图片数据
    public int[] firstPic;
    public static GetPicFromFFmpegUtils mGetPicFromFFmpegUtils =  null;
    /**
     * The path is fixed, so each successful init overwrites the same file with the newest video's
     * first frame.
     */
    String frame0 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "blued_video"
            + File.separator + "cache_frame0";
    /**
     * Created lazily on first call and reused afterwards, so the sizes stored by initFFmpeg are
     * seen by every caller that goes through here.
     */
    public static GetPicFromFFmpegUtils getInstances(){
        if(mGetPicFromFFmpegUtils == null){
            mGetPicFromFFmpegUtils = new GetPicFromFFmpegUtils();
        }
        return mGetPicFromFFmpegUtils;
    }

    public void initFFmpeg(final String videoPath, final Handler mHandler){
        PicFromVideoUtils.getPicFromVideoUtils().setVideoPath(videoPath);
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                // A good result has exactly 8 entries: status at 0, duration at 1, then
                // width/height pairs for big (2,3), small (4,5) and middle (6,7).
                int[] result = FFMpegInvoker.getInstance().initVideoToGraph(videoPath);
                // An empty array sends no message at all, so the handler hears nothing in that
                // case.
                if (result.length != 0) {
                    if (result[0] == 0 && result.length == 8) {
                        duration = result[1];
                        // Integer division drops the last two digits before dividing by 10.0, e.g.
                        // 12345 becomes 123 and then 12.3.
                        PicFromVideoUtils.getPicFromVideoUtils().setSeconds((duration / 100) / 10.0);
                        bigWidth = result[2];
                        PicFromVideoUtils.getPicFromVideoUtils().setPicWidth(bigWidth);
                        bigHeight = result[3];
                        PicFromVideoUtils.getPicFromVideoUtils().setPicHeight(bigHeight);
                        smallWidth = result[4];
                        smallHeght = result[5];
                        middleWidth = result[6];
                        middleHeight = result[7];
                        // The pixel array is later read at middleWidth x middleHeight, so it must
                        // hold at least that many ints for createBitmap to accept it.
                        firstPic = FFMpegInvoker.getInstance().getFrameThumbnail(0, 0);
                        Bitmap frame = getFristPic();
                        FileOutputStream file = null;
                        try {
                            if (frame != null) {
                                file = new FileOutputStream(frame0);
                                file.write(Bitmap2Bytes(frame));
                                file.flush();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (file != null) {
                                try {
                                    file.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Sent even when writing the PNG failed, because those exceptions are only
                        // printed.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        // Reached when the status is nonzero or the length is not 8; every
                        // returned value is logged before message 1 goes out.
                        for (int i = 0; i < result.length; i++) {
                            LogUtils.e("initFFmpeg", "initFFmpeg failed result" + i + "==" + result[i]);

                        }
                        mHandler.sendEmptyMessage(1);

                        LogUtils.e("initFFmpeg", "initFFmpeg failed result==" + result.length);
                    }
                }
            }
        }, 0, null);
    }
    public String getCutVideoFrame0Paht(){
        return frame0;
    }
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    public Bitmap getFristPic(){
        if(firstPic == null){
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(firstPic,
                middleWidth, middleHeight, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
    public void releaseFFmpeg(){
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                int result = FFMpegInvoker.getInstance().uninitVideoToGraph();
                // Only a zero result is logged, so a failed release leaves no trace here.
                if (result == 0) {
                    LogUtils.e("releaseFFmpeg", "result==" + result);
                }
            }
        }, 0, null);
    }
    /**
     * Frames are shaped at the small size, unlike the first frame, which uses the middle size.
     */
    public Bitmap getOnePicFromFFmpeg(int position,int times){
        int[] data = FFMpegInvoker.getInstance().getFrameThumbnail(position, times);
        if(data==null){
            return null;
        }
        Bitmap SmallBitmap = Bitmap.createBitmap(data,
                smallWidth, smallHeght, Bitmap.Config.ARGB_8888);
        return SmallBitmap;
    }

}
