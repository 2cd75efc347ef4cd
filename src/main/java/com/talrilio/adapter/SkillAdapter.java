/*
 * Backs a grid of skill categories from a list the adapter owns, changed through its add, addAll,
 * romove and clearMsg methods. None of these methods notify the view, so callers must call
 * notifyDataSetChanged after changing the list. Each cell shows a drawable found by name from the
 * category id.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrilio.gui.bean.Category;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public class SkillAdapter extends BaseAdapter {

	private Context context = null;
	private List<Category> mCategorys = null;
	private LayoutInflater myInflater = null;

	public SkillAdapter(Context context ) {
		
		this.context = context;
		mCategorys = new ArrayList<Category>();
		
	}

	@Override
	public int getCount() {
		// Guards against a null list, even though the constructor always creates one.
		return (mCategorys == null) ? 0 : mCategorys.size() ;
	}

	@Override
	public Category getItem(int pos) {
		return mCategorys.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void addAll(List<Category> temp) {
		mCategorys.addAll(temp);
	}
	public void add(int index, Category object) {
		mCategorys.add(index, object);
	}
	public void add(Category object) {
		mCategorys.add( object);
	}
	/**
	 * Removes the item by index, so every later item shifts down one position.
	 */
	public void romove(int index){
		mCategorys.remove(index);
		
	}
	
	public void clearMsg(){
		mCategorys.clear();
	}
	
	static class ViewHolder {
		ImageView skill_pic;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder =new ViewHolder();
			myInflater =LayoutInflater.from(context);
			convertView =myInflater.inflate(R.layout.skill_grid_item, null);
			holder.skill_pic=(ImageView)convertView.findViewById(R.id.skill_pic);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category=mCategorys.get(position);
		// Builds a drawable name from the id. For example, id 12 looks up drawable "c_12" in the
		// app package, and getIdentifier returns 0 when no such drawable exists.
		int id=context.getResources().getIdentifier("c_"+category.getId(), "drawable", context.getPackageName());
        holder.skill_pic.setImageResource(id);
        return convertView;
	}
	
	
}
