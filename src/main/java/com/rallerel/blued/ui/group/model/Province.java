/*
 * Loads a province-and-city list from a bundled JSON text asset into memory. Calling init on an
 * instance fills that instance's provinceList with child Province objects, each carrying a name
 * and its city names. The asset is chosen by the current locale, and the load runs at most once: a
 * non-null provinceList skips it.
 */
package com.rallerel.blued.ui.group.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ConfigUtils;

public class Province {

	private String provinceName;
	private List<Province> provinceList;
	private List<String> cityList;

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<Province> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(List<Province> provinceList) {
		this.provinceList = provinceList;
	}

	public List<String> getCityList() {
		return cityList;
	}

	public void setCityList(List<String> cityList) {
		this.cityList = cityList;
	}

	/**
	 * Parses nothing if provinceList is already set. An IOException is only printed. If it happens
	 * before provinceList is assigned, the list stays null and a later call tries again.
	 */
	public void init(Context context) {
		if(provinceList == null) {
			try {
				InputStream inputStream = null;
				// 读取城市列表
				if (ConfigUtils.isChinese()) {
					// Chinese locales with country CN read newArea_zh.txt, and other Chinese
					// locales read newArea_zh_rtw.txt. Every other locale reads newArea_en.txt
					// through the passed context rather than AppContext.
					if ("CN".equals(ConfigUtils.getLocale().getCountry().toUpperCase())) {
						inputStream = AppContext.getContext().getAssets().open("newArea_zh.txt");
					} else {
						inputStream = AppContext.getContext().getAssets().open("newArea_zh_rtw.txt");
					}
				} else {
					inputStream = context.getAssets().open("newArea_en.txt");
				}
				// The asset is decoded as UTF-8 so that non-ASCII names survive.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				try {
				if (ConfigUtils.isChinese() && "CN".equals(ConfigUtils.getLocale().getCountry().toUpperCase())) {
				}

				// Lines are joined without separators. JSON allows this as long as no string value
				// spans a line break.
				StringBuffer stringBuffer = new StringBuffer();
				String temp;
				while ((temp = bufferedReader.readLine()) != null) {
					stringBuffer.append(temp);
				}

				Gson gson = new Gson();
				// With the raw List.class, Gson turns each JSON object into a Map. Each entry must
				// carry a "Province" string and a "Citys" array of objects with "cityName".
				List<Map<String, Object>> provinceMapList = gson.fromJson(stringBuffer.toString(), List.class);
				provinceList = new ArrayList<Province>();

				for (Map<String, Object> map : provinceMapList) {
					String provinceName = (String) map.get("Province");
					Province province = new Province();
					province.setProvinceName(provinceName);

					List<Map<String, Object>> citylist = (List<Map<String, Object>>) map.get("Citys");
					List<String> cityList = new ArrayList<String>();
					for (Map<String, Object> cityMap : citylist) {
						String cityName = (String) cityMap.get("cityName");
						cityList.add(cityName);
					}
					province.setCityList(cityList);
					provinceList.add(province);
				}
				} finally {
					// Closing in finally releases the asset stream even when parsing throws.
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
