/*
 * Declares a Thread subclass that adds nothing to Thread itself.
 */
package com.talrilio.util;

public class ExpressThread extends Thread{
}
