/*
 * Looks up a user's cached profile by ID, reading the local user table first and, on a miss,
 * asking the server through CommonOperator.getInfoOther with the handler below. The handler takes
 * message 0, parses the JSON into UserData, copies id, named, ico and avatar into a CachUserData,
 * upserts it, stores it in currentUser, wakes any thread blocked on lock, and fires the pending
 * asynchronous callback for that ID. The synchronous lookup waits on lock until that notify, so it
 * must run on a thread other than the one whose looper owns the handler.
 */
package com.talrilio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talrilio.comm.CommonOperator;
import com.talrilio.provider.TalriLioSQliteOpenHelper;
import com.talrilio.provider.TalriLioSQliteOpenHelper.UserInfoMata.UserInfoTable;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过ID去获取用户信息。
 * 
 */
public class CachUserDataHelper
{
	/**
	 * 获取他人信息的接口。
	 * 
	 */
	public interface GetOtherInfoCallback
	{
		public void succeed(CachUserData user_data);
	}

	// 通过object互斥。
	private Object lock = new Object();

	// 数据助手。
	private TalriLioSQliteOpenHelper sqlte_helper = null;

	/**
	 * Holds at most one pending callback per user ID; a second request for the same ID replaces
	 * the first. It is synchronized because background threads write it while the handler reads
	 * it.
	 */
	Map<String, GetOtherInfoCallback> otherInfobackMap = Collections.synchronizedMap(new HashMap<String, GetOtherInfoCallback>());

	/**
	 * Hands results from the handler to a woken synchronous caller; entries are never removed
	 * here.
	 */
	private Map<String, CachUserData> currentUser = new HashMap<String, CachUserData>();

	private Handler hand = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					String temp = (String) msg.obj;


					// An empty or [] reply still notifies, so a blocked caller wakes and gets
					// whatever currentUser holds, possibly null; no pending asynchronous callback
					// is called.
					if (TextUtils.isEmpty(temp))
					{
						synchronized (lock)
						{
							lock.notify();
						}
						return;
					}
					if(!TextUtils.isEmpty(temp)&&temp.equals("[]")){
						synchronized (lock)
						{
							lock.notify();
							return;
						}
					}
					Gson gson = new Gson();

					// 解析。
					UserData parseData = gson.fromJson(temp, UserData.class);

					// 初始化数据。
					CachUserData user = new CachUserData();
					user.setId(parseData.id);
					user.setNamed(parseData.named);
					user.setIco(parseData.ico);
					user.setAvatar(parseData.avatar);
					// 保存。
					savetUser(user);

					// 存放当前的用户。
					currentUser.put(user.getId(), user);

					synchronized (lock)
					{
						lock.notify();
					}

					// The callback runs on the handler's thread, after the row is saved and
					// waiters are woken.
					if (otherInfobackMap.get(parseData.id) != null)
					{
						otherInfobackMap.get(parseData.id).succeed(user);
						otherInfobackMap.remove(parseData.id);
					}

					break;

