/*
 * Lists RaceFragment's race entries as rows, each with a name and a check box, and edits each
 * FilterInfo's mSelected in place. A row click calls toggle, which redraws the rows through
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.fragment.RaceFragment;
import com.rallerel.blued.ui.find.model.FilterInfo;

import java.util.List;

/**
 * The race choices of RaceFragment with a tick each. Ticking "no limit" unticks the others; ticking
 * another race unticks "no limit"; unticking the last race ticks "no limit" again.
 */
public class RaceAdapter extends BaseAdapter {
	private final RaceFragment fragment;
	private final LayoutInflater inflater;

	public RaceAdapter(RaceFragment fragment, Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	@SuppressWarnings("unchecked")
	private List<FilterInfo> items() {
		// The list is read from the fragment on every call and never kept here, so any change the
		// fragment makes to it shows at once.
		return RaceFragment.getRaceList(fragment);
	}

	@Override
	public int getCount() {
		return items().size();
	}

	@Override
	public FilterInfo getItem(int position) {
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Ticks or unticks the choice at position, keeping "no limit" exclusive. */
	public void toggle(int position) {
		List<FilterInfo> list = items();
		FilterInfo info = list.get(position);
		String unlimited = RaceFragment.getUnlimitedLabel(fragment);
		// The "no limit" entry is found by comparing names with the fragment's label, so its place
		// in the list does not matter.
		boolean isUnlimited = info.mName.equals(unlimited);
		if (isUnlimited) {
			// Ticking "no limit" always leaves it as the only tick, and tapping it while it is
			// ticked keeps it ticked.
			for (FilterInfo other : list) {
				other.mSelected = other == info;
			}
		} else {
			info.mSelected = !info.mSelected;
			// Example with no limit, A and B, where only no limit is ticked: tapping A ticks A,
			// any becomes true and no limit is unticked; tapping A again leaves any false, so no
			// limit is ticked again.
			boolean any = false;
			for (FilterInfo other : list) {
				if (!other.mName.equals(unlimited) && other.mSelected) {
					any = true;
				}
			}
			for (FilterInfo other : list) {
				if (other.mName.equals(unlimited)) {
					other.mSelected = !any;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_filter_race, parent, false);
		}
		FilterInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_race_name)).setText(info.mName);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_race);
		check.setChecked(info.mSelected);
		// The listener is set on every bind because recycled rows come back for other positions.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		});
		return convertView;
	}
}
