/*
 * Renders a read-only HTML overview page for all users and computers and sends clicks on its links
 * to help or to the home panel. The constructor fills the template placeholders with image URLs
 * and a title color, then parses the template into a lazily created HTML text pane inside a scroll
 * pane. Clicked links are routed by their URL fragment. Tree selections are ignored, so the page
 * is fixed.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.util.SimpleTemplateParser;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel showing the HTML overview page for all users and computers.
 *
 */
public class AllUserComputerPanel extends JPanel implements ClientTabbedPageModel
{
	/**
	 * Hex color without a leading '#', substituted for %WELCOME_TITLE_COLOR% in the template.
	 */
	public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";

	private SimpleTemplateParser templateParser = new SimpleTemplateParser();

	private JTextPane statusEditor = null;
	/**
	 * Never assigned in this class, so getPageId returns the int default 0.
	 */
	private int pageId;

	public AllUserComputerPanel()
	{
		super();

		initialize();
	}

	private void initialize()
	{
		this.setLayout(new BorderLayout());
		// Placeholders must be registered before parse() below, or they would not be replaced in
		// the generated HTML.
		setParserProperties();
		// This is the call that creates statusEditor; the lines below read the field directly and
		// depend on it already existing.
		add(new JScrollPane(getStatusEditor()), BorderLayout.CENTER);

		/* load template and use templateParser to create the HTML for the indicated template */
		templateParser.loadTemplateFromResource("template_clientalluserscomputers.htm", ConsoleMain.class);
		statusEditor.setText(templateParser.parse());
		// Moves the caret to the start so the scroll pane opens at the top of the page instead of
		// the end of the inserted text.
		statusEditor.setCaretPosition(0);
	}

	private JTextPane getStatusEditor()
	{
		if (statusEditor == null)
		{
			statusEditor = new JTextPane();
			// HTML content type makes the pane render the template and turn anchors into links
			// that fire hyperlink events.
			statusEditor.setContentType("text/html");
			// Swing's HTML editor kit only delivers link activation while the pane is not
			// editable, so this is also required for linkActivated.
			statusEditor.setEditable(false);
			statusEditor.addHyperlinkListener(new javax.swing.event.HyperlinkListener()
			{
				public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt)
				{
					AllUserComputerPanel.this.linkActivated(evt);
				}
			});
		}
		return statusEditor;
	}

	public void setSelectedItem(Object clientTreeObject) { }

	public int getPageId()
	{
		return pageId;
	}

	private void setParserProperties()
	{
		templateParser.setProperty("%LOGO%", ConsoleMain.logoURL.toString());
		templateParser.setProperty("%INFO%", ConsoleMain.informURL.toString());
		templateParser.setProperty("%QUESTION%", ConsoleMain.questionURL.toString());
		// getResource returns null when action.gif is not beside ConsoleMain, and toString would
		// then throw a NullPointerException during construction.
		templateParser.setProperty("%ACTION%", ConsoleMain.class.getResource("action.gif").toString());
		templateParser.setProperty("%HOME%", ConsoleMain.class.getResource("global.gif").toString());
		templateParser.setProperty("%BLUELINE%", ConsoleMain.blueLineURL.toString());
		templateParser.setProperty("%WELCOME_TITLE_COLOR%", WELCOME_PANEL_TITLE_FOREGROUND);
	}

	private void linkActivated(HyperlinkEvent evt)
	{
		// Only clicks count; ENTERED and EXITED hover events are ignored.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			// Compares the fragment after '#', so a link ending in "#HOME" switches to the home
			// panel; unknown fragments do nothing.
			if ("USER".equals(evt.getURL().getRef()))
			{
				HelpUtil.showHelp(HelpConstants.NO_TOKEN);
			}
			else if ("ABOUTGROUPS".equals(evt.getURL().getRef()))
			{
				HelpUtil.showHelp(HelpConstants.NO_TOKEN);
			}
			else if ("HOME".equals(evt.getURL().getRef()))
			{
				((MainPanel)Manager.frame.getPanel()).setCurrentPanel("home", -1);
			}
		}
	}
}
