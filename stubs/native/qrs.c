/*
 * Stand-in for libbrirotro.so (see brirotro.h): QRS detection for QRSDetector.
 *
 * The ECG comes as one-second packets, so a packet's length is the sampling rate. Each call
 * appends the packet and looks for R peaks in the packet before it, which now has a second of
 * signal on both sides: band-pass 5-18 Hz (zero phase), squared slope, 120 ms moving mean, local
 * maxima above 30 % of the window's upper-quartile peak (never below a fifth of its largest), each
 * placed on the largest band-passed deflection near it and kept only outside the refractory
 * time after the last beat and clearly above the noise floor. RR intervals come from consecutive
 * peaks; the heart rate is the median of the last eight.
 */
#include "brirotro.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define HIST_PACKETS 3
#define RR_RING 32

struct qrs {
    int fs;
    double *hist;
    int hist_len;
    int prev_len;
    long long total;
    long long last_r;
    int rr[RR_RING];
    int rr_n, rr_pos;
    biquad_t dn[2];
    int dn_fs;
    biquad_t cd[2];
    int cd_fs;
};

qrs_t *qrs_new(void) {
    qrs_t *q = calloc(1, sizeof(qrs_t));
    if (q) q->last_r = -1;
    return q;
}

void qrs_free(qrs_t *q) {
    if (!q) return;
    free(q->hist);
    free(q);
}

void qrs_reset(qrs_t *q) {
    free(q->hist);
    memset(q, 0, sizeof(*q));
    q->last_r = -1;
}

static void denoise_setup(biquad_t f[2], double fs) {
    bq_highpass(&f[0], fs, 0.5);
    bq_lowpass(&f[1], fs, 40.0);
}

static void denoise_run(biquad_t f[2], int *state_fs, const int *in, int n, int fs, int *out) {
    if (*state_fs != fs) {
        denoise_setup(f, fs);
        bq_prime(&f[0], in[0]);
        bq_prime(&f[1], 0);
        *state_fs = fs;
    }
    for (int i = 0; i < n; i++) {
        double y = bq_step(&f[0], in[i]);
        y = bq_step(&f[1], y);
        out[i] = (int)lround(y);
    }
}

void qrs_denoise(qrs_t *q, const int *ecg, int n, int fs, int *out) {
    if (n <= 0) return;
    if (fs <= 0) fs = n;
    denoise_run(q->dn, &q->dn_fs, ecg, n, fs, out);
}

static void rr_push(qrs_t *q, int ms) {
    q->rr[q->rr_pos] = ms;
    q->rr_pos = (q->rr_pos + 1) % RR_RING;
    if (q->rr_n < RR_RING) q->rr_n++;
}

/* the k most recent RR values, oldest first */
static int rr_recent(const qrs_t *q, int k, int *out) {
    if (k > q->rr_n) k = q->rr_n;
    for (int i = 0; i < k; i++) out[i] = q->rr[(q->rr_pos - k + i + RR_RING) % RR_RING];
    return k;
}

static int cmp_desc(const void *a, const void *b) {
    double d = *(const double *)b - *(const double *)a;
    return d < 0 ? -1 : d > 0;
}

