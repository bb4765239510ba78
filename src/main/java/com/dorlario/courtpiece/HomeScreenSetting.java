/*
 * Shows the game's settings panel, with four checkboxes (sound, vibration, notification and music)
 * that read and write GamePreferences, plus rate, help, feedback and policy buttons. onCreate
 * first compares the stored process id with the current one, and on a mismatch it restarts at
 * Splash instead. Otherwise it inflates the layout, turns on immersive mode and posts setupLayout
 * to run 100 ms later. setupLayout sizes the panel's views from UiScale base values, loads the
 * saved toggles and then attaches the listeners. Feedback, Rate and Policy share lastClickTime as
 * a one-second debounce, while Help and Close finish the activity.
 */
package com.dorlario.courtpiece;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cards.UiScale;
import utility.GamePreferences;
import utility.MyStrokeButton;
import app.cards.SoundManager;

public class HomeScreenSetting extends Activity
{
	boolean active=true;
	
	/**
	 * Assigned in onCreate before setupLayout is posted, because setupLayout attaches the close
	 * listener to it.
	 */
	Button closeButton;
	/**
	 * Time of the last accepted Feedback, Rate or Policy tap, from SystemClock.elapsedRealtime;
	 * starting at 0 lets the first tap through once the device has been up more than a second.
	 */
	private long lastClickTime = 0;
			
		 @Override
		protected void onCreate(Bundle savedInstanceState)
		{
			// The style is applied only on API 26 exactly, and before super.onCreate so the theme
			// is in place when the window is set up.
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
				getTheme().applyStyle(R.style.Transparen11, true);
			}
			 
			super.onCreate(savedInstanceState);

			// After a redirect the activity is finishing, so it returns before inflating the
			// layout and setupLayout is never posted.
			if (redirectIfStaleProcess()) {
				return;
			}
			setContentView(R.layout.activity_home_setting);
			enableImmersiveMode();
			closeButton=(Button)findViewById(R.id.btn_close);
			
