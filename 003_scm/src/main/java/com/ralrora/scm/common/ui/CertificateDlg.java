/*
 * Builds a modal security-warning dialog that shows an X.509 certificate's version, subject,
 * issuer, serial number, validity dates and algorithms, then waits for the user's answer. Three
 * constructors build, center and show the dialog right away and block until it closes. The
 * constructor that takes a message only stores its fields, so the caller must then call the public
 * initialize() to display it. The frame-only constructor loads the first certificate from the
 * server keystore, taking the keystore password from the server configuration, and offers a single
 * OK button. The others offer Yes and No, and isOk reports the answer once the dialog has closed.
 */
package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.X501Name;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CertificateDlg extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Captions come from the ui message bundle; Yes and No are used for the trust question, and OK
     * only by the keystore view.
     */
    private final JButton jBYes = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnYes")); 
    private final JButton jBNo = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnNo")); 
    private final JButton jBOK = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnOK")); 
    private final JButton jBMore = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnMoreDetails")); 

    /**
     * Certificate shown in the center panel; when null the center panel stays empty and the More
     * button is never placed.
     */
    protected X509Certificate cert = null ;
    /**
     * Set true only by yes() after validation passes; no() clears it, and it stays false if the
     * window is closed any other way.
     */
    protected boolean isOk ;
    private ImageIcon icon ;
    private final JFrame frame ;
    /**
     * Default headline and trust question; each constructor replaces message, and the keystore
     * constructor blanks continueMsg because it asks no question.
     */
    String message = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.msgPartnerCertificateVerified");
    String continueMsg = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.msgDoUWantToTrustCertificate");
    
    public final static String SERVER_HOME = "catalina.home";
    
    /**
     * Both paths are fixed when the class loads, built from the server home system property.
     */
    private static final String KEYSTORE = System.getProperty(SERVER_HOME)+File.separator+"etc"+File.separator+"keystore.jks";
    
    private static final  String STORE_PASSWD_FILE = System.getProperty(SERVER_HOME)+File.separator+"conf"+File.separator+"server.xml";
	/**
	 * Filled by getCertificates; an empty array when no matching connector or password is found.
	 */
	private char[] storePasswd;
    
    X509Certificate keystorecert = null;
    

    /**
     * Uses the cannot-verify partner message with the default trust question and Yes/No buttons;
     * setVisible blocks until the modal dialog is disposed.
     */
    public CertificateDlg(JFrame frame, X509Certificate cert, ImageIcon icon)
    {
    	super(frame, MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.titleWarningSecurity"), true);
    	this.frame = frame ;
    	this.icon = icon ;
    	this.cert = cert ;
    	message = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.msgPartnerCertificateCannotVerified");
    	initialize(false);
        centerDlg(this);
        setVisible(true);
    }

    /**
     * Only stores the fields; the caller must call initialize() to build, center and show the
     * Yes/No dialog.
     */
    public CertificateDlg(JFrame frame, X509Certificate cert, ImageIcon icon, String dlgMessage)
    {
    	super(frame, MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.titleWarningSecurity"), true);
    	this.frame = frame ;
    	this.icon = icon ;
    	this.cert = cert ;
    	message = dlgMessage;
    }
    
    /**
     * Shows the server keystore's certificate for information with only an OK button; if loading
     * fails cert is null and only the headline and the button appear.
     */
    public CertificateDlg(JFrame frame)
    {
    	super(frame, MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.titleWarningSecurity"), true);
    	this.frame = frame ;
    	cert = getCertificates();
    	message = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.msgSiteCertificateDetails");
    	continueMsg = "";
    	initialize(true);
        centerDlg(this);
        setVisible(true);
    }
    
    /**
     * Same as the icon constructor but with no icon and a different cannot-verify message.
     */
    public CertificateDlg(JFrame frame, X509Certificate cert)
    {
    	super(frame, MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.titleWarningSecurity"), true);
    	this.frame = frame ;
    	this.cert = cert ;
    	message = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.msgCertificateCannotVerified");
    	initialize(false);
        centerDlg(this);
        setVisible(true);
    	
    }
    /**
     * The size is clamped only for this calculation, so an oversized dialog is placed at the
     * screen's top-left corner. Example: a 400x300 dialog on a 1920x1080 screen lands at (760,
     * 390). It must run after pack(), or the size is still zero.
     */
    public static void centerDlg(Window dlg) {
        // Determine the position of the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = dlg.getSize();
        if (dlgSize.height > screenSize.height)
        {
            dlgSize.height = screenSize.height;
        }
        if (dlgSize.width > screenSize.width)
        {
            dlgSize.width = screenSize.width;
        }
        
        // Place the new window roughly in the middle of the screen
        dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    }
    

    public void initialize()
    {
    	initialize(false);
    	centerDlg(this);
        setVisible(true);
    }

    /**
     * Packing here sets the dialog's size before centerDlg reads it; addOk selects the single OK
     * button over Yes and No.
     */
    private void initialize(final boolean addOk)
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getTitlePanel(), BorderLayout.NORTH);
        getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(addOk), BorderLayout.SOUTH);
        pack();
    }
    
    /**
     * Parses the server configuration and returns the keystorePass attribute of the first
     * Connector under the first Service that has scheme https and SSLEnabled true, both compared
     * ignoring case. The result is an empty string when no connector matches or reading throws,
     * and also when the attribute is absent, because DOM getAttribute returns empty for it.
     */
    private String ReadStorePasswd() {
    	String retStr = "";
  	  	try
		{		   
  	  		XmlParser parser = new XmlParser();		    
		    parser.readXmlFile(STORE_PASSWD_FILE);
		    Document document = parser.getDocument();
		    
		    // Take the keystore password of the first SSL-enabled https connector
		    Element serverElement = document.getDocumentElement();			    
		    Element serviceElement = XmlParser.getFirstChildElement(serverElement, "Service");
		    NodeList connectorList = serviceElement.getElementsByTagName("Connector");
		    for(int i=0; i<connectorList.getLength(); i++) {
		    	Element connectorElement = (Element)connectorList.item(i);
		    	String scheme = connectorElement.getAttribute("scheme");
		    	String sslEnable = connectorElement.getAttribute("SSLEnabled");
		    	// A connector must pass both tests; the break makes the first match win even if
		    	// later connectors also qualify.
		    	if( !"https".equalsIgnoreCase(scheme) || !"true".equalsIgnoreCase(sslEnable))
		    		continue;
		    	retStr = connectorElement.getAttribute("keystorePass");
		    	break;
		    }
		} 
  	  	catch (Exception ex) 
  	  	{
  	  		ex.printStackTrace();
  	  		System.out.println("Unable to read the Storepasswd from file: "+STORE_PASSWD_FILE);
  	  	}
  	  	return retStr;
    }
    
    /**
     * Loads the JKS keystore with the configured password and walks the aliases in the order
     * aliases() gives them. Any exception, such as a missing file, a wrong password or a non-X.509
     * entry, yields null. The finally block closes both streams on every path.
     */
    private X509Certificate getCertificates() {
    	X509Certificate storecert = null;
    	FileInputStream fis = null;
    	BufferedInputStream bis = null;
    	try{
	    	storePasswd = ReadStorePasswd().toCharArray();	    	
	    	
	    	System.out.println();
            System.out.println("Searching in keystore for the issuer's certificate ...");
            
            char[] pswd = storePasswd;
            
            KeyStore keystore = KeyStore.getInstance("JKS");
            fis = new FileInputStream(KEYSTORE);
            bis = new BufferedInputStream(fis);
            keystore.load(bis, pswd);
        	
	    	Enumeration<String> en = keystore.aliases();
	    	while(en.hasMoreElements()) {
	    		  	String ali = en.nextElement();
	    		  storecert = (X509Certificate) keystore.getCertificate(ali);
	    		
	    		  // Returns the first certificate found; aliases without a certificate are logged
	    		  // and skipped, and an empty keystore or no match leaves null.
	    		  if (storecert != null) {
	    			  	System.out.println("Found the Server certificate in the Store: ");
	    			 
	    			  	 return storecert;
	    		  } else {
	    			  	System.out.println("Couldn't find the Server certificate in the Store: ");
	    		  	    
	    		  }
	    	}
    	}
    	catch(Exception e) {
    		System.err.println("Caught exception " + e.toString());
    		return null;
    	}
    	finally {
    		IOUtilities.closeInputStream(bis);
    		IOUtilities.closeInputStream(fis);
    	}
    	return storecert;
    }

    protected JPanel getTitlePanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        // Rows 1 to 3 hold the headline, the question and an empty spacer label; the icon goes to
        // the east and a separator underlines the panel.
        panel.add(myLabel(message), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(myLabel(continueMsg), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(""), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        final JLabel imageLabel = new JLabel();
        imageLabel.setIcon(icon);
        imageLabel.setBounds(new Rectangle(10, 10, 175, 305));
        JPanel titlePanel = new JPanel() ;
        titlePanel.setBackground(Color.WHITE);
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(imageLabel, BorderLayout.EAST);
        titlePanel.add(panel, BorderLayout.WEST);
        titlePanel.add(new JSeparator(), BorderLayout.SOUTH) ;

        return titlePanel ;
    }

    protected JPanel getMiddlePanel()
    {
        return null ;
    }

    protected JLabel myLabel(final String title)
    {
        final JLabel lbl = new JLabel(title) ;
        // Bold and one point larger than the default font, except when AjaxSwingManager reports it
        // is running, where the default font is kept.
        if (!AjaxSwingManager.isAjaxSwingRunning())
        {
            lbl.setFont(lbl.getFont().deriveFont(Font.BOLD, lbl.getFont().getSize()+1f));
        }

        return lbl ;
    }

    private JPanel getCenterPanel()
    {
        // The listener is registered before the null check, but the button is only added to the
        // panel when a certificate exists.
        jBMore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                more();
            }
        });

        final JPanel panel = new JPanel(new GridBagLayout());
        if (cert == null)
            return panel;
        // The header and the blank line take rows 1 and 2. The eight label/value pairs then take
        // rows 3 to 10, each with the label in column 0 and the value in column 1.
        int row = 1 ;

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbCertificateInfo")), new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(""), new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbVersion")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(cert.getVersion() + ""), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbSubject")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(getName(cert.getSubjectX500Principal(), panel), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbIssuer")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(getName(cert.getIssuerX500Principal(), panel), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbSerialNo")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(cert.getSerialNumber().toString()), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbValidFrom")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // Both validity dates use the FULL date style in the local time zone from Utility.
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
        df.setTimeZone(Utility.getLocalTimeZone());
        panel.add(new JLabel(df.format(cert.getNotBefore())), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbValidTo")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(df.format(cert.getNotAfter())), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbSignatureAlg")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(cert.getSigAlgName()), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.lbPublicKeyAlg")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(cert.getPublicKey().getAlgorithm()), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(new JLabel(""), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // The spacer fills row 11, so the hooks start at row 12. A fingerprint takes one row and
        // alternate names take two; with both added, More lands on row 15.
        int nextRow = row + 1 ;

        if (addFingerprint(panel, nextRow))
        {
            nextRow++ ;
        }

        if (addAlternateNames(panel, nextRow))
        {
            nextRow += 2 ;
        }

        // More sits in column 3, right of the value column, and a trailing empty label takes the
        // row below it.
        panel.add(jBMore, new GridBagConstraints(3, nextRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(""), new GridBagConstraints(0, nextRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        return panel ;
    }

    /**
     * Reads the CN, OU and O display strings from the DER-encoded principal into a three-row list.
     * The list is colored like the panel, so a selection doesn't show. If parsing throws, all
     * three entries fall back to Unknown placeholders.
     */
    protected JScrollPane getName(final X500Principal principal, final JPanel panel)
    {
        String[] components = new String[3];

        try
        {
            X501Name name = new X501Name(principal.getEncoded());
            components[0] = name.getAttributeDisplayString("CN");
            components[1] = name.getAttributeDisplayString("OU");
            components[2] = name.getAttributeDisplayString("O");
        }
        catch (Exception e)
        {
            components[0] = "CN=Unknown";
            components[1] = "OU=Unknown";
            components[2] = "O=Unknown";
        }

        final JList<String> list = new JList<String>(components);
        list.setVisibleRowCount(3);
        list.setBackground(panel.getBackground());
        list.setForeground(panel.getForeground());
        list.setSelectionBackground(panel.getBackground());
        list.setSelectionForeground(panel.getForeground());

        return new JScrollPane(list);
    }

    /**
     * Hook for adding a list with the subject alternative names
     * (from the extensions in the certificate).
     *
     * @param panel
     * @param nextRow
     * @return true if rows were added
     */
    protected boolean addAlternateNames(final JPanel panel, final int nextRow)
    {
        return false ;
    }

    /**
     * Hook for adding a string with the fingerprint for the certificate.
     *
     * @param panel
     * @param nextRow
     * @return true if a row was added
     */
    protected boolean addFingerprint(final JPanel panel, final int nextRow)
    {
        return false ;
    }

    protected JPanel getButtonPanel(final boolean addOk)
    {
        // Listeners are attached only to the buttons that will be shown. The shown OK or Yes
        // button becomes the root pane's default, so Enter triggers it.
        if (addOk)
        {
            jBOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ok();
                }
            });
        }
        else
        {
            jBYes.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    yes();
                }
            });
            jBNo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    no();
                }
            });
        }

        JPanel panel = new JPanel() ;
        if (addOk)
        {
            layoutButtonPanel(panel, new JButton[] { jBOK }, SwingConstants.HORIZONTAL, SwingConstants.CENTER, true);
            getRootPane().setDefaultButton(jBOK);
            jBOK.setFocusable(true);
        }
        else
        {
            layoutButtonPanel(panel, new JButton[] { jBYes, jBNo }, SwingConstants.HORIZONTAL, SwingConstants.CENTER, true);
            getRootPane().setDefaultButton(jBYes);
            jBYes.setFocusable(true);
        }

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add( new JSeparator(), BorderLayout.NORTH) ;
        bottomPanel.add( panel, BorderLayout.CENTER) ;
        return bottomPanel ;
    }

    /**
     * Puts the buttons in a BoxLayout along direction, with struts of space pixels between them,
     * and makes the panel non-opaque. SwingConstants HORIZONTAL and VERTICAL are 0 and 1, the same
     * values as BoxLayout X_AXIS and Y_AXIS. Glue goes before the buttons unless they are aligned
     * to LEFT or TOP, and after them unless aligned to RIGHT or BOTTOM. CENTER therefore gets glue
     * on both sides.
     */
    public static void layoutButtonPanel(JPanel jButtonPanel, JButton[] jButtons,
        int direction, int aliment, boolean isFitButtons, boolean hasEmptyBoard, int space) 
    {
        Component strut;

        if (isFitButtons) 
        {
            fitJComponent(jButtons);
        }

        jButtonPanel.setOpaque(false);
        jButtonPanel.setLayout(new BoxLayout(jButtonPanel, direction));

        if (hasEmptyBoard) 
        {
            jButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        if ((direction == SwingConstants.HORIZONTAL && aliment != SwingConstants.LEFT) || (direction == SwingConstants.VERTICAL && aliment != SwingConstants.TOP)) 
        {
            jButtonPanel.add(Box.createGlue());
        }

        for (int i = 0; i < jButtons.length; i++) 
        {
            // Struts go only between buttons, so n buttons get n-1 gaps.
            if (i != 0) 
            {
                strut = (direction == SwingConstants.HORIZONTAL) ? Box.createHorizontalStrut(space) : Box.createVerticalStrut(space);
                jButtonPanel.add(strut);
            }

            jButtonPanel.add(jButtons[i]);
        }

        if ((direction == SwingConstants.HORIZONTAL && aliment != SwingConstants.RIGHT) || (direction == SwingConstants.VERTICAL && aliment != SwingConstants.BOTTOM)) 
        {
            jButtonPanel.add(Box.createGlue());
        }
    }

    /**
     * Same layout with a 3-pixel gap.
     */
    public static void layoutButtonPanel(JPanel jButtonPanel, JButton[] jButtons,
        int direction, int aliment, boolean isFitButtons, boolean hasEmptyBoard) 
    {
        layoutButtonPanel(jButtonPanel, jButtons, direction, aliment, isFitButtons, hasEmptyBoard, 3);
    }

    /**
     * Adds an empty 5-pixel border and a 3-pixel gap; getButtonPanel uses this form.
     */
    public static void layoutButtonPanel(JPanel jButtonPanel, JButton[] jButtons,
        int direction, int aliment, boolean isFitButtons) 
    {
        layoutButtonPanel(jButtonPanel, jButtons, direction, aliment, isFitButtons, true, 3);
    }

    /**
     * Gives each component the largest preferred width and the largest preferred height found
     * among them, as both preferred and maximum size, so BoxLayout can't stretch them. Example:
     * buttons of 60x25 and 80x22 both become 80x25. An empty array changes nothing.
     */
    public static void fitJComponent (JComponent[] components) 
    {
        int width = 0, height = 0;
        int i;

        for (i = 0; i < components.length; i++) 
        {
            Dimension d = components[i].getPreferredSize();
	    
            width = (int) Math.max(d.getWidth(), width);
            height = (int) Math.max(d.getHeight(), height);
        }

        for (i = 0; i < components.length; i++) 
        {
            components[i].setPreferredSize(new Dimension(width, height));
            components[i].setMaximumSize(new Dimension(width, height));
        }
    }

    protected boolean yes()
    {
        // Returns false and leaves the dialog open when isValidate rejects. Otherwise commit runs
        // before isOk is set, and dispose releases the caller blocked in setVisible.
        if (!isValidate())
        {
            return false ;
        }
        commit();

        isOk = true ;
        this.dispose();

        return true ;
    }

    /**
     * Empty hook run by yes() after validation passes and before the dialog closes.
     */
    protected void commit()
    {
    }

    /**
     * Hook consulted by yes(); returning false keeps the dialog open.
     */
    protected boolean isValidate()
    {
        return true ;
    }

    protected void no()
    {
        isOk = false ;
        this.dispose();
    }

    public boolean isOk()
    {
        return isOk ;
    }

	/**
	 * Disposes the dialog and then terminates the JVM with status 0, so control never returns to
	 * the caller's code.
	 */
	public void ok() {
		this.dispose();
		System.exit(0);
		
	}
	
	 /**
	  * Formats bytes as a hex dump. Each 16-byte line starts with a 4-digit hex offset, then
	  * two-digit hex bytes, then the bytes from 0x20 to 0x7e as characters, with all others shown
	  * as dots. OR-ing with 0x10000 or 0x100 and dropping the first digit forces leading zeros.
	  * Example: offset 16 gives 0x10010, text "10010", which becomes "0010".
	  */
	 public String toHex(byte[] b) {
		 StringBuffer buf = new StringBuffer();
		 for (int i = 0; i < b.length; i++) {
		    if (i % 16== 0) {
		    				buf.append((Integer.toHexString((i & 0xffff) | 0x10000).substring(1,5))+" - ");
		    }
		    buf.append((Integer.toHexString((b[i] & 0xff) | 0x100).substring(1, 3))+" ");
		    if(i%16==15 || i==b.length-1)
			{
		    	int j=0;
		    	// On a short last line this pads three spaces per missing byte so the text column
		    	// lines up. Example: with 5 bytes, i ends at 4 and j runs from 12 down to 2,
		    	// adding 11 pads for the 11 missing bytes.
		    	for(j=16-i%16;j>1;j--)buf.append("   ");
		    	buf.append(" - ");
		    	// start is the first index of the current line; end is i+1, as i is always below
		    	// b.length.
		    	int start = (i/16)*16;
		    	int end = b.length<(i+1)?b.length:(i+1);
		    	for(j=start;j<end;j++)
		    	{
		    		if(b[j]>=0x20 && b[j]<=0x7e)
		    			buf.append((char)b[j]);
		    		else
		    			buf.append(".");
		    	}
		    
		    buf.append("\n");
			}
		 }
		 
		 return buf.toString();
		 }
	
	/**
	 * Prints the certificate to standard output and shows its signature bytes as a hex dump in an
	 * information dialog over the owner frame. Any exception, including one from a null
	 * certificate, is printed and ignored.
	 */
	protected void more()
	{
		try
		{
				System.out.println(cert.toString());
				String txt = toHex(cert.getSignature());
				JTextArea txtarea = new JTextArea(txt);
				JOptionPane.showMessageDialog(frame,txtarea , MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.titleCertificateSignature"), JOptionPane.INFORMATION_MESSAGE);
	     }
		catch(Exception e)
		{
			System.out.println(e);
		}
		
	}
}
