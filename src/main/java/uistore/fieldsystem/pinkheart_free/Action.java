/*
 * Renders a live wallpaper in which a heart with a charm, stars, a chain and a clock face swings
 * about a pivot while up to thirty mini hearts float, bounce or drift away. startAction builds
 * textures, batchers and objects once; reStartAction reads purchase, trial and preference state
 * and calls reload, which redoes the layout only when the surface size changes. custom2DAction
 * draws four batches back to front, then advances swing, battery scale, tilt and clock.
 * touchAction feeds swipes into the shared swing fields, requests a pixel-colour check on the
 * heart and spawns or pops mini hearts. m2day_flag enables the ribbon, banner and setting limits.
 */
package uistore.fieldsystem.pinkheart_free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.co.teltetia.analytics.MyAnalytics;
import jp.co.teltetia.analytics.MyAnalyticsWallpaper;
import jp.co.teltetia.banner.forLW.MyAppForBanner;
import jp.co.teltetia.banner.forLW.MyBannerSet;
import jp.co.teltetia.billing.BillingPreferencesEdit;
import jp.co.teltetia.billing.CheckSubscriptionsStatus;
import jp.co.teltetia.livewallpaper_lib.MyWallpaperService;
import jp.co.teltetia.livewallpaper_lib_drawlogic.SpriteBatcher;
import jp.co.teltetia.livewallpaper_lib_drawlogic.SpriteBatcherAlpha;
import jp.co.teltetia.livewallpaper_lib_drawlogic.SpriteBatcherScreen;

/**
 * Wallpaper service whose work here is to hand out an ActionEngine built on the application
 * context and to name the preference file.
 */
public class Action extends MyWallpaperService {

	/**
	 * Preference file name used both by getSharedPreferences in startAction and by prefName(); it
	 * is public, static and not final, so any code can reassign it before use.
	 */
	public static String SHARED_PREFS_NAME = "uistore.fieldsystem.pinkheart_free";
	
	@Override
	public Engine onCreateEngine() {
		// Each call builds a separate engine with its own fields.
		return new ActionEngine(getApplicationContext());
	}
	
	/**
	 * Engine holding all drawing objects, animation counters and cached settings for one wallpaper
	 * surface; startAction, reStartAction, custom2DAction and touchAction communicate through the
	 * fields below.
	 */
	class ActionEngine extends MyEngine {
		
        /**
         * Size of the virtual canvas in layout units, passed to setViewSize and used for the
         * background and in mfHeart as the reference for the long side of the surface.
         */
        private static final int DW = 854;
        private static final int DH = 854;
		
        public MyAnalytics analytics;
        
        /**
         * Last surface size seen by reload; the 1000 start values make the first reload take the
         * relayout path unless the surface is exactly 1000 by 1000. MH is also the height from
         * which touch_y is measured upward for the pixel check.
         */
        private int MW = 1000;
        private int MH = 1000;
		
    	/**
    	 * Pending pixel-check request: ACTION_MOVE on the heart fills these and sets heart_tap_on,
    	 * and the next frame reads the colour at that point and clears all three.
    	 */
    	private int touch_x = 0;
    	private int touch_y = 0;
    	private boolean heart_tap_on = false;
        
        /**
         * One batcher per blend style: plain for the heart body, alpha for almost everything else,
         * screen for the heart pattern; all three are created in startAction and must exist before
         * the first frame.
         */
        private SpriteBatcher batcher;
        private SpriteBatcherAlpha batcherAlpha;
        private SpriteBatcherScreen batcherScreen;

        // Objects
        // 共通
        Obj myBg;
        
    	/**
    	 * Single random source shared by sparkle placement, mini heart setup and the choice of a
    	 * reused slot.
    	 */
    	Random rand = new Random();
    	
    	// ハート1
    	Obj myHeart;
     	Obj myHeart_starchain;
    	Obj myHeart_starmini;
    	Obj myHeart_stone;
    	Obj myHeart_ring;
    	
    	Obj myCharm;
    	
    	Obj myHeart_big;
    	Obj myHeart_big_pattern;
    	
    	Obj myTrial_ribbon;
    	
    	/**
    	 * Four heart sparkles, each with a scene (0 picks a spot, 1 fades) and a millisecond
    	 * counter for its fade.
    	 */
    	Obj myHeart_kira[] = new Obj[4];
    	private int[] myHeart_kira_scene = new int[4];
    	private int[] myHeart_kira_frame = new int[4];
    	/**
    	 * Number of sparkle regions to choose from; setHeartKiraNum sets it to 5 or 3 every frame
    	 * before mfHeartKiraKira passes it to rand.nextInt, which needs it above zero.
    	 */
    	private int kmax;
    	
    	/**
    	 * Two sparkles on the charm; they are updated and drawn only while the charm is visible.
    	 */
    	Obj myCharm_kira[] = new Obj[2];
    	private int[] myCharm_kira_scene = new int[2];
    	private int[] myCharm_kira_frame = new int[2];
    	
    	// チェイン
    	Obj myChain;
    	/**
    	 * Two sparkles on the chain, drawn with textures myKira[6] and myKira[7].
    	 */
    	Obj myChain_kira[] = new Obj[2];
    	private int[] myChain_kira_scene = new int[2];
    	private int[] myChain_kira_frame = new int[2];
    	
    	// 時計
    	Obj myCalendar;
    	/**
    	 * Clock face parts: time1 to time4 show hour and minute digits, day1 to day4 month and day
    	 * digits, week the weekday, while times, days1 and days2 each use one fixed texture; all
    	 * offsets are relative to myCalendar and, through it, to the heart.
    	 */
    	Obj myCalendar_time1;
    	Obj myCalendar_time2;
    	Obj myCalendar_time3;
    	Obj myCalendar_time4;
    	Obj myCalendar_times;
    	Obj myCalendar_day1;
    	Obj myCalendar_day2;
    	Obj myCalendar_day3;
    	Obj myCalendar_day4;
    	Obj myCalendar_week;
    	Obj myCalendar_days1;
    	Obj myCalendar_days2;
    	/**
    	 * Minute last drawn by the clock; 99 matches no minute, so the first frame always calls
    	 * mfCalendar.
    	 */
    	private int mCalendarFrame = 99;
    	
    	/**
    	 * Timer for automatic removal of mini hearts: mfHeartMiniRemove raises mHeartFrame and
    	 * acts once it passes mHeartInterval, which it switches between 300 and 30.
    	 */
    	private float mHeartFrame = 0;
    	private int mHeartInterval = 300;
    	
    	/**
    	 * myHeartX is the heart's laid-out X from mfHeart; diffHeartX is the extra shift mfBattery
    	 * adds when the heart shrinks, so myHeart.nowX is kept at their sum.
    	 */
    	private float diffHeartX = 0;
    	private float myHeartX = 0;
		
		/**
		 * Swing state shared by touch, sensor and frame code: mHeart_s and mHeart_s2 are the
		 * amplitudes in degrees for the heart and for the charm and small star, mHeart_r the sine
		 * phase in degrees, mHeart_x the x of the last ACTION_DOWN, and move_flag lets one release
		 * per press set the swing direction.
		 */
		private float mHeart_s;
		private float mHeart_s2;
		private int mHeart_r;
		private int mHeart_x;
		private boolean move_flag = false;

		/**
		 * mSensor_r is the eased tilt in degrees added to every swing angle; mSensor_bak holds the
		 * previous raw roll, truncated to whole degrees, for detecting the tilt direction.
		 */
		private float mSensor_r;
		private float mSensor_bak;
		/**
		 * Whether tilt is applied; read from preferences in reStartAction.
		 */
		private boolean sensorCheck = true;
		
		/**
		 * Cached settings from the last reload or frame; 99 lies outside the stored values, so the
		 * first comparison counts as a change.
		 */
		private int mHeartMiniColor_bak = 99;
		private int mHeartColor_bak = 99;
		private int mPatternColor_bak = 99;
		private int mCharmNum_bak = 99;
    	
		// ハートミニ
    	private final int mHeartMax = 30;
    	/**
    	 * Mini heart slots. mHeart_m_scene drives a state machine per slot: 0 idle, 1 floating up
    	 * and down, 2 to 5 a bounce, 6 and 7 drifting up while fading. mHeart_m_frame counts
    	 * milliseconds for scenes 1, 6 and 7, mHeart_m_frameScale for the bounce, and mHeart_m_vy
    	 * is +1 or -1 for the float direction.
    	 */
    	private ObjAnim myHeartMini[] = new ObjAnim[mHeartMax];
		private int[] mHeart_m_scene = new int[mHeartMax];
		private int[] mHeart_m_frame = new int[mHeartMax];
		private int[] mHeart_m_frameScale = new int[mHeartMax];
		private int[] mHeart_m_vy = new int[mHeartMax];
    	/**
    	 * mDownflag records whether the current touch started on the heart or the charm, which
    	 * decides whether ACTION_MOVE asks for a colour check or works with mini hearts.
    	 * mStart_flag, while true, makes setDefaultHeartMini reset a slot even when the size has
    	 * not changed.
    	 */
    	private boolean mDownflag = false;
    	private boolean mStart_flag = true;
    	/**
    	 * Wallpaper scroll offset from the latest frame, used by setDefaultHeartMini to place the
    	 * preset mini hearts.
    	 */
    	private float mXOffset;
    	
    	/**
    	 * mLevel is the battery level last applied by mfBattery, which returns early when it is
    	 * unchanged; starting at 100, an initial mfBattery(100) changes nothing.
    	 */
    	private float mBattery_s = 1.0f;
		private int mLevel = 100;
		private boolean batteryCheck = true;

    	/**
    	 * Clock mode from preferences: 2 hides the clock, 1 shows a 12-hour clock, any other value
    	 * a 24-hour clock.
    	 */
    	private int clockTypes = 0;

    	/**
    	 * Set by reStartAction or trialFunc when the subscription is not owned and the trial has
    	 * ended; it enables the ribbon, the banner on taps and the stricter setting limits.
    	 */
    	private boolean m2day_flag = false;
    	
        SharedPreferences mPref;
        
    	/**
    	 * Tracks whether trialFunc has shown its banner; see the trace in trialFunc.
    	 */
    	private boolean isAlert = false;
		
		private MyBannerSet myBanner;
		
		// ステータスコード受信で広告を読み込む
		public BroadcastReceiver ReceiverSC = new BroadcastReceiver() {
			// Each broadcast on the package's STATUS_CODE action starts a banner load; the
			// receiver is registered in startAction and removed in onDestroy.
			@Override
			public void onReceive(Context context, Intent intent) {
				myBanner.loadStart();
			}
		};
    	
        public ActionEngine(Context context) {
            super(context);
            
            // The application object must be a MyAppForBanner, otherwise this cast throws
            // ClassCastException when the engine is built.
            myBanner = new MyBannerSet(myContext, (MyAppForBanner)getApplication());
            
        }

        /**
         * One-time setup for a new GL context. Order matters: mPref must be set before
         * reStartAction reads it, the batchers and Assets textures need the GL object, and load()
         * must create every Obj before custom2DAction or touchAction use them.
         */
        @Override
        public void startAction(GL10 gl) {
			
        	// 無料へ課金済みチェック
        	CheckSubscriptionsStatus checkHA = new CheckSubscriptionsStatus(myContext);
        	checkHA.checkHAStatus();
        	
			// 解析
			analytics = new MyAnalyticsWallpaper(getApplicationContext(), this); 
    		analytics.startAnalytics();
    		
    		//reciever
            IntentFilter mifilter = new IntentFilter(getPackageName() + ".STATUS_CODE");
            // Paired with unregisterReceiver in onDestroy.
            registerReceiver(ReceiverSC, mifilter);
    		
        	unsetAll();
    		
    		setPreviewX(0.5f);
    		
    		setViewSize(DW, DH, 0.5f);
    		
    		setBgColor(-1, false);
    		
    		// Mode 0 is Context.MODE_PRIVATE; the same file is read throughout with the keys
    		// HeartColor, PatternColor, HeartMiniColor, HeartCharm, clockType, batteryCheck,
    		// sensorCheck and trialAfter.
    		mPref = getSharedPreferences(SHARED_PREFS_NAME, 0);
    		
    		setAllEasing();
    		
    		// リソースアクセスの基礎として、コンテキスト情報を渡す（必須）
    		Resources res = myContext.getResources();
    		
    		// テクスチャーを読み込む
    		Assets.load(gl, res);
    		
            batcher = new SpriteBatcher(gl, 10);
            // The alpha batcher carries the most sprites: up to 34 in the first alpha batch of a
            // frame and 24 in the second.
            batcherAlpha = new SpriteBatcherAlpha(gl, 100);
            batcherScreen = new SpriteBatcherScreen(gl, 10);
            
            // Objects
            load();
            
            setTrial();
             
        }

