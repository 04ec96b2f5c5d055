/*
 * Robolectric tests of the user and device facts UtilsField exposes. They cover login fields
 * restored after a simulated restart, the login timeout and what overrides it, and the transaction
 * serial number. They also cover push registration, reply codes with their messages, and the
 * fallback order for device facts. The time zone test changes the JVM default and restores it at
 * the end.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivenex.export.UtilsVar;

import org.junit.Test;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

public class IdentityTest extends AppTestBase {
    @Test
    public void loginComesBackFromPreferences() {
        TreeNode runtime = new TreeNode();
        for (String key : new String[]{"uid", "ssk", "iid", "lname", "lphone", "roleid"}) {
            runtime.set(key, key + "1");
        }
        UtilsField.setRuntime(runtime);
        // restart clears the in-memory runtime tree, so the values asserted next must be read back
        // from storage.
        restart();
        assertEquals("uid1", UtilsField.uid());
        assertEquals("ssk1", UtilsField.ssk());
        assertEquals("iid1", UtilsField.iid());
        assertEquals("lname1", UtilsField.lname());
        assertEquals("lphone1", UtilsField.lphone());
        assertEquals("roleid1", UtilsField.roleid());
        UtilsVar.setString("lphone", "555");
        // bphone reads the lphone key kept by UtilsVar, not the login's lphone1.
        assertEquals("555", UtilsField.bphone());
        assertTrue(UtilsField.background());
    }

    @Test
    public void loginHoldsFor300SecondsAndAlwaysInBleMode() {
        assertEquals(0, UtilsField.login());
        login();
        // gsLogin holds a millisecond timestamp. Backdating it by 200 seconds keeps login() at 1,
        // and by 400 seconds drops it to 0, bracketing a 300-second window.
        UtilsField.gsLogin = System.currentTimeMillis() - 200 * 1000;
        assertEquals(1, UtilsField.login());
        UtilsField.gsLogin = System.currentTimeMillis() - 400 * 1000;
        assertEquals(0, UtilsField.login());
        UtilsField.setLogin(1);
        assertEquals(1, UtilsField.login());
        UtilsField.setLogin(0);
        // setLogin(0) leaves login() at 1; only setLogin2(0) brings it back to 0.
        assertEquals(1, UtilsField.login());
        UtilsField.setLogin2(0);
        assertEquals(0, UtilsField.login());
        UtilsField.setBtOffline(1);
        // In Bluetooth offline mode login() reports 1 even after setLogin2(0).
        assertEquals(1, UtilsField.login());
    }

    @Test
    public void ssnHoldsUidUtcTimeAndAFourDigitSequence() {
        login();
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyMMddHHmmss").withZone(ZoneOffset.UTC);
        String before = utc.format(Instant.now());
        UtilsField.gsTxnSequence = 7;
        String ssn = UtilsField.ssn();
        String after = utc.format(Instant.now());
        // Expected shape: uid u1, twelve UTC digits in yyMMddHHmmss form, then the sequence 7
        // zero-padded to 0007.
        assertTrue(ssn, ssn.matches("u1\\d{12}0007"));
        String time = ssn.substring(2, 14);
        // Fixed-width digit strings sort in time order, so a lexical check between the before and
        // after readings shows the stamp was taken during the call.
        assertTrue(time, time.compareTo(before) >= 0 && time.compareTo(after) <= 0);
        // With the counter at 7 and ssn called once, sequence(1) returns 8.
        assertEquals(8, UtilsField.sequence(1));
        UtilsField.gsTxnSequence = 999999;
        // The padding is only a minimum width, so 999999 appears whole; the counter is afterwards
        // below 10000 again.
        assertTrue(UtilsField.ssn().endsWith("999999"));
        assertTrue(UtilsField.gsTxnSequence < 10000);
        UtilsApp.gsRuntime().set("runtime.txnkey", "t1");
        assertEquals("t1", UtilsField.txnkey());
    }

    @Test
    public void pushInfoIsReplacedWholeAndRegisteredToTheUser() {
        assertEquals("", UtilsField.getPushId());
        UtilsApp.gsRuntime().set("push.old", "x");
        TreeNode info = new TreeNode();
        info.set("pushid", "p1");
        UtilsField.setPushInfo(info);
        assertEquals("p1", UtilsField.getPushId());
        // setPushInfo replaces the push subtree whole, so push.old reads back empty.
        assertEquals("", UtilsField.getPushInfo().get("old"));
        login();
        UtilsField.setPushReg();
        // setPushReg records the logged-in uid, u1 from login().
        assertEquals("u1", UtilsField.getPushReg());
    }

    @Test
    public void replyCodesTakeTheirMessageFromLang() {
        TreeNode reply = new TreeNode();
        assertTrue(UtilsField.getSucceed(null, 0));
        UtilsField.setRetCode(reply, UtilsField.gsCodeSuccessed);
        // The message for the success code is looked up through Lang in app.json.
        assertEquals("Success", UtilsField.getRetMsg(reply));
        assertTrue(UtilsField.getSucceed(reply, 1));
        UtilsField.setRetCode(reply, "100001");
        assertEquals("100001", UtilsField.getRetCode(reply));
        assertEquals("Success", UtilsField.getRetMsg(reply));
        UtilsField.setRetCode(reply, "100002", "Busy");
        assertEquals("Busy", UtilsField.getRetMsg(reply));
        // An explicit message overrides the looked-up one, and code 100002 does not count as
        // success.
        assertEquals(false, UtilsField.getSucceed(reply, 1));
    }

    @Test
    public void deviceFactsFallBackInTurn() {
        // With no current device the type falls back to UN001.
        assertEquals("UN001", UtilsField.getDevType(null));
        TreeNode root = login("T1");
        TreeNode device = root.node("T1");
        device.set("dtype", "OF001");
        device.set("imie", "862");
        assertEquals("OF001", UtilsField.getDevType(null));
        assertEquals("Car T1", UtilsField.getTName(device));
        device.set("tname", "");
        device.set("dev_name", "Van");
        // An empty tname falls through to dev_name.
        assertEquals("Van", UtilsField.getTName(device));
        assertEquals("T1", UtilsField.getTid(null));
        assertEquals("862", UtilsField.timie());
        device.set("imei", "863");
        // imei wins over imie once both are set.
        assertEquals("863", UtilsField.timie());
        // imie() reads the static that AppTestBase resets to empty, not the device's imie field.
        assertEquals("", UtilsField.imie());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Asia/Shanghai is UTC+8, so the offset is 8 × 3600 × 1000 = 28,800,000 ms.
        assertEquals(8 * 3600 * 1000, UtilsField.timezone());
        // Passing null restores the JVM's startup default zone, so later tests see the usual zone.
        TimeZone.setDefault(null);
    }
}
