/*
 * Sends user account requests to Configuration URLs as asynchronous xUtils POSTs: register, login,
 * profile update, profile fetch, care or cancel-care, shield and signed. Requests draw the stored
 * user detail, auth token and location from the SystemParams singleton; successful login and
 * registration write the returned user and token back into it. Each reply is parsed as JSON, with
 * "c" as the status and "r" as the payload. Results go back through an interfaceCallBack code of 0
 * or -1, a Handler message, or a newly started activity, and rejected statuses become toasts whose
 * text comes from ErroDescription.
 */
package com.talrilio.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrilio.activity.OrganizationRegisteActivity;
import com.talrilio.activity.PersonRegisteSecondActivity;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.util.ErroDescription;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.quarolor.talrilio.TalriLioApp;
import com.quarolor.talrilio.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonOperator {
	/**
	 * These match the literal 0 and -1 that login and updateUserInfo pass to
	 * interfaceCallBack.callback.
	 */
	public static final int RESULT_SUCC = 0;
	public static final int RESULT_FAIL = -1;

	// 提交注册信息
	public static void commitRegister(final View v,final boolean isInstitue) {
		// Timeout of 60000 ms, the same as login and updateUserInfo. The Handler-based methods
		// below use the HttpUtils default instead.
		HttpUtils util = new HttpUtils(60000);
		UserDetail user=SystemParams.getParams().getUserDetail(v.getContext());
		
		// The body starts from the stored user's fields, and the "user" key carries the cell
		// number.
		RequestParams parmas = user.user2RequestParams();
		parmas.addBodyParameter("user", user.getCell());
		addPosition(parmas);
		System.out.println(parmas.toString());

		final CustomLoadDialog loadDialog=new CustomLoadDialog((Activity) v.getContext(), "正在进行中...");
		util.send(HttpRequest.HttpMethod.POST, Configuration.RegisterUrl,
				parmas, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The dialog is stopped first in both callbacks, so it never outlives the
						// request.
						loadDialog.stopProgressDialog();
						Method.showToast("注册失败",v.getContext());
						v.setEnabled(true); 
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadDialog.stopProgressDialog(); 
						System.out.println(arg0.result);
						try {
							JSONObject parseResult=new JSONObject(arg0.result);
							// Only a "c" of exactly 1 counts as success. Any other code is shown
							// through ErroDescription, and the screen stays put.
							if (parseResult.getInt("c") == 1) {
								Gson gson=new Gson();
								UserDetail u=gson.fromJson(parseResult.getString("r"),UserDetail.class);
								// User detail, auth token and the app-wide user id are stored
								// before the next activity starts.
								SystemParams.getParams().saveUserDetail(u, v.getContext());
								SystemParams.getParams().saveAuth(v.getContext(), u.getAuth());
								TalriLioApp.setUser_id(u.getId()); 
								// isInstitue picks the next screen: false opens
								// PersonRegisteSecondActivity, true opens
								// OrganizationRegisteActivity. Either way the current Activity
								// finishes, so back does not return to registration.
								if(!isInstitue)
								{
									
									Intent in=new Intent();
									in.setClass(v.getContext(), PersonRegisteSecondActivity.class);
									v.getContext().startActivity(in);
									((Activity) v.getContext()).finish();
								}else
								{
									Intent in=new Intent();
									in.setClass(v.getContext(), OrganizationRegisteActivity.class);
									v.getContext().startActivity(in);
									((Activity) v.getContext()).finish();
								}
							} else {
								Method.showToast(ErroDescription
										.getInstance().getErrorMessage(
												parseResult.getInt("c")),v.getContext());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the JSON handling even when parsing threw, since the
						// exception is caught above.
						v.setEnabled(true); 
					}
				});
	}

	// 请求需要填上的位置参数
	public static void addPosition(RequestParams parmas) {
		SystemParams sparam = SystemParams.getParams();
		if (!TextUtils.isEmpty(sparam
				.getDistrict(TalriLioApp.getAppContext())))
			parmas.addBodyParameter(
					"district",
					sparam.getDistrict(TalriLioApp.getAppContext()));
		if (!TextUtils.isEmpty(sparam.getCity(TalriLioApp
				.getAppContext())))
			parmas.addBodyParameter(
					"city",
					sparam.getCity(TalriLioApp.getAppContext()));
		if (!TextUtils.isEmpty(sparam.getProvince(TalriLioApp
				.getAppContext())))
			parmas.addBodyParameter(
					"province",
					sparam.getProvince(TalriLioApp.getAppContext()));
		if (!TextUtils.isEmpty(sparam.getAddress(TalriLioApp
				.getAppContext())))
			parmas.addBodyParameter(
					"addr",
					sparam.getAddress(TalriLioApp.getAppContext()));
		if (!TextUtils.isEmpty(sparam.getLatitude(TalriLioApp
				.getAppContext())))
			parmas.addBodyParameter(
					"lat",
					sparam.getLatitude(TalriLioApp.getAppContext()));
		if (!TextUtils.isEmpty(sparam.getLongitude(TalriLioApp
				.getAppContext())))
			parmas.addBodyParameter(
					"lon",
					sparam.getLongitude(TalriLioApp.getAppContext()));
	}

	/**
	 * In this class, callback receives 0 on success and -1 on failure.
	 */
	public interface interfaceCallBack {
		public void callback(int result);
	}
 
	
	
	
	// 登录的时候发送的登录数据
	public static void login(final interfaceCallBack callback) {
		HttpUtils util = new HttpUtils(60000);
		UserDetail user= SystemParams.getParams().getUserDetail(TalriLioApp.getContext());
		RequestParams parmas = user.user2RequestParams();
		parmas.addBodyParameter("user", user.getCell());
		addPosition(parmas);
		
		util.send(HttpRequest.HttpMethod.POST, Configuration.LoginUrl, parmas,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println(arg1);
						Toast.makeText(TalriLioApp.getContext(), "登录失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						// An empty body, or one without the text "c":, skips parsing and reports
						// -1 at once. A reply such as {"c":1,...} passes this check and is then
						// parsed.
						if (!TextUtils.isEmpty(responseInfo.result)
								&& responseInfo.result.contains("\"c\":")) {
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								int status = object.getInt("c");
								if (status == 1) {
									Gson gson = new Gson();
									UserDetail u =gson.fromJson(object.getString("r"), UserDetail.class);
									//存储个人资料
									SystemParams
											.getParams()
											.saveUserDetail(u, TalriLioApp.getContext());
									//存储授权码
									SystemParams
											.getParams()
											.saveAuth(
													TalriLioApp
															.getContext(),
													u.getAuth());
									//存储手机号码
									SystemParams.getParams().setPhoneNum(
											TalriLioApp.getContext(),
											u.getCell()); 

									// 记录是机构还是个人
									if (!TextUtils.isEmpty(u.getSex())
											&& (u.getSex().equals("3") || u
													.getSex().equals("4"))) {
										// Reached only when sex is exactly "3" or "4". An empty or
										// any other value takes the else branch and stores false.
										SystemParams.getParams().setIsCommpany(
												TalriLioApp.getAppContext(),
												true);
									} else {
										SystemParams.getParams().setIsCommpany(
												TalriLioApp.getAppContext(),
												false);
									}
									// 判断用户是否有昵称，没有需要让用户补充资料
									if (!TextUtils.isEmpty(u.getNamed())) {
										// A non-empty nickname gives the caller 0.
										callback.callback(0);
									} else {
										// With no nickname the caller gets -1, but the user, token
										// and phone are already saved and the login flag is still
										// set below. The profile completion screen opens after the
										// callback returns.
										callback.callback(-1);
										Intent in = new Intent();
										// Required because the activity is started from an
										// application context rather than an Activity.
										in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										in.setClass(
												TalriLioApp.getContext(),
												PersonRegisteSecondActivity.class);
										TalriLioApp.getContext()
												.startActivity(in);
									}
									// Both nickname branches reach this, so the login flag and the
									// message service reinit happen on every status-1 reply.
									TalriLioApp.setLogin(true);
									Method.reinitMessageSerivce();
								} else {
									String errmessag = ErroDescription
											.getInstance().getErrorMessage(
													status);
									// Fallback text when ErroDescription returns nothing for this
									// status.
									if (TextUtils.isEmpty(errmessag))
										errmessag = "未知的错误";
									Method.showToast(
											errmessag,
											TalriLioApp.getContext());
									callback.callback(-1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							callback.callback(-1);
						}
					}
				});
	}
	/**
	 * Unlike addPosition, all six location fields are added unconditionally, so empty values are
	 * sent too. This overload adds no auth parameter, and toasts use v's context.
	 */
	public static void updateUserInfo(final View v,RequestParams params,final interfaceCallBack callback) {
		HttpUtils util = new HttpUtils(60000);
		SystemParams sparam=SystemParams.getParams();
		params.addBodyParameter("district",
				sparam.getDistrict(TalriLioApp.getAppContext()));
		params.addBodyParameter("city",
				sparam.getCity(TalriLioApp.getAppContext()));
		params.addBodyParameter("province",
				sparam.getProvince(TalriLioApp.getAppContext()));
		params.addBodyParameter("addr",
				sparam.getAddress(TalriLioApp.getAppContext()));
		params.addBodyParameter("lat",
				sparam.getLatitude(TalriLioApp.getAppContext()));
		params.addBodyParameter("lon",
				sparam.getLongitude(TalriLioApp.getAppContext()));
		util.send(HttpRequest.HttpMethod.POST, Configuration.UpdatePerInfoUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println(arg1);
						Toast.makeText(v.getContext(), "登录失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						if (!TextUtils.isEmpty(responseInfo.result)
								&& responseInfo.result.contains("\"c\":")) {
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								int status = object.getInt("c");
								
								// Status 1 gives 0. Any other status shows its ErroDescription
								// text and gives -1.
								if (status == 1) { 
									callback.callback(0); 								
								} else { 
									Method.showToast(
											ErroDescription
													.getInstance()
													.getErrorMessage(
															status),
											v.getContext());
									callback.callback(-1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else
						{
							// An empty body or one without a "c" field gets a generic toast and
							// -1.
							Method.showToast( "失败",v.getContext());
							callback.callback(-1);
						}
					}
				});
	}
	/**
	 * Same flow as the View overload but without location fields. Auth goes on the query string,
	 * toasts use the application context, and onFailure only prints the message.
	 */
	public static void updateUserInfo(RequestParams params,
			final interfaceCallBack callback) {
		HttpUtils util = new HttpUtils(60000);
		params.addQueryStringParameter("auth",SystemParams.getParams().getAuth(TalriLioApp.getAppContext()));
		util.send(HttpRequest.HttpMethod.POST, Configuration.UpdatePerInfoUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println(arg1);
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						if (!TextUtils.isEmpty(responseInfo.result)
								&& responseInfo.result.contains("\"c\":")) {
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								int status = object.getInt("c");
								
								if (status == 1) { 
									callback.callback(0); 								
								} else { 
									Method.showToast(ErroDescription
															.getInstance()
															.getErrorMessage(
																	status),
											TalriLioApp.getAppContext());
									callback.callback(-1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else
						{
							Method.showToast( "失败",TalriLioApp.getAppContext());
							callback.callback(-1);
						}
					}
				});
	}
	
	//获取用户信息
	public static void getInfo(final Context context,String id,final Handler hander) {
		// Auth is on the query string and id in the body; an empty or null id is left out of the
		// request entirely.
		HttpUtils httputil = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("auth",SystemParams.getParams().getAuth(context));
		if (!TextUtils.isEmpty(id)){
			params.addBodyParameter("id", id);
		}
		httputil.send(HttpRequest.HttpMethod.POST, Configuration.ViewMeInfoUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {  
						Method.showToast( "获取失败了",context);   
					} 

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {  
						System.out.println(arg0.result);
						try {
							JSONObject jb = new JSONObject(arg0.result);
							int status = jb.getInt("c");
							if (status == 1) { 
								// obtainMessage() leaves what at 0, the same value getInfoOther
								// sends. obj holds the raw "r" string, so the handler must parse
								// it itself.
								Message message=hander.obtainMessage();
								message.obj=jb.getString("r");
								hander.sendMessage(message); 
								
							} else { 
								// A non-1 status only toasts, and the handler receives nothing.
								Method.showToast(ErroDescription.getInstance().getErrorMessage(status),TalriLioApp.getAppContext());     
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
 
				});
	} 
	/**
	 * Mirrors getInfo against ViewOtherInfoUrl. The differences: it logs through LogUtils, and
	 * onFailure does nothing, so a network error sends the handler no message and shows no toast.
	 */
	public static void getInfoOther(final Context context,String id,final Handler hander) {
		HttpUtils httputil = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("auth",SystemParams.getParams().getAuth(context));
		if (!TextUtils.isEmpty(id)){
			params.addBodyParameter("id", id);
		}
		httputil.send(HttpRequest.HttpMethod.POST, Configuration.ViewOtherInfoUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {  
						 
					} 

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {  
						LogUtils.d(getClass().getName()+",get info:"+arg0.result);
						try {
							JSONObject jb = new JSONObject(arg0.result);
							int status = jb.getInt("c");
							if (status == 1) { 
								Message message=hander.obtainMessage(0);
								message.obj=jb.getString("r");
								hander.sendMessage(message); 
								
							} else { 
								Method.showToast(ErroDescription.getInstance().getErrorMessage(status),TalriLioApp.getAppContext()); 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
 
				});
	}
	/**
	 * care chooses CareUserUrl when true and CancelCareUserUrl when false. The request body is
	 * built the same way in both cases.
	 */
	public static void CareUser(final Context context,String id,boolean care,final Handler hander) {
		HttpUtils httputil = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("auth",SystemParams.getParams().getAuth(context));
		if (!TextUtils.isEmpty(id)){
			params.addBodyParameter("id", id);
		}
		String url;
		if(care){
			url=Configuration.CareUserUrl;
		}else{
			url=Configuration.CancelCareUserUrl;
		}
	httputil.send(HttpRequest.HttpMethod.POST,url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {  
						Method.showToast( "获取失败了",context);   
					} 

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {  
						try {
							JSONObject jb = new JSONObject(arg0.result);
							int status = jb.getInt("c");
							// Success here is any status >= 0, not the == 1 used above, so a "c"
							// of 0 also signals the handler with what 1.
							if (status >= 0) {  
								hander.sendEmptyMessage(1);     
							} else { 
								Method.showToast(ErroDescription.getInstance().getErrorMessage(status), TalriLioApp.getAppContext()); 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
 
				});
	}

	/**
	 * Same flow as CareUser against UserShieldUrl, signalling the handler with what 2 on any
	 * status >= 0.
	 */
	public static void ShieldUser(final Context context,String id,final Handler hander) {
		HttpUtils httputil = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("auth",SystemParams.getParams().getAuth(context));
		if (!TextUtils.isEmpty(id)){
			params.addBodyParameter("id", id);
		}
		String url=Configuration.UserShieldUrl; 
	httputil.send(HttpRequest.HttpMethod.POST,url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {  
						Method.showToast( "获取失败了",context);   
					} 

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {  
						try {
							JSONObject jb = new JSONObject(arg0.result);
							int status = jb.getInt("c");
							if (status >= 0) {  
								// what 2 is also the value userSigned sends.
								hander.sendEmptyMessage(2);     
							} else { 
								Method.showToast(ErroDescription.getInstance().getErrorMessage(status), TalriLioApp.getAppContext()); 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
 
				});
	}
	/**
	 * The caller builds params; auth is added to that same object's query string before sending.
	 */
	public static void userSigned(final Context context, RequestParams params,final Handler hander) {
		HttpUtils httputil = new HttpUtils();
		params.addQueryStringParameter("auth",SystemParams.getParams().getAuth(context)); 
		httputil.send(HttpRequest.HttpMethod.POST, Configuration.UserArriveSighnedUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {  
						Method.showToast( "获取失败了",context);   
					} 

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {  
						try {
							JSONObject jb = new JSONObject(arg0.result);
							int status = jb.getInt("c");
							// Any non-negative status sends what 2 to the handler.
							if (status >= 0) {   
								hander.sendEmptyMessage(2);    
							} else { 
							     // Every negative status gets this fixed toast instead of an
							     // ErroDescription lookup, whatever the code.
							     Method.showToast("重复操作了",context);  
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
 
				});
	}
	
}
