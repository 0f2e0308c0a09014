/*
 * Request 5401 sends the driver's rest type; RestResponse, type 5402, answers with the condition
 * afterwards.
 */
package com.miroro.tmap.Messages;

public class RestRequest extends AbstractMessage {

	private final String driverCode;
	private final int restType;

	public RestRequest(String driverCode, int restType) {
		this.type = 5401;
		this.driverCode = driverCode;
		this.restType = restType;
	}
}
