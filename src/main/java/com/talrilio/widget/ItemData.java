/*
 * Read-only contract for an item exposing a value, type, numeric id and code.
 */
package com.talrilio.widget;

public interface ItemData {
	public String getItemValue();
	public String getItemType();
	public int getItemId();
	public String getItemCode();
}
