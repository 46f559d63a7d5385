/*
 * Renders a small fixed String tree through DefaultTreeRenderer into HTML and compares the markup
 * in two setups. The default renderer's output starts from the root's children; the configured one
 * shows the root too and puts class attributes on every list and item.
 */
package com.mysema.commons.fluxml.tree;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.mysema.commons.fluxml.HTMLWriter;

public class DefaultTreeRendererTest {

    /**
     * root has children a, b and c; a has the child a1; b is no leaf but has no children.
     */
    private final TreeModel<String> model = new TreeModel<String>() {

        // Keys are the inner nodes; this one map drives both getChildren and isLeaf.
        private final Map<String, List<String>> children = new HashMap<String, List<String>>();
        {
            children.put("root", Arrays.asList("a", "b", "c"));
            children.put("a", Arrays.asList("a1"));
            // b maps to an empty list, so isLeaf is false and the renderer still opens an empty
            // list for it, as the expected "b<ul></ul>" shows.
            children.put("b", Collections.<String>emptyList());
        }

        @Override
        public List<String> getChildren(String node) {
            // Gives null for the leaves c and a1, which are not keys; the expected output has no
            // child list for them.
            return children.get(node);
        }

        @Override
        public String getRoot() {
            return "root";
        }

        @Override
        public boolean isLeaf(String node) {
            return !children.containsKey(node);
        }
    };

    /**
     * A fresh StringWriter per call, so each test sees only its own markup.
     */
    private String render(DefaultTreeRenderer<String, HTMLWriter> renderer) throws Exception {
        StringWriter out = new StringWriter();
        renderer.render(model, new HTMLWriter(out));
        return out.toString();
    }

    @Test
    public void rendersChildrenOfHiddenRoot() throws Exception {
        assertEquals("<ul><li>a<ul><li>a1</li></ul></li><li>b<ul></ul></li><li>c</li></ul>",
                render(new DefaultTreeRenderer<String, HTMLWriter>()));
    }

    @Test
    public void rendersRootWithClasses() throws Exception {
        assertEquals("<ul class=\"tree\"><li class=\"node\">root<ul class=\"tree\">"
                + "<li class=\"node\">a<ul class=\"tree\"><li class=\"node\">a1</li></ul></li>"
                + "<li class=\"node\">b<ul class=\"tree\"></ul></li>"
                + "<li class=\"node\">c</li></ul></li></ul>",
                render(new DefaultTreeRenderer<String, HTMLWriter>(true, "ul", "li", "tree", "node")));
    }

}
