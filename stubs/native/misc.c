/*
 * Stand-in for libbrirotro.so (see brirotro.h): battery percentage, temperature smoothing, the
 * atrial-fibrillation and pause rules, ECG smoothing and baseline removal, the high-pass filter and
 * the blood-pressure estimate.
 *
 * AF and BP stand in for the maker's trained models (the random-forest files are not needed):
 * AF is called on irregularity (RMSSD over mean RR above 0.1 and a spread histogram, Shannon
 * entropy over 0.7), a pause on an RR interval of 2 s or more; blood pressure follows the heart
 * rate from the calibration point (0.5 mmHg systolic and 0.3 diastolic per beat a minute), or
 * from 120/80 at 70 bpm before any calibration.
 */
#include "brirotro.h"

#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* ---- battery: the patch cell's discharge curve, high to low, in equal steps of run time ---- */
static const double discharge_mv[] = {
    4143, 4132, 4122, 4112, 4102, 4092, 4083, 4073, 4064, 4055, 4046, 4037, 4028, 4019, 4010,
    4001, 3992, 3984, 3976, 3968, 3961, 3954, 3946, 3937, 3928, 3918, 3907, 3898, 3888, 3881,
    3873, 3867, 3860, 3854, 3848, 3842, 3836, 3831, 3825, 3819, 3814, 3808, 3802, 3797, 3792,
    3786, 3781, 3775, 3770, 3765, 3760, 3756, 3751, 3746, 3741, 3737, 3732, 3728, 3723, 3719,
    3715, 3711, 3707, 3703, 3699, 3695, 3691, 3688, 3684, 3681, 3677, 3674, 3671, 3668, 3665,
    3662, 3659, 3656, 3654, 3651, 3648, 3645, 3642, 3640, 3637, 3634, 3631, 3628, 3625, 3622,
    3619, 3615, 3612, 3608, 3604, 3600, 3596, 3592, 3587, 3581, 3575, 3568, 3560, 3552, 3541,
    3530, 3517, 3501, 3483, 3461, 3436, 3404, 3364, 3313, 3243, 3145, 2999};

enum { INCHARGING_NOT_COMPLETE = 0, INCHARGING_COMPLETE = 1, NOT_INCHARGING = 2 };

int battery_percentage(int millivolt, int charge_status, int battery_type) {
    (void)battery_type; /* both patch types use the same cell */
    if (charge_status == INCHARGING_COMPLETE) return 100;
    double v = millivolt;
    if (charge_status == INCHARGING_NOT_COMPLETE) v -= 100; /* the charger lifts the reading */
    int n = sizeof(discharge_mv) / sizeof(discharge_mv[0]);
    double pos;
    if (v >= discharge_mv[0]) pos = 0;
    else if (v <= discharge_mv[n - 1]) pos = n - 1;
    else {
        int i = 0;
        while (i < n - 1 && discharge_mv[i + 1] > v) i++;
        pos = i + (discharge_mv[i] - v) / (discharge_mv[i] - discharge_mv[i + 1]);
    }
    int pct = (int)lround(100.0 * (1 - pos / (n - 1)));
    if (charge_status == INCHARGING_NOT_COMPLETE && pct > 99) pct = 99;
    return pct;
}

/* ---- temperature: spikes out (median of five), then a 60 s exponential average ---- */
struct temp {
    double win[5];
    int n, pos;
    double avg;
    int64_t last;
    int started;
};

temp_t *temp_new(void) { return calloc(1, sizeof(temp_t)); }

double temp_smooth(temp_t *t, int64_t time_ms, double celsius) {
    if (!(celsius > 0 && celsius < 60)) return -1;
    if (t->started && (time_ms < t->last || time_ms - t->last > 10 * 60 * 1000)) t->started = 0;
    if (!t->started) {
        t->n = t->pos = 0;
        t->avg = celsius;
        t->last = time_ms;
        t->started = 1;
    }
    t->win[t->pos] = celsius;
    t->pos = (t->pos + 1) % 5;
    if (t->n < 5) t->n++;
    double med = median_of(t->win, t->n);
    double dt = (time_ms - t->last) / 1000.0;
    double k = dt > 0 ? 1 - exp(-dt / 60.0) : (t->n == 1 ? 1 : 0.1);
    t->avg += k * (med - t->avg);
    t->last = time_ms;
    return round(t->avg * 100) / 100;
}

/* ---- AF and pauses from RR intervals (ms) ---- */
static int valid_rr(const double *rr, int n, double *out) {
    int k = 0;
    for (int i = 0; i < n; i++) if (rr[i] >= 250 && rr[i] <= 3000) out[k++] = rr[i];
    return k;
}

