/*
 * Plays an APNG as a Drawable, showing a default bitmap until the frames are ready and then
 * drawing frames composed by the APNG dispose and blend rules. start makes a one-thread scheduled
 * executor; the first run copies the source into the image cache directory, splits it into frame
 * files with ApngExtractFrames, reads its acTL and fcTL chunks and schedules renderTask after each
 * frame's delay. createAnimateBitmap builds a frame on a canvas-sized bitmap; composed frames sit
 * in the loader's memory cache keyed by uri and index, and scratch bitmaps come from and return to
 * its reuse pool. draw counts loops and stops after numPlays.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import ar.com.hjg.pngj.PngReaderApng;
import ar.com.hjg.pngj.chunks.PngChunk;
import ar.com.hjg.pngj.chunks.PngChunkACTL;
import ar.com.hjg.pngj.chunks.PngChunkFCTL;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingImageLoader;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.bramevo.android.utils.AppMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncApngDrawable extends Drawable implements Animatable {
	protected final Uri sourceUri;
	/**
	 * The image cache directory; both the copy of the source and its frame files live here.
	 */
	String workingPath;
	File baseFile;
	Bitmap frameBp;
	ApngInvalidationHandler invalidationHandler;
	// the dimension of the APNG canvas:
	private int baseWidth;
	private int baseHeight;
	private Bitmap baseBitmap;

	private Paint paint;
	private RectF canvasRect;

	/**
	 * One fcTL per frame in file order, so a list index is a frame index; delays, offsets and the
	 * dispose and blend ops all come from here.
	 */
	ArrayList<PngChunkFCTL> fctlArrayList = new ArrayList<PngChunkFCTL>();
	/**
	 * Decoded width and height per frame index; dispose op 1 needs them to clear the previous
	 * frame's region, and prepare sets frame 0 to the full canvas.
	 */
	private Map<Integer, Pair<Integer, Integer>> frameWHMap = new HashMap<Integer, Pair<Integer, Integer>>();
	// numero de fotogramas
	int numFrames;
	// veces a repetir la animación
	private int numPlays;
	private boolean insideDraw = false;
	private ApngPlayListener playListener = null;
	private boolean isPrepared = false;
	private boolean isRunning = false;

	/**
	 * Volatile because stop() clears it on the calling thread while tasks read it through
	 * schedule; each start makes a fresh one.
	 */
	volatile ScheduledThreadPoolExecutor excutor = null;

	ApngRenderTask renderTask;
	// the index of the frame currently displayed
	protected int currentFrame = -1;
	/*
	 * the current loop of animation, default 0
	 */
	private int currentLoop = 0;
	// whether the current showing of the last frame has been counted as a loop
	private boolean lastFrameCounted = false;
	/**
	 * 0 means not yet computed; the first drawBitmap fixes the scale and destination rect from
	 * that canvas and keeps them.
	 */
	private float mScaling = 0;

	public AsyncApngDrawable(Context resources, Bitmap defaultBitmap, Uri uri) {
		paint = new Paint();
		paint.setAntiAlias(true);
		workingPath = RecyclingUtils.getImageCachePath();
		sourceUri = uri;
		baseBitmap = defaultBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the bounds are decoded, to learn the canvas size; no frame is read before start().
		BitmapFactory.decodeFile(sourceUri.getPath(), options);
		baseWidth = options.outWidth;
		baseHeight = options.outHeight;
		renderTask=new ApngRenderTask( this);
		this.invalidationHandler = new ApngInvalidationHandler(this);
	}

	public void setPlayListener(ApngPlayListener listener) {
		playListener = listener;
	}

	public void setInsideDraw() {
		insideDraw = true;
	}

	/**
	 * A positive value set before preparation overrides the file's play count; 0 or less lets
	 * readApngInformation take it from acTL.
	 */
	public void setNumPlays(int numPlays) {
		this.numPlays = numPlays;
	}

	public void start() {
		if (!isRunning()) {
			isRunning = true;
			// Every start goes back to frame 0 and shuts down any earlier executor along with its
			// pending tasks.
			currentFrame = 0;
			if (excutor != null) {
				excutor.shutdownNow();
			}
			// DiscardPolicy drops tasks submitted after shutdown silently instead of throwing.
			excutor = new ScheduledThreadPoolExecutor(1,new ThreadPoolExecutor.DiscardPolicy());
			// Preparation copies and extracts files, so it runs on the executor; the outcome is
			// handled on the main thread, where a failed preparation stops the animation again.
			if (!isPrepared) {
				excutor.execute(new Runnable() {
					@Override
					public void run() {
						prepare();
						invalidationHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isPrepared) {
									if (playListener != null) {
										playListener.onAnimationStart(AsyncApngDrawable.this);
									}
									AsyncApngDrawable.this.invalidateSelf();
								} else {
									stop();
								}
							}
						});
					}
				});
			} else if (!fctlArrayList.isEmpty()) {
				// Already prepared, so the parsed frame data is reused and only the timer for
				// frame 0 is scheduled.
				schedule(renderTask, frameDelay(fctlArrayList.get(currentFrame)));
				if (playListener != null) {
					playListener.onAnimationStart(AsyncApngDrawable.this);
				}
				invalidateSelf();
			}
		}
	}

	public void stop() {
		if (isRunning()) {
			currentLoop = 0;
			isRunning = false;
			if (excutor != null) {
				excutor.shutdownNow();
				excutor = null;
			}
			if (playListener != null) {
				playListener.onAnimationEnd(AsyncApngDrawable.this);
			}
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void draw(Canvas canvas) {
		// Frame 0, and the -1 before preparation, show the default bitmap; any index past
		// numFrames - 1 draws nothing.
		if (currentFrame <= 0) {
			drawBaseBitmap(canvas);
		} else if (currentFrame <= numFrames - 1) {
			drawBitmap(canvas, frameBp);
		}
		// stop once the play count has been reached
		if (numPlays > 0 && currentLoop >= numPlays) {
			stop();
		} 
		// A loop is counted once per arrival at the last frame: lastFrameCounted stays set while
		// it remains shown and clears when another frame is drawn. With numPlays 2, the first
		// arrival makes currentLoop 1 and fires onAnimationRepeat, the second makes it 2 and
		// stops; numPlays 0 never counts, so the animation runs until stopped.
		if (currentFrame != numFrames - 1) {
			lastFrameCounted = false;
		} else if (numPlays > 0 && !lastFrameCounted) {
			lastFrameCounted = true;
			currentLoop++;
			if (currentLoop < numPlays) {
				if (playListener != null) {
					playListener.onAnimationRepeat(this);
				}
			} else {
				stop();
			}
		}
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	private void readApngInformation(File baseFile) {
		PngReaderApng reader = new PngReaderApng(baseFile);
		// Reads to the end so the chunk list holds every fcTL of the file.
		reader.end();

		List<PngChunk> chunks = reader.getChunksList().getChunks();
		PngChunk chunk;
		for (int i = 0; i < chunks.size(); i++) {
			chunk = chunks.get(i);
			if (chunk instanceof PngChunkACTL) {
				numFrames = ((PngChunkACTL) chunk).getNumFrames();
				if (numPlays <= 0) {
					numPlays = ((PngChunkACTL) chunk).getNumPlays();
				}
			} else if (chunk instanceof PngChunkFCTL) {
				fctlArrayList.add((PngChunkFCTL) chunk);
			}
		}
		// Caps numFrames at the number of fcTL chunks found, so indices below numFrames are valid
		// in fctlArrayList.
		if (numFrames > fctlArrayList.size()) {
			numFrames = fctlArrayList.size();
		}
	}

	private void drawBaseBitmap(Canvas canvas) {
		drawBitmap(canvas, baseBitmap);
		// Cached as frame 0 so composing frame 1 can find it as its background.
		cacheBitmap(0, baseBitmap);
	}

	private void drawBitmap(Canvas canvas, Bitmap frameBitmap) {
		if (mScaling == 0) {
			int c_w = canvas.getWidth();
			int c_h = canvas.getHeight();
			float w_scaling = (float) c_w / (float) baseWidth;
			float h_scaling = (float) c_h / (float) baseHeight;
			// Inside mode takes the smaller ratio so the whole image fits, otherwise the larger so
			// it fills; a 200x100 canvas and a 100x100 image give ratios 2 and 1, so inside draws
			// 100x100 and fill draws 200x200, both from the top-left.
			if (insideDraw) {
				if (w_scaling < h_scaling) {
					mScaling = w_scaling;
				} else {
					mScaling = h_scaling;
				}
			} else {
				if (w_scaling > h_scaling) {
					mScaling = w_scaling;
				} else {
					mScaling = h_scaling;
				}
			}
			canvasRect = new RectF(0, 0, baseWidth*mScaling , baseHeight*mScaling);
		}
		canvas.drawBitmap(frameBitmap, null, canvasRect, paint);
	}
	
	Bitmap createAnimateBitmap(int frameIndex) {
		// frame control of the previous frame
		PngChunkFCTL previous = null;
		if (frameIndex > 0) {
			previous = fctlArrayList.get(frameIndex - 1);
		}

		// next bitmap to load
		Bitmap bitmapToDraw = null;
		if (bitmapToDraw == null) {
			// The name matches the extracted file because prepare extracts the copy that
			// getImagePathFromUri placed in workingPath.
			String path = new File(workingPath, ApngExtractFrames.getFileName(baseFile, frameIndex)).getPath();
			try {
				Drawable drawable = RecyclingUtils.decodeFileToDrawable(RecyclingUtils.Scheme.FILE.wrap(path), LoadOptions.defaultOption());
				if (drawable != null && drawable instanceof BitmapDrawable) {
					bitmapToDraw = ((BitmapDrawable) drawable).getBitmap();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		if (bitmapToDraw != null) {
			// The decoded size becomes the region that dispose op 1 on the next frame clears.
			frameWHMap.put(frameIndex, new Pair<Integer, Integer>(bitmapToDraw.getWidth(), bitmapToDraw.getHeight()));
		}

		ReuseBitmap dispose = null;

		//handle "previous" dispose operation
		if (previous != null) {
			dispose = handleDisposeOperation(frameIndex, previous);
		}
		// save a reference to the current frame control
		PngChunkFCTL frameControl = fctlArrayList.get(frameIndex);
		// retrieve the blend operator
		byte blendOp = frameControl.getBlendOp();
		int offsetX = frameControl.getxOff();
		int offsetY = frameControl.getyOff();
		//handle transparent blending
		Bitmap blendedBitmap = handleBlendingOperation(offsetX, offsetY, blendOp, bitmapToDraw, dispose == null ? null : dispose.getBitmap());
		
		// the decoded frame and the disposed helper bitmap go back to the reuse pool
		RecyclingImageLoader.saveReuseBitmap(bitmapToDraw);
		// Only a bitmap taken from the pool for dispose op 1 goes back; a cached frame passed
		// through with isReuse false stays owned by the cache.
		if (dispose != null && dispose.isReuse()) {
			RecyclingImageLoader.saveReuseBitmap(dispose.getBitmap());
		}
		return blendedBitmap;
	}

	/**
	 * Builds the background for frameIndex from the previous frame's dispose op, wrapped with a
	 * flag that says whether the bitmap was taken from the reuse pool here.
	 */
	private ReuseBitmap handleDisposeOperation(int frameIndex, PngChunkFCTL previous) {
		//get the previous frame control values
		ReuseBitmap result = null;
		Bitmap bitmapToReturn = null;
		byte disposeOp = previous.getDisposeOp();
		int x = previous.getxOff();
		int y = previous.getyOff();
		switch (disposeOp){
		// Op 0 keeps the previous frame, so its composed bitmap is the background.
		case 0:
			if (frameIndex > 0) {
				bitmapToReturn = getCacheBitmap(frameIndex - 1);
				// an evicted previous frame is composed again rather than blending onto nothing
				if (bitmapToReturn == null) {
					// Rebuilding can recurse back through earlier frames until one is cached; for
					// frame 1 the default bitmap is used.
					bitmapToReturn = frameIndex == 1 ? baseBitmap : createAnimateBitmap(frameIndex - 1);
					cacheBitmap(frameIndex - 1, bitmapToReturn);
				}
			}
			break;
		// Op 1 clears the previous frame's region to transparent on a pool copy of the previous
		// composition; without that frame cached or its size known there is no background, and if
		// the pool gives no bitmap the previous frame is used uncleared.
		case 1:
			if (frameIndex > 0) {
				bitmapToReturn = getCacheBitmap(frameIndex - 1);
			}
			if (bitmapToReturn != null && bitmapToReturn != null && frameWHMap.containsKey(frameIndex - 1)) {
				Bitmap dispose = RecyclingImageLoader.getReuseBitmap(baseWidth, baseHeight);
				if (dispose != null) {
					Canvas g2d = new Canvas(dispose);
					g2d.drawBitmap(bitmapToReturn, 0, 0, null);
					g2d.clipRect(x, y, x + frameWHMap.get(frameIndex - 1).first, frameWHMap.get(frameIndex - 1).second + y);
					g2d.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
					g2d.clipRect(0, 0, baseWidth, baseHeight);
					bitmapToReturn = dispose;
					result = new ReuseBitmap(dispose, true);
				}
			}
			break;
		// Op 2 walks back from frameIndex - 2 to the nearest frame whose op is not 2 and uses its
		// cached composition, cleared in its region if that frame's op is 1; for frame 1, or if
		// none is found, the background is null.
		case 2:
			if (frameIndex > 1) {
				for (int i = frameIndex - 2; i >= 0; i--) {
					PngChunkFCTL prev = fctlArrayList.get(i);
					int disOp = prev.getDisposeOp();
					int tpx = prev.getxOff();
					int tpy = prev.getyOff();
					if (disOp != 2) {
						if (disOp == 0) {
							bitmapToReturn = getCacheBitmap(i);
						} else if (disOp == 1) {
							bitmapToReturn = getCacheBitmap(i);
							if (bitmapToReturn != null && frameWHMap.containsKey(i)) {
								Bitmap dispose = RecyclingImageLoader.getReuseBitmap(baseWidth, baseHeight);
								if (dispose != null) {
									Canvas g2d = new Canvas(dispose);
									g2d.drawBitmap(bitmapToReturn, 0, 0, null);
									g2d.clipRect(tpx, tpy, tpx + frameWHMap.get(i).first, frameWHMap.get(i).second + tpy);
									g2d.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
									g2d.clipRect(0, 0, baseWidth, baseHeight);
									bitmapToReturn = dispose;
									result = new ReuseBitmap(dispose, true);
								}
							}
						}
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		// Any background not drawn here, null included, is marked not reusable.
		if (result == null) {
			result = new ReuseBitmap(bitmapToReturn, false);
		}
		return result;
	}

	private void prepare() {
		String imagePath=getImagePathFromUri();
		if(imagePath!=null){
			baseFile = new File(imagePath);
			if (baseFile.exists()) {
				//先解析apng
				ApngExtractFrames.process(baseFile);
				//读取分解后信息
				readApngInformation(baseFile);
				// frame 0 is the full canvas, so a dispose op 1 on it can clear its region
				frameWHMap.put(0, new Pair<Integer, Integer>(baseWidth, baseHeight));
				isPrepared = true;
				//进入动画逻辑
				if(currentFrame<0){
					currentFrame=0;
				}else if(currentFrame>fctlArrayList.size()-1){
					currentFrame=0;
				}
				// A file with no fcTL chunks is prepared but never scheduled, so only the default
				// bitmap is drawn.
				if (!fctlArrayList.isEmpty()) {
					schedule(renderTask, frameDelay(fctlArrayList.get(currentFrame)));
				}
			}
		}
		
	}

	/** A frame's delay in ms; a delay denominator of 0 counts as 100. */
	static int frameDelay(PngChunkFCTL fctl) {
		int den = fctl.getDelayDen() == 0 ? 100 : fctl.getDelayDen();
		// With 1 and 10 this gives 100 ms; 7 with a denominator of 0 gives 70 ms.
		return Math.round(((float) fctl.getDelayNum() * 1000f) / (float) den);
	}

	/** Runs the task after the delay, unless stop() has already dropped the executor. */
	void schedule(Runnable task, long delay) {
		// Read once into a local so a stop() that nulls the field between the check and the call
		// cannot cause a NullPointerException.
		ScheduledThreadPoolExecutor ex = excutor;
		if (ex != null) {
			ex.schedule(task, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Copies the source into workingPath under its last path segment unless a file of that name
	 * exists, and returns the copy's path; a failure is logged and returns null, so prepare does
	 * nothing.
	 */
	private String getImagePathFromUri( ) {
		if (sourceUri == null) {
			return null;
		}
		String imagePath = null;
		try {
			//Uri返回的lastPathSegment已经进行过URLDcoder.decode,这里直接创建新的
			final String newName = sourceUri.getLastPathSegment();
			final File newFile = new File(workingPath, newName);
			if (!newFile.exists()) {
				AppMethods.copyFile(sourceUri.getPath(), newFile.getPath(), false);
			}
			imagePath = newFile.getPath();
		} catch (Exception e) {
			Log.e("AsyncApngDrawable", "Error: " + e.toString());
		}
		return imagePath;
	}

	/**
	 * Here baseBitmap is the decoded frame, not the field. The frame is drawn at its offsets over
	 * the background on a canvas-sized pool bitmap; with blend op 0 its rectangle is cleared first
	 * so its transparent pixels replace the background. If the pool gives no bitmap, the
	 * background is returned without the frame.
	 */
	private Bitmap handleBlendingOperation(int xOff, int yOff, byte blendOp, Bitmap baseBitmap, Bitmap bitmapDisposed) {
		Bitmap target = RecyclingImageLoader.getReuseBitmap(baseWidth, baseHeight);
		if (target != null) {
			Canvas g2d = new Canvas(target);
			Bitmap resultBitmap;
			if (bitmapDisposed != null) {
				g2d.drawBitmap(bitmapDisposed, 0, 0, null);
				resultBitmap = target;
				//if the blending operation is to SOURCE
				if (blendOp == 0) {
					g2d.clipRect(xOff, yOff, baseBitmap.getWidth() + xOff, baseBitmap.getHeight() + yOff);
					g2d.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
					g2d.clipRect(0, 0, baseWidth, baseHeight);
				}
			} else {
				resultBitmap = target;
			}
			g2d.drawBitmap(baseBitmap, xOff, yOff, null);
			return resultBitmap;
		} else {
			return bitmapDisposed;
		}
	}
	
	private String getCacheKey(int index) {
		// The uri string followed by "-3" for frame 3, so frames of different sources do not
		// collide in the shared memory cache.
		return String.format("%s-%s", sourceUri.toString(), index);
	}
	
	void cacheBitmap(int frameIndex, Bitmap bitmap) {
		if (bitmap != null) {
			// Wrapped in a RecyclingBitmapDrawable, the form in which getCacheBitmap reads it
			// back.
			RecyclingImageLoader.addBitmapToCache(getCacheKey(frameIndex), new RecyclingBitmapDrawable(null, bitmap));
		}
	}
	
	Bitmap getCacheBitmap(int frameIndex) {
		Drawable tempDrawable = RecyclingImageLoader.getMemoryCache(getCacheKey(frameIndex));
		Bitmap bitmap = null;
		if (tempDrawable != null && tempDrawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) tempDrawable).displayed(true);
			((RecyclingBitmapDrawable) tempDrawable).displayed(false);
			bitmap = ((RecyclingBitmapDrawable) tempDrawable).getBitmap();
		}
		return bitmap;
	}
}
