package com.rallerel.blued;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Base of the tab pages. currentPageTag names the page shown last; handleBack passes the back key
 * to the page in front.
 */
public class BaseFragment extends Fragment {

	/** The tag of the page that was resumed or paused last. */
	public static String currentPageTag = "";

	private static WeakReference<BaseFragment> current;

	/** The page's name for the page statistics; subclasses set one of the two before onResume and onPause. */
	public String currentPageName;
	public String currentPage;

	@Override
	public void onResume() {
		super.onResume();
		current = new WeakReference<BaseFragment>(this);
		String page = pageName();
		if (page != null) {
			currentPageTag = page;
			MobclickAgent.onPageStart(page);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		String page = pageName();
		if (page != null) {
			currentPageTag = page;
			MobclickAgent.onPageEnd(page);
		}
	}

	private String pageName() {
		return currentPageName != null ? currentPageName : currentPage;
	}

	@Override
	public void onDestroy() {
		if (current != null && current.get() == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** Gives the back key to the page in front. */
	public static void handleBack() {
		BaseFragment fragment = current == null ? null : current.get();
		if (fragment != null && fragment.isAdded()) {
			fragment.onBackPressed();
		}
	}

	/** Called on back while this page is in front; hides the keyboard by default. */
	public void onBackPressed() {
		if (getActivity() != null) {
			unnamed.DialogUtils.hideKeyboard(getActivity());
		}
	}
}
