/*
 * Walks a TreeModel depth-first and calls abstract hooks in a nested, balanced order. Each begin
 * hook is matched by its end hook. One list wraps the top level, each node becomes an item, and a
 * non-leaf node's children go in a nested list inside its item.
 */
package com.mysema.commons.fluxml.tree;

import com.mysema.commons.fluxml.MarkupWriter;

import java.io.IOException;

/**
 * TreeRenderer defines a streaming tree render API
 * 
 */
public abstract class TreeRenderer<NodeType, Writer extends MarkupWriter<Writer>> {

    protected boolean showRoot;

    /**
     * Render the given tree model with the given writer
     * 
     * @param model
     * 
     * @param writer
     * @throws IOException
     */
    public void render(TreeModel<NodeType> model, Writer writer)
            throws IOException {
        beginList(writer);
        // Say root R has children A and B. With showRoot false, the output is one list holding
        // items A and B; with showRoot true, it is a single item R that holds a nested list of A
        // and B.
        if (showRoot) {
            renderNode(model, model.getRoot(), writer);
        } else {
            for (NodeType child : model.getChildren(model.getRoot())) {
                renderNode(model, child, writer);
            }
        }
        endList(writer);
    }

    protected void renderNode(TreeModel<NodeType> model, NodeType node,
            Writer writer) throws IOException {
        beginItem(writer);
        renderItemContent(writer, node);
        // A non-leaf node with no children still gets an empty nested list, which HTMLWriter
        // writes as "<ul></ul>".
        if (!model.isLeaf(node)) {
            // children
            beginList(writer);
            for (NodeType child : model.getChildren(node)) {
                // The recursion goes as deep as the tree.
                renderNode(model, child, writer);
            }
            endList(writer);
        }
        endItem(writer);
    }

    protected abstract void beginItem(Writer writer) throws IOException;

    protected abstract void beginList(Writer writer) throws IOException;

    protected abstract void endItem(Writer writer) throws IOException;

    protected abstract void endList(Writer writer) throws IOException;

    protected abstract void renderItemContent(Writer writer, NodeType node)
            throws IOException;

}
