/*
 * Edits the OS list parameter of a HI call through an embedded OSPanel selector. setObject wraps
 * the call's parameter in a HiParam_IsOSObject and loads its OSObject into the selector.
 * validateInput reads the selection back, requires at least one entry, and writes it through the
 * same wrapper into the call object. setObject therefore has to run before validateInput, since
 * callObj and isOSObj are assigned only there. A ConsoleException on either path is logged, shown
 * in a dialog, and returns the frame to the login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.OSPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_IsOSObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel for "Check Windows Version" HI component.
 */
public class OSExistPanel
    extends JPanel
    implements HiParamPanelInt
{
    private static final long       serialVersionUID = -2654941998389407237L;

    private OSPanel                 osPanel          = null;
    private HiCALLObject            callObj;
    private HiParam_IsOSObject      isOSObj;
    /**
     * Read only by initialize, where it picks the OSPanel's second constructor argument.
     */
    private String                  clientType = null;
    
    public OSExistPanel(String clientType)
    {
        super();
        // The assignment must come before initialize, which reads clientType to build the
        // selector.
        this.clientType = clientType;
        initialize();
    }

    /**
     * Validates user input.
     */
    @Override
    public boolean validateInput() throws GUICheckException
    {
        OSObject osObj = osPanel.getOSObject();

        // This panel needs at least 1 OS item selected
        int[] arr = osObj.getOSSet().toArray();
        // A null or empty array of selected values fails validation, and the call object is left
        // unchanged.
        if ((arr == null) || (arr.length < 1))
        {
            throw new GUICheckException(
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                 "OSExistPanel.error.SelectOS"));
        }

        try
        {
            // The selection goes into the wrapper first, and the wrapper's parameter then replaces
            // the call's parameter.
            isOSObj.setOSObject(osObj);
            callObj.setParameter(isOSObj.getHiParamIsOS());
        }
        catch (ConsoleException e)
        {
            // record log
            LoggerUtilities.logException(e);

            // show message dialog
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                   "OSExistPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);

            // open login screen
            Manager.getFrame().showLoginPanel();
        }

        return true;
    }

    /**
     * Transfers call object to panel.
     */
    @Override
    public void setObject(HiCALLObject callObj)
    {
        try
        {
            this.callObj = callObj;

            isOSObj = new HiParam_IsOSObject(callObj.getParameter());
            OSObject osObj = isOSObj.getOSObject();

            // Shows the stored OS selection in the selector, which validateInput later reads back.
            osPanel.setObject(osObj, null);
        }
        catch (ConsoleException e)
        {
            // record log
            LoggerUtilities.logException(e);

            // show message dialog
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                   "OSExistPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);

            // open login screen
            Manager.getFrame().showLoginPanel();
        }
    }

    private void initialize()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        // Calling equals on the literal means a null clientType simply takes the else branch;
        // "Mac" gives 3 as the second argument, anything else gives 0.
        if("Mac".equals(clientType))
        {
        	osPanel = new OSPanel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "OSExistPanel.title.CheckWinVer"), 3);
        }
        else
        {
        	osPanel = new OSPanel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "OSExistPanel.title.CheckWinVer"), 0);
        }
        // Keeps the selector's preferred width but fixes its preferred height at 300 pixels.
        Dimension p = osPanel.getPreferredSize();
        osPanel.setPreferredSize(new Dimension(p.width, 300));
        add(osPanel, BorderLayout.CENTER);
    }
}
