/*
 * Immutable holder for one store row: a bitmap plus title, schedule, phone and fax text, which
 * ListViewAdapter reads. Fields are set only in the constructor.
 */
package com.selvaza.audiofoto.classes;

import android.graphics.Bitmap;

public class Images {

    private Bitmap Image;
    private String Title, Schedule, Phone, Fax;

    public Images(Bitmap image, String title, String schedule, String phone, String fax) {
        Image = image;
        Title = title;
        Schedule = schedule;
        Phone = phone;
        Fax = fax;
    }

    public Bitmap getImage() {
        return Image;
    }

    public String getTitle() {
        return Title;
    }

    public String getSchedule() {
        return Schedule;
    }

    public String getPhone() {
        return Phone;
    }

    public String getFax() {
        return Fax;
    }
}
