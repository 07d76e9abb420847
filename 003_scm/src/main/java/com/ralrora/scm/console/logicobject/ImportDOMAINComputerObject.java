/*
 * Acts as a table row for a domain computer with four String columns numbered 0 to 3, yet holds no
 * state: the table methods return fixed text or null, every getter returns an empty string, and
 * the setters and reset do nothing.
 */
package com.ralrora.scm.console.logicobject;

/**
 * Table row for a computer imported from a domain. The accessors are
 * placeholders and do not hold any data.
 */
public class ImportDOMAINComputerObject extends AbstractUIObject implements TableRow{
    public static final int NAME = 0;
    public static final int DOMAIN_NAME = 1;
    public static final int DESCRIPTION = 2;
    public static final int EMAIL = 3;

    @Override
    public void setValueAt(Object value, int col) {
        // No column can be edited: every index, valid or not, reaches default and the value is
        // dropped.
        switch(col) {
            default:
                return;
        }
    }
    
    @Override
    public Object getValueAt(int col) {
        // Name, domain and description show the fixed text "<TBD!!!>"; EMAIL and any unknown index
        // fall through to null.
        switch(col) {
            case NAME:
                return "<TBD!!!>";
            case DOMAIN_NAME:
                return "<TBD!!!>";
            case DESCRIPTION:
                return "<TBD!!!>";
            default:
        }
        
        return null;
    }
    
    @Override
    public Class<String> getValueTypeAt(int col) {
        // All four column constants report String; any other index gets null.
        switch(col) {
            case NAME:
            case DOMAIN_NAME:
            case DESCRIPTION:
            case EMAIL:
                return java.lang.String.class;
            default:
        }
        
        return null;
    }

    public String getComputerId()
    {
        return "";
    }
    
    public void setComputerId(String computerId)
    {
        
    }
    
    public void setComputerName(String computerName)
    {
        
    }
    
    public String getComputerName()
    {
        return "";
    }
    public String getDomainName()
    {
        return "";
    }
    
    public void setDomainName(String value)
    {
        
    }
    public String getDescription() {
        return "";
    }
    
    public void setDescription(String value) {
        
    }

    

    public String getGroupId() {
        return "";
    }

    public void setGroupId(String groupId) {
        
    }
    
     public void reset() {
	 
    }
}
