/*
 * Request 5101 is the driver's answer to the allocation of one order, named by its work date and
 * sequence number. It has no getters: its fields exist to be written as JSON, and the 5102 answer
 * repeats the order and the method.
 */
package com.miroro.tmap.Messages;

public class AllocationConfirmRequest extends AbstractMessage {

	private final String driverCode;
	private final String memo;
	private final String orderSheetWorkDate;
	private final int orderSheetSEQ;
	private final int allocationMethod;
	private final int allocationConfirmMethod;
	private final int allocationConfirmYN;

	public AllocationConfirmRequest(String driverCode, String memo, String orderSheetWorkDate,
			int orderSheetSEQ, int allocationMethod, int allocationConfirmMethod, int allocationConfirmYN) {
		this.type = 5101;
		this.driverCode = driverCode;
		this.memo = memo;
		this.orderSheetWorkDate = orderSheetWorkDate;
		this.orderSheetSEQ = orderSheetSEQ;
		this.allocationMethod = allocationMethod;
		this.allocationConfirmMethod = allocationConfirmMethod;
		this.allocationConfirmYN = allocationConfirmYN;
	}
}
