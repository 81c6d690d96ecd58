package vip.cdj.game.gameapp;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

class LibListAdapter extends BaseAdapter {
    final ShowLibActivity activity;

    LibListAdapter(ShowLibActivity showlibactivity) {
        super();
        activity = showlibactivity;
    }

    public int getCount() {
        return activity.libFiles.size();
    }

    public Object getItem(int i) {
        return activity.libFiles.get(i);
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float f = displaymetrics.widthPixels / 30;
        int j = (int) (f > 30F ? f : 30F);
        int k = (int) (f / 2.0F);
        String s = ((File) activity.libFiles.get(i)).getName();
        // The default lib's row is always built fresh, so that it shows its display name.
        if (view != null && !s.contentEquals("fumoji.lib")) {
            ((TextView) view).setText(s);
        } else {
            TextView textview = new TextView(activity);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, j);
            if (!s.contentEquals("fumoji.lib")) {
                textview.setText(s);
            } else {
                textview.setText("\u4F0F\u9B54\u8BB0\u6B63\u5F0F\u7248.lib");
            }
            textview.setGravity(16);
            textview.setPadding(k, textview.getPaddingTop(), textview.getPaddingRight(), textview.getPaddingBottom());
            view = textview;
        }
        return view;
    }
}