        /**
         * Derives m2day_flag: an owned subscription clears it, a stored trialAfter sets it, and
         * otherwise it keeps its value. It then reads the clock, battery and sensor settings that
         * reload depends on before calling reload.
         */
        @Override
        public void reStartAction(int width, int height) {
        	
        	//課金済みチェック
			BillingPreferencesEdit my_pref = new BillingPreferencesEdit(getApplicationContext());
			boolean kakin = my_pref.readProductIdStatus("subscriptions001");

			if(kakin){
				// 課金済み
				m2day_flag = false;
			}else{
				// 期間中
				if(mPref.getBoolean("trialAfter", false)) {
					// 課金期間が過ぎた
					m2day_flag = true;
				}
			}
			
			analytics.checkEvent();

    		// Defaults are a 24-hour clock, battery scaling on and tilt on.
    		clockTypes = mPref.getInt("clockType", 0);
    		batteryCheck = mPref.getBoolean("batteryCheck", true);
    		sensorCheck = mPref.getBoolean("sensorCheck", true);
    		
    		// Must follow the reads above, since reload uses clockTypes and batteryCheck.
    		reload(width, height);
        }
        
        @Override
        public void onDestroy() {
        	super.onDestroy();

			analytics.stopAnalytics();
   	
    		//reciever
            try{
        	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
        	// registered, such as when startAction never ran; the empty catch lets teardown
        	// continue.
        	unregisterReceiver(ReceiverSC);
            }catch(Exception e){}
        	
        }
        
        /**
         * センサーを使うかどうか
         * @return
         */
        @Override
        public boolean isSensorUsing(){
        	// Always reports that sensors are used; the types come from useSensor and
        	// mfSensorManager reads the readings.
        	return true;
        }

