/*
 * Stores a user's ID, name and integer type, set once by the constructor and read through
 * inter_user's getters plus getUserId.
 */
package com.talrilio.model;

public class User implements inter_user{

	private String mUserId = "";
	private String mUserName = "";
	private int mType = 0;
	
	@Override
	public String getUserName() {
		return mUserName;  
	}

	@Override
	public int getUserType() {
		return mType;
	}
	
   public User(String mUserId, String mUserName, int mType) {
		super();
		this.mUserId = mUserId;
		this.mUserName = mUserName;
		this.mType = mType;
	}

public String getUserId() {
	return mUserId;
}

	

}
