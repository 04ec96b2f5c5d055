/*
 * Feeds raw device status strings and fields into UtilsField's parsers and checks the flags,
 * gauges and summary text they write back into the same node. Most tests build the current
 * device's lloc through the lloc helper, call parseStatus, parseVstStatus, parseTDStatus,
 * updateOnline or parseAir, and read the results as string fields. Times are Unix seconds from
 * now(), so age-based results depend on the gap to the current clock. One test also drives the
 * phone's connectivity through a Robolectric shadow.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mivenex.Controller.ConfigActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StatusTest extends AppTestBase {
    /**
     * Whole seconds since the epoch, the unit the sdt and rdt fields are written in.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The lloc of current device T1, of type dtype, holding vst. */
    static TreeNode lloc(String dtype, String vst) {
        // dtype goes on the device node, not the lloc, and the lloc is reached through the
        // logged-in device, so curdev() later sees the same node.
        TreeNode device = login("T1").node("T1");
        device.set("dtype", dtype);
        TreeNode lloc = device.node("lloc");
        lloc.set("tid", "T1");
        lloc.set("vst", vst);
        return lloc;
    }

    @Test
    public void vstDecodesDoorsWindowsLockEngineSignalsTpmsAndRunTime() {
        TreeNode lloc = lloc("XX000", "581838D000000000");
        lloc.set("gsmol", "1");
        lloc.set("sdt", "" + now());
        lloc.set("rdt", "" + (now() - 125));
        lloc.set("tpms_num", "4");
        lloc.set("tpms_rb_v", "7");
        lloc.set("tpms_fld", "23FF1E000000000000000000");
        UtilsField.parseStatus(lloc);
        assertEquals("1 1 1 1 1 1 1 1", String.join(" ", lloc.get("dor_lf"), lloc.get("trunk"),
                lloc.get("lig_big"), lloc.get("dorst"), lloc.get("wnd_lf"), lloc.get("wnd_top"),
                lloc.get("lockst"), lloc.get("acc")));
        assertEquals("0", lloc.get("dor_rb"));
        assertEquals("1", lloc.get("eng"));
        assertEquals("2", lloc.get("gpsst"));
        assertEquals("4", lloc.get("gsmst"));
        assertEquals("3", lloc.get("tpms_rb_p"));
        assertEquals("7", lloc.get("tpms_rb_v"));
        assertEquals("30", lloc.get("tpms_rb_t"));
        // rdt 125 seconds back gives a run time of 2 min 5 s; the pattern also accepts 02:06 in
        // case the clock ticks over between the two now() calls.
        assertTrue(lloc.get("runtime"), lloc.get("runtime").matches("02:0[56]"));
        assertEquals("(Running 2 min) Locked Door open Signal strong", lloc.get("state"));
        assertEquals("2", lloc.get("devst"));
        assertEquals("blue", UtilsField.getVeclColor(UtilsField.curdev()));
    }

    @Test
    public void aVoltThresholdGatesTheEngineBit() {
        TreeNode lloc = lloc("XX000", "0000100000000000");
        // With the engine threshold at 13.0 V, volt 125 is 12.5 V (tenths, as getStVoltStr shows)
        // and leaves eng at 0, while 135 sets it to 1. The TD parser applies the same gate to acc.
        UtilsApp.gsAppCfg().set("application.settings.device.eng.volt", "13.0");
        lloc.set("volt", "125");
        UtilsField.parseVstStatus(lloc);
        assertEquals("0", lloc.get("eng"));
        lloc.set("volt", "135");
        UtilsField.parseVstStatus(lloc);
        assertEquals("1", lloc.get("eng"));
        lloc.set("st", "00000001");
        lloc.set("volt", "125");
        UtilsField.parseTDStatus(lloc);
        assertEquals("0", lloc.get("acc"));
    }

    @Test
    public void cyLayoutInvertsLockCapsGpsAndShowsTheRepairTipOnTop() {
        TreeNode lloc = lloc("CY000", "010060F040080000");
        lloc.set("gsmol", "1");
        // The screen is set up before parsing, so a foreground activity exists when the repair tip
        // is raised.
        ActivityController<ConfigActivity> screen = Robolectric.buildActivity(ConfigActivity.class).setup();
        UtilsField.parseStatus(lloc);
        assertEquals("1", lloc.get("dor_lf"));
        assertEquals("0", lloc.get("lockst"));
        assertEquals("3", lloc.get("gpsst"));
        assertEquals("4", lloc.get("gsmst"));
        assertEquals("1", lloc.get("alm_bat"));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The vehicle needs a repair", shadowOf(tip).getMessage().toString());
        // Three seconds of main-looper time is enough for the tip to close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(tip.isShowing());
        screen.pause();
    }

    @Test
    public void tdStatusTakesTrunkFromStatusByteZero() {
        TreeNode txn = new TreeNode();
        txn.set("st", "21024041");
        // parseTDStatus works on a bare node with only st set, with no device or dtype behind it.
        UtilsField.parseTDStatus(txn);
        assertEquals("1 1 1 1 1 0 1", String.join(" ", txn.get("eng"), txn.get("dorst"),
                txn.get("lockst"), txn.get("trunk"), txn.get("key_trust"), txn.get("dor_frn"),
                txn.get("gsmst")));
    }

    @Test
    public void updateOnlineShowsHowLongADeviceHasBeenOffline() {
        TreeNode device = new TreeNode();
        TreeNode lloc = device.node("lloc");
        // With no sdt the device counts as never seen, giving devst 9 and gray. An sdt 5400 s (90
        // min) old gives devst 0 with "1 h", so the part hour is not rounded up. A fresh sdt with
        // gsmol 1 gives devst 1.
        UtilsField.updateOnline(lloc);
        assertEquals("9", lloc.get("devst"));
        assertEquals("gray", UtilsField.getVeclColor(device));
        lloc.set("sdt", "" + (now() - 5400));
        UtilsField.updateOnline(lloc);
        assertEquals("0", lloc.get("devst"));
        assertEquals("1 h", lloc.get("devst_info"));
        lloc.set("sdt", "" + now());
        lloc.set("gsmol", "1");
        UtilsField.updateOnline(lloc);
        assertEquals("1", lloc.get("devst"));
    }

    @Test
    public void parseAirMapsLoHiAndHalfDegrees() {
        login("T1");
        // parseAir writes into the air child of the current device, so the test logs in first.
        UtilsField.parseAir("C883022100E610");
        TreeNode air = UtilsField.curdev().node("air");
        assertEquals("1 1 0 1 1 3", String.join(" ", air.get("sw"), air.get("ac"), air.get("cycle"),
                air.get("auto"), air.get("fan_head"), air.get("fanlevel")));
        assertEquals("18.5", air.get("lf_temp"));
        assertEquals("19.0", air.get("lf_temp_up"));
        assertEquals("16.5", air.get("rf_temp"));
        assertEquals("8.0", air.get("bb_temp"));
        assertEquals("3 2 1 2", String.join(" ", air.get("rf_fan"), air.get("lf_fan"),
                air.get("rf_hot"), air.get("lf_hot")));
        // A second frame overwrites the same fields: lf_temp_up keeps 19.0 while the others fall
        // to the LO or HI markers.
        UtilsField.parseAir("C883001F25000000");
        assertEquals("LO", air.get("lf_temp"));
        assertEquals("19.0", air.get("lf_temp_up"));
        assertEquals("HI", air.get("rf_temp"));
        assertEquals("LO", air.get("bb_temp"));
    }

    @Test
    public void gaugesScaleAndClamp() {
        TreeNode status = new TreeNode();
        status.set("volt", "118");
        assertEquals("11.8", UtilsField.getStVoltStr(status));
        // Voltage is read in tenths, so 118 shows as 11.8 with voltst 4. At 105 voltst drops to 1
        // and voltlow is set. Both getStVoltStr and getStVolt fill these fields as a side effect.
        assertEquals("4 0", status.get("voltst") + " " + status.get("voltlow"));
        status.set("volt", "105");
        UtilsField.getStVolt(status);
        assertEquals("1 1", status.get("voltst") + " " + status.get("voltlow"));
        status.set("temp", "150");
        assertEquals("110", UtilsField.getStTempStr(status));
        // The TPMS fields are hex strings of one byte per index, four per string. Index 4 lies
        // past the end, and getTpmsKap returns 0 for it.
        status.set("tpms_tp", "231E0000");
        status.set("tpms_te", "1E1F0000");
        status.set("tpms_vo", "03000000");
        assertTrue(UtilsField.hasTpms(status));
        assertEquals("3.5bar 30.0\u2103", UtilsField.getTpmsInfo(status, 0));
        assertEquals(31, UtilsField.getTpmsTemp(status, 1), 0);
        assertEquals(3, UtilsField.getTpmsVolt(status, 0), 0);
        assertEquals(0, UtilsField.getTpmsKap(status, 4), 0);
    }

    @Test
    public void gsmOnlineFollowsThePhonesNetworkOrTheStatusAge() {
        TreeNode node = new TreeNode();
        node.set("gsmol", "1");
        node.set("gsmst", "3");
        node.set("gpsol", "1");
        // While gsmol is 1 and the phone has an active network, the GSM getter returns the gsmst
        // level and gpsol gives GPS online. gsmol 0 gives 0, and with no active phone network both
        // getters return 0.
        assertEquals(3, UtilsField.getStGsmOnline(node));
        assertEquals(1, UtilsField.getStGpsOnline(node));
        node.set("gsmol", "0");
        assertEquals(0, UtilsField.getStGsmOnline(node));
        node.set("gsmol", "1");
        ConnectivityManager manager = (ConnectivityManager)MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, UtilsField.getStGsmOnline(node));
        assertEquals(0, UtilsField.getStGpsOnline(node));
        // With gsmol empty the result falls back to the age of sdt: a fresh timestamp counts as
        // online and one 400 s old does not.
        node.set("gsmol", "");
        node.set("sdt", "" + now());
        assertEquals(1, UtilsField.getStGsmOnline(node));
        node.set("sdt", "" + (now() - 400));
        assertEquals(0, UtilsField.getStGsmOnline(node));
        node.set("eng", "1");
        assertEquals(1, UtilsField.getStAcc(node));
    }
}
