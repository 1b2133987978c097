/*
 * Keeps one shared instance that holds two IOOptimizer objects for later closing, deletes files or
 * whole directory trees, and stores video-cut preview state in the private "renren_video"
 * SharedPreferences file. The cut setter writes six values together, and the reset writes them
 * back as false and zeros. Each getter opens the same file and reads one key, returning false or 0
 * when the key is absent. A separate "ok" flag defaults to true when it was never written. Every
 * write uses commit, so it finishes synchronously before the method returns.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class VideoPreferencesUtils {

    public static VideoPreferencesUtils mPreferences;

    // 具体实现时需要把所有的IO流关闭
    private IOOptimizer oscache;
    private IOOptimizer ostemp;

    /**
     * Creates the instance on the first call, checking again inside the class lock so that callers
     * racing on that first call end up with one object.
     */
    public static VideoPreferencesUtils getInstance() {
        if (mPreferences == null) {
            synchronized (VideoPreferencesUtils.class) {
                if (mPreferences == null) {
                    mPreferences = new VideoPreferencesUtils();
                }
            }
        }
        return mPreferences;
    }

    public void setOoscache(IOOptimizer oscache) {
        this.oscache = oscache;
    }

    public void serOostemp(IOOptimizer ostemp) {
        this.ostemp = ostemp;
    }

    /***
     * 关闭所有的流
     */
    public void closedAll() {
        if (oscache != null) {
            try {
                // The inner try/finally makes closeWrite run even when closeRead throws. The field
                // is cleared only when both succeed, because an exception skips the null
                // assignment and is then swallowed.
                try {
                    oscache.closeRead();
                } finally {
                    oscache.closeWrite();
                }
                oscache = null;
            } catch (Exception ex) {
            }
        }

        // Runs after the oscache block whether or not that block failed, since its exceptions
        // never escape.
        if (ostemp != null) {
            try {
                try {
                    ostemp.closeRead();
                } finally {
                    ostemp.closeWrite();
                }
                ostemp = null;
            } catch (Exception ex) {
            }
        }

    }

    /**
     * 删除文件，若是文件夹则连同其内容一起删除
     */
    public void deleteFile(File mFile) {
        if (mFile.exists()) { // 判断文件是否存在
            if (mFile.isFile()) { // 如果它是一个文件，
                mFile.delete();
            } else if (mFile.isDirectory()) { // ，则它是一个文件夹
                File files[] = mFile.listFiles(); // 声明目录下所有的文件 files[];
                // listFiles returns null when the directory cannot be listed; in that case
                // deletion of the directory itself is still attempted.
                if (files == null || files.length == 0) {
                    mFile.delete();
                } else {
                    for (File file : files) { // 遍历目录下所有的文件
                        deleteFile(file); // 把每个文件用这个方法进行迭代
                    }
                    // Children are removed first because deleting a non-empty directory fails and
                    // returns false.
                    mFile.delete();
                }
            }
        }
    }

    /**
     * Removes every plain file in the tree but keeps all directories, including mFile itself; for
     * example a/b/c.txt loses c.txt while a and a/b remain.
     */
    public void deleteFileWithoutDir(File mFile) {
        if (mFile.exists()) { // 判断文件是否存在
            if (mFile.isFile()) { // 如果它是一个文件，
                mFile.delete();
            } else if (mFile.isDirectory()) { // ，则它是一个文件夹
                File files[] = mFile.listFiles(); // 声明目录下所有的文件 files[];
                if (files == null || files.length == 0) {
                } else {
                    for (File file : files) { // 遍历目录下所有的文件
                        deleteFileWithoutDir(file); // 把每个文件用这个方法进行迭代
                    }
                }
            }
        }
    }

    public void setCutVideoSharePreferences(Context mContext, int seekTo, int outTime, int offset, int left, int right) {
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mPreferences.edit();

        // Setting this flag true together with the values lets getCutViewPreview tell saved values
        // apart from the zero defaults.
        editor.putBoolean("renren_cut_viedo_preview", true);
        editor.putInt("renren_video_seekto", seekTo);
        editor.putInt("renren_video_outtime", outTime);
        // This key is spelled differently from the others; getCutViewOffSet reads this exact
        // string, so both places must change together.
        editor.putInt("reren_video_offset", offset);

        editor.putInt("renren_video_dragview_left", left);
        editor.putInt("renren_video_dragview_right", right);
        editor.commit();
    }


    public void resetCutVideoSharePreferences(Context mContext){
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mPreferences.edit();

        // Writes explicit false and zeros instead of removing the keys; the getters return the
        // same values either way.
        editor.putBoolean("renren_cut_viedo_preview", false);
        editor.putInt("renren_video_seekto", 0);
        editor.putInt("renren_video_outtime", 0);
        editor.putInt("reren_video_offset", 0);

        editor.putInt("renren_video_dragview_left", 0);
        editor.putInt("renren_video_dragview_right", 0);
        editor.commit();
    }

    public boolean getCutViewPreview(Context mContext){
        boolean result_cut_view_preview;
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        result_cut_view_preview = mPreferences.getBoolean("renren_cut_viedo_preview", false);
        return result_cut_view_preview;
    }

    public int getCutViewSeekTo(Context mContext){
        int result_seekTo=0;
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        result_seekTo = mPreferences.getInt("renren_video_seekto", 0);
        return result_seekTo;
    }

    public int getCutViewCutTime(Context mContext){
        int result_cutTime=0;
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        result_cutTime = mPreferences.getInt("renren_video_outtime", 0);
        return result_cutTime;
    }

    public int getCutViewOffSet(Context mContext){
        int result_offset=0;
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        result_offset = mPreferences.getInt("reren_video_offset", 0);
        return result_offset;
    }

    public int getCutViewDragViewLeft(Context mContext){
        int result_drag_left=0;
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        result_drag_left = mPreferences.getInt("renren_video_dragview_left", 0);
        return result_drag_left;
    }

    public int getCutViewDragViewRight(Context mContext){
        int result_drag_right=0;
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        result_drag_right = mPreferences.getInt("renren_video_dragview_right", 0);
        return result_drag_right;
    }

    public void setSharePreferences(Context mContext, boolean isOk) {
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mPreferences.edit();
        editor.putBoolean("renren_video_ok", isOk);
        editor.commit();
    }

    public boolean getSharepreferences(Context mContext) {
        boolean ok;
        SharedPreferences mPreferences = mContext.getSharedPreferences("renren_video",
                Context.MODE_PRIVATE);
        // Defaults to true, unlike the preview flag, so a flag that was never set reads as ok.
        ok = mPreferences.getBoolean("renren_video_ok", true);
        return ok;
    }
}
