/*
 * Binds QuoteHeadClass quote headers to list rows showing quote ID, date, branch and article
 * count, and recycles rows through a ViewHolder. The constructor passes the same list to
 * ArrayAdapter and keeps it in data, so item count and lookups stay consistent. getView casts the
 * context to Activity to inflate rows, so a non-Activity context fails with ClassCastException.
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
import com.selvaza.audiofoto.classes.QuoteHeadClass;

import java.util.ArrayList;

public class QuoteHeadAdapter extends ArrayAdapter<QuoteHeadClass> {
    String mID;
    String strImg;
    private int layoutResourceId;
    private Context context;
    private ArrayList<QuoteHeadClass> data = new ArrayList<>();

    public QuoteHeadAdapter(Context context, int layoutResourceId, ArrayList<QuoteHeadClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows are inflated against parent without attaching, which keeps the layout's
        // parameters. The four TextViews are cached in a holder stored as the tag. Recycled rows
        // recover that holder, and all four texts are rewritten so no stale quote data remains.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.mTvLQuoteID = (TextView) row.findViewById(R.id.tvLQuoteID);
            holder.mTvLQuoteDate = (TextView) row.findViewById(R.id.tvLQuoteDate);
            holder.mTvLQuoteStore = (TextView) row.findViewById(R.id.tvLQuoteStore);
            holder.mTvLQuoteArt = (TextView) row.findViewById(R.id.tvLQArt);
            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();

        }

        QuoteHeadClass item = data.get(position);

        holder.mTvLQuoteID.setText(item.getQuoteID());
        holder.mTvLQuoteDate.setText(item.getQuoteDate());
        holder.mTvLQuoteStore.setText(item.getSucursal());
        // String.valueOf turns the article count into text. If getArt returns an int, passing it
        // straight to setText would be read as a string resource ID.
        holder.mTvLQuoteArt.setText(String.valueOf(item.getArt()));

        return row;
    }

    /**
     * Holds the four cached TextViews of one quote row. It is static, so it has no link to the
     * adapter instance.
     */
    static class ViewHolder {
        TextView mTvLQuoteID;
        TextView mTvLQuoteDate;
        TextView mTvLQuoteStore;
        TextView mTvLQuoteArt;

    }
}
