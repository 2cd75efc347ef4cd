/*
 * Callback interface with two no-argument hooks, show and fling.
 */
package com.talrilio.ty.inter;

public interface ScrollListener
{
    void show();

    void fling();
}
