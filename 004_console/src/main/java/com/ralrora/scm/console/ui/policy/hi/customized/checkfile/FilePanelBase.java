/*
 * Common base for the file check panels: it holds the call being edited and links it to each
 * subclass's parameter object. setObject stores the call, has the subclass build its parameter
 * object from the call parameter, then refreshes the display. saveFileName has the subclass write
 * the name and settings into that object, then puts the object's schema back as the call
 * parameter. On a ConsoleException, either path logs it, shows an error dialog on the main frame
 * and switches to the login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkfile;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.FilePanelUIBase;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import javax.swing.JOptionPane;

public abstract class FilePanelBase extends FilePanelUIBase implements LearnedAppTakerInt,
        HiParamPanelInt {
    private static final long serialVersionUID = -5840588576440175034L;

    /**
     * Set in setObject and read by saveFileName, so setObject must run first.
     */
    private HiCALLObject callObj;

    public FilePanelBase() {
        super(false);
    }

    @Override
    public void setObject(HiCALLObject call) {
        try {
            callObj = call;
            // createFileObject must run before updatePanel, because every subclass's updatePanel
            // reads the object created here.
            createFileObject(call.getParameter());
            updatePanel();
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "FilePanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    @Override
    protected void saveFileName(String fileName) {
        try {
            setFileObject(fileName);
            // The schema object is fetched after setFileObject, so it carries the values just
            // written.
            callObj.setParameter(getFileSchemaObject());
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "FilePanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    protected abstract void createFileObject(UnknownContent content) throws ConsoleException;

    protected abstract void setFileObject(String fileName);

    protected abstract ConfigObject getFileSchemaObject();
}
