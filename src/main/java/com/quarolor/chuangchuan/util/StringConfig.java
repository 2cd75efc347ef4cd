package com.quarolor.chuangchuan.util;

/**
 * 描述的是数字代表的含义
 *
 */
public class StringConfig {
	/**
	 * These codes are plain ints, and several share a value: 1, and 110 to 114. Two codes with the
	 * same value cannot both be case labels in one switch, and a receiver cannot tell them apart
	 * by value alone. For example, WHAT_DID_LOAD_DATA equals UPDATE_QUAROLOR_FAIL at 110.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILD = 1;
	/**
	 * Same value as FAILD.
	 */
	public static final int DELETE_HISTORY_BOOK_FAIL = 1;
	public static final int GET_USER_SUCCESS = 2;
	public static final int GET_USER_FAILD = 3;
	public static final int SET_FOLLOW_SUCCESS = 4;
	public static final int GET_FOLLOW_FAILD = 5;
	public static final int GET_FOLLOW_SUCCESS = 6;
	public static final int UPPHOTO_SUCCESS = 7;//上传图片成功
	public static final int UPPHOTO_FAILD = 8;
	public static final int BOOK_REQUEST_SUCCESS = 13;//预约订单
	public static final int BOOK_REQUEST_FAILD = 14;
	public static final int GET_BOOK_REQUEST_SUCCESS = 15;
	public static final int SET_BOOK_REQUEST_SUCCESS = 16;
	public static final int HISTORY_BOOK_REQUEST_SUCCESS= 17;//查询历史订单
	public static final int CURRENT_BOOK_REQUEST_SUCCESS= 18;//查询当前订单
	public static final int DELETE_HISTORY_BOOK_SUCCESS= 19;//删除历史订单
	public static final int GET_ZONE_SUCCESS= 22;//获取板块
	public static final int GET_ZONE_FAILD= 23;
	public static final int SET_USER_FAILD= 24;//设置用户信息
	public static final int SET_USER_SUCCESS= 25;
	public static final int ADD_SERVICE_SUCCESS= 26;
	public static final int ADD_OR_EDIT_SERVICE_FAILD= 27;
	public static final int DEL_SERVICE_SUCCESS= 28;
	public static final int DEL_SERVICE_FAILD= 29;
	public static final int DEL_PHOTO_SUCCESS= 30;//删除相册
	public static final int DEL_PHOTO_FAILD= 31;
	public static final int BOOK_R_SUCCESS= 32;//预约操作成功
	public static final int BOOK_R_FAILD= 33;
	public static final int REPORT_SUCCESS= 34;//举报成功
	public static final int REPORT_FAILD= 35;
	/**
	 * EDIT_SERVICE_SUCCESS is the negative of ADD_SERVICE_SUCCESS. The other negative codes, -12
	 * to -16, stand apart from the paired success and failure numbering.
	 */
	public static final int EDIT_SERVICE_SUCCESS= -26;
	public static final int GET_SERVICE_SUCCESS= 11;
	public static final int GET_SERVICE_FAILD= 12;
	public static final int SHIELD = -16;
	/**
	 * 重复预约
	 */
	public static final int REPEAT = -15;
	public static final int GAG = -14;
	
	public static final int BOOK_REQUEST_NULL= -13;//不存在
	public static final int NOT_EXIST= -12;//无此用户
	

	/**
	 * Follow action codes. They reuse 1 and 2, which are also used by the message codes above.
	 */
	public static final int FOLLOW_SET = 1;
	public static final int FOLLOW_CANCEL = 2;

	public static final String FOLLOW_ALL = "";
	/**
	 * Follow list filters are passed as strings, not ints.
	 */
	public static final String FOLLOW_FRIEND = "1";
	public static final String FOLLOW_FANS = "2";
	public static final String FOLLOW_CARE = "3";
	public static final String FOLLOW_TEACH= "4";
	public static final String FOLLOW_LEARN= "5";
	public static final String FOLLOW_RECOMMEND= "6";
	public static final String FOLLOW_SHIELD= "7";

	public static final int USER_FLAG_MUTAL= 1;//好友
	public static final int USER_FLAG_FOLOED= 2;//粉丝
	public static final int USER_FLAG_FOLOING= 3;//关注的人
	
