package com.zaldaren.braincube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.openfeint.api.ui.Dashboard;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.braincube.openfeint.OpenFeintApplication;
import com.zaldaren.cr.ZaldarenCRBanner;

public class MainMenu extends Activity {

	private static final String RATE_REJECTION_COUNT = "RateRejectionCount";
	public static final String RATE_PREFS = "RatePrefs";
	public static final String IS_RATE = "IsRate";

	private RelativeLayout adContainer; // Контейнер для рекламы
	
	//Handler для заставок
	private Handler interstitialHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Если пришло сообщение от рекламной системы о том, что заставка подгрузилась
			if (msg.what == AdHandlerData.INTER_AD_RECEIVED) {
				Log.i("belmetix", "INTER_AD_RECEIVED");
				if (AdBanner.belmetixAdapter != null) {
					Log.i("belmetix", "showInterstitialAd");
					AdBanner.belmetixAdapter.showInterstitialAd();
					// The adapter is cleared after showing so later "received" messages fall
					// through to the regular counter branch instead of showing the same
					// interstitial again.
					AdBanner.counterBelmetix = 2;
					AdBanner.belmetixAdapter = null;
					// Сохраняем значение счетчика заставки
					SharedPreferences prefs = getSharedPreferences("adConfig", MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("counter_belmetix", AdBanner.counterBelmetix);
					edit.commit();
				}
				else {
					// Only reached when no adapter is pending. The shared counter must be at least
					// 2 and is reset to 0 before showing, so a yume or regular interstitial
					// appears on at most every other qualifying message.
					if (AdBanner.counter >= 2 && GameOptions.isFree) {
						// Показываем заставку
						// Сбрасываем счетчик заставок
						AdBanner.counter = 0;
						if (AdBanner.yumeAdapter != null) {
							// Если адаптер для рекламы yume уже получен, то используем yume
							AdBanner.yumeAdapter.showInterstitialAd();
							// The yume adapter is used once and then dropped; later shows go
							// through AdHandlerData until another adapter is set.
							AdBanner.yumeAdapter = null;
						}
						else {
							AdHandlerData.showInterstitialAd();
						}
					}
				}
			}
			if (msg.what == AdHandlerData.CONFIG_READY && GameOptions.isFree) {
				Log.i("belmetix", "CONFIG_READY");
				Log.i("belmetix", "AdBanner.counterBelmetix=" + AdBanner.counterBelmetix);
				// Если значение счетчика для belmetix меньше 0, значит началась новая сессия и надо
				// "подготовить" заставку
				if (AdBanner.counterBelmetix < 0) {
					// A negative counter means this session is the one that prepares an
					// interstitial. Since onCreate subtracts one per menu creation and showing
					// resets the value to 2, the next prepare happens three menu creations after a
					// show.
					AdBanner.belmetixAdapter = AdHandlerData.getInterstitialAdapter(MainMenu.this, Adnetwork.BELMETIX_CODE);
					if (AdBanner.belmetixAdapter != null) {
						Log.i("belmetix", "prepareInterstitialAd");
						AdBanner.belmetixAdapter.prepareInterstitialAd();
					}
				} else {
					// A non-negative counter means this session skips the interstitial; clearing
					// the adapter keeps a stale one from being shown by message 1.
					AdBanner.belmetixAdapter = null;
				}
			}
			// Если пришло сообщение от рекламной системы о том, что надо показать AirPush баннер
			if (msg.what == AdHandlerData.INTER_AD_AIRPUSH && GameOptions.isFree) {
				AdHandlerData.showAirPushAd(MainMenu.this, AdBanner.AIRPUSH_APPID, AdBanner.AIRPUSH_KEY, AdBanner.AIRPUSH_TESTMODE,
	        			true, true);
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		//Если пришли до этого главного меню из сохраненной игры
		GameOptions.world = null;
		if (GameOptions.isFree) {
			// Если это FREE
			adContainer = (RelativeLayout)findViewById(R.id.Ad);
			// Устанавливаем размеры баннера согласно размеру экрана
			AdBanner.setBannerSizeForResolution(adContainer);
			// A new banner is made on each onStart; the shared banner made before it is taken out of
			// its container first. removeAllViews empties that whole parent container, not just
			// the banner.
	        // Находим предыдущего родителя баннера
	        RelativeLayout container = AdBanner.banner == null ? null : (RelativeLayout)AdBanner.banner.getParent();
			AdBanner.banner = new AdHandlerLayout(this, "a_brain_cube_opt", R.drawable.default_banner);
			AdBanner.banner.setAutoRefresh(true);
	        AdBanner.banner.setFirstAdDelayed(true);
	        AdBanner.banner.setVisibility(View.VISIBLE);        
	        // Удаляем баннер из предыдущего родителя, если он еще есть
	        if (container != null)
	        {
	        	container.removeAllViews();
	        }
			// Width and height come from AdHandlerData for this screen, not from the container set
			// up just above.
			adContainer.addView(AdBanner.banner, AdHandlerData.getBannerWidth(this), AdHandlerData.getBannerHeight(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		//загружаем настройки звука и ачивки(OpenFeint)
		GameOptions.loadScoresPreferences(getSharedPreferences(GameOptions.SCORES_PREFS, MODE_PRIVATE));
		GameOptions.loadSoundsPreferences(getSharedPreferences(GameOptions.SOUNDS_PREFS, Context.MODE_PRIVATE));
		if (GameOptions.music) {
			//Если музыка в настройках вкл., то включаем ее...
			AudioManager.playMusic(this);
		}
		//Если это бесплатная версия, то определяем размеры экрана
		if (GameOptions.isFree) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			GameOptions.width = dm.widthPixels;
			GameOptions.height = dm.heightPixels;
			int orientation = getWindowManager().getDefaultDisplay().getOrientation();
			// Rotation 0 is treated as the natural orientation here, so the metrics are swapped to
			// store width and height the other way round. Any other rotation keeps them unchanged,
			// which overwrites the values set just above.
			if (orientation == 0) {
				//при нулевом повороте экрана меняем ширину и высоту местами
				GameOptions.width = dm.heightPixels;
				GameOptions.height = dm.widthPixels;
			}
			else {
				//иначе берем размеры как есть
				GameOptions.width = dm.widthPixels;
				GameOptions.height = dm.heightPixels;
			}
			//Читаем настройки баннера из shared preferences и инициализируем переменные belmetix счетчика 
			//для запуска заставки
			SharedPreferences prefs = getSharedPreferences("adConfig", MODE_PRIVATE);
			// Для 1-го раза получим значение belmetix счетчика по умолчанию. 0!
			AdBanner.counterBelmetix = prefs.getInt("counter_belmetix", 0);
			// Каждый раз, когда игрок заходит в главное меню -- начало сессии, значение этого счетчика должно
			// уменьшиться на 1
			AdBanner.counterBelmetix = AdBanner.counterBelmetix - 1;
			// Сохраняем значение счетчика
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("counter_belmetix", AdBanner.counterBelmetix);
			edit.commit();
			//Устанавливаем наш хандлер для обработки заставок 
			AdHandlerData.setListener(interstitialHandler);
			//Получаем информацию из файла конфига
			AdHandlerData.fetchConfig(this, "a_brain_cube_opt");
			//Устанавливаем корректный цвет фона для Belmetix баннера
			AdHandlerData.setBackgroundColor(Color.rgb(255, 255, 204));
			//Устанавливаем корректный цвет текста для Belmetix баннера
			AdHandlerData.setTextColor(Color.BLACK);
			Log.i("belmetix", "AdBanner.counterBelmetix=" + AdBanner.counterBelmetix);
		}
		//Обрабатываем события на кнопках
        Button beginButton = (Button)findViewById(R.id.PlayButton);
        beginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//При нажатии на кнопку Play переходим в меню выбора мира
				Intent intent = new Intent(MainMenu.this, WorldSelectionActivity.class);
				startActivity(intent);
			}
		});
		

        Button optionButton = (Button)findViewById(R.id.OptionButton);
        optionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//при нажатии на кнопку настройки переходим в активити Options
				Intent intent = new Intent(MainMenu.this, OptionsActivity.class);
				startActivity(intent);
			}
		});
        //кнопка информации
        Button aboutButton = (Button)findViewById(R.id.HelpButton);
        aboutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Переход в активити About
				Intent intent = new Intent(MainMenu.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		
        //Кнопка openfeint для просмотра всяческих данныйх по очкам и ачивкам
        Button openfeintButton = (Button)findViewById(R.id.OpenfeintButton);
        openfeintButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				//открываем окно openfeint'a
				Dashboard.open();							
			}
		});
		//Если openfeint не используется, то скрываем кнопку
		if (!OpenFeintApplication.isEnabledOpenFeint(getApplication())) {
			openfeintButton.setVisibility(View.GONE);
		}
		

		
		//Прощание с главным меню - возвращаемся к рабочему столу
        Button backButton = (Button)findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainMenu.this.finish();
			}
		});
		
        //Кнопка покупки платной версии в главном меню
		//по клику поизводит запрос к андроид маркету
		//на предмет поиска той самой платной версии
        Button buyButton = (Button)findViewById(R.id.BuyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				//пакет той самой платной версии для запроса в AM  
				String paidUrlPrefix = "com.zaldaren.braincubefull";
				// Each lite package maps to its full package. Any other package falls back to the
				// default full id set above.
				if ("com.zaldaren.braincubelite".equals(getPackageName())) {
					paidUrlPrefix = "com.zaldaren.braincubefull";
				}
				else if ("com.zaldaren.braincubelitehd".equals(getPackageName())) {
					paidUrlPrefix = "com.zaldaren.braincubefullhd";
				}
				else if ("com.zaldaren.braincubelitehdxmas".equals(getPackageName())) {
					paidUrlPrefix = "com.zaldaren.braincubefullhdxmas";
				}
				else if ("com.zaldaren.braincubelitexmas".equals(getPackageName())) {
					paidUrlPrefix = "com.zaldaren.braincubefullxmas";
				}
				else if ("com.zaldaren.braincubelite_xperia".equals(getPackageName())) {
					paidUrlPrefix = "com.zaldaren.braincubefull_xperia";
				}
				// The market: scheme needs an app that can handle it; startActivity throws if none
				// can.
				paidUrlPrefix = "market://details?id=" + paidUrlPrefix;
				openUri(paidUrlPrefix);
			}
		});
        //Если это платная версия или нет ссылки на маркет, то скрываем кнопку покупки
		if ((!GameOptions.isFree || GameOptions.isNoLinkAM)) {
			buyButton.setVisibility(View.INVISIBLE);
		}
		//Реализация предложения оценить приложение на GP
		SharedPreferences preferences = getSharedPreferences(RATE_PREFS, MODE_PRIVATE);
		//Если игрок уже поставил рейтинг (флаг установлен в true), то просто ничего не делаем
		if (!preferences.getBoolean(IS_RATE, false))
		{
			//по умолчанию количество запусков равно 0
			int rateRejectionCount = preferences.getInt(RATE_REJECTION_COUNT, 0);
			//считаем запуски: запрос на оценку появляется на 5-м, 17-м, 22-м и затем на каждом 20-м запуске
			rateRejectionCount++;
			// The counter is stored on every launch until the rate flag is set, so it counts menu
			// creations; a prompt opens on counts 5 and 17, then on 22, 42, 62 and so on, because
			// (count - 22) % 20 is 0 only from 22 in steps of 20.
			if (rateRejectionCount == 5 || rateRejectionCount == 17 ||
					((rateRejectionCount > 21) && ((rateRejectionCount-22) % 20 == 0)))
			{
				// The count is saved whether or not the prompt is shown, so on Amazon builds or
				// builds without a market link the schedule still advances and no prompt is ever
				// shown.
				Intent intent = new Intent(this, RateActivity.class);
				//Если это не Amazon и есть ссылка на маркет
				if (!GameOptions.isAmazon && !GameOptions.isNoLinkAM)
				{
					startActivity(intent);
				}
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(RATE_REJECTION_COUNT, rateRejectionCount);
			editor.commit();
		}				
		addOpenFeintScoresAndAchievementIfOnline();
		//Если нужно, показываем наш баннер-нотификацию
		if (!GameOptions.isTV && ((GameOptions.isNOOK && GameOptions.isXMas) || (!GameOptions.isNOOK && !GameOptions.isNoLinkAM))) {
			ZaldarenCRBanner bannerInstance = ZaldarenCRBanner.getInstance();
	        String code = GameOptions.isFree? "android_braincube" : "android_braincube_premium";
	        // On NOOK this Christmas code replaces the free or premium code chosen just above.
	        if (GameOptions.isNOOK && GameOptions.isXMas) {
	        	code = "nook_braincube_christmas";
	        }
	        bannerInstance.init(this, code);
	        bannerInstance.showBanner();
		}
	}

	// Открываем ссылку во внешнем приложении
	private void openUri(String stringUri) {
		Uri uri = Uri.parse(stringUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	// Добавляем достижение и очки в OpenFeint (tm) по поводу количества переходов
	private void addOpenFeintScoresAndAchievementIfOnline() {
		if (isOnline()) {
			// Если есть интернет конект, то добавляем ачивки и счет
			long score = getSharedPreferences(GameOptions.MOVES_PREFS, Context.MODE_PRIVATE).getLong(GameOptions.MOVES, 0);
			GameOptions.addOpenFeintScoresAndAchievement(score);
		}
	}
	
	public boolean isOnline() {
		boolean isOnline = false;
		
		// Returns false whenever OpenFeint is disabled, even if a network is available, so scores
		// are only sent with OpenFeint on.
		if (OpenFeintApplication.isEnabledOpenFeint(getApplication())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo is called twice; it returns null when no network is active.
			if (connectivityManager.getActiveNetworkInfo() != null) {
				isOnline = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
			}
		}
		return isOnline;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AudioManager.pauseMusic();
	}	
	
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus); 
		// Music restarts whenever the window regains focus, for example after a dialog or another
		// activity. This is paired with the pause in onPause.
		if(hasFocus) {
			AudioManager.playMusic(this);
		}
	} 
	
}