		/**
		 * Draws one frame and then advances the animation. Layers, back to front: background, mini
		 * hearts, charm, star chain and small star (alpha); heart body (plain); pattern (screen);
		 * stone, ring, sparkles, chain, clock and ribbon (alpha). Swing, battery scale, tilt and
		 * clock are updated after drawing, so their effect shows on the next frame.
		 */
		@Override
		public void custom2DAction(
				GL10 gl, long nowTime, long oneTime,
				float xOffset, float yOffset, float easeX) {

			// Clamps the elapsed milliseconds to at most 50, so a long gap cannot jump any
			// animation forward. For example 130 ms becomes 50 and 40 ms stays 40. Every
			// per-frame counter below advances by this value.
			long frameTime = Math.min(oneTime, 50);
			
			// OffsetXの代入
    		mXOffset = xOffset;
        	
            // Parallax offset for factor 0.5, applied only to the background and the mini hearts;
            // the heart and its parts ignore it.
            float easeX050 = getEaseEach(0.5f, 1);
        	
            gl.glEnable(GL10.GL_BLEND);
        	// Source factor GL_ONE means textures are blended as premultiplied alpha.
        	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        	
        	// All positions below are in virtual units and this scale maps them to the surface; a
        	// z scale of 0 flattens depth.
        	gl.glScalef(getUiPer(), getUiPer(), 0);
        	
        	// コンフィグからハートミニの色取得
            int heartminicolor = mPref.getInt("HeartMiniColor", 0);
            // Checked every frame so a colour picked in settings shows on the floating hearts
            // without waiting for reload; the cache is shared with reload.
            if(heartminicolor != mHeartMiniColor_bak){
            	// ハートミニも色変えてみる
		    	for (int i = 0 ; i < mHeartMax ; i++){
		    		myHeartMini[i].nowImage = heartminicolor;
		        }
		        mHeartMiniColor_bak = heartminicolor;
            }
        	
            // ハートキラキラの数取得
            setHeartKiraNum();
        	
        	// draw background
            batcherAlpha.beginBatch(Assets.base1);

            batcherAlpha.drawSprite(myBg.nowX + easeX050, myBg.nowY, 
            		myBg.getWidth(), myBg.getHeight(), myBg.nowAlpha, 
            		Assets.myBg);
        	
        	// ハートミニ表示
    		for (int i = 0 ; i < mHeartMax ; i++){
    			
    			// 表示用の時間計算
    			mfHeartMini(frameTime, i);
    			if(myHeartMini[i].visible){
        				// nowX and nowY hold a mini heart's top-left corner, since spawning
        				// subtracts half the width, so half the base size is added to pass its
        				// centre; texture rows are per slot and columns per colour.
        				batcherAlpha.drawSprite(
        				myHeartMini[i].nowX + myHeartMini[i].baseWidth/2f + easeX050, 
        				myHeartMini[i].nowY + myHeartMini[i].baseHeight/2f,   
        				myHeartMini[i].getWidth(), myHeartMini[i].getHeight(), 
        				myHeartMini[i].nowDegrees, myHeartMini[i].nowAlpha, true, 
        				Assets.myHeart_m[i][myHeartMini[i].nowImage]);
            	}
            	// Called inside the loop, so it runs mHeartMax times per frame and mHeartFrame
            	// grows by 0.9 per frame.
            	mfHeartMiniRemove();
    		}

    		if(myCharm.visible){
    			// Two-level transform: the heart's position, rotation and pivot, then the charm's
    			// offset, own rotation and pivot, every charm value multiplied by the heart scale
    			// so the charm follows both the swing and the battery shrink.
    			batcherAlpha.drawSprite2(
                		myHeart.nowX, 
                        myHeart.nowY, 
                		myCharm.nowX * myHeart.nowScaleX, 
                        myCharm.nowY * myHeart.nowScaleY, 
                		myHeart.getWidth(), 
                        myHeart.getHeight(), 
                		myCharm.getWidth() * myHeart.nowScaleX, 
                        myCharm.getHeight() * myHeart.nowScaleY,  
                		myHeart.nowDegrees, 
                        myCharm.nowDegrees, 
                		myHeart.basePointX * myHeart.nowScaleX, 
                        myHeart.basePointY * myHeart.nowScaleY, 
                		myCharm.basePointX * myHeart.nowScaleX, 
                        myCharm.basePointY * myHeart.nowScaleY, 
                		myCharm.nowAlpha, false, 
                		Assets.myHeart_charm[myCharm.nowImage]);
    		
    		}
    		
			if(myHeart_starchain.visible){
				// Drawn with the heart's rotation only: the pivot passed is the heart pivot
				// measured from this part's origin, so it turns about the same point as the heart.
				// For the star chain at (140, 275) with pivot (328, 6) and scale 1 that is (188,
				// -269).
				batcherAlpha.drawSprite(
                		myHeart.nowX + (myHeart_starchain.nowX * myHeart.nowScaleX), 
                        myHeart.nowY + (myHeart_starchain.nowY * myHeart.nowScaleY), 
                		myHeart_starchain.getWidth() * myHeart.nowScaleX, 
                        myHeart_starchain.getHeight() * myHeart.nowScaleY, 
                		myHeart.nowDegrees, 
                        (myHeart.basePointX-myHeart_starchain.nowX) * myHeart.nowScaleX, 
                        (myHeart.basePointY-myHeart_starchain.nowY) * myHeart.nowScaleY, 
                        myHeart_starchain.nowAlpha, 
                        Assets.myHeart_starchain);
			}
			
			// Same two-level transform as the charm, so the small star gets its own angle from
			// mHeart_s2 on top of the heart's.
			if(myHeart_starmini.visible){
	            // ☆ミニ
	            batcherAlpha.drawSprite2(
                		myHeart.nowX, 
                        myHeart.nowY, 
                		myHeart_starmini.nowX * myHeart.nowScaleX, 
                        myHeart_starmini.nowY * myHeart.nowScaleY, 
                		myHeart.getWidth(), 
                        myHeart.getHeight(), 
                		myHeart_starmini.getWidth() * myHeart.nowScaleX, 
                        myHeart_starmini.getHeight() * myHeart.nowScaleY,  
                		myHeart.nowDegrees, 
                        myHeart_starmini.nowDegrees, 
                		myHeart.basePointX * myHeart.nowScaleX, 
                        myHeart.basePointY * myHeart.nowScaleY, 
                        myHeart_starmini.basePointX * myHeart.nowScaleX, 
                        myHeart_starmini.basePointY * myHeart.nowScaleY, 
                		myHeart_starmini.nowAlpha, false, 
                		Assets.myHeart_starmini);
			}
	        	  
    		// Ends the first alpha batch so the heart body and pattern are drawn over it.
    		batcherAlpha.endBatch();

        	// ハートの直接タップ
    		 batcher.beginBatch(Assets.base2);
    		 
        	// ハート表示
            batcher.drawSprite(myHeart.nowX, myHeart.nowY, 
            		myHeart_big.getWidth()*myHeart.nowScaleX, 
                    myHeart_big.getHeight()*myHeart.nowScaleY, 
                    myHeart.nowDegrees, 
                    myHeart.basePointX*myHeart.nowScaleX, 
                    myHeart.basePointY*myHeart.nowScaleY, 
                    false, 
                    Assets.myHeart_big[myHeart_big.nowImage]);
            
            	if(heart_tap_on){
            		// With a pending request the plain batch ends by reading the colour at
            		// touch_x, touch_y; indexes 0 to 2 are red, green and blue.
            		int color[] = 
            		batcher.endBatch(touch_x, touch_y, getApplicationContext());
            		// A pixel outside this band on any channel shows the banner, but only once the
            		// trial has ended. Example: red 250, green 200, blue 200 lies inside the band,
            		// so nothing happens.
            		if(!(242 <= color[0] && color[0] <= 255 && //red
            			 184 <= color[1] && color[1] <= 245 && //green
            			 192 <= color[2] && color[2] <= 246)){ //blue
            			
		            	// 広告表示
            			if(m2day_flag){
            				myBanner.displayBanner();
            			}
		            	
            		}
            		// Cleared whatever the colour, so each request is checked on exactly one
            		// frame.
            		touch_x = 0;
            		touch_y = 0;
            		heart_tap_on = false;
            	}else{
            		batcher.endBatch();
            	}
            	
            // パターン表示
            batcherScreen.beginBatch(Assets.base2);
            
            // Same position, size, rotation and pivot as the body, so the pattern lines up with
            // it.
            batcherScreen.drawSprite(myHeart.nowX, myHeart.nowY, 
            		myHeart_big_pattern.getWidth()*myHeart.nowScaleX, 
                    myHeart_big_pattern.getHeight()*myHeart.nowScaleY, 
                    myHeart.nowDegrees, 
                    myHeart.basePointX*myHeart.nowScaleX, 
                    myHeart.basePointY*myHeart.nowScaleY, 
                    Assets.myHeart_pattern[myHeart_big_pattern.nowImage]);
            
            batcherScreen.endBatch();
            
            // Second alpha batch, drawn over the body and pattern.
            batcherAlpha.beginBatch(Assets.base3);
            
	        // 石表示
			batcherAlpha.drawSprite(
	        		myHeart.nowX + (myHeart_stone.nowX * myHeart.nowScaleX), 
	                myHeart.nowY + (myHeart_stone.nowY * myHeart.nowScaleY), 
	        		myHeart_stone.getWidth() * myHeart.nowScaleX, 
	                myHeart_stone.getHeight() * myHeart.nowScaleY, 
	        		myHeart.nowDegrees, 
	                (myHeart.basePointX-myHeart_stone.nowX) * myHeart.nowScaleX, 
	                (myHeart.basePointY-myHeart_stone.nowY) * myHeart.nowScaleY, 
	                myHeart_stone.nowAlpha, 
	                Assets.myHeart_stone);

			// The ring is placed from the heart X minus the battery shift and is not multiplied by
			// the heart scale, so it keeps full size as the heart shrinks.
			batcherAlpha.drawSprite(
					myHeart.nowX - diffHeartX + myHeart_ring.nowX, myHeart.nowY + myHeart_ring.nowY,
					myHeart_ring.getWidth(), myHeart_ring.getHeight(), 
					myHeart.nowDegrees, myHeart_ring.nowAlpha, 
	                Assets.myHeart_ring);
			
	        // ハートキラキラの表示
			for (int i = 0 ; i < (myHeart_kira.length) ; i++){
				
				// Updated before drawing, so a sparkle never shows its initial load() position.
				mfHeartKiraKira(i, frameTime);
		    	 
		            // All four are drawn every frame; a faded sparkle simply has alpha 0.
		            batcherAlpha.drawSprite(
		            		myHeart.nowX + (myHeart_kira[i].nowX * myHeart.nowScaleX), 
		                    myHeart.nowY + (myHeart_kira[i].nowY * myHeart.nowScaleY), 
		            		myHeart_kira[i].getWidth() * myHeart.nowScaleX, 
		                    myHeart_kira[i].getHeight() * myHeart.nowScaleY, 
		            		myHeart.nowDegrees, 
		                    (myHeart.basePointX - (myHeart_kira[i].nowX)) * myHeart.nowScaleX, 
		                    (myHeart.basePointY - myHeart_kira[i].nowY) * myHeart.nowScaleY,
		                    myHeart_kira[i].nowAlpha, 
		                    Assets.myKira[i]);
				
	        }
			
	        // Charm sparkles share the charm's visibility, so they vanish in landscape; textures
	        // are myKira[4] and myKira[5].
	        if(myCharm.visible){
	        // チャームキラキラ
	        for (int i = 0 ; i < (myCharm_kira.length) ; i++){
		    	 mfCharmKiraKira(i, frameTime);
		    	 
		    	// Three-level transform: heart, then charm, then sparkle, each with its own
		    	// offset, rotation and pivot scaled by the heart scale.
		    	batcherAlpha.drawSprite3(
		    		
		    		myHeart.nowX, 
                    myHeart.nowY, 
                    
		    		myCharm.nowX * myHeart.nowScaleX, 
                    myCharm.nowY * myHeart.nowScaleY, 
		            
		            myCharm_kira[i].nowX * myHeart.nowScaleX, 
                    myCharm_kira[i].nowY * myHeart.nowScaleY, 
                    
                    myHeart.getWidth(), 
                    myHeart.getHeight(), 
		            
		    		myCharm.getWidth() * myHeart.nowScaleX, 
                    myCharm.getHeight() * myHeart.nowScaleY, 
                    
		            myCharm_kira[i].getWidth() * myHeart.nowScaleX, 
                    myCharm_kira[i].getHeight() * myHeart.nowScaleY, 
                    
		    		myHeart.nowDegrees, 
                    myCharm.nowDegrees, 
                    myCharm_kira[i].nowDegrees, 
                    
                    myHeart.basePointX * myHeart.nowScaleX, 
                    myHeart.basePointY * myHeart.nowScaleY, 
                    
                    myCharm.basePointX * myHeart.nowScaleX, 
                    myCharm.basePointY * myHeart.nowScaleY, 
                    
                    myCharm_kira[i].basePointX * myHeart.nowScaleX, 
                    myCharm_kira[i].basePointY * myHeart.nowScaleY, 
                    
		            myCharm_kira[i].nowAlpha, false, 
		            Assets.myKira[i+4]);
	        }
			}

    		// チェイン
		batcherAlpha.drawSprite(myChain.nowX, myChain.nowY, 
                myChain.getWidth(), myChain.getHeight(), 
                myChain.nowAlpha, Assets.myChain);
		
        	// チェインキラキラ
	        for (int i = 0 ; i < (myChain_kira.length) ; i++){
		    	 mfChainKiraKira(i, frameTime);
		    	 // Sparkles under half scale are moved right by half their width; larger ones use
		    	 // their offset as it is.
		    	 if(myChain_kira[i].nowScaleX < 0.5f){
			         batcherAlpha.drawSprite(myChain.nowX + (myChain_kira[i].nowX) + myChain_kira[i].getWidth()/2, myChain.nowY + (myChain_kira[i].nowY), 
		            		 myChain_kira[i].getWidth(), myChain_kira[i].getHeight(), 
			                 myChain_kira[i].nowAlpha, Assets.myKira[i+2+4]);
		    	 }else{
		    		 
			         batcherAlpha.drawSprite(myChain.nowX + (myChain_kira[i].nowX), myChain.nowY + (myChain_kira[i].nowY), 
		            		 myChain_kira[i].getWidth(), myChain_kira[i].getHeight(), 
			                 myChain_kira[i].nowAlpha, Assets.myKira[i+2+4]);
		    	 }
	        }

        	//------------------------------------------------------------------------calendar
        	if(myCalendar.visible){
        		// 時間
	            	batcherAlpha.drawSprite(
		            myHeart.nowX + (myCalendar.nowX + myCalendar_time1.nowX) * myHeart.nowScaleX, 
					myHeart.nowY + (myCalendar.nowY + myCalendar_time1.nowY) * myHeart.nowScaleY, 
					myCalendar_time1.getWidth() * myHeart.nowScaleX, 
					myCalendar_time1.getHeight() * myHeart.nowScaleY, 
					myHeart.nowDegrees+myCalendar.nowDegrees, 
					(myHeart.basePointX - (myCalendar.nowX + myCalendar_time1.nowX)) * myHeart.nowScaleX, 
					(myHeart.basePointY - (myCalendar.nowY + myCalendar_time1.nowY)) * myHeart.nowScaleY, 
		            myCalendar_time1.nowAlpha, 
		            Assets.myTime[0][myCalendar_time1.nowImage]);
            	
	            	// Like the hour tens digit above, every clock part is placed at the heart
	            	// position plus (calendar offset + part offset) times heart scale, rotated by
	            	// the heart angle plus the calendar's own -18 degrees about the heart pivot,
	            	// so the whole face swings with the heart.
	            	batcherAlpha.drawSprite(
	            myHeart.nowX + (myCalendar.nowX + myCalendar_time2.nowX) * myHeart.nowScaleX, 
            	myHeart.nowY + (myCalendar.nowY + myCalendar_time2.nowY) * myHeart.nowScaleY, 
            	myCalendar_time2.getWidth() * myHeart.nowScaleX, 
            	myCalendar_time2.getHeight() * myHeart.nowScaleY, 
            	myHeart.nowDegrees+myCalendar.nowDegrees, 
            	(myHeart.basePointX - (myCalendar.nowX + myCalendar_time2.nowX)) * myHeart.nowScaleX, 
            	(myHeart.basePointY - (myCalendar.nowY + myCalendar_time2.nowY)) * myHeart.nowScaleY, 
            	myCalendar_time2.nowAlpha, 
			        	 Assets.myTime[1][myCalendar_time2.nowImage]);

	            	batcherAlpha.drawSprite(
	            	myHeart.nowX + (myCalendar.nowX + myCalendar_times.nowX) * myHeart.nowScaleX, 
					myHeart.nowY + (myCalendar.nowY + myCalendar_times.nowY) * myHeart.nowScaleY, 
					myCalendar_times.getWidth() * myHeart.nowScaleX, 
					myCalendar_times.getHeight() * myHeart.nowScaleY, 
	            	myHeart.nowDegrees+myCalendar.nowDegrees, 
					(myHeart.basePointX - (myCalendar.nowX + myCalendar_times.nowX)) * myHeart.nowScaleX, 
					(myHeart.basePointY - (myCalendar.nowY + myCalendar_times.nowY)) * myHeart.nowScaleY, 
	            	myCalendar_times.nowAlpha, 
	            			Assets.myTime10);

	            	batcherAlpha.drawSprite(
		            myHeart.nowX + (myCalendar.nowX + myCalendar_time3.nowX) * myHeart.nowScaleX, 
					myHeart.nowY + (myCalendar.nowY + myCalendar_time3.nowY) * myHeart.nowScaleY, 
					myCalendar_time3.getWidth() * myHeart.nowScaleX, 
					myCalendar_time3.getHeight() * myHeart.nowScaleY, 
		            myHeart.nowDegrees+myCalendar.nowDegrees, 
					(myHeart.basePointX - (myCalendar.nowX + myCalendar_time3.nowX)) * myHeart.nowScaleX, 
					(myHeart.basePointY - (myCalendar.nowY + myCalendar_time3.nowY)) * myHeart.nowScaleY, 
		            myCalendar_time3.nowAlpha, 
		            Assets.myTime[2][myCalendar_time3.nowImage]);
            	
            	batcherAlpha.drawSprite(
	            myHeart.nowX + (myCalendar.nowX + myCalendar_time4.nowX) * myHeart.nowScaleX, 
				myHeart.nowY + (myCalendar.nowY + myCalendar_time4.nowY) * myHeart.nowScaleY, 
				myCalendar_time4.getWidth() * myHeart.nowScaleX, 
				myCalendar_time4.getHeight() * myHeart.nowScaleY, 
	            myHeart.nowDegrees+myCalendar.nowDegrees, 
				(myHeart.basePointX - (myCalendar.nowX + myCalendar_time4.nowX)) * myHeart.nowScaleX, 
				(myHeart.basePointY - (myCalendar.nowY + myCalendar_time4.nowY)) * myHeart.nowScaleY, 
	            myCalendar_time4.nowAlpha, 
	            Assets.myTime[3][myCalendar_time4.nowImage]);

            	// 日付:月
            	if(myCalendar_day1.visible){
                	// The month's tens digit shows only when mfCalendarSet or mfCalendar made it
                	// visible, which happens for months 10 to 12.
                	batcherAlpha.drawSprite(
                			myHeart.nowX + (myCalendar.nowX + myCalendar_day1.nowX) * myHeart.nowScaleX, 
            				myHeart.nowY + (myCalendar.nowY + myCalendar_day1.nowY) * myHeart.nowScaleY, 
            				myCalendar_day1.getWidth() * myHeart.nowScaleX, 
            				myCalendar_day1.getHeight() * myHeart.nowScaleY, 
            				myHeart.nowDegrees+myCalendar.nowDegrees, 
            				(myHeart.basePointX - (myCalendar.nowX + myCalendar_day1.nowX)) * myHeart.nowScaleX, 
            				(myHeart.basePointY - (myCalendar.nowY + myCalendar_day1.nowY)) * myHeart.nowScaleY, 
                			myCalendar_day1.nowAlpha, 
                			Assets.myDay[0][myCalendar_day1.nowImage]);
                	
            	}
	            	batcherAlpha.drawSprite(
            			myHeart.nowX + (myCalendar.nowX + myCalendar_day2.nowX) * myHeart.nowScaleX, 
        				myHeart.nowY + (myCalendar.nowY + myCalendar_day2.nowY) * myHeart.nowScaleY, 
        				myCalendar_day2.getWidth() * myHeart.nowScaleX, 
        				myCalendar_day2.getHeight() * myHeart.nowScaleY, 
        				myHeart.nowDegrees+myCalendar.nowDegrees, 
        				(myHeart.basePointX - (myCalendar.nowX + myCalendar_day2.nowX)) * myHeart.nowScaleX, 
        				(myHeart.basePointY - (myCalendar.nowY + myCalendar_day2.nowY)) * myHeart.nowScaleY, 
            			myCalendar_day2.nowAlpha, 
            			Assets.myDay[1][myCalendar_day2.nowImage]);

            	// 日付:日
            	if(myCalendar_day3.visible){
            		// Likewise the day's tens digit shows only for days 10 to 31.
            		batcherAlpha.drawSprite(
	            			myHeart.nowX + (myCalendar.nowX + myCalendar_day3.nowX) * myHeart.nowScaleX, 
	        				myHeart.nowY + (myCalendar.nowY + myCalendar_day3.nowY) * myHeart.nowScaleY, 
		            		myCalendar_day3.getWidth() * myHeart.nowScaleX, 
		            		myCalendar_day3.getHeight() * myHeart.nowScaleY, 
	        				myHeart.nowDegrees+myCalendar.nowDegrees, 
	        				(myHeart.basePointX - (myCalendar.nowX + myCalendar_day3.nowX)) * myHeart.nowScaleX, 
	        				(myHeart.basePointY - (myCalendar.nowY + myCalendar_day3.nowY)) * myHeart.nowScaleY, 
		            		myCalendar_day3.nowAlpha, 
			        		Assets.myDay[2][myCalendar_day3.nowImage]);

            	}
            	batcherAlpha.drawSprite(
            			myHeart.nowX + (myCalendar.nowX + myCalendar_day4.nowX) * myHeart.nowScaleX, 
        						myHeart.nowY + (myCalendar.nowY + myCalendar_day4.nowY) * myHeart.nowScaleY, 
        						myCalendar_day4.getWidth() * myHeart.nowScaleX, 
        						myCalendar_day4.getHeight() * myHeart.nowScaleY, 
        							myHeart.nowDegrees+myCalendar.nowDegrees, 
        									(myHeart.basePointX - (myCalendar.nowX + myCalendar_day4.nowX)) * myHeart.nowScaleX, 
        									(myHeart.basePointY - (myCalendar.nowY + myCalendar_day4.nowY)) * myHeart.nowScaleY, 
        									myCalendar_day4.nowAlpha, 
        									Assets.myDay[3][myCalendar_day4.nowImage]);
            	
					// 曜日
            	batcherAlpha.drawSprite(
            			myHeart.nowX + (myCalendar.nowX + myCalendar_week.nowX) * myHeart.nowScaleX, 
						myHeart.nowY + (myCalendar.nowY + myCalendar_week.nowY) * myHeart.nowScaleY, 
						myCalendar_week.getWidth() * myHeart.nowScaleX, 
						myCalendar_week.getHeight() * myHeart.nowScaleY, 
						myHeart.nowDegrees+myCalendar.nowDegrees, 
						(myHeart.basePointX - (myCalendar.nowX + myCalendar_week.nowX)) * myHeart.nowScaleX, 
						(myHeart.basePointY - (myCalendar.nowY + myCalendar_week.nowY)) * myHeart.nowScaleY, 
						myCalendar_week.nowAlpha, 
		        		Assets.myWeek[myCalendar_week.nowImage]);

				batcherAlpha.drawSprite(
						myHeart.nowX + (myCalendar.nowX + myCalendar_days1.nowX) * myHeart.nowScaleX, 
						myHeart.nowY + (myCalendar.nowY + myCalendar_days1.nowY) * myHeart.nowScaleY, 
						myCalendar_days1.getWidth() * myHeart.nowScaleX, 
						myCalendar_days1.getHeight() * myHeart.nowScaleY, 
						myHeart.nowDegrees+myCalendar.nowDegrees, 
						(myHeart.basePointX - (myCalendar.nowX + myCalendar_days1.nowX)) * myHeart.nowScaleX, 
						(myHeart.basePointY - (myCalendar.nowY + myCalendar_days1.nowY)) * myHeart.nowScaleY, 
						myCalendar_days1.nowAlpha, 
				        Assets.myDay10_1);
					  
	            	batcherAlpha.drawSprite(
	            		myHeart.nowX + (myCalendar.nowX + myCalendar_days2.nowX) * myHeart.nowScaleX, 
						myHeart.nowY + (myCalendar.nowY + myCalendar_days2.nowY) * myHeart.nowScaleY, 
						myCalendar_days2.getWidth() * myHeart.nowScaleX, 
						myCalendar_days2.getHeight() * myHeart.nowScaleY, 
						myHeart.nowDegrees+myCalendar.nowDegrees, 
						(myHeart.basePointX - (myCalendar.nowX + myCalendar_days2.nowX)) * myHeart.nowScaleX, 
						(myHeart.basePointY - (myCalendar.nowY + myCalendar_days2.nowY)) * myHeart.nowScaleY, 
	            		myCalendar_days2.nowAlpha, 
	            		Assets.myDay10_2);
        	}

				// Ribbon shown only when m2day_flag is set.
				if(m2day_flag){
					batcherAlpha.drawSprite(myHeart.nowX + (myTrial_ribbon.nowX * myHeart.nowScaleX), 
			                myHeart.nowY + (myTrial_ribbon.nowY * myHeart.nowScaleY), 
			                myTrial_ribbon.getWidth() * myHeart.nowScaleX, 
			                myTrial_ribbon.getHeight() * myHeart.nowScaleY, 
			                myHeart.nowDegrees, 
			                (myHeart.basePointX - (myTrial_ribbon.nowX)) * myHeart.nowScaleX, 
			                (myHeart.basePointY - (myTrial_ribbon.nowY)) * myHeart.nowScaleY, 
			                myTrial_ribbon.nowAlpha, Assets.myTrial_ribbon);
				}
	
			batcherAlpha.endBatch();
		
            // 電池残量でハートの大きさを変える
        	if(batteryCheck){
        		// The level comes from myCommon; with battery scaling off a fixed 100 gives full
        		// size.
        		mfBattery(myCommon.batteryValue);
        	}else{
        		mfBattery(100);
        	}
    		
    		// センサーによる傾き
    		if(sensorCheck){
    			mfSensorManager();
    		}
			
			// Phase steps 6 degrees per frame regardless of frameTime, so one full swing cycle
			// takes 60 frames, two seconds at 30 frames per second.
			mHeart_r += 6;
			mHeart_r = mHeart_r%360;
			
			// Each frame keeps 98 percent of the amplitude and snaps it to 0 below 0.1; from the
			// cap of 16 it reaches 0 after about 250 frames.
			if(mHeart_s > 0.1){
				mHeart_s = (float) (mHeart_s*0.98);
			}else{
				mHeart_s = 0;
			}
			if(mHeart_s2 > 0.1){
				mHeart_s2 = (float) (mHeart_s2*0.98);
			}else{
				mHeart_s2 = 0;
			}
    		
			// Angle is sin(phase) times amplitude plus tilt. Example: phase 90, mHeart_s 10 and
			// mSensor_r 5 give 15 degrees.
			myHeart.nowDegrees = (float) Math.sin(mHeart_r * Math.PI / 180)*mHeart_s + mSensor_r;
			// The charm swings twice as far as the small star; with mHeart_s2 10 at phase 90 and
			// no tilt it reaches 20 degrees.
			myCharm.nowDegrees = (float) Math.sin(mHeart_r * Math.PI / 180)*mHeart_s2*2 + mSensor_r;
			myHeart_starmini.nowDegrees = (float) Math.sin(mHeart_r * Math.PI / 180)*mHeart_s2 + mSensor_r;
    		
    		// 時計
    		if(clockTypes != 2){
        	    Calendar calendar = Calendar.getInstance();
        	    // 分が来たら、という設定にする
        	    int minute = calendar.get(Calendar.MINUTE);
        	    // The clock is refreshed only when the minute changes, not every frame.
        	    if(minute != mCalendarFrame){
        	    	// mfCalendar updates digits and date X offsets; the Y offsets and time X
        	    	// offsets it relies on come from mfCalendarSet in reload.
        	    	mfCalendar(calendar);
        			mCalendarFrame = minute;
        		}
    		}
        }
        
