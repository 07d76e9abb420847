/*
 * Presents a RegistryData record as a table row and a list entry. The record has a name, a value
 * and an operator. Column 0 is the localized type label from RegistryObject. Column 1 is a
 * bracketed description built from the name, the operator wording and the value, and toString
 * wraps both columns in an HTML label.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.HTMLUtilities;

/**
 * Wrap a RegistryData object with a UI object for the purpose of this object to be used in JFC related classes.
 */
public class RegistryDataObject extends RegistryObject {
	
	private static final String REG_TYPE = "RegistryDataObject.registryKeyValue";
	
	public RegistryDataObject() {
		super(new RegistryData(), REG_TYPE);
		// Operator 0 selects the equal wording in getDescription, so a new condition reads as an
		// equality test.
		getData().setOptOperator(0);
	}
	
	public RegistryDataObject(ConfigObject obj) {
		super(obj, REG_TYPE);
	}	

	public String getValue() {
		return getData().getDataValue();
	}

	public String getName() {
		return getData().getDataName();
	}
	
	public int getType() {
		Integer dataType=getData().getDataType();
		// A missing data type comes back as 0, so callers always get a plain int.
		return dataType==null?0:dataType.intValue();
	}
	
	public void setRegisgryData(RegistryData data) {
		this.setDataObject(data);
	}
    
    public Integer getOptOperator() {
	  return getData().getOptOperator();
	}


    public String getDataTypeValue() throws ValidationException {
      return getData().getDataTypeValue();
    }


	/**
	 * The index acts as the column: 0 gives the localized label, 1 the description, and any other
	 * index an empty string rather than null.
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
	    		return String.class;
	        default:
	        	return String.class;
	    }
	}

	public void setValueAt(Object aValue, int rowIndex) {
	}
  //This method should return a deep clone of this object. 
  public RegistryDataObject getClone() throws ConsoleException {
    // Wraps whatever PolicyHandler.getCopyOfObj returns for the current data in a new wrapper,
    // which gets the same resource key through its constructor.
    ConfigObject newData = PolicyHandler.getCopyOfObj((ConfigObject)getData()); 
    return new RegistryDataObject(newData);
  } 
	
	public String toString () {
      
      StringBuffer buffer = new StringBuffer("<html>");
      
      buffer.append("&nbsp;&nbsp;");
      buffer.append((String)getValueAt(0));
      buffer.append(" ");
      // Only the description, which holds the record's name and value text, goes through
      // HTMLUtilities.filter before it is placed in the HTML label.
      buffer.append(HTMLUtilities.filter(getValueAt(1).toString()));
      buffer.append("</html>");
      
      return buffer.toString();
	}
	

	private RegistryData getData() {
	  return (RegistryData) getDataObject();
	}
	
	private String getDescription () {

		StringBuffer desc = new StringBuffer();
		desc.append("[");
		desc.append(getData().getDataName());

		// A null operator counts as 0. For example, name Foo, value 1 and operator null give
		// "[Foo", then the equal text, then "1]".
		if (getOptOperator() == null || getOptOperator().intValue() == 0) {
              desc.append(MSGRES.getString(DLG,"RegistryDataObject.equal"));
		} else {
			  desc.append(MSGRES.getString(DLG,"RegistryDataObject.notEqual"));
		}

		desc.append(getData().getDataValue());
		desc.append("]");
		
		return desc.toString();
	}
	
}
