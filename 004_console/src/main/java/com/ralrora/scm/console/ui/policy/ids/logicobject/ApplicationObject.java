/*
 * Wraps one Executable as a three-column table row made of the enabled flag, the file name and the
 * description. Name, description and enabled reads and writes go straight to the wrapped
 * executable. Only the enabled column can be edited through setValueAt, and getClone produces its
 * copy by an XML round trip of the executable.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;

public class ApplicationObject implements TableRow{
    
    private Executable executable;
    private boolean isSystemPredefined = false;
    
    
    /** Creates a new instance of ApplicationObject */
    public ApplicationObject(){
        executable = new Executable();
        executable.setOptEnable(true); //Always true by default
    }
    
    /**
     * Stores the given executable without copying it, so edits through this row change the
     * caller's object.
     */
    public ApplicationObject(Executable exec){
        this.executable = exec;
    }

    public Executable getExecutable() {
        return executable;
    }
    
    public boolean isSystemPredefined(){
        return isSystemPredefined;
    }

    public void setIsSystemPredefined(boolean isPredefined){
        this.isSystemPredefined = isPredefined;
    }
    
    public void setName(String name) {
        executable.setOptFileName(name);
    }
    
    public String getName() {
        return executable.getOptFileName();
    }
    
    public void setDesc(String desc){
        executable.setOptFileDescription(desc);
    }
    
    public String getDesc(){
        return executable.getOptFileDescription();
    }
    
    public void setEnabled(Boolean enabled){
        executable.setOptEnable(enabled);
    }
    
    /**
     * An unset optional flag falls back to the executable's default, so the result can differ from
     * getOptEnable.
     */
    public Boolean isEnabled(){
        if(executable.getOptEnable() == null){
            return executable.getDefEnable();
        }
        return executable.getOptEnable();
    }
    
    /**
     * Column 0 is the enabled flag, 1 the name and 2 the description; any other index yields a
     * placeholder text rather than an exception.
     */
    public Object getValueAt(int index) {
        switch(index) {  
            case 0 :
                return isEnabled();
            case 1 :
                return getName();
            case 2 :
                return getDesc();
            default :
                return "This shouldn't happen";
        }
    }
    
    public Class<?> getValueTypeAt(int index) {
        switch(index) {  
            case 0 :
                return Boolean.class;
            case 1 :
                return String.class;
            case 2 :
                return String.class;
            default :
                return String.class;
        }
    }
    
    /**
     * Only column 0 is written back, and its value must be a Boolean; writes to other columns are
     * dropped.
     */
    public void setValueAt(Object value, int index) {
        if(index == 0){
            setEnabled((Boolean)value);
        }
    }

    /**
     * Returns a deep copy made by serializing the executable to XML and reading it back.
     */
    public ApplicationObject getClone() throws ConsoleException{

        // Any failure during serialization or parsing is wrapped in a ConsoleException.
        try{
            byte[] copyArray = executable.getBytes();
            AbstractSchema newExecutable = AbstractSchema.readXML(copyArray);
            return new ApplicationObject((Executable)newExecutable);
        }catch(Exception ex){
            throw new ConsoleException(ex);
        }
    }
}
