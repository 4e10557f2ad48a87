/*
 * Holds one on-screen object's current position, scale, rotation and alpha, plus target values and
 * timers for animating towards them, and a separate rectangle for hit tests. Drawn size is base
 * size times current scale. setToMove records the current position as the start, so getDiffY gives
 * the vertical distance of that move.
 */
package uistore.fieldsystem.pinkheart_free;

public class Obj {
	public float touchWidth,touchHeight;
	public float baseWidth,baseHeight;
	public float nowScaleY,nowScaleX,nowX,nowY,nowDegrees,nowAlpha;
	public int nowImage;
	public float defaultY,defaultX;
	public float toAlpha,toScaleY,toScaleX,toY,toX;
	public int toAlphaTime,toScaleTime,toMoveTime;
	public float basePointX,basePointY;
	public boolean visible,imageStartFlag;

	public Obj(float tw, float th){
		nowX = 0;
		nowY = 0;
		nowImage = 0;
		toAlphaTime = 0;
		toScaleTime = 0;
		toMoveTime = 0;
		basePointX = 0;
		basePointY = 0;

		touchWidth = tw;
		baseWidth = tw;
		touchHeight = th;
		baseHeight = th;

		nowScaleY = 1.0F;
		nowScaleX = 1.0F;
		nowAlpha = 1.0F;

		imageStartFlag = false;
	}

	public float getWidth(){
		return nowScaleX * baseWidth;
	}

	public float getHeight(){
		return nowScaleY * baseHeight;
	}

	public void setTouchWidth(float tw){
		touchWidth = tw;
	}

	public void setTouchHeight(float th){
		touchHeight = th;
	}

	public void setToAlpha(float alp){
		toAlpha = alp;
	}

	public void setToScale(float x,float y){
		toScaleX = x;
		toScaleY = y;
	}

	public void setToMove(float tox,float toy){
		defaultX = nowX;
		defaultY = nowY;
		toX = tox;
		toY = toy;
	}
	
	public float getDiffY(){
		return Math.abs(defaultY-toY);
	}

	public void setBasePoint(float x,float y){
		basePointX = x;
		basePointY = y;
	}

	/**
	 * Edges count as inside; the rectangle starts at (nowX, nowY) and uses touchWidth and
	 * touchHeight, not the scaled size.
	 */
	public boolean isTouch(float x,float y){
		if( x >= nowX && x <= nowX + touchWidth && y >= nowY && y <= nowY + touchHeight ){
			return true;
		}
		return false;
	}

}
