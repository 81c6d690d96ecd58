/*
 * Screen that lists the library files from AnimationFactory; tapping one opens that library and
 * restarts the game with it. On success it sets GameActivity.libLoaded, clears the
 * AnimationFactory instance, reinitializes the game for GameActivity's instance, starts the engine
 * with 1 and closes the list. On failure it logs the error, shows a toast and stays open.
 */
package vip.cdj.game.gameapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Vector;

import vip.cdj.game.fmj.resource.AnimationFactory;

public class ShowLibActivity extends Activity implements OnItemClickListener
{
	private ListView libList;

	/**
	 * Replaced in onCreate by the list that AnimationFactory returns; LibListAdapter reads it by
	 * position.
	 */
	Vector libFiles = new Vector();

	private BaseAdapter adapter = new LibListAdapter(this);

	public void loadLib(Context context, File libFile)
	{
		try
		{
			// Only the file name is passed, not the full path.
			AnimationFactory.getInstance().openLib(libFile.getName());

			GameActivity.libLoaded = true;
			AnimationFactory.setInstance(null);
			SplashActivity.initGame(GameActivity.getInstance());
			GameEngine.getInstance().start(1);
		} catch (Exception e)
		{
			e.printStackTrace();
			// Not loaded: the list stays open and says so.
			Toast.makeText(this, "无法打开" + libFile.getName(), Toast.LENGTH_SHORT).show();
			return;
		}
		adapter.notifyDataSetChanged();
		finish();
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		com.umeng.analytics.MobclickAgent.onError(this);

		libFiles.clear();
		libFiles = AnimationFactory.getInstance().getLibFiles();

		libList = new ListView(this);
		libList.setAdapter(adapter);
		libList.setOnItemClickListener(this);

		setContentView(libList);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_lib, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false leaves touches on the activity itself unhandled; taps on list rows still
		// reach onItemClick.
		return false;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		loadLib(this, (File) libFiles.get(position));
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
