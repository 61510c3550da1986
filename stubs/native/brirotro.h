/*
 * Stand-in for the SDK's native algorithm library libbrirotro.so (its sources are the maker's and
 * not to be had). This is the internal interface of the stand-in's plain C parts; brirotro_jni.c
 * binds them to the Java classes under com.brirotro.sdk.core.
 */
#ifndef BRIROTRO_H
#define BRIROTRO_H

#include <stdint.h>

/* ---- dsp.c: filters and small statistics ---- */
typedef struct {
    double b0, b1, b2, a1, a2; /* normalised coefficients */
    double z1, z2;             /* direct form II transposed state */
} biquad_t;

void bq_lowpass(biquad_t *f, double fs, double fc);
void bq_highpass(biquad_t *f, double fs, double fc);
void bq_reset(biquad_t *f);
void bq_prime(biquad_t *f, double x0); /* state as if x0 had been the input for ever */
double bq_step(biquad_t *f, double x);
/* zero-phase filtering (forward, then backward) with a chain of n biquads, in place */
void filtfilt_chain(const biquad_t *proto, int n, double *x, int len);
double median_of(const double *x, int n);         /* x is not changed */
int median_int(const int *x, int n);
void moving_median(const double *x, double *out, int len, int win);
void moving_mean(const double *x, double *out, int len, int win);
double mean_of(const double *x, int n);
double std_of(const double *x, int n);

/* ---- handles: small integers that address live instances; a stale one is refused ---- */
enum { H_QRS = 1, H_HR, H_POSTURE, H_TEMP, H_ALGO, H_RESP };
long handle_new(int type, void *p);
void *handle_get(long h, int type);
void *handle_take(long h, int type); /* removes it */

/* ---- qrs.c: R-peak detection on a stream of one-second ECG packets ---- */
#define QRS_SLOTS 5
typedef struct qrs qrs_t;
typedef struct {
    int code;
    int hr;             /* beats per minute, -401 while unknown */
    int rmssd;          /* ms */
    double snr;         /* dB */
    int noise;          /* 1 when the signal is too noisy to trust */
    int nbeats;         /* entries used in rwl / rri (the arrays hold max(QRS_SLOTS, nbeats)) */
    int rwl[64];        /* R-peak positions inside the previous packet, -1 for none */
    int rri[64];        /* RR interval ending at that peak in ms, 0 for none */
    int *ecg;           /* denoised copy of the current packet (malloc'd, ecg_len values) */
    int ecg_len;
} qrs_result_t;

qrs_t *qrs_new(void);
void qrs_free(qrs_t *q);
void qrs_reset(qrs_t *q);
void qrs_process(qrs_t *q, const int *ecg, int n, int animal, qrs_result_t *out);
void qrs_denoise(qrs_t *q, const int *ecg, int n, int fs, int *out);
/* heart rate of a whole recording (one-second packets), -1 when none; used by BP */
int qrs_rate_of_packets(int **packets, const int *lens, int count);

/* ---- hr.c: RR-interval correction ---- */
typedef struct hrcalc hrcalc_t;
typedef struct {
    int hr;
    int n;
    int dest[64];
    char flag[64];
    int modified;
} hr_result_t;
hrcalc_t *hrcalc_new(void);
void hrcalc_free(hrcalc_t *h);
void hrcalc_clear_next(hrcalc_t *h);
void hrcalc_clear(hrcalc_t *h);
void hrcalc_process(hrcalc_t *h, const int *rri, int n, hr_result_t *out);
void hrcalc_current(hrcalc_t *h, hr_result_t *out);

/* ---- resp.c: respiration rate (breaths per minute) from ECG R-peaks and chest movement ---- */
typedef struct resp resp_t;
resp_t *resp_new(void);
void resp_free(resp_t *r);
int resp_set_hz(resp_t *r, int hz);
void resp_set_cal_rwl(resp_t *r, int enable);
double resp_append(resp_t *r, const double *ecg, int ecg_len, const int *rwl, int rwl_len,
                   int acc_len, const int *x, const int *y, const int *z);
double resp_moving_average(resp_t *r);
int resp_used_fusion(resp_t *r);
int resp_used_acc(resp_t *r);

/* ---- motion.c: posture and activity from the accelerometer ---- */
typedef struct {
    int has_sitting, has_lying;
    double sitting[3], lying[3];
} posture_t;
void posture_mean_direction(const int *x, const int *y, const int *z, int n, double out[3]);
int posture_detect(const posture_t *p, const int *x, const int *y, const int *z, int n);

double activity_calibration(const double *x, const double *y, const double *z, int n, int fs);
/* level: 1 none, 2 low, 3 high; returns the score (movement in milli-g) */
double activity_detect(double calibration, const double *x, const double *y, const double *z,
                       int n, int fs, int *level);
int activity_motion_only(const float *x, const float *y, const float *z, int n,
                         const short *ecg, int ecg_n);

/* ---- misc.c ---- */
int battery_percentage(int millivolt, int charge_status, int battery_type);
typedef struct temp temp_t;
temp_t *temp_new(void);
double temp_smooth(temp_t *t, int64_t time_ms, double celsius);
int afib_predict_rr(const double *rr, int n);
int pause_predict_rr(const double *rr, int n);
void afib_label_rr(const double *rr, int n, int *labels);
void kalman_smooth(const float *in, float *out, int n);
void baseline_remove(const double *in, double *out, int n);
void highpass_filtfilt(double *x, int n, int fs);
void bp_calibrate(int hr, int sys, int dia, int age, int gender, int height, int weight);
void bp_estimate(int hr, int *sys, int *dia);

/* ---- aes.c ---- */
int aes_key_from(const char *sn, const char *id, uint8_t key[16]); /* 0 when no key can be made */
void aes128_encrypt_block(const uint8_t key[16], const uint8_t in[16], uint8_t out[16]);
void aes128_decrypt_block(const uint8_t key[16], const uint8_t in[16], uint8_t out[16]);

/* ---- compress.c ---- */
/* returns the number of bytes written to out (each 0..255); out needs compress_bound(n) ints */
int compress_bound(int n);
int compress_series(const int *in, int n, int stride, int min_bits, int *out);
int decompress_count(const int *in, int n);
int decompress_series(const int *in, int n, int *out, int cap);

#endif
