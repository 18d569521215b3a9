/*
 * Shows purchase records as list rows with order, cost and date columns. Each record is a map
 * whose keys are channelType, purchaseOrder, purchaseCost and purchaseDate. getView recycles rows
 * through a holder in the view tag, reads the record's map, and fills each text view only when its
 * value is present. The switch on channelType has only a default branch, so every channel type is
 * drawn the same way.
 */
package com.velvorix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.platform.R;

import java.util.List;
import java.util.Map;

public class TradeRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; each map must carry an Integer under channelType and String values under
     * the three purchase keys.
     */
    private List<Map<String, Object>> records;

    private TradeRecordViewHolder holder;

    public TradeRecordAdapter(Context context,
                              List<Map<String, Object>> records) {
        // getView replaces this holder before it is ever read: a new one is made for a fresh row,
        // or the tag's holder is used for a recycled one.
        this.holder = new TradeRecordViewHolder();
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return null == this.records ? 0 : this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            this.holder = new TradeRecordViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.velvorix_agp_usercenter_trade_list_item, null);
            this.holder.orderText = (TextView) convertView
                    .findViewById(R.id.tv_usercenter_rechargerecord_order);
            this.holder.costText = (TextView) convertView
                    .findViewById(R.id.tv_usercenter_rechargerecord_cost);
            this.holder.dateText = (TextView) convertView
                    .findViewById(R.id.tv_usercenter_rechargerecord_date);
            convertView.setTag(this.holder);
        } else {
            this.holder = (TradeRecordViewHolder) convertView.getTag();
        }
        Map<String, Object> item = this.records.get(position);
        // channelType must be present and an Integer: a missing key unboxes null and throws
        // NullPointerException, and any other type throws ClassCastException.
        int channelType = (Integer) item.get("channelType");
        String purchaseOrder;
        String purchaseCost;
        String purchaseDate;
        switch (channelType) {
            default:
                purchaseOrder = (String) item.get("purchaseOrder");
                // A missing value leaves the text view as it was, so a recycled row keeps the
                // earlier record's text in that column; a record with no purchaseDate, for
                // example, shows the date the reused row last held.
                if (null != purchaseOrder) {
                    this.holder.orderText.setText(purchaseOrder);
                }
                // The value must be a String or null, since the cast throws ClassCastException for
                // any other type.
                purchaseCost = (String) item.get("purchaseCost");
                if (null != purchaseCost) {
                    this.holder.costText.setText(purchaseCost);
                }
                purchaseDate = (String) item.get("purchaseDate");
                if (null != purchaseDate) {
                    this.holder.dateText.setText(purchaseDate);
                }
        }
        return convertView;
    }

    private static class TradeRecordViewHolder {
        private TextView orderText;
        private TextView costText;
        private TextView dateText;
    }
}
