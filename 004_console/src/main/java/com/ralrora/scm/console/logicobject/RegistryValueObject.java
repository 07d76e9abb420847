/*
 * Presents a RegistryValue condition as a table row and a list entry: a value name plus an exists
 * or not-exists test. Column 0 is the localized type label. Column 1 reads "[valueName] " followed
 * by the localized exists or not-exists text, and toString wraps both in an HTML label.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.HTMLUtilities;

/**
 * Wrap a RegistryValue object with a UI object for the purpose of this object to be used in JFC related classes.
 */
public class RegistryValueObject extends RegistryObject {

  private static final String REG_TYPE = "RegistryDataObject.registryKeyName";

  public RegistryValueObject() {
		super(new RegistryValue(), REG_TYPE);
		// Starting at operator 0 makes a new condition read as an exists test in getDescription.
		getData().setOptOperator(0);
	}

  public RegistryValueObject(ConfigObject obj) {
  		super(obj, REG_TYPE);
  }

  public String getValueName() {
		return getData().getValueName();
	}
	
	public int getOptOperator() {
		return getData().getOptOperator();
	}

      public String getOptOperatorValue() throws ValidationException {
	  return getData().getOptOperatorValue();
      }
	

	//This method should return a deep clone of this object. 
	public RegistryValueObject getClone() throws ConsoleException {
		// Wraps whatever PolicyHandler.getCopyOfObj returns for the current value data in a new
		// wrapper with the same resource key.
		ConfigObject newData = PolicyHandler.getCopyOfObj((ConfigObject)getData()); 
		return new RegistryValueObject(newData);
	}
	
	/**
	 * The index acts as the column: 0 gives the label, 1 the description, and anything else an
	 * empty string.
	 */
	public Object getValueAt(int rowIndex) {
		
	    switch (rowIndex)
	    {
	        case 0:
	            return getRegType();
	            
	        case 1:
	            return getDescription();
	            
	        default:
	        	return "";
	    }
	}
	
	public Class<?> getValueTypeAt(int columnIndex) {
	    switch(columnIndex)
	    {
	    	case 0:
	    		return String.class;
	    	case 1: 
	        default:
	        	return String.class;
	    }
	}

	public void setValueAt(Object aValue, int rowIndex) {
	}
	

	
	public String toString () {
      
      StringBuffer buffer = new StringBuffer("<html>");
      
      buffer.append("&nbsp;&nbsp;");
      buffer.append((String)getValueAt(0));
      buffer.append(" ");
      // Only the description, which holds the value name, goes through HTMLUtilities.filter before
      // it enters the HTML label.
      buffer.append(HTMLUtilities.filter(getValueAt(1).toString()));
      buffer.append("</html>");
      
      return buffer.toString();
	} 
	
	private RegistryValue getData() {
		return (RegistryValue) getDataObject();
	}
	
	private String getDescription () {
		
	      StringBuffer desc = new StringBuffer();
	      desc.append("[");
	      desc.append(getValueName()); 
	      desc.append("] ");
	      
	      // Only 0 means exists; any other operator means not exists. For example, value name Foo
	      // with operator 0 gives "[Foo] " plus the exists text.
	      if ( getOptOperator() == 0 ) {
		      desc.append(MSGRES.getString(DLG, "RegistryDataObject.exists"));
	      } else {
		      desc.append(MSGRES.getString(DLG, "RegistryDataObject.notExists"));
	      }
	      
	      return desc.toString();		
	}
}