void qrs_process(qrs_t *q, const int *ecg, int n, int animal, qrs_result_t *out) {
    memset(out, 0, sizeof(*out));
    out->hr = -401;
    for (int i = 0; i < QRS_SLOTS; i++) out->rwl[i] = -1;
    if (n <= 0 || !ecg) {
        out->code = -1;
        return;
    }
    if (q->fs != n) { /* a new rate: start over */
        qrs_reset(q);
        q->fs = n;
        q->hist = malloc(sizeof(double) * HIST_PACKETS * n);
        if (!q->hist) { out->code = -2; return; }
    }
    int fs = q->fs;

    out->ecg = malloc(sizeof(int) * n);
    if (out->ecg) {
        out->ecg_len = n;
        denoise_run(q->cd, &q->cd_fs, ecg, n, fs, out->ecg);
    }

    /* keep the last HIST_PACKETS seconds */
    int cap = HIST_PACKETS * fs;
    if (q->hist_len + n > cap) {
        int drop = q->hist_len + n - cap;
        memmove(q->hist, q->hist + drop, sizeof(double) * (q->hist_len - drop));
        q->hist_len -= drop;
    }
    for (int i = 0; i < n; i++) q->hist[q->hist_len + i] = ecg[i];
    q->hist_len += n;
    long long cur_start = q->total;
    q->total += n;
    long long ws = q->total - q->hist_len;

    int prev_len = q->prev_len;
    q->prev_len = n;
    if (prev_len <= 0) return; /* nothing to look at yet: the first packet is the look-ahead */
    long long ts = cur_start - prev_len;

    int len = q->hist_len;
    double *bp = malloc(sizeof(double) * len);
    double *e = malloc(sizeof(double) * len);
    double *m = malloc(sizeof(double) * len);
    double *heights = malloc(sizeof(double) * len);
    if (!bp || !e || !m || !heights) {
        free(bp); free(e); free(m); free(heights);
        out->code = -2;
        return;
    }
    memcpy(bp, q->hist, sizeof(double) * len);
    biquad_t chain[2];
    bq_highpass(&chain[0], fs, 5.0);
    bq_lowpass(&chain[1], fs, 18.0);
    filtfilt_chain(chain, 2, bp, len);
    for (int i = 0; i < len; i++) {
        double d = (i > 0 && i < len - 1) ? bp[i + 1] - bp[i - 1] : 0;
        e[i] = d * d;
    }
    int win = (int)(0.12 * fs);
    if (win < 1) win = 1;
    moving_mean(e, m, len, win);

    /* noise floor of the band-passed signal: most samples lie outside QRS complexes */
    for (int i = 0; i < len; i++) heights[i] = fabs(bp[i]);
    double floor_ = 1.4826 * median_of(heights, len);

    int r = (int)((animal ? 0.06 : 0.2) * fs);
    if (r < 1) r = 1;
    int npk = 0;
    int *pk = malloc(sizeof(int) * len);
    if (!pk) { free(bp); free(e); free(m); free(heights); out->code = -2; return; }
    for (int i = 1; i < len - 1; i++) {
        if (m[i] <= 0 || m[i] <= m[i - 1]) continue;
        int ok = 1;
        for (int j = i - r; j <= i + r && ok; j++) {
            if (j < 0 || j >= len || j == i) continue;
            if (m[j] > m[i]) ok = 0;
        }
        if (ok) { pk[npk] = i; heights[npk] = m[i]; npk++; }
    }
    double thr = 0;
    if (npk > 0) {
        qsort(heights, npk, sizeof(double), cmp_desc);
        /* the upper quartile is a QRS when the window holds a few beats; with only one or two,
           it may be a T wave, so it is never taken below a fifth of the largest peak */
        double ref = heights[npk / 4];
        if (ref < 0.2 * heights[0]) ref = 0.2 * heights[0];
        thr = 0.3 * ref;
    }

    int refractory = (int)((animal ? 0.06 : 0.25) * fs);
    int min_rr = animal ? 60 : 250;
    int search = (int)(0.1 * fs);
    double amp_sum[64];
    int nb = 0;
    for (int k = 0; k < npk && nb < 64; k++) {
        int i = pk[k];
        if (m[i] < thr) continue;
        int best = i;
        for (int j = i - search; j <= i + search; j++) {
            if (j < 0 || j >= len) continue;
            if (fabs(bp[j]) > fabs(bp[best])) best = j;
        }
        long long R = ws + best;
        if (R < ts || R >= cur_start) continue;      /* another packet's beat */
        if (fabs(bp[best]) < 4 * floor_) continue;   /* not above the noise */
        if (q->last_r >= 0 && R - q->last_r < refractory) continue;
        int rri = 0;
        if (q->last_r >= 0) {
            long long ms = (R - q->last_r) * 1000 / fs;
            if (ms >= min_rr && ms <= 3000) {
                rri = (int)ms;
                rr_push(q, rri);
            }
        }
        q->last_r = R;
        out->rwl[nb] = (int)(R - ts);
        out->rri[nb] = rri;
        amp_sum[nb] = fabs(bp[best]);
        nb++;
    }
    out->nbeats = nb;
    for (int i = nb; i < QRS_SLOTS; i++) { out->rwl[i] = -1; out->rri[i] = 0; }

    int recent[RR_RING];
    if (q->rr_n >= 2 && q->last_r >= 0 && q->total - q->last_r < 4LL * fs) {
        int k = rr_recent(q, 8, recent);
        int med = median_int(recent, k);
        if (med > 0) out->hr = (int)lround(60000.0 / med);
    }
    int k = rr_recent(q, 16, recent);
    if (k >= 2) {
        double s = 0;
        for (int i = 1; i < k; i++) s += (double)(recent[i] - recent[i - 1]) * (recent[i] - recent[i - 1]);
        out->rmssd = (int)lround(sqrt(s / (k - 1)));
    }
    if (nb > 0 && floor_ > 0) {
        out->snr = 20 * log10(median_of(amp_sum, nb) / floor_);
    } else if (nb > 0) {
        out->snr = 60;
    }
    out->noise = out->snr < 6 ? 1 : 0;
    free(pk); free(bp); free(e); free(m); free(heights);
}

int qrs_rate_of_packets(int **packets, const int *lens, int count) {
    qrs_t *q = qrs_new();
    if (!q) return -1;
    qrs_result_t res;
    for (int i = 0; i < count; i++) {
        if (!packets[i] || lens[i] <= 0) continue;
        qrs_process(q, packets[i], lens[i], 0, &res);
        free(res.ecg);
    }
    int recent[RR_RING];
    int k = rr_recent(q, RR_RING, recent);
    int hr = -1;
    if (k >= 2) {
        int med = median_int(recent, k);
        if (med > 0) hr = (int)lround(60000.0 / med);
    }
    qrs_free(q);
    return hr;
}
