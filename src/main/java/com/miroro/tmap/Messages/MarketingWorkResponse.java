package com.miroro.tmap.Messages;

/**
 * Answer 5392.
 */
public class MarketingWorkResponse extends ConditionResponse {
}
