/*
 * Robolectric tests of how UtilsField keeps the device list, keyed by tid, in the shared runtime
 * tree. They cover replacing the list, merging partial updates, selecting a device and restoring
 * that choice after restart(), falling back when the stored selection is gone, an empty list, and
 * live status reaching both a listener and ConfigActivity's text. login() returns the live devices
 * node, so assertions on root see UtilsField's later writes.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Controller.ConfigController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DevicesTest extends AppTestBase {
    @Test
    public void updateDevsClearsDevicesNoLongerListedAndKeepsLocalModules() {
        TreeNode root = login("T1", "T2");
        root.set("T2.modules.m1", "gps");
        TreeNode devs = new TreeNode();
        // The entry's key x differs from its tid; the assertions show the list is rekeyed by tid.
        devs.set("x.tid", "T2");
        devs.set("x.tname", "Van");
        UtilsField.updateDevs(devs);
        // T1 is removed from the tree, not just emptied.
        assertEquals(Set.of("T2"), root.enumerator(-1));
        assertEquals("gps", root.get("T2.modules.m1"));
        // The current device was T1; once it is removed, the selection moves to T2.
        assertEquals("T2", UtilsField.tid());
        // The device document persisted in DbUtil is rewritten as well.
        assertFalse(DbUtil.getInstance().getString("sys_cfg." + UtilsField.gsDevice).contains("T1"));
    }

    @Test
    public void deviceListUpdatesParseStatusAndCopyFieldsByTid() {
        TreeNode root = login("T1");
        TreeNode devs = new TreeNode();
        devs.set("a.tid", "T1");
        devs.set("a.dtype", "XX000");
        // The assertions pin fields derived from this status string, and lloc.tid is filled in
        // from the entry's tid.
        devs.set("a.lloc.vst", "0800000000000000");
        UtilsField.updateDevList(devs);
        assertEquals("T1", root.get("T1.lloc.tid"));
        assertEquals("1", root.get("T1.lloc.dor_lf"));
        assertEquals("9", root.get("T1.lloc.devst"));

        devs.set("a.expire_date", "2027-01-01");
        UtilsField.updateExpire(devs);
        assertEquals("2027-01-01", root.get("T1.expire_date"));
        TreeNode copy = new TreeNode();
        // copyDevs fills a fresh tree, again keyed by tid.
        UtilsField.copyDevs(copy, devs);
        assertEquals("XX000", copy.get("T1.dtype"));

        TreeNode modules = new TreeNode();
        modules.set("m.module_id", "01");
        modules.set("m.serial", "1234567890");
        UtilsField.updateModules(modules);
        // Modules are keyed by module_id, here 01.
        assertEquals("1234567890", UtilsField.modules().get("01.serial"));
    }

    @Test
    public void selectingADeviceTellsListenersAndIsKept() {
        TreeNode root = login("T1", "T2");
        assertEquals("T1", UtilsField.curdev().get("tid"));
        // A btol on the old device is reset to 0 once the selection moves away.
        root.set("T1.btol", "1");
        List<Integer> codes = new ArrayList<>();
        ConfigController listener = (code, data) -> codes.add(code);
        UtilsField.regUpdate(listener);
        UtilsField.updateSelDev("T2");
        UtilsField.unregUpdate(listener);
        assertTrue(codes.contains(UtilsField.UPDATE_TID));
        assertEquals("0", root.get("T1.btol"));
        // restart() clears memory and drops the database handle, so what follows is read back from
        // storage.
        restart();
        assertEquals("T2", UtilsField.tid());
        assertEquals("Car T2", UtilsField.tname());
        assertEquals("T2", UtilsField.mapcurdev().get("tid"));
        assertSame(UtilsField.curdev(), UtilsField.obddev());
        assertEquals("1", UtilsField.getDevice("T2").get("sys_dev"));
        UtilsField.role().set("name", "owner");
        // role() is a live node under gsRuntime's role path, not a copy.
        assertEquals("owner", UtilsApp.gsRuntime().get("role.name"));
    }

    @Test
    public void aSelectionThatIsGoneFallsBackToTheFirstDevice() {
        login("T1", "T2");
        UtilsField.updateSelDev("T2");
        UtilsField.setDefaultTid();
        // setDefaultTid keeps a selection that is still listed.
        assertEquals("T2", UtilsField.tid());
        TreeNode gone = new TreeNode();
        gone.set("tid", "T9");
        SpUtil.getInstance().setSelDev(gone);
        // A stored selection whose tid is no longer listed is replaced by the first device.
        UtilsField.checkDefaultTid();
        assertEquals("T1", UtilsField.tid());
    }

    @Test
    public void noDevicesLeavesNoCurrentDevice() {
        login();
        assertNull(UtilsField.curdev());
        assertEquals("", UtilsField.tid());
    }

    @Test
    public void liveStatusReachesTheDeviceAndTheLaunchScreen() {
        TreeNode root = login("T1");
        // setup() runs the lifecycle through resume, so the screen registers for updates and sets
        // topActivity.
        ActivityController<ConfigActivity> screen = Robolectric.buildActivity(ConfigActivity.class).setup();
        List<TreeNode> sent = new ArrayList<>();
        ConfigController listener = (code, data) -> sent.add(data);
        UtilsField.regUpdate(listener);
        TreeNode status = new TreeNode();
        status.set("tid", "T1");
        status.set("state", "Running");
        UtilsField.updateDevStatus(status);
        UtilsField.unregUpdate(listener);
        assertEquals("Running", root.get("T1.lloc.state"));
        // The listener receives the device's lloc node itself.
        assertSame(root.node("T1.lloc"), sent.get(0));
        // runOnUiThread runs at once on the test's main thread, so the text already shows the
        // update.
        assertEquals("Car T1\nRunning", StartTest.shownText(screen.get()));
        // Pausing unregisters the screen and clears topActivity, which AppTestBase does not reset
        // between tests.
        screen.pause();
    }
}
