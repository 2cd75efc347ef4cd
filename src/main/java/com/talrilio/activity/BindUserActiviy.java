/*
 * Account-binding screen that only sets the title bar text, after the base activity's onCreate has
 * run.
 */
package com.talrilio.activity;

import android.os.Bundle;

import com.quarolor.talrilio.AbsTitleBaseActivity;

/**
 * 
 * 绑定用户账号
 *
 */
public class BindUserActiviy extends AbsTitleBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopFragment.setTitle("绑定帐号");
	}
}
