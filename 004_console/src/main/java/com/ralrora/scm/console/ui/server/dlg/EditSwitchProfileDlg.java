/*
 * Edits a switch group in a modal dialog with four tabs: basic information, switch address, VLAN
 * and action. The constructor builds the tabs, fills each panel from the group and the two
 * collections, then centers and shows the dialog. Afterwards the caller runs updateData to have
 * every panel write its edits into one group object. While the dialog is open, tab changes move
 * state between panels: leaving the info tab sends its model flag to the VLAN and action panels,
 * and entering the action tab gives it the VLAN panel's current list.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditSwitchProfileDlg extends DialogBase {
    private static final int V_GAP = 10;

    private JTabbedPane jTabPane = new JTabbedPane();

    private SwitchInfoPanel infoPanel = new SwitchInfoPanel(V_GAP);

    private SwitchProfilePanel profilePanel = new SwitchProfilePanel(V_GAP);

    private SwitchVlanPanel vlanPanel = new SwitchVlanPanel(V_GAP);

    private SwitchActionPanel actionPanel = new SwitchActionPanel(V_GAP);

    /**
     * The tab that tabbedPaneChanged last recorded. It stays null until the first change event,
     * which Swing fires when the first tab is added and becomes selected.
     */
    private JPanel currentPane;

    public EditSwitchProfileDlg(EnforcerSwitchGroupObject switchGroup,
            Collection infoCollection, Collection profileCollection) {
        // The title is filled in just below and includes switchGroup.getName(), so the constructor
        // needs a non-null group even though updateData accepts null.
        super(Manager.frame, "", true);

        super.setTitle(MessageFormat.format(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EditSwitchProfileDlg.title"),
                new Object[] { switchGroup.getName() }));

        // The tabs are built and packed before the panels receive data, and centering and showing
        // come only after both steps.
        initialize();

        setData(switchGroup, infoCollection, profileCollection);

        UIUtilities.centerDlg(this);

        setVisible(true);
    }

    /**
     * If the given switchGroup is null, creates a new one
     * 
     * @param switchGroup
     * @return the updated object
     */
    public EnforcerSwitchGroupObject updateData(
            EnforcerSwitchGroupObject switchGroup) {
        // Each of the four panels writes into this same object in the order below, so a null
        // argument still returns a fully populated new group.
        if (switchGroup == null)
            switchGroup = EnforcerSwitchGroupObject.newInstance();

        infoPanel.updateData(switchGroup);

        profilePanel.updateData(switchGroup);

        vlanPanel.updateData(switchGroup);

        actionPanel.updateData(switchGroup);

        return switchGroup;
    }

    public boolean isResizable() {
        return true;
    }

    // overridden methods
    //
    protected boolean isValidate() {
        // Only the basic-information panel is checked, so nothing on the other three tabs can stop
        // the dialog from being accepted.
        return infoPanel.validatePanel();
    }

    public String getContentSensitiveHelpToken() {
        // The help token follows the selected tab. Every component added to jTabPane must
        // implement ContentSensitiveHelpPage, or this cast fails.
        return ((ContentSensitiveHelpPage) jTabPane.getSelectedComponent())
                .getContentSensitiveHelpToken();
    }

    // private methods
    //
    private void initialize() {
        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The listener also fires when the first tab is added, which is how currentPane gets its
        // first value.
        jTabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabbedPaneChanged();
            }
        });
        jTabPane.add(
                infoPanel,
                MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EditSwitchProfileDlg.label.basicInformation"));
        jTabPane.add(
                profilePanel,
                MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EditSwitchProfileDlg.label.switchAddress"));
        jTabPane.add(
                vlanPanel,
                MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EditSwitchProfileDlg.label.vlan"));
        jTabPane.add(
                actionPanel,
                MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EditSwitchProfileDlg.label.action"));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jTabPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
    }

    private void setData(EnforcerSwitchGroupObject switchGroup,
            Collection infoCollection, Collection profileCollection) {

        infoPanel.setData(switchGroup, infoCollection);

        profilePanel.setData(switchGroup, profileCollection);

        vlanPanel.setData(switchGroup);

        actionPanel.setData(switchGroup);
    }

    private void tabbedPaneChanged() {
        // The selection did not really change, so nothing needs to be passed between panels.
        if (currentPane == jTabPane.getSelectedComponent())
            return;

        // The first event only records the initial tab, infoPanel, because no tab has been left
        // yet.
        if (currentPane == null) {
            currentPane = (JPanel) jTabPane.getSelectedComponent();
            return;
        }

        // Leaving the info tab copies its model flag into the VLAN and action panels, so they
        // reflect edits made there.
        if (currentPane == infoPanel) {
            vlanPanel.setArubaModel(infoPanel.isArubaModel());

            actionPanel.setArubaModel(infoPanel.isArubaModel());
        }

        currentPane = (JPanel) jTabPane.getSelectedComponent();

        // Entering the action tab refreshes its VLAN list. A jump straight from info to action
        // does both steps in one call: the flag is sent first, then the VLAN list is copied.
        if (currentPane == actionPanel)
            actionPanel.setVlans(vlanPanel.getVlans());
    }
}
