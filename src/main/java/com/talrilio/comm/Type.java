/*
 * Holds the integer and string codes shared across the app for sound and vibration settings, login
 * and binding kinds, file and download results, picture request codes, booking states, message and
 * packet kinds, and socket state. Values repeat across groups; for example, OFFLINE_MSG and
 * REQUEST_PACKET are both 1. A code therefore has meaning only within its own group.
 */
package com.talrilio.comm;

public class Type {
    /**
     * 声音与震动开关
     */
    public static final int SOUND_OPEN=1;
    public static final int SOUND_CLOSE=2;
    public static final int VIBRATION_OPEN=1;
    public static final int VIBRATION_CLOSE=2;

    public static final int LEVEL_TWO=10000;
    public static final int READ_TIME=12000;

    /**
     * 登陆的方式
     */
    public static final int QQ_LOGIN=1;
    public static final int WX_LOGIN=3;
    public static final int XL_LOGIN=2;
    public static final int COMMON_LOGIN=0;
    public static final int SOCKET_TIME = 3000;
    /**
     * 绑定的方式
     */
    public static final int BINDING_QQ=1;
    public static final int BINDING_BLOG=2;
    public static final int BINDING_WX=3;
    public static final int BINDING_PHONE=4;
    public static final int BINDING_EMAIL=5;
    public static final int AREA = 3;

    /**
     * 文档的状态标识符
     */
    public static final String NOT_FIND_FILE="0";// 文件不存在

    public static final String FILE_UPLOAD_FAIL="1"; // 上传文件失败

    public static final String FILE_UPLOAD_SUCCESS="2"; // 上传文件成功

    public static final String FILE_SHIELD="3"; // 文件被屏蔽
    /**
     * 选择码
     */
    public static final int TAKE_PICTURE = 1;// 选择相机

    public static final int CHOOSE_PICTURE = 2;// 选择相册照片

    public static final int CROP_PICTURE = 3;// 是否裁切图片

    public static final int SEND_PICTURE = 4; // 发送图片

    public static final int PAINT_RESULT = 5; // 生成图片
    /**
     * 图片显示时间
     */
    public static final int PHOTO_TIME=2000;
    /**
     * 录音最大时间
     */
    public static final int SOUND_RECORDING_TIME=59;
    /**
     * SD卡与下载状态
     */
    public static final String NOT_SDCARD="0";

    public static final String DOWNLOAD_FAIL="1";

    public static final String DOWNLOAD_SUCCESS="2";
    /**
     * 标签类型
     */
    public static final int CATEGORY = 1;
    public static final int TEACHING = 2;

    /**
     * 订单的状态
     */
    public static final int BOOK_ACT_REQUEST=0;
    public static final int BOOK_ACT_SUCCESS=100;
    public static final int BOOK_ACT_REFUSE=101;
    public static final int BOOK_ACT_STOP=102;
    public static final int BOOK_ACT_EXPIRE=103;
    public static final int BOOK_ACT_REVOKE=104;
    /**
     * 消息与数据包类型
     */
    public static final int ONLINE_MSG=0;
    public static final int OFFLINE_MSG=1;
    public static final int OFFLINE_MSG_END=2;
    public static final int REQUEST_PACKET=1;
    public static final int MESSAGE_PACKET=2;
    /**
     * 网络状态
     */
    public static final int SOCKET_CONNECT=1;
    public static final int SOCKET_BREAK=2;
}
