package com.miroro.tmap.Messages;

/**
 * An answer that says whether the request succeeded, why not, and the driver's condition after
 * it.
 */
public class ConditionResponse extends AbstractMessage {

	protected int successYN;
	protected String successYNMessage;
	protected String driverCondition;

	public int getSuccessYN() {
		return successYN;
	}

	public String getSuccessYNMessage() {
		return successYNMessage;
	}

	public String getDriverCondition() {
		return driverCondition;
	}
}
