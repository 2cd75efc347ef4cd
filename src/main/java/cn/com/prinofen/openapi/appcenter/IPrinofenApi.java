package cn.com.prinofen.openapi.appcenter;

import android.content.Context;

import cn.com.prinofen.openapi.appcenter.interfaces.OnLoginListener;
import cn.com.prinofen.openapi.appcenter.interfaces.OnShareAppToBesideListener;
import cn.com.prinofen.openapi.appcenter.interfaces.onUploadInterfaceLogListener;

/**
 * 飞信API接口方法类
 * 
 */
public interface IPrinofenApi {

	/**
	 * SDK授权登录功能
	 * @param context  调用方法所在的界面
	 * @param appId    调用这个方法的app的Id
	 * @param listener  执行回调函数
	 */
	public void loginSDK(final Context context, String appId, final OnLoginListener listener);
	
	/**
	 * 获取登录Token
	 * @return 具备登录权限的token令牌
	 */
	public String getLocalToken();
	
	/**
	 * 跳转至乐游市场的接口
	 * @param context  调用方法所在的界面
	 */
	public void getPrinofenBesides(final Context context);
	
	/**
	 * 飞信互动功能之应用分享
	 * @param activity  调用方法所在的界面
	 * @param title     分享消息标题
	 * @param desc      分享消息描述
	 * @param thumb     分享图片的url地址或文件绝对路径
	 * @param url       分享链接的url地址
	 * @param appName   应用名字
	 * @param appIconUrl 应用Icon url地址
	 * @param channel   乐游社区频道（如：游戏--GAME; 休闲--TASTE; 体育--SPORT; 影视娱乐--ENTERTAINMENT; 人文--HUMANITIES）
	 * @param extra     透传信息（在乐游市场打开应用时使用）（比如：用其区分邀请好友和玩家）
	 * @param iconName  分享者用户登录名（如果appIconUrl为空）
	 * @param listener  执行回调函数
	 */
	void shareAppToBeside(final Context activity, final String title, final String desc, final String thumb, 
			final String url, final String appName, final String appIconUrl, final String channel, final String extra,
			final String iconName, final OnShareAppToBesideListener listener);
	
	/**
	 * 飞信互动功能之图文分享给手机通讯录中所有好友
	 * @param context   调用方法所在的界面
	 * @param imgurl    用来当图片的url
	 * @param desc      显示在图片下分享者所写的图片描述
	 * @param title     显示在图片上的图片标题
	 * @param url       分享链接的url地址
	 * @param appic     显示app来源的图标
	 * @param appname   显示app来源的app名字
	 * @param showaddapp 显示添加社区游戏按钮
	 * @return return(true or false) 
	 * 			if true请把params传给本来成功后刷新的接口完成分享
	 * 			if false不做操作
	 */
	boolean shareApptoFriends(Context context, String imgurl, String desc, String title, String url, 
								String appic, String appname, boolean showaddapp);

	/**
	 * 飞信互动功能之单图分享（将图片分享给飞信好友或群）;
	 * @param context     调用方法所在的界面
	 * @param imgurl      图片的http的url地址（要带http://）
	 * @param imgdes      分享的图片的描述语，如“想去这么干”
	 * @param url         分享链接的url地址
	 * @param appname     该Activity所在app的名称
	 * @param appic       该Activity所在app的icon的url地址
	 * @param showaddapp  显示添加社区游戏按钮
	 * @return return(true or false) 
	 * 			if true请把params传给本来成功后刷新的接口完成分享
	 * 			if false不做操作
	 */
	public boolean shareSingleImgToFriends(Context context, String imgurl, String imgdes, String url,
									String appname, String appic, boolean showaddapp);
	
	/**
	 * 上传页面启动时间
	 * @param context   调用方法所在的界面
	 * @param userid    乐游用户id
	 * @param page      页面的标示
	 * @param interfaceid_to   当前页面id
	 * @param ct        时间
	 * @param interfaceid_from   上一个页面id
	 * @param listener  执行回调函数
	 */
	public void uploadInterfaceLog(final Context context, final String userid, final String page,
			final String interfaceid_to, final String ct, final String interfaceid_from, final onUploadInterfaceLogListener listener);
	
	/**
	 * 飞信是否支持当前的OpenApi
	 * @param context 调用方法所在的界面
	 * @return ret 状态码：
	 * 			true - 支持
	 * 			false - 不支持
	 */
	public boolean isPrinofenAppSupportCurrentApi(final Context context);
}
