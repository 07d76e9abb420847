/*
 * Shows and edits a site's database maintenance settings: seven day counts in numeric text fields
 * and three delete options in checkboxes, all stored in the LogStorage object of the site model's
 * SemSite. The constructor only builds the layout, a titled GridBagLayout grid of ten rows under a
 * heading label. setModel then fills every control, taking a LogStorage default wherever the
 * optional value is null. updateModel copies the controls back into that same LogStorage, so
 * setModel has to be called first because updateModel dereferences the model.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Database Maintenance panel of the site properties dialog.
 */ 

public class SiteDatabaseMaintenancePanel extends JPanel 
                                          implements ContentSensitiveHelpPage {
  /**
   * Day-count fields, one per retention setting, each built on a NumberPlainDocument with no
   * initial text and a width of four columns; setAlignment right-aligns them and
   * setDatabaseMaintenanceValues gives them their text.
   */
  private JTextField jTFDelRisk = new JTextField(new NumberPlainDocument(9999L), null, 4);
  private JTextField jTFCompRisk = new JTextField(new NumberPlainDocument(9999L), null, 4);
  private JTextField jTFDelCompRisk = new JTextField(new NumberPlainDocument(9999L), null, 4);
  private JTextField jTFDelAckAlert = new JTextField(new NumberPlainDocument(9999L), null, 4);
  private JTextField jTFDelUnAckAlert = new JTextField(new NumberPlainDocument(9999L), null, 4);
  private JTextField jTFDelScans = new JTextField(new NumberPlainDocument(9999L), null, 4);
  private JTextField jTFDelCommands = new JTextField(new NumberPlainDocument(9999L), null, 4);
  /**
   * The checkbox labels come from the resource bundle. addDeleteCheckbox compares the
   * infected-alerts box's label with the same resource string to pick its indentation, so that
   * label and key must stay matched.
   */
  private JCheckBox jCBDelVirus = new JCheckBox (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                          "SiteLogSettingsPanel.label.DeleteUnusedVirus"));
  private JCheckBox jCBDelEicar = new JCheckBox (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                          "SiteLogSettingsPanel.label.DeleteEicar"));
  private JCheckBox jCBDelInfectedAlerts = new JCheckBox (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                                   "SiteLogSettingsPanel.label.DeleteInfectedAlerts"));
   
  /**
   * Site being edited; it stays null until setModel is called, and updateModel depends on it being
   * set.
   */
  private SiteObject model;


  /**
   * Builds the controls and layout only; the fields stay empty and the boxes unchecked until
   * setModel supplies a site.
   */
  public SiteDatabaseMaintenancePanel() {
    initialize();
  }

  /**
   * Sets the model/component and initializes the values of the UI
   * components.
   */
  public void setModel(SiteObject model) {
    // The model has to be stored before the values are loaded, because
    // setDatabaseMaintenanceValues reads its LogStorage through this field.
    this.model = model;
    setDatabaseMaintenanceValues();
  }
  
  /**
   * Updates the model/component from the values of the UI components
   * if needed.
   */
  public void updateModel() {
    // Each call writes all ten settings, whether or not the user changed them.
    readDatabaseMaintenceValues();
  }

  /** 
   * Performs the validation. Currently nothing is checked, so this
   * always returns true.
   */
  public boolean isValidate() {

    return true;
  }
    
  // 
  // Content-sensitive help
  //
  public String getContentSensitiveHelpToken() {
    // Fixed help token for this page; it does not depend on the site shown.
    return "sesm_admin_servers_dialog_site_properties_db";
  }

  private void initialize() {
    // Right-aligns the numeric fields before they are placed in the grid.
    setAlignment();
    setLayout(new VerticalFlowLayout());
    add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                             "SiteLogSettingsPanel.label.SpecifyDBMaint")));    
    // The grid is built once here, so all ten rows exist before setModel fills them.
    add(getDatabaseMaintenancePanel());
  }

  private void readDatabaseMaintenceValues() {
    // Writes go straight into the model's live LogStorage, so the site object changes as soon as
    // this runs.
    LogStorage logStorage = model.getSemSite().getLogStorage();
    // Text is trimmed before parsing, so " 30 " stores 30. An empty or unparseable field stores
    // null, which the loader later treats as "use the default".
    logStorage.setOptDelEventsDaysOld(convertStringToInteger(jTFDelRisk.getText().trim()));
    logStorage.setOptCompressEventsDaysOld(convertStringToInteger(jTFCompRisk.getText().trim()));
    logStorage.setOptDelCompressEventsDaysOld(convertStringToInteger(jTFDelCompRisk.getText().trim()));
    logStorage.setOptDelAlertsDaysOld(convertStringToInteger(jTFDelAckAlert.getText().trim()));
    logStorage.setOptDelUnackAlertsDaysOld(convertStringToInteger(jTFDelUnAckAlert.getText().trim()));
    logStorage.setOptDelScansDaysOld(convertStringToInteger(jTFDelScans.getText().trim()));
    logStorage.setOptDelCommandsDaysOld(convertStringToInteger(jTFDelCommands.getText().trim()));
    // Each checkbox state is wrapped as a Boolean object to match the setters, which take object
    // values rather than primitives.
    logStorage.setOptDelUnusedPattern(new Boolean(jCBDelVirus.isSelected()));
    logStorage.setOptDelEicarEvents(new Boolean(jCBDelEicar.isSelected()));
    logStorage.setOptDelInfectedAlerts(new Boolean(jCBDelInfectedAlerts.isSelected()));
  }

  /**
   * Loads each control from its optional LogStorage value and falls back to the matching default
   * getter when the optional value is null. For example, if getOptDelScansDaysOld is null and the
   * default is 30, the scans field shows "30".
   */
  private void setDatabaseMaintenanceValues() {
    Object obj = null;
    Object objEicar = null;

    LogStorage logStorage = model.getSemSite().getLogStorage();

    // The single obj variable is reused for each setting in turn, so every getter result is
    // consumed before the next one overwrites it.
    obj = logStorage.getOptDelEventsDaysOld();
    if (obj == null) obj = logStorage.getDefDelEventsDaysOld();
    jTFDelRisk.setText(obj.toString());

    obj = logStorage.getOptCompressEventsDaysOld();
    if (obj == null) obj = logStorage.getDefCompressEventsDaysOld();
    jTFCompRisk.setText(obj.toString());

    obj = logStorage.getOptDelCompressEventsDaysOld();
    if (obj == null) obj = logStorage.getDefDelCompressEventsDaysOld();
    jTFDelCompRisk.setText(obj.toString());
    
    obj = logStorage.getOptDelAlertsDaysOld();
    if (obj == null) obj = logStorage.getDefDelAlertsDaysOld();
    jTFDelAckAlert.setText(obj.toString());
    
    obj = logStorage.getOptDelUnackAlertsDaysOld();
    if (obj == null) obj = logStorage.getDefDelUnackAlertsDaysOld();
    jTFDelUnAckAlert.setText(obj.toString());
    
    obj = logStorage.getOptDelScansDaysOld();
    if (obj == null) obj = logStorage.getDefDelScansDaysOld();
    jTFDelScans.setText(obj.toString());
    
    obj = logStorage.getOptDelCommandsDaysOld();
    if (obj == null) obj = logStorage.getDefDelCommandsDaysOld();
    jTFDelCommands.setText(obj.toString());

    obj = logStorage.getOptDelUnusedPattern();
    if (obj == null) obj = logStorage.getDefDelUnusedPattern();
    // The boolean settings are cast to Boolean here, so their optional and default getters must
    // return Boolean values or the cast throws.
    jCBDelVirus.setSelected(((Boolean) obj).booleanValue());

    // The EICAR setting uses its own variable but follows the same optional-then-default rule as
    // the other settings.
    objEicar = logStorage.getOptDelEicarEvents();
    if (objEicar == null) objEicar = logStorage.getDefDelEicarEvents();
    jCBDelEicar.setSelected(((Boolean) objEicar).booleanValue());

    obj = logStorage.getOptDelInfectedAlerts();
    if (obj == null) obj = logStorage.getDefDelInfectedAlerts();
    jCBDelInfectedAlerts.setSelected(((Boolean) obj).booleanValue());
  }

  /**
   * Parses with Integer.decode, which accepts signed decimal, hex with "0x" or "#", and octal with
   * a leading zero. So "30" gives 30, "0x1E" gives 30, and "010" gives 8, not 10. Any parse
   * failure returns null: an empty string, letters, or a value beyond the int range.
   */
  private Integer convertStringToInteger(String theVal) {
    Integer result = null;

    try {
      // The exception is swallowed on purpose, so a bad field becomes null and is never reported
      // to the user.
      result = Integer.decode(theVal);
    }
    catch (Exception e) {}

    return result;
  }
  
  private JPanel getDatabaseMaintenancePanel() {
    // Rows are numbered 0 to 9 in the order added here; 9 is passed as the count to every row, so
    // only row 9 gets the bottom padding.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder (BorderFactory.createTitledBorder (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                                "SiteLogSettingsPanel.title.DatabaseMaintenance")));
    
    addDeleteConstraint (panel, 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.DeleteRisk"),
                         jTFDelRisk, 
                         0, 
                         9);

    // The infected-alerts checkbox sits on row 1, straight after the risk deletion row, and is
    // indented beneath it.
    addDeleteCheckbox (panel, 
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                 "SiteLogSettingsPanel.label.DeleteInfectedAlerts"),
                       jCBDelInfectedAlerts, 
                       1, 
                       9);

    addDeleteConstraint (panel, 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.CompressRisk"),
                         jTFCompRisk, 
                         2, 
                         9);

    addDeleteConstraint (panel, 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.DeleteCompressedRisk"),
                         jTFDelCompRisk, 
                         3, 
                         9);

    addDeleteConstraint (panel, 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.DeleteAckAlerts"),
                         jTFDelAckAlert, 
                         4, 
                         9);

    addDeleteConstraint (panel, 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.DeleteUnAckAlerts"),
                         jTFDelUnAckAlert, 
                         5, 
                         9);

    addDeleteConstraint (panel, 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.DeleteScans"),
                         jTFDelScans,
                         6, 
                         9);

    addDeleteConstraint (panel, 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.DeleteCommands"),
                         jTFDelCommands,
                         7, 
                         9);

    addDeleteCheckbox (panel, 
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                 "SiteLogSettingsPanel.label.DeleteUnusedVirus"),
                       jCBDelVirus, 
                       8, 
                       9);

    // EICAR is the last row, index 9 equal to the count, so it gets a 3-pixel bottom inset that
    // closes the border.
    addDeleteCheckbox (panel, 
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                 "SiteLogSettingsPanel.label.DeleteEicar"),
                       jCBDelEicar, 
                       9, 
                       9);

    return panel;
  }

  /**
   * Adds one grid row of three cells: the text label in column 0, the field in column 1, and the
   * "Days" label in column 2. The first row has no top gap and every later row has a 3-pixel gap.
   * For example, index 4 of 9 gets top 3 and bottom 0, while index 9 of 9 gets top 3 and bottom 3.
   */
  private void addDeleteConstraint (JPanel panel, String prefix, JTextField component, int componentIndex, int componentCount) {
    int topInset = 0;
    int bottomInset = 0;

    if (componentIndex == 0) {
      topInset = 0;
    }
    else {
      topInset = 3;
    }

    if (componentIndex == componentCount) {
      bottomInset = 3;
    }
    else {
      bottomInset = 0;
    }

    panel.add(new JLabel(prefix),
              new GridBagConstraints(0, componentIndex, 
                                     1, 1, 
                                     0, 0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(topInset, 3, bottomInset, 0), 
                                     0, 
                                     0));
    panel.add(component,
              new GridBagConstraints(1, componentIndex, 
                                     1, 1, 
                                     0, 0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets (topInset, 0, bottomInset, 0), 
                                     0, 
                                     0));
    // Only this "Days" label has a horizontal weight of 1.0, so it takes all extra width and keeps
    // the label and field packed at their preferred sizes on the left.
    panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "SiteLogSettingsPanel.label.Days")),
              new GridBagConstraints(2, componentIndex, 
                                     1, 1, 
                                     1.0, 0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets (topInset, 2, bottomInset, 3), 
                                     0, 
                                     0));
  }

  /**
   * Places a checkbox alone in column 0 of the given row, using the same top and bottom inset rule
   * as addDeleteConstraint.
   */
  private void addDeleteCheckbox (JPanel panel, String prefix, JCheckBox component, int componentIndex, int componentCount) {
    int topInset = 0;
    int bottomInset = 0;

    if (componentIndex == 0) {
      topInset = 0;
    }
    else {
      topInset = 3;
    }

    if (componentIndex == componentCount) {
      bottomInset = 3;
    }
    else {
      bottomInset = 0;
    }

    // The infected-alerts option is indented under the risk deletion row
    if (component.getText().equalsIgnoreCase
        (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                   "SiteLogSettingsPanel.label.DeleteInfectedAlerts"))) {
      // A 20-pixel left inset marks this box as a sub-option of the row above; every other
      // checkbox is flush with the labels in column 0.
      panel.add(component,
                new GridBagConstraints(0, componentIndex, 
                                       1, 1, 
                                       0, 0, 
                                       GridBagConstraints.WEST, 
                                       GridBagConstraints.HORIZONTAL, 
                                       new Insets(topInset, 20, bottomInset, 0), 
                                       0, 
                                       0));
    }
    else {
      panel.add(component,
                new GridBagConstraints(0, componentIndex, 
                                       1, 1, 
                                       0, 0, 
                                       GridBagConstraints.WEST, 
                                       GridBagConstraints.HORIZONTAL, 
                                       new Insets(topInset, 0, bottomInset, 0), 
                                       0, 
                                       0));
    }
  }

  private void setAlignment() {
    // Right alignment lines up the digits of the day counts in the narrow fields; the checkboxes
    // need no alignment.
    jTFDelRisk.setHorizontalAlignment (JTextField.RIGHT);
    jTFCompRisk.setHorizontalAlignment (JTextField.RIGHT);
    jTFDelCompRisk.setHorizontalAlignment (JTextField.RIGHT);
    jTFDelAckAlert.setHorizontalAlignment (JTextField.RIGHT);
    jTFDelUnAckAlert.setHorizontalAlignment (JTextField.RIGHT);
    jTFDelScans.setHorizontalAlignment (JTextField.RIGHT);
    jTFDelCommands.setHorizontalAlignment (JTextField.RIGHT);
  }
}
