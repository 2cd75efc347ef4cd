/*
 * Holds the addresses the client calls on its own server, plus a few third-party endpoints. Every
 * server URL except PUSH_URL and UPDATE_QUAROLOR_URL joins the same host literal, NUNU_HTTP and
 * "im?" with a short code, so these endpoints differ only in their query string. All the pieces
 * are constants, so each URL is a compile-time constant that Java inlines into calling classes.
 * Editing a value here takes effect only after those callers are recompiled too.
 */
package com.talrilio.comm;

public class HttpLink {

    /**
     * Port and context path shared by most server URLs. Changing it moves all of them except
     * PUSH_URL, which spells the same port and path out itself, and UPDATE_QUAROLOR_URL, which
     * uses neither.
     */
    public static final String NUNU_HTTP = ":8080/nunu2/";

    /**
     * The code after "im?" is the only part that differs between these endpoints, so two constants
     * with the same code would hit the same address; keep codes unique when adding one.
     */
    public static final String UPLOAD_FILE_URL = "http://203.0.113.9"+NUNU_HTTP+"im?j05";// 上传文件

    public static final String LOGIN_URL = "http://203.0.113.9"+NUNU_HTTP+"im?j06";// 登录链接

    public static final String CHECK_REGISTER = "http://203.0.113.9"+NUNU_HTTP+"im?j07";// 注册校验

    public static final String UPDATE_USER_URL = "http://203.0.113.9"+NUNU_HTTP+"im?j08";// 更新用户信息

    public static final String ALL_SKILL_URL = "http://203.0.113.9"+NUNU_HTTP+"im?j09";// 获取所有技能

    public static final String SEARCH_LOCATION_URL="http://203.0.113.9"+NUNU_HTTP+"im?j10";// 搜索附近发布的位置

    public static final String SEARCH_NEARLY_URL="http://203.0.113.9"+NUNU_HTTP+"im?j11";// 搜索附近的人

    public static final String SEND_BOOK_URL="http://203.0.113.9"+NUNU_HTTP+"im?j12";// 向所选人请求

    public static final String GET_BOOK_URL = "http://203.0.113.9"+NUNU_HTTP+"im?j13";// 获取约信息

    public static final String CURRENT_ACTIVITY_URL="http://203.0.113.9"+NUNU_HTTP+"im?j14";// 当前的活动信息

    public static final String HISTORY_ACTIVITY_URL="http://203.0.113.9"+NUNU_HTTP+"im?j15";// 历史活动

    public static final String DEL_HISTORY_ACTIVITYS="http://203.0.113.9"+NUNU_HTTP+"im?j16";// 删除历史活动

    public static final String SEARCH_BOOL_ORACTIVITY_URL="http://203.0.113.9"+NUNU_HTTP+"im?j17";// 搜索附近发布的活动

    public static final String GET_CODE_URL = "http://203.0.113.9"+NUNU_HTTP+"im?j20";// 获取验证码

    public static final String GET_USER_PHOTO_URL="http://203.0.113.9"+NUNU_HTTP+"im?j21";// 获取用户照片墙

    public static final String GET_USER_INFO_URL = "http://203.0.113.9"+NUNU_HTTP+"im?j22";// 获取用户信息

    public static final String BINDING_URL="http://203.0.113.9"+NUNU_HTTP+"im?j23";// 绑定(QQ、空间)

    public static final String REGISTER_URL="http://203.0.113.9"+NUNU_HTTP+"im?j24";// 注册

    public static final String FIND_PWD_URL="http://203.0.113.9"+NUNU_HTTP+"im?j25";// 重置密码

    public static final String ADD_SKILL_URL="http://203.0.113.9"+NUNU_HTTP+"im?j26";// 添加技能

    public static final String DEL_SKILL_URL="http://203.0.113.9"+NUNU_HTTP+"im?j27";// 删除技能


    public static final String EDIT_SKILL_URL="http://203.0.113.9"+NUNU_HTTP+"im?j28";// 编辑技能

    public static final String GET_USER_SKILL_INFO_URL="http://203.0.113.9"+NUNU_HTTP+"im?j29";//获取用户的所有技能

    public static final String FOLLOW_USER_URL="http://203.0.113.9"+NUNU_HTTP+"im?j30";//关注

    public static final String UNFOLLOW_USER_URL="http://203.0.113.9"+NUNU_HTTP+"im?j31";//取消关注

    public static final String GET_OTHER_USER_INFO_URL="http://203.0.113.9"+NUNU_HTTP+"im?j32";//获取他人信息

    public static final String BOOK_SKILL_URL="http://203.0.113.9"+NUNU_HTTP+"im?j33";//学徒约技能

    public static final String FANS_FRIEND_NUM_URL="http://203.0.113.9"+NUNU_HTTP+"im?j34";//获取粉丝数和朋友数

    public static final String REPORT_USER_URL="http://203.0.113.9"+NUNU_HTTP+"im?j35";//举报用户

    public static final String CANCEL_BOOK="http://203.0.113.9"+NUNU_HTTP+"im?j36";//取消订单

