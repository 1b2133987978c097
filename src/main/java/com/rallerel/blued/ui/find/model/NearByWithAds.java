/*
 * Models one entry of the nearby-users response: lists of users and groups, one ad entry, a
 * distance and tips text, and a data type that marks the entry as user data or an ad. The lists
 * and the ad start as empty objects, so callers get non-null values even when the response leaves
 * them out.
 */
package com.rallerel.blued.ui.find.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.rallerel.blued.ui.group.model.BluedGroupLists;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取附近用户列表 的返回结果类型
 */
@NotProguard
public class NearByWithAds {
    public int cid;
    public String distance;
    public String tips;
    public List<UserFindResult> users = new ArrayList<>();
    public List<BluedGroupLists> groups = new ArrayList<>();
    public UserFindResult ad = new UserFindResult();
    /**
     * Starts as USER, but both constructors paths end with the caller's value, since the only
     * constructor overwrites it.
     */
    private int dataType = NEARBY_DATATYPE.USER;
    public boolean ifShowGroupTitle = false;

    /**
     * Values for dataType; the gap between 0 and 2 is kept as it stands.
     */
    public interface NEARBY_DATATYPE {
        public int USER = 0;
        public int AD = 2;
    }

    public NearByWithAds(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Numeric codes naming where a nearby user entry came from, from 1 up to 9.
     */
    public interface NEARBY_USER_FROM {
        int NEARBY = 1;
        int GUESS_LIKE = 2;
        int HOT_MAN = 3;
        int NEARBY_ONLINE = 4;
        int NEARBY_FRESH = 5;
        int NEARBY_LIVE = 6;
        int MAP_FIND = 7;
        int TAG_USER = 8;
        int MODULE_DETAIL = 9;
    }
}
