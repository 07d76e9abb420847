/*
 * Lets the user pick one of three download-size options for the first entry of a list of content
 * size selections. The constructor keeps its own copy of the list it is given. It then builds
 * three grouped radio buttons, selects the button matching entry 0's stored size, and only
 * afterwards attaches listeners. Each listener records the chosen option in avSizeSelection, and
 * the standard and reduced options also show a warning dialog. getContentSizeSelections writes
 * that option back into entry 0 of the internal copy and returns a further copy, so callers and
 * the panel never share entry objects.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentSizeSelection;
import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LuContentSizeSelectionPanel extends JPanel {
    private static final long serialVersionUID = -4076711041924313040L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
	
    /**
     * Starts out selected, so the group has a selection before initializeAVSizeSelection applies
     * the stored value.
     */
    private JRadioButton jRBDownloadBoth 
        = new JRadioButton(
                           MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                             "SiteLuPanel.contentSizeSel.radiobutton.DownloadBoth"), true);
    private JRadioButton jRBDownloadStandard 
        = new JRadioButton(
                           MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                             "SiteLuPanel.contentSizeSel.radiobutton.DownloadStandard"));
    private JRadioButton jRBDownloadReduced 
        = new JRadioButton(
                              MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SiteLuPanel.contentSizeSel.radiobutton.DownloadReduced"));
	
    private boolean isReadOnly;
    
    // Download size option: 0 = standard, 1 = reduced, 2 = both
    private int avSizeSelection = 2;
    /**
     * Only the entry at this index is shown and edited; any other entries are copied through
     * unchanged.
     */
    private static final int AV_CONTENT_SIZE_INDEX = 0;
      
	private Vector<LuContentSizeSelection> contentSizeSelections = null;

	/**
	 * The list must be non-null and hold at least one entry, because entry 0 is read during
	 * construction.
	 */
	public LuContentSizeSelectionPanel(Vector<LuContentSizeSelection> contentSizeSelections) {		
		this.contentSizeSelections = cloneContentSizeSelections(contentSizeSelections);
		initialize();
	}
	    
	/**
	 * Only the three radio buttons change state; the panel's own enabled flag is left as it is.
	 */
	public void setEnabled(boolean enable) {
        this.isReadOnly = !enable;
		jRBDownloadBoth.setEnabled(enable);
		jRBDownloadStandard.setEnabled(enable);
		jRBDownloadReduced.setEnabled(enable);        
	}
	
	private void initialize() {
	    add(getAVContentSizePanel());
	       
        // This runs before the listeners are added, so selecting the stored option does not pop up
        // a warning dialog.
        initializeAVSizeSelection();
        
		jRBDownloadStandard.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// A ButtonGroup also fires DESELECTED on the button losing the selection, so only
				// SELECTED events update the value.
				if(e.getStateChange() == ItemEvent.SELECTED) {
                    avSizeSelection = 0;                   
                    JOptionPane.showMessageDialog(getParent(), 
                                                  MSGRES.getString
                                                      ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "SiteLuPanel.contentSizeSel.radiobutton.DownloadStandard.Warning"),
                                                  MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                    "SiteLuPanel.contentSizeSel.radiobutton.DownloadStandard"),
                                                  JOptionPane.WARNING_MESSAGE);
                   
				}
			}
		});

		jRBDownloadReduced.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
                    avSizeSelection = 1;                    
                    JOptionPane.showMessageDialog(getParent(), 
                                                  MSGRES.getString
                                                      ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "SiteLuPanel.contentSizeSel.radiobutton.DownloadReduced.Warning"),
                                                  MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                    "SiteLuPanel.contentSizeSel.radiobutton.DownloadReduced"),
                                                  JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// Choosing both sizes shows no warning and only records option 2.
		jRBDownloadBoth.addItemListener(new ItemListener() {
            
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
                    avSizeSelection = 2;
				}
			}
		});
	}
	
	private JPanel getAVContentSizePanel() {
        JPanel result = new JPanel(new BorderLayout());
        
        JPanel p = new JPanel(new BorderLayout());
        // The group keeps exactly one of the three options selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBDownloadBoth);
        group.add(jRBDownloadStandard);
        group.add(jRBDownloadReduced);
        p.setLayout(new GridBagLayout());
        p.add(jRBDownloadBoth, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 14, 0, 0), 0, 0));
        p.add(jRBDownloadStandard, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 14, 0, 0), 0, 0));
        p.add(jRBDownloadReduced, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 14, 0, 0), 0, 0));
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));        
          
        result.add(p, BorderLayout.CENTER);
        result.setBorder(BorderFactory.createTitledBorder(MSGRES.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                            "SiteLuPanel.label.contentSizeBorderTitle")));
        return result;
    }
	
    private void initializeAVSizeSelection() {
        LuContentSizeSelection avSelection = (LuContentSizeSelection)contentSizeSelections.get(AV_CONTENT_SIZE_INDEX);
        // A value of 0 selects standard and 1 selects reduced. Any other value falls to both, so a
        // stored size of 5 shows as both and is written back as 2.
        switch (avSelection.getOptDownloadSize()) {
            case 0:
                jRBDownloadStandard.setSelected(true);
                avSizeSelection = 0;
                break;
            case 1:
                jRBDownloadReduced.setSelected(true);
                avSizeSelection = 1;
                break;
           default:
               jRBDownloadBoth.setSelected(true);
               avSizeSelection = 2;
        }
    }
	
    /**
     * Writes the current option into the internal copy first, then hands out a separate copy.
     */
    public Vector<LuContentSizeSelection> getContentSizeSelections() {
		updateContentSizeSelections();		

		return cloneContentSizeSelections(contentSizeSelections);
	}
	
	private void updateContentSizeSelections() {		
		updateAVSizeSelections();
	}
    
    private void updateAVSizeSelections() {
        LuContentSizeSelection avSelection = (LuContentSizeSelection)contentSizeSelections.get(AV_CONTENT_SIZE_INDEX);
        avSelection.setOptDownloadSize(avSizeSelection);
        // Stores the same object back at index 0, since it was already modified in place.
        contentSizeSelections.set(AV_CONTENT_SIZE_INDEX, avSelection);
    }
  
	/**
	 * Copies only the category name and download size of each entry into new objects, preserving
	 * their order; a null list yields null.
	 */
	private Vector<LuContentSizeSelection> cloneContentSizeSelections(Vector<LuContentSizeSelection> contentSizeSelections) {
		if (contentSizeSelections == null) {
			return null;
		}
		
		Vector<LuContentSizeSelection> contentSizeSelectionsCopy = new Vector<LuContentSizeSelection>();
		for (LuContentSizeSelection sizeSelection : contentSizeSelections) {
			LuContentSizeSelection sizeSelectionCopy = new LuContentSizeSelection();
			sizeSelectionCopy.setOptCategoryName(sizeSelection.getOptCategoryName());
			sizeSelectionCopy.setOptDownloadSize(sizeSelection.getOptDownloadSize());

			contentSizeSelectionsCopy.add(sizeSelectionCopy);
		}
		
		return contentSizeSelectionsCopy;
	}
    
}
