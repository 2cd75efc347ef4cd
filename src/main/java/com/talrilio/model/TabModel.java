/*
 * Holds a tab's title and list of entries; the no-argument constructor leaves both null, and the
 * list is kept by reference, not copied.
 */
package com.talrilio.model;

import java.util.List;

public class TabModel {
	private String TabTitle = null;
	private List<String> tabList = null;
	
	public TabModel()
	{
		
	}
	
	public TabModel(String title, List<String> list)
	{
		this.TabTitle = title;
		this.tabList = list;
	}
	
	public String getTabTitle()
	{
		return TabTitle;
	}
	
	public void setTabTitle(String tabTitle)
	{
		this.TabTitle = tabTitle;
	}
	
	public List<String> getTabList()
	{
		return tabList;
	}
	
	public void setTabList(List<String> list)
	{
		this.tabList = list;
	}
}
