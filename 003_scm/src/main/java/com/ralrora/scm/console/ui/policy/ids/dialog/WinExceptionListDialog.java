/*
 * Windows dialog for choosing IDS events to exempt, filtered by category and severity. The base
 * dialog supplies the table model, the filter combos, the count label and the last-applied
 * filters. This class lays out the filter row and rebuilds the table from WinIdsMetadataObject
 * when the filters change. It also reports whether any selected row is a browser-protection event
 * and builds a help-link panel.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MetadataEventFilter;
import com.ralrora.scm.console.ui.policy.ids.logicobject.WinIdsMetadataObject;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class WinExceptionListDialog  extends ExceptionListDialog{
    private static final long serialVersionUID = 1L;
    public WinExceptionListDialog(JFrame owner, String title, List data)
			throws HeadlessException {
		super(owner, title, data); 
	}

    /**
     * Returns true as soon as one selected row is a browser-protection event, stopping at the
     * first hit; an empty selection gives false.
     */
    protected boolean isBrowserIPSExceptionSelected(int[] indexList){
		boolean browswerProtectionExceptionSeclected = false;
		  for (int i=0; i<indexList.length;i++){
			  IdsMetadataEvent event = (IdsMetadataEvent)getExceptionModel().getRow(indexList[i]);
			  if (isBrowserProtectionIDS(event)){
				  browswerProtectionExceptionSeclected = true;
				  break;
			  }
		  }
		  return browswerProtectionExceptionSeclected;
	}
	
	/**
	 * The category label and combo take grid columns 0 and 1, and the severity pair takes 2 and 3.
	 * Only the combos have weightx 1.0, so they get any extra width.
	 */
	protected void getFilterComponents(){
		JLabel categoryLbl = new JLabel(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.ShowCategory"));
		filterPanel.add(categoryLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0),
                0, 0));
		filterPanel.add(getCategoryList(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 15),
                0, 0));
        JLabel showSeverityLbl = new JLabel(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.ShowSeverity"));
        filterPanel.add(showSeverityLbl, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0),
                0, 0));
        filterPanel.add(getSeverityList(), new GridBagConstraints(3, 0, 1, 1, 1.0, 0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 15),
                0, 0));
	}
	
	protected void fiterTable(){
		 MetadataEventFilter filter1 = (MetadataEventFilter)getCategoryList().getSelectedItem();
		 MetadataEventFilter filter2 = (MetadataEventFilter)getSeverityList().getSelectedItem();
		 // Filters are compared by reference with the last ones applied, so picking the same
		 // entries again does no work.
		 if(curFilter1==filter1 && curFilter2==filter2)
			return;
		 // The table and count are cleared before loading, so if the metadata cannot be read the
		 // table stays empty and the label shows 0.
		 getExceptionModel().removeAll();
		 getNumberLbl().setText(String.valueOf(0));
		    try {
		    	Vector<TableRow> resultData = new Vector<TableRow>();
		    	IdsMetadataEvent  event;
				for(Iterator<IdsMetadataEvent> it = WinIdsMetadataObject.getIdsMetadataEventList().iterator();it.hasNext();){
					event = it.next();
					// An event is kept only when both the category filter and the severity filter
					// accept it.
					if (filter1.accept(event) && filter2.accept(event))
						resultData.add(event);
				}
				getExceptionModel().setDataVector(resultData);
				getExceptionModel().sortTable(-1);
				getNumberLbl().setText(String.valueOf(resultData.size()));
			} catch (ConsoleException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(Manager.getFrame(), Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.No_Metadata_File"));
			}
		 // The filters are recorded even after a load failure, so picking the same pair again will
		 // not retry until one of them changes.
		 curFilter1=filter1;
		 curFilter2=filter2; 
	}
	
	 protected JPanel getLinkPanel(){
     	JPanel linkPanel = null;	     		
     	linkPanel = new JPanel();
     	linkPanel.setLayout(new BoxLayout(linkPanel, BoxLayout.Y_AXIS));
     	JEditorPane linkPane = new JEditorPane();    	
     	linkPane.setContentType("text/html");
     	String desc = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.linkText");
     	// The markup opened by ids_url1 is closed here after the localized link text.
     	linkPane.setText(ids_url1+desc+"</a></font></body></html>");
     	linkPane.setOpaque(false);
     	linkPane.setEditable(false);
     	linkPane.addHyperlinkListener(new HyperlinkListener(){
     		public void hyperlinkUpdate(HyperlinkEvent e){
     			// Only ACTIVATED events, that is clicks, open the URL; hover enter and exit events
     			// are ignored.
     			if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
     				HelpUtil.showURL(e);
     		}
     	});
     	linkPanel.add(linkPane);
     	return linkPanel;
     }
	 
}
