/*
 * Holds the children of one object type in a Vector along with their allowed minimum and maximum
 * counts. A maximum above 1 lets children be appended, inserted and replaced by index. Otherwise
 * the group keeps one slot where adding replaces the current child, and indexed calls throw
 * IllegalArgumentException. The counts are not checked when children are added.
 */
package com.ralrora.scm.common.configobject;

import java.util.Vector;

public class ChildGroup extends Vector<Transportable> implements Cloneable
{
   private static final long serialVersionUID = 1L;
	private final int min; 
	private final int max;
	
	public ChildGroup(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public boolean isOptional() {
		// Only min 0 with max 1 counts as optional; min 0 with max 5 does not.
		return this.min == 0 && this.max == 1;
	}
	
	public int getMinOccurs() {
		return this.min;
	}
	
	public int getMaxOccurs() {
		return this.max;
	}
	
	public void addChild(Transportable obj) {
		if (this.max > 1)
			this.add(obj);
		else
			this.setChild(obj);
	}
	
	public void addChild(int index, Transportable obj) {
		if (this.max > 1)
			this.add(index, obj);
		else
			throw new IllegalArgumentException("Not supported!");
	}
	
	public void setChild(Transportable obj) {
		// The Single occurence child don't have multi occurence, set has no side effect.
		if (this.size() > 0)
			this.set(0, obj);
		else
			this.add(obj);
	}
	
	public void setChild(int index, Transportable obj) {
		if (this.max > 1)
			this.set(index, obj);
		else
			throw new IllegalArgumentException("Not supported!");
	}
	
	public void removeChild(Transportable obj) {
		this.remove(obj);
	}
	
	public void removeChild() {
		this.clear();
	}
	
	public Object clone() {
		// super.clone copies the Vector shallowly, so the group is emptied and refilled with
		// clones of each child.
		ChildGroup group = (ChildGroup)super.clone();
		group.clear();
		for (Transportable obj : this) {
			group.add((Transportable)obj.clone());
		}
		return group;
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !(obj instanceof ChildGroup) || !super.equals(obj))
			return false;
	   ChildGroup cg = (ChildGroup)obj;
	   if (this.min != cg.min)
	   	return false;
	   if (this.max != cg.max)
	   	return false;
		return true;
	}
	
	public int hashCode() {
		return super.hashCode(); 
	}
}
