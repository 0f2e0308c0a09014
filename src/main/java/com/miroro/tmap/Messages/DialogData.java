package com.miroro.tmap.Messages;

/**
 * One choice of a choice dialog.
 */
public class DialogData {

	private String text;

	public String getText() {
		return text;
	}
}