        /**
         * Handles touch events in surface pixels. DOWN decides what was hit, UP turns a horizontal
         * swipe of more than 10 px over the heart or charm into swing amplitude, and MOVE either
         * requests a colour check on the heart or pops, bounces or spawns mini hearts.
         */
        @Override
        public void touchAction(int type, int x, int y){
            
            // In landscape touch y is shifted 100 up before any hit test.
            if(getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            	y -= 100;
            }
            	
			if(type == MotionEvent.ACTION_DOWN){
				
				// Start x is kept for the swipe length on UP; move_flag allows one direction
				// change per press.
				mHeart_x = Math.abs(x);
				move_flag = true;
				// Refreshes the touch box to the heart's current size, which changes with the
				// battery scale.
				myHeart.setTouchWidth(myHeart.getWidth());
				myHeart.setTouchHeight(myHeart.getHeight());
				
				// ハートに触った時
				if(myHeart.isTouch(getMoveTypeX(x, 0), getMoveTypeY(y, 0.5f))){

					mDownflag = true;
					
				}else if(Orientation() != Configuration.ORIENTATION_LANDSCAPE && hitTest(
			    		(int)(myCharm.nowX * myHeart.nowScaleX + myHeart.nowX), 
						((int)(myCharm.nowY * myHeart.nowScaleY + myHeart.nowY)),
						(int)(myCharm.baseWidth * myHeart.nowScaleX * getUiPer()), 
						(int)(myCharm.baseHeight * myHeart.nowScaleY * getUiPer()), 
						getMoveTypeX(x, 0), y)){ 
					// Charm hit box in screen pixels: its offset times the heart scale plus the
					// heart position, with size scaled by the heart scale and getUiPer. This
					// branch is skipped in landscape, where the charm is hidden.
					mDownflag = true;
					
				}else{
					
					// A touch starting elsewhere sends later MOVE events to the mini heart code.
					mDownflag = false;
					
				}
					
			}else if(type == MotionEvent.ACTION_UP){
				
				// Only a release more than 10 px away horizontally from the press counts as a
				// swipe; shorter ones do nothing.
				if(Math.abs(mHeart_x - Math.abs(x)) > 10){

					// ハート指定での移動
					if(myHeart.isTouch(getMoveTypeX(x, 0), getMoveTypeY(y, 0.5f))){
						
						// A leftward swipe starts the sine at phase 0 so the angle first grows; a
						// rightward one starts at 180 so it first falls. move_flag limits this to
						// one release per press.
						if(x < mHeart_x && move_flag){
							mHeart_r = 0;
						}
						if(x > mHeart_x && move_flag){
							mHeart_r = 180;
						}
						move_flag = false;
			      	
						// The division is integer division of the pixel distance. The result is
						// added to the current amplitude and then clamped to 4..16. For example, a
						// 50 px swipe adds 6, a 200 px swipe adds 25 and is clamped to 16, and a
						// 15 px swipe adds 1 and is raised to 4.
						mHeart_s += Math.abs(mHeart_x - Math.abs(x))/8;
				    	// The 16 cap matches the one in mfSensorManager.
				    	if(mHeart_s > 16){
				    		mHeart_s = 16;
				    	}
				    	if(mHeart_s < 4){
				    		mHeart_s = 4;
				    	}
				    	// The charm and star take the same amplitude so they swing with the heart.
				    	mHeart_s2 = mHeart_s;
				    	mDownflag = true;
						
					// チャーム指定での移動
					}else if(hitTest(
			    			(int)(myCharm.nowX * myHeart.nowScaleX + myHeart.nowX), 
							((int)(myCharm.nowY * myHeart.nowScaleY + myHeart.nowY)),
							(int)(myCharm.baseWidth * myHeart.nowScaleX * getUiPer()), 
							(int)(myCharm.baseHeight * myHeart.nowScaleY * getUiPer()), 
							getMoveTypeX(x, 0), y)){ 
						// A swipe over the charm adds only to mHeart_s2, leaving the heart
						// amplitude unchanged.
						if(x < mHeart_x && move_flag){
							mHeart_r = 0;
						}
						if(x > mHeart_x && move_flag){
							mHeart_r = 180;
						}
						move_flag = false;
			      	
						// Same integer division and 4 to 16 clamp as for the heart.
						mHeart_s2 += Math.abs(mHeart_x - Math.abs(x))/8;
				    	if(mHeart_s2 > 16){
				    		mHeart_s2 = 16;
				    	}
				    	if(mHeart_s2 < 4){
				    		mHeart_s2 = 4;
				    	}
				    	mDownflag = true;
					
					}
					
			    }
			    
			}else if(type == MotionEvent.ACTION_MOVE){

				if(mDownflag){
					
					// ハートタッチ状態
						if(move_flag){
							myHeart.setTouchWidth(myHeart.getWidth());
							myHeart.setTouchHeight(myHeart.getHeight());
							// Requests a colour check while move_flag is still set and the finger
							// is over the heart; each MOVE event may overwrite the pending point.
							if(myHeart.isTouch(getMoveTypeX(x, 0), getMoveTypeY(y, 0.5f))){
								
								touch_x = (int)(getMoveTypeX(x, 0) * getUiPer());
								// Converted to surface pixels, with y counted upward from the
								// bottom edge as MH minus the scaled y.
								touch_y = (int)(MH - (getMoveTypeY(y, 0.5f) * getUiPer()));

								heart_tap_on = true;
							
							}
						}
				}else{

		    		mDownflag = false;
					boolean mini_flag = false;
					// Later slots are drawn on top, so searching from the highest index finds the
					// topmost heart under the finger first.
					for (int i = mHeartMax-1; i >= 0; i--){
						
                  		// Only a floating heart (scene 1) reacts: one at scale 0.7 or less
                  		// bounces, a larger one starts drifting away. A bounce ends at scale 1.0,
                  		// so a second touch on the same heart sends it off.
                  		if(myHeartMini[i].isTouch(x - (getEaseEach(0.5f, 1) - getEaseEach(1.0f, 1)), getMoveTypeY(y, 0.5f))){ if(mHeart_m_scene[i] == 1){
                  			// アニメーションセットする
                  			if(myHeartMini[i].nowScaleX <= 0.7f){
                  				mHeart_m_frameScale[i] = 0;
                  				mHeart_m_scene[i] = 2;
    	    				}else{
                  				mHeart_m_frame[i] = 0;
                  				mHeart_m_scene[i] = 6;
                  			}
		    				
		    				mini_flag = true;
	                		break;
                  		}}
		    		}
		    		
		    		// When no heart was hit, a new one is placed centred on the finger, and
		    		// mHeartFrame is reset so the removal timer restarts.
		    		if(!mini_flag){
			    		mHeartFrame = 0;
			    		// The loop runs one step past the last slot: reaching i == mHeartMax means
			    		// every slot is in use, so a random slot is reused.
			    		for (int i = 0 ; i <= mHeartMax ; i++){
			    			if(i == mHeartMax){
			    				// 空きがなければランダムに選んで表示する
				    				int randomSlot = rand.nextInt(mHeartMax);
				    				myHeartMini[randomSlot].visible = true;
				    				myHeartMini[randomSlot].nowAlpha = 1;
					                float hx = x - (getEaseEach(0.5f, 1) - getEaseEach(1.0f, 1)) - myHeartMini[randomSlot].getWidth()*getUiPer()/2;
					                float hy = getMoveTypeY(y, 0.5f) - myHeartMini[randomSlot].getHeight()*getUiPer()/2;
					                myHeartMini[randomSlot].nowX = hx;
					                myHeartMini[randomSlot].nowY = hy;

				    				// New hearts take slot 0's colour, which the per-frame colour
				    				// check keeps equal to the setting.
				    				setHeartMini(randomSlot, myHeartMini[0].nowImage);
	                		break;
			    				
			    			}else{
				    			// A slot is free when it is hidden or fully transparent; the first
				    			// free slot in index order is used.
				    			if((myHeartMini[i].nowAlpha <= 0) || (myHeartMini[i].visible == false)){
				    				myHeartMini[i].visible = true;
				    				myHeartMini[i].nowAlpha = 1;
					                float hx = x - (getEaseEach(0.5f, 1) - getEaseEach(1.0f, 1)) - myHeartMini[i].getWidth()*getUiPer()/2;
					                float hy = getMoveTypeY(y, 0.5f) - myHeartMini[i].getHeight()*getUiPer()/2;
			                		myHeartMini[i].nowX = hx;
			                		myHeartMini[i].nowY = hy;
				                
				    				setHeartMini(i, myHeartMini[0].nowImage);
		                		break;
				    				
				    			}
			    			}
			    		}
			    	}

				}
			    
			}
			    
        }
    	
