/*
 * Shows one TextView with the current device's name and, below it, its lloc.state. It stays
 * current by registering with UtilsField while resumed and unregistering on pause. onUpdate hands
 * show to the UI thread, so a sender on another thread never touches the view. The static
 * topActivity points at the resumed instance, and MyApplication.isBackground reads it. showTips
 * shows a message dialog that closes itself after the given milliseconds.
 */
package com.mivenex.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;

/**
 * The launch screen: the current device's name and state, refreshed on every update.
 */
public class ConfigActivity extends Activity implements ConfigController {
    private static ConfigActivity topActivity;
    private TextView textView;

    public static ConfigActivity topActivity() {
        return topActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = this;
        UtilsField.regUpdate(this);
        show();
    }

    @Override
    protected void onPause() {
        // The field is cleared only if it still points here, so a late pause of an older instance
        // cannot erase a newer one that has already resumed.
        if (topActivity == this) {
            topActivity = null;
        }
        UtilsField.unregUpdate(this);
        super.onPause();
    }

    @Override
    public void onUpdate(int code, TreeNode data) {
        runOnUiThread(this::show);
    }

    private void show() {
        TreeNode device = UtilsField.curdev();
        // With no current device the state line is empty, and the text is the name followed by a
        // bare newline.
        String state = device == null ? "" : device.get("lloc.state");
        textView.setText(UtilsField.tname() + "\n" + state);
    }

    public void showTips(String text, DialogInterface.OnDismissListener onDismiss, int ms) {
        runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage(text).create();
            dialog.setOnDismissListener(onDismiss);
            dialog.show();
            // The dismiss runs after ms milliseconds on the view's handler, and dismissing fires
            // the onDismiss listener set above.
            textView.postDelayed(dialog::dismiss, ms);
        });
    }
}
