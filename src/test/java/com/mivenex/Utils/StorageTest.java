/*
 * Exercises the stored documents behind the runtime tree: saving, reloading after a restart,
 * merging the two run documents, clearing, and loading text that is not JSON. Each document is
 * kept in DbUtil under "sys_cfg." plus its UtilsField name. The tests write there directly to set
 * up stored state or to check it.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends AppTestBase {
    @Test
    public void documentsSurviveAFreshLoadAndClearResetsThem() {
        login("T1");
        UtilsApp.gsRuntime().set("runtime.ssk", "k2");
        assertTrue(UtilsField.saveLogin());
        UtilsApp.gsRuntime().set("state.mileage", "12");
        assertTrue(UtilsField.saveall());
        UtilsField.setPattern("1235");
        restart();
        UtilsField.checkAppStatus();
        assertEquals("k2", UtilsApp.gsRuntime().get("runtime.ssk"));
        assertEquals("12", UtilsApp.gsRuntime().get("state.mileage"));
        assertEquals("T1", UtilsApp.gsRuntime().get("config.tid"));
        assertEquals("Car T1", UtilsApp.gsRuntime().get("device.T1.tname"));
        // Changing the stored state after checkAppStatus has loaded it does not reach the runtime
        // tree on a second checkAppStatus, so mileage stays 12.
        DbUtil.getInstance().setString("sys_cfg." + UtilsField.gsState, "{\"mileage\":\"99\"}");
        UtilsField.checkAppStatus();
        assertEquals("12", UtilsApp.gsRuntime().get("state.mileage"));

        UtilsField.clear();
        assertEquals(0, UtilsApp.gsRuntime().size());
        // clear empties the runtime tree, rewrites each of the five documents as an empty JSON
        // object, and drops the lock pattern.
        for (String file : new String[]{UtilsField.gsRun_Ori, UtilsField.gsRun, UtilsField.gsDevice,
                UtilsField.gsCfg, UtilsField.gsState}) {
            assertEquals("{}", DbUtil.getInstance().getString("sys_cfg." + file));
        }
        assertEquals("", UtilsField.pattern());
    }

    @Test
    public void runFileWinsOverRunOriKeyByKey() {
        DbUtil.getInstance().setString("sys_cfg." + UtilsField.gsRun_Ori, "{\"uid\":\"u1\",\"ssk\":\"a\",\"iid\":\"i1\"}");
        DbUtil.getInstance().setString("sys_cfg." + UtilsField.gsRun, "{\"ssk\":\"b\"}");
        // Both run documents land under runtime. A key in the run file overrides the same key from
        // run_ori, and keys found only in run_ori, such as iid, are kept.
        assertTrue(UtilsField.loadRuntime());
        assertEquals("b", UtilsApp.gsRuntime().get("runtime.ssk"));
        assertEquals("i1", UtilsApp.gsRuntime().get("runtime.iid"));
    }

    @Test
    public void aStoredDocumentThatIsNotJsonFailsItsLoadAndRestartsTheApp() {
        DbUtil.getInstance().setString("sys_cfg." + UtilsField.gsCfg, "not json");
        DbUtil.getInstance().setString("sys_cfg." + UtilsField.gsDevice, "{\"T1\":{\"tid\":\"T1\"}}");
        // A bad config document makes loadConfig return false. The next config() call then starts
        // an activity to restart the app, while the valid device document is still loaded.
        assertFalse(UtilsField.loadConfig());
        UtilsField.config();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("T1", UtilsApp.gsRuntime().get("device.T1.tid"));
    }
}
