package com.android.zmkm.wifib.model;

/**
 * Holds a group index and a child index; both are 0 until set.
 */
public class Count {
	private int groutIndex;
	private int childIndex;
	
	
	
	public int getGroutIndex() {
		return groutIndex;
	}
	public void setGroutIndex(int groutIndex) {
		this.groutIndex = groutIndex;
	}
	public int getChildIndex() {
		return childIndex;
	}
	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}
	
	
}
