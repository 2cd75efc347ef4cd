package com.talrilio.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.talrilio.gui.bean.UserBean;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.Dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * Session, account, location and settings state of SystemParams, kept in SharedPreferences.
 * Prefs "talrilio" hold what is shared by the app (also written by comm.Method and
 * ModifyPwdActivity: "pwd", "img_name", "isLogin"); the per-account file of getAccountSp holds
 * the current user's settings, hobbies and drafts.
 */
public class CommonParams {
	protected static final String PREFS = "talrilio";

	private final Gson gson = new Gson();

	protected SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The current user's own preferences file (chat drafts, settings, publish drafts). */
	public SharedPreferences getAccountSp(Context context) {
		return context.getSharedPreferences(PREFS + "_" + getID(context), Context.MODE_PRIVATE);
	}

	private void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	private void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	// ---- session ----

	/** Storing a token marks the session as logged in (welcome.StartActivity reads "isLogin"). */
	public void saveAuth(Context context, String auth) {
		getSp(context).edit().putString("auth", auth)
				.putBoolean("isLogin", !TextUtils.isEmpty(auth)).commit();
	}

	public String getAuth(Context context) {
		return getSp(context).getString("auth", "");
	}

	/** Current user id ("" before the first login). */
	public String getID(Context context) {
		return getSp(context).getString("user_id", "");
	}

	/** Keeps the whole bean as JSON; a non-empty id also becomes the current user id. */
	public void saveUserDetail(UserDetail detail, Context context) {
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString("user_detail", detail == null ? "" : gson.toJson(detail));
		if (detail != null && !TextUtils.isEmpty(detail.getId())) {
			editor.putString("user_id", detail.getId());
		}
		editor.commit();
	}

