/*
 * A Swing panel for entering one registry rule condition: whether a key, a value name, or a named
 * value's data exists or matches. The first combo box picks the kind of condition (key, value
 * name, or value data). That choice sets the label texts and shows or hides the value rows. A
 * second combo box swaps the document behind the value field. Rules come in through either
 * setObject overload and go out through getCommitResult or getRegistryData, both read straight
 * from the widgets, while isValidate checks the same fields and reports the first problem in an
 * error dialog.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.RegistryDataObject;
import com.ralrora.scm.console.logicobject.RegistryKeyObject;
import com.ralrora.scm.console.logicobject.RegistryObject;
import com.ralrora.scm.console.logicobject.RegistryValueObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The RegistryPanel is used in the add/edit registry rule dialog. It is
 * responsible for entering registry key, values etc.
 */
public class RegistryPanel extends JPanel {

  private static final long                        serialVersionUID       = 1L;

  /**
   * Lower-case fragments that validateNoScriptParams rejects as substrings, covering the plain tag
   * start and its entity- and percent-encoded forms.
   */
  private static final String[]                    SCRIPT_FILTER_PARAMS   = {"<script", "/script", "&lt;script", "%3cscript"};
  /**
   * Same scheme as SCRIPT_FILTER_PARAMS, but for html tags; checked by validateNoHtmlParams.
   */
  private static final String[]                    HTML_FILTER_PARAMS     = {"<html", "/html", "&lt;html", "%3chtml"};

  /**
   * Resource bundle name passed as the first argument to every MessageResources lookup in this
   * class.
   */
  private static final String                      DLG                    = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
  private static final MessageResources            MSGRES                 = MessageResources
                                                                              .getInstance();

  /**
   * Rule loaded by setObject(RegistryObject) and shown by updatePanel; nothing here writes back
   * into it, since getRegistryData builds new objects instead.
   */
  private RegistryObject                           myObj;

  private JTextField                               regKeyField            = new JTextField(
                                                                              30);
  private JTextField                               regValueField          = new JTextField(
                                                                              30);
  /**
   * Each of the three restricted documents is kept as a field and reused, so text typed into one
   * survives while the value field shows another.
   */
  private RestrictedPlainDocument                  keyDoc                 = new RestrictedPlainDocument(
                                                                              1024);
  private RestrictedPlainDocument                  stringDoc              = new RestrictedPlainDocument(
                                                                              256);
  private RestrictedPlainDocument                  binaryDoc              = new RestrictedPlainDocument(
                                                                              256);

  /**
   * 0xFFFFFFFFL is 4294967295, the largest unsigned 32-bit number; it is passed as the bound of
   * dwordDoc.
   */
  private static long                              MAX_REGISTRY_DWORD_VALUE = 0xFFFFFFFFL;
  private NumberPlainDocument                      dwordDoc               = new NumberPlainDocument(
                                                                              MAX_REGISTRY_DWORD_VALUE);

  /**
   * Package-private so code in the same package can reach the buttons. Selecting this one encodes
   * operator 0, the other operator 1; registryTypeChanged relabels the pair to equal/not equal for
   * value data.
   */
  JRadioButton                                     existRdBtn             = new JRadioButton(
                                                                              MessageResources
                                                                                  .getInstance()
                                                                                  .getString(
                                                                                      DLG,
                                                                                      "RegistryPanel.exists"));                                             //$NON-NLS-1$
  JRadioButton                                     notExistRdBtn          = new JRadioButton(
                                                                              MessageResources
                                                                                  .getInstance()
                                                                                  .getString(
                                                                                      DLG,
                                                                                      "RegistryPanel.doesNotExist"));                                       //$NON-NLS-1$

  private JLabel                                   regKeyLbl              = new JLabel(
                                                                              MessageResources
                                                                                  .getInstance()
                                                                                  .getString(
                                                                                      DLG,
                                                                                      "RegistryPanel.key"));                                                //$NON-NLS-1$
  private JLabel                                   regValueTypeLbl        = new JLabel(
                                                                              MessageResources
                                                                                  .getInstance()
                                                                                  .getString(
                                                                                      DLG,
                                                                                      "RegistryPanel.valueType"));                                          //$NON-NLS-1$

