package com.mysema.commons.fluxml.tree;

import java.util.List;

/**
 * TreeModel defines a tree model API
 *
 */
public interface TreeModel<Node> {

    /**
     * Get the child nodes for the given node
     *
     * @param node
     * @return
     */
    List<? extends Node> getChildren(Node node);

    /**
     * Get the root node
     *
     * @return
     */
    Node getRoot();

    /**
     * Get the leaf status for the given node
     *
     * @param node
     * @return
     */
    boolean isLeaf(Node node);
}
