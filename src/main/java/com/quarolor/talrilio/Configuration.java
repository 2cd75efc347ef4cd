/*
 * Builds most backend endpoints from one root address and can append the auth token to a request
 * URL. The root and bindUserUrl pass through url(), so a system property can redirect their host.
 * Static initializers run in textual order, so ADDRESSROOT is set before the endpoint fields
 * concatenate it.
 */
package com.quarolor.talrilio;

import com.talrilio.comm.HttpLink;
import com.talrilio.comm.SystemParams;

public class Configuration {

	 /**
	  * Ends with a slash, so each path code appends directly: "n07" gives the root followed by
	  * n07.
	  */
	 public static final String ADDRESSROOT =
	 url("http://203.0.113.9:5818/cc/v1/");

	
	/**
	 * Neither this nor messageUrl goes through url(), so cc.host does not redirect the update
	 * check or the push socket.
	 */
	public static final String UpdateCheckUrl = "http://203.0.113.9/json/cc_android.json"; 
	public static final String messageUrl = "ws://203.0.113.9:5818/cc/push";
	public static final int HttpTimeOut   = 60000;
	
	/**
	 * These fields are not final, so they can be reassigned at runtime after class initialization.
	 */
	public  static String RegisterUrl =ADDRESSROOT+"n07";
	public  static String GetAddressUrl =ADDRESSROOT+"n06";
	public  static String GetVakudateCode =ADDRESSROOT+"n05";
	public  static String LoginUrl =ADDRESSROOT+"n08";
	
	public  static String FindPwdUrl =ADDRESSROOT+"n09";
	public  static String UpdatePerInfoUrl =ADDRESSROOT+"j10";
	public  static String ViewMeInfoUrl =ADDRESSROOT+"j11";
	public  static String ViewOtherInfoUrl =ADDRESSROOT+"j09";
	
	
	public  static String ViewUserPhotoUrl =ADDRESSROOT+"j22";
	public  static String ViewNearInfoUrl =ADDRESSROOT+"j20";
	public  static String UploadUserPhotoUrl =ADDRESSROOT+"j21";
	public  static String DeleteUserDataUrl =ADDRESSROOT+"j16";
	public  static String CareUserUrl =ADDRESSROOT+"j26";
	public  static String CancelCareUserUrl =ADDRESSROOT+"j27";
	public  static String ViewJoinUserUrl =ADDRESSROOT+"j28";
	public  static String SendMessageUrl =ADDRESSROOT+"j07";
	public  static String UserArriveSighnedUrl =ADDRESSROOT+"j29";
	public  static String UserShieldUrl =ADDRESSROOT+"j30";
	public  static String bindUserUrl =url(HttpLink.CHECK_REGISTER);


	/** The address setting: the system property "cc.host" points every backend address (203.0.113.9 and
	 *  203.0.113.10) at another machine; without it the addresses stay as the code gives them. */
	public static String url(String address) {
		String host = System.getProperty("cc.host");
		// This is plain text replacement on the host part. The port and path are kept, and an
		// address containing neither host text comes back unchanged.
		return host == null ? address : address.replace("203.0.113.9", host).replace("203.0.113.10", host);
	}

	/** Appends the current auth token as a quoted "auth" query parameter. */
	public static String getConvertUrl(String beforeUrl) {
		// String.valueOf turns a null beforeUrl into the text "null" rather than throwing.
		StringBuilder builder = new StringBuilder(String.valueOf(beforeUrl));
		// The token is read afresh on each call using the current context and is not URL-encoded.
		// The leading '?' assumes beforeUrl has no query string yet.
		return builder.append("?auth='"+SystemParams.getParams().getAuth(TalriLioApp.getContext())+"'").toString();
	}
	

}
