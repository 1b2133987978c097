/*
 * Shows two pages, visitors and visited, in a ViewPager whose tabs are two labels in the title
 * bar. The first onCreateView inflates the layout, sets up the pager and its adapter, wires the
 * labels and then creates the two page fragments; later calls reuse the cached rootView. MyAdapter
 * reads the page fragments from this fragment only when the pager asks for a page. The listener
 * classes receive the fragment itself and reach its pager, currentIndex and private highlight
 * methods through the static accessors.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.PageChangeListener;
import unnamed.VisitedLabelClickListener;
import unnamed.VisitorLabelClickListener;
import unnamed.VisitorTabClickListener;

public class AboutMeFragment extends BaseFragment{
    Context context;
    private View rootView;
    private ViewPager viewPager;

    /**
     * Created once in initFragments and returned by MyAdapter.getItem for positions 0 and 1.
     */
    MyVisitorFragment visitorFragment;
    MyVisitedFragment visitedFragment;
    /**
     * Holds the same two pages in pager order: index 0 is the visitor page and index 1 the visited
     * page.
     */
    private BaseFragment[] pageFragments;

    // 标题栏
    private View titleBar;
    private TextView visitorTabView;
    private TextView visitedTabView;
    private TextView visitorTabLabel;
    private TextView visitedTabLabel;

    /**
     * Page index shared with the listeners, written through setCurrentIndex and read through
     * getCurrentIndex; it starts at 0.
     */
    private int currentIndex;

    /**
     * Static accessors give the listener classes access to private state; setCurrentIndex returns
     * the index it stored, so a caller can use the assignment inside an expression.
     */
    public static int setCurrentIndex(AboutMeFragment fragment, int index) {
        fragment.currentIndex = index;
        return index;
    }

    public static ViewPager getViewPager(AboutMeFragment fragment) {
        return fragment.viewPager;
    }

    public static int getCurrentIndex(AboutMeFragment fragment) {
        return fragment.currentIndex;
    }

    /**
     * The highlight methods are private, so outside listeners switch the tab styling through these
     * two wrappers.
     */
    public static void selectVisitorTab(AboutMeFragment fragment) {
        fragment.highlightVisitorTab();
    }

    public static void selectVisitedTab(AboutMeFragment fragment) {
        fragment.highlightVisitedTab();
    }
    
    /**
     * Logs a verbose line when the garbage collector finalizes the instance, then defers to the
     * superclass.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.v("drb", "AboutMeFragment finalize");
        super.finalize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is reassigned on every call, even when the cached view is reused, so it follows
        // the activity the fragment is currently attached to.
        context = getActivity();
        // The view tree, pager and page fragments are built only on the first call, because
        // rootView is never cleared afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_me, container, false);

            // MyAdapter's constructor reads context for its titles, so this step needs context set
            // first. getItem reads the page fragment fields when the pager asks for a page, so
            // initFragments must have run before the first page is requested.
            initViewPager();
            initTabs();
            initFragments();
        } else {
            // A cached view still attached to its previous container must be detached first,
            // because adding a view that already has a parent throws IllegalStateException.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Built during field initialization with a reference to this fragment, then attached to the
     * pager in initViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    // 初始化viewpager
    private void initViewPager() {
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        viewPager = (ViewPager) rootView.findViewById(R.id.vpagerer_content);
        MyAdapter adapter = new MyAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setOnPageChangeListener keeps a single listener, so setting another one later would
        // replace this one.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void initTabs() {
        titleBar = rootView.findViewById(R.id.title_bar);
        // The title bar's back slot is reused as visitorTabView and gets its own click listener.
        // The right slot is set to INVISIBLE, which hides it but keeps its space in the bar.
        visitorTabView = (TextView) rootView.findViewById(R.id.title_icon_back);
        visitedTabView = (TextView) rootView.findViewById(R.id.title_txt_right);
        visitedTabView.setVisibility(View.INVISIBLE);
        visitorTabView.setVisibility(View.VISIBLE);

        visitorTabView.setOnClickListener(new VisitorTabClickListener(this));

        // Both labels take their captions from the same string resources as MyAdapter's page
        // titles, so the tab text matches the page titles.
        visitorTabLabel = (TextView) rootView.findViewById(2131427439);
        visitedTabLabel = (TextView) rootView.findViewById(R.id.title_txt);
        visitorTabLabel.setText(this.getResources().getString(R.string.find_about_visitor_title));
        visitorTabLabel.setOnClickListener(new VisitorLabelClickListener(this));
        visitedTabLabel.setText(this.getResources().getString(R.string.find_about_visited_title));
        visitedTabLabel.setOnClickListener(new VisitedLabelClickListener(this));
    }

    /**
     * Fresh page instances are made only on the first onCreateView, since later calls skip this
     * path.
     */
    private void initFragments() {
        visitorFragment = new MyVisitorFragment();
        visitedFragment = new MyVisitedFragment();

        pageFragments = new BaseFragment[2];
        pageFragments[0] = visitorFragment;
        pageFragments[1] = visitedFragment;
    }

    /**
     * Gives the visitor label the tab background and white text, removes the visited label's
     * background (resource 0 clears it) and grays its text. It needs context and both labels, so
     * it works only after onCreateView has run.
     */
    private void highlightVisitorTab() {
        visitorTabLabel.setBackgroundResource(R.drawable.tab_bg);
        visitorTabLabel.setTextColor(context.getResources().getColor(R.color.white));
        visitedTabLabel.setBackgroundResource(0);
        visitedTabLabel.setTextColor(context.getResources().getColor(R.color.text_a4));
    }

    /**
     * Mirror of highlightVisitorTab with the two labels swapped; any styling change should be made
     * in both methods.
     */
    private void highlightVisitedTab() {
        visitedTabLabel.setBackgroundResource(R.drawable.tab_bg);
        visitedTabLabel.setTextColor(context.getResources().getColor(R.color.white));
        visitorTabLabel.setBackgroundResource(0);
        visitorTabLabel.setTextColor(context.getResources().getColor(R.color.text_a4));
    }

    /**
     * Static nested adapter that serves a fixed two pages. It holds an explicit reference to the
     * owning fragment rather than an implicit outer one.
     */
    public static class MyAdapter extends FragmentPagerAdapter {

        final AboutMeFragment fragment;

        private String[] tabTitles;

        public MyAdapter(AboutMeFragment fragment, FragmentManager fm) {
            super(fm);
            this.fragment = fragment;
            // Titles are resolved once, in page order, so getPageTitle(0) gives the visitor title
            // and getPageTitle(1) the visited title.
            tabTitles = new String[]{fragment.context.getResources().getString(R.string.find_about_visitor_title), fragment.context.getResources().getString(R.string.find_about_visited_title)};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0..1 would throw ArrayIndexOutOfBoundsException; getCount keeps
            // the pager within that range.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match tabTitles and the cases in getItem.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when its manager has no fragment for the
            // position, so the cached instances are handed back as they are; any other position
            // yields null.
            BaseFragment fg = null;
            switch (position) {
                case 0:

                    fg = fragment.visitorFragment;
                    break;
                case 1:

                    fg = fragment.visitedFragment;
                    break;
            }
            return fg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Defers to FragmentPagerAdapter, which detaches the page rather than removing it, so
            // the fragment instance stays in the manager and can be reattached.
            super.destroyItem(container, position, object);
        }

    }
}
