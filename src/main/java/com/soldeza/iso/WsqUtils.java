package com.soldeza.iso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class WsqUtils {

    /**
     *
     * @param image  原始图像数据
     * @param width  原始图像宽度
     * @param height 原始图像高度
     * @param ppi 原始图像分辨精细度
     * @param decoderPPI 要压缩成什么级别的图像
     * @param compressed 压缩后的图像数据
     * @param size 压缩后图像的实际大小
     * @return 成功返回0，失败返回-1
     */
    private int compressWSQ(byte[] image,int width, int height,
            int ppi, int decoderPPI,
            byte[] compressed, int[] size) {
        // This keeps exactly width*height bytes, zero-padding a short input or cutting a long one.
        // The native call writes the compressed bytes back into this same buffer.
        byte[] imageData = Arrays.copyOf(image, width * height);
        // On return, size[0] holds the compressed length.
        int result = SoldezaISO.zzFP_Compress2(imageData, width, height, size, ppi, decoderPPI);
        // compressed must hold at least size[0] bytes.
        System.arraycopy(imageData, 0, compressed, 0, size[0]);
        return result == 1 ? 0 : -1;
    }

    /**
     *
     * @param compressed 压缩的图像数据
     * @param length 压缩的图像实际大小
     * @param image 图像数据
     * @param width 反压缩后的图像宽度
     * @param height 反压缩后的图像高度
     * @param ppi 反压缩后的图像分辨精细度
     * @return 成功返回0，失败返回-1
     */
    private int decompressWSQ(byte[] compressed,int length,
            byte[] image,
            int[] width, int[] height,
            int[] ppi) {
        // Decompression works in place. image first receives the compressed bytes, so it must hold
        // at least length bytes, and then the native call overwrites it with pixels.
        System.arraycopy(compressed, 0, image, 0, length);
        int result = SoldezaISO.zzFP_Decompress(image, length, width, height, ppi);
        return result == 1 ? 0 : -1;
    }

    private byte[] loadFile(String filePath) {
        File file = new File(filePath);
        int len;
        byte[] dat;
        int read;
        try (FileInputStream fis = new FileInputStream(file)) {
            // available() is taken as the whole file size. A short read returns null instead of a
            // partial buffer.
            len = fis.available();
            dat = new byte[len];
            read = fis.read(dat);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return read != len ? null :dat;
    }

    private boolean saveFile(String filePath,byte[] dat,int datSz){
        File file = new File(filePath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(dat,0,datSz);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 压缩wsq 文件
     * @param raw
     * @param filePath 压缩图片存放目标位置
     * @return
     */
    public boolean compressWSQ(byte[] raw,String filePath){
        if(raw!=null && raw.length !=0){
            // The output buffer is the size of the raw image, 256*360 = 92160 bytes.
            byte[] compressed = new byte[256*360];
            int[] size = new int[1];
            // The image is fixed at 256x360 and 500 ppi, with 10 passed as decoderPPI.
            int iRet = compressWSQ(raw,256, 360, 500,10, compressed, size);
            if(0 == iRet) {
               return saveFile(filePath,compressed,size[0]);

            }
        }

        return false;
    }

    /**
     * 解压指纹模板
     * @param filePath
     */
    public byte[] decompressWSQ(String filePath){

        byte[] compressed = loadFile(filePath);
        if(compressed == null){
            return null;
        }

        // This assumes a 256x360 image. A file over 92160 bytes does not fit here, and the decoded
        // width and height are not compared with it.
        byte[] image = new byte[256*360];
        int[] width = new int[1];
        int[] height = new int[1];
        int[] ppi = new int[1];
        int iRet = decompressWSQ(compressed,compressed.length,image,width,height,ppi);
        if(0 == iRet){
            return image;
        }
        return null;
    }
}
