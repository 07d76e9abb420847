package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.BASHPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.BASHNetworkSettingsObject;
import com.ralrora.scm.console.logicobject.BASHPolicyObject;
import com.ralrora.scm.console.logicobject.BASHSystemChangesObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This class implements the HPP Client Configuration Pane.
 * </p>
 * This class encapsulates the HPP Client Configuration UI made of the
 * confidence settings, notifications, system changes and network settings panes.
 * <p>
 *
 */
public class HppBASHConfigPane extends JPanel implements ContentSensitiveHelpPage {
    
   
    private static final long serialVersionUID = 1L;

    /**
     * The HPP Confidence Settings Pane.
     * @serial
     */
    private HppConfidenceSettingsPane hppConfidenceSettingsPane;

    /**
     * The HPP Notifications Pane.
     * @serial
     */
    private HppBASHNotificationsPane hppBASHNotificationsPane;

    /**
     * The HPP System Changes Pane.
     * @serial
     */
    private HppSystemChangesPane hppSystemChangesPane;

    /**
     * The HPP Network Settings Pane.
     * @serial
     */
    private HppNetworkSettingsPane hppNetworkSettingsPane;

    /**
     * The HPP Policy Object.
     * @serial
     */
    private transient BASHPolicyObject objBASHPolicy;



    /**
     * Constructor for the class <code>HppBASHConfigPane</code>.
     */
    public HppBASHConfigPane() {

        super();
        init();
    }

    /**
     * Set the object with the specified policy object.
     * @param objPolicy the BASHPolicy object
     * @throws ConsoleException if an error occurs
     */
    public void setObject(BASHPolicy objPolicy) throws ConsoleException {

        // The raw schema policy is wrapped in a fresh model object, so a null argument still
        // yields a non-null wrapper and reaches the sub-panes.
        setObject(new BASHPolicyObject(objPolicy));
    }

    /**
     * Set the object with the specified model object.
     * @param objPolicy model object to be set
     * @throws ConsoleException if an error occurs
     */
    public void setObject(BASHPolicyObject objPolicy) throws ConsoleException {

        // A null model leaves the current policy and every sub-pane untouched instead of clearing
        // them.
        if (objPolicy == null) {
            return;
        }

        objBASHPolicy = objPolicy;

        // Each sub-pane takes its own child model object; saveObject later reads these same
        // objects back from the panes.
        hppConfidenceSettingsPane.setObject(objBASHPolicy.getConfidenceSettingsObject());
        hppBASHNotificationsPane.setObject(objBASHPolicy.getNotificationsObject());
        hppSystemChangesPane.setObject(objBASHPolicy.getSystemChangesObject());
        hppNetworkSettingsPane.setObject(objBASHPolicy.getNetworkSettingsObject());
        // Runs only after all four panes hold their models, and always re-enables every pane.
        updateControls();
    }

    /**
     * Initialize the objects within the class.
     */
    private void init() {

        // Gives saveObject and getModelObject a non-null policy even if setObject is never called.
        objBASHPolicy = new BASHPolicyObject();
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // Vertical BoxLayout stacks the children in add order, so this sequence is the on-screen
        // order from top to bottom.
        add(getBASHConfigPanel());
        add(getHppConfidenceSettingsPane());
        add(getHppBASHNotificationsPane());
        add(getHppSystemChangesPane());
        add(getHppNetworkSettingsPane());
    
    }


