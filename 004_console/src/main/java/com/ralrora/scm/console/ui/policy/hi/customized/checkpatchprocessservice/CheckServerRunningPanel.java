/*
 * Concrete check panel for a service that wraps the call parameter in a
 * HiParam_CheckServiceObject. The field shows the service's display name, and the validated entry
 * is written back through setFileName.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkpatchprocessservice;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckServiceObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.text.Document;

public class CheckServerRunningPanel extends CheckPanelBase
{
    private static final long       serialVersionUID = 2843813736792995783L;
 
    private HiParam_CheckServiceObject  serviceObj;

    public CheckServerRunningPanel()
    {
        // initialize can run first, because the getters it calls only read resources and build a
        // new document.
        initialize();
    }

    protected void createCheckObject(UnknownContent content) throws ConsoleException 
    { 
        // Replaces any earlier service object each time the base setObject runs.
        serviceObj = new HiParam_CheckServiceObject(content); 
    }

    protected String getCheckName()
    { 
        return serviceObj.getDisplayName(); 
    }

    protected ConfigObject getCheckSchemaObject()
    { 
        return serviceObj.getSchemaObject(); 
    }

    protected void setCheckObject(String installation)
    { 
        serviceObj.setFileName(installation); 
    }

    protected Document getDocument()
    {
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(256);
        // The validator characters here are quote, backslash and slash, unlike those of the patch
        // and process panels.
        nameDoc.setValidator("\"\\/", false);

        return nameDoc;
    }

    protected String  getTitle()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckServerRunningPanel.title.CheckServiceRunning");
    }

    protected String  getDescription()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckServerRunningPanel.DescriptionServiceRunning");
    }
}
