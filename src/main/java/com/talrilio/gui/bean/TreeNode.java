package com.talrilio.gui.bean;

/**
 * A second-level node of SuperTreeNode's tree. No caller reads members of it yet.
 */
public class TreeNode {
}
