/*
 * Checks the settings getters in UtilsField against the values a first login leaves, the effect of
 * later config writes, and the lock-mode bookkeeping behind pattern and lock-number storage. It
 * also checks small layout helpers that read the app config or a page node. The tests share global
 * config and runtime state through AppTestBase's login and restart helpers.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;

import com.mivenex.core.R;
import com.mivenex.export.UtilsVar;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class SettingsTest extends AppTestBase {
    @Test
    public void firstRunDefaultsFeedTheSettingGetters() {
        login("T1");
        // Outside a Chinese locale the first-run default map type is "google"; the zh test below
        // expects "gaode" from the same login.
        assertEquals("google", UtilsField.config().get("maptype"));
        assertEquals(0, UtilsField.oprConfirm());
        assertEquals(1, UtilsField.sound());
        assertFalse(UtilsField.btpke());
        assertFalse(UtilsField.isShake());
        assertTrue(UtilsField.bleEnable());
        assertFalse(UtilsField.btConnVirbate());
        // The vibration getters reflect config writes made after login, so setting these keys to
        // "1" flips them without another login.
        UtilsField.config().set("btvirbate", "1");
        UtilsField.config().set("virbate", "1");
        assertTrue(UtilsField.btConnVirbate());
        assertEquals(1, UtilsField.virbate());
        UtilsField.setCtrlMode(1);
        assertEquals(1, UtilsField.cmdMode());
        assertEquals("gaode", UtilsField.getMapType());
        UtilsField.setAppSetting("x");
        assertEquals("x", UtilsField.getAppSetting());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aChineseLocalePicksTheGaodeMap() {
        login("T1");
        assertEquals("gaode", UtilsField.config().get("maptype"));
    }

    @Test
    public void patternAndLockNumberSetTheLockMode() {
        assertEquals(0, UtilsField.locCheckMode());
        // With nothing stored the lock mode is 0. A pattern survives restart() and moves the mode
        // to 1, and a lock number sets the runtime mode to "2".
        UtilsField.setPattern("1235");
        restart();
        assertEquals("1235", UtilsField.pattern());
        assertEquals(1, UtilsField.locCheckMode());
        UtilsField.setLocknumber("4321");
        assertEquals("4321", UtilsField.locknumber());
        assertEquals("2", UtilsVar.getString("runtime.lpaswd.mode"));
    }

    @Test
    public void screenHelpers() {
        Context context = MyApplication.getInstance();
        float head = context.getResources().getDimension(R.dimen.fragment_title_head);
        // By default the tab height is the title-head dimension plus 2 pixels. A configured height
        // of 0 yields 0 with no padding, while 10 is converted from dp and then gets the same 2
        // added.
        assertEquals(head + 2, UtilsField.mainTabHeight(context), 0);
        UtilsApp.gsAppCfg().set("widget.root.tabbar.tabheight", "0");
        assertEquals(0, UtilsField.mainTabHeight(context), 0);
        UtilsApp.gsAppCfg().set("widget.root.tabbar.tabheight", "10");
        assertEquals(DensityUtil.dip2px(context, 10) + 2, UtilsField.mainTabHeight(context), 0);

        TreeNode page = new TreeNode();
        page.set("align", "right");
        page.set("loading", "1");
        // getTextAlignment adds CENTER_VERTICAL to the horizontal gravity, while getTextAlignment2
        // returns the horizontal part alone.
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, UtilsField.getTextAlignment(page));
        assertEquals(Gravity.RIGHT, UtilsField.getTextAlignment2(page));
        assertTrue(UtilsField.getShowLoading(page));
        assertFalse(UtilsField.getHideNav(page));
    }
}
