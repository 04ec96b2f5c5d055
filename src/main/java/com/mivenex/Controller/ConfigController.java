package com.mivenex.Controller;

import com.mivenex.Utils.TreeNode;

/**
 * Listener for update broadcasts: an integer code and the tree it concerns.
 */
public interface ConfigController {
    void onUpdate(int code, TreeNode data);
}
