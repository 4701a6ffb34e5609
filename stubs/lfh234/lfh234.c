/* Stand-in for the native SM2/SM3/SM4 library lfh234, written over OpenSSL 3's libcrypto.
 * It exports only the four functions the project calls: sm2_enc, sm2_dec, sm3_hash and
 * sm4_crypt_ecb_ex. Build: gcc -shared -fPIC -O2 -o liblfh234.so lfh234.c -lcrypto */
#include <limits.h>
#include <stdint.h>
#include <string.h>
#include <openssl/bn.h>
#include <openssl/crypto.h>
#include <openssl/ec.h>
#include <openssl/evp.h>
#include <openssl/obj_mac.h>

/* out = SM3(a || b || c); any part may be empty. Returns 1 on success. */
static int sm3_parts(const unsigned char *a, size_t al, const unsigned char *b, size_t bl,
                     const unsigned char *c, size_t cl, unsigned char out[32])
{
    EVP_MD_CTX *m = EVP_MD_CTX_new();
    int ok = m && EVP_DigestInit_ex(m, EVP_sm3(), NULL)
             && (al == 0 || EVP_DigestUpdate(m, a, al))
             && (bl == 0 || EVP_DigestUpdate(m, b, bl))
             && (cl == 0 || EVP_DigestUpdate(m, c, cl))
             && EVP_DigestFinal_ex(m, out, NULL);
    EVP_MD_CTX_free(m);
    return ok;
}

/* out = in xor KDF(z, len), the SM3-based KDF of GB/T 32918 (z = x2 || y2).
 * *nonzero is set if any KDF output byte is non-zero. Returns 1 on success. */
static int kdf_xor(const unsigned char z[64], const unsigned char *in, unsigned char *out,
                   int len, int *nonzero)
{
    unsigned char ct[4], t[32];
    uint32_t i = 1;
    int off, j, acc = 0;

    for (off = 0; off < len; off += 32, i++) {
        ct[0] = (unsigned char)(i >> 24); ct[1] = (unsigned char)(i >> 16);
        ct[2] = (unsigned char)(i >> 8);  ct[3] = (unsigned char)i;
        if (!sm3_parts(z, 64, ct, 4, NULL, 0, t))
            return 0;
        for (j = 0; j < 32 && off + j < len; j++) {
            acc |= t[j];
            out[off + j] = in[off + j] ^ t[j];
        }
    }
    OPENSSL_cleanse(t, sizeof(t));
    *nonzero = acc != 0;
    return 1;
}

/* Point from 32-byte big-endian x and y; NULL unless both are below p and it is on the curve. */
static EC_POINT *point_from(const EC_GROUP *g, const unsigned char *x32, const unsigned char *y32,
                            BN_CTX *ctx)
{
    EC_POINT *pt = NULL;
    BIGNUM *x, *y;

    BN_CTX_start(ctx);
    x = BN_CTX_get(ctx);
    y = BN_CTX_get(ctx);
    if (y && BN_bin2bn(x32, 32, x) && BN_bin2bn(y32, 32, y)
        && BN_cmp(x, EC_GROUP_get0_field(g)) < 0 && BN_cmp(y, EC_GROUP_get0_field(g)) < 0
        && (pt = EC_POINT_new(g)) != NULL
        && !(EC_POINT_set_affine_coordinates(g, pt, x, y, ctx)
             && EC_POINT_is_on_curve(g, pt, ctx) == 1)) {
        EC_POINT_free(pt);
        pt = NULL;
    }
    BN_CTX_end(ctx);
    return pt;
}

/* out = x || y of pt, 32 bytes each. Returns 1 on success (fails for the point at infinity). */
static int point_bytes(const EC_GROUP *g, const EC_POINT *pt, unsigned char out[64], BN_CTX *ctx)
{
    BIGNUM *x, *y;
    int ok;

    BN_CTX_start(ctx);
    x = BN_CTX_get(ctx);
    y = BN_CTX_get(ctx);
    ok = y && EC_POINT_get_affine_coordinates(g, pt, x, y, ctx)
         && BN_bn2binpad(x, out, 32) == 32 && BN_bn2binpad(y, out + 32, 32) == 32;
    BN_CTX_end(ctx);
    return ok;
}

/* SM2 encryption of plain[len] to P = (pubX, pubY) with random k: C1 = kG (x1 || y1),
 * C2 = M xor KDF(x2 || y2), C3 = SM3(x2 || M || y2) where (x2, y2) = kP. Returns 0 on success. */
