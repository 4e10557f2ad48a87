/*
 * Plain JUnit with no Android runtime: checks Obj's hit box and ObjAnim's interpolation. Each
 * animation sets its targets, calls startAnim with a start time, then calls animExecute with a
 * later time. Progress is elapsed time over the duration, shaped by the speed curve and rounded
 * down to whole steps of one over the duration. Past the end, values land exactly on their
 * targets.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Hit tests and the animation rules the minis' bounce and fly-away rest on. */
public class ObjAnimTest {

    @Test
    public void touchAreaIncludesItsEdgesAndIgnoresScale() {
        // The box runs from nowX, nowY to nowX + 10, nowY + 20 with both edges included, and is
        // unscaled: 5 to 15 by 5 to 25 here, even at scale 0.5.
        Obj obj = new Obj(10, 20);
        obj.nowX = 5;
        obj.nowY = 5;
        obj.nowScaleX = obj.nowScaleY = 0.5f;
        assertTrue(obj.isTouch(5, 5));
        assertTrue(obj.isTouch(15, 25));
        assertFalse(obj.isTouch(15.01f, 25));
        assertFalse(obj.isTouch(4.99f, 10));
    }

    /**
     * Scale goes from 1 to 2 over 100, so the result minus 1 is the curve's value at time over
     * 100.
     */
    private static float scaleAt(int speed, long time) {
        ObjAnim anim = new ObjAnim(10, 10, 100);
        anim.setSpeed(speed);
        anim.setScale(2, 2);
        anim.startAnim(0);
        anim.animExecute(time);
        return anim.nowScaleX;
    }

    @Test
    public void speedCurvesShapeTheProgress() {
        // Slow-to-fast gives 1 - cos(0.5 * 1.57) = 0.293, rounded down to 0.29 in hundredths;
        // fast-to-slow gives sin(0.5 * 1.57) = 0.707, rounded to 0.70; slow-to-slow gives 0.146 at
        // a quarter, rounded to 0.14, and 0.5 at half.
        assertEquals(1.5f, scaleAt(ObjAnim.SPEED_NOMAL, 50), 1e-5);
        assertEquals(1.29f, scaleAt(ObjAnim.SPEED_SLOW_TO_FAST, 50), 1e-5);
        assertEquals(1.70f, scaleAt(ObjAnim.SPEED_FAST_TO_SLOW, 50), 1e-5);
        assertEquals(1.14f, scaleAt(ObjAnim.SPEED_SLOW_TO_SLOW, 25), 1e-5);
        assertEquals(1.5f, scaleAt(ObjAnim.SPEED_SLOW_TO_SLOW, 50), 1e-5);
    }

    @Test
    public void progressIsMeasuredFromTheStartTime() {
        ObjAnim anim = new ObjAnim(10, 10, 100);
        anim.setMove(100, 0);
        anim.setScale(2, 2);
        anim.setAlpha(0);
        // Half of 100 has passed at 5050: x is 50, scale 1.5 and alpha 0.5 from 1. At 5101 the
        // time is past the end, so each value sits on its target and the animation reports ended.
        anim.startAnim(5000);
        anim.animExecute(5050);
        assertEquals(50f, anim.nowX, 1e-3);
        assertEquals(1.5f, anim.nowScaleX, 1e-5);
        assertEquals(0.5f, anim.nowAlpha, 1e-5);
        assertFalse(anim.isAnimEnded(5050));
        anim.animExecute(5101);
        assertEquals(100f, anim.nowX, 0f);
        assertEquals(2f, anim.nowScaleX, 0f);
        assertEquals(0f, anim.nowAlpha, 0f);
        assertTrue(anim.isAnimEnded(5101));
    }

    @Test
    public void progressIsRoundedDownToWholeSteps() {
        ObjAnim anim = new ObjAnim(10, 10, 4);
        anim.setScale(2, 2);
        anim.startAnim(0);
        // Three of four steps give 1 + 0.75.
        anim.animExecute(3);
        assertEquals(1.75f, anim.nowScaleX, 1e-6);
        anim = new ObjAnim(10, 10, 4);
        anim.setSpeed(ObjAnim.SPEED_FAST_TO_SLOW);
        anim.setScale(2, 2);
        anim.startAnim(0);
        anim.animExecute(1);
        // sin(0.25 * 1.57) = 0.38 falls to the step below, 0.25.
        assertEquals(1.25f, anim.nowScaleX, 1e-6);
    }

    @Test
    public void bezierMoveRunsFromStartThroughControlsToTheEndAndEnds() {
        ObjAnim anim = new ObjAnim(10, 10, 4);
        anim.nowX = 0;
        anim.nowY = 100;
        anim.setMove(0, 0);
        // At half time the cubic weights are 0.125, 0.375, 0.375 and 0.125 for the start, the two
        // controls and the end; the end is (0, 0), so its term drops out.
        anim.setBezier(60, 60, -60, 40);
        anim.setAlpha(0);
        anim.startAnim(0);

        anim.animExecute(0);
        assertEquals(0f, anim.nowX, 1e-4);
        assertEquals(100f, anim.nowY, 1e-4);
        anim.animExecute(2);
        assertEquals(0.375f * 60 - 0.375f * 60, anim.nowX, 1e-3);
        assertEquals(0.125f * 100 + 0.375f * 60 + 0.375f * 40, anim.nowY, 1e-3);
        assertEquals(0.5f, anim.nowAlpha, 1e-4);
        assertFalse(anim.isAnimEnded(2));

        anim.animExecute(5);
        assertEquals(0f, anim.nowX, 0f);
        assertEquals(0f, anim.nowY, 0f);
        assertEquals(0f, anim.nowAlpha, 0f);
        assertTrue(anim.isAnimEnded(5));

        // A curve with no move target swings out and returns to where it started.
        anim = new ObjAnim(10, 10, 4);
        // Both controls at 70 with the ends at 10 give 0.125 * 10 + 0.75 * 70 + 0.125 * 10 = 55 at
        // half time, and the curve ends back at 10.
        anim.nowX = 10;
        anim.setBezier(70, 0, 70, 0);
        anim.startAnim(0);
        anim.animExecute(2);
        assertEquals(10 + 0.75f * 60, anim.nowX, 1e-3);
        assertFalse(anim.isAnimEnded(2));
        anim.animExecute(5);
        assertEquals(10f, anim.nowX, 0f);
        assertEquals(0f, anim.nowY, 0f);
        assertTrue(anim.isAnimEnded(5));
    }
}
