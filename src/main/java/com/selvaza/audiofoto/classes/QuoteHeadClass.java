/*
 * Mutable holder of one quote's header values: QuoteID, Sucursal, QuoteDate and an Art count, all
 * set together by the constructor and changed one at a time through setters.
 */
package com.selvaza.audiofoto.classes;

public class QuoteHeadClass {

    /**
     * QuoteDate is kept as plain text and never parsed here, so its format is whatever the caller
     * supplies.
     */
    private String QuoteID, Sucursal, QuoteDate;
    /**
     * Art is a boxed Integer and may be null, so unboxing getArt() into an int can throw
     * NullPointerException.
     */
    private Integer Art;

    public QuoteHeadClass(String quoteID, String sucursal, String quoteDate, Integer art) {
        QuoteID = quoteID;
        Sucursal = sucursal;
        QuoteDate = quoteDate;
        Art = art;
    }

    public String getQuoteID() {
        return QuoteID;
    }

    public void setQuoteID(String quoteID) {
        QuoteID = quoteID;
    }

    public String getSucursal() {
        return Sucursal;
    }

    public void setSucursal(String sucursal) {
        Sucursal = sucursal;
    }

    public String getQuoteDate() {
        return QuoteDate;
    }

    public void setQuoteDate(String quoteDate) {
        QuoteDate = quoteDate;
    }

    public Integer getArt() {
        return Art;
    }

    public void setArt(Integer art) {
        Art = art;
    }
}
