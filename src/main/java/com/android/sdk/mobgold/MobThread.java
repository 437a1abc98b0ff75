/*
 * Runs an ad request in the background and builds an ImageView for the ad. First it probes
 * connectivity, then it posts to the given URL, reads the whole reply into a string and parses
 * JSON keys into the string fields. With no banner, it composes a 50-pixel-high strip from a
 * downloaded tile, two icons and text. With a banner, it loads that image through the MobRequest.
 * Each of the ad types M, C, V, A and W gets a click listener that passes the link and type to
 * GoldHandler.click. onPostExecute then adds the view to the container and the container to the
 * MobRequest.
 */
package com.android.sdk.mobgold;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request URL comes in as the first string argument, and the ImageView built from the reply is
 * handed to onPostExecute.
 */
class MobThread extends AsyncTask<String, Integer, ImageView> {

	private Handler handler;
	private JSONObject jObject;
	/**
	 * A field keeps this default whenever its JSON key is not reached, because parsing stops at
	 * the first missing key.
	 */
	String			attrText	=	"No Response";
	String			attrIconAd	=	"";
	String			attrIconApp	=	"";
	String			attrLink	=	"";
	String			banner		=	"";
	String			adType		=	"";
	String			adBy		=	"";
	String			textAd		=	"";

	/**
	 * Supplies the Context for every view and download, and receives the finished container.
	 */
	MobRequest context;

	// main container layout for displaying ads:
	RelativeLayout container;
	
	/**
	 * The container is created here, with the request's context, so it exists before onPostExecute
	 * adds the result to it.
	 */
	public MobThread(MobRequest mobRequest) {
		this.context = mobRequest;
		this.container = new RelativeLayout(mobRequest.getContext());
	}
	
	private boolean	adjustViewBounds;


	/**
	 * Static, so one value is shared by every instance; setAdText on any instance changes what
	 * getAdText returns for all.
	 */
	private static String mAdText;

	/**
	 * Runs on the UI thread. result is never null, because every path in doInBackground returns a
	 * constructed ImageView.
	 */
	@Override
	protected void onPostExecute(ImageView result) {
		container.addView(result);
		context.addView(container);
	}
	
