/*
 * Maps one notice. extra goes through MessageExtra because plain object mapping expects a JSON
 * object there, and a string in that place would make parsing throw.
 */
package com.dalmenix.sunsun.beans;

import com.dalmenix.sunsun.volley.MessageExtra;
import com.google.gson.annotations.JsonAdapter;

/** One system or order notice of BY_Message_query. */
public class MessageBean {

	String msgId;
	String title;
	String content;
	String time;
	/** arrives as a JSON string that holds JSON */
	@JsonAdapter(MessageExtra.class)
	MessagExtraBean extra;

	public String getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public MessagExtraBean getExtra() {
		return extra;
	}
}
