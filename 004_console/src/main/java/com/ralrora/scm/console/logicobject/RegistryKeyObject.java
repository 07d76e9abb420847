/*
 * Presents a RegistryKey condition as a table row and a list entry: a key name plus an exists or
 * not-exists test. Column 0 is the localized type label. Column 1 reads "[name] " followed by the
 * localized exists or not-exists text, and toString wraps both in an HTML label.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.HTMLUtilities;

/**
 * Wrap a RegistryKey object with a UI object for the purpose of this object to be used in JFC related classes.
 */
public class RegistryKeyObject extends RegistryObject {

  private static final String REG_TYPE = "RegistryDataObject.registryKey";

  public RegistryKeyObject() {
		super(new RegistryKey(),REG_TYPE);
		// Starting at operator 0 makes a new condition read as an exists test in getDescription.
		getData().setOptOperator(0);
	}
	
	public RegistryKeyObject(ConfigObject obj) {
		super(obj, REG_TYPE);
	}	

	public int getOptOperator() {
		return getData().getOptOperator();
	}

      public String getOptOperatorValue() throws ValidationException {
	  return getData().getOptOperatorValue();
      }
	
	public String getKeyName() {
		return getData().getKeyName();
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
	//This method should return a deep clone of this object. 
	public RegistryKeyObject getClone() throws ConsoleException {
		// Wraps whatever PolicyHandler.getCopyOfObj returns for the current key data in a new
		// wrapper with the same resource key.
		ConfigObject newData = PolicyHandler.getCopyOfObj((ConfigObject)getData()); 
		return new RegistryKeyObject(newData);
	}
	
	public String toString () {
      
      StringBuffer buffer = new StringBuffer("<html>");
      
      buffer.append("&nbsp;&nbsp;");
      buffer.append((String)getValueAt(0));
      // Here a non-breaking space joins the label and the description, and only the description
      // goes through HTMLUtilities.filter.
      buffer.append("&nbsp;");
      buffer.append(HTMLUtilities.filter(getValueAt(1).toString()));
      buffer.append("</html>");
      
      return buffer.toString();
	} 
	
	private RegistryKey getData() {
		return (RegistryKey) getDataObject();
	}
	
	private String getDescription () {
		
	      StringBuffer desc = new StringBuffer();
	      desc.append("[");
	      desc.append(getKeyName()); 
	      desc.append("] ");
	      
	      // Only 0 means exists; every other operator value means not exists. For example, key Foo
	      // with operator 1 gives "[Foo] " plus the not-exists text.
	      if ( getOptOperator() == 0 ) {
		      desc.append(MSGRES.getString(DLG,"RegistryDataObject.exists"));
	      } else {
		      desc.append(MSGRES.getString(DLG,"RegistryDataObject.notExists"));
	      }
	      
	      return desc.toString();		
	}
}
