package com.miroro.tmap.Messages;

/**
 * Answer 5402.
 */
public class RestResponse extends ConditionResponse {
}
