/*
 * Shows each DispoClass as one row with two texts, branch and quantity, inflated from the layout
 * given to the constructor. On first inflation the row's two TextViews go into a ViewHolder stored
 * as the row's tag. A recycled row reuses them, so findViewById runs once per row view.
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
import com.selvaza.audiofoto.classes.DispoClass;

import java.util.ArrayList;

public class DispoAdapter extends ArrayAdapter<DispoClass> {
    private int layoutResourceId;
    private Context context;
    private ArrayList<DispoClass> data = new ArrayList<>();

    public DispoAdapter(Context context, int layoutResourceId, ArrayList<DispoClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The context is cast to Activity for its inflater, so the adapter must be built with
            // an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.mTvSucursal = (TextView) row.findViewById(R.id.tvDispoSuc);
            holder.mTvCantidad = (TextView) row.findViewById(R.id.tvDispoCant);

            // The tag carries the holder so that a recycled convertView can skip the lookups in
            // the else branch.
            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();

        }

        // Both texts are set on every call, so a recycled row never keeps the previous item's
        // values.
        DispoClass item = data.get(position);

        holder.mTvSucursal.setText(item.getSucursal());
        // Cantidad is already a String, so it is set as text and not taken as a resource id.
        holder.mTvCantidad.setText(item.getCantidad());

        return row;
    }

    static class ViewHolder {
        TextView mTvSucursal;
        TextView mTvCantidad;
    }
}
