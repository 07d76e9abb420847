/*
 * Edits the scan-tuning value of a Throttling object through a dialog with one tab that holds a
 * three-step vertical slider. getContentPanel builds the slider and the tab, and it must run
 * before setObject, because updatePanel reads the slider created there. setObject loads the stored
 * value into the slider, and commit writes the slider position back into the same Throttling
 * instance. Stored values and slider positions differ by a factor of five, so positions 0, 1 and 2
 * stand for stored values 0, 5 and 10.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.ClickableSlider;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

public class MacAdvancedScanningOptionsDialog extends AvDialogBase {
 
 private static final long serialVersionUID = 1L;
 private static final MessageResources MSGRES = MessageResources.getInstance();
 private static final String AV_ADS_AVSCAN =
  "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
 /**
  * This is the object being edited. setObject sets it and commit changes it in place, so getObject
  * returns the same instance carrying the new value.
  */
 private Throttling throttling;
 private JTabbedPane tabbedPane;

 private JSlider performanceSlider;
 private HtmlEnabledJLabel throttlingLabel;
 private HtmlEnabledJLabel throttlingLabelBal;
 private HtmlEnabledJLabel throttlingLabelApp;
 private JPanel throttlingPane;

 public MacAdvancedScanningOptionsDialog(final String title) {

  super(title, true, true);

 }

 /**
  * This needs throttlingPane, which getContentPanel builds. It disables every control in that pane
  * as well as the OK button.
  */
 public void setReadonly() {
  UIUtilities.setContainerStatus(throttlingPane, false);
  resetOKButton(false);
 }

 /**
  * The selected tab is cast to ContentSensitiveHelpPage. ThrottlingPane is the only tab added and
  * it implements that interface, so any tab added later must implement it too or this cast fails.
  */
 protected void help() {
  HelpUtil.showHelp(((ContentSensitiveHelpPage) tabbedPane
    .getSelectedComponent()).getContentSensitiveHelpToken());
 }

 protected void commit() {
  int scanVal = performanceSlider.getValue();

  // The slider position times five gives the stored tuning: position 1 saves 5 and position 2
  // saves 10.
  throttling.setOptScanTuning(new Long(5 * scanVal));

 }

 protected JPanel getContentPanel() {
  JPanel result = new JPanel(new BorderLayout());

  // The slider must exist before ThrottlingPane is constructed, because its init attaches labels
  // to performanceSlider and places the slider in the layout.
  setupComponents();

  tabbedPane = new JTabbedPane();
  tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

  throttlingPane = new ThrottlingPane();
  tabbedPane.addTab(getRes("label.throttling"), throttlingPane);

  result.add(tabbedPane, BorderLayout.CENTER);
  return result;
 }

 private void updatePanel() {
  // The optional tuning is used first, and the default tuning only when the optional one is unset.
  Long th = throttling.getOptScanTuning();
  if (th == null) {
   th = throttling.getDefScanTuning();
  }
  // Integer division maps the stored value back to a slider position: 10 gives 2, 5 gives 1, and a
  // value such as 7 also gives 1.
  performanceSlider.setValue(th.intValue() / 5);
 }

 private void setupComponents() {
  // The range is 0 to 2 with a tick at each step. Snapping keeps the value on one of the three
  // steps, and setInverted puts 0 at the top of the vertical track.
  performanceSlider = new ClickableSlider(JSlider.VERTICAL, 0, 2, 0);
  performanceSlider.setSnapToTicks(true);
  performanceSlider.setMajorTickSpacing(1);
  performanceSlider.setPaintTicks(true);
  performanceSlider.setPaintLabels(true);
  performanceSlider.setInverted(true);
  performanceSlider.setOpaque(false);
 }

 public void setObject(Throttling throttling) {
  this.throttling = throttling;
  updatePanel();
 }

 public Throttling getObject() {
  return throttling;
 }

 private String getRes(String key) {
  return MSGRES.getString(AV_ADS_AVSCAN, "AdvScanningOptionsDialog." + key);
 }

 private class ThrottlingPane extends AvTemplatePane implements ContentSensitiveHelpPage {

  private static final long serialVersionUID = 1L;

  public ThrottlingPane() {
   super(getRes("label.tuneopt"), getRes("throttling.scanlabel"));
   init();
  }

  void init() {
   // The labels are built and sized only once per dialog. Later calls to init reuse them but still
   // rebuild the label table and the panel.
   if (throttlingLabel == null) {
    throttlingLabel = new HtmlEnabledJLabel("<html>&nbsp;&nbsp;<B>"
      + getRes("throttling.label10") + "</B><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
      + getRes("throttling.desc10") + "<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
      + getRes("throttling.desc210") + "</html>");

    throttlingLabelBal = new HtmlEnabledJLabel("<html>&nbsp;&nbsp;<B>" + getRes("throttling.label5")
      + "</B><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc5")
      + "<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc25") + "</html>");
    throttlingLabelApp = new HtmlEnabledJLabel("<html>&nbsp;&nbsp;<B>" + getRes("throttling.label0")
      + "</B><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc0")
      + "<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc20") + "</html>");

    // All three labels get the width of the widest one, so the text beside each tick lines up in
    // one column.
    int widest = throttlingLabel.getPreferredSize().width;
    if (throttlingLabelApp.getPreferredSize().width > widest) {
     widest = throttlingLabelApp.getPreferredSize().width;
    }
    if (throttlingLabelBal.getPreferredSize().width > widest) {
     widest = throttlingLabelBal.getPreferredSize().width;
    }
    throttlingLabel.setPreferredSize(new Dimension(widest, throttlingLabel.getPreferredSize().height));
    throttlingLabelApp.setPreferredSize(new Dimension(widest, throttlingLabelApp.getPreferredSize().height));
    throttlingLabelBal.setPreferredSize(new Dimension(widest, throttlingLabelBal.getPreferredSize().height));

   }

   // Keys match slider positions: 0 shows the label0 texts, 1 the label5 texts and 2 the label10
   // texts, which mirrors stored values 0, 5 and 10.
   Hashtable<Integer, HtmlEnabledJLabel> performanceLabelTable = new Hashtable<Integer, HtmlEnabledJLabel>();
   performanceLabelTable.put(0, throttlingLabelApp);
   performanceLabelTable.put(1, throttlingLabelBal);
   performanceLabelTable.put(2, throttlingLabel);
   performanceSlider.setLabelTable(performanceLabelTable);

   JPanel p = new JPanel(new GridBagLayout());
   GridBagConstraints c = new GridBagConstraints();
   c.gridx = 0;
   c.gridy = 0;
   c.gridwidth = 1;
   c.gridheight = 3;
   c.anchor = GridBagConstraints.WEST;
   c.fill = GridBagConstraints.VERTICAL;
   c.insets = new Insets(5, 0, 0, 0);
   p.add(performanceSlider, c);

   add(p);

  }

  public String getContentSensitiveHelpToken() {
   return "sesm_policies_dialog_av_ads_scans_edit_scan_scan_details_advanced_options_throttling";
  }
 }

}
