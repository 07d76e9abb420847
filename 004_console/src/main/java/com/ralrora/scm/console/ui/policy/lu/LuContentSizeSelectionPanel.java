/*
 * Shows a titled pair of checkboxes that edit a two-bit download-size mask stored in the first
 * entry of a vector of LuContentSizeSelection. The constructor copies the caller's vector and
 * reads the first entry's mask to tick the boxes. Only after that does it attach the listeners, so
 * the initial ticks neither change the mask nor raise warnings. Each later tick or untick updates
 * the mask on the event thread, and an untick also shows a warning dialog.
 * getContentSizeSelections writes the mask back into the private copy and returns a fresh copy, so
 * the caller and the panel never share entry objects.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentSizeSelection;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Expects a non-null vector with at least one entry, because the first entry is read during
 * construction; entries after the first pass through every copy unchanged.
 */
public class LuContentSizeSelectionPanel extends JPanel {
    private static final long serialVersionUID = -4076711041924313040L;

    //resources
    private static final MessageResources MSGRES =
                        MessageResources.getInstance();

    //construct GUI modules
    private JCheckBox jChkDownloadReducedSDS =
            new JCheckBox(MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                            "SiteLuPanel.contentSizeSel.checkbox.DownloadReducedSDS"));
    /**
     * Bit 0x02 of the mask mirrors this box, and bit 0x01 mirrors the box above.
     */
    private JCheckBox jChkDownloadStandardSDS =
            new JCheckBox(MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                            "SiteLuPanel.contentSizeSel.checkbox.DownloadStandardSDS"));

    //current content size option selection
    private int avSizeSelection = 0x0;

    //initial content size option selections
    private Vector<LuContentSizeSelection> contentSizeSelections = null;
    
    public LuContentSizeSelectionPanel(Vector<LuContentSizeSelection> contentSizeSelections){
        //defensive clone of the content size selections
        this.contentSizeSelections = cloneContentSizeSelections(contentSizeSelections);
        
        initialize();
    }
    
    /**
     * Overrides setEnabled without calling super, so only the two checkboxes change state; the
     * title label and the panel's own enabled flag stay as they were.
     */
    public void setEnabled(boolean enable){
    	jChkDownloadReducedSDS.setEnabled(enable);
    	jChkDownloadStandardSDS.setEnabled(enable);
    }
    
    private void initialize(){
        add(getAVContentSizePanel());
        
        //initialize the GUI modules with the current content size selections.
        initializeAVSizeSelection();

        // Attached only after initializeAVSizeSelection, so its setSelected calls raise no events
        // here; each later change is applied afterwards on the event thread through invokeLater.
        jChkDownloadReducedSDS.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e){
                SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    if (e.getStateChange() == ItemEvent.SELECTED){
                        // Setting is idempotent: 2 OR 0x01 gives 3, and repeating it still gives
                        // 3.
                        avSizeSelection = avSizeSelection | 0x01;
                    }
                    else if (e.getStateChange() == ItemEvent.DESELECTED){
                        // Clearing keeps the other bit: 3 AND NOT 0x01 gives 2. The warning
                        // follows every untick, and the box stays unticked once the dialog closes.
                        avSizeSelection = avSizeSelection & ~0x01;
                        showWarningMessage("SiteLuPanel.contentSizeSel.checkbox.DownloadReducedSDS.Warning",
                                            "SiteLuPanel.contentSizeSel.checkbox.DownloadReducedSDS");
                    }
                }
                });
            }
        });

        jChkDownloadStandardSDS.addItemListener(new ItemListener(){
           public void itemStateChanged(ItemEvent e){
               SwingUtilities.invokeLater(new Runnable(){
               public void run(){
                   if (e.getStateChange() == ItemEvent.SELECTED){
                       avSizeSelection = avSizeSelection | 0x02;
                   }
                   else if (e.getStateChange() == ItemEvent.DESELECTED){
                       // Same scheme for bit 0x02: a mask of 3 becomes 1 on untick.
                       avSizeSelection = avSizeSelection & ~0x02;
                       showWarningMessage("SiteLuPanel.contentSizeSel.checkbox.DownloadStandardSDS.Warning",
                                          "SiteLuPanel.contentSizeSel.checkbox.DownloadStandardSDS");
                   }
               }
               });
           }
        });
    }

    /**
     * Places the dialog relative to the parent container and reads both message and title from the
     * same bundle as the checkbox labels; the call blocks until the user dismisses it.
     */
    private void showWarningMessage(String warning, String dialogTitle){
        JOptionPane.showMessageDialog(this.getParent(),
                                      MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                       warning),
                                      MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                       dialogTitle),
                                      JOptionPane.WARNING_MESSAGE);        
    }

    private JPanel getAVContentSizePanel(){
        // The title takes row 0 across two columns and stretches horizontally; the boxes sit in
        // rows 1 and 2, left-aligned at natural size, and zero weights give no cell any extra
        // space.
        JPanel p_avSizeSelection = new JPanel(new GridBagLayout());

        JLabel jL_os_title = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                         "SiteLuPanel.label.contentSizeBorderTitle"));
        jL_os_title.setFont(UIFontUtilities.BOLD_FONT);

        p_avSizeSelection.add(jL_os_title,
                              new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(0,0,0,0), 0, 0));

        p_avSizeSelection.add(jChkDownloadReducedSDS,
                              new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0,0,0,0), 0, 0));

        p_avSizeSelection.add(jChkDownloadStandardSDS,
                              new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0,0,0,0), 0, 0));
        return p_avSizeSelection;
    }

    private void initializeAVSizeSelection(){
        //the av size selection is the first entry of contentSizeSelections
        LuContentSizeSelection avSelection = contentSizeSelections.get(0);
        // The whole stored value becomes the mask, so any bits other than 0x01 and 0x02 are kept
        // and written back unchanged by updateAVSizeSelections.
        avSizeSelection =  avSelection.getOptDownloadSize();

        // Each bit is tested on its own: a stored 1 ticks only the reduced box, 2 only the
        // standard box, 3 both, and 0 neither.
        if ((avSizeSelection & 0x01) == 0x01){
            jChkDownloadReducedSDS.setSelected(true);
        }

        if ((avSizeSelection & 0x02) == 0x02){
            jChkDownloadStandardSDS.setSelected(true);
        }
    }
    
    /**
     * Writes the current mask into the first entry of the private copy, then returns a new copy
     * that callers may change without touching the panel.
     */
    public Vector<LuContentSizeSelection> getContentSizeSelections(){
        //update the content size selections based on the current panel GUI selections.
        updateContentSizeSelections();

        //return a clone copy of contentSizeSelections
        return cloneContentSizeSelections(contentSizeSelections);
    }
    
    private void updateContentSizeSelections(){
        updateAVSizeSelections();
    }

    private void updateAVSizeSelections(){
        //the av size selection is the first entry of contentSizeSelections
        LuContentSizeSelection avSelection = contentSizeSelections.get(0);
        // Mutates the entry in place; set stores the same object back at index 0, so the vector's
        // size and its other entries are unchanged.
        avSelection.setOptDownloadSize(avSizeSelection);
        contentSizeSelections.set(0, avSelection);
    }

    //defensive clone of the content size selections
    private Vector<LuContentSizeSelection> cloneContentSizeSelections(
                                            Vector<LuContentSizeSelection> contentSizeSelections){
        // A null input yields null rather than an empty vector.
        if (contentSizeSelections == null){
            return null;
        }

        Vector<LuContentSizeSelection> contentSizeSelectionsCopy =
                    new Vector<LuContentSizeSelection>();

        for (LuContentSizeSelection sizeSelection : contentSizeSelections){
            // Only the category name and download size are transferred to each new entry, and the
            // copy keeps the original order.
            LuContentSizeSelection sizeSelectionCopy = new LuContentSizeSelection();

            sizeSelectionCopy.setOptCategoryName(sizeSelection.getOptCategoryName());
            sizeSelectionCopy.setOptDownloadSize(sizeSelection.getOptDownloadSize());

            contentSizeSelectionsCopy.add(sizeSelectionCopy);
        }

        return contentSizeSelectionsCopy;
    }
}
