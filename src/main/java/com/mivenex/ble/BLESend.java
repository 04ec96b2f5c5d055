/*
 * Gate for Bluetooth sending, built from BluetoothControl's connection flag and UtilsField.btkey.
 */
package com.mivenex.ble;

import com.mivenex.Utils.UtilsField;

public class BLESend {
    // 已连接且有蓝牙密钥才能发送指令
    public static boolean isValid() {
        return BluetoothControl.isConnected() && !UtilsField.btkey().isEmpty();
    }
}
