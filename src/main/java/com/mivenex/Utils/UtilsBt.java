package com.mivenex.Utils;

public class UtilsBt {
    static TreeNode curdev;

    /**
     * The device of Bluetooth offline mode: the stored selection, read once and kept.
     */
    public static TreeNode curdev() {
        if (curdev == null) {
            curdev = SpUtil.getInstance().getSelDev();
        }
        return curdev;
    }
}
