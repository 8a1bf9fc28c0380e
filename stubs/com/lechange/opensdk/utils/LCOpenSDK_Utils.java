/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): its picture helper. The cloud keeps
 * alarm pictures encrypted with the camera's key; decryptPic turns them back. The stand-in's
 * encrypted layout is the one standin.LeChangeCloud.encryptPicture writes: "LCEN", the device
 * id's String.hashCode (4 bytes, big-endian), then the picture XOR the device id's UTF-8 bytes.
 */
package com.lechange.opensdk.utils;

import java.nio.charset.Charset;

public class LCOpenSDK_Utils {

    /**
     * Decrypts the first srcLen bytes of src with deviceId into dst. Returns 0 when dst now holds
     * the picture (in its first srcLen - 8 bytes), 3 when src is not encrypted (use it as it is),
     * 1 when deviceId is not the picture's key, 2 when dstLen is too small, -1 for bad arguments.
     */
    public static int decryptPic(byte[] src, int srcLen, String deviceId, byte[] dst, int dstLen) {
        if (src == null || srcLen < 0 || srcLen > src.length || dst == null || dstLen < 0 || dstLen > dst.length) {
            return -1;
        }
        if (srcLen < 8 || src[0] != 'L' || src[1] != 'C' || src[2] != 'E' || src[3] != 'N') {
            return 3;
        }
        if (deviceId == null || deviceId.length() == 0) {
            return 1;
        }
        int hash = ((src[4] & 0xff) << 24) | ((src[5] & 0xff) << 16) | ((src[6] & 0xff) << 8) | (src[7] & 0xff);
        if (hash != deviceId.hashCode()) {
            return 1;
        }
        int length = srcLen - 8;
        if (dstLen < length) {
            return 2;
        }
        byte[] key = deviceId.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < length; i++) {
            dst[i] = (byte) (src[8 + i] ^ key[i % key.length]);
        }
        return 0;
    }
}
