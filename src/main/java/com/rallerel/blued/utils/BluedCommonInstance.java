/*
 * Loads localized area-code and country lists from bundled JSON text assets and finds the area
 * code for the device's country. The lists are rebuilt from the assets on each call, not cached.
 * The asset is chosen from BlueAppLocal: Chinese with country CN, Chinese with any other country,
 * or any non-Chinese locale. The file is read as UTF-8 and parsed with Gson.
 */
package com.rallerel.blued.utils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.BlueAppLocal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.model.AreaCode;
import com.rallerel.blued.ui.user.model.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * 通用数据的管理单例
 */


public class BluedCommonInstance {

    private String className = BluedCommonInstance.class.getSimpleName();

    private static BluedCommonInstance instance = null;

    /**
     * Created lazily on first use and returned as the same instance afterwards.
     */
    public static BluedCommonInstance getInstance() {
        if (instance == null) {
            instance = new BluedCommonInstance();
        }
        return instance;
    }

    /**
     * 区域码
     *
     * @return
     */
    public List<AreaCode> getAreaCodes() {
        List<AreaCode> areaCodes = null;
        try {
            String defaultCountry = BlueAppLocal.getDefault().getCountry();
            InputStream is = null;
            // Chinese with country "CN" loads areacode_zh.txt, other Chinese locales load
            // areacode_zh_tw.txt, and every other language loads areacode_en.txt.
            if (BlueAppLocal.isChinese()) {
                String country = BlueAppLocal.getDefault().getCountry();
                if ("CN".equals(country.toUpperCase())) {
                    is = AppInfo.getAppContext().getAssets().open("areacode/areacode_zh.txt");
                } else {
                    is = AppInfo.getAppContext().getAssets().open("areacode/areacode_zh_tw.txt");
                }
            } else {
                is = AppInfo.getAppContext().getAssets().open("areacode/areacode_en.txt");
            }
            String line = null;
            StringBuffer sb = new StringBuffer();
            // The try-with-resources closes both the reader and the asset stream, even when
            // reading fails partway.
            try (InputStream in = is;
                 BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, which suits JSON but removes any line
                    // breaks inside string values.
                    sb.append(line);
                }
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<AreaCode>>() {
            }.getType();
            // Gson maps the JSON array onto a List of AreaCode. An empty file yields null here.
            areaCodes = gson.fromJson(sb.toString(), type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the asset can't be opened or read, so callers must handle a null list.
        return areaCodes;
    }

    /**
     * 国家码
     */
    public List<Country> getCountries() {
        List<Country> countries = null;
        try {
            String defaultCountry = BlueAppLocal.getDefault().getCountry();
            String defaultLange = BlueAppLocal.getDefault().getLanguage();

            InputStream is = null;
            // Uses the same locale rule as getAreaCodes, but reads the countryCode_zh,
            // countryCode_tw and countryCode_en assets.
            if (BlueAppLocal.isChinese()) {
                String country = BlueAppLocal.getDefault().getCountry();
                if ("CN".equals(country.toUpperCase())) {
                    is = AppInfo.getAppContext().getAssets().open("CountryCode/countryCode_zh.txt");
                } else {
                    is = AppInfo.getAppContext().getAssets().open("CountryCode/countryCode_tw.txt");
                }
            } else {
                is = AppInfo.getAppContext().getAssets().open("CountryCode/countryCode_en.txt");
            }

            String line = null;
            StringBuffer sb = new StringBuffer();
            try (InputStream in = is;
                 BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<Country>>() {
            }.getType();
            countries = gson.fromJson(sb.toString(), type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countries;

    }

    /**
     * The list must not be null. The list is scanned in order and the first matching entry wins.
     */
    public String findAreaCodeByCountry(List<AreaCode> cachedAreaCodeList) {
        String code = "";
        Iterator it = cachedAreaCodeList.iterator();
        String range = BlueAppLocal.getDefault().getCountry();
        while (it.hasNext()) {
            AreaCode x = (AreaCode) it.next();
            // The comparison is case-insensitive on both sides. For example, device country "us"
            // matches an entry with abbr "US" and returns its code.
            if (range.toUpperCase().equals(x.getAbbr().toUpperCase())) {
                code = x.getCode();
                break;
            }
        }
        // Returns "" when no entry matches the device country.
        return code;
    }

}
