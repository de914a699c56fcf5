/*
 * Loads the native library when the class is first initialised, so the two static native methods
 * only work after that load succeeds.
 */
package com.soldeza.iso;

/**
 * Soldeza 指纹算法库的包装类
 */
abstract class SoldezaISO {

    static {
        System.loadLibrary("soldeza-iso-lib");
    }


    public static native int zzFP_Compress2(byte[] image, int w, int h, int[] size, int srcPPI, int decoderPPI);

    public static native int zzFP_Decompress(byte[] image, int length, int[] width, int[] height, int[] ppi);

}
