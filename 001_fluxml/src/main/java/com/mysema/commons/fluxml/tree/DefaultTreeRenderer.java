/*
 * Renders a tree as nested lists through a MarkupWriter. It uses configurable list and item
 * element names, adds optional class attributes, and prints each node's toString as its item text.
 * The no-argument constructor uses "ul" and "li" with no classes and hides the root.
 */
package com.mysema.commons.fluxml.tree;

import com.mysema.commons.fluxml.MarkupWriter;

import java.io.IOException;

/**
 * Default implementation of a tree renderer
 */
public class DefaultTreeRenderer<NodeType, Writer extends MarkupWriter<Writer>>
        extends TreeRenderer<NodeType, Writer> {
    /**
     * The render methods read these names on every call, so the setters take effect on the next
     * render.
     */
    private String ul, li;

    private String ulClass, liClass;

    public DefaultTreeRenderer() {
        this(false, "ul", "li", null, null);
    }

    public DefaultTreeRenderer(boolean showRoot, String listEl, String childEl,
            String ulClass, String liClass) {
        // This sets the inherited flag, which decides whether render shows the root as an item or
        // only its children.
        this.showRoot = showRoot;
        this.ul = listEl;
        this.li = childEl;
        this.ulClass = ulClass;
        this.liClass = liClass;
    }

    @Override
    protected void beginItem(Writer writer) throws IOException {
        writer.begin(li);
        // Added straight after begin, while the start tag is still open, so it lands on this
        // element.
        if (liClass != null) {
            writer.attribute("class", liClass);
        }
    }

    @Override
    protected void beginList(Writer writer) throws IOException {
        writer.begin(ul);
        if (ulClass != null) {
            writer.attribute("class", ulClass);
        }
    }

    @Override
    protected void endItem(Writer writer) throws IOException {
        writer.end(li);
    }

    @Override
    protected void endList(Writer writer) throws IOException {
        writer.end(ul);
    }

    @Override
    protected void renderItemContent(Writer writer, NodeType node)
            throws IOException {
        // print escapes the text, so markup characters in a node's string appear literally.
        writer.print(node.toString());
    }

    public void setLi(String li) {
        this.li = li;
    }

    public void setLiClass(String liClass) {
        this.liClass = liClass;
    }

    public void setUl(String ul) {
        this.ul = ul;
    }

    public void setUlClass(String ulClass) {
        this.ulClass = ulClass;
    }

}
