/*
 * Extends the ticker library's TickerUtils so that its character lists stay reachable through this
 * class, and adds the digits from 9 down to 0.
 */
package com.pelnemex.lifehelper.widget.ticker;

/**
 * The library's character lists (provideNumberList and the rest) plus a descending digit list.
 */
public class TickerUtils extends com.robinhood.ticker.TickerUtils {

    /**
     * Digits in count-down order.
     */
    public static String provideNumberListDesc() {
        return "9876543210";
    }
}
