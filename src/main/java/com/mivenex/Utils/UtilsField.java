/*
 * Keeps the app's persisted state in one static tree and decodes device status for display. The
 * config, device, state and runtime subtrees of UtilsApp.gsRuntime() are stored as JSON strings in
 * DbUtil under keys formed from "sys_cfg." plus a file-name constant. Accessors reload a subtree
 * when it is found empty. The selected device is tracked by its tid in config and mirrored to
 * SpUtil; updateDevs, updateDevList and updateSelDev rewrite that choice and persist it. Hex
 * status strings are decoded along parseStatus, parseVstStatus or parseVstStatusCy, formatState,
 * updateOnline and setBTSt, which write flag fields back onto the same node.
 */
package com.mivenex.Utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import androidx.collection.ArraySet;

import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Controller.ConfigController;
import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.DataHelper;
import com.mivenex.Formatter.FormatterTripTime;
import com.mivenex.ble.BLESend;
import com.mivenex.ble.BluetoothControl;
import com.mivenex.core.R;
import com.mivenex.export.NetStateChangeReceiver;
import com.mivenex.export.UtilsVar;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.altbeacon.beacon.logging.LogManager;

public class UtilsField {
    /**
     * Each constant is appended to "sys_cfg." to form a DbUtil key. gsRun_Ori and gsRun both feed
     * the "runtime" subtree: the first is written by setRuntime and the second by saveLogin, and
     * loading parses them in that order.
     */
    public final static String  gsRun_Ori	= "run_ori.file";
    public final static String  gsDevice	= "dev.file";
    public final static String  gsRun		= "run.file";
    public final static String  gsCfg       = "cfg.file";
    public final static String  gsState     = "state.file";

    /**
     * getSucceed treats a response as successful only when sys_head.ret_code equals this string
     * exactly.
     */
    public static String		gsCodeSuccessed = "000000";
    public static String		gsFieldRet;
    /**
     * Transaction counter shared by sequence() and ssn(). It starts at a random value below
     * 100000, and once it passes 999999 it is reseeded to a random value below 10000.
     */
    public static long			gsTxnSequence   = (long)(Math.random()*100000);
    /**
     * Written by setDefaultTid and updateSelDev. curdev() does not read it; curdev() resolves the
     * device again through getDevice(tid()) on every call.
     */
    public static TreeNode      _curdev         = null;

    /**
     * Becomes 1 at the end of load(TreeNode), after every subtree has been attempted.
     */
    public static int gsLoad = 0;

    /** 检测app的状态  -1为未检测 */
    public static int  appStatus = -1;

    /**
     * Cached raw offset from UTC in milliseconds. The cache test is <=0, so a zone whose offset is
     * zero or negative is read again on each call.
     */
    static int gsTimeZone = 0;

    public static final int PASWD_MODE_PATTERN = 1;
    public static final int PASWD_MODE_NUMBER = 2;

    /**
     * Runs load once per process. appStatus is set to 1 before load is called because load calls
     * uid() and curdev(), and both call back into here; with the flag already set, those nested
     * calls return at once instead of starting load again.
     */
    public static void checkAppStatus() {
        if (appStatus==-1) {
            LogManager.e("UtilsField","checkAppStatus");
            appStatus = 1;
            load(UtilsApp.gsRuntime());
        }
    }

