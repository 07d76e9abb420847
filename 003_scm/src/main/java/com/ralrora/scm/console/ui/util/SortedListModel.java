/*
 * Keeps a Swing list model ordered by each element's toString text, compared without case and
 * ascending or descending, by overriding addElement to insert at the sorted position. Elements
 * that compare equal are dropped unless duplicates are allowed, and addElementToEnd appends with
 * no ordering.
 */
package com.ralrora.scm.console.ui.util;

import javax.swing.DefaultListModel;

public class SortedListModel extends DefaultListModel<Object> {

	private static final long serialVersionUID = 1L;

	boolean isAscent = true;
	boolean allowSameElement = false;

	public void setAscent(boolean isAscent){
		this.isAscent = isAscent;
		// Changing direction also turns duplicates back off, so setAllowSameElement has to be
		// called after setAscent.
		allowSameElement = false;
	}
	public boolean isAscent(){
		return isAscent;
	}
	public void setAllowSameElement(boolean allowSameElement){
		this.allowSameElement = allowSameElement;
	}
	public boolean getAllowSameElement(){
		return allowSameElement;
	}

	public void addElementToEnd(Object obj){
		super.addElement(obj);
	}

	@Override
	public void addElement(Object obj){
		if(obj == null)
			return;

		// Example, ascending [b, d]: c is above b and below d, so it goes in at 1; a goes in at 0;
		// e passes both and lands at 2.
		int size = this.size();
		for(int i = 0; i < size; i++){
			int result = obj.toString().compareToIgnoreCase(this.get(i).toString());
			if(!isAscent)
				result = -result;
			// An equal element ends the scan; the new one goes right after it only when duplicates
			// are allowed, otherwise it is silently dropped.
			if(result == 0){
				if(allowSameElement){
					super.add(i + 1, obj);
				}
				return;
			}else if(result > 0){
				// Walks forward until the next element is greater, then inserts between the two;
				// an equal next element is left to the tie check of the next pass.
				if(i + 1 < size){
					Object obj2 = this.get(i + 1);
					int compare = obj.toString().compareToIgnoreCase(obj2.toString());
					if(!isAscent)
						compare = -compare;
					if(compare >= 0)
						continue;
					else{
						super.add(i + 1, obj);
						return;
					}
				}else{
					super.add(i + 1, obj);
					return;
				}
			}else{
				super.add(i, obj);
				return;
			}
		}
		super.addElement(obj);
	}
}
