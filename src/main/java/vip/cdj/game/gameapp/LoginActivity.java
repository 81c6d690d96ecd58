/*
 * Shows the login form. The static block loads the native library "fmj" and sets loggedIn to
 * false. onCreate sets the background, records instance, reads the chosen library name (default
 * "fumoji.lib") from "file_properties" and the saved password and remember flag from "userInfo",
 * then calls initLoginForm. initLoginForm draws eight random indices, passes each to native
 * Showtext, shows the matching charTable entries in statusText, reads the device ID and attaches
 * the checkbox and login-button listeners. saveFileName is also called from GameActivity when the
 * player switches library.
 */
package vip.cdj.game.gameapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class LoginActivity extends Activity {

    private String deviceId;
    
    /**
     * The eight random positions into charTable that initLoginForm fills; codeTexts holds the
     * native text for each position.
     */
    private int[] codeIndices = new int[8];
    /**
     * 36 entries, so Math.random()*36 truncated to int always gives a valid index from 0 to 35.
     */
    private String[] charTable = {"h", "i", "j", "k", "l", "m", "n", "3","4","5",
		       "a", "b", "c", "d", "e", "f", "g","0","1","2",
		       "u", "v", "w", "x", "y", "z", "o", "p","q", "r", "s", "t","6","7","8","9"};
	String[] codeTexts = new String[8];
    
   
    String userName;
    private Button loginButton;
    EditText passwordInput;
    private TextView statusText;
    
    SharedPreferences userPrefs;
    public CheckBox rememberBox;

	/**
	 * Requires userPrefs, statusText, rememberBox and loginButton to be set first, as onCreate
	 * does.
	 */
	private void initLoginForm(){
		
		ShowJNILog();
		for(int i=0; i< codeIndices.length; i++){
			codeIndices[i]= (int)(Math.random()*36);
			codeTexts[i]=Showtext(i,codeIndices[i]);
		}
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		StringBuilder tmRet = new StringBuilder();
		// getDeviceId can throw, for example without phone-state permission. The checkbox listener
		// is set inside the same try, so a failure here skips it.
		try{
			tmRet.append("\nDeviceId(IMEI) = " + tm.getDeviceId());
			if (deviceId == null) {
			    deviceId = tm.getDeviceId();
				}
		rememberBox.setOnCheckedChangeListener(new RememberCheckListener(this));

		}catch(Exception e){
			e.printStackTrace();
		}
		
		statusText.setText(
		new StringBuilder(charTable[codeIndices[0]])
		.append(charTable[codeIndices[1]])
		.append(charTable[codeIndices[2]])
		.append(charTable[codeIndices[3]])
		.append(charTable[codeIndices[4]])
		.append(charTable[codeIndices[5]])
		.append(charTable[codeIndices[6]])
		.append(charTable[codeIndices[7]])
		.toString()
		);

		// Sets the box to checked after the listener is attached, so the listener sees this
		// change.
		rememberBox.setChecked(true);
		userName = userPrefs.getString("name", null);
		loginButton.setOnClickListener(
				new LoginClickListener(this, tm)
				);
	}    
    static{
    	System.loadLibrary("fmj");
    	loggedIn = false;
    }
    
    private SharedPreferences filePrefs;

 public native void ShowJNILog();
 public native String Showtext(int index, int index2);

    /**
     * RGB_565 stores each pixel in 2 bytes instead of ARGB_8888's 4. The stream is closed after
     * decoding even though decoding may have returned null.
     */
    public BitmapDrawable loadBackground(int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;    
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = getWindow().getDecorView().getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return new BitmapDrawable(getWindow().getDecorView().getResources(), bitmap);
		}

    public String fileName;

    public static boolean loggedIn;
    public static LoginActivity instance = null;
    
/**
 * Writes the library name to the shared "file_properties" preferences with a synchronous commit,
 * so a read right after the call sees the new value.
 */
public void saveFileName(String name) {
	filePrefs = getSharedPreferences("file_properties",MODE_PRIVATE);//封装方法
	filePrefs.edit().putString("FILE_NAME", name).commit();
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
		Bitmap backBitmap = BitmapFactory.decodeResource(getWindow().getDecorView().getResources(), R.drawable.background);
		getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(backBitmap));
		if(backBitmap != null && !backBitmap.isRecycled()) {
				backBitmap.recycle();}
		super.onCreate(savedInstanceState);
		if(this!=null) 		this.instance = this;
		filePrefs = getSharedPreferences("file_properties",MODE_PRIVATE);
		fileName = filePrefs.getString("FILE_NAME", "fumoji.lib");
		if(filePrefs == null) {
		Toast toast = Toast.makeText(this, "注意：激活时不能退出，输入密码后需要连续点击两次登录键；切换游戏看群里的pdf文档：", Toast.LENGTH_LONG);
		toast.show();
		}
		setContentView(R.layout.login_activity);
		getWindow().getDecorView().setBackgroundDrawable(loadBackground(R.drawable.background));
		statusText = (TextView) findViewById(R.id.statusText);
	    passwordInput = (EditText) findViewById(R.id.passwordInput);
		loginButton = (Button) findViewById(R.id.loginButton);
		rememberBox = (CheckBox)findViewById(R.id.rememberBox);
		userPrefs = getSharedPreferences("userInfo",MODE_PRIVATE);
		passwordInput.setText(userPrefs.getString("password", null));
		rememberBox.setChecked(userPrefs.getBoolean("remember", false));
		initLoginForm();
	}
}
