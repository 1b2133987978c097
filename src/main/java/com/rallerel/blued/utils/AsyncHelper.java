/*
 * Runs the three callbacks of an optional listener across the AsyncTask lifecycle and shows an
 * optional progress dialog for the task's duration. onPreExecute shows the dialog and calls
 * onStart on the UI thread. doInBackground calls onBackground on the worker thread. onPostExecute
 * calls onFinish and then dismisses the dialog on the UI thread. The listener and dialog have to
 * be set before execute() to take part.
 */
package com.rallerel.blued.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class AsyncHelper extends AsyncTask<Void, Void, Void> {
    private OnAsyncListener listener;
    private ProgressDialog progressDialog;


    @Override
    protected Void doInBackground(Void[] objects) {
        // Delegates to executeWork so a subclass can replace the background step while keeping the
        // AsyncTask wiring; the result is always null.
        return executeWork(objects);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishWork(aVoid);
    }


    public interface OnAsyncListener {

        void onStart();

        void onFinish();

        void onBackground();
    }


    public AsyncHelper() {
        super();
    }

    /**
     * 异步任务
     *
     * @param listener 监听
     */
    public void setListener(OnAsyncListener listener) {
        this.listener = listener;
    }

    /**
     * progress dialog
     */
    public void setProgressDialog(ProgressDialog dialog) {
        this.progressDialog = dialog;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown before onStart, so the listener starts with the dialog already
        // visible.
        if (progressDialog != null) progressDialog.show();
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    protected Void executeWork(Void... params) {
        if (this.listener != null) {
            this.listener.onBackground();
        }
        return null;
    }

    protected void finishWork(Void aVoid) {
        // onFinish runs before the dismiss, so the dialog stays up until the listener's finishing
        // work returns.
        super.onPostExecute(aVoid);
        if (this.listener != null) {
            this.listener.onFinish();
        }
        if (progressDialog != null) progressDialog.dismiss();
    }
}
