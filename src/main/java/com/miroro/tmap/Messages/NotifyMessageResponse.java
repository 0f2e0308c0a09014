/*
 * Reply 5502 to a pushed notice, echoing that notice's idx and sendType.
 */
package com.miroro.tmap.Messages;

public class NotifyMessageResponse extends AbstractMessage {

	private final int idx;
	private final int sendType;

	public NotifyMessageResponse(int idx, int sendType) {
		this.type = 5502;
		this.idx = idx;
		this.sendType = sendType;
	}
}
