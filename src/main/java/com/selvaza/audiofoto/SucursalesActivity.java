/*
 * Shows the store branches as a list. onCreate sets up the toolbar with an up arrow, then fills
 * the ListView through ListViewAdapter with the Images items that getData builds. getData combines
 * one image resource array with four string arrays by index, so all five arrays must list branches
 * in the same order. It also stores the four string arrays in the fields as a side effect.
 */
package com.selvaza.audiofoto;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.selvaza.audiofoto.adapters.ListViewAdapter;
import com.selvaza.audiofoto.classes.Images;

import java.util.ArrayList;

public class SucursalesActivity extends AppCompatActivity {

    String[] mTitles;
    String[] mSchedules;
    String[] mPhones;
    String[] mFax;

    ListView mListView;
    ListViewAdapter mListAdapt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucursales);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mListView = (ListView) findViewById(R.id.lvStores);

        mListAdapt = new ListViewAdapter(this, R.layout.sucursaleslist, getData());
        mListView.setAdapter(mListAdapt);

    }

    /**
     * Loops over the length of the stores image array and reads the same index from each string
     * array, so any string array shorter than stores throws ArrayIndexOutOfBoundsException. Every
     * bitmap is decoded up front and kept in memory for the list's lifetime.
     */
    private ArrayList<Images> getData() {

        ArrayList<Images> imageItems = new ArrayList<>();

        TypedArray imgs = getResources().obtainTypedArray(R.array.stores);

        mTitles = getResources().getStringArray(R.array.storesNames);
        mSchedules = getResources().getStringArray(R.array.storesSchedule);
        mPhones = getResources().getStringArray(R.array.storesPhones);
        mFax = getResources().getStringArray(R.array.storesFax);
        for (int i = 0; i < imgs.length(); i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(i, -1));
            // Each title gets the "Sucursal " prefix, so a name entry "Centro" is shown as
            // "Sucursal Centro".
            imageItems.add(new Images(bitmap, "Sucursal " + mTitles[i], mSchedules[i], mPhones[i], mFax[i]));
        }
        // Frees the TypedArray once all resource IDs have been read; it must not be used after
        // this call.
        imgs.recycle();
        return imageItems;
    }
}
