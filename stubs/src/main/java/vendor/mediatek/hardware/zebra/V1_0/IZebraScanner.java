package vendor.mediatek.hardware.zebra.V1_0;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import simulated.ScanWindow;

/**
 * Stand-in for the mtk Zebra HAL service (the HAL and its engine can't be had here): a simulated
 * engine that decodes the label under simulated.ScanWindow and reports to the callback, or its
 * timeout (parameter 0x88, in 100 ms).
 */
public interface IZebraScanner {

    /**
     * The retry argument is ignored here, and each call builds a new in-process Simulated engine;
     * a real HIDL getService instead looks up the HAL service registered on the device and hands
     * back a proxy to it.
     */
    static IZebraScanner getService(boolean retry) {
        return new Simulated();
    }

    int initNative() throws RemoteException;

    void deinitNative() throws RemoteException;

    /** Opens the camera; answers its id when done, -1 otherwise. */
    int SDL_API_Open(int cameraId) throws RemoteException;

    void SDL_API_Close() throws RemoteException;

    void setCallback(IZebraScannerCallback callback) throws RemoteException;

    /** -1 when the parameter can't be set. */
    int SDL_API_SetNumParameter(int num, int value) throws RemoteException;

    void SDL_API_StartDecode() throws RemoteException;

    void SDL_API_StopDecode() throws RemoteException;

    class Simulated implements IZebraScanner {
        private final Map<Integer, Integer> parameters = new HashMap<>();
        private boolean initialised;
        private int camera = -1;
        private IZebraScannerCallback callback;
        private ScanWindow.Scan decoding;

        public int initNative() {
            initialised = true;
            return 0;
        }

        public void deinitNative() {
            initialised = false;
        }

        public int SDL_API_Open(int cameraId) {
            camera = initialised && (cameraId == 0 || cameraId == 1) ? cameraId : -1;
            return camera;
        }

        public synchronized void SDL_API_Close() {
            SDL_API_StopDecode();
            camera = -1;
        }

        public void setCallback(IZebraScannerCallback callback) {
            this.callback = callback;
        }

        public int SDL_API_SetNumParameter(int num, int value) {
            if (camera < 0) {
                return -1;
            }
            parameters.put(num, value);
            return 0;
        }

        public synchronized void SDL_API_StartDecode() throws RemoteException {
            if (camera < 0) {
                throw new RemoteException("not open");
            }
            if (decoding == null || !decoding.isRunning()) {
                decoding = ScanWindow.scan(parameters.getOrDefault(0x88, 50) * 100L, label -> {
                    if (label == null) {
                        callback.onDecodeComplete(0, 0, null);
                    } else {
                        callback.onDecodeComplete(label.symbology, label.data.length, label.data.clone());
                    }
                });
            }
        }

        public synchronized void SDL_API_StopDecode() {
            if (decoding != null && decoding.cancel()) {
                callback.onDecodeComplete(0, -1, null);
            }
        }
    }
}