  private JLabel                                   regValueLbl            = new JLabel(
                                                                              MessageResources
                                                                                  .getInstance()
                                                                                  .getString(
                                                                                      DLG,
                                                                                      "RegistryPanel.value"));                                              //$NON-NLS-1$

  /**
   * Note text shown beside regNoteLbl; only visible while registryCmbBox is on index 2.
   */
  private DescriptionTextArea                      regNoteArea            = new DescriptionTextArea(
                                                                              MessageResources
                                                                                  .getInstance()
                                                                                  .getString(
                                                                                      DLG,
                                                                                      "RegistryPanel.nameEndsWithMeansChecking")); //$NON-NLS-1$
  private JLabel                                   regNoteLbl             = new JLabel(
                                                                              MessageResources
                                                                                  .getInstance()
                                                                                  .getString(
                                                                                      DLG,
                                                                                      "RegistryPanel.note"));                                               //$NON-NLS-1$

  /**
   * Placeholder of 1x1 until jbInit replaces it with the preferred size of the widest row label.
   */
  private Dimension                                labelSize              = new Dimension(
                                                                              1, 1);

  /**
   * Returns the common label size only after construction has run jbInit; before that it would
   * still be the 1x1 placeholder.
   */
  public Dimension getLabelSize() {
    return labelSize;
  }

  /**
   * Filled once when the class loads; the order fixes the indices used everywhere else: 0 key, 1
   * value name, 2 value data.
   */
  private static final String[] registryType           = {
      MessageResources
          .getInstance()
          .getString(DLG, "RegistryPanel.registryKey"), MessageResources.getInstance().getString(DLG, "RegistryPanel.registryKeyName"), MessageResources.getInstance().getString(DLG, "RegistryPanel.registryValue")};                                                    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  /**
   * Index order 0 string, 1 dword, 2 binary must match regValueTypeChanged and the data type
   * stored by getRegistryData.
   */
  private static final String[] regValueType           = {
      MessageResources.getInstance().getString(DLG, "RegistryPanel.string"), MessageResources.getInstance().getString(DLG, "RegistryPanel.dword"), MessageResources.getInstance().getString(DLG, "RegistryPanel.binary")};                                                                   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  private JComboBox<String>                        registryCmbBox         = new JComboBox<String>(
                                                                              registryType);
  private JComboBox<String>                        regValueTypeCmbBox     = new JComboBox<String>(
                                                                              regValueType);

  /**
   * When true, jbInit puts a fixed HKEY_LOCAL_MACHINE\ label in front of the key field; when
   * false, the field stands alone.
   */
  private boolean                                  showAll                = true;

  /**
   * Convenience constructor that always shows the HKEY_LOCAL_MACHINE prefix.
   */
  public RegistryPanel(JFrame parent, String title, boolean modal) {
    this(parent, title, modal, true);
  }

  /**
   * showAll must be stored before jbInit runs, because jbInit reads it to choose the key row
   * layout.
   */
  public RegistryPanel(JFrame parent, String title, boolean modal,
      boolean showAll) {
    this.showAll = showAll;
    // Any exception while building the widgets is only logged, so the panel can end up partly
    // built rather than failing the caller.
    try {
      jbInit();
      // The combo box starts on index 0 (key), so the value rows are hidden to match that initial
      // choice.
      changeStatus();
    } catch (Exception ex) {
      LoggerUtilities.logException(ex);

    }
  }

