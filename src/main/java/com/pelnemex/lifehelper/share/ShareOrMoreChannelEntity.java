/*
 * Gson fills the more field from the JSON key "more" by field name; getData and setData expose it
 * as the channel list.
 */
package com.pelnemex.lifehelper.share;

import java.util.List;

public class ShareOrMoreChannelEntity {

	private List<ShareOrMoreEntity> more;

	public List<ShareOrMoreEntity> getData() {
		return more;
	}

	public void setData(List<ShareOrMoreEntity> data) {
		this.more = data;
	}

	@Override
	public String toString() {
		return "ShareOrMoreChannelEntity{" +
				"data=" + more +
				'}';
	}
}
