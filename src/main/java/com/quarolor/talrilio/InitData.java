/*
 * A lazily created singleton that holds fixed menu content: invite entries, communicate entries
 * with separators, hobby and building keyword lists, and tag tabs. The constructor fills all lists
 * in a fixed order, and initHobby runs before initTagData because the hobby tab is given the hobby
 * list. The getters return the lists themselves, so a caller's changes are seen by every other
 * user of the instance.
 */
package com.quarolor.talrilio;

import com.talrilio.model.TabModel;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public class InitData {
	private static InitData instance = null;
	List<ItemData> InviteModel  = new ArrayList<InitData.ItemData>();
	List<ItemData> communicateModel = new ArrayList<InitData.ItemData>();
	
	private List<TabModel>  TabmodelData = new ArrayList<TabModel>();
	List<String> hobby_edu = new ArrayList<String>();
	List<String> building_edu = new ArrayList<String>();


	/**
	 * Public, so calling new InitData() directly builds a separate copy outside the singleton.
	 */
	public InitData() {
		super();
		initInviteData();
		initHobby();
		initBuild();
		initCommunicate();
		// Runs last, because the hobby tab takes getHobby_edu(), which initHobby has already
		// filled.
		initTagData();
	}
	
	

	public List<TabModel> getTabmodelData() {
		return TabmodelData;
	}
	
	


	/**
	 * Synchronized so that two threads calling at the same time cannot both see null and build two
	 * instances. TalriLioApp.onCreate calls this at startup.
	 */
	public static synchronized InitData getInstance() {
		if (instance==null)
           instance = new InitData();
		return instance;
	}

	private void initTagData(){
		
		TabModel  tm =new TabModel();
		tm.setTabTitle("已添加的标签");
		// The first tab starts with its own new, empty list.
		tm.setTabList(new ArrayList<String>());
		
		TabModel  tm1 =new TabModel();
		tm1.setTabTitle("爱好");
		tm1.setTabList(getHobby_edu());
		
		TabModel  tm2 =new TabModel();
		
		TabmodelData.add(tm);
		TabmodelData.add(tm1);
	}
	/**
	 * Gives 8 entries in order: item, separator, item, item, separator, item, separator, item. The
	 * no-argument ItemData marks each separator as type 1.
	 */
	private void initCommunicate() {
		communicateModel.add(new ItemData(
				R.drawable.zhuixindongtai,
				"最新动态",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.TalriLioFrameActivity;S.Oper=InviteFriend;S.title=最新动态;end",
				false));

		communicateModel.add(new ItemData
				());		
		communicateModel.add(new ItemData(
                R.drawable.fujinren,
				"附近的人",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.TalriLioFrameActivity;S.Oper=near_persion;S.title=附近的人;end",
				false));
		communicateModel.add(new ItemData(
				R.drawable.fenjintuanti,
				"附近的团体",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.TalriLioFrameActivity;S.Oper=near_insitution;S.title=附近的团体;end",
				false));
		communicateModel.add(new ItemData
				());		
		communicateModel.add(new ItemData(
				R.drawable.feedback,
				"投诉建议",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.chat.TalriLioChat;S.title=投诉建议;S.id=20000;"+
                "S.name=客服;"+
				"end",
				false));
		communicateModel.add(new ItemData
				());	
		communicateModel.add(new ItemData(
				R.drawable.zhenqihuangye,
				"政企黄页",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.TalriLioFrameActivity;S.Oper=setting;S.title=政企黄页;end",
				false));
	}
	public List<ItemData> getCommunicateModel() {
		return communicateModel;
	}


	public List<String> getHobby_edu() {
		return hobby_edu;
	}


	public List<String> getBuilding_edu() {
		return building_edu;
	}


	private void initHobby(){
		hobby_edu.add("音乐");
		hobby_edu.add("电影");
		hobby_edu.add("绘画");
		hobby_edu.add("游戏");
		hobby_edu.add("书法");
		hobby_edu.add("星座");
		hobby_edu.add("运动");
		hobby_edu.add("舞蹈");
		hobby_edu.add("棋牌");
		hobby_edu.add("旅行");
	}
	private void initBuild(){
		building_edu.add("施工");
		building_edu.add("装修");
		building_edu.add("水暖电器");
		building_edu.add("园林景观");
		building_edu.add("市政路桥");
		building_edu.add("钢结构");

	}
	public List<ItemData> getInviteModel() {
		return InviteModel;
	}
	/** A list entry; type 0 is a regular item, type 1 a separator. */
	public static class ItemData{
		public int left_icon;
		public String middle_content = "";
		public String onClickIntent = "";
		public int type = 0;
		public boolean isSeparationVisible = false;
		/**
		 * Used for regular rows, so it always sets type 0.
		 */
		public ItemData(int left_icon, String middle_content, String onClickIntent,
				boolean isSeparationVisible) {
			super();
			this.left_icon = left_icon;
			this.middle_content = middle_content;
			this.onClickIntent = onClickIntent;
			this.isSeparationVisible = isSeparationVisible;
            type = 0;
		}
		
		/**
		 * Used for separators; left_icon stays 0, the strings stay empty, and isSeparationVisible
		 * stays false.
		 */
		public  ItemData() {
			type = 1;
		}

	}
	private void initInviteData() {
	 
		// All three invite entries pass isSeparationVisible as true, while every communicate entry
		// passes false.
		InviteModel.add(new ItemData(
				R.drawable.invite_friend,
				"邀请好友",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.InviteActivity;S.Oper=InviteFriend;S.title=邀请好友;end",
				true));
		InviteModel.add(new ItemData(
				R.drawable.feedback,
				"联系客服",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.chat.TalriLioChat;S.title=客服会话;S.id=20000;"+
                "S.name=客服;"+
				"end",
				true));
		InviteModel.add(new ItemData(
				R.drawable.setting,
				"系统设置",
				"#Intent;component=com.raltetra.cc/com.talrilio.activity.SettingActivity;S.Oper=setting;S.title=系统设置;end",
				true));
	}





}
