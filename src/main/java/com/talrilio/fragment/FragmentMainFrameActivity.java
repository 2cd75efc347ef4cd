/*
 * Hosts one fragment in the mainframe container, chosen by the frameType extra of the launching
 * intent: 0, also used when the extra is absent, shows FragmentCommnication, and 1 shows
 * MeMainFragment.
 */
package com.talrilio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.raltetra.cc.R;

public class FragmentMainFrameActivity extends FragmentActivity 
{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_frame_main);
		Intent in = this.getIntent();
		if(in != null)
		{
			int type = in.getIntExtra("frameType", 0);
			
			FragmentManager manager = this.getSupportFragmentManager();
			Fragment f = null;
			
			switch(type)
			{
				case 0:
					 f = new FragmentCommnication();
					break;
				case 1:
					 f = new MeMainFragment();
					break;
				case 2:
					
					break;
			}
			
			// Type 2 and unknown values leave f null, so no transaction runs and the container
			// stays empty.
			if(f != null)
			manager.beginTransaction().replace(R.id.mainframe, f).commit();
		}
	}
}
