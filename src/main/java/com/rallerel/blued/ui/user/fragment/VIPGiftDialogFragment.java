/*
 * Shows a dialog-style list of received gifts built from a JSON string. show parses the JSON with
 * Gson and launches the fragment in a transparent activity only when it holds at least one gift
 * entry, passing the raw string in the arguments. onCreateView inflates once, and initViews parses
 * the same string again to fill the adapter and set a singular or counted title. onViewCreated
 * then starts an animation from the app's assets. Tapping confirm, or any exception while parsing
 * or filling the views, finishes the host activity.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.drawable.apng.ApngImageLoadingListener;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.user.adapter.VIPGetGiftAdapter;
import com.rallerel.blued.ui.user.model.VIPGiftModel;
import com.rallerel.blued.utils.StringDealwith;

public class VIPGiftDialogFragment extends BaseFragment{

    public LayoutInflater layoutInflater;
    public Context context;
    public View rootView;
    private String jsonData;
    private ListView listView;
    private TextView titleText;
    private TextView confirmText;
    private VIPGetGiftAdapter giftAdapter;
    private AutoAttachRecyclingImageView animImage;

    public static void show(Context context, String jsonData){
        if(!StringDealwith.isEmpty(jsonData)) {
            // The TypeToken keeps the generic element type, so data is parsed as VIPGiftModel
            // items.
            BluedEntityA<VIPGiftModel> model = new Gson().fromJson(jsonData, new TypeToken<BluedEntityA<VIPGiftModel>>() {}.getType());
            // A null result, a null list or a list with no entries launches nothing.
            if(model != null && model.data != null && model.data.size() >0){
                Bundle bundle = new Bundle();
                bundle.putString("KEY_JSON_DATA", jsonData);
                TransparentActivity.setTransparentArgs(bundle);
                TransparentActivity.showFragment(context, VIPGiftDialogFragment.class, bundle);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        layoutInflater = LayoutInflater.from(context);
        // Arguments are read and views are built only on the first call; later calls return the
        // cached view.
        if(rootView == null) {
            Bundle bundle = getArguments();
            if(bundle != null) {
                jsonData = bundle.getString("KEY_JSON_DATA");
            }
            rootView = inflater.inflate(R.layout.dialog_get_vip_gift, container, false);
            giftAdapter = new VIPGetGiftAdapter(context);
            initViews();
            StatusBarHelper.setStatusBarStyle(getActivity(), false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, by which point initViews has looked up animImage.
        loadAnim();
    }

    public void loadAnim(){
        if(animImage != null) {
            // Loads get_gift_anim.png from the assets folder with an APNG loading listener.
            animImage.loadImage(RecyclingUtils.Scheme.ASSETS.wrap("get_gift_anim.png"),null, new ApngImageLoadingListener());
        }
    }

    public void initViews(){
        animImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.img_anim);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        confirmText = (TextView) rootView.findViewById(R.id.tv_confirm);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(giftAdapter);
        try {
            BluedEntityA<VIPGiftModel> giftModelEntityA = new Gson().fromJson(jsonData, new TypeToken<BluedEntityA<VIPGiftModel>>() {}.getType());
            if(giftModelEntityA != null && giftModelEntityA.data != null && giftModelEntityA.data.size() > 0) {
                giftAdapter.setData(giftModelEntityA.data);
                giftAdapter.notifyDataSetChanged();
            }
            // A count of 1 picks the singular title; any other count, such as 3, is passed as the
            // string "3" into the plural format.
            if(giftAdapter.getCount() == 1) {
                titleText.setText(context.getResources().getString(R.string.you_recieve_1_gift));
            } else {
                String title = String.format(context.getResources().getString(R.string.you_recieve_multi_gifts), "" + giftAdapter.getCount());
                titleText.setText(title);
            }
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }catch (Exception e){
            // Any parse or view error closes the screen instead of leaving a partly filled dialog.
            getActivity().finish();
        }
    }
}