	/** The stored account, or null when none was saved. */
	public UserDetail getUserDetail(Context context) {
		String json = getSp(context).getString("user_detail", "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, UserDetail.class);
	}

	public void saveUserInfo(UserBean user, Context context) {
		putString(context, "user_info", gson.toJson(user));
	}

	/** The stored UserBean, or an empty one. */
	public UserBean getUserInfo(Context context) {
		String json = getSp(context).getString("user_info", "");
		UserBean user = TextUtils.isEmpty(json) ? null : gson.fromJson(json, UserBean.class);
		return user == null ? new UserBean() : user;
	}

	public void saveUserName(Context context, String userName) {
		putString(context, "user_name", userName);
	}

	public String getUserName(Context context) {
		return getSp(context).getString("user_name", "");
	}

	/** The value is MD5andKL.KL(plain), under the same key ModifyPwdActivity writes. */
	public void savePassword(Context context, String password) {
		putString(context, "pwd", password);
	}

	public String getPassword(Context context) {
		return getSp(context).getString("pwd", "");
	}

	public void saveRememberPasswdState(Context context, boolean remember) {
		putBoolean(context, "remember_pwd", remember);
	}

	public boolean getRememberPasswdState(Context context) {
		return getSp(context).getBoolean("remember_pwd", false);
	}

	public void setPhoneNum(Context context, String phoneNum) {
		putString(context, "phone_num", phoneNum);
	}

	public String getPhoneNum(Context context) {
		return getSp(context).getString("phone_num", "");
	}

	public String getNickName(Context context) {
		UserDetail detail = getUserDetail(context);
		return detail == null || detail.getNamed() == null ? "" : detail.getNamed();
	}

	public String getHeadImgUrl(Context context) {
		UserDetail detail = getUserDetail(context);
		return detail == null || detail.getIco() == null ? "" : detail.getIco();
	}

	public void setIsCommpany(Context context, boolean isCompany) {
		putBoolean(context, "is_company", isCompany);
	}

	public boolean isCommpany(Context context) {
		return getSp(context).getBoolean("is_company", false);
	}

	/** Whether the phone number was registered as an institution on this device. */
	public void setIsInsituteUser(Context context, String cell, boolean isInstitute) {
		putBoolean(context, "institute_" + cell, isInstitute);
	}

	public boolean getInstitueUser(Context context, String cell) {
		return getSp(context).getBoolean("institute_" + cell, false);
	}

	/** Set when the server closed the session because the account logged in elsewhere. */
	public void setOtherLoginFlag(Context context, boolean otherLogin) {
		putBoolean(context, "other_login", otherLogin);
	}

	public boolean getIsOtherLogin(Context context) {
		return getSp(context).getBoolean("other_login", false);
	}

	public void saveIsUpatePersonInfo(Context context, boolean update) {
		putBoolean(context, "update_person_info", update);
	}

	public boolean getUpdatePersonInf(Context context) {
		return getSp(context).getBoolean("update_person_info", false);
	}

	public void saveHobbyListData(Context context, List<String> hobbies) {
		getAccountSp(context).edit().putString("hobby_list", gson.toJson(hobbies)).commit();
	}

	/** The current user's hobbies; a new modifiable list, empty when none were saved. */
	public List<String> getHobbyListData(Context context) {
		String json = getAccountSp(context).getString("hobby_list", "");
		List<String> hobbies = null;
		if (!TextUtils.isEmpty(json)) {
			hobbies = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
			}.getType());
		}
		return hobbies == null ? new ArrayList<String>() : hobbies;
	}

	// ---- Sina Weibo token ----

	/** expiresTime is the expiry as epoch milliseconds (Oauth2AccessToken.getExpiresTime()). */
	public void setXlToken(Context context, String token, String uid, long expiresTime) {
		getSp(context).edit().putString("xl_token", token).putString("xl_uid", uid)
				.putLong("xl_expires", expiresTime).commit();
	}

	/** The saved token, or null when none is saved. */
	public Oauth2AccessToken getXlToken(Context context) {
		SharedPreferences sp = getSp(context);
		String token = sp.getString("xl_token", "");
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setToken(token);
		accessToken.setUid(sp.getString("xl_uid", ""));
		accessToken.setExpiresTime(sp.getLong("xl_expires", 0));
		return accessToken;
	}

	public void delXlToken(Context context) {
		getSp(context).edit().remove("xl_token").remove("xl_uid").remove("xl_expires").commit();
	}

	// ---- location (last fix) ----

	public void savePosition(Context context, double lat, double lon, String city,
			String district, String province, String address) {
		getSp(context).edit().putString("lat", String.valueOf(lat))
				.putString("lon", String.valueOf(lon)).putString("city", city)
				.putString("district", district).putString("province", province)
				.putString("address", address).commit();
	}

	public String getLatitude(Context context) {
		return getSp(context).getString("lat", "");
	}

	public String getLongitude(Context context) {
		return getSp(context).getString("lon", "");
	}

	public String getCity(Context context) {
		return getSp(context).getString("city", "");
	}

	public String getDistrict(Context context) {
		return getSp(context).getString("district", "");
	}

	public String getProvince(Context context) {
		return getSp(context).getString("province", "");
	}

	public String getAddress(Context context) {
		return getSp(context).getString("address", "");
	}

	// ---- misc ----

	/** Name of the last camera file, as recorded by comm.Method.getSaveImgFile. */
	public String getImgName(Context context) {
		return getSp(context).getString("img_name", "");
	}

	public void saveImgType(Context context, int imgType) {
		getSp(context).edit().putInt("img_type", imgType).commit();
	}

	public void saveViewPageNum(Context context, int num) {
		getSp(context).edit().putInt("view_page_num", num).commit();
	}

	public int getViewPageNum(Context context) {
		return getSp(context).getInt("view_page_num", 0);
	}

	// ---- message alerts, per user (on unless the user turned them off) ----

	public boolean getSound(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences(PREFS + "_" + userId, Context.MODE_PRIVATE);
		return !sp.getBoolean("sound_modified", false) || sp.getBoolean("sound", true);
	}

	public boolean getVibration(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences(PREFS + "_" + userId, Context.MODE_PRIVATE);
		return !sp.getBoolean("vibration_modified", false) || sp.getBoolean("vibration", true);
	}

	/** Marks the sound setting as chosen by the user (until then it is on). */
	public void modifySound(Context context, boolean modified) {
		getAccountSp(context).edit().putBoolean("sound_modified", modified).commit();
	}

	public void setSound(Context context, boolean on) {
		getAccountSp(context).edit().putBoolean("sound", on).commit();
	}

	public void modifyVibration(Context context, boolean modified) {
		getAccountSp(context).edit().putBoolean("vibration_modified", modified).commit();
	}

	public void setVibration(Context context, boolean on) {
		getAccountSp(context).edit().putBoolean("vibration", on).commit();
	}

	// ---- publish drafts, per user ----

	private void saveDraft(Context context, String key, Object draft) {
		getAccountSp(context).edit().putString(key, gson.toJson(draft)).commit();
	}

	private <T> T getDraft(Context context, String key, Class<T> type) {
		String json = getAccountSp(context).getString(key, "");
		return TextUtils.isEmpty(json) ? null : gson.fromJson(json, type);
	}

	private void delDraft(Context context, String key) {
		getAccountSp(context).edit().remove(key).commit();
	}

	public void saveActBean(Context context, ActBean actBean) {
		saveDraft(context, "draft_act", actBean);
	}

	/** The saved activity draft, or null. */
	public ActBean getActBean(Context context) {
		return getDraft(context, "draft_act", ActBean.class);
	}

	public void delActBean(Context context) {
		delDraft(context, "draft_act");
	}

	public void saveChannel(Context context, Channel channel) {
		saveDraft(context, "draft_channel", channel);
	}

	/** The saved channel draft, or null. */
	public Channel getChannel(Context context) {
		return getDraft(context, "draft_channel", Channel.class);
	}

	public void delChannel(Context context) {
		delDraft(context, "draft_channel");
	}

	public void saveDyanmic(Context context, Dynamic dynamic) {
		saveDraft(context, "draft_dynamic", dynamic);
	}

	/** The saved post draft, or null. */
	public Dynamic getDynamic(Context context) {
		return getDraft(context, "draft_dynamic", Dynamic.class);
	}

	public void delDynamic(Context context) {
		delDraft(context, "draft_dynamic");
	}
}
