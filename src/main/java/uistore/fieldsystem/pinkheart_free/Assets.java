/*
 * Loads three textures and cuts them into TextureRegions kept in static fields. load must
 * therefore run with a live GL before any field is read; until then the textures and every region
 * are null. Most sheets are grids of equal cells with a one-pixel gap. The two helper methods
 * compute each cell's position, filling cells left to right and starting a new row every row
 * cells, and the X and Y results are always read in pairs with the same index.
 */
package uistore.fieldsystem.pinkheart_free;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import jp.co.teltetia.livewallpaper_lib_drawlogic.Texture;
import jp.co.teltetia.livewallpaper_lib_drawlogic.TextureRegion;

public class Assets {

	//テクスチャ
	//一番大きいテクスチャー
	public static Texture base1;
	//中くらいのテクスチャ
	public static Texture base2;
	//一番小さいテクスチャ
	public static Texture base3;

	//テクスチャ領域
	//背景画像
	public static TextureRegion myBg;
	
	
	public static TextureRegion[] myHeart_big = new TextureRegion[6];	//ハート画像
	public static TextureRegion myHeart_starchain;	//ハートデコ
	public static TextureRegion[] myHeart_pattern = new TextureRegion[6];	//ハート模様
	public static TextureRegion[][] myHeart_m = new TextureRegion[30][7];	//小さいハート模様
	public static TextureRegion myHeart_starmini;	//小さい星
	public static TextureRegion myHeart_stone;	//石像
	public static TextureRegion myHeart_ring;	//ハートでき上がりリング
	public static TextureRegion[] myHeart_charm = new TextureRegion[4];	//ハートができた時のアニメーション
	public static TextureRegion[] myKira = new TextureRegion[8];	//きらきらエフェクト
	public static TextureRegion myChain;	//チェイン
	public static TextureRegion[][] myTime = new TextureRegion[4][10];	//タイマー。位置調整は描画するときに
	public static TextureRegion myTime10;	//時間目盛り
	public static TextureRegion[][] myDay = new TextureRegion[4][10];	//カレンダー。位置調整は描画するときに
	public static TextureRegion myDay10_1;	//日付
	public static TextureRegion myDay10_2;	//日付
	public static TextureRegion[] myWeek =new TextureRegion[7];	//曜日。
	public static TextureRegion myTrial_ribbon;	//体験版リボン

	/**
	 * Cell positions from the last load, used only to carry helper results into the region loops.
	 */
	private static float[] myHeartX = null;	
	private static float[] myHeartY = null;
	private static float[] myPatternX = null;
	private static float[] myPatternY = null;
	private static float[] charmX = null;
	private static float[] charmY = null;
	private static float[] dayX = null;
	private static float[] dayY = null;
	private static float[] timeX = null;
	private static float[] timeY = null;
	private static float[] weekX = null;
	private static float[] weekY = null;
	private static float[] myHeartMX = null;
	private static float[] myHeartMY = null;


