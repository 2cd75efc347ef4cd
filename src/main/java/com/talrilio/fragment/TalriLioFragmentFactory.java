/*
 * Lazily created singleton whose getTypeFragment maps a FragmentType to an android.app Fragment;
 * every case, including the default, returns null.
 */
package com.talrilio.fragment;

import android.app.Fragment;

public class TalriLioFragmentFactory 
{
	private static TalriLioFragmentFactory instance = null;
	
	public static TalriLioFragmentFactory getInstance() 
	{
		if(instance == null)
		{
			instance = new TalriLioFragmentFactory();
		}
		return instance;
	}

	
	
	public Fragment getTypeFragment(FragmentType t)
	{
		Fragment f = null;
		switch(t)
		{
			case SETTING:
				break;
			case ABOUT:
				break;
			default:
				break;
		}
		return f;
	}
	
	
	enum FragmentType
	{
		SETTING,
		ABOUT
	}
	
}
