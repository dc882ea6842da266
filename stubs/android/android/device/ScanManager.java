// Stands in for the vendor laser-scanner SDK's ScanManager (android.device), which no registry
// serves. There is no laser here: an open scanner that is decoding delivers nothing until the host
// (the start or a test) hands it a code with ScanManager.deliverCode(context, code). The code then
// arrives as the SDK sends it: a "urovo.rcv.message" broadcast carrying the bytes ("barocode") and
// their count ("length"). Like the device's trigger, one read ends the decoding until
// startDecode() is called again.
// The host also plays which device it is: one with the vendor scanner (the default) or a phone
// without it (setDevicePresent(false)), where, as on such a phone, the class is not there and
// creating a ScanManager fails with NoClassDefFoundError, so a scanner view falls back to the camera.
package android.device;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScanManager {

    public static final String ACTION_DECODE = "urovo.rcv.message";
    public static final String BARCODE_EXTRA = "barocode";
    public static final String BARCODE_LENGTH_EXTRA = "length";

    private static final List<ScanManager> sOpened = new ArrayList<>();
    private static volatile boolean sDevicePresent = true;

    private boolean mDecoding = false;
    private int mOutputMode = 0;

    public ScanManager() {
        if (!sDevicePresent) {
            throw new NoClassDefFoundError("android/device/ScanManager");
        }
    }

    /** The host's part: whether this device has the vendor scanner (true by default). */
    public static void setDevicePresent(boolean present) {
        sDevicePresent = present;
    }

    public boolean openScanner() {
        synchronized (sOpened) {
            if (!sOpened.contains(this)) {
                sOpened.add(this);
            }
        }
        return true;
    }

    public boolean closeScanner() {
        synchronized (sOpened) {
            sOpened.remove(this);
        }
        mDecoding = false;
        return true;
    }

    /** 0 sends each read as a broadcast; 1 would type it into the focused field, which is not done here. */
    public boolean switchOutputMode(int mode) {
        mOutputMode = mode;
        return true;
    }

    public int getOutputMode() {
        return mOutputMode;
    }

    public boolean startDecode() {
        mDecoding = true;
        return true;
    }

    public boolean stopDecode() {
        mDecoding = false;
        return true;
    }

    /**
     * The host's part of the laser: reads the code on a scanner that is open, decoding and in
     * broadcast mode, and sends it. Returns false when no scanner was waiting for a code.
     */
    public static boolean deliverCode(Context context, String code) {
        ScanManager reader = null;
        synchronized (sOpened) {
            for (ScanManager manager : sOpened) {
                if (manager.mDecoding && manager.mOutputMode == 0) {
                    reader = manager;
                }
            }
        }
        if (reader == null) {
            return false;
        }
        reader.mDecoding = false;
        byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(ACTION_DECODE);
        intent.putExtra(BARCODE_EXTRA, bytes);
        intent.putExtra(BARCODE_LENGTH_EXTRA, bytes.length);
        context.sendBroadcast(intent);
        return true;
    }
}
