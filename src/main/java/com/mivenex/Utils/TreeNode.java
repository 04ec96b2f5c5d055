/*
 * Reads go through find, which never creates nodes, so get, the numeric getters, has and nodeOri
 * leave the tree unchanged. node, set and copy go through child and create every missing step.
 * Missing paths read as empty strings, and unparseable numbers read as 0. type() computes
 * emptiness recursively, and size, enumerator, has and toJson all rely on it, so a subtree holding
 * only empty values counts as absent.
 */
package com.mivenex.Utils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A string value with named children in insertion order. Paths are dot-separated keys.
 */
public class TreeNode {
    private String value = "";
    private int type = 0;
    private final LinkedHashMap<String, TreeNode> children = new LinkedHashMap<>();

    // 按路径查找, 不创建
    private TreeNode find(String path) {
        TreeNode node = this;
        // Splits on a literal dot, so "lloc.state" walks lloc and then state; the first missing
        // step ends the walk with null.
        for (String key : path.split("\\.")) {
            node = node.children.get(key);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    TreeNode child(String key) {
        TreeNode node = children.get(key);
        if (node == null) {
            node = new TreeNode();
            children.put(key, node);
        }
        return node;
    }

    void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String get(String path) {
        TreeNode node = find(path);
        return node == null ? "" : node.value;
    }

    public String get(String path, String def) {
        // An empty stored value counts as missing: with x set to "", get("x", "d") returns "d".
        String value = get(path);
        return value.isEmpty() ? def : value;
    }

    public int getInt(String path) {
        return (int)getLong(path);
    }

    public long getLong(String path) {
        try {
            // Integers parse exactly. On failure the float path truncates toward zero, so "3.7"
            // gives 3, and "abc" or an empty value gives 0.
            return Long.parseLong(get(path).trim());
        } catch (NumberFormatException e) {
            return (long)getFloat(path);
        }
    }

    public float getFloat(String path) {
        try {
            return Float.parseFloat(get(path).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void set(String path, String value) {
        node(path).setValue(value);
    }

    public TreeNode node(String path) {
        TreeNode node = this;
        for (String key : path.split("\\.")) {
            node = node.child(key);
        }
        return node;
    }

    /**
     * A detached copy: changing it leaves the tree as it is.
     */
    public TreeNode nodeOri(String path) {
        TreeNode copy = new TreeNode();
        // find returns null for a missing path and copy ignores null, giving an empty node. copy
        // builds fresh child nodes, so the result shares no node with this tree.
        copy.copy(find(path));
        return copy;
    }

    public boolean has(String path) {
        TreeNode node = find(path);
        // A node that exists but holds only empty values has type 0, so has returns false for it.
        return node != null && node.type() != 0;
    }

    public int size() {
        return enumerator(-1).size();
    }

    public void clear() {
        value = "";
        type = 0;
        children.clear();
    }

    /**
     * Deep merge: src's values win, keys that src lacks stay.
     */
    public void copy(TreeNode src) {
        if (src == null) {
            return;
        }
        // Empty source values never overwrite, so copy can add or change values but never blank
        // one: a target a="1" keeps "1" against a source a="".
        if (!src.value.isEmpty()) {
            value = src.value;
        }
        if (src.type != 0) {
            type = src.type;
        }
        for (Map.Entry<String, TreeNode> entry : src.children.entrySet()) {
            child(entry.getKey()).copy(entry.getValue());
        }
    }

    public void replace(TreeNode src) {
        // Without this check, clear would empty src before copy reads it.
        if (src == this) {
            return;
        }
        clear();
        copy(src);
    }

    /**
     * 1 holds only a value, 2 has children, 0 is empty; setType overrides the first two.
     */
    int type() {
        boolean empty = true;
        for (TreeNode node : children.values()) {
            if (node.type() != 0) {
                empty = false;
                break;
            }
        }
        if (empty && value.isEmpty()) {
            return 0;
        }
        // An explicit type applies only to a non-empty node; an empty node reports 0 whatever
        // setType stored.
        if (type != 0) {
            return type;
        }
        return empty ? 1 : 2;
    }

    public Set<String> enumerator(int mask) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, TreeNode> entry : children.entrySet()) {
            // The mask is tested bitwise: 1 picks value-only children, 2 picks children with
            // non-empty children, and -1 picks every non-empty child.
            if ((entry.getValue().type() & mask) != 0) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String toJson() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, TreeNode> entry : children.entrySet()) {
            TreeNode node = entry.getValue();
            int type = node.type();
            if (type == 0) {
                continue;
            }
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(JSONObject.quote(entry.getKey())).append(':');
            // A node whose children are all empty is written as its quoted value. A node with
            // non-empty children is written as a nested object, and its own value is dropped.
            json.append(node.enumerator(-1).isEmpty() ? JSONObject.quote(node.value) : node.toJson());
        }
        return json.append('}').toString();
    }
}
