/*
 * Lays out a vote feed as a vertical stack: the picture, two equal-width vote buttons, and a
 * result row with percentages around a VoteBar. setVote switches between the buttons and the
 * result, and the voted flag also blocks button clicks. setProgress fills the texts and bar, and
 * playProgressAnimation replays the bar from 50/50 to the stored A share.
 */
package com.rallerel.blued.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.ImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;

/**
 * The vote block of a vote feed: the picture (left half is side A, right half side B), the two
 * vote buttons, and after a vote the split bar with both percentages. Before a vote the buttons
 * call onVote; a tap on the picture calls onImageClick for the half tapped.
 */
public class FeedVoteGroup extends LinearLayout {

    /**
     * onVote fires only before a vote; onImageClick fires at any time with the side tapped.
     */
    public interface OnViewClickListener {
        void onVote(boolean isA);

        void onImageClick(boolean isA);
    }

    private final AutoAttachRecyclingImageView imageView;
    private final TextView voteA;
    private final TextView voteB;
    private final LinearLayout resultLayout;
    private final TextView percentA;
    private final TextView percentB;
    private final VoteBar voteBar;
    private OnViewClickListener listener;
    private boolean voted;
    private boolean votedA;
    /**
     * Both shares start at 50 so an animation before any setProgress stays at an even split.
     */
    private int progressA = 50;
    private int progressB = 50;
    /**
     * Set by the touch listener and read by the click listener, because a click event carries no
     * position.
     */
    private float lastTouchX;

    public FeedVoteGroup(Context context) {
        this(context, null);
    }

    public FeedVoteGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float d = context.getResources().getDisplayMetrics().density;

        imageView = new AutoAttachRecyclingImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the view go on to handle the touch, so the click listener
                // still runs.
                lastTouchX = event.getX();
                return false;
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The left half of the picture is A. On a picture 1080 px wide, a tap at x=300
                    // is below 540, so isA is true.
                    listener.onImageClick(lastTouchX < v.getWidth() / 2f);
                }
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        voteA = makeButton(context, R.string.vote_a, true);
        voteB = makeButton(context, R.string.vote_b, false);
        // Weight 1 with zero width splits the row evenly between the two buttons.
        buttons.addView(voteA, new LayoutParams(0, (int) (36 * d), 1));
        buttons.addView(voteB, new LayoutParams(0, (int) (36 * d), 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(HORIZONTAL);
        resultLayout.setGravity(Gravity.CENTER_VERTICAL);
        percentA = new TextView(context);
        percentB = new TextView(context);
        voteBar = new VoteBar(context);
        resultLayout.addView(percentA, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The bar takes whatever width the two percentage texts leave.
        resultLayout.addView(voteBar, new LayoutParams(0, (int) (8 * d), 1));
        resultLayout.addView(percentB, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(resultLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * d)));
        // The group starts in the not-voted state.
        setVote(false);
    }

    private TextView makeButton(Context context, int text, final boolean isA) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a vote the buttons are hidden, and this check also ignores any click that
                // still arrives.
                if (!voted && listener != null) {
                    listener.onVote(isA);
                }
            }
        });
        return button;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public void loadImage(String url, LoadOptions options, ImageLoadingListener loadingListener) {
        imageView.loadImage(url, options, loadingListener);
    }

    /** The state before a vote (false): buttons shown, result hidden. */
    public void setVote(boolean voted) {
        // The buttons and the result row are never visible together.
        this.voted = voted;
        voteA.setVisibility(voted ? GONE : VISIBLE);
        voteB.setVisibility(voted ? GONE : VISIBLE);
        resultLayout.setVisibility(voted ? VISIBLE : GONE);
    }

    /** After a vote: the result shows, the chosen side's percentage in bold. */
    public void setVoted(boolean voted, boolean isA) {
        // The side is stored even when voted is false, in which case neither percentage is bold.
        this.votedA = isA;
        setVote(voted);
        percentA.setTypeface(null, voted && isA ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        percentB.setTypeface(null, voted && !isA ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }

    public void setProgress(int progressA, int progressB) {
        this.progressA = progressA;
        this.progressB = progressB;
        // Values are shown as given; nothing here checks that the two sum to 100.
        percentA.setText(progressA + "%");
        percentB.setText(progressB + "%");
        // This sets the bar directly without animating; playProgressAnimation animates it.
        voteBar.setCounts(progressA, progressB);
    }

    /** Grows the bar from an even split to the current split. */
    public void playProgressAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Only the A share is interpolated, and B is 100 minus A. With progressA=70 at
                // f=0.5, a = round(50 + 20×0.5) = 60, so the bar shows 60/40.
                int a = Math.round(50 + (progressA - 50) * f);
                voteBar.setCounts(a, 100 - a);
            }
        });
        animator.start();
    }

    public boolean isVoted() {
        return voted;
    }

    public boolean isVotedA() {
        return votedA;
    }
}
