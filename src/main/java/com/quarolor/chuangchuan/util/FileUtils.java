/*
 * Loads region data from two JSON asset files into one shared instance that is created on first
 * use. initArea starts a thread that reads area.json as GBK, turns each record into a Category and
 * links the records by parent id into three levels: the top-level areas, a map from each top-level
 * id to its children, and a map from each child id to its own children. initCity starts a thread
 * that reads city.json as UTF-8 into one flat list that also carries pinyin fields. Both start
 * methods return at once, so the getters see collections that stay empty or partly filled until
 * the thread finishes.
 */
package com.quarolor.chuangchuan.util;

import android.content.Context;

import com.talrilio.gui.bean.Category;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltetra.cc.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {
	public static FileUtils fileUtils;
	/**
	 * Records whose parent id is "0", in file order. Each load appends to this list and never
	 * clears it.
	 */
	private List<Category> fristAreas = new ArrayList<Category>();
	/**
	 * Keyed by a top-level area's id, and holds the records whose parent id equals that id.
	 */
	private Map<String, List<Category>> secondAreas = new HashMap<String, List<Category>>();
	/**
	 * Has entries only for children of top-level areas, so records any deeper get no key of their
	 * own.
	 */
	private Map<String, List<Category>> thirdAreas = new HashMap<String, List<Category>>();
	/**
	 * Flat list from city.json with no parent linking, filled by parseJsonCity.
	 */
	private  List<Category> cityList = new ArrayList<Category>();
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static FileUtils getFileUtils(){
		if(fileUtils == null){
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}
	/**
	 * Parsing runs on a new thread, so the area getters may still return empty collections right
	 * after this returns.
	 */
	public void initArea(Context context) {
		new InitAreaThread(context).start();
	}
	public void initCity(Context context){
		new InitCityThread(context).start();
	}
	public void initInfo(Context context) {
		getLocation(context);
	}

	public void getLocation(Context context) {
		StringBuilder sb = new StringBuilder();
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open("area.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"GBK"));
			String line;
			// Lines are joined with no separator, so the whole asset must parse as a single JSON
			// array.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			// Any failure to open, read or parse is only printed, and the collections keep
			// whatever was added before the failure.
			JSONArray jsonArray = new JSONArray(sb.toString());
			parseJsonArea(jsonArray, context);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Works in two passes: first every record becomes a Category in a flat list, and each root
	 * also goes to fristAreas; then each root collects its children, and each child collects its
	 * own children. For example, the records (1,A,0), (2,B,1) and (3,C,2) give fristAreas [A],
	 * secondAreas {1:[B]} and thirdAreas {2:[C]}.
	 */
	private void parseJsonArea(JSONArray jsonArray, Context context) {
		try {
			List<Category> industries = new ArrayList<Category>();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject industryJson = jsonArray.getJSONObject(j);
				Category industry = new Category();
				if (null != industry) {
					// getString throws if a key is absent, which ends the whole parse in the catch
					// below and leaves the records already added in place.
					industry.setId(industryJson.getString("lId"));
					industry.setName(industryJson.getString("lName"));
					industry.setParentId(industryJson.getString("lPid"));
					industries.add(industry);
					if (industry.getParentId().equals("0")) {
						fristAreas.add(industry);
					}
				}
			}
			for (Category industry : fristAreas) {
				String id = industry.getId();
				List<Category> list = new ArrayList<Category>();
				for (Category industry2 : industries) {
					if (industry2.getParentId().equals(id)) {
						list.add(industry2);
						String id2 = industry2.getId();
						List<Category> list2 = new ArrayList<Category>();
						for (Category industry3 : industries) {
							// Third-level records whose name equals the city_area string resource
							// are left out of the list.
							if (id2.equals(industry3.getParentId()) && !industry3.getName().equals(context.getString(R.string.city_area))) {
								list2.add(industry3);
							}
						}
						// put replaces any list left by an earlier load for the same id.
						thirdAreas.put(id2, list2);
					}
				}
				secondAreas.put(id, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void init(Context context){
		StringBuilder sb = new StringBuilder();
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open("city.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			JSONArray jsonArray = new JSONArray(sb.toString());
			parseJsonCity(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Copies id, name, parent id and both pinyin fields into cityList in file order. A missing key
	 * throws to init, and entries added before it stay in the list.
	 */
	private void parseJsonCity(JSONArray jsonArray) throws JSONException,
			IOException {
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject industryJson = jsonArray.getJSONObject(j);
			Category industry = new Category();
			if (null != industry) {
				industry.setId(industryJson.getString("lId"));
				industry.setName(industryJson.getString("lName"));
				industry.setParentId(industryJson.getString("lPid"));
				industry.setFristPinYin(industryJson.getString("lFpy"));
				industry.setPinYin(industryJson.getString("lPy"));
				cityList.add(industry);
			}
		}
	}
	
	private void writeToSd() throws IOException {
		JsonArray jsonArray = new JsonArray();
		for(Category category :cityList){
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("lId", category.getId());
			jsonObject.addProperty("lName", category.getName());
			jsonObject.addProperty("lPid", category.getParentId());
			jsonObject.addProperty("lFpy", category.getFristPinYin());
			jsonObject.addProperty("lPy", category.getPinYin());
			jsonArray.add(jsonObject);
		}
	}
	
	/**
	 * Runs the area.json load away from the calling thread.
	 */
	class InitAreaThread extends Thread {
		private Context context;
		public InitAreaThread(Context context){
			this.context = context;
		}
		@Override
		public void run() {
			initInfo(context);
		}

	}
	class InitCityThread extends Thread {
		private Context context;
		public InitCityThread(Context context){
			this.context = context;
		}
		@Override
		public void run() {
			init(context);
		}

	}
	/**
	 * Returns the field itself rather than a copy, so it reflects a load that is still running.
	 */
	public List<Category> getFristAreas() {
		return fristAreas;
	}

	public void setFristAreas(List<Category> fristAreas) {
		this.fristAreas = fristAreas;
	}

	public Map<String, List<Category>> getSecondAreas() {
		return secondAreas;
	}

	public void setSecondAreas(Map<String, List<Category>> secondAreas) {
		this.secondAreas = secondAreas;
	}

	public Map<String, List<Category>> getThirdAreas() {
		return thirdAreas;
	}
	public  List<Category> getCityList() {
		return cityList;
	}
	public  void setCityList(List<Category> cityList) {
		this.cityList = cityList;
	}
	public void setThirdAreas(Map<String, List<Category>> thirdAreas) {
		this.thirdAreas = thirdAreas;
	}

}
