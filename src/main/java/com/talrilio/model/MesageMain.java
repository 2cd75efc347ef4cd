package com.talrilio.model;

/**
 * One message pushed over the web socket (parsed with fastjson). flag: "2" text, "8" voice,
 * "9" image; msg is the JSON text of a TextMessage.
 */
public class MesageMain {
	private String id;	// server message id
	private String uid;	// sender
	private String toid;	// receiver, may be null
	private String msg;
	private String flag;
	private String times;	// epoch millis text

	/** The payload in msg: r = text (or voice seconds), file = media URL, ico = thumbnail URL. */
	public static class TextMessage {
		public String r;
		public String file;
		public String ico;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
