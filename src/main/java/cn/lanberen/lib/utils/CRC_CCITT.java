package cn.lanberen.lib.utils;

/**
 * CRC-16/CCITT: polynomial 0x1021, most significant bit first, no final XOR.
 */
public class CRC_CCITT {

    public static int getCRC_16(byte[] bytes, char initial) {
        int crc = initial;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
