/*
 * Callback interface with one no-argument method, click, returning nothing.
 */
package com.talrilio.ty.inter;

public interface DoubleClickListener
{
    void click();
}
