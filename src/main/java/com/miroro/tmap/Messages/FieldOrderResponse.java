package com.miroro.tmap.Messages;

/**
 * Answer 5222.
 */
public class FieldOrderResponse extends SmsShareResponse {
}
