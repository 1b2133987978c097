/*
 * Shows a list of claw game success records, each with an avatar, a name and a formatted time. The
 * data comes in through updateHistories. If a PopUserCard was set through setUserCard, tapping a
 * row shows the card for that record's uid. Rows reuse inflated views through a ViewHolder kept in
 * each view's tag.
 */
package com.rallerel.blued.ui.claw_game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.claw_game.model.ClawGameHistory;
import com.rallerel.blued.ui.live.view.PopUserCard;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.List;

public class ClawGameHistoryAdapter extends BaseAdapter {

    public Context context;
	public LayoutInflater inflater;
	public List<ClawGameHistory> historyList;  
    public LoadOptions loadOptions;
	public PopUserCard userCard;  

	public ClawGameHistoryAdapter(Context context, IRequestHost mRequestHost) {	
		super();
		this.context = context;
        this.historyList = new ArrayList<ClawGameHistory>();
        inflater = LayoutInflater.from(this.context);
        loadOptions = new LoadOptions();
        // The same round placeholder is shown while an avatar loads and when it fails.
        loadOptions.imageOnLoading = R.drawable.user_bg_round;
        loadOptions.imageOnFail = R.drawable.user_bg_round;
	}

    public void setUserCard(PopUserCard card) {
        userCard = card;
    }
    
    @Override
	public int getCount() {
        // A null list counts as zero rows; getHistoryAt guards only against a null list, and a
        // position out of range still throws.
        return historyList != null ? historyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getHistoryAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ClawGameHistory getHistoryAt(int position) {
		return historyList != null ? historyList.get(position) : null;
	}

    /**
     * A null argument empties the list, and any other list replaces the contents by copying them
     * in. The adapter is notified in every case.
     */
    public void updateHistories(List<ClawGameHistory> responList) {
        if (null != responList) {
            if (null != historyList) {
                historyList.clear();
            } else {
                historyList = new ArrayList<ClawGameHistory>();
            }
            historyList.addAll(responList);
        } else {
            if (null != historyList) {
                historyList.clear();
            }
        }
        notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in its tag, so views are looked up only once, when a row
        // is first inflated.
        ViewHolder holder = null;
		if (convertView == null) {
            holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_claw_game_success_history,
					parent, false);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.img_header);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
        }
		final ClawGameHistory item = historyList.get(position);
        // The avatar load is skipped for a null item.
        if (item != null) {
            holder.avatar.loadImage(item.avatar, loadOptions, null);
        }
        holder.name.setText(item.name);
        // A non-empty time is shown as "yyyy-MM-dd HH:mm"; an empty one is set to GONE so it takes
        // no space in the row.
        if (!StringDealwith.isEmpty(item.time)) {
            holder.time.setVisibility(View.VISIBLE);
            String localTime = CommonMethod.formatTimestamp(item.time, "yyyy-MM-dd HH:mm");
            holder.time.setText(localTime);
        } else {
            holder.time.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, replacing the one left from the recycled row, so a
        // tap uses the uid of the current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userCard != null) {
                    userCard.showCard(item.uid);	
                }
            }
        });
		return convertView;
	}

	public class ViewHolder {  
        public RoundedImageView avatar;
        public TextView name;
        public TextView time;
	}
}
