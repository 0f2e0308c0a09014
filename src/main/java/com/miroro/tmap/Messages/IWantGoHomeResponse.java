package com.miroro.tmap.Messages;

/**
 * Answer 5182.
 */
public class IWantGoHomeResponse extends ConditionResponse {
}
