/*
 * Stand-in for the missing native engine library (libObmelioLibrary.so): the EQ curve maths
 * behind CurveData (the curve's layout and y data) and BezierCurve (smooth cubic Bezier
 * segments through the curve's points).
 */
#include "obmelio.h"

#include <stdlib.h>
#include <string.h>

/* ---- CurveData ---- */

#define CURVE(h) P(ObCurve, h)

float *curve_copy_y(ObCurve *curve, int *count)
{
    *count = curve->ny;
    if (!curve->y)
        return NULL;
    float *y = malloc((curve->ny + 1) * sizeof(float));
    memcpy(y, curve->y, curve->ny * sizeof(float));
    return y;
}

JNIEXPORT jlong JNICALL Java_com_obmelio_CurveData_jniNewContext(JNIEnv *env, jobject self)
{
    return H(calloc(1, sizeof(ObCurve)));
}

JNIEXPORT void JNICALL Java_com_obmelio_CurveData_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    if (h) {
        free(CURVE(h)->y);
        free(CURVE(h));
    }
}

#define CURVE_INT(name, field)                                                                              \
    JNIEXPORT jint JNICALL Java_com_obmelio_CurveData_jniGet##name(JNIEnv *env, jobject self, jlong h)       \
    {                                                                                                       \
        return h ? CURVE(h)->field : 0;                                                                     \
    }                                                                                                       \
    JNIEXPORT void JNICALL Java_com_obmelio_CurveData_jniSet##name(JNIEnv *env, jobject self, jlong h, jint v) \
    {                                                                                                       \
        if (h)                                                                                              \
            CURVE(h)->field = v;                                                                            \
    }

CURVE_INT(MarginLeftPx, margin_left)
CURVE_INT(MarginRightPx, margin_right)
CURVE_INT(MarginTopPx, margin_top)
CURVE_INT(MaxBoostdB, max_boost)
CURVE_INT(NumData, num)

JNIEXPORT jfloat JNICALL Java_com_obmelio_CurveData_jniGetRectHeightPx(JNIEnv *env, jobject self, jlong h)
{
    return h ? CURVE(h)->rect_height : 0;
}

JNIEXPORT void JNICALL Java_com_obmelio_CurveData_jniSetRectHeightPx(JNIEnv *env, jobject self, jlong h, jint v)
{
    if (h)
        CURVE(h)->rect_height = v;
}

JNIEXPORT void JNICALL Java_com_obmelio_CurveData_jniSetYData(JNIEnv *env, jobject self, jlong h, jfloatArray a)
{
    if (!h)
        return;
    ObCurve *c = CURVE(h);
    free(c->y);
    c->y = NULL;
    c->ny = 0;
    if (a) {
        c->ny = (*env)->GetArrayLength(env, a);
        c->y = malloc((c->ny + 1) * sizeof(float));
        (*env)->GetFloatArrayRegion(env, a, 0, c->ny, c->y);
    }
}

JNIEXPORT jfloatArray JNICALL Java_com_obmelio_CurveData_jniGetYData(JNIEnv *env, jobject self, jlong h)
{
    if (!h || !CURVE(h)->y)
        return NULL;
    jfloatArray a = (*env)->NewFloatArray(env, CURVE(h)->ny);
    (*env)->SetFloatArrayRegion(env, a, 0, CURVE(h)->ny, CURVE(h)->y);
    return a;
}

/* ---- BezierCurve ---- */

JNIEXPORT jlong JNICALL Java_com_obmelio_BezierCurve_jniNewContext(JNIEnv *env, jobject self)
{
    return H(calloc(1, 1));
}

JNIEXPORT void JNICALL Java_com_obmelio_BezierCurve_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    free(P(void, h));
}

typedef struct {
    float x, y;
} Pt;

/* Reads n PointF objects; absent entries read as (0, 0). */
static Pt *read_points(JNIEnv *env, jobjectArray a, int n, jfieldID *fx, jfieldID *fy)
{
    Pt *pts = calloc(n + 1, sizeof(Pt));
    for (int i = 0; i < n; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, a, i);
        if (!o)
            continue;
        if (!*fx) {
            jclass cls = (*env)->GetObjectClass(env, o);
            *fx = (*env)->GetFieldID(env, cls, "x", "F");
            *fy = (*env)->GetFieldID(env, cls, "y", "F");
            (*env)->DeleteLocalRef(env, cls);
        }
        pts[i].x = (*env)->GetFloatField(env, o, *fx);
        pts[i].y = (*env)->GetFloatField(env, o, *fy);
        (*env)->DeleteLocalRef(env, o);
    }
    return pts;
}

static void write_points(JNIEnv *env, jobjectArray a, const Pt *pts, int n, jfieldID fx, jfieldID fy)
{
    for (int i = 0; i < n; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, a, i);
        if (!o)
            continue;
        (*env)->SetFloatField(env, o, fx, pts[i].x);
        (*env)->SetFloatField(env, o, fy, pts[i].y);
        (*env)->DeleteLocalRef(env, o);
    }
}

