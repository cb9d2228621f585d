/*
 * Serves as the start screen: one button opens CameraActivity, the other shows ads, and a banner
 * ad and push messages are set up on creation. A static block fills LibConfig once, when the class
 * loads, before onCreate builds the LifecycleHelper, initializes AdGate and adds the banner. The
 * helper, the static LifecycleHelper calls, the analytics agent and the AdView follow the
 * activity's resume, pause and destroy calls, and the back key is handed to the helper's handler.
 */
package com.drameto.vision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.funnyeasy.lib.AdGate;
import com.funnyeasy.lib.AdPopup;
import com.funnyeasy.lib.LibConfig;
import com.funnyeasy.lib.LifecycleHelper;
import com.funnyeasy.lib.MyPushIntentService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;
import com.spec.kompsa.night.vision.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainActivity extends Activity {
	
	private ImageButton startButton;
	
	private ImageButton moreButton;
	
	private LifecycleHelper helper;
	
	private AdView adView;
	
	static {
		// Runs before any instance exists, so these LibConfig values are already set when onCreate
		// creates the helper and calls AdGate.init.
		LibConfig.fileSuffix = ".img";
		LibConfig.appId = "YOUR_APP_ID";
		LibConfig.unitId = "YOUR_UNIT_ID";
		LibConfig.developerName = "Example Studio";
		LibConfig.debug = false;
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super, so Back never finishes the activity here; the press goes to the
		// helper's handler as message 3.
		helper.getHandler().sendEmptyMessage(3);
	}
	
	/**
	 * Start button and more button
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public final void onClick(final View view) {
			if (view.getId() == R.id.btnStart) {
				Intent startIntent = new Intent(MainActivity.this, CameraActivity.class);
				startActivity(startIntent);
			} else if (view.getId() == R.id.btnMore) {
				MobileCore.showInterstitial(MainActivity.this, null);
				
				// AdGate.init has already run in onCreate, which happens before any click can
				// reach this check.
				if (AdGate.isEnabled(MainActivity.this)) {
					AdPopup.show(AdPopup.create(MainActivity.this, "YOUR_PLACEMENT_ID_1"));
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aty_main);
		
		helper = new LifecycleHelper(this);
		
		AdGate.init(this);
		
		//admob
		final LinearLayout adLayout = findViewById(R.id.adlayout);
		adView = new AdView(this);
		adView.setAdUnitId(LibConfig.adUnitPrefix + "/YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER); 
		adLayout.addView(adView);
		
		adView.setAdListener(new AdListener() {
			@Override
			public final void onAdLoaded() {
				super.onAdLoaded();
				// The ad layout is made visible only after a banner has loaded; until then it
				// keeps the visibility the layout file gives it.
				adLayout.setVisibility(View.VISIBLE);
			}
		});
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad.
		adView.loadAd(adRequest);
		
		//友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(MainActivity.this);
		mPushAgent.enable();
		
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
	      
	      PushAgent.getInstance(this).onAppStart();
	      // With the static block setting debug to false, the registration id is not logged.
	      if(LibConfig.debug)
	    	  Log.v("MainActivity", "uutoken = " + UmengRegistrar.getRegistrationId(this));
		
		startButton = findViewById(R.id.btnStart);
		startButton.setOnClickListener(clickListener);
		moreButton = findViewById(R.id.btnMore);
		moreButton.setOnClickListener(clickListener);
	}
	
	
	@Override
	protected void onDestroy() {
		helper.destroy();
		LifecycleHelper.release();
		//admob
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Analytics, helper and banner are paused before super, while onResume calls super first
		// and then resumes them.
		MobclickAgent.onPause(this);
		LifecycleHelper.pause();
		//admob
		adView.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		helper.resume();
		
		adView.resume();
	}
	
}
