/*
 * Screen that lists every map found through AnimationFactory.getResource with type 2. Tapping a
 * row opens a dialog titled with the map's name, holding a MapPreviewView and one button that
 * closes it.
 */
package vip.cdj.game.gameapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.lib.MapInfo;

public class ShowMapActivity extends Activity implements OnItemClickListener
{
	private ListView mapView;
	public static void showMapInfo(Context context, MapInfo mapInfo)
	{
		(new AlertDialog.Builder(context)).setTitle(mapInfo.getName())
				.setView(new MapPreviewView(context, mapInfo)).setPositiveButton("\u8FD4\u56DE", new DialogDismissListener()).create()
				.show();
		// Requests a collection right after the dialog is shown; System.gc is only a hint to the
		// VM.
		System.gc();
	}

	private BaseAdapter adapter = new MapListAdapter(this);
	List mapList;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.onError(this);
		
		mapList = new LinkedList();

		// Scans groups 1, 2, 3 and so on. A group with no map at index 1 ends the whole scan.
		for (int group = 1;; group++)
		{
			MapInfo mapInfo = (MapInfo) AnimationFactory.getResource(2, group, 1);
			if (mapInfo == null)
				break;
			// Adds the current map before fetching the next index. So a group with maps at indices
			// 1 and 2 adds two entries, and the null at index 3 moves the scan on to the next
			// group.
			for (int i = 2;; i++)
			{
				mapList.add(mapInfo);
				mapInfo = (MapInfo) AnimationFactory.getResource(2, group, i);
				if (mapInfo == null)
				{
					break;
				}
			}
		}

		mapView = new ListView(this);
		mapView.setAdapter(adapter);
		mapView.setOnItemClickListener(this);

		setContentView(mapView);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_map, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		showMapInfo(this, (MapInfo) mapList.get(position));
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override protected void onResume()
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
