/*
 * Fills each store row from an Images item: one bitmap and four texts for title, schedule, phone
 * and fax. It uses the same holder pattern as DispoAdapter. The five views are looked up once when
 * a row is inflated, kept in the row's tag, and reused when the list hands back a recycled row.
 */
package com.selvaza.audiofoto.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvaza.audiofoto.R;
import com.selvaza.audiofoto.classes.Images;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<Images> {
    private int layoutResourceId;
    private Context context;
    private ArrayList<Images> data = new ArrayList<>();

    public ListViewAdapter(Context context, int layoutResourceId, ArrayList<Images> data) {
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
            // Needs an Activity as its context, since the cast to get the inflater fails for any
            // other Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.mIvStore = (ImageView) row.findViewById(R.id.ivStore);
            holder.mTvTitle = (TextView) row.findViewById(R.id.tvStoreTitle);
            holder.mTvSchedule = (TextView) row.findViewById(R.id.tvStoreSchedule);
            holder.mTvPhone = (TextView) row.findViewById(R.id.tvStorePhone);
            holder.mTvFax = (TextView) row.findViewById(R.id.tvStoreFax);

            // Storing the holder here is what lets the else branch reuse the lookups for a
            // recycled row.
            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();

        }

        // Every view is set on each call, so a recycled row shows only the current item's image
        // and text.
        Images item = data.get(position);

        holder.mIvStore.setImageBitmap(item.getImage());
        holder.mTvTitle.setText(item.getTitle());
        holder.mTvSchedule.setText(item.getSchedule());
        holder.mTvPhone.setText(item.getPhone());
        holder.mTvFax.setText(item.getFax());

        return row;
    }

    static class ViewHolder {
        ImageView mIvStore;
        TextView mTvTitle;
        TextView mTvSchedule;
        TextView mTvPhone;
        TextView mTvFax;
    }
}
