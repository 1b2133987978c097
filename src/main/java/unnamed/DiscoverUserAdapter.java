/*
 * Shows a flat list of users as rows of a ListView, with several users in each row. setData
 * replaces the list and drops any "no more" footer, addData appends a page, and showNoMore adds
 * the footer; both data calls refresh the view. getCount, getItem and getView all map a row
 * position to the user indices position*column up to (position+1)*column. The column count is
 * fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.UserBasicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Users in a grid made of list rows, getColumn per row: each cell shows the name (or the remark
 * given to the user), the distance and when the user was last active. from names the page ("hot").
 */
public class DiscoverUserAdapter extends BaseAdapter {
    private final Context context;
    private final String from;
    private final ListView listView;
    private final int column;
    /**
     * Flat and in display order; row r holds indices r*column to r*column+column-1.
     */
    private final List<UserBasicModel> users = new ArrayList<UserBasicModel>();
    /**
     * Null while no footer is attached; setData and showNoMore use it so the footer is added at
     * most once and can be taken off again.
     */
    private TextView noMoreFooter;

    public DiscoverUserAdapter(Context context, String from, ListView listView) {
        this.context = context;
        this.from = from;
        this.listView = listView;
        // Read once, so a later change of screen width does not change this adapter's row layout.
        this.column = getColumn(context);
        // The adapter attaches itself, so callers need not call setAdapter.
        listView.setAdapter(this);
    }

    /** Users per row: 4 on screens at least 600dp wide, else 3. */
    public static int getColumn(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600 ? 4 : 3;
    }

    public void setData(List<? extends UserBasicModel> data) {
        users.clear();
        if (data != null) {
            users.addAll(data);
        }
        // A fresh list may have more pages, so the end marker is taken off; a later showNoMore can
        // add it again.
        if (noMoreFooter != null) {
            listView.removeFooterView(noMoreFooter);
            noMoreFooter = null;
        }
        notifyDataSetChanged();
    }

    public void addData(List<? extends UserBasicModel> data) {
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Ends the list with a "no more" line (once). */
    public void showNoMore() {
        if (noMoreFooter == null) {
            noMoreFooter = new TextView(context);
            noMoreFooter.setGravity(Gravity.CENTER);
            noMoreFooter.setText(R.string.common_nomore_data);
            // Passed as not selectable, so tapping the line does nothing.
            listView.addFooterView(noMoreFooter, null, false);
        }
    }

    public int getUserCount() {
        return users.size();
    }

    public UserBasicModel getUser(int index) {
        return users.get(index);
    }

    @Override
    public int getCount() {
        // Rounds up: 7 users in 3 columns give (7+2)/3 = 3 rows, with the last row holding one
        // user; 0 users give 0 rows.
        return (users.size() + column - 1) / column;
    }

    @Override
    public Object getItem(int position) {
        // The last row may be short: with 7 users and 3 columns, row 2 is subList(6, 7), which
        // holds one user.
        return users.subList(position * column, Math.min(users.size(), (position + 1) * column));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is emptied and refilled, so its old cells never show another row's users.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        row.removeAllViews();
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < column; i++) {
            int index = position * column + i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setId(R.id.discover_user_cell);
            // Past the end of the list a cell stays blank but is still added, so every cell in a
            // short last row keeps the same width.
            if (index < users.size()) {
                UserBasicModel u = users.get(index);
                // A non-empty remark wins over the name; for example, an empty remark, name "A",
                // distance "1km" and an empty last_operate give "A\n1km".
                String name = u.note != null && u.note.length() > 0 ? u.note : u.name;
                StringBuilder text = new StringBuilder(name == null ? "" : name);
                if (u.distance != null && u.distance.length() > 0) {
                    text.append('\n').append(u.distance);
                }
                if (u.last_operate != null && u.last_operate.length() > 0) {
                    text.append('\n').append(u.last_operate);
                }
                cell.setText(text);
            }
            // A width of 0 with weight 1 splits the row equally among the cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }
}
