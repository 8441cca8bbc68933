/*
 * Holds one node of a group tree: its id, its parent's id, depth level, whether it has a parent or
 * children, a shared flag, and the expanded and checked states that a tree view can toggle.
 */
package com.obmevel.view_camera;

public  class all_group_item {
	public String name;
	private String id;
	private String strParentID;
	private int level;
	private boolean bHasChild;
	private boolean bHasParent;
	private boolean shared;
	/**
	 * Public and not set by the constructor, so it stays 0 until written from outside.
	 */
	public int type; 

	// whether the node is expanded
	private boolean expanded;
	private boolean bHasCheck;//是否被选中
	public boolean isMhasParent() {
		return bHasParent;
	}
	
	public void setHasParent(boolean b)
	{
		bHasParent=b;
	}
	
	//是否有子集
	public boolean isHasChild() {
		return bHasChild;
	}
	public void setHasChild(boolean b)
	{
		bHasChild=b;
	}
	
    //等级
	public int getLevel() {
		return level;
	}
	public void setLevel(int level)
	{
		this.level=level;
	}
	
	public boolean isShared(){
		return shared;
	}
	
	
	
	public String getParentID() {
		 
		return this.strParentID;
	}
	public String getId() {
		return this.id;
	}
	public void setId(String s)
	{
		this.id=s;
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public void setExpanded(boolean b) {
		this.expanded = b;
	}
	
	
	//返回选中
	public boolean isChecked() {
		return bHasCheck;
	}

	public void setChecked(boolean _bcheck) {
		this.bHasCheck=_bcheck;
	}
	
	/**
	 * Every node starts unchecked; shared and the parent id are set only here and have no setter.
	 */
	public all_group_item(String id, String name, int nLevel,boolean bhaschild, boolean expanded,String parentid,boolean bshared) {
		this.id = id;
		this.strParentID = parentid;
		this.bHasChild = bhaschild;
		this.level = nLevel;
		this.name = name;
		this.expanded = expanded;
		this.shared=bshared;
		bHasCheck = false;
		}
}