	public static void load(GL10 gl, Resources res) {

		base1 = new Texture( gl, res, R.drawable.base1 );
		base2 = new Texture( gl, res, R.drawable.base2 );
		base3 =  new Texture( gl, res, R.drawable.base3 );

		//背景、ハートデコ（星のチェイン）、小さい星
		myBg = new TextureRegion( base1, 0, 0, 843, 843 );
		myHeart_starchain = new TextureRegion( base1, 855, 0, 69, 86 );
		myHeart_starmini = new TextureRegion( base1, 925, 0, 39, 39 );

		//ハートと模様
		myHeartX = setTextureXForAnimation( 294, 0, 3, 6 );
		myHeartY = setTextureYForAnimation( 252, 0, 3, 6 );
		myPatternX = setTextureXForAnimation( 294, 0, 3, 6 );
		myPatternY = setTextureYForAnimation( 252, 506, 3, 6 );

		for( int i=0; i< myHeart_big.length; i++ ) {
			myHeart_big[i] = new TextureRegion( base2, myHeartX[i], myHeartY[i] , 294, 252 );
			myHeart_pattern[i] = new TextureRegion( base2, myPatternX[i], myPatternY[i], 294, 252 );
		}

		//石像

		//大きな石像
		myHeart_stone = new TextureRegion( base3, 0, 0, 40, 58 );
		myHeart_ring = new TextureRegion( base3, 41, 0, 62, 63 );

		//石像できあがり時のアニメーション

		charmX = setTextureXForAnimation( 180, 0, 4, 4 );
		// Four cells in one row at y 844, with x at 0, 181, 362 and 543.
		charmY = setTextureYForAnimation( 179, 844, 4, 4 );
		for( int i=0; i< myHeart_charm.length; i++ ) {
			myHeart_charm[i] = new TextureRegion( base1, charmX[i], charmY[i], 180, 179 );
		}

		//きらきらエフェクト
		for( int i=0; i< myKira.length; i++ ) {
			myKira[i] = new TextureRegion( base3, 828, 0, 156, 156 );
		}

		//チェイン	
		myChain = new TextureRegion( base3, 0, 181, 287, 378 );

		//時間
		timeX = setTextureXForAnimation( 45, 288, 11, 11 );
		timeY = setTextureYForAnimation( 58, 181, 11, 11 );

		for( int i=0; i< 10; i++ ) {
			myTime[0][i] = new TextureRegion( base3, timeX[i], timeY[i] , 45, 58 );
			myTime[1][i] = new TextureRegion( base3, timeX[i], timeY[i] , 45, 58 );
			myTime[2][i] = new TextureRegion( base3, timeX[i], timeY[i] , 45, 58 );
			myTime[3][i] = new TextureRegion( base3, timeX[i], timeY[i] , 45, 58 );
		}
		myTime10 = new TextureRegion( base3, timeX[10], timeY[10] , 45, 58 );

		//日にち
		dayX = setTextureXForAnimation( 27, 288, 11, 11 );
		dayY = setTextureYForAnimation( 33, 240, 11, 11 );

		for( int i=0; i< 10; i++ ) {
			myDay[0][i] = new TextureRegion( base3, dayX[i], dayY[i], 27, 33 );
			myDay[1][i] = new TextureRegion( base3, dayX[i], dayY[i], 27, 33 );
			myDay[2][i] = new TextureRegion( base3, dayX[i], dayY[i], 27, 33 );
			myDay[3][i] = new TextureRegion( base3, dayX[i], dayY[i], 27, 33 );
		}
		myDay10_1 = new TextureRegion( base3, dayX[10], dayY[10], 27, 33 );
		myDay10_2 = new TextureRegion( base3, dayX[10], dayY[10], 27, 33 );

		//曜日
		weekX = setTextureXForAnimation( 77, 288, 7, 7 );
		weekY = setTextureYForAnimation( 33, 274, 7, 7 );

		for( int i=0; i< myWeek.length; i++ ) {
			myWeek[i] = new TextureRegion( base3, weekX[i], weekY[i], 77, 33 );
		}

		//小ハート
		myHeartMX = setTextureXForAnimation( 90, 855, 1, 7 );
		myHeartMY = setTextureYForAnimation( 80, 87, 1 ,7 );

		// Each of the 30 rows holds its own regions over the same seven cells.
		for( int i=0; i< 30; i++ ) {
			for( int j=0; j<7; j++){
				myHeart_m[i][j] = new TextureRegion( base1, myHeartMX[j], myHeartMY[j], 90, 80 );
			}
		}

		//体験版リボン
		myTrial_ribbon = new TextureRegion( base3, 104, 0, 215, 164 );	

	}

	/**
	 * Returns number x positions: each cell sits w plus a one-pixel gap to the right of the
	 * previous one, and every index divisible by row goes back to firstX. Example: w 45, firstX
	 * 288 and row 11 give 288, 334, 380 and so on. number must be at least 1.
	 */
	private static float[] setTextureXForAnimation( int w , int firstX, int row, int number ) {
		//テクスチャーのX位置決め
		float[] x = new float[number];

		x[0] = firstX;
		for( int i=1; i < x.length; i++ ) {
			if( (i % row )== 0 ){
				x[i] = x[0];
			} else {
				x[i] = x[i-1] + w + 1; 
			}
		}

		return x;
	}

	/**
	 * Returns number y positions: y stays the same along a row and moves down by h plus one pixel
	 * each time the index is divisible by row, so h 252, firstY 0 and row 3 give 0, 0, 0, 253,
	 * 253, 253.
	 */
	private static float[] setTextureYForAnimation( int h , int firstY, int row, int number ) {
		//テクスチャーのY位置決め
		float[] y = new float[number];

		y[0] = firstY;
		for( int i=1; i < y.length; i++ ) {
			if( (i % row )== 0 ){
				y[i] = y[i-1] + h + 1; 
			} else {
				y[i] = y[i-1];
			}
		}

		return y;
	}

}
