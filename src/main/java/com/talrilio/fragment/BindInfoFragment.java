/*
 * Shows two lists of bind records from a content provider: unbound rows in one ListView and bound
 * rows in the other. onCreateView finds both lists; onActivityCreated gives each an empty
 * placeholder, starts one loader per list with this fragment as callback, and wires clicks on the
 * unbound list. The loader id chooses both the query in onCreateLoader and the target list in
 * onLoadFinished. Tapping an unbound row parses its action column as an Intent URI and starts it.
 */
package com.talrilio.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrilio.adapter.BindDataAdapter;
import com.talrilio.provider.TalriLioSQliteOpenHelper;
import com.raltetra.cc.R;

import java.net.URISyntaxException;

public class BindInfoFragment extends Fragment  implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private ListView mNoBindListView = null;
	private ListView mAlreadyListView = null;
	/**
	 * Loader ids; onLoadFinished compares against the literals 0 and 1, so these values must stay
	 * equal to them.
	 */
	private static final int NO_BIND = 0;
	private static final int IS_BIND = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.bind_user_lay, null);
		mNoBindListView = (ListView) v.findViewById(R.id.listViewNoBind);
		mNoBindListView.setCacheColorHint(android.R.color.transparent);
		mNoBindListView.setSelector(android.R.color.transparent);
		mNoBindListView.setDividerHeight(0);
		
		mAlreadyListView = (ListView) v.findViewById(R.id.listViewBind);
		mAlreadyListView.setCacheColorHint(android.R.color.transparent);
		mAlreadyListView.setSelector(android.R.color.transparent);
		mAlreadyListView.setDividerHeight(0);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		LayoutInflater emptyInflater = this.getLayoutInflater(savedInstanceState);
		attachEmptyView(emptyInflater, this.mAlreadyListView);
		attachEmptyView(emptyInflater, this.mNoBindListView);
		// initLoader reuses a live loader with the same id, so onCreateLoader runs only when no
		// loader with that id exists yet.
		getLoaderManager().initLoader(NO_BIND, null, BindInfoFragment.this);
		getLoaderManager().initLoader(IS_BIND, null, BindInfoFragment.this);
		
		this.mNoBindListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The adapter is cursor based, so the item at a position is the cursor already
				// moved to that row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				String action = cursor.getString(cursor.getColumnIndex("action"));
				
				
				if(! TextUtils.isEmpty(action))
				{
					// Empty actions and actions without the substring Intent are ignored; a
					// malformed URI is only logged and nothing starts.
					if(action.contains("Intent")){
						try 
						{
							Intent in = Intent.parseUri(action,0);
							startActivity(in);
						} 
						catch (URISyntaxException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
			
		});
	}

	/**
	 * Inserts the placeholder directly after the list inside the list's own parent and registers
	 * it, so ListView shows it whenever the adapter is empty; the list must already have a
	 * ViewGroup parent.
	 */
	private void attachEmptyView(LayoutInflater inflater, ListView list) {
		ViewGroup parent = (ViewGroup) list.getParent();
		View empty = inflater.inflate(R.layout.listview_empty_view, parent, false);
		parent.addView(empty, parent.indexOfChild(list) + 1);
		list.setEmptyView(empty);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		CursorLoader loader  = null;
		// Both branches query the same table and differ only in the is_bind value; any other id
		// returns null.
		if(id == NO_BIND)
		{
			Uri uri = TalriLioSQliteOpenHelper.BindDataDecription.BindDataTable.CONTENT_URI;
			loader = new CursorLoader(this.getActivity(),
						uri,null,
						"is_bind=?",
						new String[]{"未绑定"},null);
		}
		else
		if(id == IS_BIND){
			Uri uri = TalriLioSQliteOpenHelper.BindDataDecription.BindDataTable.CONTENT_URI;
			loader = new CursorLoader(this.getActivity(),
						uri,null,
						"is_bind=?",
						new String[]{"已绑定"},null);
		}
					
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A new adapter is built for each finished load; the string passed tells the adapter which
		// of the two lists it serves.
		if(loader.getId() == 0)
		{
			BindDataAdapter cursoradap = new BindDataAdapter(this.getActivity(), data, "0");
			this.mNoBindListView.setAdapter(cursoradap);
		}
		if(loader.getId() == 1)
		{
			BindDataAdapter cursoradap = new BindDataAdapter(this.getActivity(), data, "1");
			this.mAlreadyListView.setAdapter(cursoradap);
		}
		
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
}
