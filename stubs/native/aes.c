/*
 * Stand-in for libbrirotro.so (see brirotro.h): AES-128 (FIPS-197) block cipher and the patch key.
 *
 * The key is the one the Java side builds in AESWrapper.getKeyBytes: the serial number's bytes,
 * zero-padded or cut to 14, followed by the two-character hardware version ("0" counts as "00").
 */
#include "brirotro.h"

#include <pthread.h>
#include <string.h>

static uint8_t sbox[256], inv_sbox[256];
static pthread_once_t once = PTHREAD_ONCE_INIT;

static uint8_t xtime(uint8_t x) { return (uint8_t)((x << 1) ^ ((x & 0x80) ? 0x1b : 0)); }

static uint8_t gmul(uint8_t a, uint8_t b) {
    uint8_t p = 0;
    while (b) {
        if (b & 1) p ^= a;
        a = xtime(a);
        b >>= 1;
    }
    return p;
}

static void make_tables(void) {
    for (int i = 0; i < 256; i++) {
        uint8_t inv = 0;
        if (i) { /* multiplicative inverse in GF(2^8): i^254 */
            uint8_t r = 1, base = (uint8_t)i;
            for (int e = 254; e; e >>= 1) {
                if (e & 1) r = gmul(r, base);
                base = gmul(base, base);
            }
            inv = r;
        }
        uint8_t s = inv, x = inv;
        for (int k = 0; k < 4; k++) {
            x = (uint8_t)((x << 1) | (x >> 7));
            s ^= x;
        }
        s ^= 0x63;
        sbox[i] = s;
        inv_sbox[s] = (uint8_t)i;
    }
}

static void expand(const uint8_t key[16], uint8_t rk[176]) {
    pthread_once(&once, make_tables);
    memcpy(rk, key, 16);
    uint8_t rcon = 1;
    for (int i = 16; i < 176; i += 4) {
        uint8_t t[4] = {rk[i - 4], rk[i - 3], rk[i - 2], rk[i - 1]};
        if (i % 16 == 0) {
            uint8_t u = t[0];
            t[0] = sbox[t[1]] ^ rcon;
            t[1] = sbox[t[2]];
            t[2] = sbox[t[3]];
            t[3] = sbox[u];
            rcon = xtime(rcon);
        }
        for (int k = 0; k < 4; k++) rk[i + k] = rk[i - 16 + k] ^ t[k];
    }
}

static void add_round_key(uint8_t s[16], const uint8_t *rk) {
    for (int i = 0; i < 16; i++) s[i] ^= rk[i];
}

void aes128_encrypt_block(const uint8_t key[16], const uint8_t in[16], uint8_t out[16]) {
    uint8_t rk[176], s[16], t[16];
    expand(key, rk);
    memcpy(s, in, 16);
    add_round_key(s, rk);
    for (int round = 1; round <= 10; round++) {
        for (int i = 0; i < 16; i++) s[i] = sbox[s[i]];
        /* shift rows (column-major state: byte r + 4c) */
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 4; r++) t[r + 4 * c] = s[r + 4 * ((c + r) % 4)];
        memcpy(s, t, 16);
        if (round < 10) {
            for (int c = 0; c < 4; c++) {
                uint8_t *col = s + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
                col[0] = gmul(a0, 2) ^ gmul(a1, 3) ^ a2 ^ a3;
                col[1] = a0 ^ gmul(a1, 2) ^ gmul(a2, 3) ^ a3;
                col[2] = a0 ^ a1 ^ gmul(a2, 2) ^ gmul(a3, 3);
                col[3] = gmul(a0, 3) ^ a1 ^ a2 ^ gmul(a3, 2);
            }
        }
        add_round_key(s, rk + 16 * round);
    }
    memcpy(out, s, 16);
}

void aes128_decrypt_block(const uint8_t key[16], const uint8_t in[16], uint8_t out[16]) {
    uint8_t rk[176], s[16], t[16];
    expand(key, rk);
    memcpy(s, in, 16);
    add_round_key(s, rk + 160);
    for (int round = 9; round >= 0; round--) {
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 4; r++) t[r + 4 * ((c + r) % 4)] = s[r + 4 * c];
        for (int i = 0; i < 16; i++) s[i] = inv_sbox[t[i]];
        add_round_key(s, rk + 16 * round);
        if (round > 0) {
            for (int c = 0; c < 4; c++) {
                uint8_t *col = s + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
                col[0] = gmul(a0, 14) ^ gmul(a1, 11) ^ gmul(a2, 13) ^ gmul(a3, 9);
                col[1] = gmul(a0, 9) ^ gmul(a1, 14) ^ gmul(a2, 11) ^ gmul(a3, 13);
                col[2] = gmul(a0, 13) ^ gmul(a1, 9) ^ gmul(a2, 14) ^ gmul(a3, 11);
                col[3] = gmul(a0, 11) ^ gmul(a1, 13) ^ gmul(a2, 9) ^ gmul(a3, 14);
            }
        }
    }
    memcpy(out, s, 16);
}

int aes_key_from(const char *sn, const char *id, uint8_t key[16]) {
    if (!sn || !id || !*sn) return 0;
    char hw[3];
    if (strcmp(id, "0") == 0) id = "00";
    if (strlen(id) != 2) return 0;
    memcpy(hw, id, 3);
    memset(key, 0, 16);
    size_t n = strlen(sn);
    memcpy(key, sn, n < 14 ? n : 14);
    key[14] = (uint8_t)hw[0];
    key[15] = (uint8_t)hw[1];
    return 1;
}
