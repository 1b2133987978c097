/*
 * Supplies a horizontal strip of video frame thumbnails, one cell per whole second of video with
 * at least eight cells, each keyed by its frame time in milliseconds. getView maps a position to a
 * time, reports it through the update interface and asks getBitmap for the frame. A memory-cache
 * hit is shown at once; otherwise the holder's callback is queued in mCallbacks and a decode task
 * goes to the thread pool. When a task finishes, mTaskCallback stores the bitmap in the disk and
 * memory caches and hands it to each queued callback. That callback posts through the shared
 * handler and sets the image only if the cell still shows that key.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meltavex.mobile.android.shortvideo.pics.BitmapCallback;
import com.meltavex.mobile.android.shortvideo.pics.CutVideoUpdateUiInterface;
import com.meltavex.mobile.android.shortvideo.pics.DiskLruCache;
import com.meltavex.mobile.android.shortvideo.pics.LruCache;
import com.meltavex.mobile.android.shortvideo.pics.MyThreadPoolTask;
import com.meltavex.mobile.android.shortvideo.pics.PicFromVideoUtils;
import com.meltavex.mobile.android.shortvideo.pics.ThreadPoolManager;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HorizontalListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Built with the no-argument Handler constructor when the class is initialized, so it binds to
     * that thread's looper. Holder callbacks post through it so that views are touched on that
     * thread rather than wherever onReady runs.
     */
    private static MyHandler handler = new MyHandler();

    /**
     * Number of cells, fixed at construction from the video length.
     */
    private int listSize;
    private int width;
    private int height;
    private ThreadPoolManager poolManager;
    private int defaultPicId;
    private CutVideoUpdateUiInterface mCutVideoUpdateUiInterface;
    // memory cache
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Upper bound for the on-disk thumbnail cache: 32 MiB.
     */
    private static final int DISK_MAX_SIZE = 1024 * 1024 * 32;
    // 保存回调
    private HashMap<String, ArrayList<SoftReference<BitmapCallback>>> mCallbacks;
    // 持久化的缓存对象
    private DiskLruCache mDiskCacke;
    /**
     * Scratch reference reset and reassigned on every getView call; it is only meaningful during
     * that call.
     */
    private ViewHolder holder = null;

    public HorizontalListViewAdapter(Context context, LruCache<String, Bitmap> mMemoryCache, ThreadPoolManager poolManager, int width, int height,
            int defaultPicId, CutVideoUpdateUiInterface mCutVideoUpdateUiInterface) {
        super();
        mCallbacks = new HashMap<String, ArrayList<SoftReference<BitmapCallback>>>();
        this.mContext = context;
        // Whole seconds of video, but never fewer than 8. For example, 12.7 s gives 12 cells and
        // 4.3 s gives 8.
        listSize = (int) (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() >= 8.0
                ? PicFromVideoUtils.getPicFromVideoUtils().getSeconds() : 8.0);// 至少为8张
        this.width = width;
        this.height = height;
        this.mMemoryCache = mMemoryCache;
        this.poolManager = poolManager;
        // Thumbnails persist in a directory on external storage. When openCache yields null,
        // construction still continues after the toast below, and onReady then skips the disk
        // write.
        mDiskCacke=DiskLruCache.openCache( new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator+"renren_video_cacheDir"), DISK_MAX_SIZE);
        this.defaultPicId = defaultPicId;
        this.mCutVideoUpdateUiInterface = mCutVideoUpdateUiInterface;
        
        if (mDiskCacke==null){
            Toast.makeText(mContext, "存储空间不足，将可能会影响短视频模块的正常使用", Toast.LENGTH_LONG).show();
        }
        
        LogUtils.e("ZSM", "width=="+width+"  height=="+height+"  defaultPicId=="+defaultPicId);    
        
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("ZSM", "position=="+position);
        holder=null;
        if (convertView == null) {

            RelativeLayout reLativeLayout = new RelativeLayout(mContext);
            ImageView mImageView = new ImageView(mContext);
            // Each cell is an eighth of the given width, so eight cells span it, and half the
            // given height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width / 8, height / 2);

            holder = new ViewHolder();

            holder.imageView = mImageView;
 
            reLativeLayout.addView(mImageView, layoutParams);
            convertView = reLativeLayout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Maps the position to a frame time in seconds. For videos of 8 s or more each cell is one
        // second (position 5 gives 5.0). Shorter videos spread their length over eight cells: a 4
        // s video gives position 3 → 3 × 4/8 = 1.5.
        double time  =   (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() >= 8.0 ? position
                :   position*(PicFromVideoUtils.getPicFromVideoUtils().getSeconds()/8.0));
        LogUtils.e("ZSM", "getView  changedPosition=="+time+"  changedPosition=="+(1000.0*time)+"  changedPosition=="+((int)time)*1000);
        // Reports only the truncated whole second, so 1.5 is passed as 1.
        mCutVideoUpdateUiInterface.changeTime(((int)time));
         // The placeholder stays visible as the background until a bitmap arrives, because
         // getBitmap returns null on a cache miss.
         holder.imageView.setBackgroundResource(defaultPicId);

        // The key is the frame time in milliseconds as text, so 1.5 s becomes "1500". It is set
        // before getBitmap so that a late result for a recycled cell's previous key is ignored by
        // the holder callback.
        holder.key = ((int)(1000.0*time))+"";
        holder.imageView.setImageBitmap(getBitmap(holder.key, holder.callback));
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        return convertView;
    }

    /**
     * Returns a bitmap only from the memory cache. On a miss it returns null and the result
     * arrives later through the callback. A null callback skips both registration and decoding, so
     * such a call never loads anything.
     */
    private Bitmap getBitmap(String url, BitmapCallback callback) {

        if (url == null) {
            return null;
        }
        // 尝试在内存中获取
        Bitmap bitmap = null;
        synchronized (mMemoryCache) {
            bitmap = mMemoryCache.get(url);
            // A recycled bitmap counts as a miss and falls through to registration and decoding.
            if (bitmap != null && !bitmap.isRecycled()) {

                Log.i("ZSM", "get bitmap from mem: url = " + url);

                return bitmap;
            }
        }
        // 将回调添加到回调队列中去
        if (callback != null) {
            synchronized (mCallbacks) {

                ArrayList<SoftReference<BitmapCallback>> callbackList = mCallbacks
                        .get(url);
                // An existing list means a decode for this key is already pending. The callback is
                // added at most once, compared by identity, and no second task starts.
                if (callbackList != null) {
                    boolean registered = false;
                    for (SoftReference<BitmapCallback> ref : callbackList) {
                        if (ref.get() == callback) {
                            registered = true;
                            break;
                        }
                    }
                    if (!registered) {
                        callbackList.add(new SoftReference<BitmapCallback>(
                                callback));
                    }
                    return null;
                }
                // This is the first request for the key, and the list marks it as pending until
                // onReady removes it.
                callbackList = new ArrayList<SoftReference<BitmapCallback>>();
                callbackList.add(new SoftReference<BitmapCallback>(callback));
                mCallbacks.put(url, callbackList);

            }
            // 没有在回调list，则需要开启解码的Task
            poolManager.start();
            // The task receives the shared disk cache, which may be null, and reports to
            // mTaskCallback rather than to the caller's callback.
            poolManager.addAsyncTask(new MyThreadPoolTask(url,mDiskCacke , mTaskCallback));
        }
        return null;
    }

    /**
     * decode task 结束时的回调处理
     */
    private BitmapCallback mTaskCallback = new BitmapCallback() {

        @Override
        public void onReady(final String key, final Bitmap bitmap) {
            // Runs when a decode task finishes. The pending entry is removed under the lock before
            // any caching, so a request arriving after that point registers anew. The queued
            // callbacks are then invoked directly from this method.
            Log.d("CRL", "task done callback url = " + key);
            // 开始回调
            ArrayList<SoftReference<BitmapCallback>> callbacks = null;
            synchronized (mCallbacks) {
                callbacks = mCallbacks.get(key);
                if (callbacks != null) {
                    mCallbacks.remove(key);
                }
            }
            // A null bitmap is neither cached nor skipped: it is still passed to every waiting
            // callback.
            if (bitmap != null && mDiskCacke!= null) {
                // 更新cache
                synchronized (mDiskCacke) {
                    // 写入sdcard
                    if (mDiskCacke.containsKey(key) == false) {
                        // The disk write happens only when the key is not already stored.
                        Log.d("CRL", "put bitmap to SD url = " + key);
                        mDiskCacke.put(key, bitmap);
                    }
                }
                synchronized (mMemoryCache) {
                    // 写入内存
                    Bitmap b = mMemoryCache.get(key);
                    if (b == null || b.isRecycled()) {
                        // Memory is filled only when the slot is empty or holds a recycled bitmap,
                        // so a live bitmap already there is kept.
                        Log.d("CRL", "put bitmap to memory url = " + key);
                        mMemoryCache.put(key, bitmap);
                    }
                }
            }
            Log.d("CRL", "callbacks = " + key);

            if (callbacks != null) {
                Log.d("CRL", "start for = " + key);

                // Callbacks whose soft reference was cleared are skipped, and each remaining one
                // receives the same bitmap.
                for (int i = 0; i < callbacks.size(); i++) {
                    SoftReference<BitmapCallback> ref = callbacks.get(i);
                    BitmapCallback cal = ref.get();
                    if (cal != null) {
                        Log.d("CRL", "cal.onReady = " + key);

                        cal.onReady(key, bitmap);
                    } else {
                        Log.d("CRL", "BitmapCallback null = " + key);
                        continue;
                    }
                }
                Log.d("CRL", "end for = " + key);

            } else {
                Log.e("ZSM", "callback null");
            }

        }
    };

    private static class MyHandler extends Handler {

    }

    /**
     * Per-cell state: the image view, the key the cell currently shows, and one callback created
     * with the holder. Because the same callback is reused for every request from the cell,
     * getBitmap's identity check can drop repeat registrations.
     */
    private static class ViewHolder {
        
        public ImageView imageView; 
        public String key;
            public BitmapCallback callback = new BitmapCallback() {

                @Override
                public void onReady(final String key, final Bitmap bitmap) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Compares against the holder's current key, so a result for a key the
                            // recycled cell no longer shows is dropped.
                            if (key != null && key.equals(ViewHolder.this.key)) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });

                }
            };

   

    }

}
