/*
 * Title bar fragment that inflates top_title_view, keeps its title text, completed button and back
 * button, and finishes the host activity when back is pressed. The show and hide methods
 * dereference these views, so they work only after onCreateView. setTitle checks for null and does
 * nothing before then.
 */
package com.talrilio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltetra.cc.R;

public class TopTitleFragment extends Fragment {

	
	private TextView mTitleView=null;
	private Button mBtnCompleted=null;
	private ImageButton mBackBtn=null;
	
	/**
	 * Valid only after onCreateView has assigned mBtnCompleted.
	 */
	public void showCompletedBtn()
    {
    	this.mBtnCompleted.setVisibility(View.VISIBLE);
    }
    
    public void hideCompletedBtn()
    {
    	this.mBtnCompleted.setVisibility(View.GONE);
    }

    public void hideBackBtn()
    {
    	mBackBtn.setVisibility(View.GONE);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		
		View v=inflater.inflate(R.layout.top_title_view, container, false);
		
		//findViewById
		mBtnCompleted = (Button)v.findViewById(R.id.buttonCompleted);
		
		mTitleView= (TextView)v.findViewById(R.id.titile);
		
		mBackBtn=(ImageButton)v.findViewById(R.id.nav_back);
		
		//setOnClick
		v.findViewById(R.id.nav_back).setOnClickListener(mListener);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	public void setTitle(String message){
		
		if(mTitleView!=null){
			
			mTitleView.setText(message);
		}
	}
	
	
	 private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Switching on the view id lets one listener serve several views; only nav_back acts.
			switch(v.getId()){
			case R.id.nav_back:
				getActivity().finish();
				break;
			default:
				break;	
			}
		}
	};

}
