package vip.cdj.game.gameapp;

import android.content.res.Resources;
import android.util.TypedValue;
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

    MapListAdapter(ShowMapActivity showmapactivity) {
        super();
        activity = showmapactivity;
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

    public View getView(int i, View view, ViewGroup viewgroup) {
        MapInfo mapinfo = (MapInfo) activity.mapList.get(i);
        String s = (new StringBuilder(String.valueOf(mapinfo.getType()))).append("-").append(mapinfo.getIndex()).append("  ").append(mapinfo.getName()).toString();
        if (view != null) {
            ((TextView) view).setText(s);
        } else {
            TextView textview = new TextView(activity);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textview.setText(s);
            textview.setGravity(16);
            textview.setPadding(padding, textview.getPaddingTop(), textview.getPaddingRight(), textview.getPaddingBottom());
            view = textview;
        }
        return view;
    }
}
