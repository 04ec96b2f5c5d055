/*
 * Writes a form value into a data tree at the path the field node names, and reads runtime config
 * with a default.
 */
package com.mivenex.Data;

import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;

public class DataHelper {
    // 按字段定义的 path 写入, 无 path 不写
    public static void set(TreeNode field, TreeNode data, String value) {
        // TreeNode.get returns an empty string for a missing key, so the check also covers a field
        // with no path at all.
        String path = field.get("path");
        if (!path.isEmpty()) {
            data.set(path, value);
        }
    }

    public static String getcfg(String path, String def) {
        return UtilsField.runtime().get(path, def);
    }
}
