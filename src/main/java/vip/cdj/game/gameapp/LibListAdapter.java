/*
 * List adapter that shows the files in ShowLibActivity.libFiles as one text row each, with text
 * size and left padding scaled to the screen width. Rows for ordinary files reuse the recycled
 * view. The row for fumoji.lib is always built anew, with a fixed display label instead of its
 * file name.
 */
package vip.cdj.game.gameapp;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

class LibListAdapter extends BaseAdapter {
    final ShowLibActivity activity;

    LibListAdapter(ShowLibActivity activity) {
        super();
        this.activity = activity;
    }

    public int getCount() {
        return activity.libFiles.size();
    }

    public Object getItem(int i) {
        return activity.libFiles.get(i);
    }

    /**
     * Every row reports id 0, so items are looked up by position only.
     */
    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup parent) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division: a 720-pixel-wide screen gives 24, which is raised to the 30-pixel
        // minimum text size, while the padding stays half of the unclamped value, 12.
        float size = metrics.widthPixels / 30;
        int textSize = (int) (size > 30F ? size : 30F);
        int padding = (int) (size / 2.0F);
        String name = ((File) activity.libFiles.get(i)).getName();
        // The default lib's row is always built fresh, so that it shows its display name.
        if (view != null && !name.contentEquals("fumoji.lib")) {
            ((TextView) view).setText(name);
        } else {
            TextView textview = new TextView(activity);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (!name.contentEquals("fumoji.lib")) {
                textview.setText(name);
            } else {
                textview.setText("\u4F0F\u9B54\u8BB0\u6B63\u5F0F\u7248.lib");
            }
            textview.setGravity(Gravity.CENTER_VERTICAL);
            textview.setPadding(padding, textview.getPaddingTop(), textview.getPaddingRight(), textview.getPaddingBottom());
            view = textview;
        }
        return view;
    }
}
