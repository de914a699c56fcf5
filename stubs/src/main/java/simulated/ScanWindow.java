package simulated;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The label under the scan window, as a test presents it; the simulated scan engines in stubs/
 * (stand-ins for the engine SDKs) decode it. Each engine reports it with its own symbology code.
 */
public class ScanWindow {

    public static class Label {
        public final int symbology;
        public final String aimId;
        public final byte[] data;
        public final byte[] image;

        Label(int symbology, String aimId, byte[] data, byte[] image) {
            this.symbology = symbology;
            this.aimId = aimId;
            this.data = data;
            this.image = image;
        }
    }

    private static volatile Label label;

    /** Puts a label under the window: the engine's symbology code, its AIM id, its data and an image. */
    public static void present(int symbology, String aimId, byte[] data, byte[] image) {
        label = new Label(symbology, aimId, data, image);
    }

    public static void clear() {
        label = null;
    }

    /** A decode running on a thread of its own. */
    public static final class Scan {
        private boolean running = true;

        public synchronized boolean isRunning() {
            return running;
        }

        /** Ends the scan; false when it had ended already. */
        public synchronized boolean cancel() {
            boolean was = running;
            running = false;
            return was;
        }
    }

    /**
     * Starts a decode: onDone gets the label, or null when timeoutMs passes first; a cancelled
     * scan reports nothing.
     */
    public static Scan scan(long timeoutMs, Consumer<Label> onDone) {
        Scan s = new Scan();
        new Thread(() -> {
            Label l = await(timeoutMs, s::isRunning);
            if (s.cancel()) {
                onDone.accept(l);
            }
        }).start();
        return s;
    }

    /**
     * Waits up to timeoutMs for a label, as an engine decoding: it looks at the window after each
     * 5 ms frame, never at once; null at the timeout or as soon as keepGoing answers false.
     */
    public static Label await(long timeoutMs, BooleanSupplier keepGoing) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (keepGoing.getAsBoolean()) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return null;
            }
            Label l = label;
            if (l != null || System.currentTimeMillis() >= end) {
                return keepGoing.getAsBoolean() ? l : null;
            }
        }
        return null;
    }
}
