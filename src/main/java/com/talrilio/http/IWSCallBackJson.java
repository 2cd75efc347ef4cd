/*
 * Callback that receives a request's response body, or null on failure.
 */
package com.talrilio.http;

/**
 * web service回掉接口
 * 
 */
public interface IWSCallBackJson {
	void callback(String jsonCallback);
}
