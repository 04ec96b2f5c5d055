/*
 * Keeps a process-wide list of update listeners, and sendUpdate calls each one in registration
 * order on the caller's thread. addIfAbsent makes a second registration of the same listener a
 * no-op.
 */
package com.mivenex.Controller;

import com.mivenex.Utils.TreeNode;

import java.util.concurrent.CopyOnWriteArrayList;

public class ControllerHelper {
    // 遍历时用快照, 回调中可注销
    private static final CopyOnWriteArrayList<ConfigController> controllers = new CopyOnWriteArrayList<>();

    public static void regUpdate(ConfigController controller) {
        controllers.addIfAbsent(controller);
    }

    public static void unregUpdate(ConfigController controller) {
        controllers.remove(controller);
    }

    public static void sendUpdate(int code, TreeNode data) {
        for (ConfigController controller : controllers) {
            controller.onUpdate(code, data);
        }
    }
}
