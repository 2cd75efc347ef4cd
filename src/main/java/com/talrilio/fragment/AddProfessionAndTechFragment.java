/*
 * Inflates the profession layout without attaching it to the container, and keeps a static map of
 * three initially empty string lists keyed by name, shared by every instance of the class.
 */
package com.talrilio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddProfessionAndTechFragment extends Fragment {

	/**
	 * Filled once when the class loads, so every fragment instance reads and writes the same three
	 * lists.
	 */
	static HashMap<String, List<String>> mData = new HashMap<String, List<String>>();
	static {
		
		mData.put("alreaySelected", new ArrayList<String>());
		mData.put("language", new ArrayList<String>());
		mData.put("culture", new ArrayList<String>());
	}
	
	private List<String> mAlreadySelectedTag = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			
		// Passing false leaves attaching the view to the container to the fragment manager.
		return inflater.inflate(R.layout.activity_profession, container, false);
	}
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		this.getArguments();
	}


	

}
