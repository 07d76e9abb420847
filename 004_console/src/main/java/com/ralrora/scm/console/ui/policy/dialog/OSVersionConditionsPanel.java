/*
 * Keeps a list of OS-version conditions, shows each as a line of text and edits them in a modal
 * dialog. The list model, the conditions list and addCondition come from ConditionsPanelBase; this
 * class supplies the cell text through formatOS, converts the list into an OS array, and opens
 * EditorDialog to add or change an entry. EditorDialog reuses the single OSPanel held by the
 * panel, loading the selected OS into it only when editing. Validation rejects a null OS from the
 * editor; commit either adds a new condition or copies the fields onto the selected OS in place,
 * then closes and repaints the list.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.OS;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AlSignatureOrObject;
import com.ralrora.scm.console.ui.policy.common.OSPanel;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OSVersionConditionsPanel extends ConditionsPanelBase {

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES =
            MessageResources.getInstance();

    private static final String POLICYDIALOG =
            "com.ralrora.scm.console.ui.policy.dialog.policydialog";

    private static final int DLG_WIDTH = 600;

    private static final int DLG_HEIGHT = 200;

    /**
     * One editor is shared by every dialog this panel opens; since setOS is called only when
     * editing, a new-condition dialog starts with whatever the editor last held.
     */
    private OSPanel editor = new OSPanel();

    private String editorTitle;

    /**
     * Constructs a OS Condtions panel.
     *
     *
     */
    OSVersionConditionsPanel(String conditionTitle, String equalMessage,
        String notEqualMessage, String editorTitle) {
        super(conditionTitle, equalMessage, notEqualMessage);
        this.editorTitle = editorTitle;
    }

    /**
     * Gets the cell text for the condition.
     *
     * @param value a condition.
     * @return the cell text.
     */
    @Override
	String getCellText(Object value) {
        String text = null;
        // The value must be an OS; any other type throws ClassCastException.
        text = formatOS((OS) value);
        return text;
    }

    /**
     * Gets an array of the current conditions.
     *
     * @return an array of the current conditions.
     */
    @Override
	public Object[] getConditions() {
        // Copies the entries in list order into a runtime OS[], so a non-OS entry would throw
        // ArrayStoreException; an empty list gives a zero-length array.
        int count = listModel.size();
        Object[] conditions = null;
        conditions = new OS[count];
        for (int index = 0; index < count; ++index) {
            conditions[index] = listModel.get(index);
        }
        return conditions;
    }

    @Override
	public void showEditor(boolean isNew) {
        new EditorDialog(Manager.getFrame(), this, editorTitle, true, isNew);
    }

    private String formatOS(OS os) {
        StringBuilder buffer = new StringBuilder();
        // Name and build number are appended only when non-null, each after a space; the arch part
        // is always appended. E.g. with no name and no build number the text is just the arch
        // description and value.
        if (os.getOptName() != null) {
            buffer.append(" ");
            buffer.append(AlSignatureOrObject.OS_VERSION_NAME_DESC);
            buffer.append(os.getOptName());
        }
	    buffer.append(AlSignatureOrObject.OS_VERSION_ARCH_DESC);
        try {
            buffer.append(os.getOptArchValue());
        } catch (ValidationException e) {
        	// A ValidationException from the arch value is replaced by the invalid-arch
        	// description instead of failing the cell text.
        	buffer.append(AlSignatureOrObject.OS_VERSION_INVALID_ARCH_DESC);
        }
        if (os.getOptBuildNumber() != null) {
            buffer.append(" ");
            buffer.append(AlSignatureOrObject.OS_VERSION_BUILD_NUMBER_DESC);
            buffer.append(os.getOptBuildNumber());
        }
        return buffer.toString();
    }

    private class EditorDialog extends DialogBase {

        private static final long serialVersionUID = 1L;

        boolean isNew;

        /**
         * Constructor of the dialog
         *
         * @param parent the parent of the dialog.
         * @param relativePanel the panel to which the location of the dialog is
         *            relative.
         * @param title the title of the dialog.
         * @param modal <code>true</code> if the dialog is modal,
         *            <code>false</code> otherwise.
         * @param isNew <code>true</code> to add a new condition,
         *            <code>false</code> to edit the selected one.
         */
        public EditorDialog(JFrame parent, JPanel relativePanel, String title, boolean modal,
            boolean isNew) {
            super(parent, title, modal);
            this.isNew = isNew;
            initialize(relativePanel);
        }

        private void initialize(JPanel relativePanel) {
            Container container = this.getContentPane();
            GridBagConstraints constraints = new GridBagConstraints();

            JPanel centralpanel = new JPanel(new GridBagLayout());
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(3, 15, 3, 15);
            constraints.weightx = 1;

            constraints.gridy = 1;
            constraints.fill = GridBagConstraints.BOTH;
            centralpanel.add(editor, constraints);
            container.add(centralpanel, BorderLayout.CENTER);

            // When editing an existing condition, load the selected OS
            // into the editor.
            if (!isNew) {
                // Editing assumes a row is selected in conditionsList; its OS fills the editor.
                OS os = (OS) conditionsList.getSelectedValue();
                editor.setOS(os);
            }

            container.add(getButtonPanel(), BorderLayout.SOUTH);

            this.setSize(DLG_WIDTH, DLG_HEIGHT);
            this.setLocationRelativeTo(relativePanel);
            this.setVisible(true);
        }


        @Override
		protected boolean isHelpButtonShown() {
            return false;
        }

        @Override
		protected boolean isValidate() {
            // A null OS from the editor blocks commit and shows an error.
            OS condition = editor.getOS();
            if (condition == null) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES
                        .getString(POLICYDIALOG,
                                "AutoLocationPanel.enterNameForOSVersion"),
                        MSGRES.getString(POLICYDIALOG,
                                "AutoLocationPanel.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        @Override
		protected void commit() {
            OS condition = editor.getOS();
            if (isNew) {
                // A new OS object is added; otherwise the selected object is changed in place, so
                // the list keeps the same reference.
                addCondition(condition);
            } else {
                OS selectedOS =
                        (OS) conditionsList.getSelectedValue();
                selectedOS.setOptArch(condition.getOptArch());
                selectedOS.setOptBuildNumber(condition.getOptBuildNumber());
                selectedOS.setOptName(condition.getOptName());
            }
            dispose();
            // The list model is not told about the in-place change, so the list is refreshed
            // explicitly.
            conditionsList.updateUI();
        }

    }
}
