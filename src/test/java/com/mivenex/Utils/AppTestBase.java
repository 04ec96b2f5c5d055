package com.mivenex.Utils;

import com.mivenex.ble.BluetoothControl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric starts MyApplication from the manifest; the app's statics are reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void resetState() {
        UtilsApp.gsSwap.clear();
        UtilsApp.gsAppCfg.clear();
        UtilsField.gsBtOff = 0;
        UtilsField.gsLogin = 0;
        UtilsField.imie = "";
        UtilsField.gsTimeZone = 0;
        restart();
        UtilsBt.curdev = null;
        BluetoothControl.disconnect();
    }

    /** What a new start sees: nothing in memory, the database opened afresh. */
    static void restart() {
        UtilsApp.gsRuntime.clear();
        UtilsField.appStatus = -1;
        if (DbUtil.instance != null) {
            DbUtil.instance.close();
        }
        DbUtil.instance = null;
    }

    /** Logs in as u1 and lists the devices with these tids; the first becomes current. */
    static TreeNode login(String... tids) {
        TreeNode runtime = new TreeNode();
        runtime.set("uid", "u1");
        runtime.set("ssk", "k1");
        UtilsField.setRuntime(runtime);
        TreeNode devs = new TreeNode();
        for (String tid : tids) {
            devs.set(tid + ".tid", tid);
            devs.set(tid + ".tname", "Car " + tid);
        }
        UtilsField.updateDevs(devs);
        return UtilsField.devices();
    }
}
