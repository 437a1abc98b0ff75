/*
 * Shows an external-survey offer: the survey image fills the screen behind a button bar, and the
 * action reports each step to the host as an event. A button tagged SURVEY_TEXT opens the survey
 * URL with an ACTION_VIEW intent for result; any other button, or a timer of getSkipMS
 * milliseconds, skips it. The flags _SurveyShown and _SurveySkip stop a launch or a timed skip
 * from firing once either has happened. When the activity starts again after the survey was shown,
 * onStart reports the end and hands control back through onDone.
 */
package com.sydalix.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ActionExternalSurvey extends Action {
	private static final String SURVEY_TEXT = "Survey";
	private static final int URL_REQUEST_CODE = 32;
	
	private ExternalSurvey _ExternalSurvey;
	private boolean _SurveyShown;
	private boolean _SurveySkip;
	
	public ActionExternalSurvey(Action.Host host, Activity act, Ad ad) {
		super(host, act, ad);
		_ExternalSurvey = _Ad.getExternalSurvey();
		_SurveyShown = false;
		_SurveySkip = false;
		
		// Reported as soon as the action is built, before any view exists.
		_Host.onStartEvent(_ExternalSurvey.getEvent(Event.Type.ExternalSurveyIntiated));
		
		String tags[] = { SURVEY_TEXT };
		
		ButtonBar buttonBar = new ButtonBar(_Activity,
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (v.getTag().equals(SURVEY_TEXT))
							launchSurvey();
						else
							skipSurvey();
					}
					
				},
				tags,
				true,
				getDisplayWidth());
		
		ImageView imageView = new ImageView(_Activity);
		
		imageView.setImageBitmap(_ExternalSurvey.getImage());
		
		// A skip time of zero or less turns the automatic skip off; the timer checks both flags,
		// so it does nothing after a launch or a manual skip.
		if (_ExternalSurvey.getSkipMS() > 0)
			imageView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!_SurveySkip && !_SurveyShown)
						skipSurvey();
				}
			}, _ExternalSurvey.getSkipMS());

		RelativeLayout rl = new RelativeLayout(_Activity);

		rl.setBackgroundDrawable(new BitmapDrawable(_ExternalSurvey.getImage()));
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(buttonBar.getView(), lp);
		
		// Replaces the activity's whole content with this layout.
		_Activity.setContentView(rl);

	}

	private int getDisplayWidth() {
		WindowManager wm = (WindowManager) _Activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
	
	private synchronized void launchSurvey() {
		if (!_SurveyShown && !_SurveySkip) { 
			_Host.onStartEvent(_ExternalSurvey.getEvent(Event.Type.ExternalSurveyStart));
			_SurveyShown = true;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_ExternalSurvey.getExternalURL()));
			_Activity.startActivityForResult(intent, URL_REQUEST_CODE);
		}
	}
	
	private synchronized void skipSurvey() {
		_SurveySkip = true;
		_Host.onStartEvent(_ExternalSurvey.getEvent(Event.Type.ExternalSurveySkip));
		_Host.onDone(this);
	}
	
	@Override
	public void onStart() {
		// onStart also runs before any launch; _SurveyShown is false then, so only the return from
		// the survey reports ExternalSurveyEnd and finishes.
		if (_SurveyShown)  {
			_Host.onStartEvent(_ExternalSurvey.getEvent(Event.Type.ExternalSurveyEnd));
			_Host.onDone(this);
		}
	}
}
