/*
 * Edits a RestoreObject through a Swing form: an enable checkbox above a bordered inner panel that
 * holds a download checkbox, a download URL field and a command field. setObject stores the object
 * and fills the controls through updatePanel. commit writes the controls back into that same
 * object. isValidate checks the fields and throws GUICheckException naming the field at fault.
 * Both checkbox listeners recompute which controls are enabled and then ask the parent given to
 * setParent to update its restore condition. The OS type chosen at construction selects the URL
 * validator and the Mac-only "$" escaping of FTP URLs.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.URLUtility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RestorePanel extends JPanel
{
    private static final long serialVersionUID = 147081681178333901L;
    private JCheckBox jCbxEnable;
    private JCheckBox jCbxDownload;
    private JLabel jLDownload;
    private JTextField jTFDownload;
    private JTextField jTFExecute;
    private JPanel innerPanel;
    /**
     * Optional; the checkbox listeners skip their callbacks while it is null.
     */
    private HiPredefinedPanelInt parent;
    private RestoreObject restoreObj;
    /**
     * Compared against "Mac" to choose URL validation and escaping, and stays "Windows" when the
     * constructor receives null.
     */
    private String osType = "Windows";

    /**
     * Builds the controls before initialize lays them out; osType is assigned after initialize,
     * which does not read it.
     */
    public RestorePanel(String osType)
    {
        super();
        jCbxEnable = new JCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "RestorePanel.checkbox.InstallIfNotInstalled"));
        jCbxDownload = new JCheckBox(MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                        "RestorePanel.checkbox.DownloadPkg"));
        jLDownload = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                        "RestorePanel.label.DownloadURL"));
        jTFDownload = new JTextField(20);
        jTFExecute = new JTextField(20);
        this.initialize();
        if (null != osType)
        {
            this.osType = osType;
        }
    }

    /**
     * Writes the form into restoreObj, so setObject must have been called first. A checkbox counts
     * as on only when it is both enabled and selected, and the execute flag is set to true
     * whatever the form shows.
     */
    public void commit()
    {
        restoreObj.setEnable(jCbxEnable.isEnabled() && jCbxEnable.isSelected());
        boolean enableDownload = jCbxDownload.isSelected()
                && jCbxDownload.isEnabled();

        restoreObj.setEnableDownload(enableDownload);
        String dwURL = jTFDownload.getText().trim();
        if ((null != dwURL) && (0 != dwURL.trim().length()) 
                && osType.equals("Mac") && dwURL.contains("ftp") && dwURL.contains("$"))
        {
            dwURL = dwURL.replace("$", "\\$");
        }
        restoreObj.setDownloadURL(dwURL);
        restoreObj.setEnableExe(true);
        restoreObj.setCmd(jTFExecute.getText().trim());
    }

    /**
     * Wires the enable checkbox, then puts it and the inner panel in the same grid cell, the inner
     * panel with a 10-pixel top inset and horizontal fill.
     */
    private void initialize()
    {
        jCbxEnable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Enabled states are refreshed before the parent is notified, so any state the
                // parent reads back from this panel, such as isDownloadFileChecked, already
                // reflects the change.
                setEnableStatus();
                if (null != parent)
                {
                    parent.updateRestoreCondition();
                    if (parent instanceof JPanel)
                    {
                        ((JPanel) parent).repaint();
                    }
                }
            }
        });
        innerPanel = this.getInnerPanel();

        this.setLayout(new GridBagLayout());
        this.add(jCbxEnable, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                        5, 0, 0), 0, 0));

        this.add(innerPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));

    }

    /**
     * Builds the bordered inner panel: the download checkbox spans two columns, the label and URL
     * field share the next row, and the command label and field span both columns below them.
     */
    private JPanel getInnerPanel()
    {

        jCbxDownload.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setDownloadStatus();
                if (null != parent)
                {
                    parent.updateRestoreCondition();
                }
            }
        });
        // Each field gets its own RestrictedPlainDocument, built with 1023 for the URL and 512 for
        // the command.
        jTFDownload.setDocument(new RestrictedPlainDocument(1023));
        jTFExecute.setDocument(new RestrictedPlainDocument(512));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(""), BorderFactory.createEmptyBorder(5, 16,
                5, 5)));
        panel.add(jCbxDownload, new GridBagConstraints(0, 0, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        0, 0, 0), 0, 0));

        panel.add(jLDownload, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        24, 0, 0), 0, 0));
        panel.add(jTFDownload, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));

        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "RestorePanel.label.ExecCmd")), new GridBagConstraints(0, 2, 2,
                1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 6, 0, 0), 0, 0));

        panel.add(jTFExecute, new GridBagConstraints(0, 6, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 8, 0, 0), 0, 0));

        return panel;
    }

    /**
     * The URL label and field are enabled only when all four checks hold, so clearing the outer
     * enable checkbox also disables them even while the download box stays selected.
     */
    private void setDownloadStatus()
    {
        boolean isChecked = jCbxDownload.isEnabled()
                && jCbxDownload.isSelected() && jCbxEnable.isEnabled()
                && jCbxEnable.isSelected();
        jTFDownload.setEnabled(isChecked);
        jLDownload.setEnabled(isChecked);
    }

    /**
     * Loads restoreObj into the controls and then recomputes enabled states, since setSelected
     * does not fire the checkboxes' action listeners.
     */
    private void updatePanel()
    {
        jCbxEnable.setSelected(restoreObj.getEnable());
        jCbxDownload.setSelected(restoreObj.getEnableDownload());
        String downloadURL = restoreObj.getDownloadURL();
        if (null != downloadURL && 0 != downloadURL.trim().length()
            && osType.equals("Mac") && downloadURL.contains("ftp") && downloadURL.contains("$"))
        {
            downloadURL = downloadURL.replace("\\", "");
        }
        jTFDownload.setText(downloadURL);
        
        jTFExecute.setText(restoreObj.getCmd());
        this.setEnableStatus();
    }

    /**
     * Uses the Mac validator when osType equals "Mac" ignoring case; any other value gets the
     * Windows one.
     */
    private boolean validateURL(String urlStr)
    {
        if (("Mac".equalsIgnoreCase(osType)))
        {
            return URLUtility.isValidURLForMac(urlStr);
        }

        return URLUtility.isValidURLForWindows(urlStr);
    }

    /**
     * Passes the outer checkbox state to UIUtilities.setContainerStatus for the inner panel. It
     * then calls setDownloadStatus so that the URL label and field follow the stricter four-way
     * check, not the container state alone.
     */
    private void setEnableStatus()
    {
        boolean isEnabled = (jCbxEnable.isEnabled() && jCbxEnable.isSelected());

        UIUtilities.setContainerStatus(innerPanel, isEnabled);
        setDownloadStatus();
    }

    /**
     * The object is kept by reference and edited in place by commit, so getRestoreObject returns
     * this same instance.
     */
    public void setObject(RestoreObject restoreObj)
    {
        this.restoreObj = restoreObj;
        updatePanel();
    }

    /**
     * Returns true or throws GUICheckException carrying the message and the field to focus. The
     * URL is checked only while the download checkbox is on: first for emptiness, then against the
     * OS-specific validator, with the URL inserted into the message.
     */
    public boolean isValidate() throws GUICheckException
    {

        boolean enableDownload = (jCbxDownload.isSelected() && jCbxDownload
                .isEnabled());
        String dwURL = jTFDownload.getText().trim();
        if (enableDownload)
        {
            if (0 == dwURL.length())
            {
                throw new GUICheckException(MessageResources.getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                "RestorePanel.error.EmptyDloadURL"),
                        jTFDownload);
            }
            if (!validateURL(dwURL))
            {
                throw new GUICheckException(MessageFormat
                        .format(
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                                "RestorePanel.error.InvalidURL"), new Object[]
                                { dwURL }), jTFDownload);
            }
        }

        String cmd = jTFExecute.getText().trim();
        // The command is checked only while its field is enabled, which depends on the state
        // setEnableStatus passes to the inner panel.
        if (jTFExecute.isEnabled())
        {
            if (cmd.length() == 0)
            {
                throw new GUICheckException(MessageResources.getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                "RestorePanel.error.EmptyExecCmd"),
                        jTFExecute);
            }
            else if (!enableDownload
                    && (cmd.equals("%F%") || cmd.equals("%f%")))
            {
                throw new GUICheckException(MessageFormat
                        .format(
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                                "RestorePanel.error.InvalidExec"), new Object[]
                                { jCbxDownload.getText().toLowerCase() }),
                        jTFExecute);
            }
        }
        return true;
    }

    /**
     * Expects at least two labels: the first titles the enable checkbox and the second the
     * download checkbox; extra entries are ignored.
     */
    public void setTitles(String[] labels)
    {
        jCbxEnable.setText(labels[0]);
        jCbxDownload.setText(labels[1]);
    }

    public RestoreObject getRestoreObject()
    {
        return restoreObj;
    }

    public void setParent(HiPredefinedPanelInt p)
    {
        this.parent = p;
    }

    /**
     * Enables or disables the outer checkbox itself, then recomputes the dependent controls; while
     * it is disabled, commit stores enable as false even if it is selected.
     */
    public void setEnableStatus(boolean isEnabled)
    {
        jCbxEnable.setEnabled(isEnabled);
        setEnableStatus();
    }

    /**
     * Applies the same enabled-and-selected test that commit and isValidate use for the download
     * checkbox.
     */
    public boolean isDownloadFileChecked()
    {
        return (jCbxDownload.isEnabled() && jCbxDownload.isSelected());
    }
}
