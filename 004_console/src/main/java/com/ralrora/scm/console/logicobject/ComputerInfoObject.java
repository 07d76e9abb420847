/*
 * Holds one read-only table row of computer details, supplied once through the constructor and
 * served as four string columns.
 */
package com.ralrora.scm.console.logicobject;

/**
 * Table row displaying four columns of computer information.
 */
public class ComputerInfoObject extends AbstractUIObject implements TableRow {
    
    private String computerName;
    
    private String computerPath;
    
    private String description;
    
    private String domain;
    
    private String locName;    
    
    public ComputerInfoObject(String cName,String cPath,String desc,String dName,String lName){
        computerName = cName;
        computerPath = cPath;
        description = desc;
        domain = dName;
        locName = lName;
    }
    
    /**
     * Column 0 joins path and name with a backslash, so path "Dept" and name "PC1" give
     * "Dept\PC1"; any index outside 0 to 3 yields an empty string rather than null.
     */
    public Object getValueAt(int index) {        
        switch (index) {
            case 0:
                return computerPath+"\\"+computerName;
            case 1:
                return description;
            case 2:
                return domain;
            case 3:
                return locName;
            default:
                return "";
        }
    }
    
    /**
     * Edits are ignored; the fields change only through the constructor.
     */
    public void setValueAt(Object value, int i) {
        
    }
    
    /**
     * Every index, out-of-range ones included, reports String.class.
     */
    public Class<?> getValueTypeAt(int i) {
        switch (i) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
            default:
                return String.class;
        }
    }    

}
