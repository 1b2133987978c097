/*
 * Runs work later on background threads and updates common widgets from any thread. runLater
 * sleeps on a new thread, then runs the task there or posts it to a Handler. uiUpdate posts to a
 * UI Handler and picks the update from the sender's exact class and the content's type.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ThreadUtils {
	/**
	 * A delay equal to this value runs the task at once on the caller's thread and returns null.
	 */
	public static long DummyThread = -1;
	private static final String TAG = "ThreadUtils";
	/**
	 * Uses two threads: the first sleeps for delay, then starts a second that posts run to handler
	 * at once, or runs it itself when handler is null.
	 */
	public static void asyncRunLater(final Runnable run, final long delay, final Handler handler){
		runLater(new Runnable(){
			@Override
			public void run() {
				runLater(run, 0, handler);
			}
		}, delay, null);
	}
	public static Thread runLater(final Runnable run, final long delay, final Handler handler){
		Thread t;		
		if (delay == DummyThread) {
		    run.run();
		    t = null;
		}else{
		    t = new Thread(new Runnable(){
	            @Override
	            public void run() {            
	                // Exceptions from the sleep, or from a task run on this thread, are logged and
	                // not rethrown.
	                try{
	                    Thread.sleep(delay);            
	                    if (handler == null){
	                        run.run();
	                    }else{
	                        handler.post(run);
	                    }
	                }catch(Exception ex){
	                    LogUtils.e(TAG, "runLater error", ex);
	                }
	            }
	        });
	        t.start();
		}
		return t;
	}
	/**
	 * Classes must match exactly, so a subclass falls to the last branch, which only invalidates a
	 * View when content is null; a null content in the typed branches throws and is swallowed.
	 */
	public static void uiUpdate(Handler ui, final Object sender, final Object content){
		ui.post(new Runnable(){
			@Override
			public void run() {
				try{
					if (sender == null) return;									
					// update text for textview
					if (TextView.class.equals(sender.getClass())){
						if (content.getClass().equals(String.class)){
							((TextView)sender).setText((String)content);
						}
						return;
					}
					
					// update image for gpuimage view
					if (GPUImageView.class.equals(sender.getClass())){
						if (content.getClass().equals(Bitmap.class)){
							((GPUImageView)sender).setImage((Bitmap) content);
						}
						return;
					}
					
					// update button status
					if (Button.class.equals(sender.getClass())){
						if (content.getClass().equals(Boolean.class)){
							((Button)sender).setEnabled((Boolean) content);
						}else if (content.getClass().equals(String.class)){
							((Button)sender).setText((String)content);
						}
						return;
					}
					
					// update progressbar
					if (ProgressBar.class.equals(sender.getClass())){
						// A Boolean true shows the bar and false makes it GONE; an Integer sets
						// progress.
						if (content.getClass().equals(Boolean.class)){
							((ProgressBar)sender).setVisibility((Boolean) content ? View.VISIBLE : View.GONE);
						}else if (content.getClass().equals(Integer.class)){
							((ProgressBar)sender).setProgress((Integer)content);
						}
						return;
					}
					
					// update dialog
					if (AlertDialog.class.equals(sender.getClass())){
						try {
							if(sender instanceof AlertDialog){
								// Any Boolean, true or false, dismisses the dialog; a String sets
								// the title.
								if (content.getClass().equals(Boolean.class)){
									((AlertDialog)sender).dismiss();
								}else if (content.getClass().equals(String.class)){
									((AlertDialog)sender).setTitle((String)content);
								}
							}
						} catch (Exception e) {}
						return;
					}
					if(View.class.isAssignableFrom(sender.getClass())){
					    if(content == null){
					        ((View)sender).invalidate();
					    }
					}

				}catch(Exception ex){
					// On failure, an AlertDialog sender is dismissed.
					if (sender != null && sender.getClass().equals(AlertDialog.class)){
						if(sender instanceof AlertDialog){
							((AlertDialog)sender).dismiss();
						}
					}
				}
			}			
		});
	}
	/**
	 * Goes through runLater with delay 0, so a new thread hands the toast to ui; with a null ui,
	 * the toast is shown from that thread.
	 */
	public static void toast(Handler ui, final Context context, final CharSequence text, final int duration){
		runLater(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
				
			}
		}, 0, ui);
	}
	
}
