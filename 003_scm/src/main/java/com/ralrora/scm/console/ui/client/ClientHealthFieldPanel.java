/*
 * Builds the panel that renders a client health cell. A label renderer shows the value, followed
 * in the same row by up to two icon buttons: one when the infected count is positive and one when
 * pending alerts exist. Each button opens a modal report dialog on a reporting path that carries
 * the computer id, and it also stores the full HTTPS link in a field exposed by a getter. All
 * parts take the table's selection or normal colours.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ClientHealthColumnData;
import com.ralrora.scm.console.ui.client.dlg.OpenReportDlg;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ClientHealthFieldPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Icon iconPEDetail;
	private static final Icon iconViewDetails;
	private static final MessageResourcesFile MSGRES;

	/**
	 * Icons and message resources are loaded once for the class, from resources next to
	 * ConsoleMain, and shared by every panel.
	 */
	static
	{
		iconPEDetail = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Icon_PE_Details.png")));
		iconViewDetails = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("ViewDetails16.gif")));
		MSGRES = new ConsoleMessageResourcesFile("com.ralrora.scm.console.ui.client.client");
	}
	
	public String getLinkTooltipMoreInfo() {
		return linkTooltipMoreInfo;
	}

	public void setLinkTooltipMoreInfo(String linkTooltipMoreInfo) {
		this.linkTooltipMoreInfo = linkTooltipMoreInfo;
	}

	public String getLinkReportPowerEraserPending() {
		return linkReportPowerEraserPending;
	}

	public void setLinkReportPowerEraserPending(String linkReportPowerEraserPending) {
		this.linkReportPowerEraserPending = linkReportPowerEraserPending;
	}

	/**
	 * Stay null unless the matching button was created in the constructor; each holds the full
	 * link for its report.
	 */
	private String linkTooltipMoreInfo = null;
	private String linkReportPowerEraserPending = null;

	public ClientHealthFieldPanel(JTable table,
			Object value,
			boolean isSelected, 
			boolean hasFocus, 
			int row, 
			int column) {
		
		super(new GridBagLayout());
		
		setBorder(null);
		
		// The panel and each child get the same colours so the cell matches the selection state of
		// its row.
		setCompColor(this, table, isSelected);

		Component offlineRender = new JLabelCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setCompColor(offlineRender, table, isSelected);

		// gridx grows by one for each button added, so the buttons sit after the label in a single
		// row.
		int gridx = 0;
		add(offlineRender, 
				new GridBagConstraints (gridx, 0, 
						1, 1,
						1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		
		// The instanceof check already rejects null; values of other types show only the label.
		if (value != null 
				&& value instanceof ClientHealthColumnData) {
			ClientHealthColumnData data = (ClientHealthColumnData)value;
			if (data.getInfected() > 0) {
				gridx++;
				add(createViewDetailsButton(data, table, isSelected),
					new GridBagConstraints (gridx, 0, 
							1, 1,
							1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 1, 0, 1), 0, 0));
			}
			if (data.getPowerEraserPendingAlertCount() > 0) {
				gridx++;
				add(createPowerEraserButton(data, table, isSelected),
					new GridBagConstraints (gridx, 0, 
							1, 1,
							1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 1, 0, 1), 0, 0));
			}
		}

	}
	
	private JButton createViewDetailsButton(ClientHealthColumnData data, JTable table,
			boolean isSelected) {
		JButton button = new JButton(iconViewDetails);

		button.setBorder(null);
		setCompColor(button, table, isSelected);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setToolTipText(MSGRES.getString("ClientHealthFieldPanel.tooltipMoreInfo"));
		// The dialog gets only this relative path; the full link below combines it with the server
		// and HTTPS port from Env and is kept only in the field.
		final String tooltipMoreInfo =  "/inventory/threatdetails.php?Idx=" + data.getComputerId();
		linkTooltipMoreInfo = "https://" + Env.getSEM_SERVER() +":"+ Env.getCONSOLE_REPORTING_HTTPS_PORT() + "/Reporting" + tooltipMoreInfo;

		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					OpenReportDlg dlg = new OpenReportDlg(
							Manager.frame,
							MSGRES.getString("ClientHealthFieldPanel.reportStillInfectedTitle"),
							true, tooltipMoreInfo);
					dlg.setVisible(true);
				} catch (Exception ex) {
				}
			}
		});
		return button;
	}

	private JButton createPowerEraserButton(ClientHealthColumnData data, JTable table,
			boolean isSelected) {
		JButton button = new JButton(iconPEDetail); 

		button.setBorder(null);
		setCompColor(button, table, isSelected);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setToolTipText(MSGRES.getString("ClientHealthFieldPanel.tooltipPowerEraserPending"));
		// Same pattern as the details button, pointing at the pending-alert report for this
		// computer.
		final String reportPowerEraserPending =  "/reports/smr_pending.php?Idx=" + data.getComputerId();
		linkReportPowerEraserPending = "https://" + Env.getSEM_SERVER() +":"+ Env.getCONSOLE_REPORTING_HTTPS_PORT() + "/Reporting" + reportPowerEraserPending;

		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					OpenReportDlg dlg = new OpenReportDlg(
							Manager.frame,
							MSGRES.getString("ClientHealthFieldPanel.reportPowerEraserPending"),
							true, reportPowerEraserPending);
					dlg.setVisible(true);
				} catch (Exception ex) {
				}
			}
		});
		return button;
	}

	/**
	 * Picks the selection colours when the row is selected and the table's normal colours
	 * otherwise.
	 */
	private void setCompColor(Component comp, JTable table,
			boolean isSelected) {
		if (isSelected) {
			comp.setBackground(table.getSelectionBackground());
			comp.setForeground(table.getSelectionForeground());
		}
		else {
			comp.setBackground(table.getBackground());
			comp.setForeground(table.getForeground());
		}
	}

}
