/*
 * Shows a modal error dialog whose message is rendered as HTML, with an error icon and a single
 * button that closes it. One constructor pulls a link target out of the message's href attribute,
 * the other takes it as given. Both store their fields first, because initialize builds the
 * content from them and packs the dialog. Centering comes last, as it needs the packed size. When
 * a link target exists, activating a hyperlink hands it to rundll32's URL handler.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * Class to show message dialog with OK button and
 * Link text if error message contains URL text
 */
public class ErrorDialog extends JDialog 
{
	private static final long serialVersionUID = 8802421582467619841L;
	/**
	 * Set before initialize runs, because getPanel attaches the close listener and default button
	 * to it.
	 */
	private final JButton jBOk;
    private final String errMsg;
    /**
     * Empty when no link target was found; getPanel then adds no hyperlink listener.
     */
    private final String urlLink;
    
    public ErrorDialog(JFrame mainFrame, String title, String errorMsg, String buttonText)
    {
    	super(mainFrame, title, true);
    	jBOk = new JButton(buttonText);
    	errMsg = errorMsg;
    	// getURL runs before initialize so the hyperlink listener sees the extracted value.
    	urlLink = getURL(errorMsg);
    	initialize();
    	centerDlg(this);
    }
    
    public ErrorDialog(MainFrame mainFrame, String title, String errorMsg, String buttonText, String url) {
        super( mainFrame, title, true );
        jBOk = new JButton(buttonText);
        errMsg = errorMsg;
    	urlLink = url;
    	initialize();
    	centerDlg(this);
    }

    /*
     * Extract the URL text from the error message
     */
    private String getURL(String errorMessage) {
    	 String url = "";
    	 // A null or empty message, or one missing either `href=` or the closing `">`, yields the
    	 // empty string.
    	 if (StringUtilities.isEmpty(errorMessage) || (!errorMessage.contains("href=")) || (!errorMessage.contains("\">"))) {
    		 return url;
    	 }
    	 try {
    		 int urlStartIndex = errorMessage.indexOf("href=");
    		 // Skips the six characters of `href="`. For `See <a href="guide">here</a>`, href is
    		 // at 7, so the start is 13 and the end, at the `">`, is 18, giving "guide".
    		 urlStartIndex = urlStartIndex + 6;
    		 int urlEndIndex = errorMessage.indexOf("\">", urlStartIndex);
    		 if (urlStartIndex != 0 && urlEndIndex > urlStartIndex) {
    			 url = errorMessage.substring(urlStartIndex, urlEndIndex);
    		 }
    	 } catch (Exception ex) {
    		 System.out.println("ErrorDialog>> getURL> Exception ["+ ex.getMessage() + "] while retrieving URL from error message - " + errorMessage);
    		 ex.printStackTrace();
    	 }
    	 
    	 return url;
    }
    
    /**
     * Clamps the size to the screen, then centres. A 400x200 dialog on a 1920x1080 screen lands at
     * (760, 440).
     */
    private void centerDlg(Window dlg) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = dlg.getSize();
        if (dlgSize.height > screenSize.height)
            dlgSize.height = screenSize.height;
        if (dlgSize.width > screenSize.width)
            dlgSize.width = screenSize.width;
        dlg.setLocation( (screenSize.width - dlgSize.width) / 2,
                        (screenSize.height - dlgSize.height) / 2);
    }


    private void initialize() {
        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( getPanel(), BorderLayout.CENTER );
        getContentPane().add( panel, BorderLayout.CENTER );
        // pack sets the size that centerDlg later reads.
        pack();
    }

    private JPanel getPanel() {
         JPanel panel = new JPanel( new GridBagLayout() );
        JEditorPane ep = new JEditorPane("text/html", errMsg);
		Font font = UIManager.getFont( "Label.font" );
		String bodyRule = "body { font-family: " + font.getFamily() + "; " +
							"font-size: " + font.getSize() + "pt; }";
		((HTMLDocument)ep.getDocument()).getStyleSheet().addRule(bodyRule);
		ep.setFont(panel.getFont());
		ep.setBackground(panel.getBackground());
		ep.setEditable(false);
		
		if(!StringUtilities.isEmpty(urlLink)) {
			ep.addHyperlinkListener(new HyperlinkListener() {
	        	public void hyperlinkUpdate(HyperlinkEvent e) {
	        	
	        	    if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
	        	    	try {
	        	    		// Always opens the stored urlLink, whatever link in the text was
	        	    		// activated.
	        	    		String cmd[] = {"rundll32", "url.dll,FileProtocolHandler", urlLink};
	        	    		Runtime.getRuntime().exec(cmd);
	        	    	}
	        	    	catch (Exception ex) {
	        	    		ex.printStackTrace();
	        	    	}
	        	    }
	        	}
	        });
		}
		
        jBOk.setFont( panel.getFont() );
        jBOk.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                dispose();
            }
        });

        // The OK button becomes the default, so Enter closes the dialog.
        UiUtilities.setDefaultButton( this, jBOk );

        ImagePanel imageLogo = new ImagePanel( CustomLookAndFeel.TITLE_LOGO_IMAGE, true );
        imageLogo.setMinimumSize( imageLogo.getPreferredSize());

        panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ));
        panel.add( new JLabel(UIManager.getIcon("OptionPane.errorIcon")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));
        // The message is the only cell with weight, so it absorbs any extra space. The icon stays
        // at column 0 and the button spans both columns below.
        panel.add( ep, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 15, 0, 0 ), 10, 0 ));
        panel.add( jBOk, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));

        return panel;
    }
}
