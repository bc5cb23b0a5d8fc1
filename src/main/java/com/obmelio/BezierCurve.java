/*
 * Builds a smooth curve through a series of points from cubic Bezier segments and samples it at
 * integer x positions. generateBezieCurve fills two control-point arrays through native code.
 * getBezierCurveYdata then walks each pair of neighbouring data points with those controls, finds
 * the curve parameter for each x by a native bisection search, and writes the resulting y values.
 */
package com.obmelio;

import android.graphics.PointF;

public class BezierCurve {
    private long mNativeContext; // nativecontext

    private static native void jniAdjustControlPoints(long nativeContext, PointF[] dataPoints, PointF[] controlPoints1, PointF[] controlPoints2, int count);
	
	// tính điểm điều khiển
    private static native void jniCalcControlPoints(long nativeContext, PointF[] dataPoints, PointF[] controlPoints1, PointF[] controlPoints2, int count);

    private native void jniDispose(long nativeContext);

    // tạo mới 1 ngữ cảnh
    private native long jniNewContext();

	// bisection search - tìm kiếm lưỡng phân 
    private static native float jniBisectionSearch(float x0, float x1, float x2, float x3, int target, int last);
    
    public BezierCurve() {
        this.mNativeContext = this.jniNewContext();
    }
    
    protected void finalize() {
        this.jniDispose(this.mNativeContext);
    }

    /**
     * point1 and point2 need at least dataPoints.length slots. Each slot gets a new PointF, then
     * the native code computes the control points and afterwards adjusts them.
     */
    public void generateBezieCurve(PointF[] dataPoints, PointF[] point1, PointF[] point2) {
        if(dataPoints != null) {
            int dataPointsSize = dataPoints.length;
            int i = 0;
            while(i < dataPointsSize) {
                point1[i] = new PointF();
                point2[i] = new PointF();
                ++i;
            }

            jniCalcControlPoints(this.mNativeContext, dataPoints, point1, point2, dataPointsSize);
            jniAdjustControlPoints(this.mNativeContext, dataPoints, point1, point2, dataPointsSize);
        }
    }

    public void getBezierCurveYdata(PointF[] dataPoints, PointF[] point1, PointF[] point2, int min, int max, int num, float[] yDatas) {
        int bezierLast = 0;
        int dataPointsNum = dataPoints.length;
        int loopNum = 0;
        int xPos = min;
        // Segment i joins data points i and i+1. xPos carries on across segments, so with min 0,
        // max 10 and data x values 0, 5 and 10, the first segment covers x 0 to 5 and the second
        // covers 6 to 10.
        while(loopNum < dataPointsNum - 1) {
            PointF p0 = dataPoints[loopNum];
            PointF p1 = dataPoints[loopNum + 1];
            PointF p0_ = point1[loopNum];
			PointF p1_ = point2[loopNum];

            do {
                try {
                    float bezierT = jniBisectionSearch(p0.x, p0_.x, p1_.x, p1.x, xPos, bezierLast);
                    bezierLast = ((int)bezierT);

                    // Gives the cubic Bezier y at parameter t: p0.y(1-t)^3 + 3 p0_.y t(1-t)^2 + 3
                    // p1_.y t^2(1-t) + p1.y t^3.
                    float x = (p0.y * (1f - bezierT) * (1f - bezierT) * (1f - bezierT) + 3f * p0_.y * bezierT * (1f - bezierT) * (1f - bezierT) + 3f * p1_.y * bezierT * bezierT * (1f - bezierT)) + bezierT * (p1.y * bezierT * bezierT);
                    if(xPos - min < num) {
                        // yDatas is indexed from min: only the first num x values from min are
                        // written.
                        yDatas[xPos - min] = x;
                    }
                }
                catch(Throwable e) {
                    // A failure ends this segment early, but finally still advances xPos, so the
                    // next segment starts one x further on.
                    e.printStackTrace();
                    break;
                }
                finally {
                    ++xPos;
                }
            }
            while(xPos <= p1.x && xPos <= max);

            ++loopNum;
        }
    }
}
