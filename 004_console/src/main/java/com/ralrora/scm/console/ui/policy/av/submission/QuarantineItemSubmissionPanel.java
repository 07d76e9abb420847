/*
 * Builds a settings pane, with a title and description from the submission resource bundle, in
 * which one check box turns a group of server connection fields on or off, and checks those fields
 * before they are accepted. The constructor hands the title and description to the base pane, then
 * builds the grid once through a lazy getter. The check box listener and the end of that getter
 * both call the same enable method, so the labels and inputs follow the box's state. The validity
 * check reads the fields only when the box is selected and stops at the first failing rule,
 * showing its error dialog over the main frame.
 */
package com.ralrora.scm.console.ui.policy.av.submission;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class QuarantineItemSubmissionPanel
    extends AvTemplatePane
{
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES =
        MessageResources.getInstance();

    /**
     * Bundle name passed to every string lookup in this class; each key below is resolved against
     * it.
     */
    private static final String SUBMISSION =
        "com.ralrora.scm.console.ui.policy.av.submission.avsubmission";

    /**
     * Combo box entries, resolved once when the class loads; their order here is the order the
     * list shows.
     */
    private static final String[] PROTOCOLS =
    {
        MSGRES.getString(SUBMISSION,
                         "SubmissionPane.combobox.ip"),
        MSGRES.getString(SUBMISSION,
                         "SubmissionPane.combobox.spx")
    };

    /**
     * Static so the constructor can pass it to super(...), which runs before instance fields can
     * be used.
     */
    public static final String title =
        MSGRES.getString(SUBMISSION,
                         "SubmissionPane.label.quarantineTitle");
    public static final String desc =
        MSGRES.getString(SUBMISSION,
                         "SubmissionPane.label.quarantineDesc");

    /**
     * Built on the first call to getQuarantinePane and reused afterwards; while it is null, the
     * controls below have not been created yet.
     */
    private JPanel quarantinePane;
    private JCheckBox jCbxQServer;
    private JTextField jTFServer;
    private JTextField jTFPort;
    private JSpinner jSpnRetry;
    private JComboBox<String> jCmbProtocol;
    private JLabel jLServer;
    private JLabel jLPort;
    private JLabel jLRetry;
    private JLabel jLSecond;
    private JLabel jLProtocol;


    public QuarantineItemSubmissionPanel()
    {
        super(title, desc);

        initialize();
    }

    private void initialize()
    {
        // The left-aligned FlowLayout wrapper keeps the grid at its preferred size, pinned to the
        // left edge instead of stretched.
        setLayout(new VerticalFlowLayout());

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(getQuarantinePane());

        add(panel);
    }

    private JPanel getQuarantinePane()
    {
        if (quarantinePane == null)
        {
            jCbxQServer = new JCheckBox(
                MSGRES.getString(SUBMISSION,
                                 "SubmissionPane.checkbox.qserver"));
            // Each toggle reruns the enable pass, so the dependent controls follow the box.
            jCbxQServer.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        quarantineServerChanged();
                    }
                });

            jLServer = new JLabel(
                MSGRES.getString(SUBMISSION,
                                 "SubmissionPane.label.server"));
            jLPort = new JLabel(
                MSGRES.getString(SUBMISSION,
                                 "SubmissionPane.label.port"));
            jLRetry = new JLabel(
                MSGRES.getString(SUBMISSION,
                                 "SubmissionPane.label.retry"));
            jLSecond = new JLabel(
                MSGRES.getString(SUBMISSION,
                                 "SubmissionPane.label.seconds"));
            jLProtocol = new JLabel(
                MSGRES.getString(SUBMISSION,
                                 "SubmissionPane.label.protocol"));

            jTFServer = new JTextField(40);
            jTFPort = new JTextField(6);
            // The replacement document is given 65535, the highest port number in TCP and UDP.
            jTFPort.setDocument(new NumberPlainDocument(65535L, true));

            // Starts at 600 with a range of 100 to 600 in steps of 10, so the default is already
            // the maximum: one step down gives 590, and stepping up does nothing until the value
            // has dropped.
            jSpnRetry = new JSpinner(new SpinnerNumberModel(600, 100, 600, 10));
            UIUtilities.enableOnlyValidEdits(jSpnRetry);

            jCmbProtocol = new JComboBox<String>(new DefaultComboBoxModel(PROTOCOLS));
            // Widens the preferred width by 20 pixels and keeps the height, so a preferred size of
            // 90 by 22 becomes 110 by 22.
            Dimension d = jCmbProtocol.getPreferredSize();
            jCmbProtocol.setPreferredSize(new Dimension(d.width + 20, d.height));

            JPanel panel = new JPanel(new GridBagLayout());
            // Grid rows 1 to 4: the check box spans all three columns, and each row below it puts
            // its label in column 0, indented 25 pixels, so the dependent fields sit nested under
            // the box.
            panel.add(jCbxQServer,
                      new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(2, 0, 0, 0), 0, 0));

            panel.add(jLServer,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(2, 25, 0, 0), 0, 0));
            panel.add(jTFServer,
                      new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(2, 10, 0, 0), 0, 0));

            panel.add(jLPort,
                      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(5, 25, 0, 0), 0, 0));
            panel.add(jTFPort,
                      new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(2, 10, 0, 0), 0, 0));

            panel.add(jLRetry,
                      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(2, 25, 0, 0), 0, 0));
            panel.add(jSpnRetry,
                      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(2, 10, 0, 0), 0, 0));
            // Column 2 holds the seconds unit right after the spinner; the server and port fields
            // span columns 1 and 2, so they can be wider than the spinner.
            panel.add(jLSecond,
                      new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(2, 10, 0, 0), 0, 0));

            quarantinePane  = new JPanel(new FlowLayout(FlowLayout.LEFT));
            quarantinePane.add(panel);

            // Runs only once every control exists, because the enable pass dereferences all of
            // them; a new JCheckBox is unselected, so the pane opens with the fields disabled.
            quarantineServerChanged();
        }

        return quarantinePane;
    }

    /**
     * Copies the check box state onto each dependent input and label, the protocol combo and its
     * label included.
     */
    private void quarantineServerChanged()
    {
        boolean enable = jCbxQServer.isSelected();

        jTFServer.setEnabled(enable);
        jTFPort.setEnabled(enable);
        jSpnRetry.setEnabled(enable);
        jCmbProtocol.setEnabled(enable);

        jLServer.setEnabled(enable);
        jLPort.setEnabled(enable);
        jLRetry.setEnabled(enable);
        jLSecond.setEnabled(enable);
        jLProtocol.setEnabled(enable);
    }

    /**
     * Returns true at once when the box is cleared; otherwise the checks run in the order server
     * name present, server name characters, port present, and the first one that fails shows its
     * dialog and returns false.
     */
    public boolean valuesValid()
    {
        boolean valid = true;

        if (jCbxQServer.isSelected())
        {
            // trim() makes a name made only of spaces count as empty.
            if (jTFServer.getText().trim().length() == 0)
            {
                JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.serverName.msg"),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (jTFServer.getText().indexOf("\\n") > -1 ||
                jTFServer.getText().indexOf("\\r") > -1)
            {
                JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.serverName.invalid"),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Only emptiness is tested here, after trimming.
            String port = jTFPort.getText().trim();
            if (port.length() == 0)
            {
                JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.port.msg"),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return valid;
    }

    /**
     * Fixed key that selects the context help page for this pane.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_submission";
    }
}