		// オブジェクトの初期化
        private void load() {

            // Background
    		myBg = new Obj(DW, DH);
            // Builds every drawable with its base size in virtual units; those sizes drive
            // getWidth, hit tests and layout offsets, while positions come later from mfHeart, the
            // sparkle updaters and mfCalendarSet.
            myBg.nowY = myBg.nowX = 0;
    		
            // ハート1の設定
    		myHeart = new Obj(397, 340);
    		myHeart_starchain = new Obj(69, 86);
    		myHeart_starmini = new Obj(39, 39);
    		myHeart_stone = new Obj(40, 58);
    		myHeart_ring = new Obj(62, 63);
    		
    		myCharm = new Obj(180, 180);
    		
            // ハート大
    		myHeart_big = new Obj(397, 340);
    		
    		myHeart_big_pattern = new Obj(397, 340);
    		
    		myTrial_ribbon = new Obj(215, 164);
    		
    		// ハートキラキラの設定
	        for (int i = 0 ; i < (myHeart_kira.length) ; i++){
	        	myHeart_kira[i] = new Obj(156, 156);

	        	myHeart_kira[i].nowX = rand.nextInt(200);
	        	myHeart_kira[i].nowY = rand.nextInt(300);
				myHeart_kira[i].nowAlpha = 1;
	        	myHeart_kira_scene[i] = 0;
	        	myHeart_kira_frame[i] = 0;
	        }
	        
		    // チャームキラキラの設定
	        for (int i = 0 ; i < (myCharm_kira.length) ; i++){
	        	myCharm_kira[i] = new Obj(156, 156);

	        	myCharm_kira_scene[i] = 0;
	        	myCharm_kira_frame[i] = 0;
	        }

    		// チェイン
    		myChain = new Obj(287, 378);
    		
	        for (int i = 0 ; i < (myChain_kira.length) ; i++){
	        	myChain_kira[i] = new Obj(156, 156);
	        	myChain_kira[i].nowX = 0;
	        	myChain_kira[i].nowY = 0;
	        	// Chain sparkles start transparent until their first scene 0 run.
	        	myChain_kira[i].nowAlpha = 0;
	        	myChain_kira_scene[i] = 0;
	        	myChain_kira_frame[i] = 0;
	        }
	        
	        // 時計
    		myCalendar = new Obj(200, 200);
    		myCalendar_time1 = new Obj(45, 58);
    		myCalendar_time2 = new Obj(45, 58);
    		
    		myCalendar_time3 = new Obj(45, 58);
    		myCalendar_time4 = new Obj(45, 58);
    		
    		myCalendar_times = new Obj(45, 58);
    		
    		myCalendar_day1 = new Obj(27, 33);
    		myCalendar_day2 = new Obj(27, 33);
    		
    		myCalendar_day3 = new Obj(27, 33);
    		myCalendar_day4 = new Obj(27, 33);
    		myCalendar_week = new Obj(77, 33);
    		
    		myCalendar_days1 = new Obj(27, 33);
    		myCalendar_days2 = new Obj(27, 33);
         
        }
        
        /**
         * Applies stored settings for a surface size. Restricted choices are reset and written
         * back, mini hearts are rebuilt or recoloured, the heart is laid out, the clock and
         * battery scale are applied, and MW and MH are updated last so every size check above
         * compares against the previous size.
         */
        private void reload(int width, int height) {

			//課金済みチェック
			BillingPreferencesEdit my_pref = new BillingPreferencesEdit(getApplicationContext());
			boolean kakin = my_pref.readProductIdStatus("subscriptions001");
			
    		// All writes go through this editor and are committed once at the end.
    		SharedPreferences.Editor editor = mPref.edit();
    		
    		// コンフィグからハートの色取得
            int heartcolor = mPref.getInt("HeartColor", 0);
            // コンフィグからパターンの色取得
            int patterncolor = mPref.getInt("PatternColor", 0);
            
            // 期間中か課金済みかチェック
			if(m2day_flag || !kakin){
				// 期間中は設定初期化
				if(heartcolor > 2){
					// When m2day_flag is set or the subscription is not owned, colour indexes
					// above 2 fall back to 0 and are written back; for example a stored HeartColor
					// of 4 becomes 0.
					heartcolor = 0;
				}
				if(patterncolor > 2){
					patterncolor = 0;
				}
		        editor.putInt("HeartColor", heartcolor);
    			editor.putInt("PatternColor", patterncolor);
				
			}
    		
    		// コンフィグからハートミニの色取得
            int heartminicolor = mPref.getInt("HeartMiniColor", 0);
            
            // 期間中か課金済みかチェック
			if(m2day_flag || !kakin){
				// 期間中は設定初期化
				if(heartminicolor > 2){
					// Same limit for the mini heart colour.
					heartminicolor = 0;
				}
		        editor.putInt("HeartMiniColor", heartminicolor);
				
			}
            
            // A new surface size rebuilds all 30 slots from defaults; otherwise only their colour
            // changes, so animations in progress survive.
            if(!(MW == width && MH == height)){

		    	for (int i = 0 ; i < mHeartMax ; i++){
		    		mHeart_m_scene[i] = 0;
		    		mHeart_m_frameScale[i] = 0;
		    		mHeart_m_frame[i] = 0;
		    		
		    		setDefaultHeartMini(width, height, i, heartminicolor);
		    		
		    	}
            	
            }else{
            	// サイズ変更なし
		    	if(!(heartminicolor == mHeartMiniColor_bak)){
		    		for (int i = 0 ; i < mHeartMax ; i++){
		        		myHeartMini[i].nowImage = heartminicolor;
		        	}
		        }
            }
            
            // コンフィグからチャームの種類取得
            int charmNum = mPref.getInt("HeartCharm", 0);
	    		
			// 期間中かチェック
			if(m2day_flag){
				// 期間中は設定初期化
				if(charmNum > 0){
					// After the trial any charm other than 0 is reset; during the trial or with
					// the subscription every charm stays allowed.
					charmNum = 0;
				}
		        editor.putInt("HeartCharm", charmNum);
				
			}
	    		
		        if(!(charmNum == mCharmNum_bak)){
			        myCharm.nowImage = charmNum;
		        }
	    	
	    	// Layout runs before the battery step below, which adds the shift mfHeart does not.
	    	mfHeart(width, height, heartcolor, patterncolor);
        
			// Cached only after mfHeart, which compares against the previous colours.
			mHeartColor_bak = heartcolor;
			mPatternColor_bak = patterncolor;
			mHeartMiniColor_bak = heartminicolor;
			mCharmNum_bak = charmNum;

            boolean clockvisible = false;
	    	if(clockTypes != 2){
				// ハート時計オン
		    	myCalendar.nowX = 78;
				// Fixed clock offset and tilt inside the heart; mfCalendarSet then sets every
				// part's offsets and digits.
				myCalendar.nowY = 118;
				myCalendar.nowDegrees = -18;
				mfCalendarSet();
	        	clockvisible = true; // SHOW
	    	}
	        myCalendar.visible = clockvisible;

			if(batteryCheck){
				// バッテリー設定あり
	    		mfBattery(myCommon.batteryValue);
			}else{
				// バッテリー設定なし
	    		mfBattery(100);
			}
        // Needed because mfBattery skips its work when the level is unchanged, while a relayout in
        // mfHeart has just put the heart back at myHeartX without the battery shift.
        myHeart.nowX = myHeartX+diffHeartX;
            
	    	MW = width;
	    	MH = height;
	        
	        // commit writes synchronously and returns success as a boolean.
	        editor.commit();

        }
        
    	/**
    	 * Half-open rectangle test: x from px up to but not including px+pw, and likewise y.
    	 * Example: px 10 and pw 5 accept mx 10 to 14.
    	 */
    	public boolean hitTest(int px,int py,int pw,int ph,int mx,int my){		
    		if((px<=mx && mx<px+pw) && (py<=my && my<py+ph)) return true;
    		else return false;
    	}
    	
    	/**
    	 * Reads the current orientation on each call, so layout, touch and sensor code follow
    	 * rotation.
    	 */
    	public int Orientation(){
    		Configuration config = getResources().getConfiguration();
    		return config.orientation;
    	}

		@Override
		public String prefName() {
			// Returns the same file name used for mPref.
			return SHARED_PREFS_NAME;
		}
    	
    	/**
    	 * Updates the body and pattern images when either colour changed, and recomputes the
    	 * layout only when the surface size differs from MW and MH, which reload updates
    	 * afterwards.
    	 */
    	public void mfHeart(int width, int height, int heartcolor, int patterncolor){
    		if(!(heartcolor == mHeartColor_bak && patterncolor == mPatternColor_bak)){
    			myHeart_big.nowImage = heartcolor;
            	myHeart_big_pattern.nowImage = patterncolor;
        	}
    		
    		if(!(MW == width && MH == height)){
				int ori_y = 0;
    			// Landscape moves the heart 40 units down and hides the charm, star chain and
    			// small star; portrait and square show them.
    			switch(Orientation()){
    			case Configuration.ORIENTATION_PORTRAIT:
    			case Configuration.ORIENTATION_SQUARE:
    				ori_y = 0;
    				myCharm.visible = true;
    				myHeart_starchain.visible = true;
    				myHeart_starmini.visible = true;
    				break;
    			case Configuration.ORIENTATION_LANDSCAPE:
    				ori_y = 40;
    				myCharm.visible = false;
    				myHeart_starchain.visible = false;
    				myHeart_starmini.visible = false;
    				break;
    			default:
    				break;
    			}
    			
    			// ハート⇒自由配置
	          	float ps = Math.max(width, height);
	          	// pp maps the surface's long side onto the 854-unit canvas, and cw, ch are the
	          	// surface centre in those units. Example 1080 by 1920: pp is 854/1920, about
	          	// 0.445, so cw is about 240 and ch is 427; in portrait ch is 427 whatever the
	          	// size, because the height is the long side.
	          	float pp = DW/ps;
	          	float cw = width*0.5f*pp; // 中心x
	          	float ch = height*0.5f*pp; // 中心ｙ
	        	float cx = cw-(myHeart_big.getWidth()/2);
	        	float cy = ch-(myHeart_big.getHeight()/2) + ori_y;
	        	
	        	// The heart's top-left sits 11 left of and 28 above the centred position; myHeartX
	        	// keeps it for the battery shift.
	        	myHeartX = myHeart.nowX = cx-11;
				myHeart.nowY = cy-28;
				myHeart.nowDegrees = 0;
				// The heart rotates about (328, 6) of its 397 by 340 frame; all child offsets
				// below are in that same unscaled frame and are multiplied by the heart scale when
				// drawn.
				myHeart.setBasePoint(328, 6);
	        	
				myHeart_ring.nowX = 287;
				myHeart_ring.nowY = -23;
				
				// チャーム設定
				myCharm.nowX = 53;
				myCharm.nowY = 320;
				myCharm.nowDegrees = 0;
				myCharm.setBasePoint(100, 34);

				// ☆キラ
				myHeart_starchain.nowX = 140;
				myHeart_starchain.nowY = 275;

				// ☆ミニ
				myHeart_starmini.nowX = 164;
				myHeart_starmini.nowY = 323;
				myHeart_starmini.nowDegrees = 0;
				myHeart_starmini.setBasePoint(10, 3);

				// 石
				myHeart_stone.nowX = 310;
				myHeart_stone.nowY = 44;

				myTrial_ribbon.nowX = 200;
				myTrial_ribbon.nowY = 28;
	        	
				// These adjust cx and cy, which feed only the first chain assignment; the chain
				// finally sits 304 right of and 339 above the heart's top-left, so it moves with
				// the heart layout.
				cx = cx - ((myChain.getWidth()*getUiPer())/2);
				cy = cy - ((myChain.getHeight()*getUiPer())/2);
				
				// チェイン
				myChain.nowX = 237+cx;
				myChain.nowY = cy-352;
				myChain.nowX = myHeart.nowX+304;
				myChain.nowY = myHeart.nowY-339;
    		}
    	}
    	
