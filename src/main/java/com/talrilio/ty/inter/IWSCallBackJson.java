/*
 * Callback interface that hands one String result to its implementer.
 */
package com.talrilio.ty.inter;

public interface IWSCallBackJson
{
    void callback(String result);
}
