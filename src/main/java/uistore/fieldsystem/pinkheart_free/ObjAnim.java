/*
 * Moves an inherited on-screen object's position, scale, rotation and alpha from the values
 * captured at start toward target values over a fixed duration. Setters record targets and raise a
 * flag for each property. startAnim stores the current inherited values as the base and records
 * the start time. animExecute, called with the current time, interpolates every flagged property
 * through an easing curve and step rounding, then lowers each flag and snaps to the target once
 * elapsed time exceeds the duration. isAnimEnded reports completion when all flags are lowered.
 */
package uistore.fieldsystem.pinkheart_free;

//アニメーションするCGの制御クラス
//・アニメーション速度
//・アニメーション種類
//・アニメーションコマ数

public class ObjAnim extends Obj{

//------------定数------------//	
	public static final int SPEED_NOMAL = 0;
	public static final int SPEED_SLOW_TO_FAST = 1;
	public static final int SPEED_FAST_TO_SLOW = 2;
	public static final int SPEED_SLOW_TO_SLOW = 3;
//----------------------------//
	
//------------アニメーション------------//	
	private long animTime = 0;
	private long animStartTime = 0; //アニメーション開始時刻
	/**
	 * calcSpeed compares this to SPEED_SLOW_TO_FAST, SPEED_FAST_TO_SLOW and SPEED_SLOW_TO_SLOW, so any
	 * other value runs at constant speed.
	 */
	private int animSpeed = SPEED_NOMAL; //0:一定速度　1:徐々に加速　2:徐々に減速　3:イーズイン・アウト
	/**
	 * Step counts for calcCt; the constructor and setAnimTime set them to the duration, so
	 * progress advances in increments of one time unit.
	 */
	private long moveCt = 0;
	private long scaleCt = 0;
	private long rotateCt = 0;
	private long alphaCt = 0;
	//----------------------------//
	//アニメーションさせるもの(trueであること)
	private boolean moveFlag = false;
	private boolean bezierFlag = false;
	private boolean scaleFlag = false;
	private boolean rotateFlag = false;
	private boolean alphaFlag = false;
	//目的座標
	private float gotoX;
	private float gotoY;
	private float gotoScaleX;
	private float gotoScaleY;
	private float gotoDegree;
	private float gotoAlpha;
	//ベジェ曲線制御点
	private float bezierX1 = 0.0f;
	private float bezierY1 = 0.0f;
	private float bezierX2 = 0.0f;
	private float bezierY2 = 0.0f;
	//アニメーションゼロ地点のステータスの保持
	private float baseX;
	private float baseY;
	private float baseScaleX;
	private float baseScaleY;
	private float baseDegree;
	private float baseAlpha;
	
	//サイズとアニメーション時間を設定する
	public ObjAnim(float w, float h, long useTime) {
		super(w, h);
		// Duration in the same units as the times passed to startAnim and animExecute.
		animTime = useTime;
		moveCt = useTime;
		scaleCt = useTime;
		rotateCt = useTime;
	}
	
	//アニメーション時間を設定する
	public void setAnimTime(long time){
		// Also resets the step counts to the new time, keeping one step per time unit.
		animTime = time;
		moveCt = time;
		scaleCt = time;
		rotateCt = time;
	}
	//SPEED_NOMAL:一定速度 SPEED_SLOW_TO_FAST:徐々に加速 SPEED_FAST_TO_SLOW:徐々に減速 SPEED_SLOW_TO_SLOW:イーズイン・アウト
	private float calcSpeed(float fParam){
		switch(animSpeed){
		case SPEED_SLOW_TO_FAST:	//徐々に加速
			// 1.57 is close to half of pi, so progress 0..1 covers a quarter wave; at 0.5 this
			// gives 1 - cos(0.785) ≈ 0.293, behind linear.
			fParam = 1.0f - (float)Math.cos(fParam*1.57);
			break;
		case SPEED_FAST_TO_SLOW: //徐々に減速
			// The quarter-wave sine runs ahead of linear: 0.5 gives about 0.707.
			fParam = (float)Math.sin(fParam*1.57);
			break;
		case SPEED_SLOW_TO_SLOW: //イーズイン・アウト
			// Maps progress to -1..1, takes the sine over a half wave and rescales to 0..1; 0.25
			// gives about 0.146 and 0.5 gives exactly 0.5.
			fParam = (float)(Math.sin((fParam*2.0f-1.0f)*1.57)+1)/2.0f;
			break;
		default:
			break;
		}
		return fParam;
	}
	
