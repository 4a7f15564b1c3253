/*
 * Immutable pair of texts, branch and quantity, that DispoAdapter shows in one row.
 */
package com.selvaza.audiofoto.classes;

public class DispoClass {

    /**
     * The store's label and its count, both as text.
     */
    private String Sucursal, Cantidad;

    public DispoClass(String sucursal, String cantidad) {
        Sucursal = sucursal;
        Cantidad = cantidad;
    }

    public String getSucursal() {
        return Sucursal;
    }

    public String getCantidad() {
        return Cantidad;
    }
}