static int irregular(const double *rr, int n) {
    if (n < 8) return 0;
    double mean = mean_of(rr, n), s = 0;
    for (int i = 1; i < n; i++) s += (rr[i] - rr[i - 1]) * (rr[i] - rr[i - 1]);
    double nrmssd = sqrt(s / (n - 1)) / mean;
    /* Shannon entropy of a 16-bin histogram, scaled to 0..1 */
    double lo = rr[0], hi = rr[0];
    for (int i = 1; i < n; i++) { if (rr[i] < lo) lo = rr[i]; if (rr[i] > hi) hi = rr[i]; }
    int bins[16] = {0};
    for (int i = 0; i < n; i++) {
        int b = hi > lo ? (int)((rr[i] - lo) / (hi - lo) * 15.999) : 0;
        bins[b]++;
    }
    double h = 0;
    for (int b = 0; b < 16; b++) if (bins[b]) { double p = (double)bins[b] / n; h -= p * log(p); }
    double maxh = log(n < 16 ? n : 16);
    double she = maxh > 0 ? h / maxh : 0;
    return nrmssd > 0.1 && she > 0.7;
}

int afib_predict_rr(const double *rr, int n) {
    double v[256];
    if (n > 256) n = 256;
    int k = valid_rr(rr, n, v);
    if (k < n * 4 / 5 || k < 8) return 2; /* too many unusable intervals: unknown */
    return irregular(v, k) ? 1 : 0;
}

int pause_predict_rr(const double *rr, int n) {
    int k = 0;
    for (int i = 0; i < n; i++) {
        if (rr[i] >= 2000 && rr[i] <= 10000) return 1;
        if (rr[i] > 0) k++;
    }
    return k >= n / 2 ? 0 : 2;
}

void afib_label_rr(const double *rr, int n, int *labels) {
    for (int i = 0; i < n; i++) {
        int a = i - 8 < 0 ? 0 : i - 8, b = a + 16 > n ? n : a + 16;
        if (b - a < 16 && n >= 16) a = n - 16;
        double v[16];
        int k = valid_rr(rr + a, b - a, v);
        labels[i] = irregular(v, k);
    }
}

/* ---- ECG smoothing: Kalman filter for a slowly moving level, then the backward (RTS) pass ---- */
void kalman_smooth(const float *in, float *out, int n) {
    if (n <= 0) return;
    const double q = 0.02, r = 0.1; /* process and measurement variance, mV^2 */
    double *xf = malloc(sizeof(double) * n), *pf = malloc(sizeof(double) * n);
    if (!xf || !pf) { free(xf); free(pf); memcpy(out, in, sizeof(float) * n); return; }
    double x = in[0], p = r;
    for (int i = 0; i < n; i++) {
        double pp = p + q, k = pp / (pp + r);
        x = x + k * (in[i] - x);
        p = (1 - k) * pp;
        xf[i] = x;
        pf[i] = p;
    }
    double xs = xf[n - 1];
    out[n - 1] = (float)xs;
    for (int i = n - 2; i >= 0; i--) {
        double g = pf[i] / (pf[i] + q);
        xs = xf[i] + g * (xs - xf[i]);
        out[i] = (float)xs;
    }
    free(xf);
    free(pf);
}

/* ---- baseline: two moving medians (about 0.2 s and 0.6 s at 128 Hz) give the wander ---- */
void baseline_remove(const double *in, double *out, int n) {
    if (n <= 0) return;
    double *a = malloc(sizeof(double) * n), *b = malloc(sizeof(double) * n);
    if (!a || !b) { free(a); free(b); memcpy(out, in, sizeof(double) * n); return; }
    moving_median(in, a, n, 25);
    moving_median(a, b, n, 75);
    for (int i = 0; i < n; i++) out[i] = in[i] - b[i];
    free(a);
    free(b);
}

void highpass_filtfilt(double *x, int n, int fs) {
    if (fs <= 0) fs = 1000;
    biquad_t f[2];
    bq_highpass(&f[0], fs, 20.0);
    bq_highpass(&f[1], fs, 20.0);
    filtfilt_chain(f, 2, x, n);
}

/* ---- blood pressure ---- */
static pthread_mutex_t bp_lock = PTHREAD_MUTEX_INITIALIZER;
static int bp_have, bp_hr = 70, bp_sys = 120, bp_dia = 80;

void bp_calibrate(int hr, int sys, int dia, int age, int gender, int height, int weight) {
    (void)age; (void)gender; (void)height; (void)weight;
    pthread_mutex_lock(&bp_lock);
    bp_have = 1;
    bp_hr = hr > 0 ? hr : 70;
    bp_sys = sys;
    bp_dia = dia;
    pthread_mutex_unlock(&bp_lock);
}

void bp_estimate(int hr, int *sys, int *dia) {
    pthread_mutex_lock(&bp_lock);
    int h0 = bp_have ? bp_hr : 70, s0 = bp_have ? bp_sys : 120, d0 = bp_have ? bp_dia : 80;
    pthread_mutex_unlock(&bp_lock);
    double dh = hr > 0 ? hr - h0 : 0;
    int s = (int)lround(s0 + 0.5 * dh), d = (int)lround(d0 + 0.3 * dh);
    if (s < 70) s = 70;
    if (s > 230) s = 230;
    if (d < 40) d = 40;
    if (d > 140) d = 140;
    if (d >= s) d = s - 10;
    *sys = s;
    *dia = d;
}
