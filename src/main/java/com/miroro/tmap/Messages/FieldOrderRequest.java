/*
 * Request 5221 is an order taken on the spot, with the driver's position, its address and the
 * customer's phone. FieldOrderResponse, type 5222, answers it.
 */
package com.miroro.tmap.Messages;

public class FieldOrderRequest extends AbstractMessage {

	private final String driverCode;
	private final double longitude;
	private final double latitude;
	private final String address;
	private final String customerPhone;

	public FieldOrderRequest(String driverCode, double longitude, double latitude, String address,
			String customerPhone) {
		this.type = 5221;
		this.driverCode = driverCode;
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.customerPhone = customerPhone;
	}
}
