/*
 * Flattens the packages into one run of global pages, each mapped to its package and inner page,
 * and lets the ViewPager build a grid for a page only when it is needed. showPage is the only
 * place that changes the shown package and inner page and fires the listeners. It is reached from
 * the page-change listener, from setData for the first page, and from setPageSelect for tool bar
 * taps. A view listener set after setData misses the first onToolBarSelect, while an indicator
 * listener set late is brought up to date at once.
 */
package com.rallerel.blued.emoticon.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon pages: every package laid out on its pages (row x line keys), one after another.
 * Swiping within a package moves the indicator; reaching another package changes the indicator's
 * count and tells the tool bar which package is shown. Tapped keys go to the IViewStateListener.
 */
public class EmoticonsPageView extends ViewPager {
    /**
     * addAll copies the elements into this list, so later changes to the caller's list leave the
     * pages alone until setData runs again.
     */
    private final List<EmoticonPackageModel> packages = new ArrayList<>();
    /** Global page -> {package index, page index within the package}. */
    private final List<int[]> pages = new ArrayList<>();
    private OnEmoticonsPageViewListener indicatorListener;
    private IViewStateListener viewListener;
    /**
     * -1 means no package is shown yet, so the first page shown always counts as a package change
     * and fires the count, the selection and onToolBarSelect.
     */
    private int currentPackage = -1;
    private int currentInner;

    public interface OnEmoticonsPageViewListener {
        /** A page of the shown package was selected (its index within the package). */
        void onPageSelected(int position);

        /** Another package is shown: how many pages it has. */
        void onIndicatorCountChanged(int count);

        /** The page a newly shown package starts on. */
        void onIndicatorSelected(int index);

        /** A swipe within the package, from one page to another. */
        void onPageScrolled(int position, int positionOffset);
    }

    /** The page listener under the feed pages' names: the dots made, counted, lit and moved. */
    public interface OnIndicatorListener extends OnEmoticonsPageViewListener {
        void onIndicatorInit(int pageCount);

        void onIndicatorMoved(int oldPosition, int curPosition);

        @Override
        default void onPageSelected(int position) {
            onIndicatorSelected(position);
        }

        /**
         * showPage passes the old and new inner page indexes here, not a pixel offset, and the
         * default sends them on to onIndicatorMoved.
         */
        @Override
        default void onPageScrolled(int oldPosition, int newPosition) {
            onIndicatorMoved(oldPosition, newPosition);
        }
    }

    public EmoticonsPageView(Context context) {
        this(context, null);
    }

    public EmoticonsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only page selection is handled, so the indicator changes once a swipe settles on a new
        // page, not while the finger moves.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        this.indicatorListener = listener;
        // Replays the shown package's page count and inner page to a listener attached after data
        // was set; with no data yet nothing is sent.
        if (currentPackage >= 0 && listener != null) {
            listener.onIndicatorCountChanged(packages.get(currentPackage).pageCount());
            listener.onIndicatorSelected(currentInner);
        }
    }

    public void setIViewListener(IViewStateListener listener) {
        this.viewListener = listener;
    }

    public void setData(List<EmoticonPackageModel> data) {
        packages.clear();
        pages.clear();
        if (data != null) {
            packages.addAll(data);
        }
        for (int p = 0; p < packages.size(); p++) {
            for (int i = 0; i < packages.get(p).pageCount(); i++) {
                pages.add(new int[] { p, i });
            }
        }
        // Reset before showPage(0) so that package 0 is announced again even if it was already
        // shown before new data arrived.
        currentPackage = -1;
        setAdapter(new Pages());
        // With no data no page is shown and currentPackage stays -1.
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    /** Shows the first page of the package (a tool bar tab was tapped). */
    public void setPageSelect(int packagePosition) {
        // Pages are stored in package order, so the first match is the package's first page. A
        // package index with no pages does nothing.
        for (int g = 0; g < pages.size(); g++) {
            if (pages.get(g)[0] == packagePosition) {
                setCurrentItem(g, false);
                // setCurrentItem fires onPageSelected only when the item changes. This direct call
                // covers the case where it does not fire, and when it did fire the second call
                // finds nothing changed and does nothing.
                showPage(g);
                return;
            }
        }
    }

    /** The package now shown (-1 before any data). */
    public int getCurrentPackage() {
        return currentPackage;
    }

    private void showPage(int global) {
        if (global < 0 || global >= pages.size()) {
            return;
        }
        int p = pages.get(global)[0];
        int inner = pages.get(global)[1];
        // A new package sends the count before the selection, so the dots exist before one is lit.
        // The same page twice sends nothing.
        if (p != currentPackage) {
            currentPackage = p;
            currentInner = inner;
            if (indicatorListener != null) {
                indicatorListener.onIndicatorCountChanged(packages.get(p).pageCount());
                indicatorListener.onIndicatorSelected(inner);
            }
            if (viewListener != null) {
                viewListener.onToolBarSelect(p);
            }
        } else if (inner != currentInner) {
            int old = currentInner;
            currentInner = inner;
            if (indicatorListener != null) {
                indicatorListener.onPageScrolled(old, inner);
                indicatorListener.onPageSelected(inner);
            }
        }
    }

    /** The keys of one page, as a grid. */
    GridView pageView(int global) {
        int[] at = pages.get(global);
        final EmoticonPackageModel pack = packages.get(at[0]);
        final List<EmoticonModel> keys = pack.page(at[1]);
        GridView grid = new GridView(getContext());
        // One column per key of a line; with the defaults the 21 keys of a page fill 3 rows of 7.
        grid.setNumColumns(pack.line);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return keys.size();
            }

            @Override
            public Object getItem(int position) {
                return keys.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only when it is a TextView; otherwise a new one is
                // made.
                TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                EmoticonModel m = keys.get(position);
                key.setText(m.eventType == EmoticonModel.TYPE_DELETE ? "\u232B" : m.name);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                key.setGravity(Gravity.CENTER);
                // 44dp is converted to pixels through the screen density.
                key.setMinHeight((int) (44 * parent.getResources().getDisplayMetrics().density));
                return key;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (viewListener != null) {
                    // Every key is passed on, including empty cells and the delete key, so the
                    // listener must check eventType.
                    viewListener.onEmoticonClick(keys.get(position));
                }
            }
        });
        return grid;
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The grid itself is returned as the page's key, which is why isViewFromObject
            // compares by identity.
            GridView grid = pageView(position);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
