/*
 * Holds the payload of one node in the OS protection tree: an integer key together with the schema
 * object that node shows. The key chooses how getName reads the object and is also reported as the
 * TreeItem item type, which the popup menu switches on. toString returns getName, which is the
 * text a JTree displays for the node. The localized verb and participle strings are loaded into
 * static fields once, and getActionString fills one of four message patterns with them according
 * to an action value.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpCreateProcess;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileRead;
import com.ralrora.scm.common.configobject.schema.OpFileWrite;
import com.ralrora.scm.common.configobject.schema.OpLoadModule;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryRead;
import com.ralrora.scm.common.configobject.schema.OpRegistryWrite;
import com.ralrora.scm.common.configobject.schema.OpTerminateProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TreeItem;

import java.text.MessageFormat;

public class OSProtectionTreeUserObject implements TreeItem{
	
    /**
     * Key 94 is treated as a rule, keys 95 to 98 as specific accesses, and every other value as
     * module access.
     */
    private int uiKey;
    /**
     * getName casts this object according to uiKey, so a key paired with the wrong schema type
     * throws ClassCastException.
     */
    private ConfigObject userObject;
    /**
     * These static strings are read once, when the class initializes, and keep those values for
     * the life of the class.
     */
    private static String verbRead = 
    	 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.VerbRead");
    private static String presPartReading =
    	 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.PresPartReading");
    private static String verbWrite =
    	 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.VerbWrite");
    private static String presPartWriting =
    	 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.PresPartWriting");
    private static String verbAccess =
    	 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.VerbAccess");
    private static String presPartAccessing =
    	 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.PresPartAccessing");
    
    public OSProtectionTreeUserObject(int uiKey, ConfigObject userObject)
    {
        this.uiKey = uiKey;
        this.userObject = userObject;
    }

    public String getName()
    {
        switch(uiKey){
            case 94:
                return ((OpAppRule)userObject).getName();
            case 95:
                return getRegAccessName((OpRegistryAccess)userObject);
            case 96:
                return getFileAccessName((OpFileAccess)userObject);
            case 97:
                return getLaunchProcessName((OpProcessAccess)userObject);
            case 98:
                return getTerminateProcessName((OpProcessAccess)userObject);
            default:            // module access
                return getModuleAccessName((OpModuleAccess)userObject);
        }
    }
    
    public String getId()
    {
        // Every instance returns the same localized text, whatever its key or object.
        return MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        			"OSProtectionTreeUserObject.OSProtection");
    }
    
    public int getItemType()
    {
        // The item type is simply the key, so the popup menu's switch and getName agree on what
        // each number means.
        return getUIKey();
    }
    
    public int getUIKey(){
    	return uiKey;
    }
    
    public ConfigObject getUserObject()
    {
        return userObject;
    }
    
    public boolean isOpAppRule()
    {
        return (uiKey == 94);
    }
    
    public String toString()
    {
        // A JTree's default renderer shows a node's user object through toString, so this is the
        // label shown in the tree.
        return getName();
    }
    
    private String getRegAccessName(OpRegistryAccess opRegAccess)
    {
        // A read sub-element adds a colon-led action phrase to the buffer and a write sub-element
        // adds a semicolon-led one; the value returned is the access object's own name.
        StringBuffer name = new StringBuffer(opRegAccess.getName());
        OpRegistryRead read = opRegAccess.getOptOpRegistryRead();
        if(read != null)
            name.append(":" + getActionString(read.getOpAction(), verbRead, presPartReading));
        
        OpRegistryWrite write = opRegAccess.getOptOpRegistryWrite();
        if(write != null)
            name.append(";" + getActionString(write.getOpAction(), verbWrite, presPartWriting));
        
        return opRegAccess.getName();
    }
    
    private String getFileAccessName(OpFileAccess opFileAccess)
    {
        StringBuffer name = new StringBuffer(opFileAccess.getName());
        OpFileRead read = opFileAccess.getOptOpFileRead();
        if(read != null)
            name.append(":" + getActionString(read.getOpAction(), verbRead, presPartReading));
        
        OpFileWrite write = opFileAccess.getOptOpFileWrite();
        if(write != null)
            name.append(";" + getActionString(write.getOpAction(), verbWrite, presPartWriting));
        
        return opFileAccess.getName();    }
    
    private String getLaunchProcessName(OpProcessAccess opProcessAccess)
    {
        // Only the create-process sub-element adds a phrase here, using the access verb and
        // participle.
        StringBuffer name = new StringBuffer(opProcessAccess.getName());
        OpCreateProcess create = opProcessAccess.getOptOpCreateProcess();
        if(create != null)
            name.append(":" + getActionString(create.getOpAction(), verbAccess, presPartAccessing));
        
        return opProcessAccess.getName();
    }
    
    private String getTerminateProcessName(OpProcessAccess opProcessAccess)
    {
        // Only the terminate-process sub-element adds a phrase here, using the access verb and
        // participle.
        StringBuffer name = new StringBuffer(opProcessAccess.getName());
        OpTerminateProcess tm = opProcessAccess.getOptOpTerminateProcess();
        if(tm != null)
            name.append(":" + getActionString(tm.getOpAction(), verbAccess, presPartAccessing));
        
        return opProcessAccess.getName();
    }

    private String getModuleAccessName(OpModuleAccess opModuleAccess)
    {
        StringBuffer name = new StringBuffer(opModuleAccess.getName());
        OpLoadModule load = opModuleAccess.getOptOpLoadModule();
        if(load != null)
            name.append(":" + getActionString(load.getOpAction(), verbAccess, presPartAccessing));
        
        return opModuleAccess.getName(); 
    }
    
    private String getActionString(OpAction action, String verb, String presPart)
    {
        // The values are compared by intValue, so boxed Integers holding the same number match
        // even when they are different objects.
        Integer type = action.getAction();
        // Ignore takes the participle, for example the reading form for a registry read, while
        // allow and deny take the plain verb.
        if(type.intValue() == OpAction.DONOTHING.intValue())
            return MessageFormat.format(
            		MessageResources.getInstance().getString(
            			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               		"OSProtectionTreeUserObject.IgnoreFollowedByPresParticiple"),
               		new Object[]{presPart});
        if(type.intValue() == OpAction.ALLOW.intValue())
            return MessageFormat.format(
            		MessageResources.getInstance().getString(
            			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                		"OSProtectionTreeUserObject.AllowToFollowedByVerb"),
                		new Object[]{verb});
        if(type.intValue() == OpAction.BLOCK.intValue())
            return MessageFormat.format(
            		MessageResources.getInstance().getString(
            			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                		"OSProtectionTreeUserObject.DenyToFollwedByVerb"),
                		new Object[]{verb});
        
        // Any action value other than do-nothing, allow or block falls through to the
        // terminate-when pattern filled with the participle.
        return MessageFormat.format(
        		MessageResources.getInstance().getString(
        			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            		"OSProtectionTreeUserObject.TerminateWhenFollowedByPresParticiple"),
            		new Object[]{presPart});
    }
}
