/*
 * Stand-in for libbrirotro.so (see brirotro.h): RR-interval correction for HRCalculator.
 *
 * Each interval is checked against the median of the last eight accepted ones. One that differs
 * by more than 30 % (a missed or an extra beat, an ectopic beat) is replaced by that median and
 * flagged; three such intervals in a row that agree with each other within 15 % are a real change
 * of rhythm and become the new reference. The heart rate is 60000 / mean of the accepted ones.
 */
#include "brirotro.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define REF_N 8

struct hrcalc {
    int ref[REF_N];
    int ref_n, ref_pos;
    int pend[3];
    int pend_n;
    int clear_next;
    hr_result_t last;
};

hrcalc_t *hrcalc_new(void) { return calloc(1, sizeof(hrcalc_t)); }
void hrcalc_free(hrcalc_t *h) { free(h); }
void hrcalc_clear_next(hrcalc_t *h) { h->clear_next = 1; }

void hrcalc_clear(hrcalc_t *h) { memset(h, 0, sizeof(*h)); }

static void ref_push(hrcalc_t *h, int v) {
    h->ref[h->ref_pos] = v;
    h->ref_pos = (h->ref_pos + 1) % REF_N;
    if (h->ref_n < REF_N) h->ref_n++;
}

static int ref_rate(const hrcalc_t *h) {
    if (h->ref_n == 0) return 0;
    double s = 0;
    for (int i = 0; i < h->ref_n; i++) s += h->ref[i];
    return (int)lround(60000.0 / (s / h->ref_n));
}

void hrcalc_process(hrcalc_t *h, const int *rri, int n, hr_result_t *out) {
    if (h->clear_next) {
        h->ref_n = h->ref_pos = h->pend_n = 0;
        h->clear_next = 0;
    }
    if (n > 64) n = 64;
    memset(out, 0, sizeof(*out));
    out->n = n;
    for (int i = 0; i < n; i++) {
        int v = rri[i];
        out->dest[i] = v;
        out->flag[i] = '0';
        if (v <= 0) continue;
        if (h->ref_n < 3) { /* too little history to judge: take it */
            ref_push(h, v);
            continue;
        }
        int med = median_int(h->ref, h->ref_n);
        if (abs(v - med) <= 0.3 * med) {
            ref_push(h, v);
            h->pend_n = 0;
            continue;
        }
        h->pend[h->pend_n++] = v;
        if (h->pend_n == 3) {
            int pm = median_int(h->pend, 3), agree = 1;
            for (int k = 0; k < 3; k++) if (abs(h->pend[k] - pm) > 0.15 * pm) agree = 0;
            if (agree) { /* a new rhythm: it becomes the reference, and this one stands */
                h->ref_n = h->ref_pos = 0;
                for (int k = 0; k < 3; k++) ref_push(h, h->pend[k]);
                h->pend_n = 0;
                continue;
            }
            h->pend[0] = h->pend[1];
            h->pend[1] = h->pend[2];
            h->pend_n = 2;
        }
        out->dest[i] = med;
        out->flag[i] = '1';
        out->modified = 1;
    }
    out->hr = ref_rate(h);
    h->last = *out;
}

void hrcalc_current(hrcalc_t *h, hr_result_t *out) { *out = h->last; }
