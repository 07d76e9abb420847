/*
 * Popup menu of radio items for choosing a firewall rule's packet action: allow, drop and, in some
 * cases, ask. When shown for a row, it reads the rule's PacketProcess through the
 * FirewallRulesTableModel and checks the matching item. Choosing an item writes a fixed action
 * string into the table cell that is currently selected. setRulesTable must be called before show
 * is used with a real row or an item is chosen, since both paths read rulesTable.
 */
package com.ralrora.scm.console.ui.policy.firewall.popup;

import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulesTableModel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ActionObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;

public class ActionPopup extends JPopupMenu{
	private static final long serialVersionUID = 2820080659689820976L;

	
	private JRadioButtonMenuItem	allow;
	private JRadioButtonMenuItem	drop;
	/**
	 * The ask item is always constructed, even when it is not added to the menu, so show can set
	 * its state without a null check.
	 */
	private JRadioButtonMenuItem	ask;
	
	/**
	 * Each action is created on first request and cached, so its getter returns the same instance
	 * on later calls.
	 */
	private Action allowAction;
	private Action dropAction;
	private Action askAction;
	
	private static final String allowText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall","ActionPopup.action.Allow");
	private static final String dropText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall","ActionPopup.action.Drop");
	private static final String askText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "ActionPopup.action.Ask");
	/**
	 * This table's selected cell receives the chosen action, and its model must be a
	 * FirewallRulesTableModel because getTableModel casts to it.
	 */
	private JTable 	rulesTable;
	
	public ActionPopup (boolean isMacRulePanel) {		
	    init(isMacRulePanel);
	}

	private void init (boolean isMacRulePanel) {
	    allow = new JRadioButtonMenuItem(getAllow());
	    drop = new JRadioButtonMenuItem(getDrop());
	    ask = new JRadioButtonMenuItem(getAsk());
	    
	    // Items in one ButtonGroup are mutually exclusive, so selecting one clears the others and
	    // at most one action shows as checked.
	    ButtonGroup group = new ButtonGroup();

        group.add(allow);
        group.add(drop);
        
        add(allow);
        add(drop);
        
        //"Ask" option is offered only for non-SB products outside the Mac rule panel
        if(!LicenseObject.getInstance().isSBProduct() && !isMacRulePanel) {
        	group.add(ask);
        	this.add(ask);
        }
	}
	
	public void setRulesTable (JTable rulesTable) {
	    this.rulesTable = rulesTable;
	}
	
	private FirewallRulesTableModel getTableModel () {
	    return (FirewallRulesTableModel) rulesTable.getModel ();
	}
	
	private int getSelectedRowNumber () {
	    return rulesTable.getSelectedRow ();
	}
	
	private int getSelectedColumnNumber () {
	    return rulesTable.getSelectedColumn ();
	}
	
	private Action getAllow () {
	    if (allowAction == null) {
	        allowAction = new AbstractAction (allowText) {
                private static final long serialVersionUID = -1820758177359357954L;

                @Override
                public void actionPerformed (ActionEvent e) {
	                // The value goes to the table's selected row and column, not to the row passed
	                // to show, so the selection must still point at the clicked cell when the item
	                // fires.
	                rulesTable.setValueAt ("Allow", getSelectedRowNumber (), getSelectedColumnNumber ());
	            }
	        };
	    }
	    
	    return allowAction;
	}

	private Action getDrop () {
	    if (dropAction == null) {
	        dropAction = new AbstractAction (dropText) {
                private static final long serialVersionUID = 9134507866301270952L;

                @Override
                public void actionPerformed (ActionEvent e) {
	                // The label comes from the drop resource text, but the value written to the
	                // table is the string Block.
	                rulesTable.setValueAt ("Block", getSelectedRowNumber (), getSelectedColumnNumber ());
	            }
	        };
	    }
	    
	    return dropAction;
	}
	
	private Action getAsk () {
	    if (askAction == null) {
	    	askAction = new AbstractAction (askText) {
                private static final long serialVersionUID = -7794875833240727802L;

                @Override
                public void actionPerformed (ActionEvent e) {
	                rulesTable.setValueAt ("Ask", getSelectedRowNumber (), getSelectedColumnNumber ());
	            }
	        };
	    }
	    
	    return askAction;
	}
	
	public void show(MouseEvent e, int rowNumber) {
	    // A row of -1 means no rule is under the pointer, so the menu opens with whatever
	    // selection it had before.
	    if (rowNumber == -1) {
	        super.show (e.getComponent(), e.getX(), e.getY());

	        return;
	    }
	    
	    FirewallRuleObject ruleObject = getTableModel ().getRuleObject (rowNumber); 
	    ActionObject actionObject = ruleObject.getAction ();
	    PacketProcess packetProc = actionObject.getPacketProcess();
	    // process stays null when the action has no PacketProcess, and then none of the three
	    // equals checks below match.
	    Integer process = null;
	    if (packetProc != null) {
            process = packetProc.getPacketProcess();
        } 
        // Each comparison calls equals on the constant, so a null process does not throw. For
        // example, a process equal to PacketProcess.DROP leaves only drop selected.
        ask.setSelected (PacketProcess.ASK.equals(process));
        drop.setSelected(PacketProcess.DROP.equals(process));
        allow.setSelected(PacketProcess.PASS.equals(process));
        super.show(e.getComponent(), e.getX(), e.getY());
	}
}
