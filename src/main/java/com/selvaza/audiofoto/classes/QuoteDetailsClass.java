/*
 * One quote line, with every field set once in the constructor. Only the code, quantity, price and
 * description have getters, so Act, Art, FechaOferta and Oferta are kept but cannot be read
 * through this class.
 */
package com.selvaza.audiofoto.classes;

public class QuoteDetailsClass {

    /**
     * Prices and dates are kept as the text read from the quote; Precio is the price that the
     * line is charged at.
     */
    private String Act, Codigo, Descrip, FechaOferta, Oferta, Precio;
    private Integer Art, Cant;

    public QuoteDetailsClass(String act, Integer art, Integer cant, String codigo, String descrip,
                             String fechaOferta, String oferta, String precio) {
        Act = act;
        Art = art;
        Cant = cant;
        Codigo = codigo;
        Descrip = descrip;
        FechaOferta = fechaOferta;
        Oferta = oferta;
        Precio = precio;
    }

    public String getCodigo() {
        return Codigo;
    }

    public Integer getCant() {
        return Cant;
    }

    public String getPrecio() {
        return Precio;
    }

    public String getDescrip() {
        return Descrip;
    }
}
