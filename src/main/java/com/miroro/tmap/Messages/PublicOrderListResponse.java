package com.miroro.tmap.Messages;

import java.util.ArrayList;

/**
 * The public order list, pushed by the dispatch server on connect and when it changes.
 */
public class PublicOrderListResponse extends AbstractMessage {

	public static final int TYPE = 5100;

	private boolean allocationAvailable;
	private String allocationAvailableMsg;
	private ArrayList<PublicOrderSheetData> publicOrderList;

	public boolean isAllocationAvailable() {
		return allocationAvailable;
	}

	public String getAllocationAvailableMsg() {
		return allocationAvailableMsg;
	}

	public ArrayList<PublicOrderSheetData> getPublicOrderList() {
		return publicOrderList;
	}
}
