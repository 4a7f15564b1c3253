/*
 * Mutable record of one quote line, with eight text fields and two Integer counts. It can be
 * filled in two ways: in one call through the ten-argument constructor, or field by field through
 * setters after the empty constructor. No method checks, converts or relates values, so
 * consistency between QuoteID, UserID and the other fields is left to callers.
 */
package com.selvaza.audiofoto.classes;

public class QuotesClass {

    /**
     * Precio, Oferta, FechaOferta and Actualizado remain strings, so no number or date parsing is
     * done here.
     */
    private String Descrip, Codigo, Precio, Oferta, FechaOferta, Actualizado, UserID, QuoteID;
    /**
     * Both counts are boxed, so either may be null and unboxing it would throw
     * NullPointerException.
     */
    private Integer Cantidad, Art;

    /**
     * The eight strings come first, then Cantidad and Art; swapping two string arguments still
     * compiles, so the order must be kept by hand.
     */
    public QuotesClass(String descrip, String codigo, String precio, String oferta, String fechaOferta,
                       String actualizado, String userID, String quoteID, Integer cantidad, Integer art) {
        Descrip = descrip;
        Codigo = codigo;
        Precio = precio;
        Oferta = oferta;
        FechaOferta = fechaOferta;
        Actualizado = actualizado;
        UserID = userID;
        QuoteID = quoteID;
        Cantidad = cantidad;
        Art = art;
    }

    /**
     * Leaves all ten fields null until setters fill them, so every getter returns null before
     * that.
     */
    public QuotesClass() {}

    public String getDescrip() {
        return Descrip;
    }

    public void setDescrip(String descrip) {
        Descrip = descrip;
    }

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public String getPrecio() {
        return Precio;
    }

    public void setPrecio(String precio) {
        Precio = precio;
    }

    public String getOferta() {
        return Oferta;
    }

    public void setOferta(String oferta) {
        Oferta = oferta;
    }

    public String getFechaOferta() {
        return FechaOferta;
    }

    public void setFechaOferta(String fechaOferta) {
        FechaOferta = fechaOferta;
    }

    public String getActualizado() {
        return Actualizado;
    }

    public void setActualizado(String actualizado) {
        Actualizado = actualizado;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getQuoteID() {
        return QuoteID;
    }

    public Integer getCantidad() {
        return Cantidad;
    }

    public void setCantidad(Integer cantidad) {
        Cantidad = cantidad;
    }

    public void setQuoteID(String quoteID) {
        QuoteID = quoteID;
    }

    public Integer getArt() {
        return Art;
    }

    public void setArt(Integer art) {
        Art = art;
    }
}
