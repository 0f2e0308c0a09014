/*
 * Request 5181 carries only the driver code; IWantGoHomeResponse answers it.
 */
package com.miroro.tmap.Messages;

public class IWantGoHomeRequest extends AbstractMessage {

	private final String driverCode;

	public IWantGoHomeRequest(String driverCode) {
		this.type = 5181;
		this.driverCode = driverCode;
	}
}
