/*
 * Binds OfertasClass items to list rows that show an image, a code and an ID, and reuses row views
 * through a ViewHolder. The constructor hands the same list to ArrayAdapter and keeps it in data,
 * so getView and the superclass's count see the same items. The context must be an Activity,
 * because getView casts it to get a layout inflater.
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
import com.selvaza.audiofoto.classes.OfertasClass;

import java.util.ArrayList;

public class OfertasAdapter extends ArrayAdapter<OfertasClass> {
    String mID;
    String strImg;
    private int layoutResourceId;
    private Context context;
    private ArrayList<OfertasClass> data = new ArrayList<>();

    public OfertasAdapter(Context context, int layoutResourceId, ArrayList<OfertasClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row is inflated and its views are cached in a ViewHolder
        // through setTag. A recycled row reuses that tag, so findViewById runs once per row view.
        // Every field is set on each call, because a recycled row still shows the previous item.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.mIvPhoto = (ImageView) row.findViewById(R.id.ivOferta);
            holder.mTvOCodigo = (TextView) row.findViewById(R.id.tvOCodigo);
            holder.mTvOID = (TextView) row.findViewById(R.id.tvOID);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();

        }

        OfertasClass item = data.get(position);

        // mID is overwritten on every call, so it only ever holds the ID of the row bound last.
        // getID must be non-null, or toString throws.
        mID = item.getID().toString();

        holder.mTvOCodigo.setText(item.getCodigo());
        holder.mTvOID.setText(item.getID().toString());
        holder.mIvPhoto.setImageBitmap(item.getBitmap());

        return row;
    }

    /**
     * The static nested class holds no reference to the adapter, only the three cached child views
     * of one row.
     */
    static class ViewHolder {

        TextView mTvOCodigo;
        TextView mTvOID;
        ImageView mIvPhoto;

    }
}
