/*
 * Stand-in for libbrirotro.so (see brirotro.h): respiration rate for NewRR.
 *
 * Each call brings one second: the ECG (in mV), its R-peak positions and a few accelerometer
 * samples. Breathing shows twice: the R-peak amplitude swings with it (ECG-derived respiration),
 * and the chest's tilt moves the accelerometer. Over the last 32 seconds each source is detrended,
 * windowed and searched for its strongest frequency between 0.1 and 1 Hz; a clear peak (three
 * times the band's mean power) counts. When both count and agree within 3 breaths a minute they
 * are averaged (fusion), otherwise the clearer one wins. Returns breaths per minute, or
 * -10000 + status: 1 while fewer than 15 seconds are held, 4 when neither source shows breathing.
 */
#include "brirotro.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

#define WIN_S 32
#define MAX_BEATS 256
#define MAX_ACC_RATE 50

struct resp {
    int hz;
    int cal_rwl;
    long seconds;
    double beat_t[MAX_BEATS], beat_a[MAX_BEATS];
    int beats;
    double acc[3][WIN_S * MAX_ACC_RATE];
    int acc_n, acc_rate;
    double hist[5];
    int hist_n, hist_pos;
    int used_fusion, used_acc;
};

resp_t *resp_new(void) { return calloc(1, sizeof(resp_t)); }
void resp_free(resp_t *r) { free(r); }

int resp_set_hz(resp_t *r, int hz) {
    if (hz <= 0) return -1;
    r->hz = hz;
    return 0;
}

void resp_set_cal_rwl(resp_t *r, int enable) { r->cal_rwl = enable ? 1 : 0; }
int resp_used_fusion(resp_t *r) { return r->used_fusion; }
int resp_used_acc(resp_t *r) { return r->used_acc; }

double resp_moving_average(resp_t *r) {
    if (r->hist_n == 0) return -1;
    double s = 0;
    for (int i = 0; i < r->hist_n; i++) s += r->hist[i];
    return s / r->hist_n;
}

/* strongest frequency in 0.1..1 Hz of a series sampled at rate; returns its prominence */
static double spectral_peak(const double *in, int n, double rate, double *freq) {
    *freq = 0;
    if (n < 8) return 0;
    double *x = malloc(sizeof(double) * n);
    if (!x) return 0;
    /* remove the straight-line trend, then a Hann window */
    double st = 0, sx = 0, stt = 0, stx = 0;
    for (int i = 0; i < n; i++) { st += i; sx += in[i]; stt += (double)i * i; stx += i * in[i]; }
    double den = n * stt - st * st;
    double b = den != 0 ? (n * stx - st * sx) / den : 0, a = (sx - b * st) / n;
    for (int i = 0; i < n; i++) {
        double w = 0.5 - 0.5 * cos(2 * M_PI * i / (n - 1));
        x[i] = (in[i] - (a + b * i)) * w;
    }
    double best = 0, sum = 0;
    int count = 0;
    double fmax = rate / 2 < 1.0 ? rate / 2 : 1.0;
    for (double f = 0.1; f <= fmax + 1e-9; f += 0.005) {
        double re = 0, im = 0, w = 2 * M_PI * f / rate;
        for (int i = 0; i < n; i++) { re += x[i] * cos(w * i); im -= x[i] * sin(w * i); }
        double p = re * re + im * im;
        sum += p;
        count++;
        if (p > best) { best = p; *freq = f; }
    }
    free(x);
    if (count == 0 || sum <= 0) return 0;
    return best / (sum / count);
}

static void add_beat(resp_t *r, double t, double a) {
    if (r->beats == MAX_BEATS) {
        memmove(r->beat_t, r->beat_t + 1, sizeof(double) * (MAX_BEATS - 1));
        memmove(r->beat_a, r->beat_a + 1, sizeof(double) * (MAX_BEATS - 1));
        r->beats--;
    }
    r->beat_t[r->beats] = t;
    r->beat_a[r->beats] = a;
    r->beats++;
}

static double finish(resp_t *r, double value) {
    if (value > 0) {
        r->hist[r->hist_pos] = value;
        r->hist_pos = (r->hist_pos + 1) % 5;
        if (r->hist_n < 5) r->hist_n++;
    }
    return value;
}