			// The no-argument Handler posts to the looper of the current thread, here the main
			// thread, so setupLayout runs on the UI thread 100 ms after onCreate.
			Handler handler=new Handler();
			Runnable runnable=new Runnable() 
			{
				@Override
				public void run() 
				{
					HomeScreenSetting.this.setupLayout();
				}
			};
			handler.postDelayed(runnable, 100);
		}
		 
		@Override
		protected void onResume()
		{
			super.onResume();
			// The check repeats each time the activity comes back to the foreground, not only on
			// creation.
			if (redirectIfStaleProcess()) {
				return;
			}
			try 
			{
				// Any exception from resuming music is printed and swallowed, so the screen still
				// resumes.
				SoundManager.getInstance(this).resumeMusic();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	/**
	 * The empty body ignores the back key, so the screen can only be left through Close, Help or
	 * the external intents.
	 */
	@Override
	public void onBackPressed() {
	}

	// Restarts from the splash screen when the stored pid belongs to another process
	private boolean redirectIfStaleProcess() {
		// A stored pid of 0 counts as none recorded and passes. finishAffinity closes this
		// activity and the ones below it in the task before Splash starts fresh.
		if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
			Log.d("SETTING", "GamePreferences.getPid() != android.os.Process.myPid(): -------->   "+android.os.Process.myPid());
			finishAffinity();
			startActivity(new Intent(getApplicationContext(), Splash.class));
			return true;
		}
		return false;
	}

	private void openRateAppPage() {
		// The flag is saved before any launch is tried, so it is set even if no activity can open
		// the page.
		GamePreferences.setRate(true);
		try {
			// The store-scheme URI is tried first; if no app handles it, ActivityNotFoundException
			// switches to the web URL for the same package name.
			startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id="+this.getPackageName())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+this.getPackageName())));
		}
	}

	private void enableImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// The same flag value is set here and again in the listener below, so both places must
			// change together.
			getWindow().getDecorView().setSystemUiVisibility(5894);

			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(visibility12 -> {
						// When the fullscreen bit is cleared, for example because the system bars
						// were shown, the flags are set again to hide them.
						if ((visibility12 & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(5894);
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
							// The cutout mode is reassigned on every visibility change as well as
							// once at setup, on API 28 and above.
							getWindow().getAttributes().layoutInDisplayCutoutMode
									= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
						}
					});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				getWindow().getAttributes().layoutInDisplayCutoutMode
						= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
		}
	}

	private void sendFeedbackEmail() {
		// Below KitKat, ACTION_SEND with the message/rfc822 type lets the chooser list apps that
		// handle that type. From KitKat on, ACTION_SENDTO with mailto: data matches only apps that
		// handle mailto: links.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Court Piece For Android v-2.1");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			try {
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (android.content.ActivityNotFoundException ex) {
				// Only ActivityNotFoundException is caught on this path, and the user gets a toast
				// instead of a crash.
				Toast.makeText(HomeScreenSetting.this, "There are no email clients installed.",Toast.LENGTH_SHORT).show();
			}
		} else {
			// This path sends no body text, and it catches any Exception from the launch.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@studio.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Court Piece For Android v-" + "2.1");

			try {
				startActivity(Intent.createChooser(intent, "Choose an Email client :"));
			} catch (Exception e) {
				Toast.makeText(HomeScreenSetting.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

		 private void setupLayout() 
		 {	
		 	int iconHeight;
		 	int iconWidth;
			// Sizes scale from one design base. For example, if getScaledSize(300) gives 600,
			// frmMian is 600 high and 900 wide (450:300), and frmOuter, its panel, is as wide.
			// Integer division truncates.
			int FrameWidth=UiScale.getScaledSize(300);
			int FrameHeight=FrameWidth;
			
			FrameLayout.LayoutParams param=(FrameLayout.LayoutParams) findViewById(R.id.frmMian).getLayoutParams();
			
			param.height=FrameHeight;
			param.width=param.height*450/300;
			
			param=(FrameLayout.LayoutParams) findViewById(R.id.frmOuter).getLayoutParams();
			
			param.width=FrameWidth*450/300;
		
			// Each element uses its own base height with a fixed aspect ratio. For example, if
			// getScaledSize(29) gives 58, txtSetting is 58 by 200 (58*100/29) with a top margin of
			// 22 (11*58/29).
			FrameHeight=UiScale.getScaledSize(29);
			param=(FrameLayout.LayoutParams) findViewById(R.id.txtSetting).getLayoutParams();
			param.height=FrameHeight;
			param.width=(param.height*100)/29;
			param.topMargin=(11*param.height)/29;
			
			FrameHeight=UiScale.getScaledSize(58);
			param=(FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
			param.height=FrameHeight;
			// If getScaledSize(58) gives 116, the close button is 108 wide (116*54/58).
			param.width=(param.height*54)/58;
			
			int mainFrameHeight=UiScale.getScaledSize(220);
			
			FrameLayout.LayoutParams mainParams=(FrameLayout.LayoutParams) findViewById(R.id.linMain1).getLayoutParams();
			mainParams.height=mainFrameHeight;
			// If getScaledSize(220) gives 440, linMain1 is 800 wide (440*400/220) with a top
			// margin of 50 (25*440/220).
			mainParams.width=(mainParams.height*400)/220;
			mainParams.topMargin=(25*mainParams.height)/220;
			
			LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) findViewById(R.id.lin1).getLayoutParams();
			linearParams.height=UiScale.getScaledSize(95);
			
			linearParams.bottomMargin=UiScale.getScaledSize(5);

			
			TextView[] txt=new TextView[]{(TextView)findViewById(R.id.txtSound),(TextView)findViewById(R.id.txtNotification),
					(TextView)findViewById(R.id.txtVibrate),(TextView)findViewById(R.id.txtMusic)};
			
			for(int i=0;i<txt.length;i++)
			{
				// With COMPLEX_UNIT_PX, the scaled size is taken as raw pixels, with no further
				// density or font scaling.
				txt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getScaledSize(17));
				txt[i].setTypeface(UiScale.typeface);
			}
			
			// This array is in a different order from txt, which does not matter because every
			// checkbox gets the same size.
			CheckBox []img=new CheckBox[]{(CheckBox)findViewById(R.id.chkSound),(CheckBox)findViewById(R.id.chkVibrate),(CheckBox)findViewById(R.id.chkNotification),(CheckBox)findViewById(R.id.chkMusic)};
			
			for(int i=0;i<img.length;i++)
			{
				// The height is the same on every pass. If getScaledSize(60) gives 120, each
				// checkbox is 108 by 120.
				iconHeight=UiScale.getScaledSize(60);
				linearParams=(LinearLayout.LayoutParams) img[i].getLayoutParams();
				linearParams.width=(iconHeight*54)/60;
				linearParams.height=iconHeight;
			}
			
			
			((CheckBox)findViewById(R.id.chkVibrate)).setChecked(GamePreferences.isVibrationOn());
			((CheckBox)findViewById(R.id.chkSound)).setChecked(GamePreferences.isSoundOn());
			((CheckBox)findViewById(R.id.chkMusic)).setChecked(GamePreferences.isMusicOn());
			((CheckBox)findViewById(R.id.chkNotification)).setChecked(GamePreferences.isNotificationOn());
			
			// The saved states are applied before any listener is attached, so loading them plays
			// no click sound and writes nothing back to GamePreferences.
			try 
			{
				((CheckBox)findViewById(R.id.chkVibrate)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
						GamePreferences.setVibrationOn(isChecked);
					}
				});
			}
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}
			
			try 
			{
				((CheckBox)findViewById(R.id.chkSound)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
						GamePreferences.setSoundOn(isChecked);
					}
				});
			}
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}
			
			try 
			{
				((CheckBox)findViewById(R.id.chkNotification)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
						GamePreferences.setNotificationOn(isChecked);
					}
				});
			}
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}
			
			try 
			{
				((CheckBox)findViewById(R.id.chkMusic)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
						GamePreferences.setMusicOn(isChecked);
						// Besides saving the preference, music is resumed or paused at once, so
						// the change is heard without leaving the screen.
						if(isChecked)
						{
							SoundManager.getInstance(HomeScreenSetting.this).resumeMusic();
						}
						else
						{
							SoundManager.getInstance(HomeScreenSetting.this).pauseMusic();
						}
					}
				});
			}
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}
			
			FrameHeight=UiScale.getScaledSize(49);
			linearParams=(LinearLayout.LayoutParams) findViewById(R.id.btnRate).getLayoutParams();
			linearParams.height=FrameHeight;
			// The four buttons share a 165:49 ratio. If getScaledSize(49) gives 98, the button is
			// 330 wide with a top margin of 10 (5*98/49) and a right margin of 40 (20*98/49).
			linearParams.width=(linearParams.height*165)/49;
			linearParams.topMargin=(5*linearParams.height)/49;
			linearParams.rightMargin=(20*linearParams.height)/49;
			((MyStrokeButton)findViewById(R.id.btnRate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getScaledSize(18));
			((MyStrokeButton)findViewById(R.id.btnRate)).setTypeface(UiScale.typeface);
			((MyStrokeButton)findViewById(R.id.btnRate)).setPadding(UiScale.getScaledSize(20), 0 , UiScale.getScaledSize(15), UiScale.getScaledSize(7));


			// The icon is decoded at resource size and then scaled so it stays in proportion to
			// the scaled text. If getScaledSize(20) gives 40, it becomes 38 by 40.
			BitmapDrawable backIcon=new BitmapDrawable(this.getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.icn_rate_us));
			Bitmap bmp = backIcon.getBitmap();
			iconHeight=UiScale.getScaledSize(20);
			iconWidth=(19*iconHeight)/20;
			Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(bmp, iconWidth, iconHeight, true);
			backIcon=new BitmapDrawable(this.getResources(),resizedbitmap1);
			// Below Jelly Bean the bitmap is still decoded and scaled, but the button shows no
			// icon.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				((TextView)findViewById(R.id.btnRate)).setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
			}
			
			FrameHeight=UiScale.getScaledSize(49);
			linearParams=(LinearLayout.LayoutParams) findViewById(R.id.btnHelp).getLayoutParams();
			linearParams.height=FrameHeight;
			linearParams.width=(linearParams.height*165)/49;
			linearParams.topMargin=(10*linearParams.height)/49;
			linearParams.rightMargin=(20*linearParams.height)/49;
			((MyStrokeButton)findViewById(R.id.btnHelp)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getScaledSize(18));
			((MyStrokeButton)findViewById(R.id.btnHelp)).setTypeface(UiScale.typeface);
			((MyStrokeButton)findViewById(R.id.btnHelp)).setPadding(UiScale.getScaledSize(20), 0 , UiScale.getScaledSize(16), UiScale.getScaledSize(7));

			
			BitmapDrawable backIcon1=new BitmapDrawable(this.getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.icn_help));
			Bitmap bmp1 = backIcon1.getBitmap();
			iconHeight=UiScale.getScaledSize(22);
			// If getScaledSize(22) gives 44, the help icon is 26 by 44 (13*44/22).
			iconWidth=((13*iconHeight))/22;
			Bitmap resizedbitmap2 = Bitmap.createScaledBitmap(bmp1, iconWidth, iconHeight, true);
			backIcon1=new BitmapDrawable(this.getResources(),resizedbitmap2);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				((TextView)findViewById(R.id.btnHelp)).setCompoundDrawablesWithIntrinsicBounds(backIcon1, null, null, null);
			}

			FrameHeight=UiScale.getScaledSize(49);
			linearParams=(LinearLayout.LayoutParams) findViewById(R.id.btnFeedback).getLayoutParams();
			linearParams.height=FrameHeight;
			linearParams.width=(linearParams.height*165)/49;
			linearParams.topMargin=(5*linearParams.height)/49;
			((MyStrokeButton)findViewById(R.id.btnFeedback)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getScaledSize(18));
			((MyStrokeButton)findViewById(R.id.btnFeedback)).setTypeface(UiScale.typeface);
			((MyStrokeButton)findViewById(R.id.btnFeedback)).setPadding(UiScale.getScaledSize(20), 0 , UiScale.getScaledSize(14), UiScale.getScaledSize(7));

			BitmapDrawable backIcon2=new BitmapDrawable(this.getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.icn_feedback));
			Bitmap bmp2 = backIcon2.getBitmap();
			iconHeight=UiScale.getScaledSize(22);
			// If getScaledSize(22) gives 44, the feedback icon is 42 by 44 (21*44/22).
			iconWidth=(21*iconHeight)/22;
			Bitmap resizedbitmap3 = Bitmap.createScaledBitmap(bmp2, iconWidth, iconHeight, true);
			backIcon2=new BitmapDrawable(this.getResources(),resizedbitmap3);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				((TextView)findViewById(R.id.btnFeedback)).setCompoundDrawablesWithIntrinsicBounds(backIcon2, null, null, null);
			}
			
			FrameHeight=UiScale.getScaledSize(49);
			linearParams=(LinearLayout.LayoutParams) findViewById(R.id.btnPolicy).getLayoutParams();
			linearParams.height=FrameHeight;
			linearParams.width=(linearParams.height*165)/49;
			linearParams.topMargin=(10*linearParams.height)/49;
			((MyStrokeButton)findViewById(R.id.btnPolicy)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getScaledSize(18));
			((MyStrokeButton)findViewById(R.id.btnPolicy)).setTypeface(UiScale.typeface);
			((MyStrokeButton)findViewById(R.id.btnPolicy)).setPadding(UiScale.getScaledSize(20), 0 , UiScale.getScaledSize(9), UiScale.getScaledSize(7));

			BitmapDrawable backIcon3=new BitmapDrawable(this.getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.icn_policy));
			Bitmap bmp3 = backIcon3.getBitmap();
			iconHeight=UiScale.getScaledSize(18);
			// If getScaledSize(18) gives 36, the policy icon is 34 by 36 (17*36/18).
			iconWidth=(17*iconHeight)/18;
			Bitmap resizedbitmap4 = Bitmap.createScaledBitmap(bmp3, iconWidth, iconHeight, true);
			backIcon3=new BitmapDrawable(this.getResources(),resizedbitmap4);			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				((TextView)findViewById(R.id.btnPolicy)).setCompoundDrawablesWithIntrinsicBounds(backIcon3, null, null, null);
			}
			
			findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// A tap within 1000 ms of the last accepted tap on any of the three debounced
					// buttons is dropped before the sound plays.
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
						return;
					}
					// The time is recorded before the action runs, so a tap that fails to open
					// anything still starts the one-second window.
					HomeScreenSetting.this.lastClickTime = SystemClock.elapsedRealtime();
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
					sendFeedbackEmail();
				}
			});
			
			findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
						return;
					}
					HomeScreenSetting.this.lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
					openRateAppPage();
				}
			});
			
			findViewById(R.id.btnPolicy).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
						return;
					}
					HomeScreenSetting.this.lastClickTime = SystemClock.elapsedRealtime();
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
					Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacypolicy.html"));
					startActivity(i);
				}
			});
			
			// Unlike Feedback, Rate and Policy, this button neither reads nor updates
			// lastClickTime.
			findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
					final Intent i=new Intent(HomeScreenSetting.this,Instruction.class);
					startActivity(i);
					// The settings screen closes after Instruction starts. The transition override
					// right after finish supplies the animations for this switch.
					HomeScreenSetting.this.finish();
					overridePendingTransition(R.anim.outfromleft, R.anim.intoup);
				}
			});
			
			closeButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.clickSound);
					HomeScreenSetting.this.finish();
					// An enter animation of 0 means none, so only the exit animation plays as the
					// settings screen closes.
					overridePendingTransition(0, R.anim.intoup);
				}
			});
			
		}
	}
