/*
 * Toggles the tapped visitor's selection through InviteUserAdapter, then redraws the list so the
 * row shows its new picked state.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.rallerel.blued.ui.find.model.BluedMyVisitedList;

/**
 * A tap on a visitor picks or unpicks the user for the invite.
 */
public class VisitItemClickListener implements AdapterView.OnItemClickListener {

	private final Fragment fragment;

	public VisitItemClickListener(Fragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not visitors, and taps after the fragment has left its activity, are
		// ignored.
		if (!(item instanceof BluedMyVisitedList) || fragment.getActivity() == null) {
			return;
		}
		InviteUserAdapter.toggle(fragment.getActivity(), ((BluedMyVisitedList) item).uid);
		ListAdapter adapter = (ListAdapter) parent.getAdapter();
		// A list with header views wraps its adapter, and only the inner adapter can be notified.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}
}
