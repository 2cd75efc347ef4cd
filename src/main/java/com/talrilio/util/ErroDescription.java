/*
 * Maps numeric status codes returned by the server to Chinese user-facing messages, with 1 for
 * success and negative codes for errors. Each instance fills its own map once, in the constructor.
 */
package com.talrilio.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErroDescription {
	private static final int server_busing = -1;
	private static final int parames_not_null = -2;
	private static final int string_is_error = -3;
	private static final int success = 1;
	private static final int number_not_exist = -13;//号码未注册
	private static final int number_isused = -14;//号码已经注册
	private static final int valide_code_not_right = -11;//验证码错误
	private static final int passwd_error = -12;//密码错误
	
	private static ErroDescription instance = null;
	
	private Map<Integer, String> ERRORMAP = new HashMap<Integer, String>();

	public ErroDescription() {
		initMap();
	}
	
	/**
	 * A code absent from the map, such as 5, gives null from the lookup, so the generic
	 * unknown-error text is returned instead.
	 */
	public String getErrorMessage(int status) {
		String temp = ERRORMAP.get(status);
		if (TextUtils.isEmpty(temp)) {
			temp = "未知的错误";
		}
		return temp;
	}
	
	/**
	 * Creates one shared instance lazily. The public constructor still allows separate instances,
	 * each with its own map.
	 */
	public static ErroDescription getInstance() {
		if (instance == null) {
			instance = new ErroDescription();
		}
		
		return instance;
	}
	
	private void initMap() {
		ERRORMAP.put(server_busing, "服务器出异常了");
		ERRORMAP.put(parames_not_null, "必须参数不能为空");
		ERRORMAP.put(string_is_error, "认证字符串为空或无效");
		ERRORMAP.put(valide_code_not_right, "验证码无效");
		ERRORMAP.put(passwd_error, "帐号密码错误");
		ERRORMAP.put(number_not_exist, "号码未注册");
		ERRORMAP.put(number_isused, "号码已被注册");
		
		ERRORMAP.put(number_isused, "号码已被注册");
		
		
		ERRORMAP.put(success, "成功");
		
		
		
	}
}
