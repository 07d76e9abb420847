package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This class provides one panel which enables administrator to specify the
 * maximum time that the client waits for the proxy program.
 * 
 * This class has two usages:
 * <ul>
 * <li>Specify the maximum time when it is used in one CALL argument panel.</li>
 * <li>Specify the program return code and the related action by checking the jCheckBox.</li>
 * </ul>
 */
public class ProgramWaitPanel extends JPanel {

    private static final long serialVersionUID = -4129730752335650736L;

    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized");

    /**
     * Combo indices matter: 0 means do not wait, 1 means wait for completion, and 2 means a custom
     * number of seconds. validateInput, waitTypeChanged and getMaxWaitTime all rely on this order.
     */
    private static final String[] WAIT_TYPE = {
        MSG_RES.getString("ProgramWaitPanel.combo.DoNotWait"),
        MSG_RES.getString("ProgramWaitPanel.combo.WaitForComplete"),
        MSG_RES.getString("ProgramWaitPanel.combo.WaitCustom") };

    private JComboBox<String> jCmbTime = new JComboBox<String>(WAIT_TYPE);

    private JTextField jTFTime = new JTextField(new NumberPlainDocument(), "", 7);

    private JLabel jLSecond = new JLabel(MSG_RES.getString("ProgramWaitPanel.label.Seconds"));

    private JCheckBox checkBox;

    /**
     * Construct a new <code>ProgramWaitPanel</code> instance, using the specified <code>JCheckBox</code>.
     * 
     * This parameter can controls the action associated to the selected item.
     * 
     * <ul>
     * <li>If a null object is passed, no action is associated.</li>
     * <li>the jCheckBox will be disabled if jCmbTime will be set as "Do not wait" option.</li>
     * </ul>
     * 
     * @param checkBox
     *            <code>JCheckBox</code> which is associated with jCmbTime.
     */
    public ProgramWaitPanel(JCheckBox checkBox) {
        this.checkBox = checkBox;
        initialize();
    }

    /**
     * Validate the input from panel.
     * 
     * @return true or false to indicate panel input validates or not
     * 
     * @throws GUICheckException
     *             if input value is invalid
     */
    public boolean validateInput() throws GUICheckException {
        // Only the custom choice needs a number. The other choices pass without reading the field.
        if (jCmbTime.getSelectedIndex() == 2) {
            String time = jTFTime.getText().trim();
            int iTime = -1;
            if (time.length() == 0) {
                throw new GUICheckException(MSG_RES.getString("ProgramWaitPanel.error.EnterMaxTime"), jTFTime);
            }

            try {
                // The field accepts digits of any length, so a value larger than an int is caught
                // as NumberFormatException and reported as invalid.
                iTime = Integer.parseInt(time);
                if (iTime <= 0) {
                    throw new GUICheckException(MSG_RES.getString("ProgramWaitPanel.error.MaxPositive"), jTFTime);
                }
            } catch (NumberFormatException e) {
                throw new GUICheckException(MSG_RES.getString("ProgramWaitPanel.error.InvalidMax"), jTFTime);
            }
        }

        return true;
    }

    /**
     * Update this Panel.
     * 
     * @param maxWaitTime
     *            wait time value
     */
    public void updatePanel(Integer maxWaitTime) {
        // null means wait for completion, 0 means do not wait, and any other value is a custom
        // number of seconds, including negative values.
        if (maxWaitTime != null) {
            int t = maxWaitTime.intValue();
            if (t == 0) { // do not wait
                jCmbTime.setSelectedIndex(0);
            } else { // wait with custom value
                jCmbTime.setSelectedIndex(2);
                jTFTime.setText("" + t);
            }
        } else { // wait for command complete
            jCmbTime.setSelectedIndex(1);
        }
    }

    /**
     * Initialization.
     */
    private void initialize() {
        jCmbTime.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                waitTypeChanged();
            }
        });
        jTFTime.setHorizontalAlignment(JTextField.LEFT);
        setLayout(new GridBagLayout());

        // make the border titled
        TitledBorder border = BorderFactory.createTitledBorder(MSG_RES
                .getString("ProgramWaitPanel.title.SpecifyWait"));
        if (border.getTitleFont() != null) {
            // Keeps the look-and-feel title font but makes it plain. The panel font is used when
            // no title font is set.
            border.setTitleFont(border.getTitleFont().deriveFont(Font.PLAIN));
        } else {
            border.setTitleFont(getFont());
        }
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(border),
                BorderFactory.createEmptyBorder(5, 5, 5, 5))); // border

        add(getWaitPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(
                new JLabel(MSG_RES.getString("ProgramWaitPanel.label.TermAfterTimeout")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    }

    /**
     * Construct the Panel which contains the component about the wait.
     * 
     * @return Box of the wait panel.
     */
    private Box getWaitPanel() {
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(jCmbTime);
        box.add(Box.createHorizontalStrut(2));
        box.add(jTFTime);
        box.add(Box.createHorizontalStrut(2));
        box.add(jLSecond);
        return box;
    }

    /**
     * React the action on wait type combo box.
     * 
     * If the first index which is "Do not wait" is selected, it means that the proxy program will run in background.
     */
    private void waitTypeChanged() {
        // The seconds field is enabled only for the custom choice. Text already typed is kept when
        // it is disabled.
        boolean isEnable = jCmbTime.getSelectedIndex() == 2;
        jTFTime.setEnabled(isEnable);
        jLSecond.setEnabled(isEnable);

        if (checkBox != null) { // checkbox exists
            // should be disabled if jCmbTime changes to "do not wait".
            boolean isEnabled = jCmbTime.getSelectedIndex() != 0; // This is not "do not wait".
            // The linked checkbox makes no sense when the program runs without waiting, so it is
            // disabled and cleared.
            checkBox.setEnabled(isEnabled);

            if (!isEnabled) {
                // clear the disabled checkbox
                checkBox.setSelected(false);
            }
        }
    }

    /**
     * Get the maximum wait time.
     * 
     * It must be called after validateInput() method has been called.
     * 
     * @return maximum wait time at XML schema; null when waiting for completion.
     */
    public Integer getMaxWaitTime() {
        int index = jCmbTime.getSelectedIndex();
        switch (index) {
        case 0: // do not wait
            return Integer.valueOf(0);
        case 1: // wait for command complete
            return null;
        default: // wait for custom value
            return Integer.valueOf(jTFTime.getText().trim());
        }
    }

    /**
     * Get the option whether the temp file is deleted after execution.
     * 
     * @return true unless "Do not wait" is selected, otherwise false.
     */
    public Boolean isDeleteTmpFileAfterExec() {
        return jCmbTime.getSelectedIndex() != 0 ? true : false;
    }
}
