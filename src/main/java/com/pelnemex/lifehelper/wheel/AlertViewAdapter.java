/*
 * Feeds the alert's button list. Each row is an inflated item_alertbutton showing one entry of the
 * list. A row's colour depends on whether the same string also appears in the destructive list.
 * Rows are recycled, so every call sets both the text and the colour.
 */
package com.pelnemex.lifehelper.wheel;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;

import java.util.List;

/**
 * Button list of the vertical alert and the action sheet: one item_alertbutton row per entry of
 * datas; entries also found in destructive are shown in the destructive colour.
 */
public class AlertViewAdapter extends BaseAdapter {
    private final List<String> mDatas;
    private final List<String> mDestructive;

    public AlertViewAdapter(List<String> datas, List<String> destructive) {
        this.mDatas = datas;
        this.mDestructive = destructive;
    }

    @Override
    public int getCount() {
        // Reads the live list, so entries added to it show up once the list view refreshes.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alertbutton, parent, false);
            // The layout's own text colour, restored on rows that are reused for normal buttons.
            convertView.setTag(((TextView) convertView.findViewById(R.id.tvAlert)).getTextColors());
        }
        TextView tvAlert = (TextView) convertView.findViewById(R.id.tvAlert);
        String data = mDatas.get(position);
        tvAlert.setText(data);
        // Matching is by string equality, so two buttons with the same text both turn destructive.
        // A null destructive list means no button is destructive.
        if (mDestructive != null && mDestructive.contains(data)) {
            tvAlert.setTextColor(parent.getResources().getColor(R.color.textColor_alert_button_destructive));
        } else {
            tvAlert.setTextColor((ColorStateList) convertView.getTag());
        }
        return convertView;
    }
}