	//网络异常
	public static final int NET_ERROR = 100;
	public static final int GET_SKILL_SUCCESS = 101;
	public static final int GET_SKILL_FAIL = 102;
	public static final int GET_USER_SKILL_SUCCESS = 103;
	public static final int GET_USER_SKILL_FAIL = 104;
	//更新用户状态
	public static final int UPDATE_USER = 105;
	//登录成功
	public static final int LOGIN_SUCCESS = 106;
	//登录失败
	public static final int LOGIN_FAIL = 107;
	//登录返回错误
	public static final int LOGIN_ERROR = 108;
	//更新糯糯成功
	public static final int UPDATE_QUAROLOR_SUCCESS = 109;
	//更新糯糯失败
	public static final int UPDATE_QUAROLOR_FAIL = 110;
	//加载数据周期
	public static final int WHAT_DID_LOAD_DATA = 110;
	//下拉刷新周期
	public static final int WHAT_DID_REFRESH= 111;
	//下拉获取更多刷新周期
	public static final int WHAT_DID_MORE = 112;
	//查询是否有版本更新
	public static final int QUERY_UPDATE_QUAROLOR_P = 111;
	/**
	 * QUERY_UPDATE_QUAROLOR_P and this code equal WHAT_DID_REFRESH and WHAT_DID_MORE (111 and 112).
	 */
	public static final int QUERY_UPDATE_QUAROLOR_C = 112;
	//来自每次轮询获得的数据
	public static final int LOAD_DATA_FAIL = 113;
	//初始化进度条
	public static final int LOAD_INIT = 114;
	//发送消息状态
	public static final int SEND_MSG_STATE= 115;
	//取消更新
	public static final int CANCEL_UPDATE_QUAROLOR =113;

	/**
	 * Equals LOAD_INIT (114). Likewise, CANCEL_UPDATE_QUAROLOR equals LOAD_DATA_FAIL (113).
	 */
	public static final int CLOSE_DIALOG = 114;
	/**
	 * 获取动态 成功
	 */
	public static final int GET_DYNAMIC_SUCCESS = 116;
	/**
	 * 获取动态 失败
	 */
	public static final int GET_DYNAMIC_FAIL = 117;
	
	/**
	 * 获取动评论 成功
	 */
	public static final int GET_DYNAMIC_COMMENT_SUCCESS = 118;
	/**
	 * 获取动态评论 失败
	 */
	public static final int GET_DYNAMIC_COMMENT_FAIL = 119;
	/**
	 * 发表评论 成功
	 */
	public static final int SEND_DYNAMIC_COMMENT_SUCCESS = 120;
	/**
	 * 发表评论 失败
	 */
	public static final int SEND_DYNAMIC_COMMENT_FAIL = 121;
	
	/**
	 * 删除动态 成功
	 */
	public static final int DELETE_DYNAMIC_SUCCESS = 122;
	/**
	 * 删除动态 失败
	 */
	public static final int DELETE_DYNAMIC_FAIL = 123;
	
	
	/**
	 * 收藏动态 成功
	 */
	public static final int COLLECT_DYNAMIC_SUCCESS = 124;
	/**
	 * 收藏动态 失败
	 */
	public static final int COLLECT_DYNAMIC_FAIL = 125;
	
	/**
	 * 未知错误
	 */
	public static final int ERROR = 126;
	/**
	 *拷贝到剪切板 
	 */
	public static final int COPY = 127;
	
	/**
	 *删除评论 
	 */
	public static final int DELETE_COMMENT_SUCCESS = 128;
	/**
	 *删除评论 失败
	 */
	public static final int DELETE_COMMENT_FAIL = 129;
	
	/**
	 * 操作成功
	 */
	public static final int OPEARTE_SUCCESS = 130;
	/**
	 * 操作失败
	 */
	public static final int OPEARTE_FAIL = 131;
	/**
	 * 标签超限
	 */
	public static final int EXCEED_MAX_LABEL_NUM = 132;
	
	/**
	 * 绑定失败
	 */
	public static final int BINDING_FAIL = 133;
	/**
	 * 已经绑定
	 */
	public static final int ALREADY_BINDING = 134;
	/**
	 * 绑定成功
	 */
	public static final int BINDING_SUCCESS = 135;
	
	/**
	 * 热门技能
	 */
	public static final String HOT_SKILL_RING = "1";
	/**
	 * 最新技能
	 */
	public static final String NEW_SKILL_RING = "";
	/**
	 * 推荐技能
	 */
	public static final String RECOMMEND_SKILL_RING = "3";
	
	/**
	 * 我收藏的技能
	 */
	public static final String COLLECT_SKILL_RING = "2";
	
	/**
	 * 跳转到动态详情
	 */
	public static final int IMAGE = 1002;
	/**
	 * 更新用户头像
	 */
	public static final int HEAD_IMAGE = 1001;
}
