/*
 * Binds QuoteDetailsClass quote lines to list rows showing code, quantity, unit price, description
 * and a computed line total. Rows are recycled through a ViewHolder. The list is shared with
 * ArrayAdapter through the constructor. The context must be an Activity for inflation. Only the
 * line total is derived here: it is price times quantity, formatted with grouping and two
 * decimals, while the unit price is shown unformatted.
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
import com.selvaza.audiofoto.classes.QuoteDetailsClass;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuotesAdapter extends ArrayAdapter<QuoteDetailsClass> {
    String mID;
    String strImg;
    private int layoutResourceId;
    private Context context;
    private ArrayList<QuoteDetailsClass> data = new ArrayList<>();

    public QuotesAdapter(Context context, int layoutResourceId, ArrayList<QuoteDetailsClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a row and caches its five TextViews only when nothing can be recycled.
        // Otherwise it reuses the holder from the tag. Each call rewrites every field, including
        // the total.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.mTvQDCodigo = (TextView) row.findViewById(R.id.tvQDCod);
            holder.mTvQDCant = (TextView) row.findViewById(R.id.tvQDCant);
            holder.mTvQDPrecio = (TextView) row.findViewById(R.id.tvQDPrecio);
            holder.mTvQDTotal = (TextView) row.findViewById(R.id.tvQDTotalL);
            holder.mTvQDDescrip = (TextView) row.findViewById(R.id.tvQDDescrip);
            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();

        }

        QuoteDetailsClass item = data.get(position);

        // A new formatter is built on every getView call. The pattern adds thousands separators
        // and always two decimals, so 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
        DecimalFormat formatter = new DecimalFormat("#,##0.00");

        holder.mTvQDCodigo.setText(item.getCodigo());
        holder.mTvQDCant.setText(String.valueOf(item.getCant()));
        holder.mTvQDPrecio.setText("B/. " + item.getPrecio());
        holder.mTvQDDescrip.setText(item.getDescrip());

        // If getPrecio returns text, it must parse as a number, or Double.valueOf throws
        // NumberFormatException and the row cannot be drawn.
        double doubleValue = Double.valueOf(item.getPrecio());

        // Worked example: a price of 3.50 with quantity 4 gives 14.0, which the formatter shows as
        // "B/. 14.00". A quantity of 0 gives "B/. 0.00".
        Double db = doubleValue * item.getCant();

        String TotalL = formatter.format(db);

        holder.mTvQDTotal.setText("B/. " + TotalL);

        return row;
    }

    /**
     * Caches the five TextViews of one quote-detail row. Being static, it holds no reference to
     * the adapter.
     */
    static class ViewHolder {
        TextView mTvQDCodigo;
        TextView mTvQDCant;
        TextView mTvQDPrecio;
        TextView mTvQDTotal;
        TextView mTvQDDescrip;
    }
}