    private JPanel getBASHConfigPanel() {
        // The label text comes from the shared hpp resource bundle that the sub-panes also read.
        String strTruScanHelpText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppBASHConfigPane.truScanHelpText");
        HtmlEnabledJLabel jLblTruScanHelp = new HtmlEnabledJLabel(strTruScanHelpText, true);
        jLblTruScanHelp.setIcon(ConsoleMain.whatsThisIcon);
        // A click anywhere on the label opens the help topic, or an error dialog when that topic
        // cannot be shown.
        jLblTruScanHelp.addMouseListener(new MouseAdapter() {


            public void mouseClicked(MouseEvent e) {
                HelpUtil.showHelpOrErrDlg("sesm_policies_dialog_av_hpp_scan_details_whatis_sonar"); // NON-NLS
            }
        });
        
        JPanel panel = new JPanel(new GridBagLayout());
        // Column 2 with weight 1.0 and horizontal fill lets the label take the spare width of this
        // one-row grid.
        panel.add(jLblTruScanHelp, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));

        return panel;
        
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_hpp_sonar_scan_details";
    }


    /**
     * Get the HPP Confidence Settings Pane.
     * @return HppConfidenceSettingsPane
     */
    private HppConfidenceSettingsPane getHppConfidenceSettingsPane() {
        // The lazy getters are reached only from init, so each pane is built once before any
        // setObject or saveObject uses the fields directly.
        if (hppConfidenceSettingsPane == null)
            hppConfidenceSettingsPane = new HppConfidenceSettingsPane();

        return hppConfidenceSettingsPane;
    }
    
    /**
     * Get the HPP Notifications Pane.
     * @return HppBASHNotificationsPane
     */
    private HppBASHNotificationsPane getHppBASHNotificationsPane() {
        if (hppBASHNotificationsPane == null)
            hppBASHNotificationsPane = new HppBASHNotificationsPane();

        return hppBASHNotificationsPane;
    }

    /**
     * Get the HPP System Changes Pane.
     * @return HppSystemChangesPane
     */
    private HppSystemChangesPane getHppSystemChangesPane() {
        if (hppSystemChangesPane == null)
            hppSystemChangesPane = new HppSystemChangesPane();

        return hppSystemChangesPane;
    }

    /**
     * Get the HPP Network Settings Pane.
     * @return HppNetworkSettingsPane
     */
    private HppNetworkSettingsPane getHppNetworkSettingsPane() {
        if (hppNetworkSettingsPane == null)
            hppNetworkSettingsPane = new HppNetworkSettingsPane();

        return hppNetworkSettingsPane;
    }

    /**
     * Set the visual properties of the controls.
     */
    private void updateControls() {

        // The enabled flag is fixed at true here, so panes are never shown disabled by this class.
        hppConfidenceSettingsPane.setPanelEnabled(true);
        hppBASHNotificationsPane.setPanelEnabled(true);
        hppSystemChangesPane.setPanelEnabled(true);
        hppNetworkSettingsPane.setPanelEnabled(true);

    }

    /**
     * Save the object.
     * @throws ConsoleException
     */
    public void saveObject() throws ConsoleException {
        
        // Enabled and locked are forced to true on every save, whatever the loaded policy held.
        objBASHPolicy.setEnabled(true);
        objBASHPolicy.setLocked(true);
        
        // Each pane writes its controls into its model first; the model is then read back and
        // stored on the policy.
        hppConfidenceSettingsPane.saveObject();
        objBASHPolicy.setConfidenceSettingsObject(hppConfidenceSettingsPane.getModelObject());
        
        hppSystemChangesPane.saveObject();
        BASHSystemChangesObject systemChanges = hppSystemChangesPane.getModelObject();
        objBASHPolicy.setSystemChangesObject(systemChanges);
        
        hppBASHNotificationsPane.saveObject();
        objBASHPolicy.setNotificationsObject(hppBASHNotificationsPane.getModelObject());

        hppNetworkSettingsPane.saveObject();
        BASHNetworkSettingsObject networkSettings = hppNetworkSettingsPane.getModelObject();
        objBASHPolicy.setNetworkSettingsObject(networkSettings);
    }

    /**
     * @return the policy model object
     */
    public BASHPolicyObject getModelObject() {
        // Returns the same instance that setObject stored or init created, not a copy.
        return objBASHPolicy;
    }
}
