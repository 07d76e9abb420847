/*
 * Shows a localized, underlined blue label that opens a support web page when clicked. The page
 * address is built once in init from a resource pattern filled with the current server version and
 * language. The panel starts hidden, so a caller has to make it visible. A click on the label and
 * actionPerformed both lead to doAction.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SupportLink extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	protected String supportUrl;
	
	public SupportLink()
	{
		init();
	}
		
	protected void init()
	{
		// {0} of the pattern receives CURRENT_CED_VERSION and {1} the language; the address is
		// worked out only once, at construction.
		supportUrl = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "SupportLink.url"), ServerVersion.CURRENT_CED_VERSION,Utility.getLanguage());			
		
		setLayout(new BorderLayout());
		setOpaque(false);
		setBorder(null);
		add(getLinkComponent(), BorderLayout.CENTER);
		setVisible(false);
	}
	
	/**
	 * init calls this during construction, so an override in a subclass runs before that
	 * subclass's own field initializers.
	 */
	protected Component getLinkComponent()
	{		
		JLabel comp = new JLabel("<html><body><u>"+getText()+"</u></body></html>");
		comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		comp.setForeground(Color.BLUE);		
		comp.addMouseListener(new MouseAdapter(){
					public void mouseClicked(MouseEvent e) {
						doAction();
					}
				});
		return comp;
	}
	
	protected String getText()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "SupportLink.text");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		doAction();
	}
	
	protected void doAction()
	{
		URLUtility.showURL(supportUrl);
	}
}
