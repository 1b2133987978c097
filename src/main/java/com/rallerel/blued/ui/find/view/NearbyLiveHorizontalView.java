/*
 * Shows a titled, horizontally scrolling row of nearby users, and keeps itself hidden until
 * bindData is given an entity with extra info and list data. Every constructor calls init, which
 * inflates the layout into this view, finds the child views and sets up a horizontal layout
 * manager. bindData then fills the title and subtitle, makes the header open a web page from
 * extra.url, and hands the user list to the adapter. onMeasure paints the title text with a
 * gradient as wide as the title.
 */
package com.rallerel.blued.ui.find.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.adapter.NearbyLiveRecyclerAdapter;
import com.rallerel.blued.ui.find.model.NearbyLiveExtra;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

import java.util.List;

public class NearbyLiveHorizontalView extends LinearLayout {
    public Context context;
    public View root;
    /**
     * Header container; its click listener is replaced on each successful bind.
     */
    private View ll_title;
    private TextView tv_live_title;
    private TextView tv_live_count;
    private RecyclerView rv_list;
    private NearbyLiveRecyclerAdapter nearbyLiveRecyclerAdapter;
    /**
     * Last entity passed to bindData, kept even when that bind was rejected.
     */
    private BluedEntity<UserFindResult, NearbyLiveExtra> entity;

    public NearbyLiveHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NearbyLiveHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearbyLiveHorizontalView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The gradient is built after super.onMeasure so the title's measured width is known. The
        // colours run from x=0 to that width, and CLAMP repeats the end colours past either side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LinearGradient linearGradient = new LinearGradient(
                0, 0,
                tv_live_title.getMeasuredWidth(), 0,
                Color.parseColor("#996AFB"),
                Color.parseColor("#465CF2"),
                Shader.TileMode.CLAMP);

        tv_live_title.getPaint().setShader(linearGradient);
    }

    public void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        root = LayoutInflater.from(this.context).inflate(R.layout.layout_nearby_live, this);

        ll_title = root.findViewById(R.id.ll_title);
        tv_live_title = (TextView) root.findViewById(R.id.tv_live_title);
        tv_live_count = (TextView) root.findViewById(R.id.tv_live_count);
        rv_list = (RecyclerView) root.findViewById(R.id.rv_list);


        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // SCROLL_STATE_IDLE is the constant 0, so this asks for the first item.
        linearLayoutManager.scrollToPosition(RecyclerView.SCROLL_STATE_IDLE);
        rv_list.setLayoutManager(linearLayoutManager);
        // The adapter is not attached here; bindData sets it on rv_list.
        nearbyLiveRecyclerAdapter = new NearbyLiveRecyclerAdapter(context);

        setVisibility(View.GONE);
    }

    public BluedEntity<UserFindResult, NearbyLiveExtra> getParseData() {
        return entity;
    }

    public boolean bindData(BluedEntity<UserFindResult, NearbyLiveExtra> parseData) {
        // The entity is stored before it is checked, so getParseData can return an entity that was
        // refused.
        entity = parseData;

        // Returns false and hides the whole view if there is no entity, no extra block, or hasData
        // reports nothing to show.
        if (entity == null || entity.extra == null || !entity.hasData()) {
            setVisibility(View.GONE);
            return false;
        }
        setVisibility(View.VISIBLE);
        InstantLog.logEvent("nearby_live_show");

        // Copied into a final local so the click listener below keeps this bind's URL.
        final NearbyLiveExtra extra = entity.extra;

        tv_live_title.setText(entity.extra.title);
        tv_live_count.setText(entity.extra.subtitle);
        ll_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewShowInfoFragment.show(NearbyLiveHorizontalView.this.context, extra.url, 0);
            }
        });

        List<UserFindResult> data = entity.data;
        nearbyLiveRecyclerAdapter.setNewData(data);
        // The adapter is set again on every bind and then notified, so rv_list redraws with the
        // new list.
        rv_list.setAdapter(nearbyLiveRecyclerAdapter);
        nearbyLiveRecyclerAdapter.notifyDataSetChanged();
        return true;
    }

    public RecyclerView getListView() {
        return rv_list;
    }

    /**
     * Reports that it cannot scroll vertically, so the horizontal list never scrolls up or down
     * itself.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
