/*
 * Lists download entries, one row each. A full bind picks the install layout for finished
 * downloads, or the status layout with delete and start/pause buttons. The row position is stored
 * as the tag on the clickable views. onClick reads that position back to pick the entry. Delete
 * sends package operation 13. Start, pause and install go to handleDownloadClick with false.
 */
package com.bramevo.android.module.game_center.app;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.app.download.DownloadStatus;
import com.bramevo.android.module.game_center.app.download.DownloadStatusHelper;

import java.util.List;

public class AppDownloadAdapter extends RecyclerView.Adapter<AppViewHolder> implements View.OnClickListener {

    private Fragment fragment;

    public AppDownloadAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AppViewHolder.create(fragment.getContext(), parent, R.layout.gc_item_app_page_download);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // 绑定在带 payload 的重载中完成
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position, List<Object> payload) {
        AppDownloadInfo download = downloads.get(position);

        ProgressBar progressBar = (ProgressBar) holder.findView(R.id.gc_pb_download_item_progress);

        int status = download.getDownloadStatus();
        // Integer division by 100, so a stored progress of 4550 becomes 45 for the text and the
        // bar.
        int progress = download.getDownloadProgress() / 100;

        // A full bind picks a layout by status. With a payload, only downloading rows update
        // their percent and bar.
        if (payload.isEmpty()) {
            holder.setText(R.id.gc_tv_download_item_name, download.getAppName());

            if (status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED) {
                // 可安装
                holder.setVisibility(R.id.gc_rl_app_download_item_install, View.VISIBLE);
                RelativeLayout layout = (RelativeLayout) holder.findView(R.id.gc_rl_app_download_item_install);
                // The tag holds the position as an Integer. It is reset only on full binds, so
                // onClick's index depends on rows being fully rebound when the list changes.
                layout.setTag(position);
                layout.setOnClickListener(this);

                holder.setVisibility(R.id.gc_tv_download_item_status, View.GONE);

                // A finished download shows a full bar.
                progressBar.setProgress(100);
            } else {
                // 删除或开始暂停
                holder.setVisibility(R.id.gc_rl_app_download_item_install, View.GONE);

                holder.setVisibility(R.id.gc_tv_download_item_status, View.VISIBLE);
                ImageView delete = (ImageView) holder.findView(R.id.gc_iv_app_download_item_delete);
                delete.setTag(position);
                delete.setOnClickListener(this);
                ImageView start = (ImageView) holder.findView(R.id.gc_iv_app_download_item_start);
                start.setTag(position);
                start.setOnClickListener(this);

                // A failed (or paused) download shows the start icon, others show pause. Only
                // waiting and downloading set the status text here.
                if (status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED) {
                    start.setImageResource(R.drawable.gc_icon_download_start);
                    holder.setText(R.id.gc_tv_download_item_status, String.format("%d%%", progress));
                } else {
                    start.setImageResource(R.drawable.gc_icon_download_pause);
                    if (status == DownloadStatus.DOWNLOAD_STATUS_WAITING) {
                        holder.setTextResId(R.id.gc_tv_download_item_status, R.string.gc_download_status_waiting);
                    } else if (status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                        holder.setText(R.id.gc_tv_download_item_status, String.format("%d%%", progress));
                    }
                }

                progressBar.setProgress(progress);
            }
        } else {
            // Payload binds leave rows that are not downloading unchanged.
            if (status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                holder.setText(R.id.gc_tv_download_item_status, String.format("%d%%", progress));
                progressBar.setProgress(progress);
            }
        }
    }

    private List<AppDownloadInfo> downloads;

    public void setDownloads(List<AppDownloadInfo> downloads) {
        this.downloads = downloads;
        // Replaces the list reference and fully rebinds every row, which also refreshes the
        // position tags.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return downloads == null ? 0 : downloads.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unboxes the position tag set during binding; any clickable view registered here carries
        // one.
        int index = (int) v.getTag();

        if (id == R.id.gc_iv_app_download_item_delete) { // 删除
            // Sends the entry's package name with operation code 13.
            DownloadStatusHelper.sendPackageOp(fragment.getContext(), downloads.get(index).getPackageName(), 13);
        } else if (id == R.id.gc_iv_app_download_item_start || id == R.id.gc_rl_app_download_item_install) { // 开始暂停 安装
            DownloadStatusHelper.handleDownloadClick(fragment.getContext(), downloads.get(index), false);
        }
    }
}