	//進行度をcount段階に切り捨てる
	private float calcCt(float f, float count){
		// Counts the whole steps of size 1/count that fit in f, truncating downward; f 0.37 with
		// count 4 gives d = 1 and returns 0.25.
		int d = (int)(f/(1.0f/count));
		return d*(1.0f / count);
	}
	
	//アニメーションスピード
	//0 一定速度
	//(SPEED_NOMAL）
	//1 徐々に加速
	//(SPEED_SLOW_TO_FAST）
	//2 徐々に減速
	//(SPEED_FAST_TO_SLOW）
	//3 イーズイン・アウト
	//(SPEED_SLOW_TO_SLOW）
	public void setSpeed(int speed){
		animSpeed = speed;
	}
	
//------------アニメーション設定メソッド------------//				
	/*-----ベジエ曲線を指定する。------------------------------------
	制御点 cx1,cy1 , cx2,cy2 始点 baseX,baseY 終点 GotoX,GotoY
	----------------------------------------------------------------*/
	public void setBezier(float cx1, float cy1, float cx2, float cy2) {
		bezierX1 = cx1;
		bezierY1 = cy1;
		bezierX2 = cx2;
		bezierY2 = cy2;
		bezierFlag = true;
	}
	//移動先を指定する
	public void setMove(float x, float y){
		gotoX = x;
		gotoY = y;
		moveFlag = true;
	}
	//倍率を指定する
	public void setScale(float scaleX, float scaleY){
		gotoScaleX = scaleX;
		gotoScaleY = scaleY;
		scaleFlag = true;
	}
	//透明度を指定する
	public void setAlpha(float alpha){
		gotoAlpha = alpha;
		alphaFlag = true;
	}
	
	//---------- anim run時 ----------//
	//アニメーションを開始さる
	public void startAnim(long startTime){
		// Must run before animExecute, since the start time and these base values anchor every
		// interpolation.
		animStartTime = startTime;
		//現在のステータスを開始地点として保持
		baseX = nowX;
		baseY = nowY;
		baseDegree = nowDegrees;
		//スケール
		baseScaleX = nowScaleX;
		baseScaleY = nowScaleY;
		//透明度
		baseAlpha= nowAlpha;
	}
	//true:アニメーションが終了する
	public boolean isAnimEnded(long nowTime){
		// The time argument is not consulted; completion depends only on animExecute having
		// lowered every flag.
		return !moveFlag && !bezierFlag && !scaleFlag && !rotateFlag && !alphaFlag;
	}
	//---------- 毎回アニメーション実行 ----------//
	//アニメーションを実行(渡される値は現在の時刻)
	public void animExecute(long nowTime) {
		//ムーブ類
		if(moveFlag || bezierFlag){
			animExecuteMove(nowTime);
		}
		//拡大・縮小
		if(scaleFlag){
			animExecuteScale(nowTime);
		}
		//回転
		if(rotateFlag){
			animExecuteDeg(nowTime);
		}
		//透過
		if(alphaFlag){
			animExecuteAlpha(nowTime);
		}
	}
	
	//透過
	private void animExecuteAlpha(long nowTime) {
		// The end test is strictly greater, so a frame at exactly animTime still interpolates at
		// progress 1; the first later frame snaps to gotoAlpha and clears the flag so further
		// calls skip alpha.
		nowAlpha = getAlpha(baseAlpha, nowTime - animStartTime);
		//終了判定
		if(nowTime - animStartTime > animTime){
			//last
			nowAlpha = gotoAlpha;
			//終了宣言
			alphaFlag = false;
		}
	}
	//透過
	private float getAlpha(float baseAlpha, long elapsedTime) {
		//透過
		float x = baseAlpha;
		if(alphaFlag){
			// Progress is elapsed time as a fraction of the duration, e.g. 250 of 1000 gives 0.25,
			// then eased, stepped and used to blend base toward target.
			x = (float)elapsedTime/animTime;
			//それっぽい数値へ
			x = calcSpeed(x);
			//コマ数で丸める
			x = calcCt(x, rotateCt);
			x = baseAlpha + (gotoAlpha - baseAlpha) * x;	
		}
		return x;
	}