    	/**
    	 * Builds a fresh ObjAnim for slot i. Slots 0 to 4 get preset positions around the screen
    	 * centre, shown and floating; the others are hidden with alpha 0, which leaves them free
    	 * for spawning.
    	 */
    	public void setDefaultHeartMini(int width, int height, int i, int rand_col){
    		// Screen centre in virtual units. Outside preview it is moved by the scroll offset
    		// times 374 times half of getUiPer, less 80 scaled units.
    		float cx = width/2 * (1/getUiPer());
    		float cy = height/2 * (1/getUiPer());
    		if(!isPreview()){
        		cx = ((cx + (mXOffset*374*0.5f*getUiPer())) - (80*getUiPer()));
    		}

    		Point[] hmp = new Point[5];
    		hmp[0] = new Point((int)(cx - (76*getUiPer())), (int)(cy - (377*getUiPer())));
    		hmp[1] = new Point((int)(cx + (20*getUiPer())), (int)(cy - (317*getUiPer())));
    		hmp[2] = new Point((int)(cx - (98*getUiPer())), (int)(cy - (263*getUiPer())));
    		hmp[3] = new Point((int)(cx + (200*getUiPer())), (int)(cy + (93*getUiPer())));
    		hmp[4] = new Point((int)(cx + (140*getUiPer())), (int)(cy + (213*getUiPer())));

			// Landscape keeps cy but takes x from half the raw width and uses its own five
			// offsets; portrait keeps the values above.
			switch(Orientation()){
				case Configuration.ORIENTATION_LANDSCAPE:
					cx = width/2;
					
		    		hmp[0].x = (int)(cx - (346*getUiPer()));
		    		hmp[1].x = (int)(cx - (400*getUiPer()));
		    		hmp[2].x = (int)(cx - (360*getUiPer()));
		    		hmp[3].x = (int)(cx + (200*getUiPer()));
		    		hmp[4].x = (int)(cx + (170*getUiPer()));

		    		hmp[0].y = (int)(cy - (90*getUiPer()));
		    		hmp[1].y = (int)(cy + (30*getUiPer()));
		    		hmp[2].y = (int)(cy + (164*getUiPer()));
		    		hmp[3].y = (int)(cy - (70*getUiPer()));
		    		hmp[4].y = (int)(cy + (110*getUiPer()));

					break;
				case Configuration.ORIENTATION_PORTRAIT:
					break;
			}
			
	    	// Replaces the slot's object, dropping any animation it had.
	    	myHeartMini[i] = new ObjAnim(90, 80, 0);
    		
	    	// Runs on a size change, since MW and MH still hold the old size here, or while
	    	// mStart_flag is set.
	    	if(!(width == MW && height == MH) || mStart_flag){
			    		myHeartMini[i].visible = false;
					    myHeartMini[i].nowAlpha = 0;
					    
	    		float hx = 0;
	    		float hy = 0;
			    if(i < hmp.length){
		    		myHeartMini[i].visible = true;
		    		myHeartMini[i].nowAlpha = 1;
				    
		    		hx = hmp[i].x;
		    		hy = hmp[i].y;
		    		
			    }
	                
                myHeartMini[i].nowX = hx;
                myHeartMini[i].nowY = hy;

                // Even hidden slots enter scene 1, so their floating runs unseen until they are
                // reused.
                setHeartMini(i, rand_col);
	    	}
                
	    	}

    	/**
    	 * Handles the end of the trial: it stores trialAfter; with the subscription owned it
    	 * clears m2day_flag, otherwise it posts a status bar message, may show a banner, cuts
    	 * stored choices to the free range and sets m2day_flag.
    	 */
    	@Override
    	public void trialFunc(){

    		saveBooleanData("trialAfter", true);
    		
    		if(new BillingPreferencesEdit(getApplicationContext()).readProductIdStatus("subscriptions001")){
    			// 課金済み
    			m2day_flag = false;
    		}else{

			// 通知バーに表示するメッセージを作成
			int iconResourceId = R.drawable.icon;
			String finishTitle = getResources().getString(R.string.app_name);
			String finishMsg = getResources().getString(R.string.trial_title);
			String finishLongMsg = getResources().getString(R.string.trial_message);
			String w_url = getResources().getString(R.string.trial_url);
			
			setTaskBarMessage(iconResourceId, finishTitle, finishMsg, finishLongMsg, w_url);

            // In preview isAlert becomes true and the banner below is skipped. Outside preview a
            // true isAlert is cleared first, so the check below passes and the banner shows on
            // every call.
            if(isPreview()){
          	  isAlert = true;
  		    }else{
              // インストール済み
              if(isAlert){
              	isAlert = false;
              }
            }
            
            if(!isAlert){
    		  // 広告発動
      		  isAlert = true;
        	  myBanner.doBanner80();
  		    }

            // Same limits as reload, written through the save helpers so the next reload sees
            // them.
            if(readIntData("HeartColor")>2){
                saveIntData("HeartColor", 0);
            }
            if(readIntData("PatternColor")>2){
                saveIntData("PatternColor", 0);
            }
            if(readIntData("HeartMiniColor")>2){
                saveIntData("HeartMiniColor", 0);
            }
            if(readIntData("HeartCharm")>0){
                saveIntData("HeartCharm", 0);
            }
			m2day_flag = true;          
    		}
			
		}
		
        @Override
        public int[] useSensor(){
        	// Both sensor types are listed, but mfSensorManager reads only the accelerometer.
        	return new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION};
        } 
        
		/**
		 * Turns accelerometer data into a tilt angle and eases mSensor_r toward it each frame,
		 * starting or keeping a small swing while it moves.
		 */
		public void mfSensorManager(){
			
            float roll = 0;
            SensorEvent e2 = getSensor(Sensor.TYPE_ACCELEROMETER);
            if(e2 != null){
            	switch(Orientation()){
    				case Configuration.ORIENTATION_PORTRAIT:
    				case Configuration.ORIENTATION_SQUARE:
                    	// Portrait uses the x axis and landscape the negated y axis, both times 5:
                    	// an x reading of 2 gives a roll of 10 degrees. Without a reading roll
                    	// stays 0, easing the heart back upright.
                    	roll = e2.values[0] * 5; // ｘ
    					break;
    				case Configuration.ORIENTATION_LANDSCAPE:
                    	roll = -e2.values[1] * 5; // ｙ
    					break;
    				default:
    					break;
    			}
            }
            
            int roll_max = 30;
            
			// Limited to plus or minus 30 degrees.
			if(roll > roll_max){
				roll = roll_max;
            }
			if(roll < -roll_max){
				roll = -roll_max;
            }
			
			// With the swing stopped, the tilt direction picks the sine phase, as the swipe
			// direction does in touchAction.
			if(roll > mSensor_bak && mHeart_s == 0){
				mHeart_r = 0;
			}
			if(roll < mSensor_bak && mHeart_s == 0){
				mHeart_r = 180;
			}
			
			// 傾きに向けて徐々に近づける
			float wy = Math.abs(mSensor_r - roll)*0.05f;
			// The step is 5 percent of the remaining gap, at least 0.01. Example: mSensor_r 0 and
			// roll 10 give a step of 0.5, then 0.475, shrinking as it closes in.
			if(wy < 0.01){
				wy = 0.01f;
			}
			
			// Steps stop exactly at the roll instead of overshooting; while moving, each amplitude
			// is held at 1 or more so the heart wobbles gently during tilt.
			if(mSensor_r < roll){
				mSensor_r += wy;
				if(mSensor_r > roll){
					mSensor_r = roll;
				}
				if(mHeart_s < 1){
					mHeart_s = 1;
				}
				if(mHeart_s2 < 1){
					mHeart_s2 = 1;
				}

			}
			if(mSensor_r > roll){
				mSensor_r -= wy;
				if(mSensor_r < roll){
					mSensor_r = roll;
				}
				if(mHeart_s < 1){
					mHeart_s = 1;
				}
				if(mHeart_s2 < 1){
					mHeart_s2 = 1;
				}
			}
			
			if(mSensor_r > roll_max){
				mSensor_r = roll_max;
            }
			if(mSensor_r < -roll_max){
				mSensor_r = -roll_max;
            }
			
			// Stored truncated toward zero, so a steady roll of 10.7 compares as greater than the
			// stored 10 on the next frame.
			mSensor_bak = (int) roll;
			
        	if(mHeart_s > 16){
        		mHeart_s = 16;
        	}
        	if(mHeart_s2 > 16){
        		mHeart_s2 = 16;
        	}
			
		}
    	
    	/**
     	 * ハートミニ出現の設定
     	 */
		private void setHeartMini(int i, int color){
			
			// Starts floating for slot i. Half the hearts shrink to 0.7, which makes a tap bounce
			// them; each gets a tilt from -30 to 29 degrees and a float leg of 1500 to 2999 ms
			// toward a target 10 to 39 units below its current Y.
			myHeartMini[i].nowImage = color;
    		
			if(rand.nextBoolean()){
    			myHeartMini[i].nowScaleX = 0.7f;
    			myHeartMini[i].nowScaleY = 0.7f;
			}
			
			myHeartMini[i].nowDegrees = (rand.nextInt(60)-30);
			
			int r = rand.nextInt(1500) + 1500;
			
			myHeartMini[i].toMoveTime = r;
			// The target is relative to the current nowY, so the caller must place the heart
			// first.
			myHeartMini[i].setToMove(myHeartMini[i].nowX, myHeartMini[i].nowY + rand.nextInt(30) + 10);
			
			mHeart_m_frame[i] = 0;
			mHeart_m_frameScale[i] = 0;
			mHeart_m_vy[i] = 1;

			mHeart_m_scene[i] = 1;

		}
    	