    public static final String REQUEST_BOOK="http://203.0.113.9"+NUNU_HTTP+"im?j37";//请求订单详情

    public static final String ACCEPT_BOOK="http://203.0.113.9"+NUNU_HTTP+"im?j38";//接受订单

    public static final String STOP_HISTORY_ACTIVITYS="http://203.0.113.9"+NUNU_HTTP+"im?j39";//终止订单

    public static final String CHECK_FAILE_MD5="http://203.0.113.9"+NUNU_HTTP+"im?j40";//检测文件md5是否相同

    public static final String UPLOAD_HEAD_IMG_URL="http://203.0.113.9"+NUNU_HTTP+"im?j41";//上传头像

    public static final String UPLOAD_PHOTO_IMG_URL="http://203.0.113.9"+NUNU_HTTP+"im?j42";//上传照片墙图片

    public static final String DELETE_PHOTO_IMG_URL="http://203.0.113.9"+NUNU_HTTP+"im?j43";//删除照片墙

    public static final String UPLOAD_SKILL_IMG_URL="http://203.0.113.9"+NUNU_HTTP+"im?j44";//上传技能图片

    public static final String DELETE_SKILL_IMG_URL="http://203.0.113.9"+NUNU_HTTP+"im?j45";//删除技能图片

    public static final String SEND_MSG_URL="http://203.0.113.9"+NUNU_HTTP+"im?j46";//发送消息记录

    public static final String EXIT_REQUEST_URL="http://203.0.113.9"+NUNU_HTTP+"im?j47";//退出登陆

    public static final String CANCEL_COLLECT_DYNAMIC_URL="http://203.0.113.9"+NUNU_HTTP+"im?j48";//取消收藏的内容

    public static final String COLLECT_DYNAMIC_URL="http://203.0.113.9"+NUNU_HTTP+"im?j49";//收藏动态

    public static final String GET_ONE_DYNAMIC_URL="http://203.0.113.9"+NUNU_HTTP+"im?j51";//获取单个信息

    public static final String DELETE_DYNAMIC_URL="http://203.0.113.9"+NUNU_HTTP+"im?j52";//删除id

    public static final String GET_DYNAMIC_URL="http://203.0.113.9"+NUNU_HTTP+"im?j53";//获取最新信息

    public static final String PUBLISH_DYNAMIC_URL="http://203.0.113.9"+NUNU_HTTP+"im?j54";//发布Blog

    public static final String SET_PRAISE_URL="http://203.0.113.9"+NUNU_HTTP+"im?j55";//设置点赞数

    public static final String SEND_DYNAMIC_COMMENT_URL="http://203.0.113.9"+NUNU_HTTP+"im?j56";//发布评论

    public static final String SHOW_DYNAMIC_COMMENT_URL="http://203.0.113.9"+NUNU_HTTP+"im?j57";//显示最新信息

    public static final String GET_LABEL="http://203.0.113.9"+NUNU_HTTP+"im?j58";//标签

    public static final String GET_CHOOSE_LABEL="http://203.0.113.9"+NUNU_HTTP+"im?j59";//选择标签

    public static final String DELETE_COMMENT_URL="http://203.0.113.9"+NUNU_HTTP+"im?j60";//删除评论

    public static final String SHIELD_THIS_PERSON="http://203.0.113.9"+NUNU_HTTP+"im?j61";//屏蔽

    public static final String REMOVE_SHIELD="http://203.0.113.9"+NUNU_HTTP+"im?j62";//取消屏蔽

    public static final String CARE_LABEL="http://203.0.113.9"+NUNU_HTTP+"im?j63";//关心的标签

    public static final String GET_CARE_LABEL="http://203.0.113.9"+NUNU_HTTP+"im?j65";//获取标签

    /**
     * Unlike the other constants this one is not final, so any code can reassign it at runtime and
     * callers read its current value instead of an inlined copy. Its query has the shape of an
     * OAuth 2 authorization-code exchange, with appid, secret and code parameters and grant_type
     * set to authorization_code.
     */
    public static String GET_WX_TOKENID="https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type" +
            "=authorization_code";//获取账号

    /**
     * Uses the push path instead of "im" plus a code, so it does not follow the query-string
     * pattern of the other server URLs.
     */
    public static final String PUSH_URL = "http://203.0.113.9:8080/nunu2/push";//推送

    /**
     * Weibo open API endpoints for creating a friendship and posting a status update, reached over
     * HTTPS, unlike the app's own server URLs.
     */
    public static final String FOLLOW_XL_BLOG = "https://api.weibo.com/2/friendships/create.json";//微博关注

    public static final String SEND_XL_BLOG = "https://api.weibo.com/2/statuses/update.json";//微博分享

    /**
     * Has no port, so plain HTTP falls back to its default port 80 here rather than the 8080 in
     * NUNU_HTTP, and the path is android instead of the nunu2 context.
     */
    public static final String UPDATE_QUAROLOR_URL = "http://203.0.113.9/android";//升级
}
