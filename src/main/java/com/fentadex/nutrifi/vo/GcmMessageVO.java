/*
 * Holds six message strings (event type, title, short and long text, image URL and click URL) and
 * exposes them through getters only; nothing in the class sets them.
 */
package com.fentadex.nutrifi.vo;

/**
 * Gcm message VO.
 */
public class GcmMessageVO {
	String eventType,title,textShort,textLong,imageUrl,onClickUrl;

	public String getEventType() {
		return eventType;
	}

	public String getTitle() {
		return title;
	}

	public String getTextShort() {
		return textShort;
	}

	public String getTextLong() {
		return textLong;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getOnClickUrl() {
		return onClickUrl;
	}
}