    	/**
    	 * Advances slot i by oneTime milliseconds and applies the motion of its current scene.
    	 */
    	public void mfHeartMini(long oneTime, int i){
    		
    		if(mHeart_m_scene[i] == 1 || 
    				mHeart_m_scene[i] == 6 ||
    				mHeart_m_scene[i] == 7){
    			mHeart_m_frame[i] += oneTime;
    		}
    		
			mHeart_m_frameScale[i] += oneTime;
			
    		switch(mHeart_m_scene[i]){
	    		case 1:
	    			// 上下にふわふわ移動
	    			float varia = myHeartMini[i].getDiffY()/myHeartMini[i].toMoveTime*mHeart_m_frame[i];
	    					// In scene 1 the heart moves linearly between defaultY and toY: down
	    					// from defaultY while vy is +1, up from the far end while it is -1,
	    					// reversing and restarting the counter at either end.
	    					if(mHeart_m_vy[i] == -1){
			    	    		myHeartMini[i].nowY = myHeartMini[i].defaultY+myHeartMini[i].getDiffY() + mHeart_m_vy[i]*varia;
	    					}else{
	    						
			    	    		myHeartMini[i].nowY = myHeartMini[i].defaultY + mHeart_m_vy[i]*varia;
	    					}
			    	    	
			    	    	if(myHeartMini[i].nowY >= myHeartMini[i].toY){
			    	    		myHeartMini[i].nowY = myHeartMini[i].toY;
				        		mHeart_m_frame[i] = 0;
				    	    		mHeart_m_vy[i] *= -1;
			    	    	}else if(myHeartMini[i].nowY <= myHeartMini[i].defaultY){
			    	    		myHeartMini[i].nowY = myHeartMini[i].defaultY;
				        		mHeart_m_frame[i] = 0;
			    	    		mHeart_m_vy[i] *= -1;
			    	    	}
    						
    	    		break;
	        		// Bounce sequence: grow to 1.2, shrink to 0.8, then return to 1.0, each step
	        		// 100 ms slowing to its end, and finally back to floating.
	        		case 2:
	        	    	// Scene 2 only starts the first step and moves on; scenes 3 and 4 each
	        	    	// start the next step once the previous one ends.
	        	    	myHeartMini[i].setAnimTime(100);
	        			myHeartMini[i].setScale(1.2f, 1.2f);
	
	        			myHeartMini[i].setSpeed(ObjAnim.SPEED_FAST_TO_SLOW);
	        			mHeart_m_frameScale[i] = 0;
	        			myHeartMini[i].startAnim(mHeart_m_frameScale[i]);
	
	        			mHeart_m_scene[i] = 3;

    	    		break;
	        		case 3:
	    				myHeartMini[i].animExecute(mHeart_m_frameScale[i]);

	        			if(myHeartMini[i].isAnimEnded(mHeart_m_frameScale[i])){
	        				myHeartMini[i].setAnimTime(100);
	        				myHeartMini[i].setScale(0.8f, 0.8f);
	        				
	    					myHeartMini[i].setSpeed(ObjAnim.SPEED_FAST_TO_SLOW);
	    					mHeart_m_frameScale[i] = 0;
	    					myHeartMini[i].startAnim(mHeart_m_frameScale[i]);
	    					mHeart_m_scene[i] = 4;
	        			}
    	    		break;
	        		case 4:
	    				myHeartMini[i].animExecute(mHeart_m_frameScale[i]);

	        			if(myHeartMini[i].isAnimEnded(mHeart_m_frameScale[i])){
	        				myHeartMini[i].setAnimTime(100);
	        				myHeartMini[i].setScale(1.0f, 1.0f);
	    					myHeartMini[i].setSpeed(ObjAnim.SPEED_FAST_TO_SLOW);
	        				mHeart_m_frameScale[i] = 0;
	    					myHeartMini[i].startAnim(mHeart_m_frameScale[i]);
	    					mHeart_m_scene[i] = 5;
	        			}
    	    		break;
	        		case 5:
	    				myHeartMini[i].animExecute(mHeart_m_frameScale[i]);

	        			// Bounce done; the counter resets and floating resumes on its stored leg.
	        			if(myHeartMini[i].isAnimEnded(mHeart_m_frameScale[i])){
	        				mHeart_m_frameScale[i] = 0;
	    					mHeart_m_scene[i] = 1;
	        			}
    	    		break;
    	    		
	        		case 6:
	        			// 上へ消えていく
	    				float hx = myHeartMini[i].nowX;
	    				float hy = myHeartMini[i].nowY;
	        	    	// The drift lasts 1000 to 1999 ms and ends 100 units higher.
	        	    	int r = rand.nextInt(1000)+1000;
	        			myHeartMini[i].setAnimTime(r);
	        			myHeartMini[i].setSpeed(ObjAnim.SPEED_NOMAL);
	        			myHeartMini[i].setMove(hx, hy-100);
	        			
	        			// The curve bends right then left or the reverse, chosen at random.
	        			if(rand.nextBoolean()){
		        			myHeartMini[i].setBezier(hx + 60, hy - 40, hx - 60, hy - 60);
	        			}else{
		        			myHeartMini[i].setBezier(hx - 60, hy - 40, hx + 60, hy - 60);
	        			}
	        			
	        			// Fades to alpha 0 during the same animation.
	        			myHeartMini[i].setAlpha(0);
	        			mHeart_m_frame[i] = 0;
	        			myHeartMini[i].startAnim(mHeart_m_frame[i]);
	        			mHeart_m_scene[i] = 7;
    	    		break;
	        		case 7:
	    				myHeartMini[i].animExecute(mHeart_m_frame[i]);

	        			// When finished the slot is hidden and idle, so the spawn code can reuse
	        			// it.
	        			if(myHeartMini[i].isAnimEnded(mHeart_m_frame[i])){
	        				myHeartMini[i].visible = false;
	        				mHeart_m_frame[i] = 0;
	    					mHeart_m_scene[i] = 0;
	        			}
    	    		break;
    		}
    	}
    	
    	/**
     	 * ハートミニ消去の計算
     	 */
    	public void mfHeartMiniRemove(){
    		
    		// Thins out mini hearts over time. Each call adds 0.03; at 30 calls per frame an
    		// interval of 300 is passed after about 334 frames and one of 30 after about 34.
    		mHeartFrame += 0.03f;
    		if(mHeartFrame > mHeartInterval){
    			int count = 0;

    			int max = mHeartMax;

    			// Counts shown, nearly opaque hearts in index order; the interval ends at 30 if
    			// more than 10 are counted, otherwise 300.
    			for (int i = 0 ; i < max ; i++){
	    			if((myHeartMini[i].nowAlpha > 0.9f) && myHeartMini[i].visible){
	    				
	        			count++;
	        			if(count > 10){
		        			mHeartInterval = 30;
	        			}else{
		        			mHeartInterval = 300;
	        			}
	        			
	        			// The sixth such heart is sent away only if it is floating, and the timer
	        			// restarts; with five or fewer counted the timer is not reset, so the
	        			// check repeats on every call.
	        			if(count == 6){
	        				if(mHeart_m_scene[i] == 1){
		        				mHeart_m_frame[i] = 0;
		    					mHeart_m_scene[i] = 6;
	        				}

		        			mHeartFrame = 0;
	        			}
	        		}
    			}
    		}
    	}
    	    	
		/**
		 * Full clock setup used by reload: sets every part's X and Y offsets, digit images and
		 * which tens digits show; mfCalendar later repeats only the images and date X values.
		 */
		public void mfCalendarSet(){
    	    Calendar calendar = Calendar.getInstance();
    	    
    	    // MONTH is zero-based, so 1 is added: January becomes 1.
    	    int month = calendar.get(Calendar.MONTH)+1;
    	    int day = calendar.get(Calendar.DAY_OF_MONTH);
    	    
    	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	    int minute = calendar.get(Calendar.MINUTE);
    		
    		int week = 0;
    		
    		if(clockTypes == 1){
    			// 12-hour mode gives 0 to 11, so 12:30 and 0:30 both show 00:30.
    			hour %= 12;
    		}
    		
		    // Maps SUNDAY to SATURDAY onto 0 to 6, which indexes both week_int and the weekday
		    // texture.
		    switch(calendar.get(Calendar.DAY_OF_WEEK)){
			    case Calendar.SUNDAY:       week = 0;       break;
			    case Calendar.MONDAY:       week = 1;      break;
			    case Calendar.TUESDAY:      week = 2;       break;
			    case Calendar.WEDNESDAY:    week = 3;       break;
			    case Calendar.THURSDAY:     week = 4;       break;
			    case Calendar.FRIDAY:       week = 5;       break;
			    case Calendar.SATURDAY:     week = 6;       break;
		    }
    		// Per-weekday X nudge subtracted from every date and weekday offset; on Monday (index
    		// 1) each moves 9 units left.
    		int[] week_int = {-1, 9, -2, 5, -2, -7, -2};
    		
    		// 時間初期位置
    		myCalendar_time1.nowX = 0;
    		myCalendar_time2.nowX = 36;
    		
			myCalendar_time3.nowX = 92;
    		myCalendar_time4.nowX = 128;
			
    		myCalendar_time1.nowY = 0;
    		myCalendar_time2.nowY = 0;
			
    		myCalendar_time3.nowY = 0;
    		myCalendar_time4.nowY = 0;

	    	// 時間数字
	    	myCalendar_time1.nowImage = hour/10;
	    	// Example: 09:05 gives digits 0, 9, 0 and 5.
	    	myCalendar_time2.nowImage = hour%10;
	    	myCalendar_time3.nowImage = minute/10;
	    	myCalendar_time4.nowImage = minute%10;
    		
    		// 時間サイン
	    	myCalendar_times.nowX = 63;
	    	myCalendar_times.nowY = 0;
	
	    	int ax = 0;
	    	int ax2 = 0;
	    	
	    	// Hides leading zeros and recentres. Both single-digit hides both tens and moves the
	    	// day and weekday left by half a digit width; only the month single-digit hides its
	    	// tens and moves everything left by a quarter width; only the day single-digit hides
	    	// its tens, moves the month part right by a quarter width and the day part left by the
	    	// same. Example: March 7 shows 3 and 7 without tens digits.
	    	if((month/10 < 1) && (day/10 < 1)){
	    		ax = 0;
	    		ax2 = (int) (myCalendar_day1.getWidth() * getUiPer() / 2);
	    		
	    		myCalendar_day1.visible = false;
	    		myCalendar_day3.visible = false;
	    		
	    	}else if(month/10 < 1){
	    		ax = (int) (myCalendar_day1.getWidth() * getUiPer() / 4);
	    		ax2 = ax;
	    		myCalendar_day1.visible = false;
	    		myCalendar_day3.visible = true;
	    	}else if(day/10<1){
		    	ax = (int) (myCalendar_day1.getWidth() * getUiPer() / 4);
		    	ax *= -1;
		    	ax2 = -ax;
	    		myCalendar_day1.visible = true;
	    		myCalendar_day3.visible = false;
	    	}else{
	    		ax = 0;
	    		ax2 = 0;
	    		myCalendar_day1.visible = true;
	    		myCalendar_day3.visible = true;
	    	}
	    	
    		// 日付位置
    		myCalendar_day1.nowX = 6-ax-week_int[week];
    		myCalendar_day2.nowX = 26-ax-week_int[week];
    		myCalendar_day3.nowX = 50-ax2-week_int[week];
    		myCalendar_day4.nowX = 70-ax2-week_int[week];

    		myCalendar_day1.nowY = 54;
    		myCalendar_day2.nowY = 54;
    		myCalendar_day3.nowY = 54;
    		myCalendar_day4.nowY = 54;
    		
	    	// Tens and units of month and day select the digit textures.
	    	myCalendar_day1.nowImage = month/10;
	    	myCalendar_day2.nowImage = month%10;
    		
	    	myCalendar_day3.nowImage = day/10;
	    	myCalendar_day4.nowImage = day%10;

    		// 曜日
	    	myCalendar_week.nowX = 100-ax2-week_int[week];
	    	myCalendar_week.nowY = 52;
	    	myCalendar_week.nowImage = week;
	    	
	    	myCalendar_days1.nowX = 38-ax-week_int[week];
	    	myCalendar_days2.nowX = 82-ax2-week_int[week];

	    	myCalendar_days1.nowY = 54;
	    	myCalendar_days2.nowY = 54;
			
		}
    	
    	/**
    	 * Minute refresh called from custom2DAction with the calendar it already read; same digit
    	 * and recentring logic as mfCalendarSet, but it leaves all Y offsets and the time digit X
    	 * offsets as mfCalendarSet set them.
    	 */
    	public void mfCalendar(Calendar calendar){
    	    
    	    int month = calendar.get(Calendar.MONTH)+1;
    	    int day = calendar.get(Calendar.DAY_OF_MONTH);
    	    
    	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	    int minute = calendar.get(Calendar.MINUTE);
    		
    		int week = 0;
    		
    		if(clockTypes == 1){
    			hour %= 12;
    		}
    		
		    switch(calendar.get(Calendar.DAY_OF_WEEK)){
			    case Calendar.SUNDAY:       week = 0;       break;
			    case Calendar.MONDAY:       week = 1;      break;
			    case Calendar.TUESDAY:      week = 2;       break;
			    case Calendar.WEDNESDAY:    week = 3;       break;
			    case Calendar.THURSDAY:     week = 4;       break;
			    case Calendar.FRIDAY:       week = 5;       break;
			    case Calendar.SATURDAY:     week = 6;       break;
		    }
    		int[] week_int = {-1, 9, -2, 5, -2, -7, -2};
    		
	    	// 時間数字
	    	myCalendar_time1.nowImage = hour/10;
	    	myCalendar_time2.nowImage = hour%10;
	    	myCalendar_time3.nowImage = minute/10;
	    	myCalendar_time4.nowImage = minute%10;
	
	    	int ax = 0;
	    	int ax2 = 0;
	    	
	    	if((month/10 < 1) && (day/10 < 1)){
	    		ax = 0;
	    		ax2 = (int) (myCalendar_day1.getWidth() * getUiPer() / 2);
	    		
	    		myCalendar_day1.visible = false;
	    		myCalendar_day3.visible = false;
	    		
	    	}else if(month/10 < 1){
	    		ax = (int) (myCalendar_day1.getWidth() * getUiPer() / 4);
	    		ax2 = ax;
	    		myCalendar_day1.visible = false;
	    		myCalendar_day3.visible = true;
	    	}else if(day/10<1){
		    	ax = (int) (myCalendar_day1.getWidth() * getUiPer() / 4);
		    	ax *= -1;
		    	ax2 = -ax;
	    		myCalendar_day1.visible = true;
	    		myCalendar_day3.visible = false;
	    	}else{
	    		ax = 0;
	    		ax2 = 0;
	    		myCalendar_day1.visible = true;
	    		myCalendar_day3.visible = true;
	    	}
	    	
    		// 日付位置
    		myCalendar_day1.nowX = 6-ax-week_int[week];
    		myCalendar_day2.nowX = 26-ax-week_int[week];
    		myCalendar_day3.nowX = 50-ax2-week_int[week];
    		myCalendar_day4.nowX = 70-ax2-week_int[week];
    		
	    	myCalendar_day1.nowImage = month/10;
	    	myCalendar_day2.nowImage = month%10;
    		
	    	myCalendar_day3.nowImage = day/10;
	    	myCalendar_day4.nowImage = day%10;

    		// 曜日
	    	myCalendar_week.nowX = 100-ax2-week_int[week];

	    	myCalendar_week.nowImage = week;
	    	
	    	myCalendar_days1.nowX = 38-ax-week_int[week];
	    	myCalendar_days2.nowX = 82-ax2-week_int[week];
			
		}
    	
