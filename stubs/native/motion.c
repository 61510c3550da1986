/*
 * Stand-in for libbrirotro.so (see brirotro.h): posture and activity from the accelerometer.
 *
 * Posture: the window's mean acceleration is the direction of gravity in the patch's frame. The
 * sitting and lying calibrations store that direction as measured upright and on the back. Within
 * 35 degrees of the upright one is sitting; otherwise the direction is split into the component
 * along the back-lying direction (supine / prone) and along the body's right side (lying on the
 * left / right side), the larger one deciding. Without a calibration the answer is that the
 * calibration is needed (values of PostureState).
 *
 * Activity: movement is the spread of the acceleration's magnitude (in g) around its one-second
 * moving mean. Calibration measures it at rest; detection compares a window against it.
 */
#include "brirotro.h"

#include <math.h>
#include <stdlib.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

enum { SITTING_CALIBRATING = 0, LYING_CALIBRATING = 1, CALCULATING = 2, SITTING = 3, SUPINE = 4,
       PRONE = 5, LEFT = 6, RIGHT = 7, UNKNOWN = 8 };

static double norm3(double v[3]) {
    double n = sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    if (n > 0) { v[0] /= n; v[1] /= n; v[2] /= n; }
    return n;
}

void posture_mean_direction(const int *x, const int *y, const int *z, int n, double out[3]) {
    double s[3] = {0, 0, 0};
    for (int i = 0; i < n; i++) { s[0] += x[i]; s[1] += y[i]; s[2] += z[i]; }
    if (n > 0) { s[0] /= n; s[1] /= n; s[2] /= n; }
    norm3(s);
    out[0] = s[0]; out[1] = s[1]; out[2] = s[2];
}

int posture_detect(const posture_t *p, const int *x, const int *y, const int *z, int n) {
    if (n <= 0) return CALCULATING;
    if (!p->has_sitting) return SITTING_CALIBRATING;
    if (!p->has_lying) return LYING_CALIBRATING;
    double g[3];
    posture_mean_direction(x, y, z, n, g);
    if (g[0] == 0 && g[1] == 0 && g[2] == 0) return UNKNOWN;
    const double *up = p->sitting, *back = p->lying;
    double cos_up = g[0] * up[0] + g[1] * up[1] + g[2] * up[2];
    if (cos_up >= cos(35 * M_PI / 180)) return SITTING;
    /* the body's right side: anterior x up */
    double right[3] = {back[1] * up[2] - back[2] * up[1], back[2] * up[0] - back[0] * up[2],
                       back[0] * up[1] - back[1] * up[0]};
    if (norm3(right) == 0) return UNKNOWN;
    double a = g[0] * back[0] + g[1] * back[1] + g[2] * back[2];
    double b = g[0] * right[0] + g[1] * right[1] + g[2] * right[2];
    if (fabs(a) >= fabs(b)) return a > 0 ? SUPINE : PRONE;
    /* lying on the left side turns the right side up */
    return b > 0 ? LEFT : RIGHT;
}

/* spread (RMS) of |a| around its moving mean over win samples */
static double movement(const double *x, const double *y, const double *z, int n, int win) {
    if (n <= 1) return 0;
    double *mag = malloc(sizeof(double) * n), *mm = malloc(sizeof(double) * n);
    if (!mag || !mm) { free(mag); free(mm); return 0; }
    for (int i = 0; i < n; i++) mag[i] = sqrt(x[i] * x[i] + y[i] * y[i] + z[i] * z[i]);
    if (win < 1) win = 1;
    if (win > n) win = n;
    moving_mean(mag, mm, n, win);
    double s = 0;
    for (int i = 0; i < n; i++) s += (mag[i] - mm[i]) * (mag[i] - mm[i]);
    free(mag);
    free(mm);
    return sqrt(s / n);
}

double activity_calibration(const double *x, const double *y, const double *z, int n, int fs) {
    double m = movement(x, y, z, n, fs);
    return m < 0.003 ? 0.003 : m;
}

double activity_detect(double calibration, const double *x, const double *y, const double *z,
                       int n, int fs, int *level) {
    double m = movement(x, y, z, n, fs);
    if (calibration <= 0) calibration = 0.003;
    double low = fmax(3 * calibration, 0.02), high = fmax(10 * calibration, 0.1);
    *level = m < low ? 1 : m < high ? 2 : 3;
    return m * 1000;
}

int activity_motion_only(const float *x, const float *y, const float *z, int n,
                         const short *ecg, int ecg_n) {
    (void)ecg; (void)ecg_n;
    if (n <= 1) return 0;
    double *dx = malloc(sizeof(double) * n * 3);
    if (!dx) return 0;
    for (int i = 0; i < n; i++) { dx[i] = x[i]; dx[n + i] = y[i]; dx[2 * n + i] = z[i]; }
    /* the window holds a few samples a second; a quarter of it stands for the moving mean */
    double m = movement(dx, dx + n, dx + 2 * n, n, n / 4);
    free(dx);
    return m > 0.05;
}
