/*
 * Shows a read-only HTML welcome page for excluded applications and opens the add or delete dialog
 * when one of its two links is clicked. The constructor wraps a lazily built JEditorPane in a
 * scroll pane; the page joins a logo column holding the action links, a thin divider image, and a
 * right column with heading, description and sample image. Clicks reach linkActivated, which picks
 * the dialog mode from the link's URL fragment.
 */
package com.ralrora.scm.console.ui.policy.explorer.app;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.explorer.app.dlg.AllowingAppDialog;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AllowingAppPoolPane extends JPanel 
{

    private static final long serialVersionUID = 7049946564338045158L;
    /**
     * Same hex color the heading in _getRightTable writes directly into its font tag.
     */
    public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";
    private JEditorPane _editorPane;
    private String _panelName;

    public AllowingAppPoolPane()
    {
        super();
        _editorPane = null;
        // Read before the editor pane is built, because _getRightTable puts this name in the
        // heading.
        _panelName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AllowingAppPoolPane.configureExcludedApplication");
        setLayout(new BorderLayout());
    	add(new JScrollPane(_getEditorPane()), BorderLayout.CENTER);
    }

    private JEditorPane _getEditorPane()    
    {
        // Built once; later calls return the same pane.
        if(_editorPane == null)
        {
            _editorPane = new JEditorPane();
            // Content type is set before setText so the text is parsed as HTML rather than shown
            // as plain text.
            _editorPane.setContentType("text/html");
            _editorPane.setEditable(false);
            _editorPane.addHyperlinkListener(new HyperlinkListener() {

                public void hyperlinkUpdate(HyperlinkEvent e)
                {
                    // Only clicks act; hover enter and exit events are ignored.
                    if(e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)
                        linkActivated(e);                    
                }

            }
            );
            _editorPane.setText(_getContentText());
            // Moves the caret to the start so the scroll pane opens at the top of the page.
            _editorPane.setCaretPosition(0);
        }
        return _editorPane;
    }

    private String _getContentText()
    {
        URL logoURL = com.ralrora.scm.console.ConsoleMain.logoURL;
        URL blueLine = com.ralrora.scm.console.ConsoleMain.blueLineURL;
        // Three cells: a 185-pixel column with the logo and link table, a 1-by-580 divider image,
        // and the description column.
        return HTMLUtilities.HTML_DOCUMENT_BEGIN + "<TABLE width=100% border=0 valign='top'><TR>" + "\t<TD width='185'><img src='" + logoURL + "'>" + _getLeftTable() + "</TD>   <TD><IMG SRC='" + blueLine + "' width='1' height='580'></TD>" + "\t<TD>" + _getRightTable() + "\t</TD></TR></TABLE>" + "</BODY></HTML>";
    }

    private String _getLeftTable()
    {
        URL actionURL = com.ralrora.scm.console.ConsoleMain.actionURL;
        String links[] = {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AllowingAppPoolPane.addExcludedApplications"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AllowingAppPoolPane.deleteExcludedApplication")};
        // The two links differ only in their fragment, EXCLUDED for adding and INCLUDED for
        // deleting, and linkActivated dispatches on that fragment alone.
        return "<TABLE valign='top'>" + "\t<TR>" + "\t\t<TD>&nbsp;</TD>   </TR>" + "\t<TR>" + "\t\t<TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#EXCLUDED'>" + links[0] + "</A></TD></TR> " + "<TR>   " + "<TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#INCLUDED'>" + links[1] + "</A></TD></TR>" + "</TABLE>";
    }

    private String _getRightTable()
    {
        // The name is resolved relative to the ConsoleMain class, so the image must sit in that
        // class's package on the classpath.
        URL sampleURL = com.ralrora.scm.console.ConsoleMain.class.getResource("allowingAppSampleTable.gif");
        String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AllowingAppPoolPane.forEachGroupIfItisEnables");
        return "<font color='#ff6600'  align='left' size=" + UIFontUtilities.HEADING_FONT_SIZE_WITH_UNITS + "><b>" + _panelName + "</b></font>" + "<TABLE width=100% border='0' cellspacing='1' align='left' valign='top'> " + "<TR>   <TD>&nbsp;</TD> </TR> " + "<TR>   <TD>" + description + "</TD> </TR> " + "<TR>   <TD>&nbsp;</TD> </TR>" + "<TABLE>" + "\t<TR>" + "<TD> <IMG SRC='" + sampleURL + "'></TD>" + "\t</TR>" + "</TABLE>" + "</TABLE>";
    }

    private void linkActivated(HyperlinkEvent e)
    {
        URL url = e.getURL();
        // Only the part after # decides the action; a fragment other than the two known ones does
        // nothing.
        String ref = url.getRef();

        // the dialog mode is 0 for adding and 1 for deleting excluded applications
        if (ref.equals("EXCLUDED"))
        {
            AllowingAppDialog dlg = new AllowingAppDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AllowingAppPoolPane.addExcludedApplication"),
                    0, true);
            dlg.setVisible(true);
        }
        else if (ref.equals("INCLUDED"))
        {
            AllowingAppDialog dlg = new AllowingAppDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AllowingAppPoolPane.searchAndDeleteExcludedApplication"),
                    1, true);
            dlg.setVisible(true);
        }
    }
}
