/*
 * Edits the current user's profile tags in three server-supplied groups, each shown in a grid.
 * `loadTags` fetches the groups and their `checked` flags, then builds one adapter per grid. Taps
 * flip the `checked` flags in place: the first group allows a single choice, and the other two
 * share a limit of five. The Done button collects the checked ids into a comma-joined string and
 * sends them with `submitTags`. On success, the login result is stored, listeners are notified,
 * and the recommended-users page opens. An empty selection skips the request and goes straight to
 * that page, while server errors offer a dialog leading to the profile editor.
 */
package com.rallerel.blued.ui.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.db.UserAccountsVDao;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.fragment.RecommendUsersOnRegisterFragment;
import com.rallerel.blued.ui.find.observer.UserInfoDataObserver;
import com.rallerel.blued.ui.login_register.model.BluedLoginResult;
import com.rallerel.blued.ui.setting.fragment.ModifyUserInfoFragment;
import com.rallerel.blued.ui.user.adapter.UserTagAdapter;
import com.rallerel.blued.ui.user.model.UserTag;
import com.rallerel.blued.ui.user.model.UserTagAll;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 个人资料-标签编辑页面
 */

public class TagOnepageFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private Context context;

    private GridView tagGridView;
    private GridView loveTagGridView;
    private GridView wantTagGridView;

    /**
     * These start as empty lists, so counting and collecting work before the load finishes.
     * `loadTags` later replaces them with the server's arrays.
     */
    private List<UserTag> tags = new ArrayList<UserTag>();
    private List<UserTag> loveTags = new ArrayList<UserTag>();
    private List<UserTag> wantTags = new ArrayList<UserTag>();

    /**
     * 选择的标签
     */
    private ArrayList<String> selectedTagIds = new ArrayList<String>();
    private UserTagAdapter tagAdapter;
    private UserTagAdapter loveTagAdapter;
    private UserTagAdapter wantTagAdapter;
    /**
     * The same loading dialog is shown in `onStart` and closed in `onFinish` of both the load
     * request and the submit request.
     */
    private Dialog loadingDialog;

    public static void launch(Context context) {
        TerminalActivity.showFragment(context, TagOnepageFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.context = getActivity();

        // The tags are fetched only when the view is first built; a reused `rootView` keeps the
        // grids and adapters it already has.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_tag_onepage, container, false);
            initViews();

            initTopTitle();
            loadTags();
        }
        return rootView;
    }

    public void initViews() {
        loadingDialog = CommonMethod.getLoadingDialog(getActivity());
        tagGridView = (GridView) rootView.findViewById(R.id.gv_iam_bodytype);

        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The first group is single-choice. Tapping a checked tag unchecks it, and
                // checking a tag clears every other one. Example: with tag 0 checked, tapping tag
                // 2 leaves only tag 2 checked.
                if (tags.get(position).checked == 1) {
                    tags.get(position).checked = 0;
                } else {
                    tags.get(position).checked = 1;
                    for (int i = 0; i < tags.size(); i++) {
                        if (i != position) {
                            tags.get(i).checked = 0;
                        }
                    }
                }
                tagAdapter.notifyDataSetChanged();
            }
        });

        loveTagGridView = (GridView) rootView.findViewById(R.id.gv_lookfor_bodytype);

        loveTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                toggleTag(loveTags, loveTagAdapter, position);
            }
        });

        wantTagGridView = (GridView) rootView.findViewById(R.id.gv_lookfor_want);
        wantTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                toggleTag(wantTags, wantTagAdapter, position);
            }
        });
    }

    /**
     * The `tags` parameter hides the field of the same name, so this method works only on the list
     * passed in; it is used for the love and want groups.
     */
    public void toggleTag(List<UserTag> tags, UserTagAdapter adapter, int position) {
        if (tags.get(position).checked == 1) {
            tags.get(position).checked = 0;
        } else {
            // The limit counts the love and want groups together and ignores the first group.
            // Example: with 3 love tags and 2 want tags checked, `countCheckedTags` returns 5, so
            // a new tap is refused with a toast.
            int checked = countCheckedTags();
            if (checked < 5) {
                tags.get(position).checked = 1;
            } else if (checked == 5) {
                AppMethods.showToastRes(R.string.max_tags_5);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public int countCheckedTags() {
        int checked = 0;
        for (int i = 0; i < loveTags.size(); i++) {
            if (loveTags.get(i).checked == 1) {
                ++checked;
            }
        }
        for (int i = 0; i < wantTags.size(); i++) {
            if (wantTags.get(i).checked == 1) {
                ++checked;
            }
        }
        return checked;
    }

    @Override
    public boolean onBackPressed() {
        // Closes the whole host activity instead of leaving back handling to the base class.
        getActivity().finish();
        return false;
    }

    public void initTopTitle() {
        CommonTopTitleNoTrans title = (CommonTopTitleNoTrans) rootView.findViewById(R.id.top_title);
        title.setCenterText(getString(R.string.user_tag));
        title.setRightText(R.string.done);
        title.showRightText();
        title.setTitleColor(R.color.nafio_b);
        // Both title buttons route to this fragment's `onClick`, which tells them apart by the ids
        // ctt_left and ctt_right.
        title.setRightClickListener(this);
        title.setLeftClickListener(this);
    }

    public void loadTags() {
        CommonHttpUtils.getUserTags(context, new StringHttpResponseHandler(true) {
            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                handleFailure(error, statusCode, (String) content);
            }

            @Override
            public void onSuccess(Object content) {
                handleSuccess((String) content);
            }

            @Override
            public void onStart() {
                super.onStart();
                CommonMethod.showDialog(loadingDialog);
            }

            public void handleSuccess(String content) {
                try {
                    Gson gson = new Gson();
                    // The `TypeToken` keeps the generic type, so Gson builds `UserTagAll` objects
                    // inside the entity's data list.
                    BluedEntityA<UserTagAll> entityA = gson.fromJson(content,
                            new TypeToken<BluedEntityA<UserTagAll>>() {
                            }.getType());

                    // The grids get adapters only when the reply has a success code and at least
                    // one data element. Otherwise they stay without adapters, and the tag lists
                    // stay empty.
                    if (BluedHttpUtils.isSuccess(entityA.code, entityA.message)) {
                        if (entityA.data != null && entityA.data.size() > 0) {
                            // `Arrays.asList` wraps the server arrays in fixed-size lists. Taps
                            // change each tag's `checked` flag in place, and tags the server
                            // already marks as checked show as selected.
                            tags = Arrays.asList(entityA.data.get(0).type);
                            loveTags = Arrays.asList(entityA.data.get(0).love_type);
                            wantTags = Arrays.asList(entityA.data.get(0).i_want);

                            // Each adapter is built on the same list object its click listener
                            // changes, so `notifyDataSetChanged` redraws the flags that were just
                            // flipped.
                            tagAdapter = new UserTagAdapter(context, tags);
                            loveTagAdapter = new UserTagAdapter(context, loveTags);
                            wantTagAdapter = new UserTagAdapter(context, wantTags);

                            tagGridView.setAdapter(tagAdapter);
                            loveTagGridView.setAdapter(loveTagAdapter);
                            wantTagGridView.setAdapter(wantTagAdapter);
                        }
                    }
                } catch (Exception e) {
                    // A malformed reply is reported as a network error, and the grids stay as they
                    // were.
                    e.printStackTrace();
                    AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_net_error));
                }
            }

            public void handleFailure(Throwable error, int statusCode, String content) {
                BluedHttpUtils.handleError(error, statusCode, content);
            }

            @Override
            public void onFinish() {
                CommonMethod.closeDialog(loadingDialog);
            }

        }, requestHost);
    }


    /**
     * 封装选择的tag到一个list里
     */
    public void collectSelectedTags() {
        // Clearing first keeps repeated Done taps from adding ids twice. Ids are added in group
        // order: type, then love, then want.
        selectedTagIds.clear();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).checked == 1) {
                selectedTagIds.add(tags.get(i).id);
            }
        }

        for (int i = 0; i < loveTags.size(); i++) {
            if (loveTags.get(i).checked == 1) {
                selectedTagIds.add(loveTags.get(i).id);
            }
        }

        for (int i = 0; i < wantTags.size(); i++) {
            if (wantTags.get(i).checked == 1) {
                selectedTagIds.add(wantTags.get(i).id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctt_left:
                getActivity().finish();
                break;
            case R.id.ctt_right:
                StringBuffer tmpTags = new StringBuffer();
                collectSelectedTags();
                if (selectedTagIds != null) {
                    for (int i = 0; i < selectedTagIds.size(); i++) {
                        // A comma goes before every id except the first. Example: ids "3" and "7"
                        // give "3,7".
                        tmpTags.append((StringDealwith.isEmpty(tmpTags.toString()) ? "" : ",")
                                + selectedTagIds.get(i));
                    }
                }
                // With no tag chosen, nothing is sent, and the page moves straight on to
                // recommended users.
                if (!StringDealwith.isEmpty(tmpTags.toString())) {
                    Map<String, String> params = BluedHttpTools.newParams();
                    params.put("tags", tmpTags.toString());
                    submitTags(params);
                } else {
                    getActivity().finish();
                    RecommendUsersOnRegisterFragment.show(context);
                }
                break;
            default:
                break;
        }
    }


    private void submitTags(Map<String, String> params) {
        CommonHttpUtils.setUserTags(getActivity(), new StringHttpResponseHandler(true) {
            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                handleFailure(error, statusCode, (String) content);
            }

            @Override
            public void onSuccess(Object content) {
                handleSuccess((String) content);
            }

            @Override
            public void onStart() {
                super.onStart();
                CommonMethod.showDialog(loadingDialog);
            }

            public void handleSuccess(String s) {
                try {
                    // The analytics event depends only on how many tags were sent, and it is
                    // logged before the reply is parsed.
                    if (selectedTagIds.size() == 0) {
                        InstantLog.logEvent("reg_tag_guide_nothing");
                    } else if (selectedTagIds.size() == 1) {
                        InstantLog.logEvent("reg_tag_guide_one");
                    } else if (selectedTagIds.size() > 1) {
                        InstantLog.logEvent("reg_tag_guide_more");
                    }

                    Gson gson = new Gson();
                    BluedEntityA<BluedLoginResult> entityA =
                            gson.fromJson(s, new TypeToken<BluedEntityA<BluedLoginResult>>() {
                            }.getType());
                    if (BluedHttpUtils.isSuccess(entityA.code, s)) {
                        if (entityA.data != null && entityA.data.size() > 0) {
                            BluedLoginResult bluedLoginResult = entityA.data.get(0);
                            // The updated login result is kept in memory and also saved as the raw
                            // reply string, so both copies show the new tags.
                            UserInfo.getInstance().setLoginResult(bluedLoginResult);
                            UserAccountsVDao.getInstance().saveLoginResult(s);

                            // 通知监听页面刷新数据
                            UserInfoDataObserver.getInstance().notifyDataChanged();

                            // The tag page closes before the recommended-users page opens, so
                            // going back from there does not return here.
                            getActivity().finish();
                            RecommendUsersOnRegisterFragment.show(context);

                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, including a parse failure, leads to
                    // the same failure dialog as a server error.
                    showSetTagsFailedDialog();
                }
            }

            public void handleFailure(Throwable error, int statusCode, String content) {
                // A 401 status gets a login-error toast instead of the retry dialog.
                if (statusCode == 401) {
                    AppMethods.showToast((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.login_username_password_error));
                } else {
                    showSetTagsFailedDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CommonMethod.closeDialog(loadingDialog);
            }

        }, UserInfo.getInstance().getLoginUser().getUid(), params, requestHost);
    }

    /**
     * 设置标签服务端报错
     */
    public void showSetTagsFailedDialog() {
        // The first listener opens the profile editor with code 601, and the second closes this
        // page and moves on to recommended users.
        CommonAlertDialog.showDialog(getActivity(),
                null,
                getResources().getString(R.string.hint),
                getResources().getString(R.string.set_tags_failed),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.tags_set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ModifyUserInfoFragment.show(context, 601, false);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();

                        RecommendUsersOnRegisterFragment.show(context);
                    }
                },
                null, true);
    }
}
