package com.rallerel.blued.version.update;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rallerel.blued.ui.welcome.UpdateVersionActivity;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;

import java.io.File;

/**
 * What UpdateService shows over the app: an offered update (tag i_s_weak_update / i_s_strong_update)
 * opens the update dialog screen with the same extras; i_s_install_update installs the package
 * already downloaded.
 */
public class UpdateVersionFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String tag = args.getString("i_s_update_tag");
        if ("i_s_install_update".equals(tag)) {
            String path = BluedPreferences.getDownloadPath(BluedPreferences.getDownloadId());
            if (path != null && new File(path).exists()) {
                CommonMethod.installApk(new File(path));
            }
        } else if ("i_s_weak_update".equals(tag) || "i_s_strong_update".equals(tag)) {
            Intent intent = new Intent(getActivity(), UpdateVersionActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
