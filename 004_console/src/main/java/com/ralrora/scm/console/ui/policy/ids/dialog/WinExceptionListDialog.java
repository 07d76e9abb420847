/*
 * Windows variant of the exception picker that lists Windows IDS metadata events filtered by
 * category and severity. The filter row holds two label and combo pairs. fiterTable reloads the
 * table from the Windows metadata whenever either combo's selection differs from the last one
 * applied. The link panel wraps a localized text in the ids_url1 HTML prefix.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MetadataEventFilter;
import com.ralrora.scm.console.ui.policy.ids.logicobject.WinIdsMetadataObject;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WinExceptionListDialog extends ExceptionListDialog {
	private static final long serialVersionUID = 1L;

	public WinExceptionListDialog(JFrame owner, String title,
			List<IdsMetadataEvent> data) throws HeadlessException {
		super(owner, title, data);
	}
	
    /**
     * Returns true at the first selected event that isBrowserProtectionIDS reports, and false for
     * an empty selection.
     */
    protected boolean isBrowserIPSExceptionSelected(int[] indexList) {
    	boolean browswerProtectionExceptionSeclected = false;
    	for (int i = 0; i < indexList.length; i++) {
    		IdsMetadataEvent event = (IdsMetadataEvent)getExceptionModel().getRow(indexList[i]);
    		if (isBrowserProtectionIDS(event)) {
    			browswerProtectionExceptionSeclected = true;
    			break;
    		}
    	}
    	return browswerProtectionExceptionSeclected;
    }

    /**
     * Label and combo pairs sit in columns 0 to 3 of row 0; only the combos have a weight of 1.0,
     * so they share any extra width.
     */
    protected void getFilterComponents() {
        JLabel categoryLbl = new JLabel(Utilities.getLocalizedString(
	  "com.ralrora.scm.console.ui.policy.ids.ids",
    	 "ExceptionListDialog.ShowCategory"));
	filterPanel.add(categoryLbl, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));

        filterPanel.add(getCategoryList(), 
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 15), 0, 0));
        JLabel showSeverityLbl = new JLabel(Utilities.getLocalizedString(
	  "com.ralrora.scm.console.ui.policy.ids.ids",
    	 "ExceptionListDialog.ShowSeverity"));
	filterPanel.add(showSeverityLbl,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 2, 0, 0), 0, 0));
        filterPanel.add(getSeverityList(), 
            new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 2, 0, 15), 0, 0));
    }
    
    protected void fiterTable() {
        MetadataEventFilter filter1 = (MetadataEventFilter)getCategoryList().getSelectedItem();
        MetadataEventFilter filter2 = (MetadataEventFilter)getSeverityList().getSelectedItem();

        // Reference comparison: the reload is skipped only when both combos still hold the same
        // filter objects that were last applied.
        if (curFilter1 == filter1 && curFilter2 == filter2) {
            return;
        }
        
        // The table and count are cleared before loading, so on a metadata failure both stay empty
        // and show 0.
        getExceptionModel().removeAll();
	getNumberLbl().setText(String.valueOf(0));
        try {
            Vector<TableRow> resultData = new Vector<TableRow>(); 
            List<IdsMetadataEvent> metadataEventList = stripGEMSignatures(WinIdsMetadataObject.getIdsMetadataEventList());
            for (IdsMetadataEvent event : metadataEventList) {
                // An event is kept only if both the category and the severity filter accept it.
                if (filter1.accept(event) && filter2.accept(event)) {
                    resultData.add(event);
                }
            }
            getExceptionModel().setDataVector(resultData);
            getExceptionModel().sortTable(-1);
	    getNumberLbl().setText(String.valueOf(resultData.size()));
        } catch (ConsoleException e) {
			LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                    Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "ExceptionListDialog.No_Metadata_File"));
        }
        
        // Stored even after a failure, so choosing the same filters again does not retry the load.
        curFilter1 = filter1;
        curFilter2 = filter2;
    }
    
    /**
     * A new panel is built on each call; the closing anchor and document tags appended to the
     * localized text close what the ids_url1 prefix opens.
     */
    protected JPanel getLinkPanel() {
	  JPanel linkPanel = null;
	  
	    linkPanel = new JPanel();
	    linkPanel.setLayout(new BoxLayout(linkPanel, BoxLayout.Y_AXIS));
	    HTMLEditorPane linkPane = new HTMLEditorPane();
	    String desc = Utilities.getLocalizedString(
		"com.ralrora.scm.console.ui.policy.ids.ids",
		"ExceptionListDialog.linkText");
	    linkPane.setText(ids_url1+desc+"</a></body></html>");
	    linkPanel.add(linkPane);
	    return linkPanel;
    }
}
