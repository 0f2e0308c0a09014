/*
 * Binds a list of DialogData items to rows that show each item's text, with at most one row marked
 * as selected. setItemSelect records the selected position and triggers a rebind. getView paints
 * the selected row with the orderlist_charge_font background and bold black text, and every other
 * row with a transparent background and normal white text.
 */
package com.miroro.tmap.orderlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.tmap.Messages.DialogData;
import com.miroro.tmap.R;

import java.util.ArrayList;

public class DialogDataAdapter extends BaseAdapter {
    ArrayList<DialogData> mList;
    /**
     * -1 matches no position, so no row is highlighted until setItemSelect is called.
     */
    int mSelectIndex = -1;

    /**
     * The list is kept by reference; a null list would make getCount throw.
     */
    public DialogDataAdapter(ArrayList<DialogData> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DialogData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    /**
     * Storing a single index keeps the selection exclusive. The rebind clears the highlight from
     * the row that was selected before.
     */
    public void setItemSelect(int position) {
        mSelectIndex = position;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Recycled rows are reused, so both branches below reset the text, colours and typeface
        // for each position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_dialog_data, parent, false);
        }

        LinearLayout linear_layout_dialog_data = (LinearLayout) convertView.findViewById(R.id.linear_layout_dialog_data);
        TextView text_view_dialog_data_title = (TextView) convertView.findViewById(R.id.text_view_dialog_data_title);
        TextView text_view_dialog_data_selected = (TextView) convertView.findViewById(R.id.text_view_dialog_data_selected);

        text_view_dialog_data_title.setText(mList.get(position).getText());

        if(mSelectIndex == position) {
            text_view_dialog_data_selected.setText("(선택됨)");
        } else {
            text_view_dialog_data_selected.setText("");
        }

        // Colours come from Resources.getColor on every API level, unlike CancelCodeAdapter, which
        // switches to ContextCompat from API 23.
        Resources resources = convertView.getResources();

        if(mSelectIndex == position) {
            linear_layout_dialog_data.setBackgroundColor(resources.getColor(R.color.orderlist_charge_font));
            text_view_dialog_data_title.setTextColor(resources.getColor(R.color.color_black));
            text_view_dialog_data_selected.setTextColor(resources.getColor(R.color.color_black));
            text_view_dialog_data_title.setTypeface(null, Typeface.BOLD);
            text_view_dialog_data_selected.setTypeface(null, Typeface.BOLD);
        } else {
            linear_layout_dialog_data.setBackgroundColor(resources.getColor(R.color.color_transparent));
            text_view_dialog_data_title.setTextColor(resources.getColor(R.color.color_white));
            text_view_dialog_data_selected.setTextColor(resources.getColor(R.color.color_white));
            text_view_dialog_data_title.setTypeface(null, Typeface.NORMAL);
            text_view_dialog_data_selected.setTypeface(null, Typeface.NORMAL);
        }

        return convertView;
    }
}