    /**
     * Empties the in-memory tree, writes "{}" to all five stored keys and clears the pattern. An
     * exception is printed and swallowed, so a failure partway leaves the remaining keys as they
     * were.
     */
    public static void clear() {

        try {
            LogManager.e("UtilsField","clear reset");
            UtilsApp.gsRuntime().clear();
            DbUtil.getInstance().setString("sys_cfg." + gsRun_Ori, "{}");
            DbUtil.getInstance().setString("sys_cfg." + gsRun, "{}");
            DbUtil.getInstance().setString("sys_cfg." + gsDevice,"{}");
            DbUtil.getInstance().setString("sys_cfg." + gsCfg,"{}");
            DbUtil.getInstance().setString("sys_cfg." + gsState, "{}");
            DbUtil.getInstance().setPattern("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes root with toJson and stores it under "sys_cfg." plus fileName. Any exception,
     * including a null root, is printed and the method returns false without writing anything.
     */
    public static boolean save(TreeNode root, String fileName) {
        try
        {
            UtilsApp.checkInit();
            Log.e("UtilsApp.checkInit ", "UtilsField save ");
            String valueJson = root.toJson();
            DbUtil.getInstance().setString("sys_cfg." + fileName, valueJson);
            return true;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 保存主数据
    public static boolean save() {
        if (!save(UtilsApp.gsRuntime().node("state"),gsState)) {
            return false;
        }
        return true;
    }

    // 保存配置
    public static boolean saveConfig() {
        if (!save(config(),gsCfg)) {
            return false;
        }
        return true;
    }

    // 保存
    public static boolean saveDevs() {
        if (!save(devices(),gsDevice)) {
            return false;
        }
        return true;
    }

    // 保存
    public static boolean saveLogin() {
        if (!save(UtilsApp.gsRuntime().node("runtime"),gsRun)) {
            return false;
        }
        return true;
    }

    // 保存
    public static boolean setRuntime(TreeNode runtime) {
        TreeNode root = UtilsApp.gsRuntime().node("runtime");
        if (runtime!=null) {
            runtime.node("dev").clear();
            root.replace(runtime);
            init();
        }
        if (!save(root,gsRun_Ori)) {
            return false;
        }
        SpUtil.getInstance().setLogin(root);
        return true;
    }

    // 保存所有数据
    public static boolean saveall() {
        return save();
    }

    /**
     * Parses the stored config JSON into the "config" subtree. It returns false only when parsing
     * or reading throws, so a missing key that parses without error still counts as success.
     */
    public static boolean loadConfig() {
        try {
            String valueJson = DbUtil.getInstance().getString("sys_cfg." + gsCfg);
            TreeJson.parse(UtilsApp.gsRuntime().node("config"), valueJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses gsRun_Ori first and gsRun second into the same node, so anything the second parse
     * writes is applied last.
     */
    public static boolean loadRuntime() {
        try {
            String runOriJson = DbUtil.getInstance().getString("sys_cfg." + gsRun_Ori);
            TreeJson.parse(UtilsApp.gsRuntime().node("runtime"), runOriJson);

            String runJson = DbUtil.getInstance().getString("sys_cfg." + gsRun);
            TreeJson.parse(UtilsApp.gsRuntime().node("runtime"), runJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean loadDevs() {
        try {
            String devicesJson = DbUtil.getInstance().getString("sys_cfg." + gsDevice);
            TreeJson.parse(UtilsApp.gsRuntime().node("device"), devicesJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    // 读取主数据
    public static void load(TreeNode root) {
        try
        {

            String valueJson = DbUtil.getInstance().getString("sys_cfg." + gsCfg);
            TreeJson.parse(root.node("config"), valueJson);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            String valueJson = DbUtil.getInstance().getString("sys_cfg." + gsDevice);
            TreeJson.parse(root.node("device"), valueJson);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            String valueJson = DbUtil.getInstance().getString("sys_cfg." + gsState);
            TreeJson.parse(root.node("state"), valueJson);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            String runOriJson = DbUtil.getInstance().getString("sys_cfg." + gsRun_Ori);
            TreeJson.parse(root.node("runtime"), runOriJson);
            String runJson = DbUtil.getInstance().getString("sys_cfg." + gsRun);
            TreeJson.parse(root.node("runtime"), runJson);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (!UtilsField.uid().isEmpty()&&UtilsField.curdev()==null) {
            setDefaultTid();
        }
        gsLoad = 1;
    }

    /**
     * Thin forwarders to ControllerHelper. The codes sent here are UPDATE_TID, UPDATE_STATUS or 0.
     */
    public static void regUpdate(ConfigController sender) {
        ControllerHelper.regUpdate(sender);
    }

    public static void unregUpdate(ConfigController sender) {
        ControllerHelper.unregUpdate(sender);
    }

    public static void sendUpdate(int code, TreeNode data) {
        ControllerHelper.sendUpdate(code,data);
    }

    /**
     * Does nothing once runtime holds app_cfg. Otherwise it picks the map type from the locale
     * language, so a code ending in "zh" selects the first type, and writes default settings into
     * runtime. Each value comes either from a literal or from gsAppCfg "application.config.*" with
     * a literal fallback, placed through the structure nodes under "data.struct.config.setting".
     * Every exception is ignored, so any defaults written before a failure remain.
     */
    public static void init() {
        if (!UtilsApp.gsRuntime.get("app_cfg").isEmpty())
            return;

        TreeNode runtime = UtilsApp.gsRuntime().node("runtime");

        try {
            Locale locale = MyApplication.getInstance().getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.endsWith("zh")) {
                setMapType("gaode");
            } else {
                setMapType("google");
            }
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.ctrlmode"), runtime, "0");
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.btvirbate"), runtime, "1");
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.btpkerate"), runtime, "100");
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.bleshakerate"), runtime, "100");
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.btble"), runtime, UtilsApp.gsAppCfg.get("application.config.btble", "1"));
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.btpke"), runtime, UtilsApp.gsAppCfg.get("application.config.btpke", "0"));
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.bleshake"), runtime, "0");
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.sound"), runtime, UtilsApp.gsAppCfg.get("application.config.sound", "1"));

            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.sucnoti"), runtime, UtilsApp.gsAppCfg.get("application.config.sucnoti", "1"));
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.virbate"), runtime, UtilsApp.gsAppCfg.get("application.config.virbate", "1"));
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.pushnotify"), runtime, UtilsApp.gsAppCfg.get("application.config.pushnotify", "1"));
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.oprconfirm"), runtime, UtilsApp.gsAppCfg.get("application.config.oprconfirm", "0"));
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.pushsound"), runtime, UtilsApp.gsAppCfg.get("application.config.pushsound", "0"));
            DataHelper.set(UtilsApp.gsAppCfg().node("data.struct.config.setting.blebgforce"), runtime, UtilsApp.gsAppCfg.get("application.config.blebgforce", "0"));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the zone offset in milliseconds. For example, a zone at UTC+8 yields 28800000.
     */
    public static int timezone() {
        if (gsTimeZone<=0) {
            gsTimeZone = Calendar.getInstance().getTimeZone().getRawOffset();
        }
        return gsTimeZone;
    }

    /**
     * When uid or ssk is missing, the runtime is reparsed from DbUtil. If that reload throws, the
     * app is restarted; a reload that succeeds but still lacks the values returns the node
     * unchanged.
     */
    public static TreeNode runtime() {
        checkAppStatus();
        TreeNode node = UtilsApp.gsRuntime().node("runtime");
        if (node.get("uid").isEmpty() || node.get("ssk").isEmpty()) {
            if (!loadRuntime()) {
                MyApplication.getInstance().reStartApp();
            } else {
                node = UtilsApp.gsRuntime().node("runtime");
            }
        }
        return node;
    }

    /**
     * An empty config subtree triggers a reload from DbUtil; a failed reload restarts the app.
     */
    public static TreeNode config() {
        checkAppStatus();
        TreeNode node = UtilsApp.gsRuntime().node("config");
        if (node.size()==0) {
            if (!loadConfig()) {
                MyApplication.getInstance().reStartApp();
            } else {
                node = UtilsApp.gsRuntime().node("config");
            }
        }
        return node;
    }

    /**
     * Same lazy reload as config(), for the device subtree keyed by tid.
     */
    public static TreeNode devices() {
        checkAppStatus();
        TreeNode node = UtilsApp.gsRuntime().node("device");
        if (node.size()==0) {
            if (!loadDevs()) {
                MyApplication.getInstance().reStartApp();
            } else {
                node = UtilsApp.gsRuntime().node("device");
            }
        }
        return node;
    }

    public static TreeNode modules() {
        checkAppStatus();
        return modules(tid());
    }

    /**
     * When no device matches the tid, the "module" node of gsSwap() is returned, so callers get a
     * node to read from rather than null.
     */
    public static TreeNode modules(String tid) {
        checkAppStatus();
        TreeNode node = getDevice(tid);
        if (node == null) {
            return UtilsApp.gsSwap().node("module");
        } else {
            return node.node("module");
        }
    }

    public static TreeNode mapcurdev() {
        return getDevice(tid());
    }

    /**
     * Falls back to the Bluetooth-side device when no device in the list is selected.
     */
    public static TreeNode obddev() {
        TreeNode node = curdev();
        if (node == null) {
            return UtilsBt.curdev();
        }
        return node;
    }


    /**
     * In bleMode the device comes from UtilsBt. Otherwise a missing match makes setDefaultTid
     * rewrite config tid, and the lookup is retried; the result is null only when the device list
     * is empty.
     */
    public static TreeNode curdev() {
        checkAppStatus();
        if (bleMode())
            return UtilsBt.curdev();

        TreeNode node = getDevice(tid());
        if (node==null) {
            setDefaultTid();
            node = getDevice(tid());
        }
        return node;
    }

    /**
     * Does nothing when no device is selected; otherwise it writes btmac on the device node and
     * calls save().
     */
    public static void setMac(String mac) {
        checkAppStatus();
        TreeNode device = curdev();
        if (device == null) {
            return;
        }
        device.set("btmac", mac);
        save();
    }

    /**
     * Returns "" when no device is selected.
     */
    public static String getMac() {
        checkAppStatus();
        TreeNode device = curdev();
        if (device == null) {
            return "";
        }
        return device.get("btmac");
    }

    public static TreeNode role() {
        checkAppStatus();
        return UtilsApp.gsRuntime().node("role");
    }

    /**
     * Linear scan over the device subtree comparing each child's tid field. As a side effect the
     * matching node gets sys_dev set to "1". devices() runs before the empty-tid test, so a lazy
     * reload can happen even when the tid is empty. A NullPointerException during the scan yields
     * null.
     */
    public static TreeNode getDevice(String tid) {
        TreeNode root = devices();
        if (tid.isEmpty())
            return null;
        if (root!=null) {
            try {
                Set<String> keys = root.enumerator(-1);
                for (String key : keys) {
                    TreeNode device = root.node(key);
                    if (getTid(device).equals(tid)) {
                        device.set("sys_dev","1");
                        return device;
                    }
                }
            } catch (NullPointerException e) {
            }
        }
        return null;
    }

    /**
     * Clears tid and tname first so that setDefaultTid, which reads tid(), starts from an empty
     * config value.
     */
    public static void checkDefaultTid() {

        checkAppStatus();
        if (UtilsField.curdev() == null) {
            UtilsField.config().set("tid", "");
            UtilsField.config().set("tname", "");
            UtilsField.setDefaultTid();
        }
    }

    /**
     * Chooses the device to show. With config tid "B" and keys for tids A, B and C, the loop
     * rejects A, stops at B, and selects B. If no key matches, it falls back to the first key; an
     * empty tid also takes the first key. The choice is written to config and SpUtil and config is
     * saved. An empty device list returns early, leaving config untouched.
     */
    public static void setDefaultTid() {
        checkAppStatus();
        String tid = tid();
        TreeNode root = devices();
        _curdev = null;
        if (root!=null) {
            Set<String> keys = root.enumerator(-1);
            if (keys.size()==0)
                return;
            Iterator<String> itor = keys.iterator();
            if (itor.hasNext()) {
                if (tid.isEmpty()) {
                    _curdev = root.node(itor.next());
                } else {
                    while (itor.hasNext()) {
                        _curdev = root.node(itor.next());
                        if (getTid(_curdev).equals(tid))
                            break;
                        _curdev = null;
                    }
                    if (_curdev==null) {
                        _curdev = root.node(keys.iterator().next());
                    }
                }
            }
            if (_curdev==null) {
                UtilsField.config().set("tid", "");
                UtilsField.config().set("tname", "");
                SpUtil.getInstance().setSelDev(null);
            } else {
                UtilsField.config().set("tid", getTid(_curdev));
                UtilsField.config().set("tname", getTName(_curdev));
                SpUtil.getInstance().setSelDev(_curdev);
            }
            saveConfig();
        }
    }

    // 更新模块
    public static void updateModules(TreeNode modules) {
        TreeNode dstModules = modules();
        TreeNode device = curdev();
        checkAppStatus();
        if (dstModules!=null&&modules!=null) {
            if (device!=null) {
                Set<String> nodes = modules.enumerator(-14);
                for (String srckey : nodes) {
                    TreeNode item = modules.node(srckey);
                    TreeNode node = dstModules.node(item.get("module_id"));
                    node.copy(item);
                }
                saveDevs();
            }
        }
    }

    /**
     * Copies only expire_date. For each incoming device, the first stored device with the same tid
     * is updated; incoming tids with no stored match are ignored.
     */
    public static void updateExpire(TreeNode devs) {
        TreeNode root = devices();
        if (root!=null && devs!=null) {
            Set<String> srckeys = devs.enumerator(-14);
            for (String srckey : srckeys) {
                TreeNode srcdev = devs.node(srckey);
                String srcTid = srcdev.get("tid");
                Set<String> dstkeys = root.enumerator(-14);
                for (String dstkey : dstkeys) {
                    TreeNode dstdev = root.node(dstkey);
                    if (dstdev.get("tid").equals(srcTid)) {
                        dstdev.set("expire_date", srcdev.get("expire_date"));
                        break;
                    }
                }
            }
            saveDevs();
        }

    }

    // 拷贝设备
    public static synchronized void copyDevs(TreeNode dst,TreeNode devs) {
        if (dst!=null && devs!=null) {
            checkAppStatus();
            Set<String> nodes = devs.enumerator(-14);
            for (String srckey : nodes) {
                TreeNode item = devs.node(srckey);
                String tid = getTid(item);
                if (!tid.isEmpty()) {
                    dst.node(tid).copy(item);
                }
            }
        }
    }


    // 更新设备
    public static synchronized void updateDevs(TreeNode devices) {
        TreeNode root = devices();
        String tid;
        Set<String> keys = new ArraySet<>();
        if (root==null)
            return ;

        Set<String> nodes = devices.enumerator(-14);
        for (String srckey : nodes) {
            TreeNode src = devices.node(srckey);
            tid = getTid(src);
            if (tid.isEmpty())
                continue;
            TreeNode item = root.node(tid);
            if (item.has("modules")&&!src.has("modules")) {
                src.node("modules").replace(item.node("modules"));
            }
            item.copy(src);
            keys.add(tid);
        }
        nodes = root.enumerator(-14);
        for (String keydst : nodes) {
            if (!keys.contains(keydst))
                root.node(keydst).clear();
        }

        String tid_cur = tid();
        if (tid_cur.isEmpty()){
            setDefaultTid();
        } else {
            updateSelDev(tid_cur);
        }
        root.setType(34);
        saveDevs();

    }

    // 更新设备
    public static synchronized void updateDevList(TreeNode devices) {
        TreeNode root,llocNode;
        root = devices();
        String tid = tid();
        if (root!=null && devices!=null) {
            root.clear();
            root.setType(34);
            Set<String> nodes = devices.enumerator(-14);
            for (String srckey : nodes) {
                TreeNode src = devices.node(srckey);
                tid = getTid(src);
                if (tid.isEmpty())
                    continue;
                TreeNode item = root.node(tid);
                item.copy(src);
                item.set("sys_dev", "0");
                TreeNode tdlloc = item.nodeOri("lloc");
                tdlloc.set("tid", item.get("tid"));

                item.set("sys_dev", "1");
                llocNode = item.node("lloc");
                llocNode.replace(tdlloc);
                parseStatus(llocNode);
            }
            saveDevs();
        }
    }

    /**
     * A null item falls back to setDefaultTid. When the tid changes, Bluetooth is disconnected and
     * the old device is marked offline before config is updated, because setBtOnline reads tid()
     * and at that point tid() still returns the old device. Then the selection is stored and
     * saved, its online fields are recomputed, and listeners get UPDATE_TID.
     */
    public static void updateSelDev(TreeNode item) {
        String tidnew;
        if (item == null) {
            setDefaultTid();
            return;
        }
        checkAppStatus();
        _curdev = item;
        tidnew = _curdev.get("tid");
        if (!tidnew.equals(tid())) {
            LogManager.e("action", "bt updateSelDev");
            BluetoothControl.disconnect();
            UtilsField.setBtOnline(UtilsField.tid(),false);
            MyApplication.getInstance().reinitBle();
        }
        UtilsField.config().set("tid", getTid(_curdev));
        UtilsField.config().set("tname", getTName(_curdev));
        SpUtil.getInstance().setSelDev(_curdev);
        UtilsField.saveConfig();
        UtilsField.updateOnline(item.node("lloc"));

        sendUpdate(UPDATE_TID, null);
    }


    /**
     * An unknown or empty tid makes getDevice return null, so this falls back to a default
     * selection.
     */
    public static void updateSelDev(String tid) {
        updateSelDev(getDevice(tid));
    }

    /**
     * In bleMode the incoming status is not merged; listeners receive the Bluetooth device node
     * instead. Otherwise the status is copied into the matching device's lloc and that lloc is
     * sent, and an unknown tid is ignored.
     */
    public static synchronized void updateDevStatus(TreeNode devstatus) {
        String tid = getTid(devstatus);
        TreeNode device = getDevice(tid);
        if (bleMode()) {
            sendUpdate(UPDATE_STATUS, UtilsBt.curdev());
        } else if (device != null && !tid.isEmpty()) {
            TreeNode node = device.node("lloc");
            node.copy(devstatus);
            sendUpdate(UPDATE_STATUS, node);
        }
    }

    /**
     * getInt gives 0 both for a missing value and for an explicit "0". The string check separates
     * the two: an explicit "0" hides the bar, while a missing value uses the fragment_title_head
     * dimension plus 2. A value such as 50 is converted from dp with dip2px, then 2 is added.
     */
    public static float mainTabHeight(Context context) {
        int tabheight = UtilsApp.gsAppCfg().getInt("widget.root.tabbar.tabheight");
        if (tabheight==0) {
            if (UtilsApp.gsAppCfg().get("widget.root.tabbar.tabheight").equals("0")) {
                return 0;
            }
            return context.getResources().getDimension(R.dimen.fragment_title_head) + 2.0f;
        }
        return DensityUtil.dip2px(context, tabheight) + 2;
    }

    /**
     * Decodes a hex climate-state string into the current device's "air" node, reading indexes 0
     * to 6 of the decoded array, so the input must hold at least 14 hex characters. For the two
     * temperature bytes, values 1 to 0x1d map linearly: 0x05 gives (5-1)/2+18 = 20.0 and 0x1d
     * gives 32.0. 0 gives LO, 0x1F gives HI, 0x20 to 0x24 use the fixed table, and anything else,
     * such as 0x1e, gives "--".
     */
    public static void parseAir(String st) {
        float tempLf;
        float tempRf;
        TreeNode room = curdev().node("air");
        char[] stBits = Hex.decodeHex(st.toCharArray());
        char bit = stBits[0];
        room.set("sw",(bit&0x80)>0?"1":"0");
        room.set("ac",(bit&0x40)>0?"1":"0");
        room.set("cycle",(bit&0x20)>0?"1":"0");
        room.set("auto",(bit&0x08)>0?"1":"0");
        bit = stBits[1];
        room.set("fan_head",(bit&0x80)>0?"1":"0");
        room.set("fan_body",(bit&0x40)>0?"1":"0");
        room.set("fan_foot",(bit&0x20)>0?"1":"0");
        room.set("fanlevel",""+(bit&0x0F));
        bit = stBits[2];
        if (bit==0) {
            tempLf = 0;
            room.set("lf_temp", "LO");
        } else if (bit==0x1F) {
            tempLf = 0;
            room.set("lf_temp","HI");
        } else if (bit<=0x1d) {
            tempLf = (bit-1.0f)/2.0f + 18.0f;
            room.set("lf_temp",""+tempLf);
        } else if (bit==0x20) {
            tempLf = 16.0f;
            room.set("lf_temp","16");
        } else if (bit==0x21) {
            tempLf = 16.5f;
            room.set("lf_temp","16.5");
        } else if (bit==0x22) {
            tempLf = 17.0f;
            room.set("lf_temp","17");
        } else if (bit==0x23) {
            tempLf = 17.5f;
            room.set("lf_temp","17.5");
        } else if (bit==0x24) {
            tempLf = 15.5f;
            room.set("lf_temp","15.5");
        } else {
            tempLf = 0f;
            room.set("lf_temp","--");
        }
        // The up and down neighbours are written only for real readings above 10, so LO, HI and
        // "--" leave any earlier up and down values in place.
        if (tempLf>10) {
            room.set("lf_temp_up", "" + (tempLf + 0.5));
            room.set("lf_temp_down", "" + (tempLf - 0.5));
        }
        bit = stBits[3];
        if (bit==0) {
            tempRf = 0.0f;
            room.set("rf_temp","LO");
        } else if (bit==0x1F) {
            tempRf = 0.0f;
            room.set("rf_temp","HI");
        } else if (bit<=0x1d) {
            tempRf = (bit-1.0f)/2.0f + 18.0f;
            room.set("rf_temp",""+tempRf);
        } else if (bit==0x20) {
            tempRf = 16.0f;
            room.set("rf_temp","16");
        } else if (bit==0x21) {
            tempRf = 16.5f;
            room.set("rf_temp","16.5");
        } else if (bit==0x22) {
            tempRf = 17.0f;
            room.set("rf_temp","17");
        } else if (bit==0x23) {
            tempRf = 17.5f;
            room.set("rf_temp","17.5");
        } else if (bit==0x24) {
            tempRf = 15.5f;
            room.set("rf_temp","15.5");
        } else {
            tempRf = 0f;
            room.set("rf_temp","--");
        }
        if (tempRf>10) {
            room.set("rf_temp_up", "" + (tempRf + 0.5));
            room.set("rf_temp_down", "" + (tempRf - 0.5));
        }
        // Two bits flag the front and rear fog, shown here as fw_fog and bw_fog.
        bit = stBits[4];
        room.set("fw_fog",(bit&0x80)>0?"1":"0");
        room.set("bw_fog",(bit&0x40)>0?"1":"0");
        bit = stBits[5];
        // Byte 5 packs four two-bit levels from high to low. For example, 0xB4 gives rf_fan 2,
        // lf_fan 3, rf_hot 1 and lf_hot 0.
        room.set("rf_fan",""+((bit&0xC0)>>6));
        room.set("lf_fan",""+((bit&0x30)>>4));
        room.set("rf_hot",""+((bit&0x0C)>>2));
        room.set("lf_hot",""+(bit&0x03));
        // Values below 0x1d are halved, so 0x10 gives 8.0; 0x1d, 0x1e and anything above 0x1F give
        // "0".
        bit = stBits[6];
        if (bit==0) {
            room.set("bb_temp","LO");
        } else if (bit==0x1F) {
            room.set("bb_temp", "HI");
        } else if (bit<0x1d) {
            room.set("bb_temp", "" + (bit / 2.0f));
        } else {
            room.set("bb_temp", "0");
        }
    }

    // 按设备在线状态返回显示颜色
    public static String getVeclColor(TreeNode device) {
        if (device.get("lloc.devst").isEmpty()) {
            updateOnline(device.node("lloc"));
        }
        int devst = device.getInt("lloc.devst");
        String color = "gray";
        if (devst == 1) {
            color = "green";
        } else if (devst == 2) {
            color = "blue";
        }
        return color;
    }

    public static int virbate() {
        return config().getInt("virbate");
    }
    public static int pushNoify() {
        return config().getInt("pushnotify");
    }

    public static int pushSound() {
        return config().getInt("pushsound");
    }

    // 操作确认
    public static int oprConfirm() {
        String value =DataHelper.getcfg("config.setting.oprconfirm","1");
        if (value.equals("1")) {
            return 1;
        }
        return 0;
    }

    public static int alert() {
        return config().getInt("alert");
    }
    /**
     * An empty setting falls back to config's integer "sound"; otherwise only "1" enables sound.
     */
    public static int sound() {
        String value = DataHelper.getcfg("config.setting.sound","1");
        if (value.isEmpty()) {
            return config().getInt("sound");
        }
        if (value.equals("1")) {
            return 1;
        }
        return 0;
    }

    /**
     * Defaults to "0" through getcfg. An empty value falls back to config "btpke" being positive.
     * btShake below follows the same pattern.
     */
    public static boolean btpke() {
        String value =DataHelper.getcfg("config.setting.btpke","0");

        if (value.isEmpty()) {
            UtilsApp.checkInit();
            Log.e("UtilsApp.checkInit ", "UtilsField btpke ");
            return config().getInt("btpke") > 0;
        }
        return value.equals("1");
    }

    public static boolean btShake() {
        String value = DataHelper.getcfg("config.setting.bleshake","0");
        if (value.isEmpty()) {
            UtilsApp.checkInit();
            Log.e("UtilsApp.checkInit ", "UtilsField btShake ");
            return config().getInt("bleshake") > 0;
        }
        return value.equals("1");
    }

    /**
     * Defaults to enabled; only the exact string "1" counts as on.
     */
    public static boolean bleEnable() {
        String value =DataHelper.getcfg("config.setting.btble","1");
        if (value.equals("1")) {
            return true;
        }
        return false;
    }
    /**
     * Reads config directly rather than through DataHelper.getcfg. An empty value falls back to
     * config's integer, and otherwise only "1" is true.
     */
    public static boolean bleBgForce() {
        String value = config().get("blebgforce");
        if (value.isEmpty()) {
            UtilsApp.checkInit();
            Log.e("UtilsApp.checkInit ", "UtilsField bleBgForce ");
            return config().getInt("blebgforce") > 0;
        }
        return value.equals("1");
    }

    /**
     * bleMode forces both PKE and shake on, whatever the stored settings say.
     */
    public static boolean isBlePke() {
        return btpke()||bleMode();
    }
    public static boolean isShake() {
        return btShake()||bleMode();
    }
    /**
     * Same rule as bleBgForce, for the vibrate-on-connect flag in config.
     */
    public static boolean btConnVirbate() {
        String value = config().get("btvirbate");
        if (value.isEmpty()) {
            UtilsApp.checkInit();
            Log.e("UtilsApp.checkInit ", "UtilsField btConnVirbate ");
            return config().getInt("btvirbate") > 0;
        }
        return value.equals("1");
    }

    public static String getAppSetting() {
        return runtime().get("app_cfg");
    }

    void setSysWidget(int flg) {
        if (flg>0) {
            config().set("syswidget","1");
        } else {
            config().set("syswidget","0");
        }
    }

    public static int getSysWidget() {
        return UtilsField.config().getInt("syswidget");
    }

    /**
     * Changes config in memory only; it is persisted by the next saveConfig.
     */
    public static void setMapType(String type)
    {
        config().set("maptype",type);
    }
    public static String getMapType()
    {
        String lang = Lang.get("lang.language.code");
        if (lang.equals("cn")){
            setMapType("gaode");
        } else {
            setMapType("gaode");
        }
        return "gaode";

    }

    /**
     * Reads ctrlmode from config, whereas getCmdMode reads runtime.ctrlmode.
     */
    public static int cmdMode() {
        return UtilsField.config().getInt("ctrlmode");
    }

    public static void setCtrlMode(int mode) {
        UtilsField.config().set("ctrlmode",""+mode);
        UtilsField.save();
    }

    /**
     * Bluetooth counts as supported when a BLE configuration exists or the app is already in
     * bleMode.
     */
    public static boolean supportBtBle() {
        UtilsApp.checkInit();
        Log.e("UtilsApp.checkInit ", "UtilsField supportBtBle ");
        return BluetoothControl.bleCfg()!=null||UtilsField.bleMode();
    }

    /**
     * Returns "" when there is no BLE configuration, so callers can test for empty rather than
     * null.
     */
    public static String ibeaconLayout() {
        TreeNode bleCfg = BluetoothControl.bleCfg();
        if (bleCfg==null) {
            return "";
        }
        return bleCfg.get("ibeacon.layer");
    }
    public static boolean bleForeground() {
        return UtilsApp.gsAppCfg().getInt("application.btble.foreground")>0;
    }

    /**
     * The has() check returns "" when no push info was ever stored.
     */
    public static String getPushId() {
        if (UtilsApp.gsRuntime().has("push"))
            return UtilsApp.gsRuntime().get("push.pushid");
        return "";
    }

    public static TreeNode getPushInfo() {
        return UtilsApp.gsRuntime().node("push");
    }

    /**
     * Clearing before copying drops keys that are absent from the new info. The change is kept in
     * memory only.
     */
    public static void setPushInfo(TreeNode info) {
        TreeNode node = UtilsApp.gsRuntime().node("push");
        node.clear();
        node.copy(info);
    }

    // 获取当前推送的用户
    public static String getPushReg() {
        return UtilsApp.gsRuntime().get("push.userid");
    }
    public static void setPushReg() {
        UtilsApp.gsRuntime().set("push.userid",uid());
    }

    /**
     * Holds 0 (none), 1 (logged in) or -1 (set by setLogin2); login() also treats any other value
     * as a millisecond timestamp. A value of 120000 ms ago falls inside the 300-second window, so
     * login() returns 1. For 0 or -1 the difference is far above the window, so those return 0.
     */
    public static long gsLogin = 0;
    public static int login() {
        if (bleMode())
            return 1;
        if (uid().isEmpty()) {
            gsLogin = 0;
            return 0;
        }
        if (gsLogin==1)
            return 1;
        if (System.currentTimeMillis()-gsLogin<300*1000)
            return 1;
        return 0;
    }

    public static long gsCodeBack = 0;
    public static int gsBackbround = 0;
    public static int gsBtOff = 0;

    public static boolean background() {
        return MyApplication.isBackground();
    }

    /**
     * Any positive value puts the app into bleMode. Many accessors then read from UtilsBt instead
     * of the device list.
     */
    public static void setBtOffline(int on) {
        gsBtOff=on;
    }

    public static boolean bleMode() {
        return gsBtOff>0;
    }
    /**
     * Besides bleMode, direct Bluetooth control applies when the selected device's type starts
     * with "OF" or "AT".
     */
    public static boolean bleCtrl() {
        if (gsBtOff>0) {
            return true;
        }
        TreeNode node = getDevice(tid());
        if (node==null) {
            return false;
        }
        String type = getDevType(node);
        return type.startsWith("OF") || type.startsWith("AT");
    }
    public static void setLogin(int isLogin) {
        if (isLogin>0) {
            gsLogin = 1;
        }
    }
    public static void setLogin2(int isLogin) {
        if (isLogin>0) {
            gsLogin = 1;
        } else if(isLogin<=0) {
            gsLogin = -1;
        }
    }

    /**
     * Returns the counter's value before incrementing it, then reseeds below 10000 once it passes
     * 999999.
     */
    public static int sequence(int step) {

        int value = (int)gsTxnSequence;
        gsTxnSequence += 1;
        if (gsTxnSequence > 999999) {
            gsTxnSequence = (long)(Math.random()*10000);
        }
        return value;
    }

    /**
     * Builds uid, then the current time formatted with the "ymdhis" pattern, then the counter
     * padded to at least four digits. For example, a counter of 42 gives "0042", while 123456
     * keeps all six digits. It shares the counter with sequence(), so numbers from the two methods
     * do not repeat within one run until the counter is reseeded.
     */
    public static String ssn() {
        String dat = DateTime.format(System.currentTimeMillis(), "ymdhis", 0);

        String txn = String.format("%s%s%04d", uid(), dat, gsTxnSequence++);
        if (gsTxnSequence>999999) {
            gsTxnSequence = (long)(Math.random()*10000);
        }
        return txn;
    }

    /**
     * SpUtil's stored login value wins; the runtime subtree value is only the default it falls
     * back to. uid, iid, lname, lphone and roleid follow the same rule.
     */
    public static String ssk() {
        checkAppStatus();
        return SpUtil.getInstance().getLogin("ssk", UtilsApp.gsRuntime().get("runtime.ssk"));
    }
    public static String uid() {
        checkAppStatus();
        return SpUtil.getInstance().getLogin("uid", UtilsApp.gsRuntime().get("runtime.uid"));
    }
    public static String iid() {
        checkAppStatus();
        return SpUtil.getInstance().getLogin("iid", UtilsApp.gsRuntime().get("runtime.iid"));
    }
    public static String lname() {
        checkAppStatus();
        return SpUtil.getInstance().getLogin("lname", UtilsApp.gsRuntime().get("runtime.lname"));
    }
    public static String lphone() {
        checkAppStatus();
        return SpUtil.getInstance().getLogin("lphone", UtilsApp.gsRuntime().get("runtime.lphone"));
    }
    public static String roleid() {
        checkAppStatus();
        return SpUtil.getInstance().getLogin("roleid", UtilsApp.gsRuntime().get("runtime.roleid"));
    }

    /**
     * Read from UtilsVar's "lphone", not from the login record used by lphone().
     */
    public static String bphone() {
        checkAppStatus();
        return UtilsVar.getString("lphone");
    }
    /**
     * Shows the tid when no display name was stored.
     */
    public static String tname() {
        checkAppStatus();
        String name = config().get("tname");
        if (name.isEmpty()) {
            name = config().get("tid");
        }
        return name;
    }
    /**
     * Prefers the "imei" field and falls back to "imie"; returns "" when no device is selected.
     */
    public static String timie() {
        checkAppStatus();
        TreeNode dev = UtilsField.curdev();
        if (dev==null)
            return "";
        if (!dev.get("imei").isEmpty()) {
            return dev.get("imei");
        }
        return dev.get("imie");
    }

    public static String getImie(Context context) {
        checkAppStatus();
        return "";
    }

    static String imie = "";
    /**
     * The value is cached in the static field and also written into runtime. A fetch that yields
     * "" is retried on the next call.
     */
    public static String imie() {
        checkAppStatus();
        if (imie==null||imie.isEmpty()) {
            imie = getImie(MyApplication.getInstance().getApplicationContext());
            runtime().set("imie",imie);
        }
        return imie;
    }

    /**
     * The config tid is only the fallback; a tid in SpUtil's login record takes precedence. An
     * exception from config() leaves the fallback as "".
     */
    public static String tid() {
        checkAppStatus();

        String tid = "";
        try {
            tid = config().get("tid");
        } catch (Exception e) {

        }

        return SpUtil.getInstance().getLogin("tid", tid);
    }

    /** 获取蓝牙的设备名 */
    public static String btname() {
        String name = UtilsField.tid();

        // 蓝牙名称 Na-ID
        TreeNode tdDev = UtilsField.curdev();
        if (tdDev == null) {
            return "";
        }
        String simID = tdDev.get("module.01.serial");
        if (simID.length() == 10) {
            name = "Na-" + simID.substring(2, 10);
        }
        if (name.isEmpty()) {
            name = UtilsField.config().get("tid");
        }
        return name;
    }

    public static String txnkey() {
        if (UtilsField.bleMode()) {
            return UtilsApp.gsRuntime().get("runtime.txnkey");
        } else {
            return UtilsApp.gsRuntime().get("runtime.txnkey");
        }
    }

    /**
     * In bleMode the key comes from BluetoothControl's mask rather than the device list.
     */
    public static String btkey() {
        UtilsApp.checkInit();
        Log.e("UtilsApp.checkInit ", "UtilsField btkey ");
        if (UtilsField.bleMode()) {
            return BluetoothControl.getMask();
        } else {
            return btkey(tid());
        }
    }

    /**
     * A null or empty tid falls back to the current one. A device that is not found gives "".
     */
    public static String btkey(String tid) {
        UtilsApp.checkInit();
        Log.e("UtilsApp.checkInit ", "UtilsField btkey tid ");
        if (tid==null||tid.isEmpty()) {
            tid = UtilsField.tid();
        }
        TreeNode device = UtilsField.getDevice(tid);
        if (device!=null) {
            return device.get("btkey");
        }
        return "";
    }

    /**
     * Any stored pattern switches the check mode to PASWD_MODE_PATTERN.
     */
    public static int locCheckMode() {
        if (!pattern().isEmpty())
            return PASWD_MODE_PATTERN;
        return 0;
    }
    public static String pattern() {
        return DbUtil.getInstance().getPattern();
    }

    public static void setPattern(String val) {
        DbUtil.getInstance().setPattern(val);
    }

    public static String locknumber() {
        return UtilsVar.getString("runtime.lpaswd.locknumber");
    }
    /**
     * Storing a lock number also stores PASWD_MODE_NUMBER, written as "2", as the lock mode.
     */
    public static void setLocknumber(String val) {
        UtilsVar.setString("runtime.lpaswd.locknumber",val);
        UtilsVar.setString("runtime.lpaswd.mode",""+PASWD_MODE_NUMBER);
    }


    static public int getCmdMode(TreeNode node) {
        return UtilsApp.gsRuntime().getInt("runtime.ctrlmode");
    }
    /**
     * These flag readers return true only for an integer value above 0.
     */
    static public boolean getShowLoading(TreeNode node) {
        return node.getInt("loading")>0?true:false;
    }

    static public boolean getHideNav(TreeNode node) {
        return node.getInt("hideNav")>0?true:false;
    }

    static public boolean getLoadData(TreeNode node) {
        return node.getInt("getField")>0?true:false;
    }

    static public boolean getUpdateData(TreeNode node) {
        return node.getInt("updateField")>0?true:false;
    }

    static public boolean getUpdateDev(TreeNode node) {
        return node.getInt("updateDev")>0?true:false;
    }

    static public String getType(TreeNode node) {
        return node.get("type");
    }

    /**
     * A null node resolves to the current tid, so getDevice(getTid(null)) finds the selected
     * device.
     */
    static public String getTid(TreeNode node) {
        if (node==null)
            return tid();
        return node.get("tid");
    }
    // 获取查询模式
    public static String getMode(TreeNode node) {
        return node.get("mode");
    }

    // 获取ACC状态
    public static int getStAcc(TreeNode node) {
        // ACC is reported on when either the acc or the eng flag is "1".
        if (node.get("acc").equals("1")||node.get("eng").equals("1")) {
            return 1;
        }
        return 0;
    }
    
    /**
     * GPS counts only while GSM is online and gpsol is 1.
     */
    public static int getStGpsOnline(TreeNode node) {
        if (UtilsField.getStGsmOnline(node)<=0) {
            return 0;
        }
        if (node.getInt("gpsol")==1) {
            return 1;
        }
        return 0;
    }
    /**
     * "1" means online only while the phone has a network, returning the stored signal level (1 to
     * 4 after parsing) or 1. "0" is offline. Any other value, including empty, falls back to the
     * freshness of sdt in seconds: with sdt 200 s ago the result is 1, with 400 s ago it is 0.
     * Math.abs makes stamps up to five minutes ahead count as fresh too.
     */
    public static int getStGsmOnline(TreeNode node) {
        String value = node.get("gsmol");
        if (value.equals("1")) {
            if (NetStateChangeReceiver.hasNetwork()) {
                if (node.getInt("gsmst")>0)
                    return node.getInt("gsmst");
                return 1;
            }
            return 0;
        } else if (value.equals("0")) {
            return 0;
        } else {
            long st = System.currentTimeMillis()/1000;
            if (Math.abs((st - node.getLong("sdt")))<5*60) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * btol is "1" when connected with a valid send channel, "2" when on without a valid channel,
     * and "0" when off. Listeners are told with UPDATE_STATUS and no data. An unknown tid changes
     * nothing.
     */
    public static void setBtOnline(String tid, boolean on) {
        if (tid==null||tid.isEmpty()) {
            tid = UtilsField.tid();
        }
        TreeNode device = UtilsField.getDevice(tid);
        if (device!=null) {
            if (on) {
                if (BLESend.isValid()) {
                    device.set("btol", "1");
                } else {
                    device.set("btol", "2");
                }
            } else {
                device.set("btol", "0");
            }
            UtilsField.sendUpdate(UPDATE_STATUS,null);
        }
    }

    /**
     * Only "1" counts as online, so the "2" state reads as 0 here.
     */
    public static int getBtOnline(TreeNode status) {
        if (status==null) {
            status = UtilsField.curdev();
        }
        if (status==null||!status.get("btol").equals("1")) {
            return 0;
        }
        return 1;
    }

    /**
     * String.format with no locale uses the default locale, so the decimal separator in the volt
     * string follows it.
     */
    public static String getStTempStr(TreeNode status) {
        return String.format("%.0f",getStTemp(status));
    }

    public static String getStVoltStr(TreeNode status) {
        return String.format("%.1f",getStVolt(status));
    }

    /**
     * Clamps the raw temperature to the range -50 to 110.
     */
    public static float getStTemp(TreeNode status) {
        float temp = status.getFloat("temp");
        if (temp<-50) {
            temp = -50;
        }
        if (temp>110) {
            temp = 110;
        }
        return temp;
    }

    /**
     * The raw value is in tenths: 123 gives 12.3, then voltst 5 and voltlow 0; 115 gives voltst 3;
     * 110 gives 11.0, then voltst 2 and voltlow 1. It writes voltst and voltlow onto the node as a
     * side effect, so calling it, even inside a condition, updates those fields.
     */
    public static float getStVolt(TreeNode status) {
        float volt = status.getFloat("volt");
        volt /=10.0f;
        if (volt<0) {
            volt = 0;
        }
        if (volt>250) {
            volt = 250;
        }
        status.set("voltlow","0");
        if (volt>12) {
            status.set("voltst", "5");
        } else if (volt>11.6) {
            status.set("voltst", "4");
        } else if (volt>11.2) {
            status.set("voltst", "3");
        } else if (volt>10.8) {
            status.set("voltst", "2");
            status.set("voltlow", "1");
        } else if (volt>0) {
            status.set("voltst", "1");
            status.set("voltlow", "1");
        } else {
            status.set("voltst", "0");
            status.set("voltlow", "1");
        }
        return volt;
    }

    public static boolean hasTpms(TreeNode status) {
        return status.has("tpms_tp");
    }

    /**
     * Joins pressure and temperature for one tyre, each followed by its localized unit.
     */
    public static String getTpmsInfo(TreeNode status,int id) {
        String info;
        info = getTpmsKap(status,id)+ Lang.get("lang.unit.kap");
        info = info + getTpmsTemp(status,id) + Lang.get("lang.unit.temp2");
        return info;
    }
    /**
     * Only ids below 4 are read. Element id of the decoded tpms_tp array is divided by ten, so 35
     * gives 3.5. Temperature and volt below use the element as it is.
     */
    public static float getTpmsKap(TreeNode status,int id) {
        float value = 0;
        if (id<4) {
            char[] bits = Hex.decodeHex(status.get("tpms_tp").toCharArray());
            value = bits[id]/10.0f;
        }
        return value;
    }
    public static float getTpmsTemp(TreeNode status,int id) {
        float value = 0;
        if (id<4) {
            char[] bits = Hex.decodeHex(status.get("tpms_te").toCharArray());
            value = bits[id];
        }
        return value;
    }
    public static float getTpmsVolt(TreeNode status,int id) {
        float value = 0;
        if (id<4) {
            char[] bits = Hex.decodeHex(status.get("tpms_vo").toCharArray());
            value = bits[id];
        }
        return value;
    }
    /**
     * The display name falls back from tname to dev_name and then to tid; a null device gives "".
     */
    public static String getTName(TreeNode device) {
        if (device==null)
            return "";
        String tname = device.get("tname");
        if (tname.isEmpty()) {
            tname = device.get("dev_name");
            if (tname.isEmpty()) {
                tname = device.get("tid");
            }
        }
        return tname;
    }
    /**
     * A null argument means the selected device. With no device at all, "UN001" is returned;
     * otherwise dev_type is used, falling back to dtype.
     */
    public static String getDevType(TreeNode dev) {
        if (dev==null) {
            dev = curdev();
        }
        if (dev==null) {
            return "UN001";
        }
        String dtype = dev.get("dev_type");
        if (dtype.isEmpty()) {
            dtype = dev.get("dtype");
        }
        return dtype;
    }

    /**
     * A null response counts as success only when mode is 0.
     */
    public static boolean getSucceed(TreeNode node,int mode) {
        if (node==null) {
            return mode==0?true:false;
        }
        return node.get("sys_head.ret_code").compareTo(gsCodeSuccessed)==0?true:false;
    }

    /**
     * A message already present is kept; only an empty one is filled from Lang.getMsg for the
     * code.
     */
    public static void setRetCode(TreeNode node,String code) {
        node.set("sys_head.ret_code",code);
        if (node.get("sys_head.ret_msg").isEmpty())
            node.set("sys_head.ret_msg",Lang.getMsg(code));
    }

    public static void setRetCode(TreeNode node,String code,String msg) {
        node.set("sys_head.ret_code",code);
        node.set("sys_head.ret_msg",msg);
    }

    public static String getRetCode(TreeNode node) {
        return node.get("sys_head.ret_code");
    }

    public static String getRetMsg(TreeNode node) {
        return node.get("sys_head.ret_msg");
    }

    public static int getReset(TreeNode node) {
        return node.getInt("reset")>0?1:0;
    }
    /**
     * Left and right are also centred vertically here; getTextAlignment2 returns the bare
     * horizontal gravity.
     */
    public static int getTextAlignment(TreeNode node) {
        int align;
        String face = node.get("align");
        if (face.equals("center")) {
            align = Gravity.CENTER;
        } else if (face.equals("right")) {
            align = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
        } else {
            align = Gravity.CENTER_VERTICAL|Gravity.LEFT;
        }
        return align;
    }
    public static int getTextAlignment2(TreeNode node) {
        int align;
        String face = node.get("align");
        if (face.equals("center")) {
            align = Gravity.CENTER;
        } else if (face.equals("right")) {
            align = Gravity.RIGHT;
        } else {
            align = Gravity.LEFT;
        }
        return align;
    }

    public static void setAppSetting(String value) {
        runtime().set("app_cfg", value);
    }

    // TD 定位参数
    public final static char TSL_DOR_LF = 0x40;
    public final static char TSL_DOR_LB = 0x10;
    public final static char TSL_DOR_RF = 0x20;
    public final static char TSL_DOR_RB = 0x08;

    // TD 门窗探测参数
    public final static char TST_DOR_LF = 0x08;
    public final static char TST_DOR_LB = 0x02;
    public final static char TST_DOR_RF = 0x04;
    public final static char TST_DOR_RB = 0x01;
    public final static char TST_DOR_FRN = 0x20;
    public final static char TST_DOR_TRK = 0x10;
    public final static char TST_LIG_BIG = 0x40;
    public final static char TST_LIG_SML = 0x80;

    // TD 电源状态
    public final static char PWR_BIT = 0x01;
    public final static char ENG_BIT = 0x02;
    public final static char ACC_BIT = 0x01;
    public final static char FLS_BIT = 0x01;
    public final static char FUL_BIT = 0x02;
    public final static char TRK_BIT = 0x01;
    public final static char LIG_BIT = 0x02;
    public final static char RAM_BIT = 0x02;
    public final static char BRK_BIT = 0x04;
    public final static char BRK_HAN = 0x08;
    public final static char SOS_BIT = 0x04;
    public final static char TOW_BIT = 0x08;
    public final static char DBL_BIT = 0x04;
    public final static char DBR_BIT = 0x04;
    public final static char OSP_BIT = 0x20;
    public final static char AIR_BIT = 0x20;
    public final static char DOR_BIT = 0x40;
    public final static char DFR_BIT = 0x80;
    public final static char GAO_BIT = 0x08;
    public final static char GAC_BIT = 0x10;
    public final static char GP1_BIT = 0x10;
    public final static char GP2_BIT = 0x20;
    public final static char GS1_BIT = 0x40;
    public final static char GS2_BIT = 0x80;

    // TD 状态0 开关
    public final static char TST_USED = 0x01;
    public final static char TST_BRK_HAN = 0x01;
    public final static char TST_BRK_FOT = 0x02;
    public final static char TST_VCL_AIR = 0x04;
    public final static char TST_VCL_ON1 = 0x20;
    public final static char TST_VCL_ACC = 0x08;
    public final static char TST_VCL_ENG = 0x10;
    public final static char TST_VCL_LOK = 0x20;
    public final static char TST_VCL_REP = 0x40;
    public final static char TST_VCL_ANT = 0x80;

    // TD 状态2 GPS&GSM
    public final static char TST_GPS_LOC = 0x02;
    public final static char TST_GPS_OPN = 0x04;
    public final static char TST_GPS_CLS = 0x08;
    public final static char TST_GPS_SIG1 = 0x10;
    public final static char TST_GPS_SIG2 = 0x20;
    public final static char TST_GSM_SIG1 = 0x40;
    public final static char TST_GSM_SIG2 = 0x80;

    // TD 报警参数
    public final static char TST_ALM_SPD = 0x01;
    public final static char TST_ALM_FEN = 0x02;
    public final static char TST_ALM_VIB = 0x04;
    public final static char TST_ALM_DOR = 0x08;
    public final static char TST_ALM_ACC = 0x10;
    public final static char TST_ALM_BELT_M = 0x20;
    public final static char TST_ALM_BAT = 0x08;
    public final static char TST_ALM_SOS = 0x01;
    public final static char TST_ALM_DFG = 0x02;
    public final static char TST_ALM_TOW = 0x04;
    public final static char TST_ALM_FUL_OFF = 0x10;
    public final static char TST_ALM_SIM = 0x20;
    public final static char TST_ALM_BELT_S = 0x40;

    public final static char TST_WND_LF = 0x08;
    public final static char TST_WND_LB = 0x02;
    public final static char TST_WND_RF = 0x04;
    public final static char TST_WND_RB = 0x01;
    public final static char TST_WND_TOP = 0x10;
    public final static char TST_LIG_TRL = 0x40;
    public final static char TST_LIG_TRR = 0x80;

    /**
     * The UPDATE codes are sent through sendUpdate. TST_STATUS0 to TST_STATUS2 are used as byte
     * indexes in parseTDStatus.
     */
    public static final int UPDATE_TID = 1;			// 选择新设备
    public static final int UPDATE_STATUS = 2;		// 当前状态刷新
    public static final int TST_GPS = 3;
    public static final int TST_ALERT1 = 4;
    public static final int TST_ALERT2 = 5;
    public static final int TST_STATUS0 = 0;
    public static final int TST_STATUS1 = 1;
    public static final int TST_STATUS2 = 2;

    /**
     * Decodes the "st" hex string, which must hold at least four bytes. When power is on and a
     * threshold is configured, eng and acc are set only if getStVolt reaches it. Signal levels run
     * from 1 to 4: SIG1 adds 1, SIG2 adds 2, plus a base of 1, so both bits give 4. The upper
     * nibble of byte 0 is the anti-theft type, and 2 marks the device locked. For example, 0x25
     * gives anti 2.
     */
    static public void parseTDStatus(TreeNode txn) {
        String oridata = txn.get("st");
        if (oridata.isEmpty()) {
            return;
        }
        char[] stBits = Hex.decodeHex(oridata.toCharArray());

        char bit = stBits[3];
        if ((bit & PWR_BIT)>0) {
            if (!UtilsApp.gsAppCfg().get("application.settings.device.eng.volt").isEmpty()) {
                if (getStVolt(txn) >= UtilsApp.gsAppCfg().getFloat("application.settings.device.eng.volt")) {
                    txn.set("eng", "1");
                    txn.set("acc", "1");
                } else {
                    txn.set("eng", "0");
                    txn.set("acc", "0");
                }
            } else {
                txn.set("eng", "1");
                txn.set("acc", "1");
            }
        } else {
            txn.set("eng", "0");
            txn.set("acc", "0");
        }
        txn.set("brkst", (bit & BRK_BIT) > 0 ? "1" : "0");
        txn.set("airst", (bit & OSP_BIT) > 0 ? "1" : "0");
        txn.set("dorst", (bit & DOR_BIT) > 0 ? "1" : "0");
        txn.set("dor_lf", (bit & DOR_BIT)>0?"1":"0");
        txn.set("dor_lb", (bit & GP1_BIT)>0?"1":"0");
        txn.set("dor_rf", (bit & OSP_BIT)>0?"1":"0");
        txn.set("dor_rb", (bit & GAO_BIT)>0?"1":"0");
        txn.set("wnd_lf", "0");
        txn.set("wnd_lb", "0");
        txn.set("wnd_rf", "0");
        txn.set("wnd_rb", "0");
        txn.set("key_trust", (stBits[TST_STATUS2] & 0x40) > 0 ? "1" : "0");

        bit = stBits[TST_STATUS1];
        txn.set("trunk", (bit & TST_USED) > 0 ? "1" : "0");
        txn.set("dor_frn", (bit & 0x02) > 0 ? "1" : "0");
        int gpsSt = 0;
        if ((bit & TST_GPS_SIG1) > 0) {
            gpsSt += 1;
        }
        if ((bit & TST_GPS_SIG2) > 0) {
            gpsSt += 2;
        }
        gpsSt += 1;
        txn.set("gpsst", ""+(gpsSt));
        int gsmSt = 0;
        if ((bit & TST_GSM_SIG1) > 0) {
            gsmSt += 1;
        }
        if ((bit & TST_GSM_SIG2) > 0) {
            gsmSt += 2;
        }
        gsmSt += 1;
        txn.set("gsmst", ""+gsmSt);

        bit = stBits[TST_STATUS0];
        txn.set("trunk", (bit & TST_USED) > 0 ? "1" : "0");
        txn.set("dor_frn", (bit & 0x02) > 0 ? "1" : "0");

        // 防盗类型
        int anti = (bit >> 4) & 0x0f;
        txn.set("anti", anti + "");
        if (anti == 2) {
            txn.set("lockst", "1");
            txn.set("vcl_ant", "1");
        } else {
            txn.set("lockst", "0");
            txn.set("vcl_ant", "0");
        }

        formatState(txn);
    }

    /**
     * Decodes only when the tid names a known device and vst is present.
     */
    static public void parseStatus(TreeNode txn) {
        TreeNode device = getDevice(txn.get("tid"));
        if (device == null) {
            return;
        }
        String stvst = txn.get("vst");
        if (!stvst.isEmpty()) {
            parseVstStatus(txn);
        }
    }
    /**
     * Before gsmol is overwritten, getStGsmOnline reads it, so an explicit "1" or "0" from the
     * status wins and an empty value falls back to the age of sdt. devst is 2 when online with the
     * engine on (adding speed text when it is positive), 1 when online with the engine off, 0 when
     * offline but timestamped, and 9 when no timestamp exists.
     */
    static public void updateOnline(TreeNode tdlloc) {
        tdlloc.set("fmvolt", getStVoltStr(tdlloc));
        tdlloc.set("fmtmp", getStTempStr(tdlloc));
        if (UtilsField.getStGsmOnline(tdlloc)>0) {
            tdlloc.set("gsmol", "1");
        } else {
            tdlloc.set("gsmol", "0");
            tdlloc.set("gsmst", "0");
        }
        if (UtilsField.getStGpsOnline(tdlloc)>0) {
            tdlloc.set("gpsol", "1");
        } else {
            tdlloc.set("gpsol", "0");
        }
        if (tdlloc.get("gsmol").equals("1") && (tdlloc.getLong("sdt")>0 || tdlloc.getLong("tdt")>0)) {
            if (tdlloc.get("eng").equals("1")) {
                tdlloc.set("devst", "2");
                if (tdlloc.getInt("speed")>0) {
                    tdlloc.set("devst_info", tdlloc.get("speed")+Lang.get("lang.unit.hkm"));
                }
            } else {
                tdlloc.set("devst", "1");
                tdlloc.set("devst_info", "");
            }
        } else if (tdlloc.getLong("sdt")>0 || tdlloc.getLong("tdt")>0) {
            tdlloc.set("devst", "0");
            // sdt is preferred; tdt is used only when sdt is not positive.
            long stunix = tdlloc.getLong("sdt");
            if (stunix<=0) {
                stunix = tdlloc.getLong("tdt");
            }
            // The age is now in seconds less the stamp, truncated per unit. For example,
            // 5400 gives "1" plus the hour unit, and 59 gives "0" minutes.
            stunix = System.currentTimeMillis()/1000-stunix;
            if (stunix < 60*60) {
                tdlloc.set("devst_info", stunix/60+Lang.get("lang.unit.minute"));
            } else if (stunix < 60*60*24) {
                tdlloc.set("devst_info", stunix/60/60+Lang.get("lang.unit.houe"));
            } else {
                tdlloc.set("devst_info", stunix/60/60/24 + Lang.get("lang.unit.day"));
            }
        } else {
            tdlloc.set("devst", "9");
            tdlloc.set("devst_info", "");
        }
        setBTSt(tdlloc);
        UtilsField.getStVolt(tdlloc);
    }

    /**
     * A vst shorter than 16 hex characters only refreshes the online fields. A dtype under five
     * characters is replaced with "00000" so the substring checks cannot throw, and "CY" at
     * position 0 or 2 routes to the variant decoder. A tpms_fld of 24 hex characters holds twelve
     * bytes, three per tyre in the order rb, lb, rf, lf; 0xFF entries are skipped, and pressure
     * and volt use integer division by ten.
     */
    static public void parseVstStatus(TreeNode txn) {
        String vst = txn.get("vst");
        if (vst.isEmpty()||vst.length()<16) {
            updateOnline(txn);
            return;
        }
        TreeNode device;
        if (UtilsField.bleMode()) {
            device = UtilsBt.curdev();
        } else {
            device = getDevice(txn.get("tid"));
        }
        if (device==null)
            return;
        String dtype = device.get("dtype");
        if (dtype.length()<5) {
            dtype = "00000";
        }
        if (dtype.substring(0,2).equals("CY")||dtype.substring(2,4).equals("CY")) {
            parseVstStatusCy(txn);
            return;
        }

        // 如果有故障码 则为故障
        if (txn.getInt("obd.fcount")>0&&txn.node("obd.fault").size()>0) {
            txn.set("obd.fengine","1");
        } else {
            txn.set("obd.fengine","0");
        }

        if (txn.getInt("tpms_num")==4&&txn.get("tpms_fld").length()==24) {
            // if TPMS is 4 Tyres
            char[] stBits = Hex.decodeHex(txn.get("tpms_fld").toCharArray());
            if (stBits[0]!=0xFF)
                txn.set("tpms_rb_p",""+(stBits[0]/10));
            if (stBits[1]!=0xFF)
                txn.set("tpms_rb_v",""+(stBits[1]/10));
            if (stBits[2]!=0xFF)
                txn.set("tpms_rb_t",""+(stBits[2]/1));
            if (stBits[3]!=0xFF)
                txn.set("tpms_lb_p",""+(stBits[3]/10));
            if (stBits[4]!=0xFF)
                txn.set("tpms_lb_v",""+(stBits[4]/10));
            if (stBits[5]!=0xFF)
                txn.set("tpms_lb_t",""+(stBits[5]/1));
            if (stBits[6]!=0xFF)
                txn.set("tpms_rf_p",""+(stBits[6]/10));
            if (stBits[7]!=0xFF)
                txn.set("tpms_rf_v",""+(stBits[7]/10));
            if (stBits[8]!=0xFF)
                txn.set("tpms_rf_t",""+(stBits[8]/1));
            if (stBits[9]!=0xFF)
                txn.set("tpms_lf_p",""+(stBits[9]/10));
            if (stBits[10]!=0xFF)
                txn.set("tpms_lf_v",""+(stBits[10]/10));
            if (stBits[11]!=0xFF)
                txn.set("tpms_lf_t",""+(stBits[11]/1));
        }

        char[] oridata = Hex.decodeHex(vst.toCharArray());
        char bit = oridata[0];
        txn.set("dor_lf", (bit & TST_DOR_LF)>0?"1":"0");
        txn.set("dor_lb", (bit & TST_DOR_LB)>0?"1":"0");
        txn.set("dor_rf", (bit & TST_DOR_RF)>0?"1":"0");
        txn.set("dor_rb", (bit & TST_DOR_RB)>0?"1":"0");

        txn.set("trunk", (bit & TST_DOR_TRK)>0?"1":"0");
        txn.set("dor_frn", (bit & TST_DOR_FRN)>0?"1":"0");
        txn.set("lig_big", (bit & TST_LIG_BIG)>0?"1":"0");
        txn.set("lig_sml", (bit & TST_LIG_SML)>0?"1":"0");
        if ((bit&0x0F)>0)
            txn.set("dorst", "1");
        else
            txn.set("dorst", "0");

        bit = oridata[1];
        if ((bit&0x0F)>0)
            txn.set("wndst", "1");
        else
            txn.set("wndst", "0");
        txn.set("wnd_lf", (bit & TST_WND_LF)>0?"1":"0");		// 左边
        txn.set("wnd_lb", (bit & TST_WND_LB)>0?"1":"0");
        txn.set("wnd_rf", (bit & TST_WND_RF)>0?"1":"0");		// 右边
        txn.set("wnd_rb", (bit & TST_WND_RB)>0?"1":"0");
        txn.set("wnd_top", (bit & TST_WND_TOP)>0?"1":"0");
        txn.set("on1", (bit&TST_VCL_ON1)>0?"1":"0");
        txn.set("lig_trl", (bit&TST_LIG_TRL)>0?"1":"0");
        txn.set("lig_trr", (bit&TST_LIG_TRR)>0?"1":"0");

        bit = oridata[2];
        txn.set("brk_han", (bit & TST_BRK_HAN)>0?"1":"0");
        txn.set("brk_fot", (bit & TST_BRK_FOT)>0?"1":"0");
        txn.set("vcl_air", (bit & TST_VCL_AIR)>0?"1":"0");
        txn.set("acc", (bit & TST_VCL_ACC)>0?"1":"0");
        txn.set("lockst", (bit & TST_VCL_LOK)>0?"1":"0");
        txn.set("vcl_rep", (bit & TST_VCL_REP)>0?"1":"0");
        txn.set("vcl_ant", (bit & TST_VCL_ANT)>0?"1":"0");
        txn.set("key_trust", (bit & TST_VCL_ANT)>0?"1":"0");
        if ((bit & TST_VCL_ENG)>0){
            if (!UtilsApp.gsAppCfg().get("application.settings.device.eng.volt").isEmpty()) {
                if (getStVolt(txn) >= UtilsApp.gsAppCfg().getFloat("application.settings.device.eng.volt")) {
                    txn.set("eng", "1");
                } else {
                    txn.set("eng", "0");
                }
            } else {
                txn.set("eng", "1");
            }
        }else {
            txn.set("eng", "0");
        }
        // An 8-character tid starting with "600" always reports vcl_air as "1", whatever bit 2
        // says.
        if (txn.get("tid").length()==8 && txn.get("tid").substring(0, 3).equals("600")) {
            txn.set("vcl_air", "1");
        }
        Log.i("lzhvst",txn.get("tid")+" st:"+vst + " eng : "+((bit& TST_VCL_ENG)>0?"1":"0"));

        bit = oridata[3];
        txn.set("gps_opn", (bit & TST_GPS_OPN)>0?"1":"0");
        txn.set("gps_cls", (bit & TST_GPS_CLS)>0?"1":"0");
        int signal = 0;
        if ((bit & TST_GPS_SIG1) > 0) {
            signal += 1;
        }
        if ((bit & TST_GPS_SIG2) > 0) {
            signal += 2;
        }
        signal +=1;
        txn.set("gpsst", ""+signal);
        signal = 0;
        if ((bit & TST_GSM_SIG1) > 0) {
            signal += 1;
        }
        if ((bit & TST_GSM_SIG2) > 0) {
            signal += 2;
        }
        signal += 1;
        txn.set("gsmst", ""+signal);
        // formatState runs before runtime and idletime are filled and before updateOnline rewrites
        // gsmol, so it sees gsmol as received.
        formatState(txn);

        // 设备状态
        int stvalue = (int)(System.currentTimeMillis()/1000);
        if (txn.get("gsmol").equals("1")) {
            if (txn.get("eng").equals("1")) {
                if (txn.getInt("rdt")>0) {
                    stvalue = stvalue - txn.getInt("rdt");
                    txn.set("runtime", String.format("%02d:%02d", stvalue / 60, stvalue % 60));
                } else {
                    txn.set("runtime", "00:00");
                }
                txn.set("idletime", "00:00");
            } else {
                if (txn.getInt("idt")>0) {
                    stvalue = stvalue - txn.getInt("idt");
                    txn.set("idletime", String.format("%02d:%02d", stvalue / 60, stvalue % 60));
                } else {
                    txn.set("idletime", "00:00");
                }
                txn.set("runtime", "00:00");
            }
        } else {
            txn.set("idletime", "00:00");
            txn.set("runtime", "00:00");
            txn.set("gsmst", "0");
        }

        updateOnline(txn);
    }

    /**
     * Builds the localized state line. When online, the engine-on or idle text carries a duration
     * of sdt minus rdt or idt. When offline, the elapsed time is shown only if sdt exceeds
     * 100000000 and lies in the past; otherwise the eng5 text is used. The lock and door texts are
     * looked up with the raw lockst and dorst appended to the key, such as
     * "lang.device.dict.devst.lock1", and the GSM text is added unless gsmst is "0".
     */
    static public void formatState(TreeNode txn) {
        int stvalue = (int)(System.currentTimeMillis()/1000);
        String state = "";
        if (txn.get("gsmol").equals("1")) {
            if (txn.get("eng").equals("1")) {
                if (txn.getInt("rdt")>0)
                    state = "("+Lang.get("lang.device.dict.devst.eng2")+FormatterTripTime.format(txn.getLong("sdt") - txn.getLong("rdt"))+")";
                else
                    state = "("+Lang.get("lang.device.dict.devst.eng4")+")";
            } else {
                if (txn.getInt("idt")>0) {
                    state = "("+Lang.get("lang.device.dict.devst.eng1");
                    state = state + FormatterTripTime.format(txn.getLong("sdt") - txn.getLong("idt")) + ")";
                } else {
                    state = ""+Lang.get("lang.device.dict.devst.eng1");
                }
            }
        } else {
            if ((stvalue - txn.getLong("sdt"))>0&& txn.getLong("sdt")>100000000) {
                state = "("+Lang.get("lang.device.dict.devst.eng0");
                state = state + FormatterTripTime.format(stvalue - txn.getLong("sdt")) + ")";
            } else {
                state = ""+Lang.get("lang.device.dict.devst.eng5");
            }
        }
        state = state + " " + Lang.get("lang.device.dict.devst.lock"+txn.get("lockst"));
        state = state + " " + Lang.get("lang.device.dict.devst.dor"+txn.get("dorst"));
        if (!txn.get("gsmst").equals("0")) {
            state = state + " " + Lang.get("lang.device.dict.devst.gsmst"+txn.get("gsmst"));
        }
        txn.set("state", state);
    }
    /**
     * Decoder for the variant devices. Here the doors sit in the low nibble (0x01 lf, 0x02 lb,
     * 0x04 rf, 0x08 rb), the lock bit is inverted so a set bit means unlocked, and bytes 4 and 5
     * carry alarms. An all-zero vst returns before updateOnline, so no fields change.
     */
    public static void parseVstStatusCy(TreeNode txn) {
        String vst = txn.get("vst");
        if (vst.isEmpty()||vst.length()<16)
            return;

        char[] stBits = Hex.decodeHex(vst.toCharArray());

        if (vst.equals("0000000000000000")) {
            return ;   // 状态未更新时为空，格式不同
        }

        char bit = stBits[0];
        txn.set("dor_rb",(bit&0x08)>0?"1":"0");			// 右边
        txn.set("dor_lb",(bit&0x02)>0?"1":"0");
        txn.set("dor_rf",(bit&0x04)>0?"1":"0");
        txn.set("dor_lf",(bit&0x01)>0?"1":"0");
        txn.set("trunk", (bit & TST_DOR_TRK)>0?"1":"0");
        txn.set("dor_frn", (bit & TST_DOR_FRN)>0?"1":"0");
        txn.set("lig_big", (bit & TST_LIG_BIG)>0?"1":"0");
        txn.set("lig_sml", (bit & TST_LIG_SML)>0?"1":"0");
        if ((bit&0x0F)>0)
            txn.set("dorst", "1");
        else
            txn.set("dorst", "0");

        bit = stBits[1];
        if ((bit&0x0F)>0)
            txn.set("wndst", "1");
        else
            txn.set("wndst", "0");
        txn.set("wnd_rb", (bit & 0x08)>0?"1":"0");		// 右边
        txn.set("wnd_lb", (bit & 0x02)>0?"1":"0");
        txn.set("wnd_rf", (bit & 0x04)>0?"1":"0");
        txn.set("wnd_lf", (bit & 0x01)>0?"1":"0");
        txn.set("wnd_top", (bit & TST_WND_TOP)>0?"1":"0");
        txn.set("lig_trl", (bit&TST_LIG_TRL)>0?"1":"0");
        txn.set("lig_trr", (bit&TST_LIG_TRR)>0?"1":"0");

        bit = stBits[2];
        txn.set("brk_han", (bit & TST_BRK_HAN)>0?"1":"0");
        txn.set("brk_fot", (bit & TST_BRK_FOT)>0?"1":"0");
        txn.set("vcl_air", (bit & TST_VCL_AIR)>0?"1":"0");
        txn.set("acc", (bit & TST_VCL_ACC)>0?"1":"0");
        txn.set("eng", (bit & TST_VCL_ENG)>0?"1":"0");
        txn.set("lockst", (bit & TST_VCL_LOK)>0?"0":"1");
        txn.set("vcl_rep", (bit & TST_VCL_REP)>0?"1":"0");
        Log.i("lzhvst",txn.get("tid")+vst + "eng : "+((bit & TST_VCL_ENG)>0?"1":"0"));

        bit = stBits[3];
        txn.set("gps_opn", (bit & TST_GPS_OPN)>0?"1":"0");
        txn.set("gps_cls", (bit & TST_GPS_CLS)>0?"1":"0");
        // GPS level is 3 with SIG1, otherwise 2 with SIG2, otherwise 1. GSM adds 2 for SIG1 and 1
        // for SIG2 on a base of 1, giving 1 to 4.
        int signal = 0;
        if ((bit & TST_GPS_SIG1) > 0) {
            signal += 2;
        } else if ((bit & TST_GPS_SIG2)>0) {
            signal += 1;
        }
        signal +=1;
        txn.set("gpsst", ""+signal);
        signal = 0;
        if ((bit & TST_GSM_SIG1) > 0) {
            signal += 2;
        }
        if ((bit & TST_GSM_SIG2) > 0) {
            signal += 1;
        }
        signal += 1;
        txn.set("gsmst", ""+signal);

        bit = stBits[4];
        txn.set("alm_spd", (bit & TST_ALM_SPD)>0?"1":"0");
        txn.set("alm_fen", (bit & TST_ALM_FEN)>0?"1":"0");
        txn.set("alm_vib", (bit & TST_ALM_VIB)>0?"1":"0");
        txn.set("alm_dor", (bit & TST_ALM_DOR)>0?"1":"0");
        txn.set("alm_acc", (bit & TST_ALM_ACC)>0?"1":"0");
        txn.set("alm_belt_m", (bit & TST_ALM_BELT_M)>0?"1":"0");
        txn.set("alm_bat", (bit & 0x40)>0?"1":"0");

        bit = stBits[5];
        txn.set("alm_sos", (bit & TST_ALM_SOS)>0?"1":"0");
        txn.set("alm_dfg", (bit & TST_ALM_DFG)>0?"1":"0");
        txn.set("alm_tow", (bit & TST_ALM_TOW)>0?"1":"0");
        txn.set("alm_bat", (bit & TST_ALM_BAT)>0?"1":"0");
        txn.set("alm_ful_off", (bit & TST_ALM_FUL_OFF)>0?"1":"0");
        txn.set("alm_sim", (bit & TST_ALM_SIM)>0?"1":"0");
        // The repair tip is shown for 3000 ms, and only when an activity is on top.
        if (ConfigActivity.topActivity()!=null && txn.get("vcl_rep").equals("1")) {
            ConfigActivity.topActivity().showTips(Lang.get("lang.tooltip.alert.repair"), null, 3000);
        }

        updateOnline(txn);

    }
    /**
     * Refreshes the Bluetooth state of the selected device, then notifies listeners with code 0.
     */
    public static void updateBtSt() {
        TreeNode device = UtilsField.curdev();
        if (device == null)
            return;
        device.node("lloc");
        setBTSt(device);
        sendUpdate(0,null);
    }

    // 设置蓝牙连接状态
    public static void setBTSt(TreeNode lloc) {
        TreeNode device = UtilsField.curdev();
        if (device == null)
            return;
        String curst = device.get("btol");
        if (device.get("btsup").isEmpty()) {
            if (BluetoothControl.bleCfg()==null) {
                device.set("btsup", "0");
            } else {
                device.set("btsup", "1");
            }
        }
        if (BluetoothControl.isConnected()) {
            if (BLESend.isValid()) {
                device.set("btol", "1");
            } else {
                device.set("btol", "2");
            }
        } else {
            device.set("btol", "0");
        }
        if (!curst.equals(device.get("btol"))) {
            device.set("btsdt", ""+(System.currentTimeMillis()));
        }
    }

}
