/*
 * Mutable holder for an int group index and an int child index, both starting at 0 and exposed
 * only through plain getters and setters.
 */
package com.android.zmkm.wifib.model;

public class Count {
	private int groupIndex;
	private int childIndex;
	
	
	
	public int getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}
	public int getChildIndex() {
		return childIndex;
	}
	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}
	
	
}
