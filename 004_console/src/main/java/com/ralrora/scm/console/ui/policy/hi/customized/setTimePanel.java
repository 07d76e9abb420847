/*
 * Edits a single name value held in a HiCALLObject's parameter through one text field. setObject
 * wraps the call object's parameter in a HiParam_SaveTimeObject and copies its name into the
 * field. validateInput then writes the trimmed field text into that wrapper and stores the
 * wrapper's schema object back as the call's parameter. Both methods share callObj and proObj, so
 * setObject must run before validateInput. A ConsoleException in either path is printed, shown in
 * an error dialog on Manager.frame, and followed by a switch to the login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_SaveTimeObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class setTimePanel extends JPanel implements HiParamPanelInt {

    private JTextField jTFTime = new JTextField();

    /**
     * Call object passed to setObject; validateInput replaces its parameter with the edited one.
     */
    private HiCALLObject callObj;

    /**
     * Wrapper built from callObj's parameter; it holds the name between setObject and
     * validateInput.
     */
    private HiParam_SaveTimeObject proObj;

    public setTimePanel() {
        initialize();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt#setObject(com.ralrora.scm.console.logicobject.HiCALLObject)
     */
    public void setObject(HiCALLObject obj) {
        try {
            callObj = obj;
            // If building the wrapper throws, callObj already points at obj, but proObj and the
            // text field keep their earlier values.
            proObj = new HiParam_SaveTimeObject(obj.getParameter());
            updatePanel();
        } catch (ConsoleException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "setTimePanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.frame.showLoginPanel();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt#validateInput
     * ()
     */
    public boolean validateInput() throws GUICheckException {

        // Trimming makes input of only spaces count as empty; for example "  ab " is stored as
        // "ab".
        String strName = jTFTime.getText().trim();

        // Empty input stops here, before proObj or callObj are changed.
        if (strName.length() == 0)
            throw new GUICheckException(MessageResources.getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "setTimePanel.error.EmptyName"), jTFTime);
        try {
            proObj.setName(strName);
            // The name must be set on the wrapper first so that the schema object written back
            // carries the new value.
            callObj.setParameter(proObj.getSchemaObject());
        } catch (ConsoleException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "setTimePanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.frame.showLoginPanel();
        }
        // Reached both after a successful save and after the catch block has handled a
        // ConsoleException, because that block does not rethrow.
        return true;
    }

    /**
     * initialize panel
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        // Placing the grid panel at NORTH keeps it at its preferred height at the top instead of
        // stretching it to fill the panel.
        this.add(getInnerPanel(), BorderLayout.NORTH);
    }

    private JPanel getInnerPanel() {
        JLabel jlblTitle = new JLabel(MessageResources.getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "setTimePanel.label.SetTimestampName"));
        DescriptionTextArea area = new DescriptionTextArea(MessageResources
                .getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "setTimePanel.FunctionDescCheckTimestamp"));
        jTFTime.setDocument(new RestrictedPlainDocument(255));
        JPanel jpTopTitle = new JPanel(new GridBagLayout());
        // The title and the description each span both grid columns; only the description and the
        // text field have weightx 1, so they take up extra width.
        jpTopTitle.add(jlblTitle, new GridBagConstraints(0, 0, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jpTopTitle.add(area, new GridBagConstraints(0, 1, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));

        JLabel jLblTimestamp = new JLabel(MessageResources.getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "setTimePanel.label.Name"));

        // The label and the field share row 2, with the label in column 0 at its preferred width.
        jpTopTitle.add(jLblTimestamp, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        0, 0, 0), 0, 0));
        jpTopTitle.add(jTFTime, new GridBagConstraints(1, 2, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        return jpTopTitle;
    }

    private void updatePanel() {
        // Called only from setObject, after proObj has been rebuilt.
        jTFTime.setText(proObj.getName());
    }
}
