/*
 * Holds app-wide session state as a lazily created singleton and wraps the app's calls to its
 * server. Most request methods build a parameter map, usually with the auth token from the
 * inherited getAuth, and pass it to HttpPostCallBack or an upload helper. Each callback then
 * parses the JSON reply and reports the outcome to a caller-supplied Handler as a message code;
 * 100 mostly means no reply arrived. Depending on the endpoint, success is read from a "result" or
 * a "c" field. The instance also keeps shared state that screens read back through getParams: the
 * category and care-label lists that server replies refresh, the photo-choice map and cached
 * display metrics.
 */
package com.talrilio.comm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.gui.bean.Category;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.gui.bean.Label;
import com.talrilio.gui.bean.Service;
import com.talrilio.gui.bean.UserBean;
import com.talrilio.http.CimUploadFile;
import com.talrilio.http.HttpGetCallBack;
import com.talrilio.http.HttpPostCallBack;
import com.talrilio.http.IWSCallBackJson;
import com.talrilio.http.UploadDynamicPhoto;
import com.talrilio.http.UploadPersonPhoto;
import com.talrilio.service.DownLoadService;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.util.AnalyDataUtil;
import com.talrilio.widget.view.CustomUpdateDialog;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.HanziToPingyin;
import com.quarolor.talrilio.TalriLioApp;
import com.quarolor.talrilio.Configuration;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CommonParams, which supplies getAuth, getID, delXlToken and saveRememberPasswdState used
 * here.
 */
public class SystemParams extends CommonParams {

	/**
	 * Singleton instance, set on the first getParams call; exit and getAlreadyAddAuthCurrentUrl
	 * read it directly, so getParams must have run before them.
	 */
	public static SystemParams params;
	/**
	 * Display metrics are filled on the first getWidth or getHeight call and then reused by both.
	 */
	private DisplayMetrics dm;
	private AnalyDataUtil analyDataUtil = AnalyDataUtil.getAnalyDataUtil();
	private int teachSkillNum;
	private int learnSkillNum;
	private boolean isCompulsoryExit;
	private List<Category> categories;
	private boolean isDownLoad;
	/**
	 * Keyed by Integer in a HashMap; the annotation silences the lint hint to use a SparseArray
	 * for int keys.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, PhotoItem> choosePhotoMap = new HashMap<Integer, PhotoItem>();
	private List<Label> labels;
	private List<String> careLabels;

	private int alreadyChooseNum;

	/**
	 * Lazily creates the single instance; later calls return the same object, so all state fields
	 * are shared app-wide.
	 */
	public static SystemParams getParams() {
		if (params == null)
			params = new SystemParams();
		return params;
	}

	/**
	 * Clears the session in this order: the stored token, the Weibo SDK's shared preferences, then
	 * the remember-password flag. Only after that does it stop every running service and return to
	 * the account screen.
	 */
	public void exit(Context context) {
		params.delXlToken(context);
		Util.clearSharePersistent(context);
		params.saveRememberPasswdState(context, false);
		Method.stopAllService(context);
		Method.backAccount(context);
	}

