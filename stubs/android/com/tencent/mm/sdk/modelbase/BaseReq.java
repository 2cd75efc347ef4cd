/** Stand-in for the WeChat SDK (not the vendor's code): a request from WeChat (never delivered by the stand-in). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
