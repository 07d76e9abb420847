/*
 * Lets the user pick which operating systems a rule applies to, and stores the choice as a
 * comma-separated mask string on an OpAppliedOS. The panel shows a description, two mutually
 * exclusive radio buttons and a list of check boxes built from defaultOSTypes, one box per row.
 * initData loads the mask into the controls and keeps the object; commitData later writes the
 * controls back into that same object, so initData must run first. A null mask means the "all"
 * choice, and a non-null mask selects the boxes whose range strings it contains. osTypeChanged
 * enables the list only while the custom choice is selected.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.renderer.ChkListCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OSPanel extends JPanel implements ContentSensitiveHelpPage {

   private static final long serialVersionUID = 3887125001103438411L;
   private static final MessageResources MSG_RES =
         MessageResources.getInstance();
   private static final String OSPROTECT =
         "com.ralrora.scm.console.ui.policy.osprotect.osprotect";
   /**
    * Each row pairs the range string written into the mask with its localized label. The row index
    * is also the list model index, which lets initData and commitData map boxes to ranges by
    * position.
    */
   static final String [][] defaultOSTypes = {
         { "0x02050010-0x0205003f",
               OSPanel.MSG_RES.getString(OSPROTECT, "OSPanel.Win2000")},
         {"0x02050100-0x020501ff",
               OSPanel.MSG_RES.getString(OSPROTECT, "OSPanel.WinXP")},
         {"0x02050200-0x020502ff",
               OSPanel.MSG_RES.getString(OSPROTECT, "OSPanel.Win2003Svr")},
         {"0x02060010-0x020600ff",
               OSPanel.MSG_RES.getString(OSPROTECT, "OSPanel.WinVista")},
   };
   private static final String DESCRIPTION = MSG_RES.getString(OSPROTECT,
                                                      "OSPanel.SelectOSForRule");
   /**
    * Starts selected, so a panel that never receives initData shows the "all" choice.
    */
   private JRadioButton jRBAll = new JRadioButton(
         MSG_RES.getString(OSPROTECT, "OSPanel.radio.AllWinNT2k2003XPOS"), true);
   private JRadioButton jRBCustom = new JRadioButton(
         MSG_RES.getString(OSPROTECT, "OSPanel.SelectedOS"));

   private JList<JCheckBox> jLOS = new JList<JCheckBox>();
   private DefaultListModel<JCheckBox> model = new DefaultListModel<JCheckBox>();

   /**
    * Set by initData and written by commitData; calling commitData first fails on a null
    * reference.
    */
   private OpAppliedOS os;


   public OSPanel()
   {
      initialize();
   }

   private void initialize()
   {
      // Both radio buttons route to osTypeChanged, so the list's enabled state follows whichever
      // one the user picks.
      JTextArea desc = new DescriptionTextArea(DESCRIPTION);

      ButtonGroup group = new ButtonGroup();

      group.add(this.jRBAll);
      group.add(this.jRBCustom);

      jRBAll.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e)
         {
            osTypeChanged();
         }

      });
      jRBCustom.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e)
         {
            osTypeChanged();
         }

      });

      // The list holds JCheckBox objects rendered by ChkListCellRenderer, so clicks on a box are
      // not delivered to it and are handled by the mouse listener below.
      jLOS.setCellRenderer(new ChkListCellRenderer());
      JCheckBox check = null;
      for(int i= 0; i < defaultOSTypes.length; i++)
      {
         check = new JCheckBox(defaultOSTypes[i][1]);
         check.setBackground(jLOS.getBackground());
         model.addElement(check);
      }
      jLOS.setModel(model);

      jLOS.addMouseListener(new MouseAdapter(){
         public void mouseClicked(MouseEvent e)
         {
            int index = jLOS.locationToIndex( e.getPoint() );

            // locationToIndex returns -1 only for an empty list, and the nearest cell for a click
            // in blank space, so the click must also lie inside that cell.
            if( index != -1 && jLOS.getCellBounds( index, index ).contains( e.getPoint() ) )
            {
              JCheckBox cBox = (JCheckBox)jLOS.getModel().getElementAt( index );
              // doClick flips the box's selected state, as a real click on the box would.
              cBox.doClick();
              // The list only paints the boxes through the renderer, so the new state shows once
              // the list is refreshed.
              jLOS.updateUI();
            }
         }
      });


      // Four rows in one column; only the scroll pane takes extra height, and it is indented 20
      // pixels under the radio buttons.
      this.setLayout(new GridBagLayout());
      this.setBorder(BorderFactory.createEmptyBorder(5, 50, 5, 50));

      this.add(desc, new GridBagConstraints(
            0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0,0,0,0), 0, 0));

      this.add(jRBAll,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(20 , 0,0,0), 0, 0));

      this.add(jRBCustom,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5 , 0,0,0), 0, 0));

      this.add(new JScrollPane(jLOS),
            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                  new Insets(0 , 20,0,0), 0, 0));
   }

   public void initData(OpAppliedOS os)
   {
      this.os = os;
      // The ranges are matched by substring search, so a mask such as "A,B" checks every box whose
      // range is A or B.
      if(os.getOptOsMask() == null)
      {
         jRBAll.setSelected(true);
         jLOS.setEnabled(false);
         for(int i = 0; i < model.getSize(); i++)
         {
            model.getElementAt(i).setEnabled(false);
         }
      }
      else
      {
         jRBCustom.setSelected(true);
         for(int i = 0; i < model.getSize(); i++)
         {
            if(os.getOptOsMask().indexOf(defaultOSTypes[i][0]) != -1)
            {
               model.getElementAt(i).setSelected(true);
            }
         }
      }
      // Applies the enabled state that matches the selected radio button.
      osTypeChanged();
   }

   /**
    * Writes null when "all" is chosen. Otherwise the checked ranges are joined with commas: with
    * the first and third boxes checked, the buffer holds "r1,r3," and the stored mask is "r1,r3".
    * With no box checked, the mask is the empty string, not null.
    */
   public void commitData()
   {
      String osStr = "";
      StringBuilder osBuf = new StringBuilder();

      if(jRBAll.isSelected())
      {
         osStr = null;
      }
      else
      {
         for(int i = 0; i < model.getSize(); i++)
         {
            if(model.getElementAt(i).isSelected())
            {
               osBuf.append(defaultOSTypes[i][0]).append(",");
            }
         }

         // drop the trailing separator
         osStr = osBuf.toString();
         if(osStr.length() != 0)
            osStr = osStr.substring(0, osStr.length() - 1);
      }

      os.setOptOsMask(osStr);
   }


   /**
    * Enabling both the list and each box matters because the renderer draws each box's own enabled
    * state.
    */
   private void osTypeChanged()
   {
      boolean isCustomOS = jRBCustom.isSelected();
      jLOS.setEnabled(isCustomOS);
      for(int i = 0; i < model.getSize(); i++)
      {
         ((JCheckBox)model.getElementAt(i)).setEnabled(isCustomOS);
      }
   }

   /* (non-Javadoc)
    * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
    */
   public String getContentSensitiveHelpToken()
   {
      // Fixed token returned to the help system for this page.
      return "sesm_policies_dialog_hdp_hardware_device_protection_add_registry_os";
   }
}
