/*
 * Builds a vertical layout with three children in order: a column of labelled sub-buttons (hidden
 * at first), a 56dp main button, and the main button's title. expand() and collapse() flip the
 * expanded flag at once, fire the matching start callback, and fade the sub-button column's alpha.
 * The end callback, and hiding the column after a collapse, run only if that fade was not
 * cancelled. Starting a new fade cancels the running one, so a quick toggle back and forth leaves
 * only the last one's end action.
 */
package com.rallerel.blued.customview.floating_action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A main action button that unfolds a column of labelled sub-buttons above it. toggle() expands or
 * collapses with a short animation; the listener hears when each starts and ends. The main button
 * carries its own icon and title.
 */
public class FloatingActionsMenu extends LinearLayout {

    /**
     * The two *Start callbacks fire at once inside expand()/collapse(). onMenuExpanded and
     * onMenuCollapsed fire only when the fade finishes uncancelled, so a start is not always
     * followed by its end.
     */
    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpandStart();

        void onMenuCollapseStart();

        void onMenuCollapsed();

        void onMenuExpanded();
    }

    /**
     * The length of each fade, in milliseconds.
     */
    public static final long ANIMATION_DURATION = 200L;

    /**
     * Holds one item per sub-button. It was added first, so it sits above the main button, and its
     * alpha is what the animation drives.
     */
    private final LinearLayout subButtons;
    private final FloatingActionButton mainButton;
    private final TextView mainTitle;
    private final List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
    private OnFloatingActionsMenuUpdateListener listener;
    /**
     * Set when expand or collapse starts, not when it ends, so isExpanded reports the target state
     * during a fade.
     */
    private boolean expanded;
    /**
     * The last animator started; animateTo cancels it before starting another, so two fades never
     * drive the alpha at the same time.
     */
    private ValueAnimator running;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        subButtons = new LinearLayout(context);
        subButtons.setOrientation(VERTICAL);
        subButtons.setGravity(Gravity.CENTER_HORIZONTAL);
        subButtons.setVisibility(GONE);
        addView(subButtons, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 56dp converted to px, used for both the width and the height of the main button.
        int size = dp(56);
        mainButton = new FloatingActionButton(context);
        addView(mainButton, new LayoutParams(size, size));
        mainTitle = new TextView(context);
        mainTitle.setGravity(Gravity.CENTER);
        addView(mainTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Converts dp to px with the display density, and the cast truncates: 8dp at density 2.625
        // is 21.0, so 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    public void setButtonIcon(String url, LoadOptions options) {
        mainButton.setIconUrl(url, options);
    }

    public void setButtonTitle(String title) {
        mainButton.setTitle(title);
        mainTitle.setText(title);
    }

    public void setButtonTitleColor(String color) {
        mainButton.setLabelColor(color);
        // Reads the colour back from the button, so an empty or unparsable string leaves both the
        // button and the title on their current colour.
        mainTitle.setTextColor(mainButton.getLabelColor());
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        mainButton.setOnClickListener(clickListener);
    }

    public FloatingActionButton getMainButton() {
        return mainButton;
    }

    /** Adds a sub-button with its title as a label under it, above the earlier ones' column end. */
    public void addButton(FloatingActionButton button, ViewGroup.LayoutParams params) {
        // Wraps the button and its label with 8dp of padding above and below. The label's text and
        // colour are read once here, so later setTitle or setLabelColor calls on the button do not
        // change the label.
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp(8), 0, dp(8));
        item.addView(button, params);
        TextView label = new TextView(getContext());
        label.setText(button.getTitle());
        label.setTextColor(button.getLabelColor());
        label.setGravity(Gravity.CENTER);
        item.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subButtons.addView(item);
        // Keeps the buttons in the order they were added, matching the order of the items in
        // subButtons.
        buttons.add(button);
    }

    public List<FloatingActionButton> getButtons() {
        // Returns the internal list itself, so changes to it show up here but do not change the
        // layout.
        return buttons;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Example: while expanded is true this collapses; otherwise it expands.
     */
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /** Unfolds the sub-buttons (fading in); ignored while already expanded. */
    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        if (listener != null) {
            listener.onMenuExpandStart();
        }
        // Shown before the fade starts so the fade-in can be seen; the fade starts from alpha 0
        // even if a fade-out was only part done.
        subButtons.setVisibility(VISIBLE);
        animateTo(0f, 1f, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMenuExpanded();
                }
            }
        });
    }

    /** Folds the sub-buttons away (fading out); ignored while already collapsed. */
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (listener != null) {
            listener.onMenuCollapseStart();
        }
        // The column stays visible during the fade-out and is hidden only in the end action.
        animateTo(1f, 0f, new Runnable() {
            @Override
            public void run() {
                // Runs only after a fade-out that was not cancelled, so an expand() that
                // interrupts it keeps the column visible.
                subButtons.setVisibility(GONE);
                if (listener != null) {
                    listener.onMenuCollapsed();
                }
            }
        });
    }

    private void animateTo(float from, float to, final Runnable end) {
        if (running != null) {
            // Cancelling makes the old animator call onAnimationCancel and then onAnimationEnd;
            // its cancelled flag stops its end action from running.
            running.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from `from` to `to`, and the alpha follows it on each
                // frame.
                subButtons.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator has its own flag, because a cancelled ValueAnimator still calls
            // onAnimationEnd.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    end.run();
                }
            }
        });
        running = animator;
        animator.start();
    }
}
