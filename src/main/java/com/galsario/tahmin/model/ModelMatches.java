/*
 * A plain mutable holder, filled through setters and read through getters with no checks, so
 * passing null to a setter undoes the empty default. Both flags start false, so a new instance is
 * a visible bet row until setHeader or setHidden changes it.
 */
package com.galsario.tahmin.model;

/**
 * One row of the main list: either a coupon header (titleHeader, rateHader) or a bet. Strings
 * start empty, since the adapter calls equals() on code and result.
 */
public class ModelMatches {
    /**
     * Decides which fields matter: true uses titleHeader and rateHader, false uses the bet fields.
     */
    boolean header;
    String title = "";
    String code = "";
    String date = "";
    String country = "";
    String rate = "";
    String estimate = "";
    /**
     * Holds the reply's result text; the test data uses "wait", "success" and "fail", which the
     * list shows as the percent view, a tick and a delete icon.
     */
    String result = "";
    String percent = "";
    /**
     * A hidden bet is drawn in a different text color and opens the premium screen when tapped.
     */
    boolean hidden;
    String titleHeader = "";
    String rateHader = "";

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getTitleHeader() {
        return titleHeader;
    }

    public void setTitleHeader(String titleHeader) {
        this.titleHeader = titleHeader;
    }

    public String getRateHader() {
        return rateHader;
    }

    public void setRateHader(String rateHader) {
        this.rateHader = rateHader;
    }
}
