/*
 * Click listener that adds or removes one photo in the shared selection map held by
 * CCSystemParams, refusing additions past a per-type limit; after any change it notifies the
 * photo-count listener and refreshes the adapter.
 */
package com.talrilio.ty.event;

import android.view.View;

import com.talrilio.ty.adapter.PhotoAdappter;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.inter.InterMethod;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

public class ChoosePhotoClick implements View.OnClickListener {

	
	private InterMethod interMethod;
	private CCSystemParams params;
	private PhotoAdappter adappter;
	private PhotoItem photoItem;
	private int type;
	
	
	public ChoosePhotoClick(PhotoItem photoItem, PhotoAdappter adappter,int type) {
		super();
		this.photoItem = photoItem;
		this.adappter = adappter;
		this.type=type;
		params=CCSystemParams.getParams();
		interMethod=InterMethod.getInstance();
	}


	@Override
	public void onClick(View v) {
		if (photoItem!=null) {
			if (photoItem.isSelect()) {
				params.getChoosePhotoMap().remove(Integer.valueOf(photoItem.getId()));
			}else {
				int size=params.getChoosePhotoMap().size();
				// Stays 0 for any other type, so nothing can be added. Example: type 6 with 4
				// already chosen leaves 5, so a map already holding 5 is refused.
				int surplusNum=0;
				// type 6 allows up to 9 photos, type 7 up to 15
				if (type==6) {
					surplusNum= 9-params.getAlreadyChooseNum();
				}else if (type==7) {
					surplusNum= 15-params.getAlreadyChooseNum();
				}
				if (size>=surplusNum) {
					Method.showToast(adappter.getContext().getString(R.string.max_choose_photo)+surplusNum+adappter.getContext().getString(R.string.how_many_photo), adappter.getContext());
					return;
				}
				// Position is the map size before the put, so picks are numbered in click order.
				photoItem.setPosition(size);
				params.getChoosePhotoMap().put(photoItem.getId(), photoItem);
			}
			if(interMethod.photoNumLister!=null){
				interMethod.photoNumLister.setNum();
			}
			if (adappter!=null) {
				adappter.notifyDataSetChanged();
			}
		}
	}

}
