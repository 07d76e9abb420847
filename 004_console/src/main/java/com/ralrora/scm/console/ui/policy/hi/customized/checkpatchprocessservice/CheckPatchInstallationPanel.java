/*
 * Concrete check panel for a patch name: it wraps the call parameter in a
 * HiParam_CheckPatchObject, shows and stores the patch name through it, and gives the base class
 * its text document and labels.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkpatchprocessservice;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckPatchObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.text.Document;

/**
 * Panel with a text field to enter the name of the patch that has to be installed.
 */
public class CheckPatchInstallationPanel extends CheckPanelBase
{
    private static final long       serialVersionUID = -347066653205659836L;
  
    private HiParam_CheckPatchObject    patchObj;
    
    public CheckPatchInstallationPanel()
    {
        // The layout can be built at once, because the getters that initialize calls read only
        // resources and build a new document.
        initialize();
    }

    protected void createCheckObject(UnknownContent content) throws ConsoleException 
    { 
        // Replaces any earlier patch object each time the base setObject runs; the getter and
        // setter below depend on it being set.
        patchObj = new HiParam_CheckPatchObject(content); 
    }

    protected String getCheckName()                                                  
    { 
        return patchObj.getPatchName(); 
    }

    protected ConfigObject getCheckSchemaObject()                                   
    { 
        return patchObj.getSchemaObject(); 
    }

    protected void setCheckObject(String installation)                              
    { 
        patchObj.setPatchName(installation); 
    }

    protected Document getDocument()
    {
        // Builds a new document on each call, created with 256 and a validator over quote, angle
        // brackets, asterisk, question mark and pipe; RestrictedPlainDocument decides how these
        // affect input.
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(256);
        nameDoc.setValidator("\"<>*?|", false);

        return nameDoc;
    }

    protected String  getTitle()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckPatchInstallationPanel.title.CheckPatchInstalled");
    }
    
    protected String  getDescription()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckPatchInstallationPanel.PatchDescription");
    }
}