int sm2_enc(const unsigned char *plain, int len, const unsigned char *k,
            const unsigned char *pubX, const unsigned char *pubY,
            unsigned char *C1, unsigned char *C2, unsigned char *C3)
{
    BN_CTX *ctx = BN_CTX_new();
    EC_GROUP *g = EC_GROUP_new_by_curve_name(NID_sm2);
    BIGNUM *kb = BN_new();
    EC_POINT *P = NULL, *Q = NULL;
    unsigned char z[64], c1[64], c3[32];
    int ret = -1, nonzero = 0, wrote = 0;

    if (!ctx || !g || !kb || len < 0 || !k || !pubX || !pubY || !C1 || !C3
        || (len > 0 && (!plain || !C2)))
        goto end;
    if (!BN_bin2bn(k, 32, kb) || !BN_nnmod(kb, kb, EC_GROUP_get0_order(g), ctx) || BN_is_zero(kb))
        goto end;
    if ((P = point_from(g, pubX, pubY, ctx)) == NULL || (Q = EC_POINT_new(g)) == NULL)
        goto end;
    if (!EC_POINT_mul(g, Q, kb, NULL, NULL, ctx) || !point_bytes(g, Q, c1, ctx)
        || !EC_POINT_mul(g, Q, NULL, P, kb, ctx) || !point_bytes(g, Q, z, ctx))
        goto end;
    /* C3 first, so that C2 may share memory with plain. */
    if (!sm3_parts(z, 32, plain, (size_t)len, z + 32, 32, c3))
        goto end;
    wrote = 1;
    if (!kdf_xor(z, plain, C2, len, &nonzero) || (len > 0 && !nonzero))
        goto end;
    memcpy(C1, c1, 64);
    memcpy(C3, c3, 32);
    ret = 0;
end:
    if (ret != 0 && wrote && len > 0)
        memset(C2, 0, (size_t)len);
    OPENSSL_cleanse(z, sizeof(z));
    EC_POINT_free(Q);
    EC_POINT_free(P);
    BN_clear_free(kb);
    EC_GROUP_free(g);
    BN_CTX_free(ctx);
    return ret;
}

/* SM2 decryption with private key d: (x2, y2) = d * C1, M = C2 xor KDF(x2 || y2), and
 * SM3(x2 || M || y2) must equal C3. Returns 0 on success; on failure plain is zeroed. */
int sm2_dec(const unsigned char *C1, const unsigned char *C2, int len,
            const unsigned char *C3, const unsigned char *priv, unsigned char *plain)
{
    BN_CTX *ctx = BN_CTX_new();
    EC_GROUP *g = EC_GROUP_new_by_curve_name(NID_sm2);
    BIGNUM *d = BN_new();
    EC_POINT *C = NULL, *S = NULL;
    unsigned char z[64], h[32];
    int ret = -1, nonzero = 0;

    if (len < 0 || (len > 0 && (!C2 || !plain)))
        goto end_nowipe;
    if (!ctx || !g || !d || !C1 || !C3 || !priv)
        goto end;
    if (!BN_bin2bn(priv, 32, d) || BN_is_zero(d) || BN_cmp(d, EC_GROUP_get0_order(g)) >= 0)
        goto end;
    if ((C = point_from(g, C1, C1 + 32, ctx)) == NULL || (S = EC_POINT_new(g)) == NULL)
        goto end;
    if (!EC_POINT_mul(g, S, NULL, C, d, ctx) || !point_bytes(g, S, z, ctx))
        goto end;
    if (!kdf_xor(z, C2, plain, len, &nonzero) || (len > 0 && !nonzero))
        goto end;
    if (!sm3_parts(z, 32, plain, (size_t)len, z + 32, 32, h) || CRYPTO_memcmp(h, C3, 32) != 0)
        goto end;
    ret = 0;
end:
    if (ret != 0 && len > 0)
        memset(plain, 0, (size_t)len);
end_nowipe:
    OPENSSL_cleanse(z, sizeof(z));
    EC_POINT_free(S);
    EC_POINT_free(C);
    BN_clear_free(d);
    EC_GROUP_free(g);
    BN_CTX_free(ctx);
    return ret;
}

/* out = SM3(in[len]); out is zeroed on error. */
void sm3_hash(const unsigned char *in, int len, unsigned char *out)
{
    if (!out)
        return;
    if (len < 0 || (len > 0 && !in) || !sm3_parts(in, (size_t)len, NULL, 0, NULL, 0, out))
        memset(out, 0, 32);
}

/* SM4-ECB with a 16-byte key and PKCS#7 padding. mode 1 encrypts len bytes into
 * (len / 16 + 1) * 16 bytes and returns that length; mode 0 decrypts and returns the
 * unpadded length. Returns -1 on error (bad arguments, length or padding). */
int sm4_crypt_ecb_ex(const unsigned char *key, int mode, int len,
                     const unsigned char *in, unsigned char *out)
{
    EVP_CIPHER_CTX *c;
    unsigned char last[16];
    int n, i, pad, full, ret = -1;

    if (!key || !out || len < 0 || (len > 0 && !in) || (mode != 0 && mode != 1))
        return -1;
    if (mode == 0 && (len == 0 || len % 16 != 0))
        return -1;
    if (mode == 1 && len > INT_MAX - 16)
        return -1;
    if ((c = EVP_CIPHER_CTX_new()) == NULL)
        return -1;
    if (!EVP_CipherInit_ex(c, EVP_sm4_ecb(), NULL, key, NULL, mode))
        goto end;
    EVP_CIPHER_CTX_set_padding(c, 0);
    if (mode == 1) {
        full = len - len % 16;
        pad = 16 - len % 16;
        if (full > 0 && (!EVP_CipherUpdate(c, out, &n, in, full) || n != full))
            goto end;
        if (len > full)
            memcpy(last, in + full, (size_t)(len - full));
        memset(last + (len - full), pad, (size_t)pad);
        if (!EVP_CipherUpdate(c, out + full, &n, last, 16) || n != 16)
            goto end;
        ret = full + 16;
    } else {
        if (!EVP_CipherUpdate(c, out, &n, in, len) || n != len)
            goto end;
        pad = out[len - 1];
        if (pad < 1 || pad > 16)
            goto end;
        for (i = len - pad; i < len; i++)
            if (out[i] != pad)
                goto end;
        ret = len - pad;
    }
end:
    if (ret < 0 && mode == 0)
        memset(out, 0, (size_t)len);
    OPENSSL_cleanse(last, sizeof(last));
    EVP_CIPHER_CTX_free(c);
    return ret;
}
