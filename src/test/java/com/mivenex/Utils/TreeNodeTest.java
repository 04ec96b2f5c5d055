/*
 * Pins down TreeNode's dotted-path tree, its merge and copy operations, its child enumeration,
 * TreeJson parsing into a tree, and Hex decoding. Unlike the other tests, it runs without
 * AppTestBase.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;

import java.util.Set;

public class TreeNodeTest {
    @Test
    public void pathsReadEmptyOrZeroWhenMissingAndCreateOnWrite() {
        TreeNode root = new TreeNode();
        root.set("lloc.volt", "12.5");
        assertEquals("12.5", root.get("lloc.volt"));
        // Reads through missing nodes return "" or the given default instead of failing. Numeric
        // getters truncate "12.5" to 12 and give 0 for text that is not a number.
        assertEquals("", root.get("lloc.none.deeper"));
        assertEquals("d", root.get("lloc.none", "d"));
        assertEquals(12.5f, root.getFloat("lloc.volt"), 0);
        assertEquals(12, root.getInt("lloc.volt"));
        root.set("lloc.sdt", "x1");
        assertEquals(0, root.getLong("lloc.sdt"));
        assertFalse(root.has("module"));
        root.node("module.01").set("serial", "s");
        assertTrue(root.has("module"));
        // node() creates the path on use, so size counts lloc and module as the root's two
        // children.
        assertEquals(2, root.size());
    }

    @Test
    public void copyMergesReplaceClearsFirstAndNodeOriIsDetached() {
        TreeNode dst = new TreeNode();
        dst.set("a", "1");
        dst.set("b.c", "2");
        TreeNode src = new TreeNode();
        src.set("b.c", "3");
        src.set("b.d", "4");
        dst.copy(src);
        assertEquals("{\"a\":\"1\",\"b\":{\"c\":\"3\",\"d\":\"4\"}}", dst.toJson());
        // copy merges src into dst key by key, while nodeOri hands back a detached copy, so writes
        // to it leave dst unchanged.
        TreeNode detached = dst.nodeOri("b");
        detached.set("c", "9");
        assertEquals("3", dst.get("b.c"));
        dst.replace(src);
        assertEquals("", dst.get("a"));
        // Replacing a node with itself keeps its content rather than clearing it first.
        dst.replace(dst);
        assertEquals("3", dst.get("b.c"));
    }

    @Test
    public void enumeratorListsNonEmptyChildrenByType() {
        TreeNode root = new TreeNode();
        root.set("T1.tid", "T1");
        root.set("T2.tid", "T2");
        root.set("count", "2");
        assertEquals(Set.of("T1", "T2", "count"), root.enumerator(-1));
        // -1 lists every child, and -14 lists only T1 and T2, not the leaf count. A cleared node
        // drops out of both that listing and toJson, and setType(4) on count does not bring it
        // into the -14 listing.
        assertEquals(Set.of("T1", "T2"), root.enumerator(-14));
        root.node("T1").clear();
        assertEquals(Set.of("T2"), root.enumerator(-14));
        assertEquals("{\"T2\":{\"tid\":\"T2\"},\"count\":\"2\"}", root.toJson());
        root.node("count").setType(4);
        assertEquals(Set.of("T2"), root.enumerator(-14));
    }

    @Test
    public void parseMergesLaterKeysWinningAndRejectsWhatIsNotAnObject() throws JSONException {
        TreeNode node = new TreeNode();
        TreeJson.parse(node, "{\"uid\":\"u1\",\"ssk\":\"a\",\"list\":[\"x\",{\"y\":1}],\"gone\":null}");
        TreeJson.parse(node, "{\"ssk\":\"b\"}");
        // Later parses overwrite matching keys, and an empty string changes nothing. Arrays become
        // children keyed by index, and null values are left out. A top-level array, or text that
        // is not JSON, throws JSONException.
        TreeJson.parse(node, "");
        assertEquals("u1", node.get("uid"));
        assertEquals("b", node.get("ssk"));
        assertEquals("x", node.get("list.0"));
        assertEquals(1, node.getInt("list.1.y"));
        assertFalse(node.has("gone"));
        assertThrows(JSONException.class, () -> TreeJson.parse(node, "[1]"));
        assertThrows(JSONException.class, () -> TreeJson.parse(node, "not json"));
    }

    @Test
    public void decodeHexRejectsOddLengthAndNonHexDigits() {
        assertEquals(0xFF, Hex.decodeHex("ff01".toCharArray())[0]);
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHex("abc".toCharArray()));
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHex("zz".toCharArray()));
    }
}
