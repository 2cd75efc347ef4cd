/*
 * Two-method callback, scroll and show, with no arguments or results.
 */
package com.talrilio.comm;

public interface ScrollListener {
    void scroll();

    void show();
}
