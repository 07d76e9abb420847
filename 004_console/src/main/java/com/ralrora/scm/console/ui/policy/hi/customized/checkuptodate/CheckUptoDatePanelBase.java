/*
 * Edits a signature up-to-date check for a HiCALLObject in a Swing panel: a name combo, an
 * optional age condition with an operator and a number, and an optional date condition with four
 * radio operators, each paired with its own CalendarButton. Subclasses supply the data through
 * abstract hooks: setObject hands the call's parameter to setUptoDateObject, then updatePanel
 * reads it back through the get methods to fill the controls. validateInput checks the form and
 * then calls updateCallObject so the subclass writes the controls into callObj. Two shared
 * listeners keep enable states in step with the checkboxes and radios, and the re-init methods
 * detach them while setting values in code.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate;

import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.ui.util.CalendarButton;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class CheckUptoDatePanelBase extends JPanel implements HiParamPanelInt {
    private static final long serialVersionUID = 4254873320506078244L;
    /**
     * Maps an operator code from getAgeOperator to the constant that reInitAge uses as the jCmbAge
     * index; the combo lists not-equal, equal, before and after in that order.
     */
    static final Integer[] AGE_VALUES = {AvSignatureAgeCriteria.NOT_EQUAL,
                                         AvSignatureAgeCriteria.EQUAL, AvSignatureAgeCriteria.LESS_THAN,
                                         AvSignatureAgeCriteria.GREATER_THAN};
    /**
     * Maps getDateOperator's code to a value that reInitDate switches on, where 0 to 3 select the
     * not-equal, equal, before and after radios and any other value falls back to not-equal.
     */
    static final Integer[] DATE_VALUES = {AvSignatureDateCriteria.NOT_EQUAL,
                                          AvSignatureDateCriteria.EQUAL, AvSignatureDateCriteria.LESS_THAN,
                                          AvSignatureDateCriteria.GREATER_THAN};
    protected JLabel jLTitle = new JLabel();
    /**
     * Name
     */
    protected JLabel jLName = new JLabel();
    protected JComboBox<HiPredefinedType> jCmbName = new JComboBox<HiPredefinedType>();
    /**
     * Signature file less than
     */
    protected JCheckBox jCbxAge = new JCheckBox(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.checkbox.SigFileLessThan"));
    protected JComboBox<String> jCmbAge = new JComboBox<String>(new String[] {
                                                                    MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.combo.NotEqualTo"), MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.combo.EqualTo"), MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.combo.Before"), MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.combo.After")});
    protected JTextField jTFAge = new JTextField(5);
    /**
     * Signature file date
     */
    protected JCheckBox jCbxDate = new JCheckBox(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.checkbox.SigFileDate"));
    protected JRadioButton jrbNotEqualTo = new JRadioButton(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.checkbox.SigFileDateNoEqual"));
    /**
     * Equals to
     */
    protected JRadioButton jrbEqualTo = new JRadioButton(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.checkbox.SigFileDateEqual"));
    /**
     * Before
     */
    protected JRadioButton jrbBefore = new JRadioButton(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.checkbox.SigFileDateBefore"));
    /**
     * After
     */
    protected JRadioButton jrbAfter = new JRadioButton(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                   "CheckUptoDatePanelBase.checkbox.SigFileDateAfter"));
    /**
     * Holds the four date radios so at most one is selected at a time; getSelectedIndex reads that
     * choice back as 0 to 3.
     */
    protected ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Declared before calendarButton because field initializers run in order, and each
     * CalendarButton is built with this pattern.
     */
    private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern");
    /**
     * One button per date radio, indexed like getSelectedIndex; only the button beside the chosen
     * radio is enabled.
     */
    protected CalendarButton[] calendarButton = {new CalendarButton(timePattern), new CalendarButton(timePattern),
                                                 new CalendarButton(timePattern), new CalendarButton(timePattern)};
    /**
     * Created by initListeners before the age and date panels attach them; reInitAge and
     * reInitDate remove and re-add these same instances, so they must not be replaced.
     */
    private ActionListener ageListener;
    private ActionListener dateListener;
    /**
     * Set by the constructor and overwritten from the call object in setObject; getClientType
     * falls back to "Windows" when it is empty.
     */
    private String clientType;
    /**
     * The call being edited; setObject stores it and subclasses write to it in updateCallObject.
     */
    protected HiCALLObject callObj;

    /**
     * Builds the whole component tree at once; the controls keep their defaults until setObject
     * fills them.
     */
    protected CheckUptoDatePanelBase(String type) {
        clientType = type;
        initialize();
    }

    /**
     * Order matters: callObj and clientType are stored first so they are in place when
     * setUptoDateObject runs, and updatePanel must run after that step because every value it
     * shows comes from the getters it feeds. A ConsoleException is logged and shown in an error
     * dialog over the main frame, and then showLoginPanel is called on that frame.
     */
    public void setObject(HiCALLObject callObject) {
        try {
            callObj = callObject;
            clientType = callObject.getClientType();
            setUptoDateObject(callObject.getParameter());
            updatePanel();
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          MessageResources.getInstance()
                                              .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                         "CheckUptoDatePanelBase.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Rejects the form when neither condition is ticked, or when the age is ticked but its field
     * is blank or zero; each GUICheckException names jTFAge, including the no-condition case. The
     * date condition is not checked here. Only after these checks is the form copied into callObj;
     * a ConsoleException from that copy is handled as in setObject, and the method still returns
     * true.
     */
    public boolean validateInput() throws GUICheckException {
        if (!jCbxAge.isSelected() && !jCbxDate.isSelected()) {
            throw new GUICheckException(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                           "CheckUptoDatePanelBase.error.NoAgeOrDate"), jTFAge);
        }
        if (jCbxAge.isSelected()) {
            String strAge = jTFAge.getText().trim();
            if (strAge.length() == 0) {
                throw new GUICheckException(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                               "CheckUptoDatePanelBase.error.NoAge"), jTFAge);
            }
            // The text is trimmed and non-empty here; Long.parseLong throws NumberFormatException
            // on text that is not a decimal long, and the field's NumberPlainDocument governs what
            // can be typed.
            long age = Long.parseLong(strAge);
            if (age == 0) {
                throw new GUICheckException(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                               "CheckUptoDatePanelBase.error.SigFileAgeGTZero"), jTFAge);
            }
        }
        try {
            updateCallObject();
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          MessageResources.getInstance()
                                              .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                         "CheckUptoDatePanelBase.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return true;
    }

    /**
     * Hook that reads the call's parameter; setObject calls it right before updatePanel, so the
     * getters below must reflect it once it returns.
     */
    protected abstract void setUptoDateObject(UnknownContent param) throws ConsoleException;

    /**
     * Writes the current controls into callObj; validateInput calls it only after its checks pass.
     */
    protected abstract void updateCallObject() throws ConsoleException;

    protected abstract String getTypeString();

    /**
     * Shown as text in jTFAge by reInitAge.
     */
    protected abstract long getAgeValue();

    /**
     * Used as an index into AGE_VALUES, so it must lie between 0 and 3.
     */
    protected abstract int getAgeOperator();

    protected abstract boolean getAgeEnable();

    protected abstract long getDateValue();

    /**
     * Returns -1 when there is no time part; reInitDate treats any other value as an offset added
     * to getDateValue.
     */
    protected abstract long getTimeValue();

    /**
     * Used as an index into DATE_VALUES, so it must lie between 0 and 3.
     */
    protected abstract int getDateOperator();

    protected abstract boolean getDateEnable();

    protected abstract boolean getHasTimeZone();

    /**
     * Becomes the jCmbName model each time reInitName runs.
     */
    protected abstract HiPredefinedType[] getAvailableTypes();

    /**
     * The listeners are created first because getAgePanel and getDatePanel, reached through
     * getInnerPanel, attach them and would otherwise get null. Placing the inner panel at NORTH
     * keeps it at its preferred height at the top rather than stretched.
     */
    private void initialize() {
        initListeners();
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Grid rows: 0 holds the title across both columns, 1 the name label and combo, 2 the age
        // row and 3 the date block; only the date block has horizontal weight, so it takes the
        // spare width.
        panel.add(jLTitle, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(5, 0, 0, 0), 0, 0));
        panel.add(jLName, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        panel.add(jCmbName, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(getAgePanel(), new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(getDatePanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 0, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        return panel;
    }

    private JPanel getAgePanel() {
        jCbxAge.addActionListener(ageListener);
        jCmbAge.addActionListener(ageListener);
        // The age field takes a NumberPlainDocument built with 18200L; setting a new document also
        // drops any text the field held before.
        NumberPlainDocument ageDoc = new NumberPlainDocument(18200L);
        jTFAge.setDocument(ageDoc);
        // Caps the maximum size at the preferred width of five columns so the X_AXIS BoxLayout
        // does not stretch the field.
        jTFAge.setMaximumSize(jTFAge.getPreferredSize());
        jTFAge.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel agePanel = new JPanel();
        agePanel.setLayout(new BoxLayout(agePanel, BoxLayout.X_AXIS));
        agePanel.add(jCbxAge);
        agePanel.add(jTFAge);
        agePanel.add(Box.createHorizontalStrut(3));
        return agePanel;
    }

    private JPanel getDatePanel() {
        jCbxDate.addActionListener(dateListener);
        jrbNotEqualTo.addActionListener(dateListener);
        jrbEqualTo.addActionListener(dateListener);
        jrbBefore.addActionListener(dateListener);
        jrbAfter.addActionListener(dateListener);
        // Grouping makes the radios mutually exclusive, which getSelectedIndex relies on.
        buttonGroup.add(jrbNotEqualTo);
        buttonGroup.add(jrbEqualTo);
        buttonGroup.add(jrbBefore);
        buttonGroup.add(jrbAfter);
        JPanel datePanel = new JPanel(new GridBagLayout());
        // Column 0 holds the checkbox and the radios, indented by 20 pixels; column 1 puts
        // calendarButton[i] on the same row as its radio, rows 1 to 4.
        datePanel.add(jCbxDate, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 1, 1), 0, 0));
        datePanel.add(jrbNotEqualTo, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE, new Insets(0, 20, 1, 1), 0, 0));
        datePanel.add(jrbEqualTo, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE, new Insets(0, 20, 1, 1), 0, 0));
        datePanel.add(jrbBefore, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets(0, 20, 1, 1), 0, 0));
        datePanel.add(jrbAfter, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(0, 20, 1, 1), 0, 0));
        datePanel.add(calendarButton[0], new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        datePanel.add(calendarButton[1], new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        datePanel.add(calendarButton[2], new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        datePanel.add(calendarButton[3], new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        return datePanel;
    }

    private void initListeners() {
        ageListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ageChanged();
                }
            };
        dateListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dateChanged();
                }
            };
    }

    /**
     * Name, age and date are refreshed one after another, all from the subclass getters.
     */
    private void updatePanel() {
        reInitName();
        reInitAge();
        reInitDate();
    }

    private void reInitName() {
        // A DefaultComboBoxModel built from a non-empty array selects its first item, and that
        // selection stays when the type string is null or empty.
        jCmbName.setModel(new DefaultComboBoxModel<HiPredefinedType>(getAvailableTypes()));
        String type = getTypeString();
        if ((type == null) || (type.length() == 0)) {
            return;
        }
        // Stays at 0 when no item's value compares equal to the type; with items A, B, C and type
        // B the loop stops at i = 1.
        int index = 0;
        for (int i = 0; i < jCmbName.getItemCount(); i++) {
            HiPredefinedType item = jCmbName.getItemAt(i);
            if (PolicyHandler.compareTwoObject(item.getValue(), type) == 0) {
                index = i;
                break;
            }
        }
        jCmbName.setSelectedIndex(index);
    }

    private void reInitAge() {
        // Listeners are detached so setting the combo in code does not run ageChanged mid-update;
        // the enable states are set directly below instead.
        jCbxAge.removeActionListener(ageListener);
        jCmbAge.removeActionListener(ageListener);
        int val = getAgeOperator();
        // The operator code is first mapped through AGE_VALUES, and the constant found there
        // becomes the combo index.
        this.jCmbAge.setSelectedIndex(AGE_VALUES[val]);
        this.jTFAge.setText(String.valueOf(getAgeValue()));
        boolean enable = getAgeEnable();
        this.jCbxAge.setSelected(enable);
        this.jTFAge.setEnabled(enable);
        this.jCmbAge.setEnabled(enable);
        jCbxAge.addActionListener(ageListener);
        jCmbAge.addActionListener(ageListener);
    }

    private void reInitDate() {
        // Detached for the same reason as in reInitAge: dateChanged must not run while radios are
        // set in code, and the enable states are set explicitly further down.
        jCbxDate.removeActionListener(dateListener);
        jrbNotEqualTo.removeActionListener(dateListener);
        jrbEqualTo.removeActionListener(dateListener);
        jrbBefore.removeActionListener(dateListener);
        jrbAfter.removeActionListener(dateListener);
        int val = getDateOperator();
        // For example, if DATE_VALUES[val] is 2 the before radio is selected; a value outside 0 to
        // 3 selects not-equal.
        switch (DATE_VALUES[val]) {
            case 0:
                this.jrbNotEqualTo.setSelected(true);
                break;
            case 1:
                this.jrbEqualTo.setSelected(true);
                break;
            case 2:
                this.jrbBefore.setSelected(true);
                break;
            case 3:
                this.jrbAfter.setSelected(true);
                break;
            default:
                this.jrbNotEqualTo.setSelected(true);
        }
        boolean hasTimeZone = getHasTimeZone();
        // With date D and time T each button gets D + T and the time-zone flag forced to true;
        // when the time is -1 they get D alone and the flag from getHasTimeZone.
        boolean hasTime = getTimeValue() != -1;
        if (hasTime) {
            hasTimeZone = true;
            this.calendarButton[0].setDateTime(getDateValue() + getTimeValue(), true, hasTime, hasTimeZone);
            this.calendarButton[1].setDateTime(getDateValue() + getTimeValue(), true, hasTime, hasTimeZone);
            this.calendarButton[2].setDateTime(getDateValue() + getTimeValue(), true, hasTime, hasTimeZone);
            this.calendarButton[3].setDateTime(getDateValue() + getTimeValue(), true, hasTime, hasTimeZone);
        } else {
            this.calendarButton[0].setDateTime(getDateValue(), true, hasTime, hasTimeZone);
            this.calendarButton[1].setDateTime(getDateValue(), true, hasTime, hasTimeZone);
            this.calendarButton[2].setDateTime(getDateValue(), true, hasTime, hasTimeZone);
            this.calendarButton[3].setDateTime(getDateValue(), true, hasTime, hasTimeZone);
        }
        boolean enable = getDateEnable();
        this.jCbxDate.setSelected(enable);
        for (int i = 0; i < 4; i++) {
            // Only the button beside the selected radio is enabled: with Before chosen
            // getSelectedIndex returns 2, so only calendarButton[2] is usable, and none is when
            // the date checkbox is off.
            this.calendarButton[i].setEnabled(enable && i == getSelectedIndex());
        }
        this.jrbNotEqualTo.setEnabled(enable);
        this.jrbEqualTo.setEnabled(enable);
        this.jrbBefore.setEnabled(enable);
        this.jrbAfter.setEnabled(enable);
        // Listeners are re-attached last, so user clicks after this point keep the enable states
        // in sync.
        jCbxDate.addActionListener(dateListener);
        jrbNotEqualTo.addActionListener(dateListener);
        jrbEqualTo.addActionListener(dateListener);
        jrbBefore.addActionListener(dateListener);
        jrbAfter.addActionListener(dateListener);
    }

    /**
     * Runs for the checkbox and every radio, so switching radios moves the enabled calendar button
     * as well as turning the whole block on or off.
     */
    private void dateChanged() {
        boolean selected = jCbxDate.isSelected();
        jrbNotEqualTo.setEnabled(selected);
        jrbEqualTo.setEnabled(selected);
        jrbBefore.setEnabled(selected);
        jrbAfter.setEnabled(selected);
        for (int i = 0; i < 4; i++) {
            calendarButton[i].setEnabled((selected) && (getSelectedIndex() == i));
        }
    }

    /**
     * Turns the operator combo and the number field on or off with the age checkbox.
     */
    private void ageChanged() {
        boolean selected = jCbxAge.isSelected();
        jCmbAge.setEnabled(selected);
        jTFAge.setEnabled(selected);
    }

    /**
     * The index order matches the radios' grid rows and calendarButton; with no radio selected it
     * returns 0, the not-equal slot.
     */
    protected int getSelectedIndex() {
        if (jrbNotEqualTo.isSelected()) {
            return 0;
        } else if (jrbEqualTo.isSelected()) {
            return 1;
        } else if (jrbBefore.isSelected()) {
            return 2;
        } else if (jrbAfter.isSelected()) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns "Windows" when StringUtilities.isEmpty reports clientType empty, for example before
     * setObject when the constructor got an empty type.
     */
    protected String getClientType() {
        if (StringUtilities.isEmpty(clientType)) {
            return "Windows";
        }
        return clientType;
    }
}
