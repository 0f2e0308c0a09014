package com.miroro.tmap.Messages;

import java.util.ArrayList;

/**
 * An answer that gives the driver a customer: with shareSMS 1, each line of the SMS list goes to
 * the receiving number.
 */
public class SmsShareResponse extends ConditionResponse {

	private int shareSMS;
	private String receivePhoneNumber;
	private ArrayList<String> allocationSMSList;

	public int getShareSMS() {
		return shareSMS;
	}

	public String getReceivePhoneNumber() {
		return receivePhoneNumber;
	}

	public ArrayList<String> getAllocationSMSList() {
		return allocationSMSList;
	}
}
