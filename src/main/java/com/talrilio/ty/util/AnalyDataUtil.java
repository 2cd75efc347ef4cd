/*
 * Turns server JSON into app beans. Each list method walks a JSONArray in order and hands every
 * element to a per-item parser, while analyUpdateInfo sends its result to a Handler instead of
 * returning it. Required keys are read with getString or getInt, so one missing key throws
 * JSONException and the whole call fails. Optional keys are guarded with isNull. handlerNull and
 * returnNum map null or the literal text "null" to "" and "0".
 */
package com.talrilio.ty.util;

import android.os.Handler;
import android.os.Message;

import com.talrilio.gui.bean.ActivityBean;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.Convenient;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.DynamicComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AnalyDataUtil {

	public static AnalyDataUtil analyDataUtil;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AnalyDataUtil getAnalyDataUtil() {		
		if (analyDataUtil == null) {
			analyDataUtil = new AnalyDataUtil();
		}
		return analyDataUtil;
	}

	// 软件更新json解析方法
	public void analyUpdateInfo(JSONObject object, Handler mHandler)
			throws JSONException {
		// All four keys are required; if any is missing, getString throws before the message is
		// built, so nothing is sent.
		String maxVerson = object.getString("max");
		String minVerson = object.getString("min");
		String downLoadUrl = object.getString("url");
		String updateMsg = object.getString("msg");

		Map map = new HashMap<String, String>();
		map.put("maxVerson", maxVerson);
		map.put("minVerson", minVerson);
		map.put("downLoadUrl", downLoadUrl);
		map.put("updateMsg", updateMsg);
		Message msg = new Message();
		// Receivers pick this message by what 109 and read obj as a map with keys maxVerson,
		// minVerson, downLoadUrl and updateMsg.
		msg.what = 109;
		msg.obj = map;
		mHandler.sendMessage(msg);
	}

	// 热点信息列表的解析
	public List<Dynamic> analyzeDynamicList(JSONArray array)
			throws JSONException {
		List<Dynamic> dynamics = new ArrayList<Dynamic>();
		Dynamic dynamic;
		JSONObject object;
		// An empty array gives an empty list; an element that is not an object makes getJSONObject
		// throw, and the partial list is lost.
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			dynamic = analyzeDynamic(object);
			dynamics.add(dynamic);
		}
		return dynamics;
	}

	// 一条热点信息的解析
	public Dynamic analyzeDynamic(JSONObject object) throws JSONException {
		Dynamic dynamic = new Dynamic();
		dynamic.setUserId(object.getString("uid"));
		dynamic.setContent(object.getString("content"));
		// Both counts are read with getInt, so they must be numeric or numeric text.
		dynamic.setCommentNum(object.getInt("comment_sum"));
		dynamic.setPraiseNum(object.getInt("praise_sum"));
		dynamic.setUserName(object.getString("named"));
		dynamic.setTime(object.getString("times"));
		dynamic.setId(object.getInt("id"));
		dynamic.setLat(object.getString("lat"));
		dynamic.setLon(object.getString("lon"));
		dynamic.setLat(handlerNull(object.getString("lat")));
		dynamic.setLon(handlerNull(object.getString("lon")));
		dynamic.setLocation(handlerNull(object.getString("addr")));
		// ico passes through handlerNull before Method.replaceUriHead, so a null icon arrives
		// there as an empty string.
		dynamic.setHeadImgUrl(Method.replaceUriHead(handlerNull(object
				.getString("ico"))));
		// Only the value 1 means praised; 0 or any other number gives false.
		dynamic.setPraise(object.getInt("praise_is") == 1 ? true : false);
		// img and title are optional: when either is absent or null, its setter is skipped and the
		// bean keeps its default.
		if (!object.isNull("img")) {
			dynamic.setImg(Method.replaceUriHead(handlerNull(object
					.getString("img"))));
		}
		if (!object.isNull("title")) {
			dynamic.setTitle(object.getString("title"));
		}
		return dynamic;
	}

	// 热点信息评论列表的解析
	public List<DynamicComment> analyzeDynamicCommentList(JSONArray array)
			throws JSONException {
		List<DynamicComment> comments = new ArrayList<DynamicComment>();
		DynamicComment comment;
		JSONObject object;
		for (int i = 0; i < array.length(); i++) {
			comment = new DynamicComment();
			object = array.getJSONObject(i);
			comment.setUserName(object.getString("named"));
			comment.setUserId(object.getString("uid"));
			// Unlike analyzeDynamic, ico here is not passed through handlerNull.
			comment.setHeadImgUrl(Method.replaceUriHead(object.getString("ico")));
			comment.setDate(object.getString("times"));
			comment.setContent(object.getString("content"));
			comment.setId(object.getInt("id"));
			comment.setCommentId(object.getString("toid"));
			// nameat is normalised, so a comment with no target user gets an empty name.
			comment.setCommentUserName(handlerNull(object.getString("nameat")));
			comments.add(comment);
		}
		return comments;
	}

	// 活动列表的解析
	public List<ActBean> analyzeActivityList(JSONArray array,long updateTime)
			throws JSONException {
		List<ActBean> beans = new ArrayList<ActBean>();
		ActBean bean;
		JSONObject object;
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			bean = analyzeActivity(object,updateTime);
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * For example "null" gives "0", while "12" is returned as "12".
	 */
	public String returnNum(String string) {
		return string == null || string.equals("null") ? "0" : string;
	}

	// 活动实体解析
	public ActBean analyzeActivity(JSONObject object,long updateTime) throws JSONException {
		ActBean bean = new ActBean();
		if (!object.isNull("picture")) {
			bean.setActImgUrl(Method.replaceUriHead(handlerNull(object
					.getString("picture"))));
		}
		// img is an array of objects; only each object's files string is kept, in order, so
		// [{"files":"a"},{"files":"b"}] gives [a, b].
		if (!object.isNull("img")) {
			JSONArray array = object.getJSONArray("img");
			List<String> pathList = new ArrayList<String>();
			for (int j = 0; j < array.length(); j++) {
				pathList.add(array.getJSONObject(j).getString("files"));
			}
			bean.setPathList(pathList);
		}
		if (!object.isNull("indexs")) {
			bean.setIndexs(handlerNull(object.getString("indexs")));
		}
		if (!object.isNull("icos")) {
			bean.setIcos(handlerNull(object.getString("icos")));
		}
		// ban and named are optional; when missing, the bean keeps its default publish state and
		// name.
		if(!object.isNull("ban")){
			bean.setPublishState(object.getInt("ban"));
		}
		if(!object.isNull("named")){
			bean.setName(object.getString("named"));
		}
		bean.setPublishTime(object.getString("times"));
		bean.setTitle(handlerNull(object.getString("title")));
		bean.setAddress(handlerNull(object.getString("addr")));
		bean.setLabel(handlerNull(object.getString("label")));
		bean.setId(handlerNull(object.getString("id")));
		bean.setUserID(handlerNull(object.getString("uid")));
		bean.setPraise(object.getInt("praise_is") == 1 ? true : false);
		bean.setLat(handlerNull(object.getString("lat")));
		bean.setLon(handlerNull(object.getString("lon")));
		bean.setContent(handlerNull(object.getString("content")));
		// Counts go through returnNum, so a null count becomes "0" rather than "null".
		bean.setPraiseNum(returnNum(object.getString("praise_sum")));
		bean.setCost(returnNum(object.getString("cost")));
		bean.setActPeoNum(returnNum(object.getString("total")));
		bean.setJoinPeoNum(returnNum(object.getString("attend_sum")));
		bean.setJoin(object.getInt("attend_is") == 1 ? true : false);
		// A null time becomes "0", which gives 0L from Long.valueOf; non-numeric text throws
		// NumberFormatException, which is not a JSONException.
		bean.setBeginTime(Long.valueOf(returnNum(object.getString("begin_time"))));
		bean.setEndTime(Long.valueOf(returnNum(object.getString("end_time"))));
		// This must come after both setters, since it reads the two times back from the bean.
		bean.setActTime(MyDate.getActTime(bean.getBeginTime(), bean.getEndTime()));
		bean.setServiceTime(updateTime);
		return bean;
	}

	// 标签列表的解析
	public List<Channel> analyzeChannelList(JSONArray array)
			throws JSONException {
		List<Channel> channelList = new ArrayList<Channel>();
		Channel channel;
		JSONObject object;
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			channel = analyzeChannel(object);
			channelList.add(channel);
		}
		return channelList;
	}

	// 标签解析
	public Channel analyzeChannel(JSONObject object) throws JSONException {
		Channel channel = new Channel();
		if (!object.isNull("label")) {
			channel.setcName(object.getString("label"));
		}
		if (!object.isNull("named")) {
			channel.setcManagerName(object.getString("named"));
		}
		if (!object.isNull("brief")) {
			channel.setcBreif(object.getString("brief"));
		}
		if (!object.isNull("uid")) {
			channel.setcManagerID(object.getString("uid"));
		}
		if (!object.isNull("ico")) {
			// ico gets replaceUriHead without handlerNull, while icos gets handlerNull without
			// replaceUriHead.
			channel.setcIcon(Method.replaceUriHead(object.getString("ico")));
		}
		if (!object.isNull("icos")) {
			channel.setcHeaderImg(handlerNull(object.getString("icos")));
		}
		if (!object.isNull("care_num")) {
			channel.setcCareNum(object.getString("care_num"));
		}
		if (!object.isNull("care_is")) {
			channel.setCare(object.getInt("care_is") == 1 ? true : false);
		}
		if(!object.isNull("count_num")){
			channel.setcContentNum(object.getString("count_num"));
		}
		if(!object.isNull("del")){
			channel.setState(object.getInt("del"));
		}
		return channel;
	}
	
	// 首页活动
	public List<ActivityBean> analyActivity(JSONArray array)
			throws JSONException {
		JSONObject object;
		List<ActivityBean> beans = new ArrayList<ActivityBean>();
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			ActivityBean bean = new ActivityBean();
			// All three keys are required, and flag must be numeric for getInt.
			bean.setImageUrl(object.getString("img"));
			bean.setActivityPath(object.getString("link"));
			bean.setType(object.getInt("flag"));
			beans.add(bean);
		}
		return beans;
	}
	
	
	// 便民服务热门
	public List<Convenient> analyConvenient(JSONArray array) throws JSONException{
		JSONObject object;
		List<Convenient> convenients = new ArrayList<Convenient>();
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			Convenient convenient = new Convenient();
			// ico, title and content are required and stored as is; only indexs is normalised, and
			// img is handled as in analyzeActivity.
			convenient.setIcon(object.getString("ico"));
			convenient.setTitle(object.getString("title"));
			convenient.setContent(object.getString("content"));
			convenient.setIndexs(handlerNull(object.getString("indexs")));
			if (!object.isNull("img")) {
				JSONArray array2 = object.getJSONArray("img");
				List<String> pathList = new ArrayList<String>();
				for (int j = 0; j < array2.length(); j++) {
					pathList.add(array2.getJSONObject(j).getString("files"));
				}
				convenient.setPathList(pathList);
			}
			convenients.add(convenient);
		}
		return convenients;
	}

	/**
	 * Maps null or the literal text "null" to an empty string; any other value, including "", is
	 * returned unchanged.
	 */
	public String handlerNull(String string) {
		return string == null || string.equals("null") ? "" : string;
	}
}
