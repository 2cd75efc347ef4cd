/*
 * Shares a Dynamic as text: it builds the dynamic's web link from a format string and its id,
 * shortens the content, and hands an image URL, the text and the link to SettingActivity.shareText
 * via Share.
 */
package com.talrilio.ty.event;

import android.app.Activity;
import android.view.View;

import com.talrilio.activity.SettingActivity;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.Share;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

/**
 * 分享动态
 *
 */
public class ShareDynamicOnclick implements View.OnClickListener {

	private Dynamic dynamic;
	private Activity context;
	
	
	public ShareDynamicOnclick(Activity context ,Dynamic dynamic) {
		super();
		this.context=context;
		this.dynamic = dynamic;
	}

	@Override
	public void onClick(View v) {
		if (dynamic!=null) {
			String httpAddrs=String.format(context.getString(R.string.share_dynamic_http), dynamic.getId());
			// Content over 50 characters keeps its first 50 plus "...", e.g. 80 characters become
			// 53; the link is then appended on a new line.
			String content=dynamic.getContent().length()>50?dynamic.getContent().substring(0, 50)+"...":dynamic.getContent();
			content+="\n"+httpAddrs;
			if (Method.checkStr(dynamic.getImg())) {
				//分享图片
				share(dynamic.getImg(),content,httpAddrs);
			}else {
				//分享头像
				share(dynamic.getHeadImgUrl(),content,httpAddrs);
			}
		}
	}
	
	private void share(String imgUrl,String title,String http){
		SettingActivity.shareText(context, context.getString(R.string.fx), new Share(imgUrl,title,http).getsText());
	}

	
}
