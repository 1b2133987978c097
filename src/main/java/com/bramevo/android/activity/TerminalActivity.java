/*
 * Hosts any Fragment named in its launch Intent. WrapIntent stores the fragment class name and
 * argument bundle as extras, and the static show helpers start the host with them. onCreate
 * applies the window options marked in that bundle, installs a full-size FrameLayout, and on first
 * creation loads the fragment by reflection into that frame. backToMainActivity comes from saved
 * state or the arguments; when it is set, back or finish opens the home screen through
 * BluedSimilarity's open-page callback if ActivityStack holds at most one activity. Subclasses
 * reuse all of this by pointing WrapIntent at their own class.
 */
package com.bramevo.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bramevo.android.BluedSimilarity;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.bramevo.android.utils.ActivityStack;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.similarity.R;

public class TerminalActivity extends BaseFragmentActivity {

    /**
     * When true, leaving this screen as the last one in ActivityStack opens the home screen. It is
     * restored under "arg_bool_backtomain" from saved state or from the fragment arguments.
     */
    private boolean backToMainActivity = false;
    private IRestartListener restartListener;

    /**
     * Holds only one listener: a new call replaces the previous one, and null removes it.
     */
    public void setRestartListener(IRestartListener listener) {
        restartListener = listener;
    }

    public static WrapIntent newWrapIntent(Context context, Class<? extends Fragment> cls, Bundle args) {
        return new WrapIntent(context, cls, args, TerminalActivity.class);
    }

    public static void showFragment(Context context, Class<? extends Fragment> cls, Bundle args) {
        newWrapIntent(context, cls, args).show();
    }

    public static void showFragmentWithTransition(Context context, Class<? extends Fragment> cls, Bundle args, ActivityOptionsCompat options) {
        newWrapIntent(context, cls, args).showWithTransition(options);
    }

    public static void showFragmentForResult(Context context, Class<? extends Fragment> cls, Bundle args, int requestCode) {
        newWrapIntent(context, cls, args).showForResult(requestCode);
    }

    /**
     * Uses the fragment's activity as the context and starts through the fragment, so the result
     * reaches that fragment's onActivityResult.
     */
    public static void showFragmentForResult(Fragment fragment, Class<? extends Fragment> cls, Bundle args, int requestCode) {
        newWrapIntent(fragment.getActivity(), cls, args).showForResultFromFragment(requestCode, fragment);
    }

    public static void startFragmentForResult(Fragment fragment, Class<? extends Fragment> cls, Bundle args, int requestCode) {
        showFragmentForResult(fragment, cls, args, requestCode);
    }

    // Window options read back by the host in onCreate. Each helper marks the bundle in place and
    // returns it (a new one for null), so it can be passed straight to a show call.
    public static final String ARG_NO_FIT_SYSTEM_WINDOW = "arg_no_fit_system_window";
    public static final String ARG_HIDE_TITLE_BAR = "arg_hide_title_bar";
    public static final String ARG_HIDE_BOTTOM_BAR = "arg_hide_bottom_bar";
    public static final String ARG_FULL_SCREEN = "arg_full_screen";

