/*
 * Binds PublicOrderSheetData items to rows showing the departure name, the charge and the
 * distance. Rows are recycled through convertView, so each branch sets the colours of all three
 * fields. New orders get accent colours. Departure names starting with R get their own departure
 * colours whether the order is new or not.
 */
package com.miroro.tmap.orderlist;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miroro.tmap.Messages.PublicOrderSheetData;
import com.miroro.tmap.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class OrderListDataAdapter extends ArrayAdapter<PublicOrderSheetData> {

    private LayoutInflater mInflater;
    private DecimalFormat format;

    public OrderListDataAdapter(Context context, int resource,List<PublicOrderSheetData> objects) {
        super(context, resource, objects);

        mInflater = LayoutInflater.from(context);
        // Groups thousands with commas and drops decimals, so 12345 becomes 12,345.
        format = new DecimalFormat("#,##0");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; only a null convertView inflates a fresh row, which
        // is not attached to the parent.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_orderlist, null);
        }

        PublicOrderSheetData item = getItem(position);

        // With a null item, a recycled row keeps showing its previous contents.
        if (item != null) {

            TextView departure = (TextView)convertView.findViewById(R.id.txt_orderlist_departure);
            TextView charge = (TextView)convertView.findViewById(R.id.txt_orderlist_charge);
            TextView distance = (TextView)convertView.findViewById(R.id.txt_orderlist_distance);

            departure.setText(item.getStartPOIName());

            int chargeTMP = item.getCharge();
            if(chargeTMP > 0){
                // The charge is shown in units of ten thousand with one decimal: 35000 becomes 3.5
                // and 12345 becomes 1.2. A zero or negative charge clears the text.
                charge.setText(String.format(Locale.KOREA, "%.1f", (float)chargeTMP/10000));
            } else {
                charge.setText(null);
            }

            // The distance arrives as a string and must parse as a long; Long.parseLong throws
            // NumberFormatException for anything else, including null or empty.
            long distanceLong = Long.parseLong(item.getDistance());
            distance.setText(format.format(distanceLong));

            // Takes the first character of the departure name, so the name must be non-empty here.
            String type = item.getStartPOIName().substring(0, 1);

            // New orders get accent backgrounds on all three fields, with the distance using its
            // own font colour.
            if(item.isNewOrder()){

                Resources resources = convertView.getResources();
                departure.setBackgroundColor(resources.getColor(R.color.orderlist_update_accent));
                departure.setTextColor(resources.getColor(R.color.orderlist_update_accent_font));

                charge.setBackgroundColor(resources.getColor(R.color.orderlist_update_accent));
                charge.setTextColor(resources.getColor(R.color.orderlist_update_accent_font));

                distance.setBackgroundColor(resources.getColor(R.color.orderlist_update_accent));
                distance.setTextColor(resources.getColor(R.color.orderlist_update_accent_font_charge));

                // 출발지 이름이 R로 시작하면 출발지 색을 바꾼다
                if(type.equals("R")){
                    // Runs after the accent colours, so it overrides them for the departure field
                    // only.
                    departure.setBackgroundColor(resources.getColor(R.color.orderlist_background));

                    departure.setTextColor(resources.getColor(R.color.orderlist_update_accent_font));
                }
            } else {
                // An ordinary order gets the plain colours back, as the row may have shown a new one.
                Resources resources = convertView.getResources();
                for (TextView view : new TextView[] {departure, charge, distance}) {
                    view.setBackgroundColor(resources.getColor(R.color.color_transparent));
                    view.setTextColor(resources.getColor(R.color.color_black));
                }

                // 출발지 이름이 R로 시작하면 출발지 색을 바꾼다
                if(type.equals("R")){
                    // Runs after the reset loop, so the R colours win over the plain ones for the
                    // departure field.
                    departure.setBackgroundColor(resources.getColor(R.color.orderlist_background));

                    departure.setTextColor(resources.getColor(R.color.orderlist_update_accent_font));
                }
            }
        }
        return convertView;
    }
}
