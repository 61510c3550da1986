/*
 * Stand-in for libbrirotro.so, the SDK's native algorithm library (System.loadLibrary("brirotro")
 * in com.brirotro.sdk.core.Library). The maker's library is not to be had; this one does the work
 * its Java callers expect with the plain methods described in the other files of this folder.
 * Here: the JNI entry points of the 17 classes under com.brirotro.sdk.core and the building of
 * their result objects. Instances are addressed by small handles (dsp.c), so a stale or -1
 * handle is refused instead of crashing.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "brirotro.h"

#define PKG "com/brirotro/sdk/core/"

/* ---- helpers ---- */

static int *ints_of(JNIEnv *env, jintArray a, int *len) {
    *len = 0;
    if (!a) return NULL;
    int n = (*env)->GetArrayLength(env, a);
    int *p = malloc(sizeof(int) * (n > 0 ? n : 1));
    if (!p) return NULL;
    if (n > 0) (*env)->GetIntArrayRegion(env, a, 0, n, (jint *)p);
    *len = n;
    return p;
}

static double *doubles_of(JNIEnv *env, jdoubleArray a, int *len) {
    *len = 0;
    if (!a) return NULL;
    int n = (*env)->GetArrayLength(env, a);
    double *p = malloc(sizeof(double) * (n > 0 ? n : 1));
    if (!p) return NULL;
    if (n > 0) (*env)->GetDoubleArrayRegion(env, a, 0, n, p);
    *len = n;
    return p;
}

static jintArray new_ints(JNIEnv *env, const int *v, int n) {
    jintArray a = (*env)->NewIntArray(env, n);
    if (a && n > 0) (*env)->SetIntArrayRegion(env, a, 0, n, (const jint *)v);
    return a;
}

static jdoubleArray new_doubles(JNIEnv *env, const double *v, int n) {
    jdoubleArray a = (*env)->NewDoubleArray(env, n);
    if (a && n > 0) (*env)->SetDoubleArrayRegion(env, a, 0, n, v);
    return a;
}

static jobject new_object(JNIEnv *env, const char *cls_name, jclass *out_cls) {
    jclass cls = (*env)->FindClass(env, cls_name);
    if (!cls) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    if (!ctor) return NULL;
    *out_cls = cls;
    return (*env)->NewObject(env, cls, ctor);
}

static void set_int(JNIEnv *env, jobject o, jclass c, const char *name, int v) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    if (f) (*env)->SetIntField(env, o, f, v);
}

static void set_double(JNIEnv *env, jobject o, jclass c, const char *name, double v) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "D");
    if (f) (*env)->SetDoubleField(env, o, f, v);
}

static void set_float(JNIEnv *env, jobject o, jclass c, const char *name, float v) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "F");
    if (f) (*env)->SetFloatField(env, o, f, v);
}

static void set_bool(JNIEnv *env, jobject o, jclass c, const char *name, int v) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "Z");
    if (f) (*env)->SetBooleanField(env, o, f, v ? JNI_TRUE : JNI_FALSE);
}

static void set_obj(JNIEnv *env, jobject o, jclass c, const char *name, const char *sig, jobject v) {
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    if (f) (*env)->SetObjectField(env, o, f, v);
}

static double get_double(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, "D");
    return f ? (*env)->GetDoubleField(env, o, f) : 0;
}

static char *string_of(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    if (!u) return NULL;
    char *copy = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return copy;
}

/* int[][] rows, each malloc'd; returns the row count */
static int rows_of(JNIEnv *env, jobjectArray a, int ***rows, int **lens) {
    *rows = NULL;
    *lens = NULL;
    if (!a) return 0;
    int n = (*env)->GetArrayLength(env, a);
    *rows = calloc(n > 0 ? n : 1, sizeof(int *));
    *lens = calloc(n > 0 ? n : 1, sizeof(int));
    for (int i = 0; i < n; i++) {
        jintArray row = (jintArray)(*env)->GetObjectArrayElement(env, a, i);
        (*rows)[i] = ints_of(env, row, &(*lens)[i]);
        if (row) (*env)->DeleteLocalRef(env, row);
    }
    return n;
}

static void free_rows(int **rows, int *lens, int n) {
    for (int i = 0; i < n && rows; i++) free(rows[i]);
    free(rows);
    free(lens);
}

/* ======== QRSDetector ======== */