/* Runs op on the points; n data points make n - 1 segments, segment i using cp1[i] and cp2[i]. */
static void with_points(JNIEnv *env, jobjectArray data, jobjectArray cp1, jobjectArray cp2, jint n, void (*op)(const Pt *, Pt *, Pt *, int))
{
    jfieldID fx = NULL, fy = NULL;
    if (!data || !cp1 || !cp2 || n < 2)
        return;
    Pt *d = read_points(env, data, n, &fx, &fy);
    Pt *a = read_points(env, cp1, n, &fx, &fy);
    Pt *b = read_points(env, cp2, n, &fx, &fy);
    if (fx) {
        op(d, a, b, n);
        write_points(env, cp1, a, n, fx, fy);
        write_points(env, cp2, b, n, fx, fy);
    }
    free(d);
    free(a);
    free(b);
}

/*
 * Control points of the smooth cubic spline through the points: first derivatives and second
 * derivatives agree where segments meet, and the second derivative is zero at both ends.
 */
static void calc(const Pt *d, Pt *cp1, Pt *cp2, int n)
{
    int m = n - 1;
    if (m == 1) {
        cp1[0] = (Pt){(2 * d[0].x + d[1].x) / 3, (2 * d[0].y + d[1].y) / 3};
        cp2[0] = (Pt){(d[0].x + 2 * d[1].x) / 3, (d[0].y + 2 * d[1].y) / 3};
    } else {
        double *rhs = malloc(m * sizeof(double)), *sol = malloc(m * sizeof(double)), *tmp = malloc(m * sizeof(double));
        for (int axis = 0; axis < 2; axis++) {
#define C(p) (axis ? (double)(p).y : (double)(p).x)
            for (int i = 1; i < m - 1; i++)
                rhs[i] = 4 * C(d[i]) + 2 * C(d[i + 1]);
            rhs[0] = C(d[0]) + 2 * C(d[1]);
            rhs[m - 1] = (8 * C(d[m - 1]) + C(d[m])) / 2;
            double b = 2;
            sol[0] = rhs[0] / b;
            for (int i = 1; i < m; i++) {
                tmp[i] = 1 / b;
                b = (i < m - 1 ? 4 : 3.5) - tmp[i];
                sol[i] = (rhs[i] - sol[i - 1]) / b;
            }
            for (int i = 1; i < m; i++)
                sol[m - i - 1] -= tmp[m - i] * sol[m - i];
            for (int i = 0; i < m; i++) {
                double second = i < m - 1 ? 2 * C(d[i + 1]) - sol[i + 1] : (C(d[m]) + sol[m - 1]) / 2;
                *(axis ? &cp1[i].y : &cp1[i].x) = sol[i];
                *(axis ? &cp2[i].y : &cp2[i].x) = second;
            }
#undef C
        }
        free(rhs);
        free(sol);
        free(tmp);
    }
    cp1[m] = cp2[m] = d[m];
}

/* Keeps x0 <= cp1.x <= cp2.x <= x3 in each segment, so x only grows along it. */
static void adjust(const Pt *d, Pt *cp1, Pt *cp2, int n)
{
    for (int i = 0; i < n - 1; i++) {
        float x0 = d[i].x, x3 = d[i + 1].x;
        if (x3 < x0)
            continue;
        cp1[i].x = cp1[i].x < x0 ? x0 : cp1[i].x > x3 ? x3 : cp1[i].x;
        cp2[i].x = cp2[i].x < cp1[i].x ? cp1[i].x : cp2[i].x > x3 ? x3 : cp2[i].x;
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_BezierCurve_jniCalcControlPoints(JNIEnv *env, jclass cls, jlong h, jobjectArray data, jobjectArray cp1, jobjectArray cp2, jint n)
{
    with_points(env, data, cp1, cp2, n, calc);
}

JNIEXPORT void JNICALL Java_com_obmelio_BezierCurve_jniAdjustControlPoints(JNIEnv *env, jclass cls, jlong h, jobjectArray data, jobjectArray cp1, jobjectArray cp2, jint n)
{
    with_points(env, data, cp1, cp2, n, adjust);
}

/* The t in [0, 1] where the segment's x reaches target (x grows along the segment). */
JNIEXPORT jfloat JNICALL Java_com_obmelio_BezierCurve_jniBisectionSearch(JNIEnv *env, jclass cls, jfloat x0, jfloat x1, jfloat x2, jfloat x3, jint target, jint last)
{
    double lo = 0, hi = 1;
    if (target <= x0)
        return 0;
    if (target >= x3)
        return 1;
    for (int i = 0; i < 40; i++) {
        double t = (lo + hi) / 2, u = 1 - t;
        double x = u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3;
        if (x < target)
            lo = t;
        else
            hi = t;
    }
    return (float)((lo + hi) / 2);
}
