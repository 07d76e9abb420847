/*
 * Builds a Swing form for editing the popup-message parameter of a HiCALLObject. setObject parses
 * the call's parameter into a HiParam_PopupObject and copies its values into the widgets.
 * validateInput checks the widgets, writes them back into that object, then stores its schema form
 * in the call, so setObject must run first. Index-aligned static arrays map combo positions to
 * HiParm_Popup codes, and button display names are translated to codes and back. Choosing a button
 * type refills both answer combos, and the dismiss checkbox enables the return-button combo and
 * the wait-time field.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_PopupObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_Popup;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * This class implements the customized popup Panel
 */
public class PopupPanel extends JPanel implements HiParamPanelInt {

    private static final long serialVersionUID = -5717373381189414186L;

    /** It is a short description of Panel */
    private static final String DESCRIPTION = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "PopupPanel.PanelInfo");

    /**
     * All four icons are loaded from resources located relative to the ConsoleMain class, not this
     * one.
     */
    private static final Image INFO = Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("IconInfo.png"));

    private static final Image QUESTION = Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("IconQuestion.png"));

    private static final Image WARNING = Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("IconWarning.png"));

    private static final Image ERROR = Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("IconError.png"));

    private static final String OK = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "PopupPanel.button.OK");

    private static final String CANCEL = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "PopupPanel.button.Cancel");

    private static final String YES = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "PopupPanel.button.Yes");

    private static final String NO = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "PopupPanel.button.No");

    /**
     * Index-aligned with BUTTON_VALUE and DEFAULT_BUTTON, so the selected index of jCmbButton
     * picks the code and the answer list for the same type.
     */
    private static final String[] BUTTON_TYPE = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "PopupPanel.button.OK"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "PopupPanel.button.OKAndCancel"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "PopupPanel.button.YesAndNo") };

    private static final Integer[] BUTTON_VALUE = { HiParm_Popup.MSG_OK, HiParm_Popup.MSG_OK_CANCEL,
        HiParm_Popup.MSG_YES_NO };

    /**
     * Index-aligned with ICON_VALUE, so jCmbIcon's selected index maps directly to the icon code
     * stored in the popup object.
     */
    private static final IconObject[] ICON_TYPE = {
        new IconObject(INFO, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.icon.Info")),
        new IconObject(QUESTION, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.icon.Question")),
        new IconObject(WARNING, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.icon.Warning")),
        new IconObject(ERROR, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.icon.Error")) };

    private static final Integer[] ICON_VALUE = { HiParm_Popup.MSG_INFO, HiParm_Popup.MSG_QUESTION,
        HiParm_Popup.MSG_EXCLAMATION, HiParm_Popup.MSG_STOP };

    /**
     * For each button type, the answer names offered by both jCmbDefButton and jCmbRetButton; for
     * example, type index 1 gives {OK, CANCEL}.
     */
    private static final String[][] DEFAULT_BUTTON = { { OK }, { OK, CANCEL }, { YES, NO } };

    /**
     * The title field holds the caption of the message box, and validateInput rejects it when
     * empty after trimming.
     */
    private JTextField jTFTitle = new JTextField(new RestrictedPlainDocument(64), "", 5);

    private JTextArea jTAText = new JTextArea();

    private JComboBox<String> jCmbButton = new JComboBox<String>(BUTTON_TYPE);

    private JComboBox<IconObject> jCmbIcon = new JComboBox<IconObject>(ICON_TYPE);

    /**
     * Built from an array, so its model is a DefaultComboBoxModel, which buttonTypeChanged relies
     * on when it casts and refills it; its choice is saved through setOptDefaultButton.
     */
    private JComboBox<String> jCmbDefButton = new JComboBox<String>(DEFAULT_BUTTON[0]);

    private JCheckBox jChkDismiss;

    /**
     * Its choice is saved through setDefaultButton; it is enabled only while jChkDismiss is
     * checked, and is refilled together with jCmbDefButton.
     */
    private JComboBox<String> jCmbRetButton = new JComboBox<String>(DEFAULT_BUTTON[0]);

    /**
     * Empty text means no wait time and is stored as -1; it is enabled only while jChkDismiss is
     * checked.
     */
    private JTextField jTFTime = new JTextField();

    /**
     * callObj and popupObj stay null until setObject runs, and validateInput dereferences both.
     */
    private HiCALLObject callObj;

    private HiParam_PopupObject popupObj;

    /**
     * Creates a new PopupPanel object.
     */
    public PopupPanel() {
        // Only builds and lays out the widgets; they show no call's data until setObject is
        // called.
        initialize();
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt#setObject(com.ralrora.scm.console.logicobject.HiCALLObject)
     */
    public void setObject(HiCALLObject call) {
        try {
            callObj = call;
            // Parsing the call's parameter can throw ConsoleException; in that case the widgets
            // are not refilled, the error is logged and shown, and the frame switches to its login
            // panel.
            popupObj = new HiParam_PopupObject(call.getParameter());
            updatePanel();
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "PopupPanel.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt#validateInput()
     */
    public boolean validateInput() throws GUICheckException {
        // Both title and text are trimmed before checking and saving, so input made only of spaces
        // is rejected as empty.
        String title = jTFTitle.getText().trim();
        if (jTFTitle.getText().trim().length() == 0) {
            throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "PopupPanel.error.EmptyCaption"), jTFTitle);
        }

        String text = jTAText.getText().trim();
        if (text.length() == 0) {
            throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "PopupPanel.error.EnterText"), jTAText);
        }

        String strWait = jTFTime.getText().trim();
        // -1 is the value saved when the field is empty, the same value updatePanel turns back
        // into empty text.
        int wait = -1;
        if (strWait.length() > 0) {
            wait = Integer.parseInt(strWait);
        }
        boolean dismiss = jChkDismiss.isSelected();
        // A wait time is required only when dismissal is on: for example, "30" with the box
        // checked passes, but "" (-1) or "0" throws and points the user to the time field.
        if (dismiss && (wait < 1)) {
            throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "PopupPanel.error.EnterWaitTime"), jTFTime);
        }

        // The popup object is changed only after every check has passed, so a thrown
        // GUICheckException leaves it as it was.
        popupObj.setOptTitle(title);
        popupObj.setText(text);
        // For example, selecting the "OK and Cancel" entry (index 1) stores
        // HiParm_Popup.MSG_OK_CANCEL.
        popupObj.setOptType(BUTTON_VALUE[jCmbButton.getSelectedIndex()]);
        popupObj.setOptIcon(ICON_VALUE[jCmbIcon.getSelectedIndex()]);
        popupObj.setDismiss(dismiss);
        // The combos hold localized names, which translateButtonName maps back to BTN_* codes; a
        // missing selection maps to BTN_OK.
        popupObj.setOptDefaultButton(translateButtonName((String) jCmbDefButton.getSelectedItem()));
        popupObj.setDefaultButton(translateButtonName((String) jCmbRetButton.getSelectedItem()));
        popupObj.setOptSecondsToWait(wait);

        try {
            // Writes the updated popup values back into the call; a ConsoleException is handled
            // like a parse failure in setObject.
            callObj.setParameter(popupObj.getSchemaObject());
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "PopupPanel.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        // Returns true on both paths, because a failure to store the parameter is already reported
        // by the dialog and the switch to the login panel.
        return true;
    }

    /**
     * Initialize the GUI
     */
    private void initialize() {
        DescriptionTextArea desc = new DescriptionTextArea(DESCRIPTION);
        // Fixes the description's preferred size at the value computed for its current text.
        desc.setPreferredSize(desc.getPreferredSize());
        // Integer.MAX_VALUE is passed as the document's bound, the largest value Integer.parseInt
        // in validateInput can return.
        jTFTime.setDocument(new NumberPlainDocument((long) Integer.MAX_VALUE));
        jTFTime.setHorizontalAlignment(JTextField.RIGHT);
        // The custom renderer draws each IconObject with its image as well as its description.
        jCmbIcon.setRenderer(new ImageComboBoxRenderer());

        jCmbButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                buttonTypeChanged();
            }
        });

        jChkDismiss = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.checkbox.DismissMsg"));
        // The checkbox starts from the dismiss default of a newly created HiParam_PopupObject,
        // before any call is loaded.
        jChkDismiss.setSelected(new HiParam_PopupObject().getDismiss());
        // AbstractAction is itself an ActionListener, so this reacts to the user clicking the box;
        // programmatic setSelected calls do not fire it, which is why updatePanel calls
        // dismissStatusChanged itself.
        jChkDismiss.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                dismissStatusChanged();
            }
        });

        RestrictedPlainDocument textDoc = new RestrictedPlainDocument(1000);
        jTAText.setDocument(textDoc);
        jTAText.setWrapStyleWord(true);
        jTAText.setLineWrap(true);
        // Four rows sets the text area's preferred height, which the scroll pane's frozen
        // preferred size below then keeps.
        jTAText.setRows(4);

        // layout
        setLayout(new GridBagLayout());
        // Two-column grid, rows 0 to 8: full-width rows span both columns, while label/combo rows
        // put the label in column 0 without weight and the combo in column 1 taking the spare
        // width.
        add(desc, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.label.CaptionMsgBox")), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(jTFTitle, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.label.TextMsgBox")), new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        JScrollPane scrollPanel = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPanel, jTAText);
        // Freezing the scroll pane's preferred size at four rows stops it from growing as text is
        // added, while the text area itself can still grow and scroll.
        scrollPanel.setPreferredSize(scrollPanel.getPreferredSize());
        // The only component with a vertical weight, so any extra height of the panel goes to the
        // message text.
        add(scrollPanel, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.label.SpecifyIcon")), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(jCmbIcon, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.label.SpecifyButtons")), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(jCmbButton, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.label.DefaultButton")), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(jCmbDefButton, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // The dismiss sub-panel sits in the last row, with a bottom inset separating it from the
        // panel edge.
        add(getDismissPanel(), new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    }

    /**
     * Builds the panel with the dismiss options.
     * 
     * @return the dismiss panel
     */
    private JPanel getDismissPanel() {
        // Lays out a 2x2 grid: checkbox and return-button combo on the first row, the
        // maximum-seconds label and time field on the second.
        JPanel dismissPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for all four components; GridBagLayout copies the
        // constraints on each add, so changing fields afterwards does not affect components
        // already added.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        dismissPanel.add(jChkDismiss, constraints);

        constraints.gridx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = 5;
        constraints.weightx = 0.0;
        dismissPanel.add(jCmbRetButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.top = 5;
        // A larger left inset indents the label relative to the checkbox above it; later adds
        // reset it to 5.
        constraints.insets.left = 22;
        dismissPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "PopupPanel.label.MaximumSeconds")), constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.5;
        constraints.insets.left = 5;
        dismissPanel.add(jTFTime, constraints);
        return dismissPanel;
    }

    /**
     * Refills the button combo boxes for the selected button type.
     */
    private void buttonTypeChanged() {
        // Index into DEFAULT_BUTTON, aligned with BUTTON_TYPE; a selection of "Yes and No" (index
        // 2) fills both combos with {YES, NO}.
        int index = jCmbButton.getSelectedIndex();

        // The casts hold because both combos were constructed from arrays and so use
        // DefaultComboBoxModel.
        DefaultComboBoxModel<String> buttonModel = (DefaultComboBoxModel<String>) jCmbRetButton.getModel();
        // Both lists are emptied before refilling, so an earlier selection in either combo is
        // dropped on each type change.
        buttonModel.removeAllElements();
        DefaultComboBoxModel<String> defModel = (DefaultComboBoxModel<String>) jCmbDefButton.getModel();
        defModel.removeAllElements();
        String[] answerList = DEFAULT_BUTTON[index];
        for (int i = 0; i < answerList.length; i++) {
            buttonModel.addElement(answerList[i]);
            defModel.addElement(answerList[i]);
        }
    }

    /**
     * Enables the dismiss options when the dismiss checkbox is selected.
     */
    private void dismissStatusChanged() {
        // Only the return-button combo and the wait field are switched, since they matter only
        // when the popup is dismissed automatically.
        boolean dismiss = jChkDismiss.isSelected();
        jCmbRetButton.setEnabled(dismiss);
        jTFTime.setEnabled(dismiss);
    }

    /**
     * Fills the panel from the popup object.
     */
    private void updatePanel() {
        jTFTitle.setText(popupObj.getOptTitle());
        jTAText.setText(popupObj.getText());
        // A stored code that is missing from the value array selects index 0 through getIndex.
        jCmbIcon.setSelectedIndex(getIndex(popupObj.getOptIcon(), ICON_VALUE));
        jCmbButton.setSelectedIndex(getIndex(popupObj.getOptType(), BUTTON_VALUE));
        // Called explicitly so both answer combos hold the names of the selected button type
        // before the stored button names are selected in them.
        buttonTypeChanged();
        // Stored BTN_* codes are turned into display names; an unknown or null code shows OK.
        jCmbRetButton.setSelectedItem(tranlateBackButtonName(popupObj.getDefaultButton()));
        jCmbDefButton.setSelectedItem(tranlateBackButtonName(popupObj.getOptDefaultButton()));
        jChkDismiss.setSelected(popupObj.getDismiss());
        // -1, the no-wait value, is shown as empty text; any other number is shown as digits.
        jTFTime.setText(popupObj.getOptSecondsToWait() != -1 ? "" + popupObj.getOptSecondsToWait() : "");
        // Needed because setSelected on the checkbox does not fire its ActionListener, so the
        // dependent widgets would otherwise keep their old enabled state.
        dismissStatusChanged();
    }

    /**
     * Returns the index of the value in the array, or 0 if it is not found.
     */
    private int getIndex(Integer value, Integer[] values) {
        // Null and unmatched values both give 0; for example, a null icon code selects the first
        // icon entry.
        if (value != null) {
            for (int i = 0; i < values.length; i++) {
                if (value.equals(values[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * From display name to XML button value.
     */
    private Integer translateButtonName(String button) {
        // Matches on localized display text, so it depends on OK, CANCEL, YES and NO being the
        // same strings placed in the combos.
        if (OK.equals(button)) {
            return HiParm_Popup.BTN_OK;
        }
        if (CANCEL.equals(button)) {
            return HiParm_Popup.BTN_CANCEL;
        }
        if (YES.equals(button)) {
            return HiParm_Popup.BTN_YES;
        }
        if (NO.equals(button)) {
            return HiParm_Popup.BTN_NO;
        }
        // Any other name, including null when no item is selected, becomes BTN_OK.
        return HiParm_Popup.BTN_OK;
    }

    /**
     * From XML button value to display name.
     */
    private String tranlateBackButtonName(Integer button) {
        // The BTN_* constant is the receiver of equals, so a null code just falls through to the
        // OK default.
        if (HiParm_Popup.BTN_OK.equals(button)) {
            return OK;
        }
        if (HiParm_Popup.BTN_CANCEL.equals(button)) {
            return CANCEL;
        }
        if (HiParm_Popup.BTN_YES.equals(button)) {
            return YES;
        }
        if (HiParm_Popup.BTN_NO.equals(button)) {
            return NO;
        }
        return OK;
    }

    /**
     * This is a row the Row Renderer for the icon combo box.
     */
    private static class ImageComboBoxRenderer extends JLabel implements ListCellRenderer<Object> {
        private static final long serialVersionUID = 1L;

        /**
         * Creates a new ImageComboBoxRenderer object.
         */
        public ImageComboBoxRenderer() {
            // A JLabel is non-opaque by default, and without this the selection background colors
            // set below would not be painted.
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }

        /**
         * The same label instance is reconfigured and returned for every cell, both in the
         * drop-down list and in the combo's display area.
         */
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // Casts without a check, because every item in jCmbIcon is an IconObject from
            // ICON_TYPE.
            setIcon(((IconObject) value).getIcon());
            setText(value.toString());
            return this;
        }
    }

    /**
     * An icon with its description, used as an item of the icon combo box.
     */
    private static class IconObject {
        private ImageIcon icon;

        private String description;

        /**
         * Creates a new IconObject object.
         */
        public IconObject(Image image, String desc) {
            // Wraps the shared static image in an ImageIcon, so the renderer can set it directly
            // as a label icon.
            icon = new ImageIcon(image);
            description = desc;
        }

        public ImageIcon getIcon() {
            return icon;
        }

        /**
         * The description serves as the text the renderer shows next to the icon.
         */
        public String toString() {
            return description;
        }
    }
}