	/**
	 * Posts the booking map; reply result 1 sends 13, any other result or a parse error sends 14,
	 * and no reply sends 100.
	 */
	public void getBookData(final Map<String, Object> map,
			final Handler mHandler) {
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j33");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							mHandler.sendEmptyMessage(13);
						} else {
							mHandler.sendEmptyMessage(14);
						}
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(14);
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Maps the reply's result field to three codes: 1 sends 135, 0 sends 134, and anything else
	 * sends 133.
	 */
	public void binding(final Map<String, Object> map, final Handler handler) {
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j23");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							handler.sendEmptyMessage(135);
						} else if (result == 0) {
							handler.sendEmptyMessage(134);
						} else {
							handler.sendEmptyMessage(133);
						}
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(133);
					e.printStackTrace();
				} finally {
					// Runs after every path, including no reply and parse errors, so the handler
					// always gets 114 after the outcome code.
					handler.sendEmptyMessage(114);
				}
			}
		});
	}

	// 更新用户信息
	public void updateUser(final Map<String, Object> map, final Handler handler) {
		// Form POST variant; reply result 1 sends 25, any other value or an exception sends 24,
		// and no reply sends 100.
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j08");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							handler.sendEmptyMessage(25);
						} else {
							handler.sendEmptyMessage(24);
						}
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(24);
					e.printStackTrace();
				}

			}
		});
	}

	// 更新用户信息
	public void updateUser(String url, final Map<String, Object> map,
			final Handler handler) {
		// Multipart variant that sends the map through CimUploadFile to a caller-given URL, with
		// the same 25/24/100 codes as the POST overload.
		CimUploadFile.call(map, url, new CimUploadFile.Callback() {
			@Override
			public void sendResult(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							handler.sendEmptyMessage(25);
						} else {
							handler.sendEmptyMessage(24);
						}
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(24);
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * The caller supplies the endpoint. Result 1 sends 4; every failure, including no reply, sends
	 * 5, so this method never sends 100.
	 */
	public void followUser(String url, final Map<String, Object> map,
			final Handler mHandler) {
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							mHandler.sendEmptyMessage(4);
						} else {
							mHandler.sendEmptyMessage(5);
						}
					} else {
						mHandler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(5);
					e.printStackTrace();
				}
			}

		});
	}

	// 举报用户
	public void reportUser(final Map<String, Object> map, final Handler mHandler) {
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j35");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							mHandler.sendEmptyMessage(34);
						} else {
							mHandler.sendEmptyMessage(35);
						}
					} else {
						// Unlike most methods here, a missing reply is reported as a plain failure
						// (35), not as 100.
						mHandler.sendEmptyMessage(35);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(35);
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * The latitude and longitude go under "lat" and "lon" together with the auth token. The
	 * request is fire-and-forget, and no handler is involved.
	 */
	public void updatePosition(Context context, String Mylat, String Mylong) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", params.getAuth(context));
		map.put("lon", Mylong);
		map.put("lat", Mylat);
		String url = Configuration.getConvertUrl(Configuration.UpdatePerInfoUrl);
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						// The "c" code is read only to parse the reply; its value is discarded and
						// nothing is reported.
						jsobject.getInt("c");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Delivers the user to the handler synchronously as message 2 with the bean in obj; no network
	 * call is made.
	 */
	public void sendUserMsg(Handler mHandler, UserBean userBean) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = userBean;
		mHandler.sendMessage(msg);
	}

	/**
	 * Converts each element's sId, sName and sType into a Service. An empty array yields an empty
	 * list, and a missing key throws JSONException to the caller.
	 */
	protected List<Service> analyzeServices(JSONArray jsarray)
			throws JSONException {
		List<Service> services = new ArrayList<Service>();
		for (int i = 0; i < jsarray.length(); i++) {
			JSONObject child = jsarray.getJSONObject(i);
			Service son = new Service();
			son.setId(child.getLong("sId"));
			son.setContent(child.getString("sName"));
			son.setMode(child.getInt("sType"));
			services.add(son);
		}
		return services;
	}

	// 添加技能和修改技能
	public void addOrEditUserSkill(String auth, Service temp,
			final Handler mHandler, final boolean isAdd) {
		String url = null;
		Map<String, Object> map = new HashMap<String, Object>();
		// Adding sends the skill type, and editing sends the existing id instead; the remaining
		// fields are the same for both and go to different endpoints.
		if (isAdd)
			map.put("type", temp.getMode());
		else
			map.put("id", temp.getId());
		map.put("auth", auth);
		map.put("name", temp.getContent());
		map.put("desc", temp.getDescription());
		map.put("note", temp.getNote());
		map.put("loc", temp.getLocations());
		map.put("money", temp.getReward());

		if (isAdd) {
			url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j26");
		} else {
			url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j28");
		}
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							if (isAdd) {
								JSONObject jsobject1 = jsobject
										.getJSONObject("r");
								// On add, the new id comes from r.sId, and an empty string maps to
								// 0. For example, {"result":1,"r":{"sId":"42"}} sends message 26
								// with obj 42L.
								long sId = Long
										.valueOf(jsobject1.getString("sId")
												.equals("") ? "0" : jsobject1
												.getString("sId"));
								Message msg = new Message();
								msg.obj = sId;
								msg.what = 26;
								mHandler.sendMessage(msg);
							} else {
								// An edit success is signalled by the negative code -26 with no
								// payload, distinct from the add success 26.
								mHandler.sendEmptyMessage(-26);
							}
						} else {
							mHandler.sendEmptyMessage(27);
						}
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(27);
					e.printStackTrace();
				}

			}
		});

	}

	// 删除技能
	public void delUserSkill(String auth, long service_id, final Handler mHandler) {
		// Deletes the skill by id; result 1 sends 28, while a failure or an exception sends 29.
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j27");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", auth);
		map.put("id", service_id);
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							mHandler.sendEmptyMessage(28);
						} else {
							mHandler.sendEmptyMessage(29);
						}
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(29);
					e.printStackTrace();
				}

			}
		});
	}

	// 预定或活动
	public void bookOrActivityState(String auth, final String url,
			long book_id, final Handler mHandler) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", auth);
		map.put("id", book_id);
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							// Which codes go out depends on exact string equality between the
							// passed URL and one fixed endpoint. For that endpoint, success sends
							// 19 and failure sends 1; for any other URL, success sends 13 and
							// failure sends 14.
							if (url != null
									&& url.equals("http://203.0.113.10:8080/nunu2/im?j16")) {
								mHandler.sendEmptyMessage(19);
							} else {
								mHandler.sendEmptyMessage(13);
							}
						} else {
							if (url != null
									&& url.equals("http://203.0.113.10:8080/nunu2/im?j16")) {
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(14);
							}
						}
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					if (url != null
							&& url.equals("http://203.0.113.10:8080/nunu2/im?j16")) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(14);
					}
					e.printStackTrace();
				}

			}

		});
	}

	// 删除图片
	public void deleteImg(Map<String, Object> map, String imgUrl,
			final Handler mHandler) {
		String url = imgUrl + "?auth=''" + map.get("auth") + "'";
		HttpPostCallBack.call(imgUrl, map, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("c");
						// Any positive "c" counts as success (30), so a count greater than one
						// also passes; zero or a negative value sends 31.
						if (result >= 1) {
							mHandler.sendEmptyMessage(30);
						} else {
							mHandler.sendEmptyMessage(31);
						}
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(31);
					e.printStackTrace();
				}

			}
		});
	}

	// 上传
	public void updateImg(final Map<String, Object> map, String url,
			final Handler mHandler) {
		// Multipart upload to the given URL; only "c" equal to 1 sends 7, and everything else,
		// including exceptions, sends 8.
		CimUploadFile.call(map, url, new CimUploadFile.Callback() {
			@Override
			public void sendResult(String data) {
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("c");
						if (code == 1) {
							mHandler.sendEmptyMessage(7);
						} else {
							mHandler.sendEmptyMessage(8);
						}
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(8);
				}

			}
		});
	}

	// 获取更新信息
	public void getUpdateInfo(final Handler handler) {
		// Fetches the update descriptor by GET with no parameters, and analyDataUtil does the
		// parsing and handler reporting. A missing body sends 100, and any exception sends 110.
		HttpGetCallBack.call(Configuration.url("http://203.0.113.10/json/cc_android.json"), null,
				new IWSCallBackJson() {

					@Override
					public void callback(String data) {
						try {
							if (data != null) {
								JSONObject jsonObject = new JSONObject(data);
								analyDataUtil.analyUpdateInfo(jsonObject,
										handler);
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(110);
						}

					}

				});
	}

	// 判断是否需要更新
	public void checkIsUpdate(Map<String, Object> map, Context context,
			Handler handler) {
		// maxVerson and minVerson must both be non-null strings, because compareVerson splits
		// them. updateVerson starts as a localized prefix, and the version being offered is
		// appended to it.
		String maxVerson = (String) map.get("maxVerson");
		String minVerson = (String) map.get("minVerson");
		String nowVerson = Method.getAppVersionName(context);
		String updateVerson = context.getString(R.string.verson_update);
		int updateType = 0;
		// If the installed version is older than the minimum, the update is forced (type 1). For
		// example, installed 1.3 with min 1.5 gives type 1 and offers 1.5.
		if (compareVerson(nowVerson, minVerson) < 0) {
			updateType = 1;
			updateVerson += minVerson;
		}
		// If the installed version is at least the minimum but below the maximum, the update is
		// optional (type 2). For example, installed 1.6 with min 1.5 and max 2.0 gives type 2 and
		// offers 2.0; installed 2.0 stays at type 0.
		if ((compareVerson(nowVerson, minVerson) >= 0)
				&& (compareVerson(nowVerson, maxVerson) < 0)) {
			updateType = 2;
			updateVerson += maxVerson;
		}
		// Type 0 means no update is needed and sends 113. Otherwise the built text is stored back
		// into the caller's map for update to read.
		if (updateType == 0) {
			// 不需要更新
			handler.sendEmptyMessage(113);
		} else {
			map.put("updateVerson", updateVerson);
			update(context, map, updateType, handler);
		}
	}

	/**
	 * Compares dotted versions part by part and returns negative, zero or positive like compareTo.
	 * For example, "1.10" against "1.9" compares 10 to 9 at the second part and returns positive.
	 */
	private int compareVerson(String a, String b) {
		String[] as = a.split("\\.");
		String[] bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// A shorter version is padded with "0" parts, so "1.2" equals "1.2.0".
			String x = i < as.length ? as[i].trim() : "0";
			String y = i < bs.length ? bs[i].trim() : "0";
			int c;
			try {
				c = Integer.valueOf(x).compareTo(Integer.valueOf(y));
			} catch (NumberFormatException e) {
				// When a part is not a plain integer, such as "2b", the parts are compared as
				// strings instead.
				c = x.compareTo(y);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	// 更新
	private void update(final Context context,
			final Map<String, Object> updateInfo, final int updateType,
			final Handler handler) {
		// Reads downLoadUrl and updateMsg, which the map is expected to carry, plus the
		// updateVerson text that checkIsUpdate stored.
		final String downLoadUrl = (String) updateInfo.get("downLoadUrl");
		String updateMsg = (String) updateInfo.get("updateMsg");
		String updateVerson = (String) updateInfo.get("updateVerson");

		CustomUpdateDialog hinkDialog = new CustomUpdateDialog(context,
				getUpdateMsg(updateMsg), updateVerson);
		hinkDialog.setUpdate(new CustomUpdateDialog.Update() {

			@Override
			public void update(boolean flag) {
				// 处理下载更新和不更新事件
				if (flag) {
					// 需要更新
					if (updateType == 1) {
						// 强制更新
						handler.sendEmptyMessage(111);
					} else {
						// 更新
						handler.sendEmptyMessage(112);
					}
					// On accept, handler code 111 marks a forced update and 112 an optional one.
					// In both cases, DownLoadService is started with the APK URL in the "apkUrl"
					// extra.
					context.startService(new Intent().setClass(context,
							DownLoadService.class).putExtra("apkUrl",
							downLoadUrl));
				} else {
					// 不需要更新
					if (updateType == 1) {
						// 强制更新
						TalriLioApp.exit();
					} else {
						// Declining an optional update sends 113 so the caller can carry on;
						// declining a forced update exits the app instead.
						handler.sendEmptyMessage(113);
					}
				}

			}
		});

	}

	/**
	 * Turns the semicolon-separated notes into lines, each followed by a newline. For example,
	 * "a;b" becomes "a\nb\n", and a null or empty input gives "".
	 */
	private String getUpdateMsg(String updateMsg) {
		StringBuffer sb = new StringBuffer();
		if (updateMsg != null && updateMsg.length() > 0) {
			String msgs[] = updateMsg.split(";");
			for (int i = 0; i < msgs.length; i++) {
				sb.append(msgs[i] + "\n");
			}
		}
		return sb.toString();
	}

	// 发送消息
	public void sendMsg(final Handler handler, final Context context,
			final ChatMessage chatMessage, final int type) {
		// Sends the chat text to the other user, with type in "is". The reply decides the send
		// state stored on the message.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", getAuth(context));
		map.put("toid", chatMessage.getOtherID());
		map.put("msg", chatMessage.getChatContent());
		map.put("is", type);
		String url = Configuration.SendMessageUrl;
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				// sendState 0 means sent and 1 means failed; it starts as failed, so any path that
				// does not reach code 1 leaves it failed.
				int sendState = 1;
				int isFriend = 0;
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("c");
						if (code == 1) {
							sendState = 0;
						} else if (code == -14) {
							sendState = 1;
							isFriend = 1;
							String msg = json.getString("r");
							Message mg = handler.obtainMessage(-14, msg);
							handler.sendMessage(mg);
						}else if (code == -16){
							sendState = 1;
							isFriend = 1;
							handler.sendEmptyMessage(-16);
						}
					} else {
						sendState = 1;
						//发送失败
					}
				} catch (Exception e) {
					sendState = 1;
					e.printStackTrace();
				} finally {
					// The finally block runs on every outcome, so the message always gets a state
					// and both the UI and the local database are updated. For example, code -14
					// produces message -14 and then message 115 with arg1 1.
					chatMessage.setSendState(sendState);
					modifyMsgState(context, handler, chatMessage, isFriend);
				}

			}
		});
	}

	protected void modifyMsgState(Context context, final Handler handler,
			final ChatMessage chatMessage, int isFriend) {
		// Posts 115 with the message as obj and isFriend in arg1. It then writes the same send
		// state to the local message table, keyed by the message's sendID.
		Message mg = handler.obtainMessage(115, chatMessage);
		mg.arg1 = isFriend;
		handler.sendMessage(mg);
		// 修改本地聊天信息数据库
		DbSqlMessage msg = DbSqlMessage.getDbMessageSql(context);
		msg.updateMessage(chatMessage.getSendState(), chatMessage.getSendID());
	}

	// 发送退出通知
	public void sendExitRequest(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", getAuth(context));
		// Notifies the server of logout; the reply is ignored.
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j47");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
			}
		});
	}

	// 获取所有技能
	public void getAllSkill(final Handler handler, final Context context) {
		// This local map shadows the static params field within this method.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("auth", getAuth(context));
		HttpPostCallBack.call(Configuration.url("http://203.0.113.10:8080/nunu2/im?j09"), params, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							JSONArray jsarray = jsobject.getJSONArray("r");
							// Each successful reply replaces the categories field with a new
							// synchronized list, so earlier callers of getCategories keep the old
							// list.
							categories = Collections
									.synchronizedList(new ArrayList<Category>());
							for (int i = 0; i < jsarray.length(); i++) {
								JSONObject bean = jsarray.getJSONObject(i);
								Category category = new Category();
								category.setId(bean.getString("sId"));
								category.setName(bean.getString("sName"));
								category.setParentId(bean.getString("sPid"));
								category.setTime(bean.optString("sTime"));
								categories.add(category);
							}
							// The handler may be null here; in that case the list is only stored.
							// Only JSONException is caught.
							if (handler != null)
								Method.sendHandler(categories, handler);
							// Pinyin fields are filled on a background thread started after the
							// list is handed to the handler, so a receiver that reads them at once
							// may find them unset.
							HanziToPyThread thread = new HanziToPyThread(
									categories);
							thread.start();
						} else {
							if (handler != null)
								handler.sendEmptyMessage(102);
						}
					} else {
						if (handler != null)
							handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					if (handler != null)
						handler.sendEmptyMessage(102);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends a praise for the given id; result 1 sends 0, while a failure or a JSON error sends 1.
	 */
	public void setPraise(int id, final Handler handler, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("auth", params.getAuth(context));
		HttpPostCallBack.call(Configuration.url("http://203.0.113.10:8080/nunu2/im?j55"), map, new IWSCallBackJson() {

			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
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
	 * Fills first-letter and full pinyin for each category name, changing the list's Category
	 * objects in place.
	 */
	class HanziToPyThread extends Thread {
		private List<Category> cList;

		public HanziToPyThread(List<Category> categories) {
			cList = categories;
		}

		@Override
		public void run() {
			// Null or empty lists are skipped, and null entries or names are left untouched.
			if (cList != null && cList.size() > 0) {
				for (int i = 0; i < cList.size(); i++) {
					Category category = cList.get(i);
					if (category != null && category.getName() != null) {
						String firstPinYin = "" + HanziToPingyin.getFirstPinYin(
								category.getName());
						String pinYin = "" + HanziToPingyin.getPinYin(category
								.getName());
						category.setFristPinYin(firstPinYin);
						category.setPinYin(pinYin);
					}
				}
			}
		}
	}

	/**
	 * Does the same pinyin fill as HanziToPyThread, but for Label objects, using their label text.
	 */
	class HanziToPyThread1 extends Thread {
		private List<Label> cList;

		public HanziToPyThread1(List<Label> categories) {
			cList = categories;
		}

		@Override
		public void run() {
			if (cList != null && cList.size() > 0) {
				for (int i = 0; i < cList.size(); i++) {
					Label label = cList.get(i);
					if (label != null && label.getLabelContext() != null) {
						String firstPinYin = "" + HanziToPingyin.getFirstPinYin(
								label.getLabelContext());
						String pinYin = "" + HanziToPingyin.getPinYin(
								label.getLabelContext());
						label.setFristPinYin(firstPinYin);
						label.setPinYin(pinYin);
					}
				}
			}
		}
	}

	/**
	 * Multipart upload of dynamic photos. Result 1 sends 7 with a null obj, -14 forwards the
	 * server text in "r", -15 sends -15, and anything else sends 8.
	 */
	public void uploadDynamicPhoto(Map<String, Object> params,
			final Handler handler) {
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j54");
		UploadDynamicPhoto.call(params, url, new UploadDynamicPhoto.FileCallback() {
			@Override
			public void sendResult(String data) {
				try {
					if (data != null) {
						JSONObject j = new JSONObject(data);
						int code = j.getInt("result");
						if (code == 1) {
							Message message = handler.obtainMessage();
							message.what = 7;
							message.obj = null;
							handler.sendMessage(message);
						} else if (code == -14) {
							String msg = j.getString("r");
							Message mg = handler.obtainMessage(-14, msg);
							handler.sendMessage(mg);
						} else if (code == -15) {
							handler.sendEmptyMessage(-15);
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

	public void uploadPersonPhoto(Map<String, Object> params,
			final Handler handler) {
		// The auth token is appended to the URL query inside single quotes and also stays in the
		// map passed to the upload.
		String url = Configuration.UploadUserPhotoUrl + "?auth='"
				+ params.get("auth") + "'";
		UploadPersonPhoto.call(params, url, new UploadPersonPhoto.PhotoCallback() {
			@Override
			public void sendResult(String data) {

				try {
					System.out.println(data);
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("c");
						// Any positive "c" counts as success (7); zero or negative values and
						// exceptions send 8.
						if (code >= 1) {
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

	public void uploadPersonPhoto2(Map<String, Object> params,
			final Handler handler) {
		// Differs from uploadPersonPhoto by endpoint, by not adding auth to the URL, and by
		// accepting only "c" equal to 1 as success.
		UploadPersonPhoto.call(params, Configuration.url("http://203.0.113.10:8080/nunu2/im?j05"), new UploadPersonPhoto.PhotoCallback() {
			@Override
			public void sendResult(String data) {
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("c");
						if (code == 1) {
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

	public void sendDynamicComment(Map<String, Object> map,
			final Handler handler) {
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j56");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("result");
						// Result 1 sends 120, -14 forwards the server text in "r" as message -14,
						// and other values or a JSON error send 121.
						if (code == 1) {
							handler.sendEmptyMessage(120);
						} else if (code == -14) {
							String msg = json.getString("r");
							Message mg = handler.obtainMessage(-14, msg);
							handler.sendMessage(mg);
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

	public void deleteDynamic(final Map<String, Object> map, final Handler handler) {
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j52");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("result");
						if (code == 1) {
							// The deleted item's id is taken from the caller's map and returned in
							// obj, so the receiver knows which entry went.
							Message mg = handler
									.obtainMessage(122, map.get("id"));
							handler.sendMessage(mg);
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

	public void deleteComment(final Map<String, Object> map, final Handler handler) {
		String url = Configuration.url("http://203.0.113.10:8080/nunu2/im?j60");
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("result");
						if (code == 1) {
							// As in deleteDynamic, the comment id from the request map comes back
							// with success code 128; failures send 129.
							Message mg = handler
									.obtainMessage(128, map.get("id"));
							handler.sendMessage(mg);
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

	// 获取位置
	public void getLocation(Map<String, Object> map, final Handler mHandler) {
		// Only success is reported, as message 22 with a list of Category objects holding just the
		// names from "lName". Failures, empty replies and exceptions send nothing.
		HttpPostCallBack.call(Configuration.url("http://203.0.113.10:8080/nunu2/im?j10"), map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
							List<Category> list = new ArrayList<Category>();
							JSONArray jsarray = jsobject.getJSONArray("r");
							for (int i = 0; i < jsarray.length(); i++) {
								JSONObject child = jsarray.getJSONObject(i);
								Category bean = new Category();
								bean.setName(child.getString("lName"));
								list.add(bean);
							}
							Message message = mHandler
									.obtainMessage(22, list);
							mHandler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * The caller picks the collect endpoint; result 1 sends 124, while other results and JSON
	 * errors send 125.
	 */
	public void collectDynamic(String url, Map<String, Object> map,
			final Handler handler) {
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						int code = json.getInt("result");
						if (code == 1) {
							handler.sendEmptyMessage(124);
						} else {
							handler.sendEmptyMessage(125);
						}
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(125);
					e.printStackTrace();
				}
			}
		});
	}

	public void getPhoto(String id, Context context, final Handler handler) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("auth", getAuth(context));
		String url = Configuration.ViewUserPhotoUrl;
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("c");
						if (result == 1) {
							// The "r" field holds the photo array as a JSON string, so it is read
							// as text and parsed a second time.
							String json = jsobject.getString("r");
							JSONArray jsarray = new JSONArray(json);
							List<Media> medias = new ArrayList<Media>();
							for (int i = 0; i < jsarray.length(); i++) {
								JSONObject child = jsarray.getJSONObject(i);
								Media m = new Media();
								m.setId(child.getLong("id"));
								// The "files" value fills both url and fileUrl, and "ico" becomes
								// the thumbnail; success sends 0 with the list.
								m.setUrl(child.getString("files"));
								m.setFileUrl(child.getString("files"));
								m.setThumbnailUrl(child.getString("ico"));

								medias.add(m);
							}
							Message mg = handler.obtainMessage(0, medias);
							handler.sendMessage(mg);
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
	 * The caller picks the endpoint; result 1 sends 0, while other results and JSON errors send 1.
	 */
	public void setShield(String id, String url, Context context,
			final Handler handler) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("auth", getAuth(context));
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsobject = new JSONObject(data);
						int result = jsobject.getInt("result");
						if (result == 1) {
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

	public void isCareLabel(Map<String, Object> map, Context context,
			final Handler handler) {
		// Adds the user's id and auth into the caller's map, so the passed map is modified.
		map.put("id", getID(context));
		map.put("auth", getAuth(context));
		HttpPostCallBack.call(Configuration.url("http://203.0.113.10:8080/nunu2/im?j63"), map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsonObject = new JSONObject(data);
						int result = jsonObject.getInt("result");
						if (result == 1) {
							handler.sendEmptyMessage(130);// 成功
						} else if (result == -18) {
							handler.sendEmptyMessage(132);// 达到上限
						} else {
							handler.sendEmptyMessage(131);// 关注失败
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

	public void getCareLabel(Context context, final Handler handler) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", getID(context));
		map.put("auth", getAuth(context));
		HttpPostCallBack.call(Configuration.url("http://203.0.113.10:8080/nunu2/im?j65"), map, new IWSCallBackJson() {
			@Override
			public void callback(String data) {
				try {
					if (data != null) {
						JSONObject jsonObject = new JSONObject(data);
						int result = jsonObject.getInt("c");
						if (result == 1) {
							JSONArray jsr = jsonObject.getJSONArray("r");

							// The same careLabels list is cleared and refilled on each success
							// rather than replaced, so any holder of it sees the new contents.
							if (careLabels == null) {
								careLabels = new ArrayList<String>();
							} else {
								careLabels.clear();
							}

							for (int i = 0; i < jsr.length(); i++) {
								JSONObject item = jsr.getJSONObject(i);
								String s = item.getString("label");
								careLabels.add(s);
							}
							// The handler gets the shared field itself, not a copy, as obj of
							// message 0.
							Message message = handler.obtainMessage(0,
									careLabels);
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(1);// 获取关注标签失败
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
	 * Both getWidth and getHeight fill dm from the default display on first use; later calls
	 * return the cached pixel size.
	 */
	public int getWidth(Context mActivity) {
		if (dm == null) {
			dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) mActivity
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
		}
		return dm.widthPixels;
	}

	public int getHeight(Context mActivity) {
		if (dm == null) {
			dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) mActivity
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
		}
		return dm.heightPixels;
	}

	// 垃圾回收
	public void SystemClear() {
		// Only requests a garbage collection; the VM may ignore it.
		System.gc();
	}

	public int getTeachSkillNum() {
		return teachSkillNum;
	}

	public void setTeachSkillNum(int teachSkillNum) {
		this.teachSkillNum = teachSkillNum;
	}

	public int getLearnSkillNum() {
		return learnSkillNum;
	}

	public void setLearnSkillNum(int learnSkillNum) {
		this.learnSkillNum = learnSkillNum;
	}

	public boolean isCompulsoryExit() {
		return isCompulsoryExit;
	}

	public void setCompulsoryExit(boolean isCompulsoryExit) {
		this.isCompulsoryExit = isCompulsoryExit;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public boolean isDownLoad() {
		return isDownLoad;
	}

	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	/**
	 * Returns the live map, so callers that modify it change the shared state.
	 */
	public Map<Integer, PhotoItem> getChoosePhotoMap() {
		return choosePhotoMap;
	}

	public void setChoosePhotoMap(Map<Integer, PhotoItem> choosePhotoMap) {
		this.choosePhotoMap = choosePhotoMap;
	}

	public int getAlreadyChooseNum() {
		return alreadyChooseNum;
	}

	public void setAlreadyChooseNum(int alreadyChooseNum) {
		this.alreadyChooseNum = alreadyChooseNum;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}

	public List<String> getCareLabels() {
		return careLabels;
	}

	public void setCareLabels(List<String> careLabels) {
		this.careLabels = careLabels;
	}

	/**
	 * Appends the current auth token to the URL as a quoted query value; for example, url "u"
	 * gives u?auth='token'. Relies on getParams having already created params.
	 */
	public static String getAlreadyAddAuthCurrentUrl(String url, Context context) {
		return url + "?auth='"
				+ params.getAuth(context) + "'";
	}
}
