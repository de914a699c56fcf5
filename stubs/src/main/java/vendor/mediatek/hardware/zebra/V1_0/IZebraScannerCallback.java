package vendor.mediatek.hardware.zebra.V1_0;

/**
 * Stand-in for the mtk Zebra HAL's callback (the HAL can't be had here): a decode's symbology,
 * length (0 timeout, -1 cancelled) and data.
 */
public interface IZebraScannerCallback {

    void onDecodeComplete(int symbology, int length, byte[] data);

    abstract class Stub implements IZebraScannerCallback {
    }
}
