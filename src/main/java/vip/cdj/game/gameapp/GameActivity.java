/*
 * Hosts the game's main screen: once LoginActivity has marked the user as logged in, onCreate puts
 * a GameEngine view in a frame and builds an on-screen keypad whose position and size are restored
 * from and saved to this activity's preferences. Touches on the keypad, hardware keys and the Back
 * key are all turned into the same small key codes and passed to the engine's keyPressed and
 * keyReleased. The options menu opens item panels, help and guide dialogs, and library switches; a
 * library switch reloads the game through AnimationFactory, SplashActivity and an engine event.
 * Sound samples come from a single SoundPool, and load completions are handed to a UiHandler. The
 * static instance field lets other classes and static helpers reach the live activity.
 */
package vip.cdj.game.gameapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.Timer;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.lib.MapInfo;
import vip.cdj.game.fmj.data.GameData;
import vip.game.keypad.state.GameState;

public class GameActivity extends Activity implements SoundPool.OnLoadCompleteListener, View.OnTouchListener {

	/**
	 * Set only in the logged-in branch of onCreate and cleared in onDestroy; showExitDialog and
	 * getInstance read it.
	 */
	public static GameActivity instance = null;

	SoundPool soundPool;
	int soundId;
	
	GameEngine gameView;

	private FrameLayout gameContainer;

	LinearLayout keypadLayout;
	private ImageView imageLeft;
	private ImageView imageRight;

	SharedPreferences prefs;
	
	/**
	 * Background of an on-screen key while it is pressed: grey 110 at alpha 55. defaultColor is
	 * put back on release.
	 */
	private int overlayColor = Color.argb(55, 110, 110, 110);
	private int defaultColor = 12500670;
	/**
	 * Set by onTouchEvent after its first call, so event 3 is sent to the engine only once.
	 */
	public boolean touchHandled = false;
	private String soundFile = null;

	/**
	 * Runs when SoundPool finishes a load: sends a message with what 1 and the loaded sample ID in
	 * arg1 to handler, which hands the result to UiHandler.
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		Message msgMusic = handler.obtainMessage(1);
		msgMusic.arg1 = sampleId;
		handler.sendMessage(msgMusic);
	}
	int lastCommand;

	/**
	 * Saves the keypad's current AbsoluteLayout size and position, plus the flag that tells
	 * onCreate to restore them on the next start. commit writes synchronously, so the values are
	 * stored before onDestroy goes on.
	 */
	final void saveKeypadLayout() {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.keypadLayout.getLayoutParams();
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("width", lp.width);
		editor.putInt("height", lp.height);
		editor.putInt("left", lp.x);
		editor.putInt("top", lp.y);
		editor.putBoolean("hasLayoutedKeypadBefore", true);
		editor.commit();
	}

	/**
	 * View.post queues LayoutRunnable until the keypad view is attached and runs it on the UI
	 * thread, when the view has real dimensions.
	 */
	private void scheduleLayout() {
		this.keypadLayout.post(new LayoutRunnable(this));
	}

	/**
	 * Sizes the keypad from the content view's current size. Landscape, with w=1200 and h=720:
	 * width 1000, height 370, x 100, y 350, which centres it horizontally in the lower half.
	 * Portrait, with w=720: full width 720, height 360, x 0, y 450. The content view must already
	 * be laid out, or both sizes are 0.
	 */
	void layoutKeypadForOrientation() {
		AbsoluteLayout.LayoutParams params = null;
    	
    	int w = this.getWindow().findViewById(android.R.id.content).getWidth();
    	int h;
    	
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

    		h = this.getWindow().findViewById(android.R.id.content).getHeight();

    		 params = new AbsoluteLayout.LayoutParams(
        			w*5/6, h/2 + 10, w/12,h/2-10); 
		} else {
    		h = this.getWindow().findViewById(android.R.id.content).getHeight();

    		 params = new AbsoluteLayout.LayoutParams(
        			w, w/2, 0,w*5/8); 
        	System.out.println(getResources().getConfiguration().orientation+"" + (true));
        	   		
        	System.out.println(params.width+" "+ params.height+" "+params.x+" "+ params.y);
		}
		// resizeKeypad(0,0) moves nothing; it only applies its minimum size to the new params.
		keypadLayout.setLayoutParams(params);

