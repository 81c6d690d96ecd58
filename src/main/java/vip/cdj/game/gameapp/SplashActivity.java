/*
 * Splash screen that shows a loading bar while the game resources initialize. onCreate sets the
 * background image, binds the progress bar and label, and starts an InitTask thread. That thread
 * calls initGame and then advanceProgress repeatedly, storing each result in loadProgress.
 * SplashProgressHandler shows that value on the UI thread before GameActivity is opened.
 */
package vip.cdj.game.gameapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.script.ComponentInit;

/**
 * 游戏滚动加载界面
 */
public class SplashActivity extends Activity
{

	/**
	 * Running total raised by advanceProgress; loadProgress is the copy the worker publishes for
	 * the handler.
	 */
	int progress = 0;
	int loadProgress = 0;
	PackageInfo packageInfo;
	ProgressBar progressBar;
	TextView progressText;

	// 初始化游戏所需的资源
	public synchronized static void initGame(Context context)
	{
		// The method is synchronized on the class, so calls from the splash worker and from
		// ShowLibActivity run one at a time.
		AnimationFactory.init(context);
		TextRenderer.init(context);
		BitmapUtil.init();
		ComponentInit.init();
	}

	// 模拟进度条前进的方法
	public int advanceProgress()
	{
		// Math.random()*20 is below 20, and += casts the sum back to int, so each step adds 0 to
		// 19 (0.73 adds 14). Reaching 100 therefore takes at least six steps.
		progress += Math.random() * 20;
		try
		{
			Thread.sleep(150);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return progress;
	}

	public BitmapDrawable loadBitmapDrawable(int resId)
	{
		BitmapFactory.Options bf = new BitmapFactory.Options();
		bf.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 uses two bytes per pixel, and purgeable, input-shareable decoding lets the
		// system reclaim the pixel memory.
		bf.inPurgeable = true;
		bf.inInputShareable = true;
		InputStream is = getWindow().getDecorView().getResources().openRawResource(resId);
		Bitmap bm = BitmapFactory.decodeStream(is, null, bf);

		try
		{
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return new BitmapDrawable(getWindow().getDecorView().getResources(), bm);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Bitmap bm = BitmapFactory.decodeResource(this.getWindow().getDecorView().getResources(), R.drawable.kaiji1);
		getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(bm));
		if (bm != null && !bm.isRecycled())
		{
			bm.recycle();
		}
		super.onCreate(savedInstanceState);
		
		com.umeng.analytics.MobclickAgent.onError(this);
		com.umeng.update.UmengUpdateAgent.update(this);

		final PackageManager pm = getPackageManager();

		setContentView(R.layout.splash);
		getWindow().getDecorView().setBackgroundDrawable(loadBitmapDrawable(R.drawable.kaiji1));

		progressBar = (ProgressBar) findViewById(R.id.pb_progress);

		progressText = (TextView) findViewById(R.id.tv_progress);

		// 加载数据
		new Thread(new InitTask(this, pm, new SplashProgressHandler(this))).start();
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
