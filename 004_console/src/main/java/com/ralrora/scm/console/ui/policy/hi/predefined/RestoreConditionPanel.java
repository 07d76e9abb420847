/*
 * Edits a RestoreConditionObject's wait setting, along with two checkboxes that are read and set
 * separately through getCancelable/setCancelable and getOptModeValue/setOptModeValue. setObject
 * loads the object into the controls through updatePanel, isValidate checks the entered wait
 * against a per-unit range, and commit writes the wait back in seconds. Because commit
 * dereferences the stored object, setObject must come before it. The wait is edited as a count of
 * minutes, hours or days; the three unit arrays share the combo's index. Changing the unit
 * re-installs the field's document with that unit's maximum.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreConditionObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RestoreConditionPanel extends JPanel {

   private static final long serialVersionUID = 2234582665363665471L;
   private static final String[] TIMEUNIT_DESC = {
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined."
              + "hipredefined", "RestoreConditionPanel.combo.Minutes"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined."
              + "hipredefined", "RestoreConditionPanel.combo.Hours"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined."
              + "hipredefined", "RestoreConditionPanel.combo.Days")
   };
   /**
    * Seconds per unit, indexed like TIMEUNIT_DESC: 60 for minutes, 3600 for hours and 86400 for
    * days. commit multiplies by these values and updatePanel divides by them.
    */
   private static final long[] TIME_UNIT
           = new long[] {60, 60 * 60, 60 * 60 * 24};
   /**
    * Upper bound for each unit, and each one equals 28 days: 40320 minutes, 672 hours or 28 days.
    */
   private static final long[] MAXIMUM_TIME = new long[] {24 * 60 * 4 * 7, 24 * 4 * 7, 4 * 7};
   /**
    * Lower bound for each unit: 5 minutes, 1 hour or 1 day. This is also the value shown when the
    * field is empty or the stored wait is zero.
    */
   private static final long[] MINIMUM_TIME = new long[] {5, 1, 1};
   JCheckBox jCbxRestore = new JCheckBox(
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi."
                + "predefined.hipredefined", "RestoreConditionPanel.checkbox.IfFailWait"));
   JTextField jTFTime = new JTextField(5);
   JComboBox<String> jCmbTime = new JComboBox<String>(TIMEUNIT_DESC);
   JCheckBox jCbxCancel =
      new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy."
                + "hi.predefined.hipredefined", "RestoreConditionPanel.checkbox.AllowCancelDownload"));
   JCheckBox jCbxPass = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm."
                + "console.ui.policy.hi.predefined.hipredefined", "RestoreConditionPanel.checkbox.AllowHICheckPass"));

   /**
    * Null until setObject is called; commit and updatePanel both dereference it.
    */
   private RestoreConditionObject restoreCondiObj;

   /**
    * Order matters here. Layout and listeners are created first. Then the field and combo are
    * disabled, because the checkbox starts unselected. Finally timeUnitChanged installs the
    * minutes document and fills in 5, since the field is still empty.
    */
   public RestoreConditionPanel() {
      initialize();
      restoreStatusChanged();
      timeUnitChanged();
   }

   public boolean getCancelable() {
      return jCbxCancel.isSelected();
   }

   public void setCancelable(boolean cancel) {
      jCbxCancel.setSelected(cancel);
   }

   public void setObject(RestoreConditionObject restoreCondiObj) {
      this.restoreCondiObj = restoreCondiObj;
      updatePanel();
   }

   /**
    * Disabling the restore checkbox also disables the time field and unit combo through
    * restoreStatusChanged, even if the box is checked, because that method requires the checkbox
    * to be enabled. jCbxPass is not touched.
    */
   public void enableRestoration(boolean isEnable) {
      jCbxRestore.setEnabled(isEnable);
      restoreStatusChanged();
      jCbxCancel.setEnabled(isEnable);
   }

   /**
    * Checks the wait only when the restore box is checked; otherwise it returns true whatever the
    * field holds. It never returns false. An empty or non-numeric field, or a value outside the
    * selected unit's range, throws GUICheckException with the field attached. For example, 30 with
    * Days exceeds 28 and throws, and 3 with Minutes is below 5 and throws.
    */
   public boolean isValidate() throws GUICheckException {
      if (jCbxRestore.isSelected()) {
         String strWait = jTFTime.getText().trim();
         long time = -1;
         try {
            time = Long.parseLong(strWait);
         } catch (NumberFormatException nfe) {
            throw  new GUICheckException(MessageResources.getInstance().getString(
                             "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "RestoreConditionPanel.error.InvalidTime"), jTFTime);  //$NON-NLS-1$
         }
         if (time < MINIMUM_TIME[jCmbTime.getSelectedIndex()]
                 || time > MAXIMUM_TIME[jCmbTime.getSelectedIndex()]) {
            throw  new GUICheckException(MessageResources.getInstance().getString(
                             "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "RestoreConditionPanel.error.InvalidTime"), jTFTime);  //$NON-NLS-1$
         }
      }

      return true;
   }

   /**
    * Converts the entered value to seconds. An empty field counts as the unit's minimum. Long.parseLong
    * throws on a non-numeric field even when waiting is off, so this relies on the field holding digits.
    */
   public void commit()  {
      boolean noWait = !jCbxRestore.isSelected();
      // The stored flag is the inverse of the checkbox: a checked box stores dont-wait as false.
      restoreCondiObj.setEnableDontWait(noWait);
      String strWait = jTFTime.getText().trim();
      int index = jCmbTime.getSelectedIndex();
        // The wait is stored in seconds; for example, 2 with Hours gives 2 * 3600 = 7200. The time
        // is written even when waiting is off.
        restoreCondiObj.setWaitTime(((strWait.length() == 0) ? MINIMUM_TIME[index]
                                                             : Long.parseLong(strWait))
                * TIME_UNIT[index]);
   }

   public RestoreConditionObject getRestoreConditionObject() {
      return restoreCondiObj;
   }

   public void setOptModeValue(String mode) {
      // Only the exact string TEST checks the box. null or any other mode clears it, and
      // getOptModeValue then reports NORMAL.
      jCbxPass.setSelected(mode != null && mode.equals("TEST"));
   }

   public String getOptModeValue() {
      return jCbxPass.isSelected() ? "TEST" : "NORMAL";
   }

   private void initialize() {
      setLayout(new BorderLayout());
      // Placing the inner panel at WEST in a BorderLayout keeps it at its preferred width instead
      // of stretching it across the available space.
      add(getInnerPanel(), BorderLayout.WEST);
   }

   private JPanel getInnerPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(getTimeLine(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 0, 0, 0),
                                                        0, 0));
      panel.add(jCbxCancel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0, 0));
      panel.add(jCbxPass, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
      return panel;
   }

   private Box getTimeLine() {
      // Calling setSelected from code does not fire action events, so this listener reacts to user
      // clicks only.
      jCbxRestore.addActionListener(new AbstractAction() {
         private static final long serialVersionUID = 565004659634770352L;

         public void actionPerformed(ActionEvent e) {
            restoreStatusChanged();
         }
      });
      jTFTime.setHorizontalAlignment(SwingConstants.RIGHT);
      jCmbTime.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                   // Changing the selection fires both a DESELECTED and a SELECTED event. Reacting
                   // only to SELECTED runs timeUnitChanged once per change.
                   if (e.getStateChange() == ItemEvent.SELECTED) {
                      timeUnitChanged();
                   }
                }
             });

      Box panel = Box.createHorizontalBox();
      panel.add(jCbxRestore);
      panel.add(jTFTime);
      panel.add(Box.createHorizontalStrut(2));
      panel.add(jCmbTime);
      panel.add(Box.createHorizontalStrut(4));
      return panel;
   }

   private void restoreStatusChanged() {
      // Both conditions are needed, so a checked but disabled restore box still leaves the field
      // and combo disabled.
      boolean isEnabled = jCbxRestore.isEnabled() && jCbxRestore.isSelected();
      jTFTime.setEnabled(isEnabled);
      jCmbTime.setEnabled(isEnabled);
   }

   /**
    * Keeps the current number when it fits the new unit's range and otherwise resets it to the
    * unit's minimum; the number is not converted between units. For example, 90 moved from Minutes
    * to Hours stays 90 hours, while 1000 moved to Hours exceeds 672 and becomes 1.
    */
   private void timeUnitChanged() {
      int index = jCmbTime.getSelectedIndex();
      long minTime = MINIMUM_TIME[index];
      long maxTime = MAXIMUM_TIME[index];

      // The text is read before the document is replaced, because after setDocument the field
      // shows the new, empty document.
      String timeStr = jTFTime.getText().trim();
      long time = ((timeStr.length() == 0) ? minTime
                                           : Long.parseLong(timeStr));
      jTFTime.setDocument(new NumberPlainDocument(maxTime, true));

      jTFTime.setText(
                (time >= minTime) && (time <= maxTime)
                ? Long.toString(time)
                : String.valueOf(minTime));
   }

   private void updatePanel() {
      // setSelected does not trigger the checkbox's action listener, so the field and combo
      // enablement is set directly below.
      jCbxRestore.setSelected(!restoreCondiObj.getEnableDontWait());
      boolean isWait = !restoreCondiObj.getEnableDontWait();
      jTFTime.setEnabled(isWait);
      jCmbTime.setEnabled(isWait);

      long waitTime = restoreCondiObj.getWaitTime();
      int index = PolicyHandler.getIndexOfValueFromList(waitTime, TIME_UNIT);
      // Selecting a different index fires the item listener, so timeUnitChanged runs against the
      // old text first; the setText below then overwrites it.
      jCmbTime.setSelectedIndex(index);
      // Integer division drops any remainder: 7300 seconds at index 1 shows 2 hours. A resulting
      // zero shows the unit's minimum instead.
      waitTime /= TIME_UNIT[index];
      jTFTime.setText(((waitTime == 0) ? String.valueOf(MINIMUM_TIME[index])
                                       : String.valueOf(waitTime)));
   }
}