    	// 電池残量に応じてハートを縮小する
    	public void mfBattery(int level){
	
            	// Scales the heart by battery level and shifts it right to match. Level 30 or less
            	// gives scale 0.8 and a shift of 48; above that the scale is 0.8 + 0.002 × level
            	// and the shift 48 − 0.48 × level, so 31 gives 0.862 and 33.12, 50 gives 0.9 and
            	// 24, and 100 gives 1.0 and 0.
            	if(mLevel != level){
            		
	    			float scale;
	    			if(level <= 30){
	    				scale = 0.8f;
	    				diffHeartX = 48;
	    			}else{
		    			scale = 0.8f+(0.002f*level);
		    			diffHeartX = 48-(level*0.48f);
		    			// Only reached above level 100, capping at full size.
		    			if(scale > 1.0f){
		    				scale = 1.0f;
		    				diffHeartX = 0;
		    			}
	    			}

	            		myHeart.nowX = myHeartX + diffHeartX;
        		
	            		myHeart.nowScaleX = scale;
	                	myHeart.nowScaleY = scale;
		            	// mBattery_s records the scale; mLevel makes repeats of the same level do
		            	// nothing.
		            	mBattery_s = scale;
		            	mLevel = level;
					}
    	}
    	
    	/**
    	 * Sparkle i cycles between picking a spot (scene 0) and fading out (scene 1); positions
    	 * are in the heart's unscaled frame.
    	 */
    	private void mfHeartKiraKira(int i, long oneTime){
    		
    		myHeart_kira_frame[i] = (int) (myHeart_kira_frame[i] + oneTime);
    		
    		switch (myHeart_kira_scene[i]) {

                case 0:
                    // Fade length is 200 to 699 ms.
                    myHeart_kira[i].toAlphaTime = rand.nextInt(500)+200;
                    // rx ranges from 0 to kmax − 1, so landscape with kmax 3 uses only regions 0
                    // to 2, and region 0 falls to the default case.
                    int rx = rand.nextInt(kmax);
                    float rs = 0;

                    // ランダムで表示位置を選ぶ
                    switch (rx) {
                        case 1:
                            myHeart_kira[i].nowX = rand.nextInt(20)+250;
		    				myHeart_kira[i].nowY = rand.nextInt(20)-30;
		    				myHeart_kira[i].nowX += 28;
		    				myHeart_kira[i].nowY += 40;
                            rs = 0.1f+(float) (0.5 * Math.random());
		        		myHeart_kira[i].nowScaleX = rs;
		    			myHeart_kira[i].nowScaleY = rs;
		    			
                            break;
                        case 2:
                            myHeart_kira[i].nowX = rand.nextInt(15)+265;
		    				myHeart_kira[i].nowY = rand.nextInt(15)+5;
		    				myHeart_kira[i].nowX += 28;
		    				myHeart_kira[i].nowY += 40;
                            rs = 0.1f+(float) (0.5 * Math.random());
		        		myHeart_kira[i].nowScaleX = rs;
		    			myHeart_kira[i].nowScaleY = rs;
		    			
                            break;
                        case 3:
			    				myHeart_kira[i].nowX = rand.nextInt(40)+74;
			    				myHeart_kira[i].nowY = rand.nextInt(40)+230;
	                            myHeart_kira[i].nowX += 7;
			    				myHeart_kira[i].nowY += 7;
	                            rs = 0.1f+(float) (0.9 * Math.random());

		        		myHeart_kira[i].nowScaleX = rs;
		    			myHeart_kira[i].nowScaleY = rs;
		    			
		        		break;
                        case 4:
			    				myHeart_kira[i].nowX = rand.nextInt(20)+100;
			    				myHeart_kira[i].nowY = rand.nextInt(20)+266;
	                            myHeart_kira[i].nowX += 7;
			    				myHeart_kira[i].nowY += 12;
		        		// Scale 0.5 to 0.9 in steps of 0.1.
		        		myHeart_kira[i].nowScaleX = 0.5f+rand.nextInt(5)*0.1f;
		        		myHeart_kira[i].nowScaleY = myHeart_kira[i].nowScaleX;
		    			
		        		break;
                        default:
			    				myHeart_kira[i].nowX = rand.nextInt(36)+218;
			    				myHeart_kira[i].nowY = rand.nextInt(46)-90;
	                            myHeart_kira[i].nowX += 36;
			    				myHeart_kira[i].nowY += 6;
	                            rs = 0.1f+(float) (0.9 * Math.random());
	                            if((rs < 0.5) && (myHeart_kira[i].nowX < 236)){
		        				myHeart_kira[i].nowX += 40;
                            }
		        		myHeart_kira[i].nowScaleX = rs;
		    			myHeart_kira[i].nowScaleY = rs;
		    			
		        		break;
                    }
		    		myHeart_kira[i].nowAlpha = 1f;
                    myHeart_kira[i].toAlpha = 0f;
                    
                    myHeart_kira_scene[i] = 1;
                    break;

                case 1:
			    		// Linear fade: with a 400 ms fade, 100 ms in gives alpha 0.75; the counter
			    		// started during scene 0 is not cleared, so that first step counts too.
			    		myHeart_kira[i].nowAlpha = 1f-((1f/myHeart_kira[i].toAlphaTime)*myHeart_kira_frame[i]);

                    if (myHeart_kira[i].nowAlpha <=  myHeart_kira[i].toAlpha) {
                    	
			    		// At alpha 0 the counter resets and the next call picks a new spot.
			    		myHeart_kira[i].nowAlpha = myHeart_kira[i].toAlpha;
                        myHeart_kira_frame[i] = 0;
                        myHeart_kira_scene[i] = 0;
                    }

                    break;
                default:
                    break;
            }
	}  
	
    	/**
    	 * Same cycle for charm sparkles, but a new spot is picked only when kmax is 5; otherwise
    	 * scene 0 does nothing and the sparkle stays faded.
    	 */
    	private void mfCharmKiraKira(int i, long oneTime){
    		
    		myCharm_kira_frame[i] = (int) (myCharm_kira_frame[i] + oneTime);
    		
    		switch (myCharm_kira_scene[i]) {

                case 0:
                	// チャームのレイヤ
                	if(kmax == 5){

                    myCharm_kira[i].toAlphaTime = rand.nextInt(500)+200;
                    // Four fixed anchors around the charm, with scale 0.5 to 1.0.
                    int rx = rand.nextInt(4);
                    float rs = 0;

                    // ランダムで表示位置を選ぶ
                    switch (rx) {
                        case 1:
                            myCharm_kira[i].nowX = -82;
                            myCharm_kira[i].nowY = 30;
                            rs = 0.5f+(float) (0.5 * Math.random());
		        		myCharm_kira[i].nowScaleX = rs;
		    			myCharm_kira[i].nowScaleY = rs;
                            break;

                        case 2:
                            myCharm_kira[i].nowX = 16;
                            myCharm_kira[i].nowY = 64;
                            rs = 0.5f+(float) (0.5 * Math.random());
		        		myCharm_kira[i].nowScaleX = rs;
		    			myCharm_kira[i].nowScaleY = rs;
                            break;

                        case 3:
                            myCharm_kira[i].nowX = 74;
                            myCharm_kira[i].nowY = -16;
                            rs = 0.5f+(float) (0.5 * Math.random());
		        		myCharm_kira[i].nowScaleX = rs;
		    			myCharm_kira[i].nowScaleY = rs;
                            break;

                        default:
                            myCharm_kira[i].nowX = -80;
                            myCharm_kira[i].nowY = -66;
                            rs = 0.5f+(float) (0.5 * Math.random());
		        		myCharm_kira[i].nowScaleX = rs;
		    			myCharm_kira[i].nowScaleY = rs;
                            break;
                    }
                    
                    // Offsets grow as the sparkle shrinks: scale 1 adds 14 and 30, scale 0.5 adds
                    // 28 and 50.
                    myCharm_kira[i].nowX += 1/myCharm_kira[i].nowScaleX*14;
                    myCharm_kira[i].nowY += 10+1/myCharm_kira[i].nowScaleY*20;
                    
		    		myCharm_kira[i].nowAlpha = 1f;
                    myCharm_kira[i].toAlpha = 0f;
                    // Set while fading and cleared when the fade ends.
                    myCharm_kira[i].imageStartFlag = true;
                    
                    myCharm_kira_scene[i] = 1;
                	}
                    break;

                case 1:
			    		myCharm_kira[i].nowAlpha = 1f-((1f/myCharm_kira[i].toAlphaTime)*myCharm_kira_frame[i]);

                    if (myCharm_kira[i].nowAlpha <=  myCharm_kira[i].toAlpha) {
                    	
			    		myCharm_kira[i].nowAlpha = myCharm_kira[i].toAlpha;
                        myCharm_kira_frame[i] = 0;
                        myCharm_kira_scene[i] = 0;
                        myCharm_kira[i].imageStartFlag = false;
                    }

                    break;
                default:
                    break;
            }
	}

    	/**
    	 * Same cycle for the chain sparkles, with positions relative to the chain.
    	 */
    	private void mfChainKiraKira(int i, long oneTime){

    		myChain_kira_frame[i] = (int) (myChain_kira_frame[i] + oneTime);
    		
    		switch (myChain_kira_scene[i]) {
                case 0:
                	// チェインのレイヤ
                    myChain_kira[i].toAlphaTime = rand.nextInt(500)+200;
                    // Regions by rx: 1 gives x 22 to 31 and y 134 to 153; 2 gives x −20 to −1 and
                    // y 180 to 209; 3 gives x −40 to −21 and y 220 to 269; otherwise x −10 to −1
                    // and y 40 to 159. Scale is 0.1 to 1.0.
                    int rx = rand.nextInt(4);
                    float rs = 0;
                    // ランダムで表示位置を選ぶ
                    switch (rx) {
                        case 1:
                            myChain_kira[i].nowX = rand.nextInt(10)+12+10;
                            myChain_kira[i].nowY = rand.nextInt(20)+134;
                            rs = 0.1f+(float) (0.9 * Math.random());
                            myChain_kira[i].nowScaleX = rs;
		    			myChain_kira[i].nowScaleY = rs;
                            break;
                        case 2:
                            myChain_kira[i].nowX = rand.nextInt(20)-50+30;
                            myChain_kira[i].nowY = rand.nextInt(30)+170+10;
                            rs = 0.1f+(float) (0.9 * Math.random());
                            myChain_kira[i].nowScaleX = rs;
		    			myChain_kira[i].nowScaleY = rs;
                            break;
                        case 3:
                            myChain_kira[i].nowX = rand.nextInt(20)-66+26;
                            myChain_kira[i].nowY = rand.nextInt(50)+220;
                            rs = 0.1f+(float) (0.9 * Math.random());
                            myChain_kira[i].nowScaleX = rs;
		    			myChain_kira[i].nowScaleY = rs;
                            break;
                        default:
                            myChain_kira[i].nowX = rand.nextInt(10)-40+30;
                            myChain_kira[i].nowY = rand.nextInt(120)+40;
                            rs = 0.1f+(float) (0.9 * Math.random());
                            myChain_kira[i].nowScaleX = rs;
		    			myChain_kira[i].nowScaleY = rs;
		    			
                            break;
                    }
		    			myChain_kira[i].nowAlpha = 1f;
                    myChain_kira[i].toAlpha = 0f;
                    myChain_kira[i].imageStartFlag = true;
                    
                    myChain_kira_scene[i] = 1;
                    break;

                case 1:
			    		myChain_kira[i].nowAlpha = 1f-((1f/myChain_kira[i].toAlphaTime)*myChain_kira_frame[i]);

                    if (myChain_kira[i].nowAlpha <=  myChain_kira[i].toAlpha) {
                    	
			    		myChain_kira[i].nowAlpha = myChain_kira[i].toAlpha;
                        myChain_kira_frame[i] = 0;
                        myChain_kira_scene[i] = 0;
                        myChain_kira[i].imageStartFlag = false;

                        break;
                    }

                    break;
                default:
                    break;
            }
	}

    	/**
    	 * Sets kmax per orientation each frame: 5 for portrait and square, 3 for landscape, 5 for
    	 * anything else; mfCharmKiraKira also reads it to keep charm sparkles off in landscape.
    	 */
    	public void setHeartKiraNum(){
        	// キラキラの表示数
            kmax = 5;
			switch(Orientation()){
			case Configuration.ORIENTATION_PORTRAIT:
			case Configuration.ORIENTATION_SQUARE:
		            kmax = 5;
					break;
			case Configuration.ORIENTATION_LANDSCAPE:
	            kmax = 3;
					break;
			default:
					break;
			}
    	}
		
	}
}
