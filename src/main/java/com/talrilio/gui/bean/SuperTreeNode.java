/*
 * Groups one parent Category with a list of TreeNode children and a hot-skill string.
 */
package com.talrilio.gui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形控件数据存储实体类
 * 
 */
public class SuperTreeNode {

	/** 标题 */
	private Category superParent;// 父分类
	/** 子类 */
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	/**热门技能*/
	private String hotSkill;

	public Category getSuperParent() {
		return superParent;
	}

	public void setSuperParent(Category superParent) {
		this.superParent = superParent;
	}

	/**
	 * Returns the live list itself, which starts as an empty ArrayList rather than null. Adding to
	 * it changes this node, and calling setTreeNodes(null) makes this getter return null.
	 */
	public List<TreeNode> getTreeNodes() {
		return treeNodes;
	}

	public void setTreeNodes(List<TreeNode> treeNodes) {
		this.treeNodes = treeNodes;
	}

	public String getHotSkill() {
		return hotSkill;
	}

	public void setHotSkill(String hotSkill) {
		this.hotSkill = hotSkill;
	}
	
	
}
