/*
 * Binds PublicOrderSheetData items to rows of a richer layout. Each row shows start and end info,
 * the call header and property, a distance with an m suffix, a charge with a k suffix and an
 * optional penalty line. Like the first adapter it reuses convertView, but it rewrites every text,
 * the penalty visibility and both section backgrounds on each call, so a reused row keeps nothing
 * from its last item.
 */
package com.miroro.tmap.orderlist;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.tmap.Messages.PublicOrderSheetData;
import com.miroro.tmap.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class OrderListDataAdapterV2 extends ArrayAdapter<PublicOrderSheetData> {

    private LayoutInflater mInflater;
    private DecimalFormat format;

    public OrderListDataAdapterV2(Context context, int resource,
                                  List<PublicOrderSheetData> objects) {
        super(context, resource, objects);

        mInflater = LayoutInflater.from(context);
        // Adds comma grouping and no decimals, so 1500 becomes 1,500.
        format = new DecimalFormat("#,##0");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_orderlist_v2, null);
        }

        PublicOrderSheetData item = getItem(position);

        if (item != null) {

            TextView startDongView = (TextView)convertView.findViewById(R.id.txtStartDongInfo);
            TextView endDongView = (TextView)convertView.findViewById(R.id.txtEndDongInfo);
            TextView callHeaderView = (TextView)convertView.findViewById(R.id.txtCallHeaderInfo);
            TextView callPropertyView = (TextView)convertView.findViewById(R.id.txtCallProperty);
            TextView distanceView = (TextView)convertView.findViewById(R.id.txtDistance);
            TextView chargeView = (TextView)convertView.findViewById(R.id.txtChargeInfo);
            TextView penaltyView = (TextView)convertView.findViewById(R.id.txtPenaltyInfo);
            LinearLayout llCallInfo = (LinearLayout)convertView.findViewById(R.id.llCallInfo);
            LinearLayout llProperty = (LinearLayout)convertView.findViewById(R.id.llProperty);

            int chargeTMP = item.getCharge();
            // Parsed before any view is filled, so a distance that is not a valid long throws
            // before the row changes.
            long distance = Long.parseLong(item.getDistance());

            startDongView.setText(item.getStartInfo());
            // Selecting the view lets a TextView with marquee ellipsizing scroll, if the layout
            // sets that mode.
            startDongView.setSelected(true);

            endDongView.setText(item.getEndInfo());
            endDongView.setSelected(true);

            // Penalty info must be non-null. An empty string hides the view, and both branches set
            // visibility because a recycled row may hold either state.
            if(item.getPenaltyInfo().length() == 0){
                penaltyView.setVisibility(View.GONE);
            } else {
                penaltyView.setVisibility(View.VISIBLE);
                penaltyView.setText(item.getPenaltyInfo());
            }

            callHeaderView.setText(item.getCallHeaderInfo());
            callPropertyView.setText(item.getCallPropertyInfo());
            // For example, a distance of 1500 is shown as 1,500m.
            distanceView.setText(String.format("%sm", format.format(distance)));

            if(chargeTMP > 0){
                // Scaled by ten thousand with one decimal and a k suffix, so 35000 becomes 3.5k; a
                // zero or negative charge shows an empty string.
                chargeView.setText(String.format(Locale.KOREA, "%.1fk", (float)chargeTMP/10000));
            } else {
                chargeView.setText("");
            }

            Resources resources = convertView.getResources();
            // Both section backgrounds are set in each branch, so a recycled row never keeps the
            // accent colours of an earlier new order.
            if(item.isNewOrder()){
                llCallInfo.setBackgroundColor(resources.getColor(R.color.orderlist_accent_top));
                llProperty.setBackgroundColor(resources.getColor(R.color.orderlist_accent_bottom));
            } else {
                llCallInfo.setBackgroundColor(resources.getColor(R.color.orderlist_normal_top));
                llProperty.setBackgroundColor(resources.getColor(R.color.orderlist_normal_bottom));
            }

        }

        return convertView;
    }





}
