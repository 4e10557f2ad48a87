/*
 * Settings screen for a heart-themed live wallpaper that stores the user's picks in one
 * shared-preferences file and redraws small previews from those values. onResume builds the
 * preference list from XML resources, choosing the set by subscription status and a trial flag.
 * Each time window focus changes, every preview is redrawn from the stored values. The button
 * handlers each follow one order: write a number or flag to mPref, commit it, then call the
 * matching preview method, which reads the value back. Most handlers end with a short press
 * animation on the tapped view.
 */
package uistore.fieldsystem.pinkheart_free;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import jp.co.teltetia.billing.BillingPreferencesEdit;
import jp.co.teltetia.livewallpaper_lib.MySetting;

public class Setting extends MySetting  {

	    /**
	     * Opened in onCreate and read or written by every other method, so no handler may run
	     * before onCreate. It uses the same file name that is passed to the superclass.
	     */
	    SharedPreferences mPref;

	/** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState,Action.SHARED_PREFS_NAME);

        mPref = getSharedPreferences(Action.SHARED_PREFS_NAME,MODE_PRIVATE);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Each resume puts in a fresh, empty screen before adding resources, so the XML is not
	    // added twice when the activity returns to the front.
	    PreferenceScreen ps=getPreferenceManager().createPreferenceScreen(this);
	    setPreferenceScreen(ps);
	    BillingPreferencesEdit bpe = new  BillingPreferencesEdit(getApplicationContext());
	    // Subscribers get the full settings. Everyone else gets the trial link, then one of two
	    // trial settings sets chosen by the stored "trialAfter" flag (false if it was never set),
	    // then the shared link list.
	    if (bpe.readProductIdStatus("subscriptions001")){
	        addPreferencesFromResource(R.xml.settings);
	        addPreferencesFromResource(R.xml.link);
	    }else{
	        addPreferencesFromResource(R.xml.link_tr);
	        
	        boolean trial_after=mPref.getBoolean("trialAfter", false);
            if(trial_after){
                addPreferencesFromResource(R.xml.settings_tr_after);
            }else{
                addPreferencesFromResource(R.xml.settings_tr);
            }
	        addPreferencesFromResource(R.xml.link);
	    }
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus){

    	// Runs on both gaining and losing focus, since hasFocus is not checked. The preview views
    	// must exist in the current content by this point, or the casts and setters in these
    	// methods fail.
    	bigHeart();
    	miniHeart();
    	setCharm();
    	checkFunc();
    	clockTypes();
    	
    }
    
    public void bigHeart(){
        
        // Both values are 0 if never saved. Values 1 to 5 pick their own drawable, and anything
        // else falls back to the _00 images.
        int heartcolor = mPref.getInt("HeartColor", 0);
        int patterncolor = mPref.getInt("PatternColor", 0);
		
        ImageView iv=(ImageView)findViewById(R.id.preview);
        
        int id =R.drawable.heart_00;
        switch (heartcolor){
        case 1:
        	id =R.drawable.heart_01;
        	break;
        case 2:
        	id =R.drawable.heart_02;
        	break;
        case 3:
        	id =R.drawable.heart_03;
        	break;
        case 4:
        	id =R.drawable.heart_04;
        	break;
        case 5:
        	id =R.drawable.heart_05;
        	break;
        }
        
        int id2 =R.drawable.pattern_00;
        switch (patterncolor){
        case 1:
        	id2 =R.drawable.pattern_01;
        	break;
        case 2:
        	id2 =R.drawable.pattern_02;
        	break;
        case 3:
        	id2 =R.drawable.pattern_03;
        	break;
        case 4:
        	id2 =R.drawable.pattern_04;
        	break;
        case 5:
        	id2 =R.drawable.pattern_05;
        	break;
        }
    
        Resources r=this.getResources();
        Bitmap heart_bmp = BitmapFactory.decodeResource(r, id);
        Bitmap pattern_bmp = BitmapFactory.decodeResource(r, id2);
        // The output is sized to the heart image, and both layers are drawn at the origin with an
        // identity matrix, so a pattern larger than the heart is cropped.
        Bitmap bitmap=Bitmap.createBitmap(heart_bmp.getWidth(), heart_bmp.getHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        // SCREEN blending is used for both draws. The heart goes onto the empty bitmap first, then
        // the pattern is screened over it, which can only lighten the heart's pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        canvas.drawBitmap(heart_bmp, matrix, paint);
        canvas.drawBitmap(pattern_bmp, matrix, paint);

        iv.setImageBitmap(bitmap);

    }
    
    public void miniHeart(){

    	int heartminicolor = mPref.getInt("HeartMiniColor", 0);
    	
        ImageView iv=(ImageView)findViewById(R.id.pre_h);
        
        int id =R.drawable.pre_h0;
        // Values 1 to 6 select pre_h1 to pre_h6. 0 or any other value shows pre_h0.
        switch (heartminicolor){
        case 1:
        	id =R.drawable.pre_h1;
        	break;
        case 2:
        	id =R.drawable.pre_h2;
        	break;
        case 3:
        	id =R.drawable.pre_h3;
        	break;
        case 4:
        	id =R.drawable.pre_h4;
        	break;
        case 5:
        	id =R.drawable.pre_h5;
        	break;
        case 6:
        	id =R.drawable.pre_h6;
        	break;
        }
        iv.setImageResource(id);
    }

    public void setCharm(){

    	int charmNum = mPref.getInt("HeartCharm", 0);
    	
        ImageView iv=(ImageView)findViewById(R.id.pre_c);
        
        int id =R.drawable.pre_c0;
        // The mapping is reversed to match onClick4. charmButton1 stores 3, which shows pre_c1,
        // and charmButton3 stores 1, which shows pre_c3. 0 or an unknown value shows pre_c0.
        switch (charmNum){
        case 1:
        	id =R.drawable.pre_c3;
        	break;
        case 2:
        	id =R.drawable.pre_c2;
        	break;
        case 3:
        	id =R.drawable.pre_c1;
        	break;
        }
        iv.setImageResource(id);
    }

    public void clockTypes(){
    	
    	int clock = mPref.getInt("clockType", 0);
    	
    	Button btn;
    	btn=(Button)findViewById(R.id.clockButton);
    	int id =R.drawable.check_ck_on;
    	
    	// 0 and any unknown value both show check_ck_on, so an out-of-range stored value looks the
    	// same as the first state.
    	switch(clock){
    	case 0:
    	default:
    		id =R.drawable.check_ck_on;
    		break;
    	case 1:
    		id =R.drawable.check_ck_on12;
    	break;
    	case 2:
    		id =R.drawable.check_ck_off;
    	break;
    	}
    	
    	btn.setBackgroundResource(id);
    	
    }
    
    public void checkFunc(){
    	
    	// Both flags default to true when unset, and ResetonClick writes the same defaults.
    	boolean check = mPref.getBoolean("batteryCheck", true);
    	CheckBox cb;
    	cb = (CheckBox)findViewById(R.id.batteryCheck);
    	cb.setChecked(check);

    	check = mPref.getBoolean("sensorCheck", true);
    	cb = (CheckBox)findViewById(R.id.sensorCheck);
    	cb.setChecked(check);

    	
    	
    }
    
    public void FinishonClick(View v) {
    	// finish() only asks for the activity to close, so the press animation below still starts
    	// on the view as the screen goes away.
    	finish();
		float centerX = (float)v.getWidth() / 2 ;
		float centerY = (float)v.getHeight() / 2 ;
    	
    	int w = (int)centerX;
    	int h = (int)centerY;
    	
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1.0f,0.8f));
		// The pivot is the view's centre in its own pixels. For a 200×80 view, w=100 and h=40, so
		// the view shrinks toward (100,40) to 60% size over 100 ms.
		set.addAnimation(new ScaleAnimation(1, 0.6f, 1 , 0.6f, ScaleAnimation.ABSOLUTE,w, ScaleAnimation.ABSOLUTE,h));
		set.setInterpolator(this, android.R.anim.accelerate_interpolator);
		set.setDuration(100);
    	v.startAnimation(set);
    }

    public void onClick(View v) {

    	int save = 0;
    	// An id not listed here saves 0, which resets the heart to its default colour rather than
    	// leaving it unchanged.
    	switch(v.getId()){
    	default:
    		break;
    	case R.id.colorButton1:
    		save = 1;
    		break;
    	case R.id.colorButton2:
    		save = 2;
    		break;
    	case R.id.colorButton3:
    		save = 3;
    		break;
    	case R.id.colorButton4:
    		save = 4;
    		break;
    	case R.id.colorButton5:
    		save = 5;
    		break;
    	}
    	
        SharedPreferences.Editor e = mPref.edit();
        e.putInt("HeartColor", save);
        // commit() writes at once, so the bigHeart() call below reads the new value back.
        e.commit();

		bigHeart();
    	
		float centerX = (float)v.getWidth() / 2 ;
		float centerY = (float)v.getHeight() / 2 ;
		
    	int w = (int)centerX;
    	int h = (int)centerY;
		AnimationSet set = new AnimationSet(true);
		// Unlike the other handlers, this one plays only the scale animation, with no alpha fade.
		set.addAnimation(new ScaleAnimation(1, 0.6f, 1 , 0.6f, ScaleAnimation.ABSOLUTE,w, ScaleAnimation.ABSOLUTE,h));
		set.setInterpolator(this, android.R.anim.accelerate_interpolator);
		set.setDuration(100);
    	v.startAnimation(set);
    }

    public void onClick2(View v) {

    	int save = 0;
    	// Same pattern as onClick, but it stores PatternColor. bigHeart redraws the whole
    	// composite, so it picks up the heart colour stored earlier.
    	switch(v.getId()){
    	default:
    		break;
    	case R.id.patternButton1:
    		save = 1;
    		break;
    	case R.id.patternButton2:
    		save = 2;
    		break;
    	case R.id.patternButton3:
    		save = 3;
    		break;
    	case R.id.patternButton4:
    		save = 4;
    		break;
    	case R.id.patternButton5:
    		save = 5;
    		break;
    	}
    	
        SharedPreferences.Editor e = mPref.edit();
        e.putInt("PatternColor", save);
        e.commit();

		bigHeart();
    	
		float centerX = (float)v.getWidth() / 2 ;
		float centerY = (float)v.getHeight() / 2 ;

    	int w = (int)centerX;
    	int h = (int)centerY;
    	
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1.0f,0.8f));
		set.addAnimation(new ScaleAnimation(1, 0.6f, 1 , 0.6f, ScaleAnimation.ABSOLUTE,w, ScaleAnimation.ABSOLUTE,h));
		set.setInterpolator(this, android.R.anim.accelerate_interpolator);
		set.setDuration(100);
    	v.startAnimation(set);
    }

    public void onClick3(View v) {

    	int save = 0;
    	// Accepts six buttons, one more than the colour and pattern rows, to match the six cases
    	// in miniHeart.
    	switch(v.getId()){
    	case R.id.miniButton1:
    		save = 1;
    		break;
    	case R.id.miniButton2:
    		save = 2;
    		break;
    	case R.id.miniButton3:
    		save = 3;
    		break;
    	case R.id.miniButton4:
    		save = 4;
    		break;
    	case R.id.miniButton5:
    		save = 5;
    		break;
    	case R.id.miniButton6:
    		save = 6;
    		break;
    	default:
    		break;
    	}
    	
        SharedPreferences.Editor e = mPref.edit();
        e.putInt("HeartMiniColor", save);
        e.commit();

		miniHeart();
    	
		float centerX = (float)v.getWidth() / 2 ;
		float centerY = (float)v.getHeight() / 2 ;

    	int w = (int)centerX;
    	int h = (int)centerY;

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1.0f,0.8f));
		set.addAnimation(new ScaleAnimation(1, 0.6f, 1 , 0.6f, ScaleAnimation.ABSOLUTE,w, ScaleAnimation.ABSOLUTE,h));
		set.setInterpolator(this, android.R.anim.accelerate_interpolator);
		set.setDuration(100);
    	v.startAnimation(set);
    }

    public void onClick4(View v) {

    	int save = 0;
    	switch(v.getId()){
    	// Stored numbers run opposite to the button numbers. See setCharm for how they map back to
    	// images.
    	case R.id.charmButton1:
    		save = 3;
    		break;
    	case R.id.charmButton2:
    		save = 2;
    		break;
    	case R.id.charmButton3:
    		save = 1;
    		break;
    	default:
    		break;
    	}
    	
        SharedPreferences.Editor e = mPref.edit();
        e.putInt("HeartCharm", save);
        e.commit();

    	setCharm();
    	
		float centerX = (float)v.getWidth() / 2 ;
		float centerY = (float)v.getHeight() / 2 ;

    	int w = (int)centerX;
    	int h = (int)centerY;

    	AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1.0f,0.8f));
		set.addAnimation(new ScaleAnimation(1, 0.6f, 1 , 0.6f, ScaleAnimation.ABSOLUTE,w, ScaleAnimation.ABSOLUTE,h));
		set.setInterpolator(this, android.R.anim.accelerate_interpolator);
		set.setDuration(100);
    	v.startAnimation(set);
    }

    
    public void CllckonLocked(View v) {
    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        // アイコン指定
        alertDialogBuilder.setIcon(R.drawable.icon);

        String message = getString(R.string.forpaymassege);
        String paidBtn = "OK";
        String cancelBtn = "CANCEL";
        
        // メッセージ
        alertDialogBuilder.setMessage(message);
        // ボタン指定
        alertDialogBuilder.setPositiveButton(paidBtn,new DialogInterface.OnClickListener() {
            // If no app can handle the link, the exception is caught and ignored, so tapping OK
            // then does nothing visible.
            public void onClick(DialogInterface dialog, int which) {
	    		Uri uri = Uri.parse(getResources().getString(R.string.trial_url));
	    		Intent intentb=new Intent(Intent.ACTION_VIEW,uri);

	    		try{
	    			startActivity(intentb);
	    		}catch(ActivityNotFoundException e){}
            }
        });
        // Cancel and the cancel listener do nothing beyond closing the dialog.
        alertDialogBuilder.setNegativeButton(cancelBtn,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        
        // ダイアログの作成と表示
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();	

    }

    
    public void ClockonClick(View v) {

    	int save = 0;
    	int clock = mPref.getInt("clockType", 0);
    	// Cycles 0 → 1 → 2 → 0 on each tap. An unknown stored value goes to 1, the same as 0.
    	switch(clock){
    	case 0:
    	default:
    		save=1;
    		break;
    	case 1:
    		save=2;
    		break;
    	case 2:
    		save=0;
    		break;
    	}
    	
        SharedPreferences.Editor e = mPref.edit();
        e.putInt("clockType", save);
        e.commit();

    	clockTypes();
    }

    public void onCheck(View v) {

    	// cb is declared in the first case but is in scope for the whole switch. The second case
    	// gives it a value before using it. Taps from any other view return without writing.
    	switch(v.getId()){
    	case R.id.batteryCheck:
    		CheckBox cb;
        	cb = (CheckBox)findViewById(R.id.batteryCheck);
        	// Mirrors the box's state after the tap into the preference of the same name, which
        	// checkFunc reads back as the box's state.
        	if( cb.isChecked() ) {
                SharedPreferences.Editor e = mPref.edit();
                e.putBoolean("batteryCheck", true);
                e.commit();
        	}else{
	            SharedPreferences.Editor e = mPref.edit();
	            e.putBoolean("batteryCheck", false);
	            e.commit();
        	}
    		break;
    	case R.id.sensorCheck:
        	cb = (CheckBox)findViewById(R.id.sensorCheck);
        	if( cb.isChecked() ) {
                SharedPreferences.Editor e = mPref.edit();
                e.putBoolean("sensorCheck", true);
                e.commit();
        	}else{
	            SharedPreferences.Editor e = mPref.edit();
	            e.putBoolean("sensorCheck", false);
	            e.commit();
        	}
    		break;
    	default:
    		return ;
    	}
    	
    }

    public void ResetonClick(View v) {
    	
        // Colours and charm go back to 0 and the three flags to true, all in a single commit.
        // clockType is left as it is, and the clock button is not redrawn here.
        SharedPreferences.Editor e = mPref.edit();
        e.putInt("HeartColor", 0);
        e.putInt("PatternColor", 0);
        e.putInt("HeartMiniColor", 0);
        e.putInt("HeartCharm", 0);
        e.putBoolean("clockCheck", true);
        e.putBoolean("batteryCheck", true);
        e.putBoolean("sensorCheck", true);
        e.commit();

		bigHeart();
		miniHeart();
    	setCharm();
    	checkFunc();

		float centerX = (float)v.getWidth() / 2 ;
		float centerY = (float)v.getHeight() / 2 ;
    	
    	int w = (int)centerX;
    	int h = (int)centerY;
    	
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1.0f,0.8f));
		set.addAnimation(new ScaleAnimation(1, 0.6f, 1 , 0.6f, ScaleAnimation.ABSOLUTE,w, ScaleAnimation.ABSOLUTE,h));
		set.setInterpolator(this, android.R.anim.accelerate_interpolator);
		set.setDuration(100);
    	v.startAnimation(set);
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
    }
    
}
