package com.miroro.tmap.Messages;

/**
 * Answer 5102. It repeats the order and the allocation method of the request.
 */
public class AllocationConfirmResponse extends SmsShareResponse {

	private String orderSheetWorkDate;
	private int orderSheetSEQ;
	private int allocationMethod;

	public String getOrderSheetWorkDate() {
		return orderSheetWorkDate;
	}

	public int getOrderSheetSEQ() {
		return orderSheetSEQ;
	}

	public int getAllocationMethod() {
		return allocationMethod;
	}
}
