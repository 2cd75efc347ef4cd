/*
 * Base for activities with a top title bar. onCreate caches the support fragment manager, runs
 * xUtils view injection, keeps the application object, and then looks up the title fragment by its
 * layout id.
 */
package com.quarolor.talrilio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.talrilio.fragment.TopTitleFragment;
import com.raltetra.cc.R;
import com.lidroid.xutils.ViewUtils;

public abstract class AbsTitleBaseActivity extends AbsBaseActivity{


	   
	protected FragmentManager mFragmentManager = null;
	protected TopTitleFragment mTopFragment;
	protected  TalriLioApp ChChApp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		mFragmentManager = getSupportFragmentManager();
        ViewUtils.inject(this);
        ChChApp =  (TalriLioApp)getApplication();

        // This is null unless a fragment with this id is already attached, so the layout that
        // holds it must be in place by this point.
        mTopFragment = (TopTitleFragment) mFragmentManager.findFragmentById(R.id.toptitle);

    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
}
