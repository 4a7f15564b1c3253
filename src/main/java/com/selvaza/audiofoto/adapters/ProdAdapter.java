/*
 * Binds ProdClass products to list rows showing description, part number, code and price, and
 * reuses views through a ViewHolder. The list passed to the constructor is shared with
 * ArrayAdapter, so both see the same items. The context must be an Activity, because getView casts
 * it to get an inflater.
 */
package com.selvaza.audiofoto.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaza.audiofoto.R;
import com.selvaza.audiofoto.classes.ProdClass;

import java.util.ArrayList;

public class ProdAdapter extends ArrayAdapter<ProdClass> {
    String mID;
    String strImg;
    private int layoutResourceId;
    private Context context;
    private ArrayList<ProdClass> data = new ArrayList<>();

    public ProdAdapter(Context context, int layoutResourceId, ArrayList<ProdClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and caches the four TextViews only when no recycled row is offered. Otherwise
        // it takes the holder back from the row's tag. All four texts are reassigned on each call,
        // so a recycled row never keeps an old product's values.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.mTvyDescrip = (TextView) row.findViewById(R.id.txtyDescrip);
            holder.mTvyNoParte = (TextView) row.findViewById(R.id.txtyNoParte);
            holder.mTvyCodigo = (TextView) row.findViewById(R.id.txtyCodigo);
            holder.mTvyPrecio = (TextView) row.findViewById(R.id.txtyPrecio);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();

        }

        ProdClass item = data.get(position);

        holder.mTvyDescrip.setText(item.getDescrip());
        holder.mTvyNoParte.setText(item.getNoParte());
        // The price is prefixed with the currency label and concatenated as is, with no rounding
        // or grouping. For example, a price of "12.5" shows as "B/. 12.5".
        holder.mTvyPrecio.setText("B/. " + item.getPrecio());
        holder.mTvyCodigo.setText(item.getCodigo());

        return row;
    }

    /**
     * Caches one row's four TextViews so scrolling avoids repeated findViewById lookups. Being
     * static, it keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView mTvyDescrip;
        TextView mTvyNoParte;
        TextView mTvyCodigo;
        TextView mTvyPrecio;

    }
}
