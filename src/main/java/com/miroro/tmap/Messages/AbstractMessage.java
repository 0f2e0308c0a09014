package com.miroro.tmap.Messages;

/**
 * What every message of the dispatch protocol has: its type. Concrete, so that any message can be
 * read as one to learn its type first.
 */
public class AbstractMessage {

	protected int type;

	public int getType() {
		return type;
	}
}
