/*
 * Shows claw games two per row. The count is half the number of models, rounded up. getView maps
 * row position p to models 2p and 2p+1 and hides the right slot when no model is left for it. Each
 * slot shows an avatar, a description, a price in beans and a status badge, and tapping the avatar
 * opens ClawGameFragment for that game's lid. setModels replaces the data and addModels appends to
 * it.
 */
package com.rallerel.blued.ui.claw_game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.claw_game.fragment.ClawGameFragment;
import com.rallerel.blued.ui.claw_game.model.ClawGameModel;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class ClawGameListAdapter extends BaseAdapter {

    private Context context;
    private List<ClawGameModel> models = new ArrayList<>();
    private LayoutInflater inflater;
    private LoadOptions loadOptions;
    /**
     * These arrays run in parallel with ViewHolder's arrays: index 0 is the left slot and index 1
     * the right. All of them must stay length 2 to match the loops in getView.
     */
    private static final int[] headerViewIds = {R.id.header_view1, R.id.header_view2};
    private static final int[] nameViewIds = {R.id.claw_game_name1, R.id.claw_game_name2};
    private static final int[] beansViewIds = {R.id.claw_game_beans1, R.id.claw_game_beans2};
    private static final int[] stateViewIds = {R.id.claw_game_state1, R.id.claw_game_state2};
    private static final int[] rootLayoutIds = {R.id.root_layout1, R.id.root_layout2};

    public ClawGameListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        loadOptions = new LoadOptions();
        loadOptions.imageOnLoading = R.drawable.claw_game_default_icon;
        loadOptions.imageOnFail = R.drawable.claw_game_default_icon;
    }

    // Each row shows two games.
    @Override
    public int getCount() {
        // For example, 5 models give 5 / 2f = 2.5, which rounds up to 3 rows, and 0 models give 0
        // rows.
        return (int) Math.ceil(models.size() / 2f);
    }

    @Override
    public Object getItem(int position) {
        // The row position is returned, not a model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_claw_game_item, parent, false);
            for (int i = 0; i < 2; i++) {
                holder.avatars[i] =
                    (AutoAttachRecyclingImageView) convertView.findViewById(headerViewIds[i]);
                holder.names[i] = (TextView) convertView.findViewById(nameViewIds[i]);
                holder.beans[i] = (TextView) convertView.findViewById(beansViewIds[i]);
                holder.states[i] = (TextView) convertView.findViewById(stateViewIds[i]);
                holder.rootLayouts[i] = (ViewGroup)convertView.findViewById(rootLayoutIds[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For 5 models at row 2, leftCount is 5 - 4 = 1 and showCount is 1, so only the left slot
        // is filled. At row 0, leftCount is 5 and showCount is capped at 2.
        int leftCount = models.size() - position * 2;
        int showCount = leftCount >= 2 ? 2 : leftCount;
        for (int i = 0; i < showCount; i++) {
            ClawGameModel model = models.get(position * 2 + i);
           
            // The slot is made visible again because a recycled row may have had it hidden by a
            // shorter last row.
            holder.rootLayouts[i].setVisibility(View.VISIBLE);
            
            holder.avatars[i].loadImage(model.avatar, loadOptions, null);
            // The name is cleared when the description is empty, so a recycled slot does not keep
            // the previous game's text.
            if (!TextUtils.isEmpty(model.description)) {
                holder.names[i].setText(model.description);
            } else {
                holder.names[i].setText("");
            }
            // The price is turned into a string with Double.toString first, so 100 reaches
            // formatNumberWithComma as "100.0".
            holder.beans[i].setText(String.format(context.getString(R.string.claw_game_beans),
                CommonMethod.formatNumberWithComma(Double.toString(model.price_android))));
            // Only status "1" shows the gaming badge, and any other value shows the free badge.
            // equals is called on status, so status must not be null.
            if (model.status.equals("1")) {
                holder.states[i].setBackgroundResource(R.drawable.shape_round_claw_gaming);
                holder.states[i].setText(context.getString(R.string.claw_game_gaming));
            } else {
                holder.states[i].setBackgroundResource(R.drawable.shape_round_claw_free);
                holder.states[i].setText(context.getString(R.string.claw_game_free));
            }
            // The listener captures this slot's model and is replaced on each bind, so a tap on a
            // recycled view opens the game now shown there.
            holder.avatars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClawGameFragment.open(context, model.lid);
                    Log.v("drb","onClick");
                }
            });
            
        }
        // INVISIBLE rather than GONE keeps the empty right slot's layout space, so a lone left
        // game is laid out as in a full row.
        for(int i = showCount; i< 2; i++) {
            holder.rootLayouts[i].setVisibility(View.INVISIBLE);
        }
        
       
        return convertView;
    }
    
    /**
     * The list is copied into the adapter's own list, so the argument must not be null.
     */
    public void setModels(List<ClawGameModel> ms) {
        models.clear();
        models.addAll(ms);
        notifyDataSetChanged();
    }
    
    public void addModels(List<ClawGameModel> ms) {
        models.addAll(ms);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public AutoAttachRecyclingImageView[] avatars = new AutoAttachRecyclingImageView[2];
        public TextView[] names = new TextView[2];
        public TextView[] beans = new TextView[2];
        public TextView[] states = new TextView[2];
        public ViewGroup[] rootLayouts = new ViewGroup[2];

        /**
         * The constructor is private, so only the enclosing adapter creates holders.
         */
        private ViewHolder() {}
    }

}
