/*
 * Declares the name and integer type accessors that User implements.
 */
package com.talrilio.model;

public interface inter_user {
	public String getUserName();
    public int getUserType();
}
