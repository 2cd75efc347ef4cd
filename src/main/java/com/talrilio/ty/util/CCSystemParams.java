/*
 * Keeps one shared, lazily created holder for screen size, the "cc" preferences file, analytics
 * events, photo-selection state, and a set of server calls. Each network method hands a parameter
 * map to HttpPostCallBack, HttpUrlCallBack or UploadDynamicPhoto, then reads the reply in a
 * callback. A successful reply has integer "c" equal to 1, and its payload in "r" is turned into
 * beans by the shared AnalyDataUtil. The result goes back to the caller's Handler as a message
 * whose what code is agreed per method. Every method sends 100 when the reply string is null, and
 * a method-specific failure code when "c" is not 1 or parsing throws.
 */
package com.talrilio.ty.util;

import com.quarolor.talrilio.Configuration;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ActivityBean;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.Convenient;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.DynamicComment;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.http.HttpPostCallBack;
import com.talrilio.ty.http.HttpUrlCallBack;
import com.talrilio.ty.http.UploadDynamicPhoto;
import com.talrilio.ty.inter.IWSCallBackJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCSystemParams {
	/**
	 * Filled on the first getParams call and returned from then on.
	 */
	public static CCSystemParams params;
	/**
	 * Measured once from the first Activity passed to getWidth or getHeight, then reused by both,
	 * so later activities never re-measure.
	 */
	private DisplayMetrics dm;
	/**
	 * Bound to the Context of the first getSp call; Context arguments on later calls are ignored.
	 */
	private SharedPreferences sp;
	/**
	 * Reused for every tagged event and cleared before each use, so it only ever holds the single
	 * "type" entry.
	 */
	private HashMap<String, String> umMap;
	private int alreadyChooseNum;// 已选择的图片数量
	private AnalyDataUtil analyDataUtil;
	/**
	 * Keyed by an Integer that the callers choose; nothing in this class keeps it in step with
	 * alreadyChooseNum.
	 */
	private Map<Integer, PhotoItem> choosePhotoMap = new HashMap<Integer, PhotoItem>();

	/**
	 * Creates the instance on first use, and that runs the constructor, which fetches the
	 * AnalyDataUtil. Each later call returns the same object.
	 */
	public static CCSystemParams getParams() {
		if (params == null) {
			params = new CCSystemParams();
		}
		return params;
	}

	/**
	 * Sends an analytics event with one attribute, "type" set to tag, through MobclickAgent.
	 */
	public void countUM(Context context, String key, String tag) {
		if (umMap == null) {
			umMap = new HashMap<String, String>();
		} else {
			// Clearing rather than replacing keeps one map alive while dropping the previous
			// call's entries.
			umMap.clear();
		}
		umMap.put("type", tag);
		MobclickAgent.onEvent(context, key, umMap);
	}

	/**
	 * Untagged variant: only the event key is reported.
	 */
	public void countUM(Context context, String key) {
		MobclickAgent.onEvent(context, key);
	}

	/**
	 * Every parse callback below relies on this field, so it is set here rather than lazily.
	 */
	public CCSystemParams() {
		analyDataUtil=AnalyDataUtil.getAnalyDataUtil();
	}

	/**
	 * Opens the private preferences file "cc" once; every stored value in this class goes through
	 * it.
	 */
	public SharedPreferences getSp(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences("cc", Context.MODE_PRIVATE);
		}
		return sp;
	}

	/**
	 * Returns the pixel width of the display as it was measured the first time either size getter
	 * ran.
	 */
	public int getWidth(Activity mActivity) {
		if (dm == null) {
			dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return dm.widthPixels;
	}

	/**
	 * Shares the cached metrics with getWidth, so a height read after a rotation still reports the
	 * first measurement.
	 */
	public int getHeight(Activity mActivity) {
		if (dm == null) {
			dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return dm.heightPixels;
	}

	/**
	 * Returns an empty string when "img_name" was never stored; nothing in this class writes that
	 * key.
	 */
	public String getImgName(Context context) {
		return getSp(context).getString("img_name", "");
	}

	/**
	 * Serializes the whole list to JSON with Gson and stores it under "medias", replacing any
	 * earlier list.
	 */
	public void saveSkillMedias(List<Media> medias, Context context) {
		SharedPreferences.Editor editor = getSp(context).edit();
		Gson gson = new Gson();
		editor.putString("medias", gson.toJson(medias));
		// commit writes synchronously, so a getSkillMedias call right after sees the new value.
		editor.commit();
	}

	/**
	 * Reverses saveSkillMedias. When "medias" was never saved the empty-string default makes Gson
	 * return null rather than an empty list.
	 */
	public List<Media> getSkillMedias(Context context) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Media
		// objects instead of generic maps.
		java.lang.reflect.Type type = new TypeToken<ArrayList<Media>>() {
		}.getType();
		List<Media> medias = gson.fromJson(getSp(context)
				.getString("medias", ""), type);
		return medias;
	}

	/**
	 * Stores the index under "photo_position" with a synchronous commit; nothing in this class
	 * reads it back.
	 */
	public void setPhotoPosition(Context context, int position) {
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putInt("photo_position", position);
		editor.commit();

	}

	/**
	 * @param handler
	 *            116: map with "dynamics" and optional "channel"<br>
	 *            117: failure<br>
	 *            100: no response<br>
	 */
	public void getDynamic(Map<String, Object> map, final Handler handler) {
		// Posts the caller's map and, on success, packs the parsed list under "dynamics" in a new
		// map. The "channel" key is added only when the reply carries a non-null "details" object.
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j15"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									JSONArray array = jo.getJSONArray("r");
									Map<String, Object> map = new HashMap<String, Object>();
									List<Dynamic> dynamics = analyDataUtil
											.analyzeDynamicList(array);
									map.put("dynamics", dynamics);
									// isNull is true both for an absent key and for JSON null, so
									// either way the map has no "channel" entry and receivers must
									// check for it.
									if (!jo.isNull("details")) {
										JSONObject cObject = jo
												.getJSONObject("details");
										Channel channel = analyDataUtil
												.analyzeChannel(cObject);
										map.put("channel", channel);
									}
									Message msg = handler.obtainMessage(116,
											map);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(117);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(117);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Fetches a single item. The object in "r" is parsed and sent as msg.obj with code 116, the
	 * same code getDynamic uses for its map.
	 */
	public void getOneDynamic(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j51"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (null != result) {
								JSONObject jo = new JSONObject(result);
								int c = jo.getInt("c");
								if (1 == c) {
									JSONObject dynamicJson = jo.getJSONObject("r");
									Dynamic dynamic = analyDataUtil.analyzeDynamic(dynamicJson);
									Message msg = handler.obtainMessage(116, dynamic);
									handler.sendMessage(msg);
								} else if (-12 == c){
									handler.sendEmptyMessage(-12);
								} else {
									handler.sendEmptyMessage(117);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(117);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Parses the comment array in "r" and sends the list with 118; a non-1 code or a parse error
	 * sends 119.
	 */
	public void showDynamicComment(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j18"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									JSONArray array = jo.getJSONArray("r");
									List<DynamicComment> disList = analyDataUtil
											.analyzeDynamicCommentList(array);
									Message msg = handler.obtainMessage(118, disList);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(119);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(119);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Builds the request map itself from id, the is flag and the auth value, so callers pass no
	 * map.
	 */
	public void setPraise(int id, int is, final Handler handler, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("is", is);
		// The auth value comes from the separate SystemParams singleton and is read once per call,
		// on the calling thread.
		map.put("auth",SystemParams.getParams().getAuth(context));
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j14"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * The map is final because the callback reads "id" from it after the request finishes.
	 */
	public void deleteDynamic(final Map<String, Object> map,
			final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j16"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									// Echoes the caller's "id" as msg.obj so the receiver knows
									// which item to drop; it is null if the map had no "id" key.
									Message msg = handler.obtainMessage(122,
											map.get("id"));
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(123);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(123);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Same pattern as deleteDynamic with its own endpoint: 128 with the caller's "id" on success,
	 * 129 otherwise.
	 */
	public void deleteComment(final Map<String, Object> map,
			final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j60"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									Message msg = handler.obtainMessage(128,
											map.get("id"));
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(129);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(129);
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Success sends a bare 120, with no payload.
	 */
	public void sendDynamicComment(Map<String, Object> map,
			final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j13"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								int c = jo.getInt("c");
								if (c == 1) {
									handler.sendEmptyMessage(120);
								} else if (c == -14) {
									String str1 = jo.getString("r");
									Message message = handler.obtainMessage(
											-14, str1);
									handler.sendMessage(message);
								} else {
									handler.sendEmptyMessage(121);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(121);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Goes through the multipart uploader, not the plain poster. It has four outcomes: 7 on
	 * success, -14 with the server's "r" text, a bare -15, and 8 for anything else.
	 */
	public void uploadDynamicPhoto(Map<String, Object> params,
			final Handler handler) {
		UploadDynamicPhoto.call(params, Configuration.url("http://203.0.113.9:5818/cc/v1/j12"),
				new UploadDynamicPhoto.FileCallback() {

					@Override
					public void sendResult(String result) {
						try {
							if (result != null) {
								JSONObject jsonObject = new JSONObject(result);
								int c = jsonObject.getInt("c");
								if (c == 1) {
									handler.sendEmptyMessage(7);
								} else if (c == -14) {
									String str = jsonObject.getString("r");
									Message message = handler.obtainMessage(
											-14, str);
									handler.sendMessage(message);
								} else if (c == -15) {
									handler.sendEmptyMessage(-15);
								} else {
									handler.sendEmptyMessage(8);
								}
							} else {
								handler.sendEmptyMessage(100);
							}

						} catch (Exception e) {
							// The catch takes any Exception, not only JSONException, so any
							// runtime error while reading the reply also ends as 8.
							e.printStackTrace();
							handler.sendEmptyMessage(8);
						}
					}
				});
	}

	/**
	 * Parses the activity list from "r" against the reply's server time and sends the beans with
	 * code 0.
	 */
	public void getActivity(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j23"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jsonObject = new JSONObject(result);
								int c = jsonObject.getInt("c");
								if (c == 1) {
									// Stays 0 when "time" is absent or null, so the parser then
									// receives 0 as the current time.
									long currentTime = 0;
									if (!jsonObject.isNull("time")) {
										currentTime = jsonObject
												.getLong("time");
									}
									JSONArray array = jsonObject
											.getJSONArray("r");
									List<ActBean> beans = analyDataUtil.analyzeActivityList(array, currentTime);
									Message msg = handler
											.obtainMessage(0, beans);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}

						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Same upload flow as uploadDynamicPhoto to a different endpoint, but with only 7 on success
	 * and 8 on any other code or exception.
	 */
	public void uploadActPhoto(Map<String, Object> map, final Handler handler) {
		UploadDynamicPhoto.call(map, Configuration.url("http://203.0.113.9:5818/cc/v1/j17"),
				new UploadDynamicPhoto.FileCallback() {

					@Override
					public void sendResult(String result) {
						try {
							if (result != null) {
								JSONObject jsonObject = new JSONObject(result);
								int c = jsonObject.getInt("c");
								if (c == 1) {
									handler.sendEmptyMessage(7);
								} else {
									handler.sendEmptyMessage(8);
								}
							} else {
								handler.sendEmptyMessage(100);
							}

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(8);
						}
					}
				});
	}

	/**
	 * Here "r" is a single object rather than an array; it becomes one ActBean sent with 143, or
	 * 144 on failure.
	 */
	public void searchActivity(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j25"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									JSONObject jsonObject = jo
											.getJSONObject("r");
									// Passes 0 as the second argument, where getActivity passes
									// the server time.
									ActBean activityBean = analyDataUtil
											.analyzeActivity(jsonObject, 0);
									Message msg = handler.obtainMessage(143,
											activityBean);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(144);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(144);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reports only success (0) or failure (1); the reply body beyond "c" is not read.
	 */
	public void enroll(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j24"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Posts to the same endpoint as deleteDynamic and sends the same codes, 122 with the caller's
	 * "id" or 123, so receivers cannot tell which method was used.
	 */
	public void delete(final Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j16"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("c") == 1) {
									handler.sendMessage(handler.obtainMessage(
											122, map.get("id")));
								} else {
									handler.sendEmptyMessage(123);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(123);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Three outcomes: 0 when "c" is 1, 145 when "c" is 0, and 1 for any other code or a parse
	 * error.
	 */
	public void createChannel(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j31"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								int c = jo.getInt("c");
								if (c == 1) {
									handler.sendEmptyMessage(0);
								} else if (c == 0) {
									handler.sendEmptyMessage(145);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Parses the single channel object in "r" and sends it with 0.
	 */
	public void searchChannel(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j34"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								int c = jo.getInt("c");
								if (c == 1) {
									JSONObject object = jo.getJSONObject("r");
									Channel channel = analyDataUtil
											.analyzeChannel(object);
									handler.sendMessage(handler.obtainMessage(0,
											channel));
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Array form of searchChannel: "r" must be an array, and the parsed list goes out with 0.
	 */
	public void searchChannelList(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j35"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								int c = jo.getInt("c");
								if (c == 1) {
									JSONArray array = jo.getJSONArray("r");
									List<Channel> channels = analyDataUtil
											.analyzeChannelList(array);
									handler.sendMessage(handler.obtainMessage(0,
											channels));
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * isCare chooses which of two endpoints is posted to; the callback then echoes that flag back.
	 */
	public void isCareChannel(final boolean isCare,
			Map<String, Object> map, final Handler handler) {
		String url;
		if (isCare) {
			url = Configuration.url("http://203.0.113.9:5818/cc/v1/j32");
		} else {
			url = Configuration.url("http://203.0.113.9:5818/cc/v1/j33");
		}
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {

			@Override
			public void callback(String result) {
				try {
					if (result != null) {
						JSONObject jo = new JSONObject(result);
						if (jo.getInt("c") == 1) {
							// The boolean is autoboxed into msg.obj with 130, so the receiver
							// knows whether the change was a follow or an unfollow.
							handler.sendMessage(handler.obtainMessage(130,
									isCare));
						} else {
							handler.sendEmptyMessage(131);
						}
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(131);
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * A success reply must hold all three arrays "new", "suggest" and "topimg". If any one is
	 * missing getJSONArray throws and the whole result becomes code 1.
	 */
	public void searchChannelMain(Map<String, Object> map, final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j36"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								int c = jo.getInt("c");
								if (c == 1) {
									Map<String, Object> objMap = new HashMap<String, Object>();
									JSONArray arrayNew = jo
											.getJSONArray("new");
									List<Channel> newChanne = analyDataUtil
											.analyzeChannelList(arrayNew);
									JSONArray arraySuggest = jo
											.getJSONArray("suggest");
									List<Channel> suggestChannel = analyDataUtil
											.analyzeChannelList(arraySuggest);
									JSONArray arrayActivity = jo
											.getJSONArray("topimg");
									List<ActivityBean> top = analyDataUtil
											.analyActivity(arrayActivity);
									// The reply key "suggest" is stored under "recommend" and
									// "topimg" under "top", so receivers must read those names and
									// not the server's keys.
									objMap.put("new", newChanne);
									objMap.put("recommend", suggestChannel);
									objMap.put("top", top);
									handler.sendMessage(handler.obtainMessage(
											0, objMap));
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Unlike the POST methods, this one fetches a caller-given URL and expects the body to be a
	 * bare JSON array of strings with no "c" wrapper.
	 */
	public void searchChannelLogo(final Handler handler, String url) {
		HttpUrlCallBack.call(url, new IWSCallBackJson() {

			@Override
			public void callback(String result) {
				try {
					if (result != null) {
						List<String> logoList = new ArrayList<String>();
						// Each entry goes through Method.replaceUriHead before it is listed. A
						// non-array body or a non-string entry throws into the catch-all, which
						// sends 1.
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							String s = array.getString(i);
							logoList.add(Method.replaceUriHead(s));
						}
						handler.sendMessage(handler
								.obtainMessage(0, logoList));
					} else {
						handler.sendEmptyMessage(100);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}

			}
		});

	}

	/** Loads the convenience categories, a JSON array of {ico, title}: what 0 with the list, 1 when it
	 *  cannot be read, 100 on a net error (as searchChannelLogo). */
	public void searchConvenient(final Handler handler, String url) {
		HttpUrlCallBack.call(url, new IWSCallBackJson() {

			@Override
			public void callback(String result) {
				try {
					if (result != null) {
						List<Convenient> convenients = new ArrayList<Convenient>();
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							Convenient convenient = new Convenient();
							// Each element is read with getJSONObject twice, once for "ico" and
							// once for "title". A missing key in any element throws and drops the
							// whole list, not just that item.
							convenient.setIcon(Method.replaceUriHead(array.getJSONObject(i).getString("ico")));
							convenient.setTitle(array.getJSONObject(i).getString("title"));
							convenients.add(convenient);
						}
						handler.sendMessage(handler.obtainMessage(0, convenients));
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Multipart upload like uploadActPhoto; only 7 on success and 8 on any other outcome except a
	 * null reply.
	 */
	public void uploadConvenientInfo(Map<String, Object> map,
			final Handler handler) {
		UploadDynamicPhoto.call(map, Configuration.url("http://203.0.113.9:5818/cc/v1/j37"),
				new UploadDynamicPhoto.FileCallback() {

					@Override
					public void sendResult(String result) {
						try {
							if (result != null) {
								JSONObject jsonObject = new JSONObject(result);
								int c = jsonObject.getInt("c");
								if (c == 1) {
									handler.sendEmptyMessage(7);
								} else {
									handler.sendEmptyMessage(8);
								}
							} else {
								handler.sendEmptyMessage(100);
							}

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(8);
						}
					}
				});

	}

	/**
	 * Server-side list of convenience entries. Unlike searchConvenient it uses the "c"/"r"
	 * envelope and leaves the parsing to analyConvenient.
	 */
	public void searchConvenientList(Map<String, Object> map,
			final Handler handler) {
		HttpPostCallBack.call(Configuration.url("http://203.0.113.9:5818/cc/v1/j38"), map,
				new IWSCallBackJson() {

					@Override
					public void callback(String result) {
						try {
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								int c = jo.getInt("c");
								if (c == 1) {
									JSONArray array = jo.getJSONArray("r");
									List<Convenient> convenients=analyDataUtil.analyConvenient(array);
									handler.sendMessage(handler.obtainMessage(0,
											convenients));
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Holds whatever count was last stored through the setter; nothing in this class changes it.
	 */
	public int getAlreadyChooseNum() {
		return alreadyChooseNum;
	}

	public void setAlreadyChooseNum(int alreadyChooseNum) {
		this.alreadyChooseNum = alreadyChooseNum;
	}

	/**
	 * Returns the live map itself, so changes made by the caller are seen by every other user of
	 * the singleton.
	 */
	public Map<Integer, PhotoItem> getChoosePhotoMap() {
		return choosePhotoMap;
	}

	/**
	 * Swaps in the caller's map object, which later getChoosePhotoMap calls return as is.
	 */
	public void setChoosePhotoMap(Map<Integer, PhotoItem> choosePhotoMap) {
		this.choosePhotoMap = choosePhotoMap;
	}

}