	@Override
	protected ImageView doInBackground(String... urls) {
		int i;
		String response = "";
		ImageView 	imgView;

		boolean	onLine;

				
		// On a failed probe an empty ImageView is returned, so the caller still gets a view to
		// attach.
		onLine = isOnline();
		if (!onLine) {
			// return blank failed result
			return new ImageView(context.getContext());
		}
		
		// Only the first URL is used; execute must be given at least one argument or this line
		// throws.
		HttpPost httppost = new HttpPost(urls[0]);
	
		HttpParams httpParameters = new BasicHttpParams();
	
		HttpClient client = new DefaultHttpClient(httpParameters);
		try {
		    HttpResponse httpResponse = client.execute(httppost);	
		    
		    ByteArrayBuffer baf;
		    int current;
		    // The body is read one byte at a time into a buffer that starts at 20 bytes and grows,
		    // then decoded with the platform default charset.
		    InputStream is = httpResponse.getEntity().getContent(); 
	        BufferedInputStream bis = new BufferedInputStream(is);
	        baf = new ByteArrayBuffer(20);
	        while ((current = bis.read()) != -1) {
	           baf.append((byte)current);
	        }
	        response = new String(baf.toByteArray());
			
		} 
		catch(Exception e){
		}
		// Any exception in the request or the read leaves response empty and ends here with a
		// blank view.
		if (response.equals("")) {
			// return blank failed result
			return new ImageView(context.getContext());
		}
	// decode response JSon object:
	//
	try {
        // getString throws on the first missing key, so fields set before it keep their new values
        // and later ones keep their defaults. For example, a reply without "banner" leaves banner
        // empty, and the composed strip is built.
        jObject = new JSONObject(response);
        attrText	= jObject.getString("text");
        attrIconAd	= jObject.getString("icon_ad");
        attrIconApp	= jObject.getString("icon_app");
        attrLink	= jObject.getString("link");
        banner		= jObject.getString("banner");
        adType		= jObject.getString("adtype");
        adBy		= jObject.getString("ad_by");
        		
	} catch (JSONException e) {
        e.printStackTrace();
	}
	
	imgView = new ImageView(context.getContext());
	TextView mTextView = new TextView(context.getContext());
	
	// Align the image view and text view to the bottom of their parent
  	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
  	// Fills the parent's width and sits at its bottom; the same params object is set on both
  	// views.
  	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

  	imgView.setLayoutParams(params);
	mTextView.setLayoutParams(params);
	// An empty banner, from the reply or the default, selects the composed strip.
	if (banner.equals("")) {
	
		GoldHandler goldHandler = new GoldHandler();
		// If no banner is specified in the response then compose one from the icons and text
		//

  		LayoutParams mParams;

		WindowManager w = (WindowManager) context.getContext().getSystemService(Context.WINDOW_SERVICE);
  		Display d = w.getDefaultDisplay();  	
  		// The strip is as wide as the default display in pixels, with a fixed height of 50.
  		int width = d.getWidth();  	

  		Bitmap background = Bitmap.createBitmap( width, 50, Bitmap.Config.ARGB_8888 );
  	
		Bitmap iconAd = goldHandler.DownloadImage(attrIconAd);  	
		Bitmap iconApp = goldHandler.DownloadImage(attrIconApp);
		Bitmap backgroundTile	= goldHandler.DownloadImage("http://ads.example/htdocs/img/iphone/Pixel-Gradient.jpg");
		// If any of the three downloads returns null, a blank view is returned instead.
		if (iconAd != null && iconApp != null && backgroundTile != null) {

			Paint pText = new Paint(Paint.FILTER_BITMAP_FLAG);		
			Canvas bitmapCanvas = new Canvas();
			bitmapCanvas.setBitmap(background);
			// For a 480-pixel-wide strip, the app icon sits at x 445, the main text is centred at
			// 240 and the credit text starts at 375.
			int appIconX = bitmapCanvas.getWidth() - 35;
			int textCenterX = bitmapCanvas.getWidth() / 2;
			
			bitmapCanvas.drawColor(Color.WHITE);
			// The tile is drawn once per pixel column at x = i, so a one-pixel-wide tile fills the
			// strip, while wider tiles overlap.
			for (i = 0; i < width; i++) {
				bitmapCanvas.drawBitmap(backgroundTile, i, 0, pText);
			}
			bitmapCanvas.drawBitmap(iconAd, 5, 7, pText);
			bitmapCanvas.drawBitmap(iconApp, appIconX, 10, pText);
			pText.setStyle(Paint.Style.STROKE);
			pText.setAntiAlias(true);
			pText.setColor(Color.YELLOW);
			pText.setTextSize(8f);
			
			// The credit text is drawn in 8-pixel yellow with stroke style on, and the main text
			// reuses the same paint in white, larger and centred.
			bitmapCanvas.drawText(adBy, appIconX - 70, 45f, pText);
							pText.setColor(Color.WHITE);
				pText.setTextSize(12f);
				pText.setTextAlign(Paint.Align.CENTER);
				
				bitmapCanvas.drawText(attrText, textCenterX, 25, pText);

				Drawable image = new BitmapDrawable(background);
				image.draw(bitmapCanvas);
								

				
				imgView.setImageDrawable(image);
				imgView.setAdjustViewBounds(this.adjustViewBounds);
				imgView.setVisibility(View.VISIBLE);
				// This later call sets adjust-view-bounds to true, whatever value the field holds.
				imgView.setAdjustViewBounds(true);
				imgView.setScaleType(ScaleType.FIT_XY);
				// These fixed-height params replace the bottom-aligned params set earlier on this
				// view.
				mParams = new Gallery.LayoutParams(LayoutParams.FILL_PARENT, 50);
				imgView.setLayoutParams(mParams);
			}
			else {
				imgView = new ImageView(context.getContext());			
				return imgView;
			}

			
	// All of M, C, V, A and W attach the same click action. Any other adType leaves the strip with
	// no click handler.
	if (adType.equals("M")) {
		imgView.setOnClickListener(
   	    new OnClickListener() {
   	        @Override
   	        public void onClick(View v) {
   	        	goldHandler.click(context.getContext(), attrLink, adType);
   	        }
   	    });    
	}
	else if (adType.equals("C")) {
		imgView.setOnClickListener(
   	    new OnClickListener() {
   	        @Override
   	        public void onClick(View v) {
   	        	goldHandler.click(context.getContext(), attrLink, adType);
   	        }
   	    });    
	}
	else if (adType.equals("V")) {
		imgView.setOnClickListener(
   	    new OnClickListener() {
   	        @Override
   	        public void onClick(View v) {
   	        	goldHandler.click(context.getContext(), attrLink, adType);
   	        }
		});
	}
   	    	   
	else if (adType.equals("A") || adType.equals("W")) {
		imgView.setOnClickListener(
   	    new OnClickListener() {
   	        @Override
   	        public void onClick(View v) {
   	        	goldHandler.click(context.getContext(), attrLink, adType);
   	        }
   	    });    
	}

	}
	else {
		// if banner is specified in the response
		GoldHandler goldHandler = new GoldHandler();	

		LayoutParams mParams;
				
        // ImageOperations is given the banner URL and a name. ScaleType CENTER then shows the
        // image at its own size, centred in the 50-pixel row.
        Drawable image = context.ImageOperations(context.getContext(),banner, "iconAd.jpg");
        		
	 	imgView.setImageDrawable(image);
		imgView.setAdjustViewBounds(this.adjustViewBounds);
		imgView.setVisibility(View.VISIBLE);
		imgView.setAdjustViewBounds(true);
		imgView.setScaleType(ScaleType.CENTER);
		imgView.setBackgroundColor(4);
		mParams = new Gallery.LayoutParams(LayoutParams.FILL_PARENT, 50);
		imgView.setLayoutParams(mParams);
	
		
		// The same type dispatch as for the composed strip; unknown types get no click handler.
		if (adType.equals("M")) {
			imgView.setOnClickListener(
    	    new OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	goldHandler.click(context.getContext(), attrLink, adType);
    	        }
    	    });    
		}
		else if (adType.equals("C")) {
			imgView.setOnClickListener(
    	    new OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	goldHandler.click(context.getContext(), attrLink, adType);
    	        }
    	    });    
		}
		else if (adType.equals("V")) {
			imgView.setOnClickListener(
    	    new OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	goldHandler.click(context.getContext(), attrLink, adType);
    	        }
		});
		}
    	    	   
		else if (adType.equals("A") || adType.equals("W")) {
			imgView.setOnClickListener(
    	    new OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	goldHandler.click(context.getContext(), attrLink, adType);
    	        }
    	    });    
		}
	}
	return imgView;
}

/**
 * Writes the static field, so the value is visible through getAdText across all instances.
 */
public void setAdText(String text) {
	mAdText = text;
}

public static String getAdText() {
	return mAdText;
}

// Checks connectivity by requesting a known page and expecting HTTP 200
public boolean isOnline() {
    try {
        // Only the connect step has a 5-second limit. Any response code other than 200, or any
        // IOException, yields false.
        URL url = new URL("http://check.example");
        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
        urlc.setRequestProperty("Connection", "close");
        urlc.setConnectTimeout(5000);
        urlc.connect();
        if (urlc.getResponseCode() == 200)
               return true;
    } catch (MalformedURLException e1) {
        e1.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }
    return false;
}

}