	//回転
	private void animExecuteDeg(long nowTime) {
		nowDegrees = getDeg(baseDegree, nowTime - animStartTime);
		//終了判定
		if(nowTime - animStartTime > animTime){
			//last
			nowDegrees = gotoDegree;
			//終了宣言
			rotateFlag = false;
		}
	}
	//回転
	private float getDeg(float baseDegree, long elapsedTime) {
		float x = baseDegree;
		if(rotateFlag){
			x = (float)elapsedTime/animTime;
			//それっぽい数値へ
			x = calcSpeed(x);
			//コマ数で丸める
			x = calcCt(x, rotateCt);
			x = baseDegree + (gotoDegree - baseDegree) * x;	
		}
		return x;
	}
	
	//スケール共通
	private void animExecuteScale(long nowTime) {
		nowScaleX = getScaleX(baseScaleX, nowTime - animStartTime);
		nowScaleY = getScaleY(baseScaleY, nowTime - animStartTime);
		//終了判定
		if(nowTime - animStartTime > animTime){
			//last
			nowScaleX = gotoScaleX;
			nowScaleY = gotoScaleY;
			//終了宣言
			scaleFlag = false;
		}
	}
	//スケールX
	private float getScaleX(float baseScaleX, long elapsedTime) {
		//X
		float x = baseScaleX;
		if(scaleFlag){
			float f = (float)elapsedTime/animTime;
			//それっぽい数値へ
			f = calcSpeed(f);
			//コマ数で丸める
			f = calcCt(f, scaleCt);
			x = baseScaleX + (gotoScaleX - baseScaleX) * f;	
		}
		return x;
	}
	
	//スケールY
	private float getScaleY(float baseScaleY, long elapsedTime) {
		//Y
		float y = baseScaleY;
		if(scaleFlag){
			float f = (float)elapsedTime/animTime;
			//それっぽい数値へ
			f = calcSpeed(f);
			//コマ数で丸める
			f = calcCt(f, scaleCt);
			y = baseScaleY + (gotoScaleY - baseScaleY) * f;	
		}
		return y;
	}
	
	//ムーブ共通
	private void animExecuteMove(long nowTime) {
		nowX = getX(baseX, nowTime - animStartTime);
		nowY = getY(baseY, nowTime - animStartTime);
		//終了判定
		if(nowTime - animStartTime > animTime){
			//last
			nowX = moveFlag ? gotoX : baseX;
			nowY = moveFlag ? gotoY : baseY;
			//終了宣言
			moveFlag = false;
			bezierFlag = false;
		}
	}
	
	//移動X
	private float getX(float baseX, long elapsedTime) {
		//X
		float x = baseX;
		if(moveFlag || bezierFlag){
			// Easing and stepping are applied before the line or curve is evaluated, so easing
			// also sets the speed along a Bezier path.
			x = (float)elapsedTime/animTime;
			//それっぽい数値へ
			x = calcSpeed(x);
			//コマ数で丸める
			x = calcCt(x, moveCt);
			if(bezierFlag){
				//ベジェ有りなら…
				if(moveFlag){
					x = calcBezier(x, baseX, bezierX1, bezierX2, gotoX);
				}else{
					x = calcBezier(x, baseX, bezierX1, bezierX2, baseX);
				}
			}else{
				//ベジェ無しなら単なる移動
				x = baseX + (gotoX - baseX) * x;	
			}
		}
		return x;
	}
	
	//移動Y
	private float getY(float baseY, long elapsedTime) {
		//Y
		float y = baseY;
		if(moveFlag || bezierFlag){
			y = (float)elapsedTime/animTime;
			//それっぽい数値へ
			y = calcSpeed(y);
			//コマ数で丸める
			y = calcCt(y, moveCt);
			if(bezierFlag){
				//ベジェ有りなら…
				if(moveFlag){
					y = calcBezier(y, baseY, bezierY1, bezierY2, gotoY);
				}else{
					y = calcBezier(y, baseY, bezierY1, bezierY2, baseY);
				}
			}else{
				//ベジェ無しなら単なる移動
				y = baseY + (gotoY - baseY) * y;	
			}
		}
		return y;
	}	
	
	//ベジェ曲線を使って位置を変える
	private float calcBezier(float t, float pos0, float pos1, float pos2, float pos3) {
		// Cubic Bezier in Bernstein form; at t 0.5 the weights are 0.125, 0.375, 0.375 and 0.125,
		// so start 0, controls 100 and 100, end 0 give 75.
		return
			(float)(Math.pow((1-t),3) * pos0 + 
					3 * Math.pow((1-t),2) * t * pos1 + 
					3*(1-t)*Math.pow(t,2)*pos2 + 
					Math.pow(t,3)*pos3);
	}
}