static jobject qrs_result_object(JNIEnv *env, const qrs_result_t *r) {
    jclass c;
    jobject o = new_object(env, PKG "qrs/QRSResult", &c);
    if (!o) return NULL;
    int slots = r->nbeats > QRS_SLOTS ? r->nbeats : QRS_SLOTS;
    set_int(env, o, c, "code", r->code);
    set_int(env, o, c, "HR", r->hr);
    set_int(env, o, c, "rMSSD", r->rmssd);
    set_double(env, o, c, "snr", r->snr);
    set_int(env, o, c, "noise", r->noise);
    set_obj(env, o, c, "rwl", "[I", new_ints(env, r->rwl, slots));
    set_obj(env, o, c, "rri", "[I", new_ints(env, r->rri, slots));
    set_obj(env, o, c, "ecg", "[I", new_ints(env, r->ecg, r->ecg ? r->ecg_len : 0));
    return o;
}

JNIEXPORT jlong JNICALL Java_com_brirotro_sdk_core_qrs_QRSDetector_hr_1create(JNIEnv *env, jobject self) {
    return handle_new(H_QRS, qrs_new());
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_qrs_QRSDetector_hr_1destroy(JNIEnv *env, jobject self, jlong h) {
    qrs_free(handle_take(h, H_QRS));
}

JNIEXPORT jlong JNICALL Java_com_brirotro_sdk_core_qrs_QRSDetector_hr_1clear(JNIEnv *env, jobject self, jlong h) {
    qrs_t *q = handle_get(h, H_QRS);
    if (!q) return handle_new(H_QRS, qrs_new()); /* no live instance: hand out a fresh one */
    qrs_reset(q);
    return h;
}

JNIEXPORT jintArray JNICALL Java_com_brirotro_sdk_core_qrs_QRSDetector_hr_1denoise(JNIEnv *env, jobject self, jlong h, jintArray ecg, jint fs) {
    int n;
    int *in = ints_of(env, ecg, &n);
    qrs_t *q = handle_get(h, H_QRS);
    if (!in) return NULL;
    int *out = malloc(sizeof(int) * (n > 0 ? n : 1));
    if (q && out) qrs_denoise(q, in, n, fs, out);
    else if (out) memcpy(out, in, sizeof(int) * n);
    jintArray r = new_ints(env, out, n);
    free(in);
    free(out);
    return r;
}

static jobject qrs_run(JNIEnv *env, jlong h, jintArray ecg, int length, int animal, int fresh) {
    qrs_result_t res;
    int n;
    int *in = ints_of(env, ecg, &n);
    qrs_t *q = handle_get(h, H_QRS);
    if (length > 0 && length < n) n = length;
    if (!q) {
        memset(&res, 0, sizeof(res));
        res.code = -1;
        res.hr = -401;
        for (int i = 0; i < QRS_SLOTS; i++) res.rwl[i] = -1;
    } else {
        if (fresh) qrs_reset(q);
        qrs_process(q, in, in ? n : 0, animal, &res);
    }
    jobject o = qrs_result_object(env, &res);
    free(res.ecg);
    free(in);
    return o;
}

/* QRSManager passes the animal-rate switch (0/1) second and the count of valid samples third */
JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_qrs_QRSDetector_hr_1calculate(JNIEnv *env, jobject self, jlong h, jintArray ecg, jint animal, jint length) {
    return qrs_run(env, h, ecg, length, animal == 1, 0);
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_qrs_QRSDetector_hr_1calculate_1new(JNIEnv *env, jobject self, jlong h, jintArray ecg, jboolean is_new) {
    return qrs_run(env, h, ecg, 0, 0, is_new == JNI_TRUE);
}

/* ======== HRCalculator ======== */

static jobject hr_result_object(JNIEnv *env, const hr_result_t *r) {
    jclass c;
    jobject o = new_object(env, PKG "hr/HRResult", &c);
    if (!o) return NULL;
    set_int(env, o, c, "hr", r->hr);
    set_obj(env, o, c, "dest_rri", "[I", new_ints(env, r->dest, r->n));
    jcharArray flags = (*env)->NewCharArray(env, r->n);
    if (flags && r->n > 0) {
        jchar tmp[64];
        for (int i = 0; i < r->n; i++) tmp[i] = (jchar)r->flag[i];
        (*env)->SetCharArrayRegion(env, flags, 0, r->n, tmp);
    }
    set_obj(env, o, c, "rri_flag", "[C", flags);
    set_bool(env, o, c, "is_modified", r->modified);
    return o;
}

JNIEXPORT jlong JNICALL Java_com_brirotro_sdk_core_hr_HRCalculator_newInstance(JNIEnv *env, jobject self) {
    return handle_new(H_HR, hrcalc_new());
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_hr_HRCalculator_calculate_1hr_1from_1rri(JNIEnv *env, jobject self, jlong h, jintArray rri) {
    hr_result_t res;
    int n;
    int *in = ints_of(env, rri, &n);
    hrcalc_t *c = handle_get(h, H_HR);
    memset(&res, 0, sizeof(res));
    if (c && in) hrcalc_process(c, in, n, &res);
    else if (in) { /* no instance: hand the intervals back unchanged */
        res.n = n > 64 ? 64 : n;
        for (int i = 0; i < res.n; i++) { res.dest[i] = in[i]; res.flag[i] = '0'; }
    }
    free(in);
    return hr_result_object(env, &res);
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_hr_HRCalculator_clear_1inst_1next_1time(JNIEnv *env, jobject self, jlong h) {
    hrcalc_t *c = handle_get(h, H_HR);
    if (c) hrcalc_clear_next(c);
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_hr_HRCalculator_clear_1inst_1params(JNIEnv *env, jobject self, jlong h) {
    hrcalc_t *c = handle_get(h, H_HR);
    if (c) hrcalc_clear(c);
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_hr_HRCalculator_getCurrentResult(JNIEnv *env, jobject self, jlong h) {
    hr_result_t res;
    hrcalc_t *c = handle_get(h, H_HR);
    memset(&res, 0, sizeof(res));
    if (c) hrcalc_current(c, &res);
    return hr_result_object(env, &res);
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_hr_HRCalculator_releaseInstance(JNIEnv *env, jobject self, jlong h) {
    hrcalc_free(handle_take(h, H_HR));
}

/* ======== NewRR (int handles) ======== */

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1new(JNIEnv *env, jclass cls) {
    return (jint)handle_new(H_RESP, resp_new());
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1release(JNIEnv *env, jclass cls, jint id) {
    resp_free(handle_take(id, H_RESP));
}

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1set_1hz(JNIEnv *env, jclass cls, jint id, jint hz) {
    resp_t *r = handle_get(id, H_RESP);
    return r ? resp_set_hz(r, hz) : -1;
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1set_1cal_1rwl(JNIEnv *env, jclass cls, jint id, jint enable) {
    resp_t *r = handle_get(id, H_RESP);
    if (r) resp_set_cal_rwl(r, enable);
}

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1get_1use_1fft_1fusion(JNIEnv *env, jclass cls, jint id) {
    resp_t *r = handle_get(id, H_RESP);
    return r ? resp_used_fusion(r) : 0;
}

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1get_1use_1acc_1result(JNIEnv *env, jclass cls, jint id) {
    resp_t *r = handle_get(id, H_RESP);
    return r ? resp_used_acc(r) : 0;
}

JNIEXPORT jdouble JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1get_1moving_1average(JNIEnv *env, jclass cls, jint id) {
    resp_t *r = handle_get(id, H_RESP);
    return r ? resp_moving_average(r) : -1;
}

JNIEXPORT jdouble JNICALL Java_com_brirotro_sdk_core_rr_NewRR_newrr_1append_1ecg(JNIEnv *env, jclass cls, jint id, jdoubleArray ecg, jint ecg_len, jintArray rwl, jint rwl_len, jint acc_len, jintArray xa, jintArray ya, jintArray za) {
    resp_t *r = handle_get(id, H_RESP);
    if (!r) return -10000 + 5;
    int ne, nr, nx, ny, nz;
    double *e = doubles_of(env, ecg, &ne);
    int *w = ints_of(env, rwl, &nr);
    int *x = ints_of(env, xa, &nx), *y = ints_of(env, ya, &ny), *z = ints_of(env, za, &nz);
    if (ecg_len > ne) ecg_len = ne;
    /* rwl_len counts the valid entries; they are the ones that are not negative */
    int *valid = malloc(sizeof(int) * (nr > 0 ? nr : 1)), k = 0;
    for (int i = 0; valid && w && i < nr; i++) if (w[i] >= 0) valid[k++] = w[i];
    if (rwl_len < k) k = rwl_len < 0 ? 0 : rwl_len;
    int al = acc_len;
    if (al > nx) al = nx;
    if (al > ny) al = ny;
    if (al > nz) al = nz;
    double rr = resp_append(r, e, ecg_len, valid, k, al, x, y, z);
    free(e); free(w); free(x); free(y); free(z); free(valid);
    return rr;
}

/* ======== PostureDetector ======== */

JNIEXPORT jlong JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_create_1posture_1instance(JNIEnv *env, jclass cls) {
    return handle_new(H_POSTURE, calloc(1, sizeof(posture_t)));
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_destroy_1posture_1instance(JNIEnv *env, jclass cls, jlong h) {
    free(handle_take(h, H_POSTURE));
}

static jobject param_object(JNIEnv *env, const char *name, const double v[3]) {
    jclass c;
    jobject o = new_object(env, name, &c);
    if (!o) return NULL;
    set_double(env, o, c, "x", v[0]);
    set_double(env, o, c, "y", v[1]);
    set_double(env, o, c, "z", v[2]);
    return o;
}

static jobject calibrate(JNIEnv *env, jlong h, jintArray xa, jintArray ya, jintArray za, int len, int lying) {
    int nx, ny, nz;
    int *x = ints_of(env, xa, &nx), *y = ints_of(env, ya, &ny), *z = ints_of(env, za, &nz);
    int n = len;
    if (n > nx) n = nx;
    if (n > ny) n = ny;
    if (n > nz) n = nz;
    double d[3] = {0, 0, 0};
    if (x && y && z) posture_mean_direction(x, y, z, n, d);
    free(x); free(y); free(z);
    posture_t *p = handle_get(h, H_POSTURE);
    if (p) {
        if (lying) { memcpy(p->lying, d, sizeof(d)); p->has_lying = 1; }
        else { memcpy(p->sitting, d, sizeof(d)); p->has_sitting = 1; }
    }
    return param_object(env, lying ? PKG "posture/ParamLying" : PKG "posture/ParamSitting", d);
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_update_1sitting_1calibration(JNIEnv *env, jclass cls, jlong h, jintArray x, jintArray y, jintArray z, jint len, jint accuracy) {
    return calibrate(env, h, x, y, z, len, 0);
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_update_1lying_1calibration(JNIEnv *env, jclass cls, jlong h, jintArray x, jintArray y, jintArray z, jint len, jint accuracy) {
    return calibrate(env, h, x, y, z, len, 1);
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_get_1sitting_1param(JNIEnv *env, jclass cls, jlong h) {
    posture_t *p = handle_get(h, H_POSTURE);
    if (!p || !p->has_sitting) return NULL;
    return param_object(env, PKG "posture/ParamSitting", p->sitting);
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_get_1lying_1param(JNIEnv *env, jclass cls, jlong h) {
    posture_t *p = handle_get(h, H_POSTURE);
    if (!p || !p->has_lying) return NULL;
    return param_object(env, PKG "posture/ParamLying", p->lying);
}

static void init_param(JNIEnv *env, jlong h, jobject param, int lying) {
    posture_t *p = handle_get(h, H_POSTURE);
    if (!p || !param) return;
    double v[3] = {get_double(env, param, "x"), get_double(env, param, "y"), get_double(env, param, "z")};
    double n = sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    if (n <= 0) return;
    for (int i = 0; i < 3; i++) v[i] /= n;
    if (lying) { memcpy(p->lying, v, sizeof(v)); p->has_lying = 1; }
    else { memcpy(p->sitting, v, sizeof(v)); p->has_sitting = 1; }
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_init_1sitting_1param(JNIEnv *env, jclass cls, jlong h, jobject param) {
    init_param(env, h, param, 0);
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_init_1lying_1param(JNIEnv *env, jclass cls, jlong h, jobject param) {
    init_param(env, h, param, 1);
}

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_posture_PostureDetector_detect_1posture(JNIEnv *env, jclass cls, jlong h, jintArray xa, jintArray ya, jintArray za, jint len, jint accuracy) {
    posture_t *p = handle_get(h, H_POSTURE);
    if (!p) return 8;
    int nx, ny, nz;
    int *x = ints_of(env, xa, &nx), *y = ints_of(env, ya, &ny), *z = ints_of(env, za, &nz);
    int n = len;
    if (n > nx) n = nx;
    if (n > ny) n = ny;
    if (n > nz) n = nz;
    int r = (x && y && z) ? posture_detect(p, x, y, z, n) : 8;
    free(x); free(y); free(z);
    return r;
}

/* ======== ActivityDetector ======== */

JNIEXPORT jboolean JNICALL Java_com_brirotro_sdk_core_activity_ActivityDetector_detectActivity(JNIEnv *env, jclass cls, jfloatArray xa, jfloatArray ya, jfloatArray za, jshortArray ecg) {
    if (!xa || !ya || !za) return JNI_FALSE;
    int n = (*env)->GetArrayLength(env, xa);
    if ((*env)->GetArrayLength(env, ya) < n) n = (*env)->GetArrayLength(env, ya);
    if ((*env)->GetArrayLength(env, za) < n) n = (*env)->GetArrayLength(env, za);
    float *x = malloc(sizeof(float) * (n + 1) * 3);
    if (!x) return JNI_FALSE;
    (*env)->GetFloatArrayRegion(env, xa, 0, n, x);
    (*env)->GetFloatArrayRegion(env, ya, 0, n, x + n);
    (*env)->GetFloatArrayRegion(env, za, 0, n, x + 2 * n);
    int r = activity_motion_only(x, x + n, x + 2 * n, n, NULL, 0);
    free(x);
    return r ? JNI_TRUE : JNI_FALSE;
}

static int axes(JNIEnv *env, jdoubleArray xa, jdoubleArray ya, jdoubleArray za, int count, double **x, double **y, double **z) {
    int nx, ny, nz;
    *x = doubles_of(env, xa, &nx);
    *y = doubles_of(env, ya, &ny);
    *z = doubles_of(env, za, &nz);
    int n = count;
    if (n > nx) n = nx;
    if (n > ny) n = ny;
    if (n > nz) n = nz;
    if (!*x || !*y || !*z) n = 0;
    return n;
}

/* called as calibration(x, y, z, count, rate) */
JNIEXPORT jdouble JNICALL Java_com_brirotro_sdk_core_activity_ActivityDetector_calibration(JNIEnv *env, jclass cls, jdoubleArray xa, jdoubleArray ya, jdoubleArray za, jint count, jint fs) {
    double *x, *y, *z;
    int n = axes(env, xa, ya, za, count, &x, &y, &z);
    double c = activity_calibration(x, y, z, n, fs);
    free(x); free(y); free(z);
    return c;
}

/* called as detectActivityNew(calibration, x, y, z, count, rate) */
JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_activity_ActivityDetector_detectActivityNew(JNIEnv *env, jclass cls, jdouble calibration, jdoubleArray xa, jdoubleArray ya, jdoubleArray za, jint count, jint fs) {
    double *x, *y, *z;
    int n = axes(env, xa, ya, za, count, &x, &y, &z);
    int level = 1;
    double score = n > 0 ? activity_detect(calibration, x, y, z, n, fs, &level) : -1;
    free(x); free(y); free(z);
    jclass c;
    jobject o = new_object(env, PKG "activity/ActivityResult", &c);
    if (!o) return NULL;
    jclass lc = (*env)->FindClass(env, PKG "activity/ActivityResult$Level");
    jmethodID m = lc ? (*env)->GetStaticMethodID(env, lc, "forNumber", "(I)L" PKG "activity/ActivityResult$Level;") : NULL;
    if (m) set_obj(env, o, c, "level", "L" PKG "activity/ActivityResult$Level;", (*env)->CallStaticObjectMethod(env, lc, m, level));
    set_bool(env, o, c, "activity", level != 1);
    set_double(env, o, c, "score", score);
    return o;
}

/* ======== AlgoDetector: the whole chain in one call ======== */

typedef struct {
    qrs_t *qrs;
    resp_t *resp;
    posture_t posture;
    double acc[3][30 * 50];
    int acc_n;
    double rest;
} algo_t;

JNIEXPORT jlong JNICALL Java_com_brirotro_sdk_core_algo_AlgoDetector_create(JNIEnv *env, jobject self) {
    algo_t *a = calloc(1, sizeof(algo_t));
    if (!a) return -1;
    a->qrs = qrs_new();
    a->resp = resp_new();
    return handle_new(H_ALGO, a);
}

/* called as algo(handle, ecg, time, x, y, z, ecg rate, acc rate) */
JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_algo_AlgoDetector_algo(JNIEnv *env, jobject self, jlong h, jintArray ecg, jlong time, jintArray xa, jintArray ya, jintArray za, jint ecg_fs, jint acc_fs) {
    algo_t *a = handle_get(h, H_ALGO);
    if (!a) return NULL;
    int ne, nx, ny, nz;
    int *e = ints_of(env, ecg, &ne);
    int *x = ints_of(env, xa, &nx), *y = ints_of(env, ya, &ny), *z = ints_of(env, za, &nz);
    int na = nx < ny ? nx : ny;
    if (nz < na) na = nz;
    if (!x || !y || !z) na = 0;

    qrs_result_t q;
    qrs_process(a->qrs, e, e ? ne : 0, 0, &q);

    /* acceleration in g (the magnitude at rest is gravity), last 30 s */
    double g = 0;
    for (int i = 0; i < na; i++) g += sqrt((double)x[i] * x[i] + (double)y[i] * y[i] + (double)z[i] * z[i]);
    g = na > 0 ? g / na : 0;
    int cap = 30 * 50;
    for (int i = 0; i < na && g > 0; i++) {
        if (a->acc_n == cap) {
            for (int k = 0; k < 3; k++) memmove(a->acc[k], a->acc[k] + 1, sizeof(double) * (cap - 1));
            a->acc_n--;
        }
        a->acc[0][a->acc_n] = x[i] / g;
        a->acc[1][a->acc_n] = y[i] / g;
        a->acc[2][a->acc_n] = z[i] / g;
        a->acc_n++;
    }
    int level = 1;
    double score = 0;
    if (a->acc_n > 1) {
        int fs = acc_fs > 0 ? acc_fs : na;
        double m = activity_calibration(a->acc[0], a->acc[1], a->acc[2], a->acc_n, fs);
        if (a->rest == 0 || m < a->rest) a->rest = m; /* the calmest window seen is rest */
        score = activity_detect(a->rest, a->acc[0], a->acc[1], a->acc[2], a->acc_n, fs, &level);
    }
    int posture = posture_detect(&a->posture, x, y, z, na);

    /* respiration from this second (ECG scaled to mV by the first R peak's size is not needed:
       only the swing of the amplitudes counts) */
    double *ed = malloc(sizeof(double) * (ne > 0 ? ne : 1));
    for (int i = 0; ed && e && i < ne; i++) ed[i] = e[i];
    resp_set_hz(a->resp, ecg_fs > 0 ? ecg_fs : ne);
    double rr = resp_append(a->resp, ed, ed ? ne : 0, q.rwl, q.nbeats, na, x, y, z);
    double avrr = resp_moving_average(a->resp);

    jclass c;
    jobject o = new_object(env, PKG "algo/AlgoResult", &c);
    if (o) {
        int slots = q.nbeats > QRS_SLOTS ? q.nbeats : QRS_SLOTS;
        set_int(env, o, c, "hr", q.hr);
        set_obj(env, o, c, "rri", "[I", new_ints(env, q.rri, slots));
        set_obj(env, o, c, "rwl", "[I", new_ints(env, q.rwl, slots));
        set_int(env, o, c, "hrv", q.rmssd);
        set_int(env, o, c, "error", q.code);
        set_int(env, o, c, "noise", q.noise);
        set_double(env, o, c, "snr", q.snr);
        set_int(env, o, c, "posture", posture);
        set_float(env, o, c, "calibration_progress", (float)(a->posture.has_sitting + a->posture.has_lying) / 2);
        set_int(env, o, c, "activityScore", (int)lround(score));
        set_int(env, o, c, "activity", level != 1 ? 1 : 0);
        set_int(env, o, c, "rr", rr > 0 ? (int)lround(rr) : 0);
        set_int(env, o, c, "avRR", avrr > 0 ? (int)lround(avrr) : 0);
        set_int(env, o, c, "rr_error_code", rr > 0 ? 0 : (int)lround(rr + 10000));
        double *dn = malloc(sizeof(double) * (q.ecg_len > 0 ? q.ecg_len : 1));
        for (int i = 0; dn && i < q.ecg_len; i++) dn[i] = q.ecg[i];
        set_obj(env, o, c, "denoiseEcg", "[D", new_doubles(env, dn, dn ? q.ecg_len : 0));
        free(dn);
    }
    free(q.ecg);
    free(ed);
    free(e); free(x); free(y); free(z);
    return o;
}

/* ======== AfibDetector ======== */

/* the stand-in's rules need no model files; both initialisations succeed */
JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_afib_AfibDetector_afib_1init(JNIEnv *env, jclass cls, jstring model, jstring data) { return 0; }
JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_afib_AfibDetector_pause_1init(JNIEnv *env, jclass cls, jstring model, jstring data) { return 0; }

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_afib_AfibDetector_afib_1predict(JNIEnv *env, jclass cls, jdoubleArray rr) {
    int n;
    double *v = doubles_of(env, rr, &n);
    int r = v ? afib_predict_rr(v, n) : -1;
    free(v);
    return r;
}

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_afib_AfibDetector_pause_1predict(JNIEnv *env, jclass cls, jdoubleArray rr) {
    int n;
    double *v = doubles_of(env, rr, &n);
    int r = v ? pause_predict_rr(v, n) : -1;
    free(v);
    return r;
}

JNIEXPORT jintArray JNICALL Java_com_brirotro_sdk_core_afib_AfibDetector_detectAfib(JNIEnv *env, jclass cls, jdoubleArray rr) {
    int n;
    double *v = doubles_of(env, rr, &n);
    int *labels = malloc(sizeof(int) * (n > 0 ? n : 1));
    if (v && labels) afib_label_rr(v, n, labels);
    jintArray r = new_ints(env, labels, v && labels ? n : 0);
    free(v);
    free(labels);
    return r;
}

/* ======== filters ======== */

JNIEXPORT jfloatArray JNICALL Java_com_brirotro_sdk_core_ecg_KalmanFilter_filterEcg(JNIEnv *env, jclass cls, jfloatArray data, jboolean enable) {
    if (!data) return NULL;
    int n = (*env)->GetArrayLength(env, data);
    float *in = malloc(sizeof(float) * (n > 0 ? n : 1)), *out = malloc(sizeof(float) * (n > 0 ? n : 1));
    if (!in || !out) { free(in); free(out); return NULL; }
    (*env)->GetFloatArrayRegion(env, data, 0, n, in);
    if (enable == JNI_TRUE) kalman_smooth(in, out, n);
    else memcpy(out, in, sizeof(float) * n);
    jfloatArray r = (*env)->NewFloatArray(env, n);
    if (r && n > 0) (*env)->SetFloatArrayRegion(env, r, 0, n, out);
    free(in);
    free(out);
    return r;
}

JNIEXPORT jdoubleArray JNICALL Java_com_brirotro_sdk_core_baseline_BaselineFilter_filter(JNIEnv *env, jclass cls, jdoubleArray ecg) {
    int n;
    double *in = doubles_of(env, ecg, &n);
    if (!in) return NULL;
    double *out = malloc(sizeof(double) * (n > 0 ? n : 1));
    if (out) baseline_remove(in, out, n);
    jdoubleArray r = new_doubles(env, out ? out : in, n);
    free(in);
    free(out);
    return r;
}

JNIEXPORT jdoubleArray JNICALL Java_com_brirotro_sdk_core_audio_HighPassFilter_filtfilt(JNIEnv *env, jclass cls, jdoubleArray x, jint fs) {
    int n;
    double *v = doubles_of(env, x, &n);
    if (!v) return NULL;
    highpass_filtfilt(v, n, fs);
    jdoubleArray r = new_doubles(env, v, n);
    free(v);
    return r;
}

/* ======== TemperatureDetector ======== */

JNIEXPORT jlong JNICALL Java_com_brirotro_sdk_core_temperature_TemperatureDetector_create_1temperature_1instance(JNIEnv *env, jobject self) {
    return handle_new(H_TEMP, temp_new());
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_temperature_TemperatureDetector_destroy_1temperature_1instance(JNIEnv *env, jobject self, jlong h) {
    free(handle_take(h, H_TEMP));
}

/* called with the sample's time (ms) and its temperature (degrees C) */
JNIEXPORT jdouble JNICALL Java_com_brirotro_sdk_core_temperature_TemperatureDetector_calculate_1smooth_1temperature(JNIEnv *env, jobject self, jlong h, jlong time, jdouble celsius) {
    temp_t *t = handle_get(h, H_TEMP);
    return t ? temp_smooth(t, time, celsius) : -1;
}

/* ======== BatteryUtils ======== */

JNIEXPORT jint JNICALL Java_com_brirotro_sdk_core_battery_BatteryUtils_calculatePercentage(JNIEnv *env, jclass cls, jint mv, jobject status, jint type) {
    int ordinal = 2; /* not charging */
    if (status) {
        jclass ec = (*env)->GetObjectClass(env, status);
        jmethodID m = (*env)->GetMethodID(env, ec, "ordinal", "()I");
        if (m) ordinal = (*env)->CallIntMethod(env, status, m);
    }
    return battery_percentage(mv, ordinal, type);
}

/* ======== AES128 and EcgCryptor ======== */

static pthread_mutex_t aes_lock = PTHREAD_MUTEX_INITIALIZER;
static uint8_t aes_key[16];
static int aes_have_key;

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_aes_AES128_aes128_1init(JNIEnv *env, jclass cls, jstring key, jstring iv) {
    char *sn = string_of(env, key), *id = string_of(env, iv);
    pthread_mutex_lock(&aes_lock);
    aes_have_key = aes_key_from(sn, id, aes_key);
    pthread_mutex_unlock(&aes_lock);
    free(sn);
    free(id);
}

/* whole 16-byte blocks are ciphered (ECB); a shorter tail stays as it is */
static jbyteArray aes_run(JNIEnv *env, jbyteArray data, int encrypt) {
    if (!data) return NULL;
    int n = (*env)->GetArrayLength(env, data);
    uint8_t *buf = malloc(n > 0 ? n : 1);
    if (!buf) return NULL;
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)buf);
    uint8_t key[16];
    pthread_mutex_lock(&aes_lock);
    int have = aes_have_key;
    memcpy(key, aes_key, 16);
    pthread_mutex_unlock(&aes_lock);
    if (have) {
        for (int i = 0; i + 16 <= n; i += 16) {
            if (encrypt) aes128_encrypt_block(key, buf + i, buf + i);
            else aes128_decrypt_block(key, buf + i, buf + i);
        }
    }
    jbyteArray r = (*env)->NewByteArray(env, n);
    if (r && n > 0) (*env)->SetByteArrayRegion(env, r, 0, n, (const jbyte *)buf);
    free(buf);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_brirotro_sdk_core_aes_AES128_aes128_1Encrypt(JNIEnv *env, jclass cls, jbyteArray data) {
    return aes_run(env, data, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_brirotro_sdk_core_aes_AES128_aes128_1Decrypt(JNIEnv *env, jclass cls, jbyteArray data) {
    return aes_run(env, data, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_brirotro_sdk_core_crypt_EcgCryptor_getKeyBytes(JNIEnv *env, jclass cls, jstring mac, jstring tag) {
    char *sn = string_of(env, mac), *id = string_of(env, tag);
    uint8_t key[16];
    int ok = aes_key_from(sn, id, key);
    free(sn);
    free(id);
    if (!ok) return NULL;
    jbyteArray r = (*env)->NewByteArray(env, 16);
    if (r) (*env)->SetByteArrayRegion(env, r, 0, 16, (const jbyte *)key);
    return r;
}

/* ======== compression ======== */

static jintArray compress_java(JNIEnv *env, jintArray data, int stride, int min_bits, int acc) {
    int n;
    int *in = ints_of(env, data, &n);
    if (!in) return NULL;
    if (acc) { /* 14-bit two's complement values, as the patch sends them */
        for (int i = 0; i < n; i++) {
            int v = in[i] & 0x3FFF;
            in[i] = v >= 0x2000 ? v - 0x4000 : v;
        }
    }
    int *out = malloc(sizeof(int) * compress_bound(n));
    jintArray r = NULL;
    if (out) r = new_ints(env, out, compress_series(in, n, stride, min_bits, out));
    free(in);
    free(out);
    return r;
}

static jintArray decompress_java(JNIEnv *env, jintArray data, int acc) {
    int n;
    int *in = ints_of(env, data, &n);
    if (!in) return NULL;
    int count = decompress_count(in, n);
    int *out = malloc(sizeof(int) * (count > 0 ? count : 1));
    jintArray r = NULL;
    if (out) {
        int got = decompress_series(in, n, out, count);
        if (acc) for (int i = 0; i < got; i++) out[i] &= 0x3FFF; /* back to the 14-bit form */
        r = new_ints(env, out, got);
    }
    free(in);
    free(out);
    return r;
}

JNIEXPORT jintArray JNICALL Java_com_brirotro_sdk_core_compress_EcgCompression_compression_1data(JNIEnv *env, jclass cls, jintArray data, jint min_bits) {
    return compress_java(env, data, 1, min_bits, 0);
}

JNIEXPORT jintArray JNICALL Java_com_brirotro_sdk_core_compress_EcgCompression_decompression_1data(JNIEnv *env, jclass cls, jintArray data) {
    return decompress_java(env, data, 0);
}

JNIEXPORT jintArray JNICALL Java_com_brirotro_sdk_core_compress_AccCompression_compression_1ACC_1data(JNIEnv *env, jclass cls, jintArray data) {
    return compress_java(env, data, 3, 0, 1);
}

JNIEXPORT jintArray JNICALL Java_com_brirotro_sdk_core_compress_AccCompression_decompression_1ACC_1data(JNIEnv *env, jclass cls, jintArray data) {
    return decompress_java(env, data, 1);
}

/* ======== BloodPressure: called as (magnification, acc accuracy, ecg, times, x, y, z, ...) ======== */

static int hr_of_ecg(JNIEnv *env, jobjectArray ecg) {
    int **rows, *lens;
    int n = rows_of(env, ecg, &rows, &lens);
    int hr = qrs_rate_of_packets(rows, lens, n);
    free_rows(rows, lens, n);
    return hr;
}

JNIEXPORT jintArray JNICALL Java_com_brirotro_sdk_core_bp_BloodPressure_estimate_1bp(JNIEnv *env, jclass cls, jint magnification, jint accuracy, jobjectArray ecg, jobjectArray times, jobjectArray x, jobjectArray y, jobjectArray z) {
    int bp[2];
    bp_estimate(hr_of_ecg(env, ecg), &bp[0], &bp[1]);
    return new_ints(env, bp, 2);
}

JNIEXPORT jobject JNICALL Java_com_brirotro_sdk_core_bp_BloodPressure_estimate_1bp_1new(JNIEnv *env, jclass cls, jint magnification, jint accuracy, jobjectArray ecg, jobjectArray times, jobjectArray x, jobjectArray y, jobjectArray z) {
    int hr = hr_of_ecg(env, ecg), s, d;
    bp_estimate(hr, &s, &d);
    jclass c;
    jobject o = new_object(env, PKG "bp/BP_Result", &c);
    if (!o) return NULL;
    set_int(env, o, c, "sbp", s);
    set_int(env, o, c, "dbp", d);
    set_int(env, o, c, "hr", hr);
    return o;
}

JNIEXPORT void JNICALL Java_com_brirotro_sdk_core_bp_BloodPressure_init_1calibrate(JNIEnv *env, jclass cls, jint magnification, jint accuracy, jobjectArray ecg, jobjectArray times, jobjectArray x, jobjectArray y, jobjectArray z, jint sys, jint dia, jint age, jint gender, jint ethnicity, jint height, jint weight) {
    bp_calibrate(hr_of_ecg(env, ecg), sys, dia, age, gender, height, weight);
}
