/*
 * Shows each VIP right option as an inflated row with a name, an optional description and a
 * switch, and sends every switch change to the server. The option's status changes only in answer,
 * after the server replies with code 200. Either way answer redraws the list, so getView sets each
 * switch again from option.isOn(). Replies are moved to the main thread and dropped once the
 * request host is no longer active.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import android.widget.Toast;
import com.rallerel.blued.R;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.ui.user.model.VIPRightOption;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of VIP right options, each with a switch. Turning a switch sends the new state to the
 * server; the row keeps the new state only when the server accepts it (a right needs a VIP
 * membership, so others get the refusal shown and the switch put back).
 */
public class VIPRightOptionAdapter extends BaseAdapter {

    private final Context context;
    private final IRequestHost requestHost;
    private final LayoutInflater inflater;
    /**
     * The adapter's own list; setData replaces its contents, so later changes to the caller's list
     * do not reach the rows.
     */
    private final List<VIPRightOption> options = new ArrayList<VIPRightOption>();

    public VIPRightOptionAdapter(Context context, IRequestHost requestHost) {
        this.context = context;
        this.requestHost = requestHost;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<VIPRightOption> list) {
        options.clear();
        if (list != null) {
            options.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public VIPRightOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vip_right_option, parent, false);
        }
        final VIPRightOption option = options.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
        final CompoundButton toggle = (CompoundButton) convertView.findViewById(R.id.tb_switch);
        name.setText(option.name);
        desc.setText(option.description);
        // An empty or null description hides its line.
        desc.setVisibility(TextUtils.isEmpty(option.description) ? View.GONE : View.VISIBLE);
        // The listener is cleared before setChecked so that setting a recycled row's switch to
        // this option's state does not send a request for the row's previous option.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(option.isOn());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // option is the one bound in this call, so a tap sends for the row's current
                // option.
                setOption(option, isChecked);
            }
        });
        return convertView;
    }

    /** Sends the switch; on refusal the option keeps its old state and the list is redrawn. */
    public void setOption(final VIPRightOption option, final boolean on) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(option.id));
        // The new state goes as status 1 for on and 0 for off, next to the option id.
        params.put("status", on ? "1" : "0");
        HttpManager.post(BluedConfig.getConfigHost() + "/blued/config/vip_right", new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                String message = null;
                boolean accepted = false;
                try {
                    JSONObject json = new JSONObject(content);
                    // Only a JSON body whose code is 200 counts as accepted; a missing code reads
                    // as 0 and is a refusal.
                    accepted = json.optInt("code") == 200;
                    message = json.optString("message");
                } catch (Exception e) {
                    // an unreadable answer counts as a refusal
                }
                answer(option, on, accepted, message);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                String message = null;
                try {
                    // A failed request can still carry a JSON body with a message to show. A null
                    // or non-JSON body leaves message null.
                    message = new JSONObject(content).optString("message");
                } catch (Exception e) {
                    // no message to show
                }
                answer(option, on, false, message);
            }
        }, requestHost).setHeaders(BluedConfig.authHeaders()).setParams(params).execute();
    }

    private void answer(final VIPRightOption option, final boolean on, final boolean accepted, final String message) {
        // The HTTP callbacks may run off the main thread, while the toast and notifyDataSetChanged
        // must run on it.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An inactive host means the page is gone, so nothing is updated. Without a host,
                // the answer is always applied.
                if (requestHost != null && !requestHost.isActive()) {
                    return;
                }
                if (accepted) {
                    option.status = on ? 1 : 0;
                } else if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                // The list is redrawn on refusal too, which puts a switch the user flipped back to
                // the option's unchanged state.
                notifyDataSetChanged();
            }
        });
    }
}