double resp_append(resp_t *r, const double *ecg, int ecg_len, const int *rwl, int rwl_len,
                   int acc_len, const int *x, const int *y, const int *z) {
    double t0 = (double)r->seconds;
    r->seconds++;
    r->used_fusion = r->used_acc = 0;

    /* R-peak amplitudes above the packet's median level */
    if (ecg && ecg_len > 0) {
        double base = median_of(ecg, ecg_len);
        if (!r->cal_rwl && rwl && rwl_len > 0) {
            for (int i = 0; i < rwl_len; i++) {
                if (rwl[i] < 0 || rwl[i] >= ecg_len) continue;
                add_beat(r, t0 + (double)rwl[i] / ecg_len, ecg[rwl[i]] - base);
            }
        } else { /* own peaks: local maxima over half the packet's maximum, 0.3 s apart */
            double mx = 0;
            for (int i = 0; i < ecg_len; i++) if (ecg[i] - base > mx) mx = ecg[i] - base;
            int gap = (int)(0.3 * ecg_len), last = -gap;
            for (int i = 1; i < ecg_len - 1; i++) {
                double v = ecg[i] - base;
                if (mx > 0 && v > 0.5 * mx && v >= ecg[i - 1] - base && v > ecg[i + 1] - base && i - last >= gap) {
                    add_beat(r, t0 + (double)i / ecg_len, v);
                    last = i;
                }
            }
        }
    }
    while (r->beats > 0 && r->beat_t[0] < r->seconds - WIN_S) {
        memmove(r->beat_t, r->beat_t + 1, sizeof(double) * (r->beats - 1));
        memmove(r->beat_a, r->beat_a + 1, sizeof(double) * (r->beats - 1));
        r->beats--;
    }

    /* accelerometer samples, acc_len per second */
    if (acc_len > MAX_ACC_RATE) acc_len = MAX_ACC_RATE;
    if (acc_len > 0 && x && y && z) {
        if (acc_len != r->acc_rate) { r->acc_rate = acc_len; r->acc_n = 0; }
        int cap = WIN_S * acc_len;
        if (r->acc_n + acc_len > cap) {
            int drop = r->acc_n + acc_len - cap;
            for (int k = 0; k < 3; k++) memmove(r->acc[k], r->acc[k] + drop, sizeof(double) * (r->acc_n - drop));
            r->acc_n -= drop;
        }
        for (int i = 0; i < acc_len; i++) {
            r->acc[0][r->acc_n + i] = x[i];
            r->acc[1][r->acc_n + i] = y[i];
            r->acc[2][r->acc_n + i] = z[i];
        }
        r->acc_n += acc_len;
    }

    if (r->seconds < 15) return -10000 + 1;

    /* ECG-derived: beats resampled at 4 Hz */
    double fe = 0, pe = 0;
    if (r->beats >= 10 && r->beat_t[r->beats - 1] - r->beat_t[0] >= 15) {
        int n = (int)((r->beat_t[r->beats - 1] - r->beat_t[0]) * 4);
        double *s = malloc(sizeof(double) * n);
        if (s) {
            int j = 0;
            for (int i = 0; i < n; i++) {
                double t = r->beat_t[0] + i / 4.0;
                while (j < r->beats - 2 && r->beat_t[j + 1] < t) j++;
                double dt = r->beat_t[j + 1] - r->beat_t[j];
                double u = dt > 0 ? (t - r->beat_t[j]) / dt : 0;
                s[i] = r->beat_a[j] + u * (r->beat_a[j + 1] - r->beat_a[j]);
            }
            pe = spectral_peak(s, n, 4.0, &fe);
            free(s);
        }
    }
    /* accelerometer: the axis whose breathing peak is strongest */
    double fa = 0, pa = 0;
    if (r->acc_rate > 0 && r->acc_n >= 15 * r->acc_rate) {
        for (int k = 0; k < 3; k++) {
            double f, p = spectral_peak(r->acc[k], r->acc_n, r->acc_rate, &f);
            if (std_of(r->acc[k], r->acc_n) > 0 && p > pa) { pa = p; fa = f; }
        }
    }
    int ecg_ok = pe >= 3, acc_ok = pa >= 3;
    if (ecg_ok && acc_ok && fabs(fe - fa) <= 0.05) {
        r->used_fusion = 1;
        r->used_acc = 1;
        return finish(r, (fe + fa) / 2 * 60);
    }
    if (acc_ok && (!ecg_ok || pa > pe)) {
        r->used_acc = 1;
        return finish(r, fa * 60);
    }
    if (ecg_ok) return finish(r, fe * 60);
    return -10000 + 4;
}
