package com.miroro.tmap.Messages;

/**
 * A reason for cancelling an order. Codes starting with "D" carry a penalty.
 */
public class CancelCodeData {

	private String cancelCode;
	private String cancelText;

	public String getCancelCode() {
		return cancelCode;
	}

	public String getCancelText() {
		return cancelText;
	}
}
