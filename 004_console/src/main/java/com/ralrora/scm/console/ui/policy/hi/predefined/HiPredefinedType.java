/*
 * Holds one combo-box entry: a description shown as its text and a value saved in the policy.
 * equals and hashCode keep object identity, so two entries with equal fields are still distinct.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

public class HiPredefinedType implements Comparable<Object>{
	private String desc;
	private String value;
	
	public HiPredefinedType(String d,String v){
		desc = d;
		value = v;
	}

	public String toString(){
		return desc;
	}
	
	public String getValue(){
		return value;
	}
	
	public String getDescription(){
		return desc;
	}
	
    public int compareTo(Object obj){
    	// The argument must be a HiPredefinedType, or the cast throws. A null value sorts before a
    	// non-null one. When both values are non-null, descriptions are compared ignoring case, so
    	// "abc" versus "ABD" gives a negative result.
    	HiPredefinedType avObj = (HiPredefinedType) obj;
    	String value2 = avObj.getValue();
    	
    	if(value == null && value2 == null)
    	   return 0;
    	else if(value != null && value2 == null)
    	   return 1;
    	else if(value == null && value2 != null)
    	   return -1;

    	String desc2 = avObj.getDescription();
        return desc.compareToIgnoreCase(desc2);
	}
    
    public boolean equals(Object obj) {
    	return super.equals(obj);
    }
    
    public int hashCode() {
    	return super.hashCode();
    }
}
