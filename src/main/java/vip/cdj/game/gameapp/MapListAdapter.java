/*
 * Adapter that lists ShowMapActivity.mapList with one text row per map. Each row is labelled with
 * the type, a dash, the index, two spaces and then the name. Text size and left padding are fixed
 * in density-scaled pixels when the adapter is built and are reused for every new row.
 */
package vip.cdj.game.gameapp;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vip.cdj.game.fmj.lib.MapInfo;

class MapListAdapter extends BaseAdapter {
    final ShowMapActivity activity;
    final float density;
    final int itemHeight;
    final float textSize;
    final int padding;

    MapListAdapter(ShowMapActivity activity) {
        super();
        this.activity = activity;
        // Uses the system display density, so on a density-2.0 screen the text is 40 px and the
        // padding 20 px.
        density = Resources.getSystem().getDisplayMetrics().density;
        itemHeight = (int) ((40F * density));
        textSize = 20F * density;
        padding = (int) ((10F * density));
    }

    public int getCount() {
        return activity.mapList.size();
    }

    public Object getItem(int i) {
        return activity.mapList.get(i);
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup parent) {
        MapInfo mapInfo = (MapInfo) activity.mapList.get(i);
        String label = (new StringBuilder(String.valueOf(mapInfo.getType()))).append("-").append(mapInfo.getIndex()).append("  ").append(mapInfo.getName()).toString();
        // A recycled row only gets new text, because it came from this adapter and already has its
        // size and padding.
        if (view != null) {
            ((TextView) view).setText(label);
        } else {
            TextView textview = new TextView(activity);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textview.setText(label);
            textview.setGravity(Gravity.CENTER_VERTICAL);
            textview.setPadding(padding, textview.getPaddingTop(), textview.getPaddingRight(), textview.getPaddingBottom());
            view = textview;
        }
        return view;
    }
}
