/*
 * A firewall port entry: a number kept as text, a display name, and a selection flag that starts
 * out false. Ports are ordered and compared by the numeric value of their number text. That text
 * may be decimal or hexadecimal with a "0x" or "0X" prefix, so ports whose texts differ can still
 * compare as equal.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

public class Port implements Comparable<Object> {
	private String portNumber;
	private String portName;
	private boolean selected;
	
	public Port(String portNumber, String name){
		this.portNumber = portNumber;
		this.portName = name;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName(){
		return portName;
	}

	/**
	 * @return Returns the number.
	 */
	public String getNumber(){
		return portNumber;
	}

	/**
	 * Shows the port by its name, not its number.
	 */
	public String toString(){
		return this.portName;
	}

	/**
	 * @param selected
	 *            The selected to set.
	 */
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	
	/**
	 * Marks this port as selected if its number matches the given one.
	 * @param portNum
	 *            The port number to match.
	 */
	public void setSelected(String portNum){
		// Can only set the flag to true. A port whose number text does not match exactly is left
		// unchanged, so this never clears a selection.
		if(portNumber.equals(portNum))
			selected = true;
	}

	/**
	 * @return Returns the selected.
	 */
	public boolean isSelected(){
		return selected;
	}
	
		
	/**
	 * True only for another Port whose number is numerically equal, as decided by compareTo.
	 */
	public boolean equals(Object ob){
		boolean result = false;
		if(ob!=null){
			if(ob instanceof Port){
				int index = this.compareTo(ob);
				if(index==0)
					result = true;
			}
		}
		
		return result;
	}
	
	public int hashCode(){
		 return portNumber==null?"".hashCode():portNumber.hashCode();
	}
	
	/**
	 * The argument can be another Port or any object whose toString gives a port number. Both
	 * numbers are parsed as hex after a "0x"/"0X" prefix and as decimal otherwise, so "0x1F"
	 * against "31" returns 0. Text that does not parse throws NumberFormatException.
	 */
	public int compareTo(Object ob) {
		String strPortNumber = "";
		if(ob instanceof Port){
			 strPortNumber = ((Port)ob).getNumber();
		}else{
			 strPortNumber = ob.toString();
		}
		
		int portNumberToCompare = 0;
		if(strPortNumber.startsWith("0x") || strPortNumber.startsWith("0X"))
			portNumberToCompare = Integer.parseInt(strPortNumber.substring(2, strPortNumber.length()), 16);
		else portNumberToCompare = Integer.parseInt(strPortNumber);
		
		String strCurrentPortNumber = this.getNumber();
		int currentPortNumber;
		if(strCurrentPortNumber.startsWith("0x") || strCurrentPortNumber.startsWith("0X"))
			currentPortNumber = Integer.parseInt(strCurrentPortNumber.substring(2, strCurrentPortNumber.length()), 16);
		else currentPortNumber = Integer.parseInt(strCurrentPortNumber);
		
		if(currentPortNumber > portNumberToCompare) return 1;
		else if(currentPortNumber<portNumberToCompare) return -1;
		else return 0;
	}

}
