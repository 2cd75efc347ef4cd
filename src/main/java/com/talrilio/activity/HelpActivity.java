/*
 * Help screen. It sets the title bar text and makes the back action finish the activity. It then
 * builds a RegionImageView from the screen height, screen width, status bar height and the
 * "user_help.jpg" name, and adds it to the help_content layout filling both directions.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.widget.RegionImageView;
import com.talrilio.widget.TopTitleLineLay;
import com.raltetra.cc.R;

public class HelpActivity extends Activity{

	LinearLayout helpLay = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_lay);
		helpLay = (LinearLayout)findViewById(R.id.help_content);
		TopTitleLineLay top = (TopTitleLineLay)findViewById(R.id.title);
		top.setTitle(getString(R.string.user_help));
		top.setListener(new TopTitleLineLay.InterfaceNavBack() {
			@Override
			public void navBack() {
				finish();
			}
		});
		 // Screen height is passed before width in this call.
		 RegionImageView regionImage = new RegionImageView(this,SystemParams.getParams().getHeight(this),
				 SystemParams.getParams().getWidth(this),
				 Method.getStatusBarHeight(this),
				 "user_help.jpg");
     regionImage.setImageBitmap(null);
     LinearLayout.LayoutParams matpara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
     helpLay.addView(regionImage,matpara); 
	}
}
