/*
 * Concrete check panel for a process file name that wraps the call parameter in a
 * HiParam_CheckProcessObject, reading and writing the file name through it. Its description text
 * depends on the client type passed to the constructor.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkpatchprocessservice;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckProcessObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.text.Document;

public class CheckProcessPanel extends CheckPanelBase
{
    private static final long           serialVersionUID    = 7330749640851537578L;
    /**
     * Both descriptions are looked up once when the class loads, not each time a panel is created.
     */
    private static final String         DESC                =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                     "CheckProcessPanel.DescriptionCheckProcess");
    private static final String         MACDESC             =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                     "CheckProcessPanel.DescriptionCheckProcessForMac");
    private HiParam_CheckProcessObject  processObj;
    /**
     * Must be assigned before initialize runs, because initialize calls getDescription, which
     * reads it.
     */
    private String  clientType;

    public CheckProcessPanel(String clientType)
    {
        this.clientType = clientType;
        initialize();
    }

    protected void createCheckObject(UnknownContent content) throws ConsoleException 
    { 
        // Replaces any earlier process object each time the base setObject runs; the getter and
        // setter below depend on it.
        processObj = new HiParam_CheckProcessObject(content); 
    }

    protected String getCheckName()
    { 
        return processObj.getFileName(); 
    }

    protected ConfigObject getCheckSchemaObject()
    { 
        return processObj.getSchemaObject(); 
    }

    protected void setCheckObject(String installation)
    { 
        processObj.setFileName(installation); 
    }

    protected Document getDocument()
    {
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(256);
        // Same length and validator characters as the patch panel: quote, angle brackets,
        // asterisk, question mark and pipe.
        nameDoc.setValidator("\"<>*?|", false);

        return nameDoc;
    }

    protected String  getTitle()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckProcessPanel.title.CheckProcessRunning");
    }

    protected String  getDescription()
    {
        // A case-insensitive match on Mac selects MACDESC, and any other value gives DESC; a null
        // clientType throws NullPointerException.
        if(clientType.equalsIgnoreCase("Mac")){
            return MACDESC;
        }else{
            return DESC;
        }
    }
}
