/*
 * Base for the predefined requirement panels, holding the restore and restore-condition panels
 * they share. setObject runs two fixed steps: the subclass parses the parameter in setParameter,
 * then fills its widgets in updatePanel. A ConsoleException from either step is logged and shown
 * in an error dialog, and the main frame goes back to its login panel. Subclasses must assign
 * restorePanel themselves before isValidate or updateRestoreCondition is called.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class PredefinedPanelBase extends JPanel implements
        HiPredefinedPanelInt {

    private static final long serialVersionUID = 3137602404602577527L;

    protected RestorePanel restorePanel;

    /**
     * Created together with the base; getCancelable and getOptModeValue read its current state.
     */
    protected RestoreConditionPanel restoreCondPanel = new RestoreConditionPanel();
    
    private String clientType;


    /**
     * Only stores the client type; subclasses build their layout after this returns.
     */
    protected PredefinedPanelBase(String clientType) {
            this.clientType = clientType;
    }

    /**
     * If setParameter throws, updatePanel is skipped and the widgets keep whatever they showed
     * before.
     */
    public void setObject(UnknownContent parameter, boolean isCancelable,
            String mode) {
        try {
            setParameter(parameter);
            updatePanel(isCancelable, mode);
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                    "PredefinedPanelBase.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    protected abstract void setParameter(UnknownContent parameter)
            throws ConsoleException;

    protected abstract void updatePanel(boolean isCancelable, String mode);

    /**
     * Subclasses extend this check; PatchPanel wraps it with the patch settings and
     * restore-condition checks.
     */
    public boolean isValidate() throws GUICheckException {
        return restorePanel.isValidate();
    }


    public boolean getCancelable() {
        return restoreCondPanel.getCancelable();
    }


    public String getOptModeValue() {
        return restoreCondPanel.getOptModeValue();
    }

    /**
     * Enables the restoration conditions only while the restore panel's download-file option is
     * checked.
     */
    public void updateRestoreCondition() {
        boolean enable = this.restorePanel.isDownloadFileChecked();
        this.restoreCondPanel.enableRestoration(enable);
    }

    protected String getClientType() {
        // A client type that StringUtilities.isEmpty rejects falls back to Windows.
        if(StringUtilities.isEmpty(clientType)){
            return "Windows";
        }
        return clientType;
    }
}
