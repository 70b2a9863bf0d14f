/*
 * The server's verdict on a Google Play purchase, beside `HttpBaseBean`'s `code` and `msg`.
 */
package com.fenteria.fenteria.entity;

/**
 * Reply of order/v2/doGooglePay: result 1 is a delivered order, with what the purchase events
 * report.
 */
public class GooglePayBean extends HttpBaseBean {
    private int result;
    /**
     * Kept as a double, as the reply gives it, for the purchase events.
     */
    private double amount;
    private String currency;
    private String productId;
    /**
     * The flags are plain ints, not booleans, and read as 0 when the reply omits them.
     */
    private int isMonthCard;
    private String monthSuffix;
    private int isDot;
    private String dotName;

    public int getResult() {
        return result;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProductId() {
        return productId;
    }

    public int getIsMonthCard() {
        return isMonthCard;
    }

    public String getMonthSuffix() {
        return monthSuffix;
    }

    public int getIsDot() {
        return isDot;
    }

    public String getDotName() {
        return dotName;
    }
}
