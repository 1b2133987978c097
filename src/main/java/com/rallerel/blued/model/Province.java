/*
 * Builds the list of provinces with their cities from an asset chosen by locale, falling back to a
 * fixed table when the asset can't be read or parsed. init picks the asset, parse turns its JSON
 * into Province objects, and builtIn builds the same shape from BUILT_IN. The result is cached in
 * provinceList of the instance init is called on, so later calls on that instance return at once.
 * One class serves as both the container and each element: the container uses provinceList, and
 * the elements use name and cityList.
 */
package com.rallerel.blued.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One province's name and its cities; an instance also serves as the container whose
 * provinceList holds every province after init.
 */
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
	 * Fills provinceList once. The list comes from the asset newArea_zh.txt (Chinese, mainland),
	 * newArea_zh_rtw.txt (Chinese, elsewhere) or newArea_en.txt: a JSON array of objects with a
	 * "Province" name and a "Citys" array of objects with "cityName". Without the asset a built-in
	 * list of the main provinces is used.
	 */
	public void init(Context context) {
		// A non-null list means an earlier call already filled it; a non-null list set through
		// setProvinceList also makes init skip loading.
		if (provinceList != null) {
			return;
		}
		Locale locale = Locale.getDefault();
		String file;
		// Language zh with country CN in any case picks the mainland file, and zh with any other
		// or empty country, e.g. zh_TW, picks the rtw file. Every other language gets English.
		if ("zh".equals(locale.getLanguage())) {
			file = "CN".equalsIgnoreCase(locale.getCountry()) ? "newArea_zh.txt" : "newArea_zh_rtw.txt";
		} else {
			file = "newArea_en.txt";
		}
		// RuntimeException is caught too, because malformed text can make Gson throw or a cast in
		// parse fail. Since provinceList is assigned only when parse returns, a failure yields the
		// whole built-in list, never a partial one.
		try {
			provinceList = parse(context.getAssets().open(file));
		} catch (IOException | RuntimeException e) {
			provinceList = builtIn();
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Province> parse(InputStream inputStream) throws IOException {
		// The file is read as UTF-8 and its lines are joined without breaks, which is harmless for
		// JSON whitespace.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			text.append(line);
		}
		reader.close();
		// Parsed untyped, so Gson yields lists and maps. For empty text it returns null, and the
		// loop below then throws a NullPointerException that init catches.
		List<Map<String, Object>> maps = new Gson().fromJson(text.toString(), List.class);
		List<Province> list = new ArrayList<Province>();
		for (Map<String, Object> map : maps) {
			Province province = new Province();
			// A missing "Province" key leaves the name null, and a non-string value makes the cast
			// throw.
			province.setProvinceName((String) map.get("Province"));
			List<String> cities = new ArrayList<String>();
			List<Map<String, Object>> cityMaps = (List<Map<String, Object>>) map.get("Citys");
			// An absent "Citys" key gives an empty city list rather than null.
			if (cityMaps != null) {
				for (Map<String, Object> cityMap : cityMaps) {
					// A city object without "cityName" adds a null entry.
					cities.add((String) cityMap.get("cityName"));
				}
			}
			province.setCityList(cities);
			list.add(province);
		}
		return list;
	}

	/**
	 * Each row is a province name followed by its cities, so every row needs at least one element.
	 */
	private static final String[][] BUILT_IN = {
			{ "北京", "东城区", "西城区", "朝阳区", "海淀区", "丰台区", "石景山区", "通州区", "昌平区" },
			{ "上海", "黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "浦东新区" },
			{ "天津", "和平区", "河东区", "河西区", "南开区", "河北区", "红桥区", "滨海新区" },
			{ "重庆", "渝中区", "江北区", "沙坪坝区", "九龙坡区", "南岸区", "渝北区" },
			{ "广东", "广州", "深圳", "珠海", "汕头", "佛山", "东莞", "中山", "惠州" },
			{ "江苏", "南京", "苏州", "无锡", "常州", "南通", "扬州", "徐州" },
			{ "浙江", "杭州", "宁波", "温州", "嘉兴", "绍兴", "金华", "台州" },
			{ "四川", "成都", "绵阳", "德阳", "宜宾", "南充", "乐山" },
			{ "湖北", "武汉", "宜昌", "襄阳", "荆州", "黄石", "十堰" },
			{ "湖南", "长沙", "株洲", "湘潭", "衡阳", "岳阳", "常德" },
			{ "山东", "济南", "青岛", "烟台", "潍坊", "淄博", "威海" },
			{ "河南", "郑州", "洛阳", "开封", "新乡", "南阳", "安阳" },
			{ "河北", "石家庄", "唐山", "保定", "邯郸", "廊坊", "秦皇岛" },
			{ "福建", "福州", "厦门", "泉州", "漳州", "莆田" },
			{ "陕西", "西安", "宝鸡", "咸阳", "渭南", "延安" },
			{ "辽宁", "沈阳", "大连", "鞍山", "抚顺", "丹东", "锦州" },
			{ "黑龙江", "哈尔滨", "齐齐哈尔", "牡丹江", "佳木斯", "大庆" },
			{ "吉林", "长春", "吉林", "四平", "延边" },
			{ "安徽", "合肥", "芜湖", "蚌埠", "安庆", "黄山" },
			{ "江西", "南昌", "九江", "赣州", "景德镇", "上饶" },
			{ "山西", "太原", "大同", "长治", "晋中", "运城" },
			{ "云南", "昆明", "大理", "丽江", "曲靖", "玉溪" },
			{ "贵州", "贵阳", "遵义", "安顺", "六盘水" },
			{ "广西", "南宁", "桂林", "柳州", "北海", "梧州" },
			{ "海南", "海口", "三亚", "儋州" },
			{ "甘肃", "兰州", "天水", "嘉峪关", "酒泉" },
			{ "内蒙古", "呼和浩特", "包头", "鄂尔多斯", "赤峰" },
			{ "新疆", "乌鲁木齐", "克拉玛依", "喀什", "伊犁" },
			{ "西藏", "拉萨", "日喀则", "林芝" },
			{ "宁夏", "银川", "石嘴山", "吴忠" },
			{ "青海", "西宁", "海东" },
			{ "香港", "香港岛", "九龙", "新界" },
			{ "澳门", "澳门半岛", "氹仔", "路环" },
			{ "台湾", "台北", "新北", "台中", "台南", "高雄" } };

	private static List<Province> builtIn() {
		List<Province> list = new ArrayList<Province>();
		for (String[] row : BUILT_IN) {
			Province province = new Province();
			province.setProvinceName(row[0]);
			// subList(1, length) drops the name, e.g. {"海南","海口","三亚","儋州"} gives three cities.
			// Copying into a new ArrayList makes the list resizable and separate from BUILT_IN.
			province.setCityList(new ArrayList<String>(Arrays.asList(row).subList(1, row.length)));
			list.add(province);
		}
		return list;
	}
}
