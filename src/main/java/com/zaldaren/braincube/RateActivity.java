/*
 * Shows a prompt asking the player to rate the app: Rate opens the store details page, records
 * that rating was chosen, and closes, while Cancel only closes. Music pauses when the activity
 * pauses and resumes whenever its window regains focus.
 */
package com.zaldaren.braincube;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class RateActivity extends Activity {
	
	/**
	 * Custom intent action used instead of a market link when GameOptions.isNOOK is set; the app
	 * is identified by the app_ean string extra.
	 */
	public static String MARKET_RATE_ACTION = "com.bn.sdk.shop.details";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		
		Button rateButton = (Button) findViewById(R.id.Rate);
		rateButton.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 if(GameOptions.isNOOK) {
	        		Intent i = new Intent(); 
	        		i.setAction(MARKET_RATE_ACTION); 
	        		i.putExtra("product_details_ean", getString(R.string.app_ean));
	        		startActivity(i);
	        	 }
	        	 else {
	        		 // The store link is built from the package name, so it follows the installed
	        		 // app's id.
	        		 String zaldarenUri = "market://details?id=" + getPackageName();
	        		 openUri(zaldarenUri);
	        	 }
	        	 // Stores MainMenu.IS_RATE as true in the MainMenu.RATE_PREFS file; commit()
	        	 // writes synchronously before finish() closes the screen.
	        	 SharedPreferences preferences = RateActivity.this.getSharedPreferences(MainMenu.RATE_PREFS, MODE_PRIVATE);
	             SharedPreferences.Editor editor = preferences.edit();      
	             editor.putBoolean(MainMenu.IS_RATE, true);            
	             editor.commit();
	        	 finish();
	         }
	    });
		Button cancelButton = (Button) findViewById(R.id.CancelRate);
		cancelButton.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 finish();
	         }
	    });
	}
	
	private void openUri(String stringUri) 
    {
        Uri uri = Uri.parse(stringUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


	@Override
	protected void onPause() {
		super.onPause();
		AudioManager.pauseMusic();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Pairs with the pause in onPause, restarting music each time focus returns.
		if (hasFocus)
		{
			AudioManager.playMusic(this);
		}
	}
}
