package com.miroro.tmap.Messages;

/**
 * A notice pushed by the dispatch server. The driver answers it with a NotifyMessageResponse.
 */
public class NotifyMessageRequest extends AbstractMessage {

	public static final int TYPE = 5501;

	private int idx;
	private int sendType;
	private String headText;
	private String bodyText;
	/** Seconds before the notice can be confirmed. */
	private int closeTime;

	public int getIdx() {
		return idx;
	}

	public int getSendType() {
		return sendType;
	}

	public String getHeadText() {
		return headText;
	}

	public String getBodyText() {
		return bodyText;
	}

	public int getCloseTime() {
		return closeTime;
	}
}
