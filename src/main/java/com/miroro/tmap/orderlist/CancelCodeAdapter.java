/*
 * Shows a list of cancel codes and tracks at most one selected row in mSelectIndex. A caller
 * changes the selection through setItemSelect, which stores the position and asks the list to
 * rebind. getView then paints each row from two facts: whether the row is the selected one, and
 * whether its cancel code starts with "D". The result sets the selected marker, the penalty label,
 * the background colour, the text colour and the font weight.
 */
package com.miroro.tmap.orderlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miroro.tmap.Messages.CancelCodeData;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;

import java.util.ArrayList;

public class CancelCodeAdapter extends BaseAdapter {
    ArrayList<CancelCodeData> mList;
    /**
     * -1 matches no position, because positions start at 0, so every row draws as unselected until
     * setItemSelect is called.
     */
    int mSelectIndex = -1;

    private TMobile mGlobalContext;

    /**
     * The context must be the TMobile application instance, or the cast throws ClassCastException.
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
     */
    public CancelCodeAdapter(Context context, ArrayList<CancelCodeData> list) {
        mGlobalContext = (TMobile) context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CancelCodeData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if items are inserted or
        // removed.
        return position;
    }

    /**
     * Only one position is held, so selecting a new row drops the old one. notifyDataSetChanged
     * rebinds the visible rows, which repaints the previously selected row as unselected.
     */
    public void setItemSelect(int position) {
        mSelectIndex = position;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Rows are recycled, so every branch below must set text, visibility and colours;
        // otherwise a reused row would keep the look of its previous position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_cancel_code, parent, false);
        }

        LinearLayout llBody = (LinearLayout) convertView.findViewById(R.id.llBody);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtSelected = (TextView) convertView.findViewById(R.id.txtSelected);
        TextView txtPenaltyAlert = (TextView) convertView.findViewById(R.id.txtPenaltyAlert);
        txtTitle.setText(mList.get(position).getCancelText());

        // A selected row whose code starts with "D" shows the marker and the penalty label. A
        // selected row with any other code shows only the marker. An unselected row clears both.
        if(mSelectIndex == position) {
            if (mList.get(position).getCancelCode().startsWith("D")) {
                txtSelected.setText("(선택됨)");
                txtPenaltyAlert.setVisibility(View.VISIBLE);
                txtPenaltyAlert.setText("페널티");
            } else {
                txtSelected.setText("(선택됨)");
                txtPenaltyAlert.setVisibility(View.GONE);
                txtPenaltyAlert.setText("");
            }
        } else {
            txtSelected.setText("");
            txtPenaltyAlert.setVisibility(View.GONE);
            txtPenaltyAlert.setText("");
        }

        Resources resources = convertView.getResources();

        // Any selected row gets the orderlist_charge_font background with bold black text. An
        // unselected "D" row gets subscription_btn_background with white text. Any other
        // unselected row is transparent with black text.
        if(mList.get(position).getCancelCode().startsWith("D")) {
            if (mSelectIndex == position) {
                // From API 23 the colour is resolved through ContextCompat with the application
                // context. Older devices use Resources.getColor, which is deprecated from API 23
                // on. Both read the same colour resource.
                if (Build.VERSION.SDK_INT >= 23) {
                    llBody.setBackgroundColor(ContextCompat.getColor(mGlobalContext, R.color.orderlist_charge_font));
                    txtTitle.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_black));
                    txtSelected.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_black));
                } else {
                    llBody.setBackgroundColor(resources.getColor(R.color.orderlist_charge_font));
                    txtTitle.setTextColor(resources.getColor(R.color.color_black));
                    txtSelected.setTextColor(resources.getColor(R.color.color_black));
                }
                txtTitle.setTypeface(null, Typeface.BOLD);
                txtSelected.setTypeface(null, Typeface.BOLD);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    llBody.setBackgroundColor(ContextCompat.getColor(mGlobalContext, R.color.subscription_btn_background));
                    txtTitle.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_white));
                    txtSelected.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_white));
                } else {
                    llBody.setBackgroundColor(resources.getColor(R.color.subscription_btn_background));
                    txtTitle.setTextColor(resources.getColor(R.color.color_white));
                    txtSelected.setTextColor(resources.getColor(R.color.color_white));
                }
                txtTitle.setTypeface(null, Typeface.NORMAL);
                txtSelected.setTypeface(null, Typeface.NORMAL);
            }
        } else {
            if (mSelectIndex == position) {
                if (Build.VERSION.SDK_INT >= 23) {
                    llBody.setBackgroundColor(ContextCompat.getColor(mGlobalContext, R.color.orderlist_charge_font));
                    txtTitle.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_black));
                    txtSelected.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_black));
                } else {
                    llBody.setBackgroundColor(resources.getColor(R.color.orderlist_charge_font));
                    txtTitle.setTextColor(resources.getColor(R.color.color_black));
                    txtSelected.setTextColor(resources.getColor(R.color.color_black));
                }
                txtTitle.setTypeface(null, Typeface.BOLD);
                txtSelected.setTypeface(null, Typeface.BOLD);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    llBody.setBackgroundColor(ContextCompat.getColor(mGlobalContext, R.color.color_transparent));
                    txtTitle.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_black));
                    txtSelected.setTextColor(ContextCompat.getColor(mGlobalContext, R.color.color_black));
                } else {
                    llBody.setBackgroundColor(resources.getColor(R.color.color_transparent));
                    txtTitle.setTextColor(resources.getColor(R.color.color_black));
                    txtSelected.setTextColor(resources.getColor(R.color.color_black));
                }
                txtTitle.setTypeface(null, Typeface.NORMAL);
                txtSelected.setTypeface(null, Typeface.NORMAL);
            }
        }

        return convertView;
    }
}
