/*
 * Robolectric tests of the Bluetooth state that UtilsField derives for the current device. The
 * GATT link is driven through shadows: the task reinitBle posts runs only when the main looper
 * idles, and the shadow device's recorded gatts supply the link to notify. The assertions pin how
 * the device's btol value follows connection and key, how offline mode switches to the stored
 * selection, and which Bluetooth settings come from app.json.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.mivenex.ble.BluetoothControl;

import org.junit.Test;

import java.util.List;

public class BluetoothTest extends AppTestBase {
    static final String MAC = "00:11:22:33:44:55";

    @Test
    public void btolFollowsTheGattLinkThatReinitBleOpens() {
        TreeNode root = login("T1");
        UtilsField.setMac(MAC);
        MyApplication.getInstance().reinitBle();
        // Without idling, the posted task has not run and no GATT has been opened yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
        // The last recorded gatt is the one this connect opened.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).notifyConnection(MAC);
        assertTrue(BluetoothControl.isConnected());
        // Connected but without a btkey gives btol "2", and getBtOnline reports 0.
        assertEquals("2", root.get("T1.btol"));
        assertEquals("1", root.get("T1.btsup"));
        assertEquals(0, UtilsField.getBtOnline(null));
        root.set("T1.btkey", "k1");
        // A second connection event makes the callback re-evaluate now that the key exists.
        shadowOf(gatt).notifyConnection(MAC);
        assertEquals("1", root.get("T1.btol"));
        assertEquals(1, UtilsField.getBtOnline(null));
        BluetoothControl.disconnect();
        // disconnect alone only clears the flag; updateBtSt is what writes "0" into the tree.
        UtilsField.updateBtSt();
        assertEquals("0", root.get("T1.btol"));
        UtilsField.setBtOnline("", false);
        assertEquals("0", root.get("T1.btol"));
    }

    @Test
    public void bleOfflineModeUsesTheStoredDevice() {
        TreeNode root = login("T1");
        root.set("T1.btkey", "k1");
        root.set("T1.module.01.serial", "1234567890");
        // Offline mode reads the device back from the stored selection, so the key and serial must
        // already be in the tree when it is saved.
        UtilsField.setDefaultTid();
        assertFalse(UtilsField.bleCtrl());
        // The name is "Na-" plus the last eight digits of the serial 1234567890.
        assertEquals("Na-34567890", UtilsField.btname());
        UtilsField.setBtOffline(1);
        assertTrue(UtilsField.bleMode());
        assertTrue(UtilsField.bleCtrl());
        assertTrue(UtilsField.isBlePke());
        assertSame(UtilsBt.curdev(), UtilsField.curdev());
        assertEquals("k1", UtilsField.btkey());
        UtilsField.setBtOffline(0);
        // Outside offline mode, dtype AT100 alone makes bleCtrl true.
        root.set("T1.dtype", "AT100");
        assertTrue(UtilsField.bleCtrl());
    }

    @Test
    public void bleConfigComesFromAppJson() {
        assertTrue(UtilsField.supportBtBle());
        assertEquals("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24", UtilsField.ibeaconLayout());
        assertFalse(UtilsField.bleForeground());
    }
}
