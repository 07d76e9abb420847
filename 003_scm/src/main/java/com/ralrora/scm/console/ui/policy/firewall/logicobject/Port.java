package com.ralrora.scm.console.ui.policy.firewall.logicobject;

/**
 *  <p>Title: Port</p>
 *  <p>Description: a port's name and its number.</p>
 */

public class Port implements Comparable<Object> {

    private String portNumber;
    private String portName;
    private boolean selected;
    // error code returned from compareTo method
    private static final int ERROR_CODE = -100;

    public Port(String portNumber, String name) {
    	this.portNumber = portNumber;
    	this.portName = name;
    }

    /**
     * Returns the name of this <code>Port</code>.
     * @return the name of this <code>Port</code>.
     */
    public String getName() {
    	return portName;
    }

    /**
     * Returns the number of this <code>Port</code>.
     * @return the number of this <code>Port</code>.
     */
    public String getNumber() {
    	return portNumber;
    }

    /**
     * Returns the name of this <code>Port</code>.
     * @return the name of this <code>Port</code>.
     */
    @Override
	public String toString() {
    	return portName;
    }

    /**
     * Sets the selected property of this <code>Port</code> to the specified <code>boolean</code>.
     * @param selected the <code>boolean</code> to set
     */
    public void setSelected(boolean selected) {
    	this.selected = selected;
    }

    /**
     * If this <code>Port</code>'s number equals {@code portNumber} exactly, set the selected property to true.
     * @param portNumber the port number to be selected
     */
    public void setSelected(String portNumber) {
    	// This is an exact text match, unlike equals, so "0x50" does not select port "80". It only
    	// ever sets selected, never clears it.
    	if (this.portNumber.equals(portNumber)) 
    	{
    		this.selected = true;
    	}
    }

    /**
     * If this <code>Port</code>'s number is within the port range specified by {@code portMin} and {@code portMax}, set the selected property to true.
     * @param portMin  the minimum value of the port range
     * @param portMax  the maximum value of the port range
     */
    public void setSelectedInRange(String portMin, String portMax) {
    	// Like setSelected(String), this never clears a selection made earlier.
    	if (this.inRange(portMin, portMax)) {
    		this.selected = true;
    	}
    }

    /**
     * Return true if this <code>Port</code> have been set to 'selected'.
     * @return true if this <code>Port</code> have been set to 'selected'.
     */
    public boolean isSelected() {
    	return this.selected;
    }

    /**
     * Whether the <code>Port</code> has the same number as {@code ob}.
     * @param ob  <code>Port</code> object.
     * @return true if the <code>Port</code> has the same number as {@code ob}; false otherwise.
     */
    @Override
	public boolean equals(Object ob) {
    	// Equality is numeric, so "0x50" equals "80". If either number cannot be parsed, compareTo
    	// returns ERROR_CODE and the ports are not equal.
    	if (ob instanceof Port) {
         	int index = compareTo(ob);
        	return (index == 0);
        }
    	return false;
    }

    /**
     * The hash code of a Port object is the same as the hash code of the Port number string.
     */
    @Override
	public int hashCode() {
    	// The hash uses the raw string, so "0x50" and "80" are equal yet hash differently. Mixed
    	// notations should not share a hash-based set or map.
    	return (this.portNumber == null) ? ("".hashCode()) : portNumber.hashCode();
    }

    /**
     * Checks whether the <code>Port</code> object is not less than {@code objMin} and not greater than {@code objMax}.
     * @param objMin a <code>Port</code> object.
     * @param objMax a <code>Port</code> object.
     * @return true if this port lies within objMin and objMax inclusive, <code>false</code> otherwise.
     */
    public boolean inRange(Object objMin, Object objMax) {
        int indexMin = this.compareTo(objMin);
        int indexMax = this.compareTo(objMax);

        // Only the upper bound is checked for ERROR_CODE. A bad lower bound gives ERROR_CODE
        // (-100), which fails indexMin >= 0, so it also returns false.
        if (indexMax == ERROR_CODE)
        	return false;

        return indexMin >= 0 && indexMax <= 0;
    }

    /**
     * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is 
     * less than, equal to, or greater than the specified object. 
     */
    @Override
    public int compareTo(Object ob) {
		// A non-Port argument is compared by its toString() text, so a String such as "80" works
		// too. A null argument throws inside the try and yields ERROR_CODE.
		String strPortNumber = "";
    	try {
    		if (ob instanceof Port) {
    			strPortNumber = ((Port) ob).getNumber();
    		}
    		else {
    			strPortNumber = ob.toString();
    		}
    		
    		int portNumberToCompare;
    		// Numbers may be decimal or "0x"/"0X" hex, so "0x50" and "80" both parse to 80 and
    		// compare equal.
    		if (strPortNumber.startsWith("0x") || strPortNumber.startsWith("0X"))
    			portNumberToCompare = Integer.parseInt(strPortNumber.substring(2, strPortNumber.length()), 16);
    		else
    			portNumberToCompare = Integer.parseInt(strPortNumber);
    		
    		String strCurrentPortNumber = this.getNumber();
    		int currentPortNumber;
    		if (strCurrentPortNumber.startsWith("0x") || strCurrentPortNumber.startsWith("0X"))
    			currentPortNumber = Integer.parseInt(strCurrentPortNumber.substring(2, strCurrentPortNumber.length()), 16);
    		else 
    			currentPortNumber = Integer.parseInt(strCurrentPortNumber);
    		
    		// Only the sign matters here: the result is always 1, -1 or 0, never a difference, so
    		// it cannot overflow.
    		if (currentPortNumber > portNumberToCompare)
    			return 1;
    		else if (currentPortNumber < portNumberToCompare)
    			return -1;
    	}
    	catch (Exception ex) {
    		// Any parse failure, a null number, or a null argument ends here. Callers must treat
    		// ERROR_CODE apart from "less than", because it is negative too.
    		return ERROR_CODE;
    	}
    	return 0;
    }


}
