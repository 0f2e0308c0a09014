/*
 * Request 5391 starts or ends marketing standby; its answer, 5392, carries the driver condition
 * afterwards.
 */
package com.miroro.tmap.Messages;

public class MarketingWorkRequest extends AbstractMessage {

	private final String driverCode;
	/** 0 starts marketing standby, 1 ends it. */
	private final int workType;

	public MarketingWorkRequest(String driverCode, int workType) {
		this.type = 5391;
		this.driverCode = driverCode;
		this.workType = workType;
	}
}
