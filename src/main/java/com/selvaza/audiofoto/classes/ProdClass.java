/*
 * Mutable holder of four text values (Descrip, NoParte, Codigo and Precio), all set at once by the
 * constructor and then read or replaced one at a time.
 */
package com.selvaza.audiofoto.classes;

public class ProdClass {

    /**
     * All four fields are strings, Precio included, so no number parsing or range check happens
     * here, and any field may be null.
     */
    private String Descrip, NoParte, Codigo, Precio;

    /**
     * Stores the arguments exactly as passed, with no validation.
     */
    public ProdClass(String descrip, String noParte, String codigo, String precio) {
        Descrip = descrip;
        NoParte = noParte;
        Codigo = codigo;
        Precio = precio;
    }

    public String getDescrip() {
        return Descrip;
    }

    public void setDescrip(String descrip) {
        Descrip = descrip;
    }

    public String getNoParte() {
        return NoParte;
    }

    public void setNoParte(String noParte) {
        NoParte = noParte;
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
}
