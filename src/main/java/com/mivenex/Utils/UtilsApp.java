/*
 * Keeps three static trees shared across the app. gsAppCfg is filled on first use from the
 * app.json asset. checkInit is synchronized and returns at once while the tree is non-empty, so
 * after a load each accessor call costs only a size check. A failed or empty read leaves the tree
 * empty, so the next call tries again.
 */
package com.mivenex.Utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The in-memory trees: gsRuntime holds config, device, state, runtime, push and role; gsAppCfg
 * holds assets/app.json.
 */
public class UtilsApp {
    public static TreeNode gsRuntime = new TreeNode();
    public static TreeNode gsAppCfg = new TreeNode();
    static TreeNode gsSwap = new TreeNode();

    public static TreeNode gsRuntime() {
        return gsRuntime;
    }

    public static TreeNode gsAppCfg() {
        checkInit();
        return gsAppCfg;
    }

    public static TreeNode gsSwap() {
        return gsSwap;
    }

    // 读取 app.json, 只读一次
    public static synchronized void checkInit() {
        if (gsAppCfg.size() > 0) {
            return;
        }
        try (InputStream in = MyApplication.getInstance().getAssets().open("app.json")) {
            TreeJson.parse(gsAppCfg, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
