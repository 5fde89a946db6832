package com.eltabex.sdk.base.entity;

/**
 * A pay channel of a country in the overseas pay configuration.
 */
public class YwSyTradeWay {
}
