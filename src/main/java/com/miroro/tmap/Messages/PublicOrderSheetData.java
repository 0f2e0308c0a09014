/*
 * Gson fills these fields by name from the public order list push, and they are only read through
 * getters. There is no constructor or setter, so a field missing from the JSON stays null, 0 or
 * false.
 */
package com.miroro.tmap.Messages;

/**
 * One public call order, as the order list shows it.
 */
public class PublicOrderSheetData {

	/**
	 * An order is named by its work date plus its sequence number, the same pair that
	 * AllocationConfirmRequest sends back.
	 */
	private String orderSheetWorkDate;
	private int orderSheetSEQ;
	private String startPOIName;
	private String endPOIName;
	private String startInfo;
	private String endInfo;
	private String callHeaderInfo;
	private String callPropertyInfo;
	private String penaltyInfo;
	private int charge;
	/** Metres, as a plain integer string. */
	private String distance;
	private boolean newOrder;

	public String getOrderSheetWorkDate() {
		return orderSheetWorkDate;
	}

	public int getOrderSheetSEQ() {
		return orderSheetSEQ;
	}

	public String getStartPOIName() {
		return startPOIName;
	}

	public String getEndPOIName() {
		return endPOIName;
	}

	public String getStartInfo() {
		return startInfo;
	}

	public String getEndInfo() {
		return endInfo;
	}

	public String getCallHeaderInfo() {
		return callHeaderInfo;
	}

	public String getCallPropertyInfo() {
		return callPropertyInfo;
	}

	public String getPenaltyInfo() {
		return penaltyInfo;
	}

	public int getCharge() {
		return charge;
	}

	public String getDistance() {
		return distance;
	}

	public boolean isNewOrder() {
		return newOrder;
	}
}
