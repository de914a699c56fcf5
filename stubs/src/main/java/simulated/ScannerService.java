package simulated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system scanner service (the device's keyboard-emulator app, which can't be had
 * here). It receives the scanner clients' broadcasts (LegacyScanner.ACTION or ActionScanner.ACTION
 * with the extras "command", "value", "value2"), keeps the settings, publishes its version and state
 * in Settings.System, and each one-value setting as "Scanner_" and the command (a boolean as 1 or 0),
 * and on startScan broadcasts the result for the label the test presents to the
 * action set by setScanResultBroadcast (the timeout form when there is none and failures are
 * broadcast): from version 7 on with the extras resultStatus, barcodeResultCode, barcodeStringData,
 * barcodeByteData, barcodeDecodeTime, barcodeCode and barcodeNAME, before it with data (the set key),
 * dataBytes, SCAN_STATE, DecodeTime and CODE_TYPE. It answers getLastDecImage with
 * "com.rscja.scanner.action.GET_LAST_DEC_IMAGE" and the image of the last decode as "imageData".
 */
public class ScannerService extends BroadcastReceiver {
    public static final String LEGACY = "com.scanner.SETTINGS", ACTION = "com.rscja.scanner.action.SETTINGS";

    private final Context context;
    private final boolean newResults;
    /** The "value" each command last carried, by command. */
    public final Map<String, Object> settings = new HashMap<>();
    /** The action the last command came by. */
    public String lastAction;
    private String label, labelName;
    private int labelSymbology;
    private byte[] labelImage, lastImage;
    private long scanStart;
    private String resultAction = "com.scanner.broadcast", resultKey = "data";

    public ScannerService(Context context, String versionName, int versionCode) {
        this.context = context;
        newResults = Integer.parseInt(versionName.split("\\.")[0]) >= 7;
        Settings.System.putString(context.getContentResolver(), "Scanner_versionName", versionName);
        Settings.System.putInt(context.getContentResolver(), "Scanner_versionCode", versionCode);
        IntentFilter filter = new IntentFilter(LEGACY);
        filter.addAction(ACTION);
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    /** The label under the scan window, with its symbology and the image the engine takes of it. */
    public void presentLabel(String text, int symbology, String name, byte[] image) {
        label = text;
        labelSymbology = symbology;
        labelName = name;
        labelImage = image;
    }

    public void setUhfWorking(boolean working) {
        Settings.System.putInt(context.getContentResolver(), "Scanner_uhfWorking", working ? 1 : 0);
    }

    public void uninstall() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String command = intent.getStringExtra("command");
        Bundle extras = intent.getExtras();
        lastAction = intent.getAction();
        scanStart = System.nanoTime();
        Object value = extras.get("value");
        settings.put(command, value);
        if (value instanceof String) {
            Settings.System.putString(context.getContentResolver(), "Scanner_" + command, (String) value);
        } else if (value instanceof Integer) {
            Settings.System.putInt(context.getContentResolver(), "Scanner_" + command, (Integer) value);
        } else if (value instanceof Boolean) {
            Settings.System.putInt(context.getContentResolver(), "Scanner_" + command, (Boolean) value ? 1 : 0);
        }
        if ("setScanResultBroadcast".equals(command)) {
            resultAction = intent.getStringExtra("value");
            resultKey = intent.getStringExtra("value2");
        } else if ("startScan".equals(command)) {
            scan();
        } else if ("getLastDecImage".equals(command)) {
            context.sendBroadcast(new Intent("com.rscja.scanner.action.GET_LAST_DEC_IMAGE").putExtra("imageData", lastImage));
        }
    }

    private void scan() {
        Intent result = new Intent(resultAction);
        int time = label != null ? (int) ((System.nanoTime() - scanStart) / 1000000) : settings.get("setScanOutTime") instanceof Integer ? (Integer) settings.get("setScanOutTime") : 3000;
        if (label == null && !Boolean.TRUE.equals(settings.get("setScanFailureBroadcast"))) {
            return;
        }
        if (newResults) {
            result.putExtra("resultStatus", label != null ? "ok" : "timeout").putExtra("barcodeResultCode", label != null ? 1 : 0)
                    .putExtra("barcodeDecodeTime", time);
            if (label != null) {
                result.putExtra("barcodeStringData", label).putExtra("barcodeByteData", label.getBytes())
                        .putExtra("barcodeCode", labelSymbology).putExtra("barcodeNAME", labelName);
            }
        } else {
            result.putExtra("SCAN_STATE", label != null ? "ok" : "timeout").putExtra("DecodeTime", time);
            if (label != null) {
                result.putExtra(resultKey, label).putExtra("dataBytes", label.getBytes()).putExtra("CODE_TYPE", labelName);
            }
        }
        if (label != null) {
            lastImage = labelImage;
        }
        context.sendBroadcast(result);
    }
}
