/*
 * Builds a signed token: a query-style text of bucket, folder, key, current time, expiry and a
 * random value is HMAC-SHA1 signed with id as the secret, then the digest followed by the text is
 * Base64-encoded without line breaks.
 */
@file:JvmName("ORCSignKt")

package com.selnetor.scrm.net

import android.util.Base64
import java.util.Random
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun signRequest(
    bucket: Long,
    key: String,
    id: String,
    folderName: String,
    keepTime: Long
) = createSignature(bucket, key, id, folderName, keepTime)

private fun createSignature(
    a: Long,
    k: String,
    b: String,
    firstFolder: String,
    keepTime: Long
): String {

    val t = System.currentTimeMillis() / 1000
    val r = Math.abs(Random().nextInt())
    // Expiry is keepTime seconds after now, e.g. t=1000 and keepTime=600 give e=1600.
    val e = t + keepTime
    val text = java.lang.String.format("a=%d&b=%s&k=%s&t=%d&e=%d&r=%d", a, firstFolder, k, t, e, r)    //签名内容
    val hmac = hmacSha1ForText(text, b)   //hmacsha1加密
    // 注意：包括msg原始内容。
    val signature = ByteArray(hmac.size + text.toByteArray().size)
    // The 20-byte digest comes first and the plain text follows it.
    System.arraycopy(hmac, 0, signature, 0, hmac.size)
    System.arraycopy(text.toByteArray(), 0, signature, hmac.size, text.toByteArray().size)

    return toBase64(signature)

}

private fun toBase64(original: ByteArray) = Base64.encodeToString(original, Base64.NO_WRAP)

private fun hmacSha1(value: ByteArray, key: String): ByteArray {
    val keyBytes = key.toByteArray()
    val signingKey = SecretKeySpec(keyBytes, "HmacSHA1")

    val mac = Mac.getInstance("HmacSHA1")
    mac.init(signingKey)

    // 计算得到value的HmacSHA1签名。
    return mac.doFinal(value)
}

private fun hmacSha1ForText(text: String, key: String) = hmacSha1(text.toByteArray(), key)
