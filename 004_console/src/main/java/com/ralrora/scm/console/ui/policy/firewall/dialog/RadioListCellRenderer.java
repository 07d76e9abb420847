package com.ralrora.scm.console.ui.policy.firewall.dialog;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

/**
 * Renders JRadioButton values from the list model as they are, which is why the list holds buttons
 * and not Ports.
 */
class RadioListCellRenderer extends JRadioButton implements ListCellRenderer{
      /** Constructor makes the renderer opaque. */
   public RadioListCellRenderer() {
      setOpaque(true);
   }

      
      /**
       * Returns the radio button held in the list as the cell component.
       * @param list the list
       * @param value current value
       * @param index index into list
       * @param isSelected is the cell selected
       * @param cellHasFocus does the cell have focus
       */
   public Component getListCellRendererComponent(JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus) {     
            // Values must be JRadioButton, or this cast fails.
            return (JRadioButton)value;
   }
}
