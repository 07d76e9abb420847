/*
 * Shows a modal, resizable dialog that edits one switch group through four tabs: basic
 * information, switch address, VLAN and action. The constructor fills each tab from the group and
 * from the RADIUS server and switch group lists, then shows the dialog, which blocks until it
 * closes. Afterwards the caller collects the edits with updateData, which has each tab write into
 * the same group object. Only the information tab takes part in validation. A tab change listener
 * keeps the tabs in step: leaving the information tab passes its Aruba model flag to the VLAN and
 * action tabs, and entering the action tab hands it the current VLAN list.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


public class EditSwitchProfileDlg extends DialogBase 
{
    private static final long serialVersionUID = 1L;
    private static final int V_GAP = 10;
    
    private JTabbedPane jTabPane = new JTabbedPane();
    private SwitchInfoPanel infoPanel = new SwitchInfoPanel(V_GAP);
    private SwitchProfilePanel profilePanel = new SwitchProfilePanel(V_GAP);
    private SwitchVlanPanel vlanPanel = new SwitchVlanPanel(V_GAP);
    private SwitchActionPanel actionPanel = new SwitchActionPanel(V_GAP);
    /**
     * The tab that was selected before the latest change event; it stays null until the first
     * event, which only records the selection.
     */
    private JPanel currentPane;
    
    public EditSwitchProfileDlg(EnforcerSwitchGroupObject groupObj, 
                                Collection<RadiusServerGroupObject> rsGroups,
                                Collection<EnforcerSwitchGroupObject> switchGroupsObj)
    {
        // The title starts empty and is set just after, because it is formatted from a resource
        // pattern with the group name as argument 0.
        super(Manager.getFrame(), "", true);
            Object[] obj = { groupObj.getName() };
            String str = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                            "EditSwitchProfileDlg.title");
            String fm = MessageFormat.format(str, obj);
            super.setTitle(fm);
            // The tabs must exist before setData fills them, so initialize has to run first.
            initialize();
            setData(groupObj, rsGroups, switchGroupsObj);
            UiUtilities.centerComponent(this);
            // The dialog is modal, so this call blocks until the user closes it, and the
            // constructor returns only then.
            setVisible(true);
    }
    
    /**
     * Update the Data
     * 
     * @param groupObj The EnforcerSwitchGroupObject 
     * @return The updated EnforcerSwitchGroupObject
     */
    public EnforcerSwitchGroupObject updateData(EnforcerSwitchGroupObject groupObj)
    {
        // A null group makes a new one here, so the result is never null.
        if (null == groupObj)
        {
            groupObj = EnforcerSwitchGroupObject.newInstance();
        }
        // Each tab writes its part of the settings into the same object, in tab order.
        infoPanel.updateData(groupObj);
        profilePanel.updateData(groupObj);
        vlanPanel.updateData(groupObj);
        actionPanel.updateData(groupObj);
        
        return groupObj;
    }

    /**
     * @see java.awt.Dialog#isResizable()
     */
    public boolean isResizable()
    {
        return true;
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    protected boolean isValidate()
    {
        // Only the basic information tab is checked; input on the other three tabs is taken as it
        // is.
        return infoPanel.validatePanel();
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    protected String getContentSensitiveHelpToken()
    {
        // Asks the selected tab for its help token, so every tab added in initialize must
        // implement ContentSensitiveHelpPage or this cast throws ClassCastException.
        return ((ContentSensitiveHelpPage) jTabPane.getSelectedComponent()).getContentSensitiveHelpToken();
    }

    private void initialize()
    {
        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Every selection change goes through tabbedPaneChanged, which keeps the dependent tabs in
        // step.
        jTabPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                tabbedPaneChanged();
            }
        });

        jTabPane.add(infoPanel, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                "EditSwitchProfileDlg.label.basicInformation"));
        jTabPane.add(profilePanel, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                "EditSwitchProfileDlg.label.switchAddress"));
        jTabPane.add(vlanPanel, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                "EditSwitchProfileDlg.label.vlan"));        
        jTabPane.add(actionPanel, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                "EditSwitchProfileDlg.label.action"));
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(jTabPane, BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(),
                BorderLayout.SOUTH);

        // Sizes the dialog to the preferred size of the tabs and buttons; setData fills the tabs
        // later without packing again.
        pack();
    }

    /**
     * @param groupObj
     * @param rsGroups
     */
    private void setData(EnforcerSwitchGroupObject groupObj, 
                        Collection<RadiusServerGroupObject> rsGroups,
                        Collection<EnforcerSwitchGroupObject> switchGroupsObj)
    {
        // Only the information tab gets the RADIUS server groups, and only the address tab gets
        // the other switch groups.
        infoPanel.setData(groupObj, rsGroups);
        profilePanel.setData(groupObj, switchGroupsObj);
        vlanPanel.setData(groupObj);
        actionPanel.setData(groupObj);
    }
    
    /**
     * Tab Pane Changed.
     */
    private void tabbedPaneChanged()
    {
        if (null == currentPane)
        {
            currentPane = (JPanel) jTabPane.getSelectedComponent();
            return;
        }
        // Returns without syncing when the event leaves the same tab selected.
        if (currentPane == jTabPane.getSelectedComponent())
        {
            // clicked an already selected tab, don't know why this is called!!!
            return;
        }
        // For Aruba Model, modify the vlan and action panels' contents
        if (currentPane == infoPanel)
        {
            // Leaving the information tab pushes its Aruba model flag to the VLAN and action tabs,
            // so their contents match the model chosen there.
            vlanPanel.setArubaModel(infoPanel.isArubaModel());
            actionPanel.setArubaModel(infoPanel.isArubaModel());
        }
        currentPane = (JPanel) jTabPane.getSelectedComponent();
        // Entering the action tab gives it the VLAN list as it is now on the VLAN tab, so it sees
        // edits made there before this switch.
        if (currentPane == actionPanel)
        {
            ((SwitchActionPanel) actionPanel).setVlans(vlanPanel.getVlans());
        }
    }

}
