package cn.com.prinofen.openapi.appcenter;

import android.content.Context;

import cn.com.prinofen.openapi.appcenter.impl.PrinofenApiImpl;
import cn.com.prinofen.openapi.appcenter.util.LogF;

/**
 *  IPrinofenApi工厂类
 *
 */
public class PrinofenApiFactory {
	
	private static final String TAG = "PrinofenApiFactory";
	//IPrinofenApi对象实例
	private static IPrinofenApi sIPrinofenApi = null;
	
	/**
	 * 获取IPrinofenApi对象实例
	 * @param context 调用方法所在的界面
	 * @param appId    应用的Id
	 * @param appKey   应用的Key
	 * @return sIPrinofenApi 类型IPrinofenApi
	 */
	public static IPrinofenApi createPrinofenApi(Context context, String appId, String appKey){
		if(sIPrinofenApi == null){
			LogF.d(TAG, "appId:"+appId);
			sIPrinofenApi = new PrinofenApiImpl(context,appId, appKey);
		}
		return sIPrinofenApi;
	}
}
