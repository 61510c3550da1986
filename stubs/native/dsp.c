/*
 * Stand-in for libbrirotro.so (see brirotro.h): second-order filters, zero-phase filtering,
 * medians and means, and the handle table that addresses native instances from Java.
 */
#include "brirotro.h"

#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

/* Butterworth sections (Q = 1/sqrt 2) after the audio-EQ cookbook. */
static void bq_design(biquad_t *f, double fs, double fc, int high) {
    if (fc >= fs * 0.45) fc = fs * 0.45;
    if (fc <= 0) fc = fs * 0.001;
    double w0 = 2 * M_PI * fc / fs, c = cos(w0), alpha = sin(w0) / (2 * M_SQRT1_2);
    double a0 = 1 + alpha;
    if (high) {
        f->b0 = (1 + c) / 2 / a0;
        f->b1 = -(1 + c) / a0;
        f->b2 = (1 + c) / 2 / a0;
    } else {
        f->b0 = (1 - c) / 2 / a0;
        f->b1 = (1 - c) / a0;
        f->b2 = (1 - c) / 2 / a0;
    }
    f->a1 = -2 * c / a0;
    f->a2 = (1 - alpha) / a0;
    f->z1 = f->z2 = 0;
}

void bq_lowpass(biquad_t *f, double fs, double fc) { bq_design(f, fs, fc, 0); }
void bq_highpass(biquad_t *f, double fs, double fc) { bq_design(f, fs, fc, 1); }
void bq_reset(biquad_t *f) { f->z1 = f->z2 = 0; }

double bq_step(biquad_t *f, double x) {
    double y = f->b0 * x + f->z1;
    f->z1 = f->b1 * x - f->a1 * y + f->z2;
    f->z2 = f->b2 * x - f->a2 * y;
    return y;
}

void bq_prime(biquad_t *f, double x0) {
    /* steady state for a constant input: y = g * x0 with the section's DC gain g */
    double g = (f->b0 + f->b1 + f->b2) / (1 + f->a1 + f->a2);
    double y = g * x0;
    f->z2 = f->b2 * x0 - f->a2 * y;
    f->z1 = f->b1 * x0 - f->a1 * y + f->z2;
}

void filtfilt_chain(const biquad_t *proto, int n, double *x, int len) {
    if (len <= 1 || n <= 0) return;
    /* pad both ends by odd reflection so the ends do not ring */
    int pad = len - 1 < 3 * 64 ? len - 1 : 3 * 64;
    int total = len + 2 * pad;
    double *buf = malloc(sizeof(double) * total);
    if (!buf) return;
    for (int i = 0; i < pad; i++) buf[i] = 2 * x[0] - x[pad - i];
    memcpy(buf + pad, x, sizeof(double) * len);
    for (int i = 0; i < pad; i++) buf[pad + len + i] = 2 * x[len - 1] - x[len - 2 - i];
    for (int s = 0; s < n; s++) {
        biquad_t f = proto[s];
        bq_prime(&f, buf[0]);
        for (int i = 0; i < total; i++) buf[i] = bq_step(&f, buf[i]);
        f = proto[s];
        bq_prime(&f, buf[total - 1]);
        for (int i = total - 1; i >= 0; i--) buf[i] = bq_step(&f, buf[i]);
    }
    memcpy(x, buf + pad, sizeof(double) * len);
    free(buf);
}

static int cmp_double(const void *a, const void *b) {
    double d = *(const double *)a - *(const double *)b;
    return d < 0 ? -1 : d > 0;
}

double median_of(const double *x, int n) {
    if (n <= 0) return 0;
    double *t = malloc(sizeof(double) * n);
    if (!t) return x[0];
    memcpy(t, x, sizeof(double) * n);
    qsort(t, n, sizeof(double), cmp_double);
    double m = n % 2 ? t[n / 2] : (t[n / 2 - 1] + t[n / 2]) / 2;
    free(t);
    return m;
}

int median_int(const int *x, int n) {
    if (n <= 0) return 0;
    double t[256];
    if (n > 256) n = 256;
    for (int i = 0; i < n; i++) t[i] = x[i];
    return (int)lround(median_of(t, n));
}

void moving_median(const double *x, double *out, int len, int win) {
    int h = win / 2;
    double *t = malloc(sizeof(double) * (2 * h + 1));
    if (!t) { memcpy(out, x, sizeof(double) * len); return; }
    for (int i = 0; i < len; i++) {
        int a = i - h < 0 ? 0 : i - h, b = i + h >= len ? len - 1 : i + h, k = 0;
        for (int j = a; j <= b; j++) t[k++] = x[j];
        qsort(t, k, sizeof(double), cmp_double);
        out[i] = k % 2 ? t[k / 2] : (t[k / 2 - 1] + t[k / 2]) / 2;
    }
    free(t);
}

void moving_mean(const double *x, double *out, int len, int win) {
    int h = win / 2;
    double *c = malloc(sizeof(double) * (len + 1));
    if (!c) { memcpy(out, x, sizeof(double) * len); return; }
    c[0] = 0;
    for (int i = 0; i < len; i++) c[i + 1] = c[i] + x[i];
    for (int i = 0; i < len; i++) {
        int a = i - h < 0 ? 0 : i - h, b = i + h >= len ? len - 1 : i + h;
        out[i] = (c[b + 1] - c[a]) / (b - a + 1);
    }
    free(c);
}

double mean_of(const double *x, int n) {
    if (n <= 0) return 0;
    double s = 0;
    for (int i = 0; i < n; i++) s += x[i];
    return s / n;
}

double std_of(const double *x, int n) {
    if (n <= 1) return 0;
    double m = mean_of(x, n), s = 0;
    for (int i = 0; i < n; i++) s += (x[i] - m) * (x[i] - m);
    return sqrt(s / n);
}

/* ---- handles ---- */
#define MAX_HANDLES 4096
static void *h_ptr[MAX_HANDLES];
static int h_type[MAX_HANDLES];
static pthread_mutex_t h_lock = PTHREAD_MUTEX_INITIALIZER;

long handle_new(int type, void *p) {
    long h = -1;
    if (!p) return -1;
    pthread_mutex_lock(&h_lock);
    for (int i = 1; i < MAX_HANDLES; i++) {
        if (!h_ptr[i]) {
            h_ptr[i] = p;
            h_type[i] = type;
            h = i;
            break;
        }
    }
    pthread_mutex_unlock(&h_lock);
    return h;
}

void *handle_get(long h, int type) {
    void *p = NULL;
    if (h <= 0 || h >= MAX_HANDLES) return NULL;
    pthread_mutex_lock(&h_lock);
    if (h_type[h] == type) p = h_ptr[h];
    pthread_mutex_unlock(&h_lock);
    return p;
}

void *handle_take(long h, int type) {
    void *p = NULL;
    if (h <= 0 || h >= MAX_HANDLES) return NULL;
    pthread_mutex_lock(&h_lock);
    if (h_type[h] == type && h_ptr[h]) {
        p = h_ptr[h];
        h_ptr[h] = NULL;
        h_type[h] = 0;
    }
    pthread_mutex_unlock(&h_lock);
    return p;
}
