/*
 * Holds shared constants for the VIP screens: bundle keys passed between presenters and their
 * views, layout numbers for banners and lists, and flag values compared with response fields. It
 * also provides a lazily created singleton that carries banner resource arrays and H5 page URLs.
 * The URLs are built once from BluedHttpUrl.getH5BaseUrl() when the singleton is constructed.
 */
package com.rallerel.blued.ui.user.model;

import com.rallerel.blued.R;
import com.rallerel.blued.http.BluedHttpUrl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VIPDataModel {

    private static VIPDataModel instance = null;

    public static final String BANNER_TYPE_KEY = "banner_type";
    public static final String VIP_DETAIL_KEY = "vip_detail";
    public static final String PRIVILEGE_ID_KEY = "privilege_id_key";

    public static float bannerWHRatio = 1.6190476f; // banner的宽高比
    public static float adBannerWHRatio = 5.6666665f;   // 广告banner的宽高比
    /**
     * Flag values matched against int fields of the response models, all set to 1; REPEAT is
     * compared with VIPCenterPrivilege.is_repeat in VIPPrivilegeDetailPresenter.checkPurchase.
     */
    public static int VIP = 1;
    public static int SVIP = 1;
    public static int HAVE_PRIVILEGE = 1;
    public static int NEW = 1;
    public static int REPEAT = 1;
    public static int BANNER_NUM = 3;
    public static int VIP_CONTENT_ITEM_SHOW = 1;
    public static int BANNER_SPACE = 40;
    public static int AD_BANNER_SPACE = 40;
    public static float BANNER_W_SCALE = 0.86f;
    public static int VIP_SPANCOUNT = 4;
    public static int PRIVILEGE_CONTENT_LIST_SPACE = 2;
    public static int VIP_CONTENT_LIST_SPACE = 25;

    /**
     * Banner type ids 0 to 2; VIPCenterNewPresenter reads one from BANNER_TYPE_KEY and gets 0
     * (privilege) when the key is absent.
     */
    public interface BannerType {
        int privilege = 0;
        int svip = 1;
        int vip = 2;
    }

    /**
     * Kept only at source level, so the annotation is not present at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerTypeDef {}

    /**
     * Three entries, one per BannerType value, listed in the same order as those constants.
     */
    public int[] bannerBgs = new int[]{
            R.drawable.vip_banner_privilege,
            R.drawable.vip_banner_svip,
            R.drawable.vip_banner_vip
    };

    public int[] bannerContents = new int[]{
            R.string.vip_banner_content_privilege,
            R.string.vip_banner_content_vip,
            R.string.vip_banner_content_vip
    };

    public String deadlineUrl = BluedHttpUrl.getH5BaseUrl() + "/vip/deadline";
    public String viptermUrl = BluedHttpUrl.getH5BaseUrl() + "/term/vipterm";
    public String vipprotocolUrl = BluedHttpUrl.getH5BaseUrl() + "/term/vipprotocol";
    public String orderUrl = BluedHttpUrl.getH5BaseUrl() + "/msg/order?source=1";
    public String helpUrl = BluedHttpUrl.getH5BaseUrl() + "/home/vip/help";

    private VIPDataModel() {
    }

    /**
     * Creates the instance on first call; the second null check under the class lock stops two
     * threads that both saw null from each constructing one.
     */
    public static VIPDataModel getInstance() {
        if (instance == null) {
            synchronized (VIPDataModel.class) {
                if (instance == null) {
                    instance = new VIPDataModel();
                }
            }
        }

        return instance;
    }

}
