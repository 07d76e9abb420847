/*
 * Displays an operating-system name in a Swing-style HTML label, indented by two non-breaking
 * spaces.
 */
package com.ralrora.scm.console.logicobject;

public class OperatingSystemNameObject extends AbstractUIObject
{
	private String name;
	
	OperatingSystemNameObject(String name)
	{
		this.name = name;
	}
	
	public String toString()
	{
        final StringBuffer buffer = new StringBuffer(
			"<html>" );
        buffer.append("&nbsp;&nbsp;");
		// For the name abc, the result is "<html>&nbsp;&nbsp;abc</html>".
		buffer.append( this.name );
		buffer.append( "</html>" );
	    return buffer.toString();
	}

}