    /**
     * Always stores true, and any key that was never marked reads as false in applyWindowArgs.
     */
    private static Bundle mark(Bundle args, String key) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(key, true);
        return args;
    }

    /** The screen draws its own top under a transparent status bar instead of below it. */
    public static Bundle prepareArgs(Bundle args) {
        return mark(args, ARG_NO_FIT_SYSTEM_WINDOW);
    }

    /**
     * This and the next three aliases all set ARG_NO_FIT_SYSTEM_WINDOW, exactly as prepareArgs
     * does.
     */
    public static Bundle prepareArguments(Bundle args) {
        return prepareArgs(args);
    }

    public static Bundle buildArguments(Bundle args) {
        return prepareArgs(args);
    }

    public static Bundle setTransparentArgs(Bundle args) {
        return prepareArgs(args);
    }

    public static Bundle prepareWindowArgs(Bundle args) {
        return prepareArgs(args);
    }

    /** The screen brings its own title bar: the host window has none. */
    public static Bundle hideTitleBar(Bundle args) {
        return mark(args, ARG_HIDE_TITLE_BAR);
    }

    public static Bundle prepareStyleArgs(Bundle args) {
        return hideTitleBar(args);
    }

    /** The navigation bar is hidden while the screen shows. */
    public static Bundle hideBottomBar(Bundle args) {
        return mark(args, ARG_HIDE_BOTTOM_BAR);
    }

    /** The host window covers the status bar too. */
    public static Bundle setFullScreen(Bundle args) {
        return mark(args, ARG_FULL_SCREEN);
    }

    /** Applies the window options of the fragment arguments; runs before the content is set. */
    private void applyWindowArgs(Bundle args) {
        if (args == null) {
            return;
        }
        Window window = getWindow();
        // FEATURE_NO_TITLE must be requested before setContentView, or the framework throws.
        if (args.getBoolean(ARG_HIDE_TITLE_BAR)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (args.getBoolean(ARG_FULL_SCREEN)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (args.getBoolean(ARG_NO_FIT_SYSTEM_WINDOW)) {
            StatusBarHelper.setTranslucentStatus(this);
        }
        if (args.getBoolean(ARG_HIDE_BOTTOM_BAR)) {
            View decor = window.getDecorView();
            // ORs the flags into the current visibility so other bits stay set. With
            // IMMERSIVE_STICKY, a swipe shows the bar briefly before it hides again.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the same bundle that initFragment later gives the fragment. It runs before
        // super.onCreate so that the window features are requested ahead of any content.
        applyWindowArgs(getIntent().getBundleExtra("arg_fragment_args"));
        super.onCreate(savedInstanceState);

        // set default layout
        ViewGroup parent = new FrameLayout(this);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initFragment places the fragment in this id, and the fragment manager uses the same id
        // to restore it after recreation.
        parent.setId(R.id.root_view);
        setContentView(parent);
        // Restores backToMainActivity from saved state. On first creation the flag keeps its
        // default until initFragment reads the arguments.
        initActivityArgs(savedInstanceState);

        // add fragment
        if (null == savedInstanceState) {
            initFragment();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != restartListener) {
            restartListener.onRestart();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the flag across recreation, and initActivityArgs reads it back.
        outState.putBoolean("arg_bool_backtomain", backToMainActivity);
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag before super.onBackPressed stops finish, which back normally triggers,
        // from opening the home screen a second time.
        if (backToMainActivity) {
            backToMainActivity = false;
            // A stack of at most one activity means this is the last screen, so the home screen is
            // started before leaving.
            if (ActivityStack.getInstance().getSize() <= 1) {
                BluedSimilarity.getAppOpenPageCallback().openHomeActivity(this);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Covers exits that skip onBackPressed. The home screen starts after super.finish has
        // marked this activity as finishing.
        if (backToMainActivity) {
            backToMainActivity = false;
            if (ActivityStack.getInstance().getSize() <= 1) {
                BluedSimilarity.getAppOpenPageCallback().openHomeActivity(this);
            }
        }
    }

    private void initActivityArgs(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // Uses the current value as the default, so a bundle without the key leaves the flag
            // unchanged.
            backToMainActivity = savedInstanceState.getBoolean("arg_bool_backtomain", backToMainActivity);
        }
    }

    private void initFragment() {
        Intent mIntent = getIntent();
        String fragmentClassName = mIntent.getStringExtra("arg_fragment_class_name");
        // With a missing or empty class name there is nothing to show, so the host closes itself.
        if (TextUtils.isEmpty(fragmentClassName)) {
            Log.e("TerminalActivity", "invalid fragment class name");
            finish();
        } else {
            Class<? extends Fragment> fragmentCls = null;
            Fragment fragment = null;
            try {
                fragmentCls = (Class<? extends Fragment>) getClassLoader().loadClass(fragmentClassName);
                // newInstance needs a public no-argument constructor. A class that cannot be
                // found, created or accessed finishes the host.
                fragment = fragmentCls.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                finish();
                return;
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
                finish();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                finish();
                return;
            }
            Bundle bundle = mIntent.getBundleExtra("arg_fragment_args");
            if (null != bundle) {
                fragment.setArguments(bundle);
                // The fragment's arguments may also carry "arg_bool_backtomain", which sets
                // backToMainActivity on first launch.
                initActivityArgs(bundle);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.root_view, fragment, "init_fragment");

            // Allowing state loss avoids an exception if state was already saved, at the cost of
            // this commit possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public static class WrapIntent {
        private Intent intent = null;
        private Context context;

        /**
         * A null context falls back to the application context. The class name and args are stored
         * under the extras that initFragment reads.
         */
        public WrapIntent(Context context, String fragmentClsName, Bundle args, Class<?> activityclss) {
            if (null == context) {
                context = AppInfo.getAppContext();
            }
            this.context = context;
            this.intent = new Intent(context, activityclss);
            this.intent.putExtra("arg_fragment_class_name", fragmentClsName);
            this.intent.putExtra("arg_fragment_args", args);
        }

        public WrapIntent(Context context, Class<? extends Fragment> fragmentCls, Bundle args, Class<?> activityclss) {
            this(context, fragmentCls.getName(), args, activityclss);
        }

        public Intent getIntent() {
            return this.intent;
        }

        /**
         * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         * setFlags replaces any flags already set on the intent.
         */
        public void show() {
            if (!(context instanceof Activity)) {
                this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(this.intent);
        }

        /**
         * The cast requires the context to be an Activity, and the result returns to that
         * activity's onActivityResult.
         */
        public void showForResult(int requestCode) {
            if (!(context instanceof Activity)) {
                this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) context).startActivityForResult(this.intent, requestCode);
        }

        public void showForResultFromFragment(int requestCode, Fragment fragment) {
            fragment.startActivityForResult(this.intent, requestCode);
        }

        public void showWithTransition(ActivityOptionsCompat options) {
            if (!(context instanceof Activity)) {
                this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The options bundle is passed only on Lollipop and later; older versions start
            // without the transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle optionBundle = options.toBundle();
                context.startActivity(this.intent, optionBundle);
            } else {
                context.startActivity(this.intent);
            }
        }

    }

    /**
     * Called from onRestart when the activity returns after being stopped.
     */
    public interface IRestartListener {
        void onRestart();
    }
}
