/*
 * Keeps one static GATT link. connect closes any previous link before opening a new one through
 * the default adapter with autoConnect off. The shared callback sets the connected flag on each
 * state change and asks UtilsField to refresh Bluetooth status. bleCfg returns the
 * application.btble node, or null when it is absent or empty. getMask returns the btkey of the
 * Bluetooth-mode device, or an empty string when there is none.
 */
package com.mivenex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import com.mivenex.Utils.MyApplication;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsApp;
import com.mivenex.Utils.UtilsBt;
import com.mivenex.Utils.UtilsField;

/**
 * The GATT link to the current device's Bluetooth module.
 */
public class BluetoothControl {
    private static BluetoothGatt gatt;
    private static boolean connected;

    private static final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            UtilsField.updateBtSt();
        }
    };

    public static TreeNode bleCfg() {
        if (!UtilsApp.gsAppCfg().has("application.btble")) {
            return null;
        }
        return UtilsApp.gsAppCfg().node("application.btble");
    }

    public static void connect(String mac) {
        // An empty MAC returns before disconnect, so any existing link stays up.
        if (mac.isEmpty()) {
            return;
        }
        disconnect();
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .connectGatt(MyApplication.getInstance(), false, callback);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            // close releases the client after disconnecting. Nulling gatt makes a repeated
            // disconnect skip this block.
            gatt.close();
            gatt = null;
        }
        // The flag is cleared even with no open link, but this does not call updateBtSt; callers
        // refresh the status themselves.
        connected = false;
    }

    public static String getMask() {
        TreeNode device = UtilsBt.curdev();
        if (device == null) {
            return "";
        }
        return device.get("btkey");
    }
}