  /**
   * Builds a grid with one row per setting, column 0 for labels and column 1 for editors, and
   * wires both combo box listeners.
   */
  private void jbInit() {
    JPanel outpanel = new JPanel(new GridBagLayout());
    // Axis 1 is BoxLayout.Y_AXIS, so the single grid panel is stacked vertically inside this
    // panel.
    BoxLayout boxLayout = new BoxLayout(this, 1);
    setLayout(boxLayout);

    JLabel checkLbl = new JLabel(MessageResources.getInstance().getString(DLG,
        "RegistryPanel.check"));                                                                                                                               //$NON-NLS-1$

    // Must run before any setPreferredSize call below, since every row label then shares this
    // width and the editors line up in column 1.
    labelSize = getMaxSize(checkLbl);
    checkLbl.setPreferredSize(labelSize);

    outpanel.add(checkLbl, getRegistryGridBagConstaint(0, 0));
    outpanel.add(registryCmbBox, getRegistryGridBagConstaint(1, 0));

    // Fires whenever the kind of condition is chosen, including programmatic setSelectedIndex
    // calls from the setObject paths.
    registryCmbBox.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        registryTypeChanged();
      }

    });

    // Grouping makes the two radio buttons mutually exclusive, so exactly one operator is selected
    // at a time.
    ButtonGroup buttonGrp = new ButtonGroup();

    buttonGrp.add(existRdBtn);
    buttonGrp.add(notExistRdBtn);

    // Default operator is 0 (exists) until a loaded rule says otherwise.
    existRdBtn.setSelected(true);

    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
    panel1.add(existRdBtn);
    panel1.add(Box.createRigidArea(new Dimension(10, 0)));
    panel1.add(notExistRdBtn);

    // Empty spacer fills column 0 of row 1 so the radio buttons sit in the editor column.
    outpanel.add(Box.createRigidArea(new Dimension(1, 0)),
        getRegistryGridBagConstaint(0, 1));
    outpanel.add(panel1, getRegistryGridBagConstaint(1, 1));

    // Both documents are set before layout; the value field starts on the string document,
    // matching value type index 0.
    regKeyField.setDocument(keyDoc);
    regValueField.setDocument(stringDoc);

    regKeyLbl.setPreferredSize(labelSize);
    outpanel.add(regKeyLbl, getRegistryGridBagConstaint(0, 2));

    // With the prefix shown, the label and field share one flow panel in the editor cell;
    // otherwise the field takes the cell itself.
    if (showAll) {
      JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
      JLabel HKEYLbl = new JLabel("HKEY_LOCAL_MACHINE\\");                               //$NON-NLS-1$
      panel2.add(HKEYLbl);
      panel2.add(regKeyField);
      outpanel.add(panel2, getRegistryGridBagConstaint(1, 2));
    } else {
      outpanel.add(regKeyField, getRegistryGridBagConstaint(1, 2));
    }

    // Rows 3 to 5 are added even when hidden; changeStatus and registryTypeChanged only toggle
    // their visibility.
    outpanel.add(regValueTypeLbl, getRegistryGridBagConstaint(0, 3));
    outpanel.add(regValueTypeCmbBox, getRegistryGridBagConstaint(1, 3));

    outpanel.add(regValueLbl, getRegistryGridBagConstaint(0, 4));
    outpanel.add(regValueField, getRegistryGridBagConstaint(1, 4));

    outpanel.add(regNoteLbl, getRegistryGridBagConstaint(0, 5));
    outpanel.add(regNoteArea, getRegistryGridBagConstaint(1, 5));

    // Empty filler in row 6 gets weighty 1.0 from the constraint helper, taking spare height so
    // the rows above stay at the top.
    outpanel.add(new JLabel(""), getRegistryGridBagConstaint(0, 6));

    add(outpanel);

    // Swaps the value field document when the value type changes; also triggered by
    // setSelectedIndex during loading.
    regValueTypeCmbBox.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        regValueTypeChanged();
      }

    });
  }

  /**
   * Compares preferred widths of the check label and the four row labels and returns the size of
   * the widest. For widths 40, 60, 55, 30, 35 it returns the size of the 60-wide key label. Ties
   * keep the earlier label, because the test is strict less-than.
   */
  private Dimension getMaxSize(JLabel checkLbl) {
    Dimension d = checkLbl.getPreferredSize();

    int maxWidth = d.width;
    if (maxWidth < regKeyLbl.getPreferredSize().width) {
      d = regKeyLbl.getPreferredSize();
      maxWidth = d.width;
    }

    if (maxWidth < regValueTypeLbl.getPreferredSize().width) {
      d = regValueTypeLbl.getPreferredSize();
      maxWidth = d.width;
    }

    if (maxWidth < regValueLbl.getPreferredSize().width) {
      d = regValueLbl.getPreferredSize();
      maxWidth = d.width;
    }

    if (maxWidth < regNoteLbl.getPreferredSize().width) {
      d = regNoteLbl.getPreferredSize();
      maxWidth = d.width;
    }

    return d;
  }

  /**
   * Hides every value-related row, matching the initial key selection; registryTypeChanged shows
   * them again for index 2.
   */
  private void changeStatus() {
    regValueTypeLbl.setVisible(false);
    regValueTypeCmbBox.setVisible(false);
    regValueLbl.setVisible(false);
    regValueField.setVisible(false);
    regNoteLbl.setVisible(false);
    regNoteArea.setVisible(false);
  }

  /**
   * Switches the document rather than the text, so each type keeps its own content. Any index
   * other than 0 or 1 falls into the binary branch.
   */
  protected void regValueTypeChanged() {
    int index = regValueTypeCmbBox.getSelectedIndex();
    if (index == 0) {
      regValueField.setDocument(stringDoc);
    } else if (index == 1) {
      regValueField.setDocument(dwordDoc);
    } else {
      regValueField.setDocument(binaryDoc);
      // The validator is reapplied every time binary is picked, not once at build time.
      binaryDoc.setValidator("01", true);
    }
  }

  /**
   * Index 0 labels the field as a key; index 1 as a name with the same exists/does not exist
   * wording; index 2 as a name with equal/not equal wording and the value rows shown. Any other
   * index changes nothing.
   */
  protected void registryTypeChanged() {
    int index = registryCmbBox.getSelectedIndex();
    if (index == 0) {
      regKeyLbl.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.key"));                                                                                                                             //$NON-NLS-1$
      existRdBtn.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.exists"));                                                                                                                          //$NON-NLS-1$
      notExistRdBtn.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.doesNotExist"));                                                                                                                    //$NON-NLS-1$

      regValueTypeLbl.setVisible(false);
      regValueTypeCmbBox.setVisible(false);
      regValueLbl.setVisible(false);
      regValueField.setVisible(false);
      regNoteLbl.setVisible(false);
      regNoteArea.setVisible(false);
    } else if (index == 1) {
      regKeyLbl.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.name_"));                                                                                                                           //$NON-NLS-1$
      existRdBtn.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.exists"));                                                                                                                          //$NON-NLS-1$
      notExistRdBtn.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.doesNotExist"));                                                                                                                    //$NON-NLS-1$

      regValueTypeLbl.setVisible(false);
      regValueTypeCmbBox.setVisible(false);
      regValueLbl.setVisible(false);
      regValueField.setVisible(false);
      regNoteLbl.setVisible(false);
      regNoteArea.setVisible(false);
    } else if (index == 2) {
      regKeyLbl.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.name_"));                                                                                                                           //$NON-NLS-1$
      existRdBtn.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.equalTo"));                                                                                                                         //$NON-NLS-1$
      notExistRdBtn.setText(MessageResources.getInstance().getString(DLG,
          "RegistryPanel.notEqualTo"));                                                                                                                      //$NON-NLS-1$

      regValueTypeLbl.setVisible(true);
      regValueTypeCmbBox.setVisible(true);
      regValueLbl.setVisible(true);
      regValueField.setVisible(true);
      regNoteLbl.setVisible(true);
      regNoteArea.setVisible(true);
    }
  }

  /**
   * Returns a fixed help topic token for this panel.
   */
  protected String getContentSensitiveHelpToken() {
    return "sesm_computersnusers_policies_gup_rule_set_add_edit_registries"; //$NON-NLS-1$
  }

  /**
   * Builds the constraint for grid cell (x, y), defaulting to a west anchor and 2-pixel insets.
   * Example (1,5): gridwidth 2, weightx 1.0, fill BOTH, top inset 5. Example (0,5): anchor
   * NORTHEAST, left inset 10, top inset 5.
   */
  private GridBagConstraints getRegistryGridBagConstaint(int x, int y) {
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = x;
    cons.gridy = y;

    cons.anchor = GridBagConstraints.WEST;

    int left = 2;
    int right = 2;
    int top = 2;
    int bottom = 2;

    // Every editor cell below the first row spans two columns; row 0 keeps the default width.
    if (x > 0 && y > 0) {
      cons.gridwidth = 2;
    }

    // Gives weightx 0.5 to every cell with x and y both above 0, so editor cells take spare width.
    if ((y == 2 && x == 1) || (y > 0 && x > 0)) {
      cons.weightx = 0.5;
    }

    if (x == 1 && y == 3) {
      cons.ipadx = 50;
    }

    // The note label aligns to the top so it stays level with the first line of the multi-line
    // note area.
    if (x == 0 && y == 5) {
      cons.anchor = GridBagConstraints.NORTHEAST;
    }

    // Overrides the 0.5 weight set above so the note area takes all spare width and fills its cell
    // both ways.
    if (x == 1 && y == 5) {
      cons.weightx = 1.0;
      cons.fill = GridBagConstraints.BOTH;
    }

    // Only the filler row sets weighty, so only it grows vertically.
    if (y == 6) {
      cons.weighty = 1.0;
    }

    // Labels in column 0 get a wider left margin of 10 pixels.
    if (x == 0) {
      left = 10;
    }

    if (y == 5) {
      top = 5;
    }

    cons.insets = new Insets(top, left, bottom, right);

    return cons;
  }

  /**
   * Stores the rule and fills the widgets from it; a null rule leaves the widgets as they are.
   */
  public void setObject(RegistryObject newObj) {
    myObj = newObj;

    updatePanel();
  }

  /**
   * Loads the five-slot array produced by getCommitResult. Slot 0 and any non-null slot 3 must be
   * Integer, slot 1 a non-null Integer, and slots 2 and 4 String, or the casts throw.
   */
  public void setObject(Object[] regData) {
    Integer regType = ((Integer) regData[0]);
    // Set first: this fires registryTypeChanged, which relabels the buttons and shows or hides the
    // value rows before their contents are filled.
    registryCmbBox.setSelectedIndex(regType);

    Integer retOperator = ((Integer) regData[1]);
    // Operator 0 selects the exists/equal button; any other number selects the opposite one.
    if (retOperator.intValue() == 0) {
      existRdBtn.setSelected(true);
    } else {
      notExistRdBtn.setSelected(true);
    }

    String key = (String) regData[2];
    regKeyField.setText(key);

    // Slots 3 and 4 are null for key and value name rules, so the value widgets keep their current
    // state.
    if (regData[3] != null) {
      Integer regValueType = ((Integer) regData[3]);
      // Fires regValueTypeChanged and swaps the document before slot 4 is written, so the value
      // text lands in the document for its type.
      regValueTypeCmbBox.setSelectedIndex(regValueType);
    }

    if (regData[4] != null) {
      String value = (String) regData[4];
      regValueField.setText(value);
    }

  }

  /**
   * Maps the three rule classes onto combo indices: data to 2, key to 0, value name to 1. Other
   * RegistryObject types change nothing.
   */
  private void updatePanel() {
    if (myObj != null) {
      if (myObj instanceof RegistryDataObject) {
        RegistryDataObject data = (RegistryDataObject) myObj;

        // The value type is chosen before setText below, so the text goes into the document the
        // type selects.
        regValueTypeCmbBox.setSelectedIndex(data.getType());

        if (data.getOptOperator().intValue() == 0) {
          existRdBtn.setSelected(true);
        } else {
          notExistRdBtn.setSelected(true);
        }
        regKeyField.setText((data.getName() == null) ? "" : data.getName()); //$NON-NLS-1$
        // Null names and values are shown as empty fields.
        regValueField.setText((data.getValue() == null) ? "" //$NON-NLS-1$
            : data.getValue());

        // Selecting the kind last fires registryTypeChanged, which then shows the value rows and
        // equal/not equal labels for the loaded data.
        registryCmbBox.setSelectedIndex(2);
      } else if (myObj instanceof RegistryKeyObject) {
        RegistryKeyObject data = (RegistryKeyObject) myObj;

        if (data.getOptOperator() == 0) {
          existRdBtn.setSelected(true);
        } else {
          notExistRdBtn.setSelected(true);
        }

        // Applies the same choice as the if/else above: operator 0 selects exists, anything else
        // leaves the does-not-exist button selected.
        existRdBtn.setSelected(data.getOptOperator() == 0);

        regKeyField.setText(data.getKeyName());

        // Index 0 relabels the panel for a key and hides the value rows.
        registryCmbBox.setSelectedIndex(0);
      } else if (myObj instanceof RegistryValueObject) {
        RegistryValueObject data = (RegistryValueObject) myObj;

        if (data.getOptOperator() == 0) {
          existRdBtn.setSelected(true);
        } else {
          notExistRdBtn.setSelected(true);
        }

        existRdBtn.setSelected(data.getOptOperator() == 0);

        regKeyField.setText(data.getValueName());

        registryCmbBox.setSelectedIndex(1);
      }
    }
  }

  /**
   * Returns [kind index, operator 0 or 1, trimmed key, value type, trimmed value]. Example: value
   * data, equal to, name Run, dword, 5 gives [2, 0, "Run", 1, "5"]. For key or value name rules
   * slots 3 and 4 stay null.
   */
  public Object[] getCommitResult() {
    String keyName = regKeyField.getText().trim();
    int regType = registryCmbBox.getSelectedIndex();

    String regValue = regValueField.getText().trim();
    int regValueType = regValueTypeCmbBox.getSelectedIndex();

    Object[] regData = new Object[5];
    regData[0] = regType;
    // Operator 0 means the exists/equal button is selected; 1 means its opposite.
    regData[1] = (existRdBtn.isSelected()) ? Integer.valueOf(0) : Integer
        .valueOf(1);
    regData[2] = keyName;
    // Only kind 2 (value data) carries a type and a value.
    if (regType > 1) {
      regData[3] = regValueType;
      regData[4] = regValue;
    }

    return regData;
  }

  /**
   * Builds a new schema object from the widgets and wraps it in the matching RegistryObject
   * subclass. Any index outside 0 to 2 returns null.
   */
  public RegistryObject getRegistryData() {
    int regType = registryCmbBox.getSelectedIndex();
    RegistryObject obj = null;
    // Cases follow the registryType order: 0 key, 1 value name, 2 value data.
    switch (regType) {
    case 0:
      RegistryKey key = new RegistryKey();
      key.setOptOperator((existRdBtn.isSelected()) ? Integer.valueOf(0) : Integer
          .valueOf(1));
      key.setKeyName(regKeyField.getText().trim());
      obj = new RegistryKeyObject(key);
      break;
    case 1:
      RegistryValue value = new RegistryValue();
      value.setOptOperator((existRdBtn.isSelected()) ? Integer.valueOf(0) : Integer
          .valueOf(1));
      value.setValueName(regKeyField.getText().trim());
      obj = new RegistryValueObject(value);
      break;
    case 2:
      RegistryData data = new RegistryData();
      data.setOptOperator((existRdBtn.isSelected()) ? Integer.valueOf(0) : Integer
          .valueOf(1));
      data.setDataName(regKeyField.getText().trim());
      data.setDataValue(regValueField.getText().trim());
      data.setDataType(regValueTypeCmbBox.getSelectedIndex());

      obj = new RegistryDataObject(data);
      break;
    // Falls through with obj still null.
    default:
      break;
    }
    return obj;
  }

  /**
   * Runs the checks in order and stops at the first failure. That failure shows an error dialog,
   * moves focus to the offending widget and returns false; true means every check passed. The key
   * name is trimmed first, so a key of only spaces counts as empty.
   */
  public boolean isValidate() {
    String keyName = regKeyField.getText().trim();
    int regType = registryCmbBox.getSelectedIndex();

    // The key label text is the argument for every formatted message below, whatever kind is
    // selected.
    String msgName = MSGRES.getString(DLG, "RegistryPanel.registryKey");                                                                          //$NON-NLS-1$
    Object[] obj = new Object[]{msgName};
    if (keyName.length() == 0) {

      String str = MSGRES.getString(DLG, "RegistryPanel.cannotBeEmpty");                                                                          //$NON-NLS-1$
      String fm = MessageFormat.format(str, obj);
      JOptionPane.showMessageDialog(this, fm, MSGRES.getString(DLG,
          "RegistryPanel.error"),                                                                                                                 //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      regKeyField.requestFocusInWindow();
      return false;
    }

    // Rejects a leading backslash: "\Software" fails, "Software" passes.
    if (keyName.startsWith("\\")) { //$NON-NLS-1$

      String str = MSGRES.getString(DLG, "RegistryPanel.cannotStartWith");                                                                        //$NON-NLS-1$
      String fm = MessageFormat.format(str, obj);
      JOptionPane.showMessageDialog(this, fm, MSGRES.getString(DLG,
          "RegistryPanel.error"),                                                                                                                 //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      regKeyField.requestFocusInWindow();
      return false;
    }

    // Rejects two backslashes in a row anywhere, e.g. "Software\\Run".
    if (keyName.indexOf("\\\\") != -1) { //$NON-NLS-1$

      String str = MSGRES.getString(DLG, "RegistryPanel.cannotContain");                                                                          //$NON-NLS-1$
      String fm = MessageFormat.format(str, obj);
      JOptionPane.showMessageDialog(this, fm, MSGRES.getString(DLG,
          "RegistryPanel.error"),                                                                                                                 //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      regKeyField.requestFocusInWindow();
      return false;
    }

    // Both filters lower-case their input, so "<SCRIPT" is caught the same as "<script".
    if (!validateNoScriptParams(keyName) || !validateNoHtmlParams(keyName)) {
      String str = MSGRES.getString(DLG, "RegistryPanel.noScriptOrHtmlParams");                                                                          //$NON-NLS-1$
      String fm = MessageFormat.format(str, obj);
      JOptionPane.showMessageDialog(this, fm, MSGRES.getString(DLG,
          "RegistryPanel.error"),                                                                                                                 //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      regKeyField.requestFocusInWindow();
      return false;
    }

    String regValue = regValueField.getText().trim();

    // A value is required only for value data rules; for other kinds the hidden value field may be
    // empty.
    if (regType == 2 && regValue.length() == 0) {
      JOptionPane.showMessageDialog(
          this,
          MSGRES
              .getString(DLG, "RegistryPanel.registryValueCannotBeEmpty"), MSGRES.getString(DLG, "RegistryPanel.error"),                                                                     //$NON-NLS-1$ //$NON-NLS-2$
          JOptionPane.ERROR_MESSAGE);
      regValueField.requestFocusInWindow();
      return false;
    }

    // Runs on the value field text whatever kind is selected, so hidden value text can still fail
    // this check.
    if (!validateNoScriptParams(regValue) || !validateNoHtmlParams(regValue)) {
      String str = MSGRES.getString(DLG, "RegistryPanel.noScriptOrHtmlParams");                                                                          //$NON-NLS-1$
      String fm = MessageFormat.format(str, obj);
      JOptionPane.showMessageDialog(this, fm, MSGRES.getString(DLG,
          "RegistryPanel.error"),                                                                                                                 //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      regValueField.requestFocusInWindow();
      return false;
    }

    int regValueType = regValueTypeCmbBox.getSelectedIndex();

    // For value data, a name ending in a backslash is only accepted with type index 0 (string).
    // "Run\" with dword fails here; "Run\" with string passes.
    if (regType == 2 && regValueType != 0 && keyName.endsWith("\\")) { //$NON-NLS-1$
      JOptionPane.showMessageDialog(this, MSGRES.getString(DLG,
          "RegistryPanel.defaultValueOnlySupports"), MSGRES.getString(DLG,
          "RegistryPanel.error"),                                                                                                                 //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      regValueTypeCmbBox.requestFocusInWindow();
      return false;
    }

    return true;
  }

  /**
   * Returns false if the lower-cased text contains any SCRIPT_FILTER_PARAMS entry, and true for
   * null or text with none. Example: "a<Script>" lowers to "a<script>", which contains "<script",
   * so the result is false.
   */
  private static boolean validateNoScriptParams(String val) {
    if (val != null) {
      // Lower-casing only the input is enough because every filter entry is already lower case.
      val = val.toLowerCase();
      for (int i = 0; i < SCRIPT_FILTER_PARAMS.length; i++) {
        if (val.indexOf(SCRIPT_FILTER_PARAMS[i]) > -1) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Same check as validateNoScriptParams using HTML_FILTER_PARAMS: "<HTML>" lowers to "<html>" and
   * fails, while null returns true.
   */
  private static boolean validateNoHtmlParams(String val) {
    if (val != null) {
      val = val.toLowerCase();
      for (int i = 0; i < HTML_FILTER_PARAMS.length; i++) {
        if (val.indexOf(HTML_FILTER_PARAMS[i]) > -1) {
          return false;
        }
      }
    }
    return true;
  }
}
