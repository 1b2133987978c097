/*
 * Serves LoginAndRegisterActivity's prebuilt guide views to a ViewPager. The activity's list is
 * read on every call rather than copied, so the page count and the pages always follow that list.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.blued.activity.LoginAndRegisterActivity;

import java.util.ArrayList;

/**
 * Pages of the guide on the login and register screen: the inflated guide layouts.
 */
public class GuidePagerAdapter extends PagerAdapter {
	private LoginAndRegisterActivity activity;

	public GuidePagerAdapter(LoginAndRegisterActivity activity) {
		this.activity = activity;
	}

	private ArrayList<?> pages() {
		return LoginAndRegisterActivity.getPageViews(activity);
	}

	@Override
	public int getCount() {
		return pages() == null ? 0 : pages().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the page view itself, so the two are compared by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages().get(position);
		// A view that already has a parent is not added again, because ViewGroup.addView throws
		// for a child that has a parent.
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
