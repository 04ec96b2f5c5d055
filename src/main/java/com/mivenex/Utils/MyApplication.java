/*
 * Records itself in a static field on creation so other statics can reach the application context,
 * then loads app.json through UtilsApp. reStartApp relaunches the launcher activity in a cleared
 * task. reinitBle reconnects Bluetooth on the main looper when UtilsField allows it. isBackground
 * counts the app as backgrounded whenever no ConfigActivity is resumed.
 */
package com.mivenex.Utils;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mivenex.Controller.ConfigActivity;
import com.mivenex.ble.BluetoothControl;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // checkInit opens assets through getInstance, so it must follow the assignment above.
        UtilsApp.checkInit();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    // 重启: 清空旧任务后打开启动页
    public void reStartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Posted, because updateSelDev calls it before config names the new device.
     */
    public void reinitBle() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UtilsField.bleEnable()) {
                BluetoothControl.connect(UtilsField.getMac());
            }
        });
    }

    public static boolean isBackground() {
        return ConfigActivity.topActivity() == null;
    }
}
