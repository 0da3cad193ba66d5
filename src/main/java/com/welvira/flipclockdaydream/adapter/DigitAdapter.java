/*
 * Exposes 60 positions, 0 to 59, as cards for a flipper; each position is its own item and id, and
 * each card is a NumberView built for it.
 */
package com.welvira.flipclockdaydream.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvira.flipclockdaydream.widget.NumberView;

public class DigitAdapter extends BaseAdapter {

    private static final int NUMBER_COUNT = 60;

    private Context context;

    public DigitAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NUMBER_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new NumberView is built on every call and convertView is ignored, so no card is ever
        // reused.
        return new NumberView(context, position);
    }
}
