package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Welcome panel describing the policy tools.
 */
public class PolicyToolsWelcomePanel extends JPanel
{
	/**
	 * "ff6600"
	 */
	public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";
	private PolicyPanel _panel = null;
	private JEditorPane _editorPane = null;
	private String _panelName = MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.policy",
		"PolicyToolsWelcomePanel.tootlsLabel");

	/**
	 *
	 *  Constructor
	 *@param panel PolicyPanel
	 */

	public PolicyToolsWelcomePanel(PolicyPanel panel)
	{
		super();

		_panel = panel;

		setLayout(new BorderLayout());
		add(new JScrollPane(_getEditorPane()), BorderLayout.CENTER);

	}
	/**
	 *
	 * @return JEditorPane
	 */
	private JEditorPane _getEditorPane()
	{
		if (_editorPane == null)
		{
			_editorPane = new JEditorPane();
			_editorPane.setContentType("text/html");
			_editorPane.setEditable(false);
			_editorPane.setText(_getContentText());
			_editorPane.setCaretPosition(0);
		}
		return _editorPane;
	}

	/**
	 * Method creates the html that will be used to display the welcome panel.
	 * This method  gathers all the required html pieces and concatenates
	 * them together.
	 *
	 * @return  String  contains the html.
	 */
	private String _getContentText()
	{
		URL canImgUrl = ConsoleMain.logoURL;
		URL underlineUrl = ConsoleMain.blueLineURL;
		StringBuffer htmlBuf = null;

		htmlBuf = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN);
		// Right table
		htmlBuf.append(_getRightTable());

		htmlBuf.append("</BODY></HTML>");
		return htmlBuf.toString();
	}

	/**
	 *
	 * @return String html for the left column of the welcome panel; this
	 * contains the learned application query link.
	 */
	private String _getLeftTable()
	{
		StringBuffer htmlBuf = new StringBuffer();
		URL forwardURL = ConsoleMain.questionURL;
		String learnedURL = "#LEARNED";

		URL action = ConsoleMain.class.getResource("action.gif");

		htmlBuf.append(
			"<TABLE valign='top'>"
				+ "\t<TR>"
				+ "\t\t<TD>&nbsp;</TD>   "
				+ "</TR>"
				+ "\t<TR>"
				+ "\t\t<TD>"
				+ HTMLUtilities.img(action)
				+ "   <A href='http://localhost/a.html"
				+ learnedURL
				+ "'>"
				+ "Perform Learned Application Query"
				+ "</A></TD>");
		htmlBuf.append("</TR>");
		htmlBuf.append("</TABLE>");

		return htmlBuf.toString();
	}

	/**
	 *
	 * @return String HTML for the right column of the welcome panel. This
	 * Column displays text description of the tools panel.
	 */
	private String _getRightTable()
	{
		StringBuffer htmlBuf = new StringBuffer();
		URL inform = ConsoleMain.informURL;
		String[] rightTableStrings =
			{
				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicyToolsWelcomePanel.learnedApplicationHTML"),

				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicyToolsWelcomePanel.protectionAgentSoftwareCanDetectHTML"),
	};

		htmlBuf.append("<P class=\"headline\">" + _panelName + "</P>");
		htmlBuf.append(
			"<TABLE width=100% border='0' "
				+ "cellspacing='1' align='left' "
				+ "valign='top'>");
		htmlBuf.append("<TR>");
		htmlBuf.append(
			"\t<TD><font face='tahoma' size=4><b>"
				+ rightTableStrings[0]
				+ "</b></font></TD>");
		htmlBuf.append("</TR>");
		htmlBuf.append("<TR>");
		// The resource strings are inserted into the markup as they are, so they may contain HTML.
		htmlBuf.append("\t<TD>" + rightTableStrings[1] + "<br></TD>");
		htmlBuf.append("</TR>");

		htmlBuf.append("</TABLE>");
		return htmlBuf.toString();
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
	}

}
