/*
 * Start screen whose buttons open the style screen, open the saved collection, rate the app and
 * browse the publisher's apps in the store. An interstitial ad is requested once in onCreate. The
 * collection button shows the ad if it has loaded and otherwise opens the collection directly; the
 * ad's onAdClosed listener opens the collection afterwards, so either way the user reaches it. The
 * store links show a warning dialog when no app handles market URIs, and the back key asks before
 * finishing.
 */
package com.bradano.mirrorslicephotoart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class HomeActivity extends Activity {
   private ImageButton appbtn;
   private ImageButton collectionbtn;
   private ImageButton ratebtn;
   private ImageButton storebtn;
   /**
    * Requested only once in onCreate; no new request is made after it is shown.
    */
   InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.home_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(HelperUI.interstial_id);
	    // Closing the ad continues to the collection, so the ad sits between the button tap and
	    // that screen.
	    mInterstitialAd.setAdListener(new AdListener() {
	          @Override
	          public void onAdClosed() {
	              Intent i_collection = new Intent(HomeActivity.this,CollectionActivity.class);
				  startActivity(i_collection);
	          	}
	    	});

	    AdRequest adRequestInterstial = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequestInterstial);
	    
		AdView mAdView = (AdView) findViewById(R.id.adhomeView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		
		appbtn = (ImageButton) findViewById(R.id.mainAppBtn);
		collectionbtn = (ImageButton) findViewById(R.id.collectionAppBtn);
		ratebtn = (ImageButton) findViewById(R.id.rateAppBtn);
		storebtn = (ImageButton) findViewById(R.id.storeAppBtn);
		
		appbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i_app = new Intent(HomeActivity.this,StyleActivity.class);
				startActivity(i_app);
			}
		});
		
		collectionbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Makes sure the save folder exists before the collection lists it; the collection
				// still returns an empty list if it is missing.
				File dir = new File(Environment.getExternalStorageDirectory(),HelperUI.folderSave);
				if (!dir.exists()) {
					dir.mkdir();
				} else if (!dir.isDirectory()) {
					dir.mkdir();
				}
						
                // isLoaded stays false until the request finishes, so early taps skip the ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }else{
                    Intent i_collection = new Intent(HomeActivity.this,CollectionActivity.class);
           		  	startActivity(i_collection);
                }
			}
		});
	
		ratebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					HelperUI.setWarningMessage(R.string.warning_rate,HomeActivity.this);
				}
			}
		});
		
		storebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same handling as the rating link, but it searches the store for the publisher's
				// apps.
				Uri uri = Uri.parse("market://search?q=pub:sampledev");
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					HelperUI.setWarningMessage(R.string.warning_store,HomeActivity.this);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
	    // Back always asks first: only yes finishes this activity, while no or cancelling leaves
	    // it open.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.confirm_exit));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), null);
        AlertDialog dialog = builder.create();
        dialog.show();
	}
}
