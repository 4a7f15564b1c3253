/*
 * Immutable offer entry pairing a numeric ID and a product code with a photo. RowsTest shows
 * OfertasAdapter displaying all three.
 */
package com.selvaza.audiofoto.classes;

import android.graphics.Bitmap;

public class OfertasClass {

    private Integer ID;
    private String Codigo;
    private Bitmap Foto;

    public OfertasClass(Integer ID, String codigo, Bitmap bitmap) {
        this.ID = ID;
        Codigo = codigo;
        Foto = bitmap;
    }

    public Integer getID() {
        return ID;
    }

    public String getCodigo() {
        return Codigo;
    }

    public Bitmap getBitmap() {
        return Foto;
    }
}
