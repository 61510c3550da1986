/*
 * Stand-in for libbrirotro.so (see brirotro.h): the ECG and acceleration compression pair.
 *
 * One format for both, as a byte stream (one int 0..255 per byte, as the Java side hands them):
 *   count (16 bits), stride (8 bits: 1 for ECG, 3 for x/y/z triples),
 *   the first `stride` values (16 bits each, two's complement),
 *   then the differences to the value `stride` places back, zig-zag coded, in blocks of 16:
 *   one byte giving the bit width w of the block, then the block's values packed in w bits each,
 *   most significant bit first, padded to a whole byte.
 * All 16-bit fields are big-endian. The width is never below the caller's minimum.
 */
#include "brirotro.h"

#include <stdlib.h>

#define BLOCK 16

int compress_bound(int n) { return 16 + n * 5; }

static unsigned zig(int d) { return ((unsigned)d << 1) ^ (unsigned)(d >> 31); }
static int unzig(unsigned z) { return (int)(z >> 1) ^ -(int)(z & 1); }

static int width_of(unsigned v) {
    int w = 0;
    while (v) { w++; v >>= 1; }
    return w;
}

int compress_series(const int *in, int n, int stride, int min_bits, int *out) {
    if (n < 0) n = 0;
    if (n > 0xFFFF) n = 0xFFFF;
    if (stride < 1) stride = 1;
    if (min_bits < 0) min_bits = 0;
    if (min_bits > 32) min_bits = 32;
    int o = 0;
    out[o++] = (n >> 8) & 0xFF;
    out[o++] = n & 0xFF;
    out[o++] = stride & 0xFF;
    int first = n < stride ? n : stride;
    for (int i = 0; i < first; i++) {
        out[o++] = (in[i] >> 8) & 0xFF;
        out[o++] = in[i] & 0xFF;
    }
    for (int start = first; start < n; start += BLOCK) {
        int k = n - start < BLOCK ? n - start : BLOCK;
        unsigned z[BLOCK];
        int w = min_bits;
        for (int i = 0; i < k; i++) {
            z[i] = zig(in[start + i] - in[start + i - stride]);
            int wi = width_of(z[i]);
            if (wi > w) w = wi;
        }
        out[o++] = w;
        unsigned long long acc = 0;
        int bits = 0;
        for (int i = 0; i < k; i++) {
            acc = (acc << w) | (w == 32 ? z[i] : (z[i] & ((1ULL << w) - 1)));
            bits += w;
            while (bits >= 8) {
                out[o++] = (int)((acc >> (bits - 8)) & 0xFF);
                bits -= 8;
            }
        }
        if (bits > 0) out[o++] = (int)((acc << (8 - bits)) & 0xFF);
    }
    return o;
}

int decompress_count(const int *in, int n) {
    if (n < 3) return 0;
    return ((in[0] & 0xFF) << 8) | (in[1] & 0xFF);
}

int decompress_series(const int *in, int n, int *out, int cap) {
    int count = decompress_count(in, n);
    if (count > cap) count = cap;
    if (count == 0) return 0;
    int stride = in[2] & 0xFF;
    if (stride < 1) stride = 1;
    int p = 3, got = 0;
    int first = count < stride ? count : stride;
    for (int i = 0; i < first; i++) {
        if (p + 1 >= n) return got;
        out[got++] = (short)(((in[p] & 0xFF) << 8) | (in[p + 1] & 0xFF));
        p += 2;
    }
    while (got < count) {
        if (p >= n) return got;
        int w = in[p++] & 0xFF;
        if (w > 32) return got;
        int k = count - got < BLOCK ? count - got : BLOCK;
        unsigned long long acc = 0;
        int bits = 0;
        for (int i = 0; i < k; i++) {
            while (bits < w) {
                if (p >= n) return got;
                acc = (acc << 8) | (in[p++] & 0xFF);
                bits += 8;
            }
            unsigned z = w == 0 ? 0 : (unsigned)((acc >> (bits - w)) & (w == 32 ? 0xFFFFFFFFULL : ((1ULL << w) - 1)));
            bits -= w;
            out[got] = out[got - stride] + unzig(z);
            got++;
        }
    }
    return got;
}
