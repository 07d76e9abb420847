/*
 * Shows a modal information dialog, centred over the console frame, with a title line and two
 * bulleted links: one opens the command status view and the other opens the scan logs. The
 * constructor builds the layout in init, then packs and centres the dialog. Each link is a
 * read-only HTML pane. Its listener calls the matching frame method with null and then disposes
 * this dialog. All text comes from the clientdialog resource bundle, and the dialog's cancel and
 * help buttons are switched off.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PowerEraserScanProgressLinkDlg extends DialogBase {
	
	//icons
	private static final Image InfoImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Inform.png"));
	private static final ImageIcon infoIcon = new ImageIcon(InfoImage);
	/**
	 * A single icon object is shared by both bullet labels.
	 */
	private static ImageIcon ICON_BULLET  = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("bullet.png")));
	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The dialog is owned by Manager.frame and is modal. pack must come after init so the size
	 * fits the finished content, and centring must come after pack so it uses that final size.
	 */
	public PowerEraserScanProgressLinkDlg() {
		super(Manager.frame, getI18nString("PowerEraserScanProgressLinkDlg.title"), true);
		init();
		pack();
		UiUtilities.centerComponent(this);
	}
	
	/**
	 * The grid puts the title in row 0, spanning three columns. Rows 1 and 2 hold a bullet in
	 * column 0 and a link in column 1. An empty panel in column 2 spans both rows with weight 1,
	 * so it takes the spare space and keeps the links packed to the left.
	 */
	protected void init() {
		JPanel contentPanel = new JPanel();
		JPanel leftPanel = new JPanel();
		
		leftPanel.add(new JLabel(infoIcon));
		contentPanel.add(leftPanel,BorderLayout.WEST);
		JPanel rightPanel = new JPanel(new GridBagLayout());
		contentPanel.add(rightPanel,BorderLayout.WEST);
		JLabel icon = new JLabel();
		icon.setIcon(ICON_BULLET);
		rightPanel.add(new JLabel(getI18nString("PowerEraserScanProgressLinkDlg.powerEraseInfoTitle")), new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		rightPanel.add(icon, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
		rightPanel.add(createCommandStatusLinkPane(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		rightPanel.add(new JPanel(), new GridBagConstraints(2, 1, 1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		// A new label is needed because a Swing component has only one parent, so adding the first
		// label again would move it out of row 1.
		icon = new JLabel();
		icon.setIcon(ICON_BULLET);
		rightPanel.add(icon, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
		rightPanel.add(createScanLogsLinkPane(), new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		getContentPane().add(getButtonPanel(SwingConstants.CENTER,
				SwingConstants.CENTER, true), BorderLayout.SOUTH);

	}
	
	/**
	 * The content type must be set before setText so the markup is parsed as HTML. A JEditorPane
	 * fires hyperlink events only while it is not editable. Turning opacity off lets the dialog
	 * background show through the transparent body.
	 */
	private HyperlinkPane createCommandStatusLinkPane() {
		HyperlinkPane pane = new HyperlinkPane();
        
        pane.setContentType("text/html");
        pane.setText(wrapHtml(getI18nString("PowerEraserScanProgressLinkDlg.powerEraseInfoCommandStatusLinkLabel")));
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks count, because hover ENTERED and EXITED events also arrive here.
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
					showCommandStatus();
				}
			}
        });
        return pane;
    }
	
	/**
	 * Switches the frame to the status view first, then closes this dialog.
	 */
	private void showCommandStatus(){
		Manager.getFrame().showCommandStatus(null);
		dispose();
	}
	private HyperlinkPane createScanLogsLinkPane() {
		HyperlinkPane pane = new HyperlinkPane();
        
        pane.setContentType("text/html");
        pane.setText(wrapHtml(getI18nString("PowerEraserScanProgressLinkDlg.powerEraseInfoScanLogLinkLabel")));
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
					showScanLogs();
				}
			}
        });
        return pane;
    }
	private void showScanLogs(){
		Manager.getFrame().showScanLogs(null);
		dispose();
	}
	
	/**
	 * Returning false hides the Cancel button, leaving only the buttons DialogBase shows by
	 * default.
	 */
	@Override
	protected boolean isCancelButtonShown(){
		return false;
	}
	
	@Override
	protected boolean isHelpButtonShown(){	
		return false;
	}
	
	/**
	 * Every key is looked up in the one clientdialog bundle.
	 */
	private static String getI18nString(String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", key);
	}
	/**
	 * The body has zero margins and a transparent background. The style constant is followed by a
	 * closing quote and '>', so it must end inside an open quoted FONT attribute value.
	 */
	private static String wrapHtml(String text) {
		String htmlText = "<HTML><HEAD><style type=\"text/css\">"
			+ "BODY {background-color:transparent; color: #000; "
			+ "margin:0px 0px 0px 0px}"
			+ "</style></HEAD><BODY><FONT "
			+ HTMLUtilities.WIZARD_CONTENT_STYLE + "\">" + text + "</FONT>"
			+ "</BODY></HTML>";
			return htmlText;
	}

	
}
