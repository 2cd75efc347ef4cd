/*
 * Supplies drawable and string resource ids for the share bar and for the extra-tools bar. Every
 * call builds a new array, so a caller may change its copy without affecting later callers.
 */
package com.talrilio.util;

import com.raltetra.cc.R;

public class ExpressUtil {

	/**
	 * 相应的分享底部图片的信息
	 * @return
	 */
	public static int[] shareImageId() {
		return new int[] {
				R.drawable.qq,
				R.drawable.qq,
				R.drawable.xl_login_bg,
				R.drawable.weibo,
				R.drawable.weixin };
	}
	/**
	 * 相应的分享底部文本信息
	 * @return
	 */
	public static int[] shareImageId_Text() {
		return new int[] {
				R.string.qq,
				R.string.qzone,
				R.string.tx_wb,
				R.string.xl_wb,
				R.string.wx_wb,
				R.string.fx
				} ;
	}
	
	/**
	 * 下部更多功能的按钮的图片
	 * @return
	 */
	public static int[] moreImageId() {
		return new int[] {
				R.drawable.chat_tool_camera_bg,
				R.drawable.chat_tool_photo_bg,
				};
	}
	/**
	 * 下部更多功能的按钮文本信息
	 * @return
	 */
	public static int[] moreText() {
		return new int[] {
				R.string.take_photo,
				R.string.photo,
				R.string.take_video,
				R.string.import_video
		};
	}
}