				default:
					break;
			}
		};
	};

	private Context context = null;

	public CachUserDataHelper(Context context)
	{
		this.context = context;
		// Version 8 matches the providers; opening with a higher number would run onUpgrade and
		// drop both tables.
		sqlte_helper = new TalriLioSQliteOpenHelper(context, 8);
		currentUser.clear();
		otherInfobackMap.clear();
	}

	// 保存用户信息。
	public void savetUser(CachUserData user)
	{


		// 初始化数据包。
		ContentValues values = user.convert2ContentValue();

		// 保存数据。
		if (values.containsKey(UserInfoTable.ID))
		{

			// This is an upsert keyed on the server ID column, not _ID; values lacking that key
			// skip both branches and are not saved.
			if (!isExistValue(values.getAsString(UserInfoTable.ID)))
			{
				sqlte_helper.getWritableDatabase().insert(UserInfoTable.TABLENAME, null, values);


			}
			else
			{

				sqlte_helper.getWritableDatabase().update(UserInfoTable.TABLENAME, values, UserInfoTable.ID + "=?",
						new String[]
						{ values.getAsString(UserInfoTable.ID) });
			}
		}
	}

	/**
	 * 判断用户信息的存在与否。
	 * 
	 * @param user_id
	 *            用户ID。
	 * @return 存在返回true,否则返回false。
	 */
	public boolean isExistValue(String user_id)
	{
		// 获取数据判断是否存在。
		Cursor cusor = sqlte_helper.getReadableDatabase().rawQuery(
				"select count(*) from " + UserInfoTable.TABLENAME + " where " + UserInfoTable.ID + "=?",
				new String[]
				{ user_id });
		int count = 0;

		if (cusor.moveToFirst())
		{
			count = cusor.getInt(0);
		}
		cusor.close();
		return count > 0 ? true : false;

	}

	/**
	 * 同步获取用户的信息。
	 * 
	 * @param user_id
	 *            用户ID。
	 * @return CachUserData的对象,如果没有，可能会返回为空。
	 */
	public CachUserData getIdCachUserData(String user_id)
	{
		// 初始化。
		CachUserData user_data = new CachUserData();

		// 查询。
		Cursor cusor = sqlte_helper.getReadableDatabase().query(UserInfoTable.TABLENAME,
				new String[]
				{ UserInfoTable.ID, UserInfoTable.NAMED, UserInfoTable.ICO }, UserInfoTable.ID + "=?", new String[]
				{ user_id }, null, null, null);

		// 获取数据。
		if (cusor.moveToNext())
		{
			// 初始化数据。
			user_data.setIco(cusor.getString(2));
			// Columns come back in projection order ID, NAMED, ICO, so a local hit fills only
			// those three fields and does not read avatar.
			user_data.setNamed(cusor.getString(1));
			user_data.setId(cusor.getString(0));
		}
		else
		{
			// 通过服务器请求数据。
			synchronized (lock)
			{
				// The request is issued while holding lock, so the handler's notify cannot run
				// between the request and wait; wait releases lock until then.
				CommonOperator.getInfoOther(context, user_id, hand);

				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{

					e.printStackTrace();
				}
			}

			// This is null if the reply was empty, [] or never parsed, or if the wait was
			// interrupted, unless an earlier result for this ID is still held.
			user_data = currentUser.get(user_id);
		}
		cusor.close();
		return user_data;
	}

	/**
	 * 通过ID获取当前的用户信息。
	 * 
	 * @param user_id
	 *            用户ID。
	 * @param otherInfoback
	 *            获取数据回调函数。
	 */
	public void getAsynIdCachUserData(final String user_id, final GetOtherInfoCallback otherInfoback)
	{
		// Returns at once, and the callback is registered before the query so a server reply
		// routed through the handler can find it. A local hit calls succeed on this new thread; a
		// parsed server reply later calls it on the handler's thread.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// 初始化。
				CachUserData user_data = new CachUserData();

				// 放入对象。
				otherInfobackMap.put(user_id, otherInfoback);

				// 查询。
				Cursor cusor = sqlte_helper.getReadableDatabase().query(UserInfoTable.TABLENAME,
						new String[]
						{ UserInfoTable.ID, UserInfoTable.NAMED, UserInfoTable.ICO }, UserInfoTable.ID + "=?",
						new String[]
						{ user_id }, null, null, null);

				// 获取数据。
				if (cusor.moveToNext())
				{
					// 初始化数据。
					user_data.setIco(cusor.getString(2));
					user_data.setNamed(cusor.getString(1));
					user_data.setId(cusor.getString(0));
					cusor.close();
					// 回调函数。
					// 不为空时，回调。
					if (otherInfobackMap.get(user_id) != null)
					{
						otherInfobackMap.get(user_id).succeed(user_data);
						otherInfobackMap.remove(user_id);
					}
				}
				else
				{
					cusor.close();
					// 通过服务器请求数据。
					CommonOperator.getInfoOther(context, user_id, hand);

				}
			}
		}.start();
	}

	/**
	 * 释放资源。
	 */
	public void release()
	{
		sqlte_helper.close();
		context = null;

	}
}