		resizeKeypad(0,0);		
	}

	/**
	 * duration counts half seconds: 4 fires after 2000 ms. Each call makes a new Timer thread, which
	 * the task cancels once it has run.
	 * When the game is stopped nothing is scheduled and that timer is cancelled at once.
	 */
	public void scheduleTask(int command, int duration) {
		Timer timer = new Timer();
		if(!GameState.isStopped()){
			timer.schedule(new DelayedSoundTask(this, command, timer), duration * 500);
		}else{
			timer.cancel();
		}
	}
	
	/**
	 * The sample path is external storage, then the game directory, then the name with ".ogg".
	 * Loading is asynchronous and completion arrives in onLoadComplete. One pool, made by the first
	 * call, takes every sound; onDestroy releases it.
	 */
	public synchronized void loadSound(String sound) {
		
		this.soundFile  = sound + ".ogg";
		// The pool is created once, holds at most 3 streams at a time, and plays on the music
		// stream.
		if (soundPool == null) soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(this);
		if (soundPool != null) {
			String fullPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "//"
					+ AnimationFactory.getGameDir()
					+ "//"
					+ soundFile;
			// Priority 1. The returned ID is kept in soundId; the sample is not playable until
			// onLoadComplete fires.
			soundId = soundPool.load(fullPath, 1);// 音效的绝对地址

		}
	}

	/**
	 * SoundPool.pause takes a stream ID; the fixed ID 1 is passed here.
	 */
	public void pauseSound() {
		soundPool.pause(1);
		
	}

	public static boolean libLoaded = false;

	/**
	 * Static so non-UI code can call it; it builds the dialog on instance, which must be non-null.
	 * ExitConfirmListener handles the confirm button.
	 */
	public static void showExitDialog() {
		new AlertDialog.Builder(instance).setTitle("退出").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new ExitConfirmListener())
				.setNegativeButton("取消", new DialogDismissListener()).create().show();
	}
	
	/**
	 * Shifts the keypad by the deltas with no bounds check, so it can be dragged partly off
	 * screen.
	 */
	final void moveKeypad(int dx, int dy) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) keypadLayout
				.getLayoutParams();
		params.x += dx;
		params.y += dy;

		keypadLayout.setLayoutParams(params);
	}

	public static GameActivity getInstance() {
		return instance;
	}

	/**
	 * Moves the top-left corner by (dx,dy) while the bottom-right corner stays put. Example:
	 * x=100, width=600, dx=20 gives x=120, width=580. A width below 100 becomes 100; a height
	 * below 100 becomes 120.
	 */
	final void resizeKeypad(int dx, int dy) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) keypadLayout
				.getLayoutParams();
		params.x += dx;
		params.y += dy;
		params.width -= dx;
		params.height -= dy;
		if (params.width < 100) {
			params.width = 100;
		}
		if (params.height < 100) {
			params.height = 100+20;
		}
		keypadLayout.setLayoutParams(params);
	}

	String tag = "GameActivity";

	@Override
	protected void onDestroy() {
		Log.d(tag, "onDestroy ↓");
		// instance is null when no logged-in onCreate has set it, and then the keypad was never
		// built, so saving is skipped.
		if (instance != null) {
			saveKeypadLayout();
		}

		instance = null;
		if(soundPool != null){
			soundPool.release();
		}
		super.onDestroy();
		Log.d(tag, "onDestroy__");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Returns true for every menu ID handled below and false for any other ID. The four panel
	 * calls catch their exceptions so a failing panel does not end the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case R.id.set_backpackPanel:
			try {
				GameData.showBackpackPanel();
				} catch (Exception e) {
				e.printStackTrace();
				}
			flag = true;
			break;

		case R.id.set_eqListPanel:
			try {
				GameData.showEquipListPanel();
				} catch (Exception e) {
				e.printStackTrace();
				}
			flag = true;
			break;
			
		case R.id.set_propListPanel:
		try {
			GameData.showPropListPanel();
			} catch (Exception e) {
			e.printStackTrace();
			}
		flag = true;
		break;
		
		case R.id.set_storeListPanel:
		try {
			GameData.showStoreListPanel();
			} catch (Exception e) {
			e.printStackTrace();
			}
		flag = true;
		break;

		case R.id.layoutOfKeypad:
			layoutKeypadForOrientation();
			flag = true;
			break;

		case R.id.showMonsterLibrary:
			startActivity(new Intent(this, ShowLibActivity.class));
			flag = true;
			break;
			
		case R.id.showAreaLibrary:
			startActivity(new Intent(this, ShowMapActivity.class));
			flag = true;
			break;
			
		// The help and guide cases share one pattern: inflate a scrolling layout, post a task that
		// runs after the view is laid out, and attach a dismiss listener. The help cases use
		// HelpPanelPostTask and HelpPanelDismissTask; the guide cases use GuideRestoreRunnable and
		// GuideSaveListener.
		case R.id.help_keys: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.help_keys, null);
			view.post(new HelpPanelPostTask(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new HelpPanelDismissTask(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.help_libs: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.help_libs, null);
			view.post(new HelpPanelPostTask(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new HelpPanelDismissTask(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.help_menu: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.help_menu, null);
			view.post(new HelpPanelPostTask(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new HelpPanelDismissTask(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.guide_start: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.guide_start, null);
			view.post(new GuideRestoreRunnable(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new GuideSaveListener(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.guide_walk: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.guide_walk, null);
			view.post(new GuideRestoreRunnable(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new GuideSaveListener(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.guide_battle: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.guide_battle, null);
			view.post(new GuideRestoreRunnable(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new GuideSaveListener(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.guide_items: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.guide_items, null);
			view.post(new GuideRestoreRunnable(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new GuideSaveListener(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.guide_save: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.guide_save, null);
			view.post(new GuideRestoreRunnable(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new GuideSaveListener(this,view));
			dialog.show();
			flag = true;
			break;
		}
        case R.id.guide_shop: {
			ScrollView view = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.guide_shop, null);
			view.post(new GuideRestoreRunnable(this,view));
			AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
					.create();
			dialog.setOnDismissListener(new GuideSaveListener(this,view));
			dialog.show();
			flag = true;
			break;
		}
        // Library switch: the name is saved to "file_properties" through LoginActivity.instance,
        // which must still exist, and then read back into its fileName. loadLib runs on the
        // current AnimationFactory before setInstance(null) drops it. The game is then
        // reinitialised and the engine gets event 1. The other library cases follow the same
        // order.
        case R.id.set_dolphinlib: {
        	LoginActivity.instance.saveFileName("dolphin.lib");
			LoginActivity.instance.fileName = filePrefs.getString("FILE_NAME", null);

        	libLoaded = true;
    		AnimationFactory.getInstance().loadLib("dolphin.lib");
    		AnimationFactory.setInstance(null);
    		SplashActivity.initGame(instance);
    		GameEngine.getInstance().sendEvent(1);
    		flag = true;
        	break;
        }
        case R.id.set_myworldlib: {
        	LoginActivity.instance.saveFileName("myworld.lib");
			LoginActivity.instance.fileName = filePrefs.getString("FILE_NAME", null);
        	libLoaded = true;
        	AnimationFactory.getInstance().loadLib("myworld.lib");
    		AnimationFactory.setInstance(null);
    		SplashActivity.initGame(instance);
    		GameEngine.getInstance().sendEvent(1);
    		flag = true;
        	break;
        }
        case R.id.set_tstlib: {
        	LoginActivity.instance.saveFileName("tst.lib");
			LoginActivity.instance.fileName = filePrefs.getString("FILE_NAME", null);

        	libLoaded = true;
    		AnimationFactory.getInstance().loadLib("tst.lib");
    		AnimationFactory.setInstance(null);
    		SplashActivity.initGame(instance);
    		GameEngine.getInstance().sendEvent(1);
    		flag = true;
        	break;
        }
        case R.id.set_chaizilib: {
        	LoginActivity.instance.saveFileName("chaizi.lib");
			LoginActivity.instance.fileName = filePrefs.getString("FILE_NAME", null);

        	libLoaded = true;
    		AnimationFactory.getInstance().loadLib("chaizi.lib");
    		AnimationFactory.setInstance(null);
    		SplashActivity.initGame(instance);
    		GameEngine.getInstance().sendEvent(1);
    		SplashActivity.initGame(instance);
    		flag = true;
        	break;
        }
        case R.id.set_chibilib: {
        	LoginActivity.instance.saveFileName("chibi.lib");
			LoginActivity.instance.fileName = filePrefs.getString("FILE_NAME", null);

        	libLoaded = true;
    		AnimationFactory.getInstance().loadLib("chibi.lib");
    		AnimationFactory.setInstance(null);
    		SplashActivity.initGame(instance);
    		GameEngine.getInstance().sendEvent(1);
    		flag = true;
        	break;
        }
        case R.id.set_jinyonglib: {
        	LoginActivity.instance.saveFileName("jinyong.lib");
			LoginActivity.instance.fileName = filePrefs.getString("FILE_NAME", null);

        	libLoaded = true;
    		AnimationFactory.getInstance().loadLib("jinyong.lib");
    		AnimationFactory.setInstance(null);
    		SplashActivity.initGame(instance);
    		GameEngine.getInstance().sendEvent(1);
    		flag = true;
        	break;
        }
        // Only when the engine's current screen is GameData: the current map's type and index look
        // up a type-2 resource, which is cast to MapInfo and shown. On any other screen a short
        // toast is shown instead.
        case R.id.set_enemys: {
			if(GameEngine.getInstance().getCurScreen() instanceof GameData){
				MapInfo current = GameData.instance.getCurrentMap();
				ShowMapActivity.showMapInfo(this, (MapInfo)AnimationFactory.getResource(2, current.getType(), current.getIndex()));}
		  else{Toast.makeText(this, "当前无法显示地图", Toast.LENGTH_SHORT).show();}
			flag = true;
			break;
		}
		}

		return flag;

	}

	/**
	 * MobclickAgent.onPause here and onResume in onResume are called as a pair, once per pause and
	 * resume.
	 */
	protected void onPause() {
		Log.d(tag, "onPause ↓");
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		Log.d(tag, "onPause__");
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(tag, "onRestoreInstanceState ↓" + savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(tag, "onRestoreInstanceState__" + savedInstanceState);
	}

	protected void onPostResume() {
		Log.d(tag, "onPostResume ↓");
		super.onPostResume();
		Log.d(tag, "onPostResume__");
	}

	protected void onRestart() {
		Log.d(tag, "onRestart ↓");
		super.onRestart();
		Log.d(tag, "onRestart__");
	}

	protected void onSaveInstanceState(Bundle outState) {
		Log.d(tag, "onSaveInstanceState ↓" + outState);
		super.onSaveInstanceState(outState);
		Log.d(tag, "onSaveInstanceState__" + outState);
	}

	protected void onStart() {
		Log.d(tag, "onStart ↓");
		super.onStart();
		Log.d(tag, "onStart__");
	}

	protected void onStop() {
		Log.d(tag, "onStop ↓");
		super.onStop();
		Log.d(tag, "onStop__");
	}

	protected void onResume() {
		Log.d(tag, "onResume ↓");
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		Log.d(tag, "onResume__");
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		Log.d(tag, "onPostCreate ↓" + savedInstanceState);
		super.onPostCreate(savedInstanceState);
		Log.d(tag, "onPostCreate__" + savedInstanceState);
	}

	/**
	 * The app-wide "file_properties" preferences, read by the library-switch menu cases.
	 */
	private SharedPreferences filePrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    // The whole game UI is built only when LoginActivity.loggedIn is true.
    if(LoginActivity.loggedIn) {
		Log.d(tag, "onCreate ↓" + savedInstanceState);
		super.onCreate(savedInstanceState);
		  
	    com.umeng.analytics.MobclickAgent.onError(this);
	    com.umeng.fb.UMFeedbackService.enableNewReplyNotification(this, com.umeng.fb.NotificationType.AlertDialog);
		enterFullscreen();
		// A non-null bundle means the activity is being re-created, so the game is initialised
		// again here.
		if(savedInstanceState != null){
			SplashActivity.initGame(this);
		}

		instance = this;
    	setContentView(R.layout.main);
		gameContainer = (FrameLayout) findViewById(R.id.gameContainer);

		gameContainer.addView(gameView = new GameEngine(this));
		// Each on-screen key starts with the unpressed colour and sends its touches to onTouch.
		int[] keys = { 
				R.id.key_left, R.id.key_right, R.id.key_up, R.id.key_down, R.id.key_cancel, R.id.key_ok, R.id.key_pgdn, R.id.key_pgup};
		for (int i = 0; i < keys.length; ++i) {
			View button = findViewById(keys[i]);
			button.setBackgroundColor(defaultColor);
			button.setOnTouchListener(this);
		}
    } else {
		// Not logged in: nothing of the game is built and the activity finishes at once.
		super.onCreate(savedInstanceState);
		finish();
		return;
    }
    
		keypadLayout = (LinearLayout) findViewById(R.id.keypadLayout);
		imageLeft = (ImageView) findViewById(R.id.imageLeft);
		imageRight = (ImageView) findViewById(R.id.imageRight);

		// getPreferences(MODE_PRIVATE) is private to this activity class. filePrefs is the app-wide
		// "file_properties" file that LoginActivity also writes.
		prefs = getPreferences(MODE_PRIVATE);
		filePrefs = getSharedPreferences("file_properties", MODE_PRIVATE);

		// The defaults (200x200 at 0,200) apply only when a key is missing, because the flag is
		// written together with all four values. A layout task is queued in both branches.
		if (prefs.getBoolean("hasLayoutedKeypadBefore", false)) {
			int width = prefs.getInt("width", 200);
			int height = prefs.getInt("height", 200);
			int left = prefs.getInt("left", 0);
			int top = prefs.getInt("top", 200);

			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					width, height, left, top);
			keypadLayout.setLayoutParams(params);
			scheduleLayout();
		} else {
			scheduleLayout();
		}

		// Dragging the right image moves the keypad; dragging the left image resizes it.
		imageRight.setOnTouchListener(new KeypadMoveListener(this));
		imageLeft.setOnTouchListener(new KeypadResizeListener(this));
		Log.d(tag, "onCreate__" + savedInstanceState);
	}

	/**
	 * Gives each on-screen key the same codes used by onKeyDown: up 1, down 2, left 3, right 4,
	 * page up 5, page down 6, OK 7, cancel 8. Each touch also sets fullscreen from the
	 * orientation: it is cleared in portrait and set in landscape.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int key = -1;
		if(gameView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			exitFullscreen();
		if(gameView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			enterFullscreen();
		
		switch (v.getId()) {
		case R.id.key_left:
			key = 3;
			break;
		case R.id.key_up:
			key = 1;
			break;
		case R.id.key_down:
			key = 2;
			break;
		case R.id.key_right:
			key = 4;
			break;
		case R.id.key_cancel:
			key = 8;
			break;
		case R.id.key_ok:
			key = 7;
			break;
		case R.id.key_pgup:
			key = 5;
			break;
		case R.id.key_pgdn:
			key = 6;
			break;
		default:
			break;
		}
		// Only DOWN, UP and CANCEL are consumed; a cancelled touch is released as UP is. MOVE
		// falls through to false.
		if (key != -1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(overlayColor);
				
				gameView.keyPressed(key);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(defaultColor);
				v.invalidate();
				gameView.keyReleased(key);
				return true;
			}
		}
		return false;

	}
	


	/**
	 * Touches that no child view consumed reach here. Only the first one sends event 3 and returns
	 * true; every later one returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		if (!instance.touchHandled) {
			GameEngine.getInstance().sendEvent(3);
			touchHandled = true;

		} else {
			flag = false;
		}
		return flag;

	}  

	/**
	 * Arrow keys and WASD map to 1–4, Enter, D-pad centre and E to 7, and Q and Escape to 8. Back
	 * opens the exit dialog. No hardware key maps to 5 or 6. Unmapped keys return false so the
	 * system handles them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_W:
			gameView.keyPressed(1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
			gameView.keyPressed(3);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
			gameView.keyPressed(4);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_S:
			gameView.keyPressed(2);
			break;
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_E:
			gameView.keyPressed(7);
			break;
		case KeyEvent.KEYCODE_Q:
		case KeyEvent.KEYCODE_ESCAPE:
			gameView.keyPressed(8);
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	/**
	 * Mirrors onKeyDown for release. Back has no case here, so its key-up returns false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_W:
			gameView.keyReleased(1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
			gameView.keyReleased(3);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
			gameView.keyReleased(4);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_S:
			gameView.keyReleased(2);
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_E:
			gameView.keyReleased(7);
			break;
		case KeyEvent.KEYCODE_Q:
		case KeyEvent.KEYCODE_ESCAPE:
			gameView.keyReleased(8);
			break; 
			
		default:
			flag = false;
			break;
		}
		return flag;
	}

	protected void onNewIntent(Intent intent) {
		Log.d(tag, "onNewIntent ↓");
		super.onNewIntent(intent);

		Log.d(tag, "onNewIntent__");
	}
	public void enterFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
    public void exitFullscreen() { 
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } 
    

    /**
     * Created together with the activity object, before onCreate. onLoadComplete posts to it.
     */
    private final Handler handler = new UiHandler(this);
}
