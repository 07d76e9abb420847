/*
 * Shows a modal dialog that lists an X.509 certificate's version, subject, issuer, serial number,
 * validity dates and algorithms, and lets the user either accept or reject it with Yes/No or just
 * acknowledge it with OK. The certificate comes from the caller, or, in the frame-only
 * constructor, from the first keystore alias that holds one; that JKS keystore is opened with the
 * password of the HTTPS connector in server.xml under the catalina.home directory.
 * initialize(boolean) builds the title, detail and button panels in that order, then the dialog is
 * centred and shown. Because the dialog is modal, showing it blocks until a button disposes it,
 * and isOk() then reports the choice. Subclasses can add fingerprint and alternate-name rows
 * through two hooks that the detail panel calls.
 */
package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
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

import sun.security.x509.X500Name;

/**
 * This dialog alert issues certificate, and ask user to verify it.
 *
 */
public class CertificateDlg extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Labels come from the ui resource bundle; each dialog creates its own buttons, and listeners
     * are attached only when the panels are built.
     */
    private final JButton jBYes = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnYes"));
    private final JButton jBNo = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnNo"));
    private final JButton jBOK = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnOK"));
    private final JButton jBMore = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CertificateDlg.btnMoreDetails"));

    /**
     * Certificate being shown. When it is null, the detail panel stays empty and the More button
     * is never added. It is protected so subclass hooks can read it.
     */
    protected X509Certificate cert = null;

    /**
     * * Status of dialog. True means user select YES button. Otherwise return
     * false. *
     */
    private boolean isOk;
    private ImageIcon icon;
    /**
     * Parent frame, also used as the owner of the signature pop-up in more().
     */
    private final JFrame frame;
    /**
     * Headline of the title panel; every constructor replaces this default, with the cannot-verify
     * text, the caller's text or the site-details text.
     */
    private String message = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
	    "CertificateDlg.msgPartnerCertificateVerified");
    /**
     * Second title line asking whether to trust; the frame-only constructor blanks it because that
     * dialog only offers OK.
     */
    private String continueMsg = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
	    "CertificateDlg.msgDoUWantToTrustCertificate");

    private final static String SERVER_HOME = "catalina.home";
    /**
     * Both paths are built when the class loads, from the catalina.home system property; if that
     * property is unset, string concatenation puts the text null at the start.
     */
    private final static String KEYSTORE = System.getProperty(SERVER_HOME) + File.separator + "etc" + File.separator
	    + "keystore.jks";
    private final static String STORE_PASSWD_FILE = System.getProperty(SERVER_HOME) + File.separator + "conf"
	    + File.separator + "server.xml";
    /**
     * Filled by getCertificates from ReadStorePasswd; it is an empty array when no matching
     * connector is found.
     */
    private char[] storePasswd;


    /**
     * Construction function to indicate user to decide whether trust this
     * certificate. And provide the more detail information of @certificate.
     *
     * @param frame - parent frame
     * @param certificate - X509Certificate provide certificate details information
     * @param icon - Image Icon
     */
    public CertificateDlg(JFrame frame, X509Certificate certificate, ImageIcon icon) {
	// The dialog is modal, so setVisible(true) at the end blocks this constructor until yes() or
	// no() disposes it, and the caller can read isOk() as soon as the constructor returns.
	super(frame, MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.titleWarningSecurity"), true);

	this.frame = frame;
	this.icon = icon;

	this.cert = certificate;
	this.message = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.msgPartnerCertificateCannotVerified");

	initialize(false);
	centerDlg(this);
	setVisible(true);
    }

    /**
     * Stores the parts but neither builds nor shows the dialog; the caller must then call
     * initialize(), which lays it out with Yes/No buttons, centres it and blocks until it closes.
     */
    public CertificateDlg(JFrame frame, X509Certificate certificate, ImageIcon icon, String msg) {
	super(frame, MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.titleWarningSecurity"), true);

	this.frame = frame;
	this.icon = icon;

	this.cert = certificate;
	this.message = msg;
    }

    /**
     * Loads the certificate itself from the server keystore and shows an OK-only dialog; pressing
     * OK ends the whole JVM with status 0.
     */
    public CertificateDlg(JFrame frame) {
	super(frame, MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.titleWarningSecurity"), true);

	this.frame = frame;

	// Must run before initialize(true), because getCenterPanel reads cert; a null result leaves
	// the detail area empty.
	cert = getCertificates();

	this.message = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.msgSiteCertificateDetails");
	this.continueMsg = "";

	initialize(true);
	centerDlg(this);
	setVisible(true);
    }

    /**
     * Centres against the full screen, not the parent frame. The size is clamped to the screen
     * only for this calculation, so an oversized dialog goes to the top-left edge instead of a
     * negative offset; a 600x400 dialog on a 1920x1080 screen lands at (660, 340). It must follow
     * pack(), or the size is still zero.
     */
    private static void centerDlg(Window dlg) {
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frmSize = dlg.getSize();

	if (frmSize.height > dim.height) {
	    frmSize.height = dim.height;
	}

	if (frmSize.width > dim.width) {
	    frmSize.width = dim.width;
	}

	dlg.setLocation((dim.width - frmSize.width) / 2, (dim.height - frmSize.height) / 2);
    }

    /**
     * Public entry for dialogs made with the message constructor: builds a Yes/No layout, centres
     * the dialog and shows it modally.
     */
    public void initialize() {
	initialize(false);
	centerDlg(this);
	setVisible(true);
    }

    /**
     * addOk selects the single OK button instead of Yes/No. pack() comes last so the preferred
     * sizes of all three panels set the dialog size that centerDlg then uses.
     */
    private void initialize(boolean addOk) {
	getContentPane().setLayout(new BorderLayout());

	getContentPane().add(getTitlePanel(), BorderLayout.NORTH);
	getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
	getContentPane().add(getButtonPanel(addOk), BorderLayout.SOUTH);

	pack();
    }

    /**
     * Scans the Connector elements below the first Service child of the server.xml root. It
     * returns the keystorePass of the first connector whose scheme is https and whose SSLEnabled
     * is true, both compared without case. It returns an empty string when no connector matches or
     * the attribute is absent, since DOM getAttribute yields an empty string then. Read or parse
     * failures are only logged and also give the empty string.
     */
    private String ReadStorePasswd() {
	String retStr = "";
	try {
	    XmlParser xmlParser = new XmlParser();
	    xmlParser.readXmlFile(STORE_PASSWD_FILE);
	    Document document = xmlParser.getDocument();

	    Element serverElement = document.getDocumentElement();
	    Element serviceElement = XmlParser.getFirstChildElement(serverElement, "Service");

	    NodeList connectorList = serviceElement.getElementsByTagName("Connector");
	    int listNum = connectorList.getLength();
	    for (int i = 0; i < listNum; i++) {
		Element connector = (Element) connectorList.item(i);
		String scheme = connector.getAttribute("scheme");

		if (!"https".equalsIgnoreCase(scheme)) { // Find out https
		    continue;
		}

		String isSSLEnabled = connector.getAttribute("SSLEnabled");
		if (!"true".equalsIgnoreCase(isSSLEnabled)) { // Find out the enabled SSL connector
		    continue;
		}

		retStr = connector.getAttribute("keystorePass");
		break;
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    System.out.println("Unable to read the Storepasswd from file: " + STORE_PASSWD_FILE);
	}
	return retStr;
    }

    /**
     * Opens the keystore and walks its aliases, returning the certificate of the first alias that
     * has one, or null if none does. Any failure, including a certificate that is not X.509 and so
     * fails the cast, is caught and gives null. Both streams are closed in finally on every path.
     */
    private X509Certificate getCertificates() {
	X509Certificate storecert = null;
	FileInputStream fis = null;
	BufferedInputStream bis = null;

	try {
	    // Side effect: the field keeps the password after this call.
	    storePasswd = ReadStorePasswd().toCharArray();

	    System.out.println();
	    System.out.println("Searching in keystore for the issuer's certificate ...");

	    char[] pswd = storePasswd;
	    KeyStore keystore = KeyStore.getInstance("JKS");

	    fis = new FileInputStream(KEYSTORE);
	    bis = new BufferedInputStream(fis);
	    keystore.load(bis, pswd);

	    // get X.509 certificate
	    Enumeration<String> en = keystore.aliases();
	    while (en.hasMoreElements()) {
		String ali = en.nextElement();

		storecert = (X509Certificate) keystore.getCertificate(ali);
		if (storecert != null) {
		    System.out.println("Found the Server certificate in the Store: ");
		    break;
		} else {
		    System.out.println("Couldn't find the Server certificate in the Store: ");
		}
	    }
	} catch (Exception e) {
	    System.err.println("Caught exception " + e.toString());
	    return null;
	} finally {
	    IOUtilities.closeInputStream(bis);
	    IOUtilities.closeInputStream(fis);
	}

	return storecert;
    }

    /**
     * Stacks message, continueMsg and an empty spacer in one GridBag column, puts that column west
     * of the icon label and ends with a separator; an empty continueMsg still takes its row.
     */
    private JPanel getTitlePanel() {
	JPanel titlePanel = new JPanel(new GridBagLayout());

	titlePanel.add(myLabel(message), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	titlePanel.add(myLabel(continueMsg), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	titlePanel.add(new JLabel(""), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	JLabel imagelabel = new JLabel();

	imagelabel.setIcon(icon);
	imagelabel.setBounds(new Rectangle(10, 10, 175, 305));

	JPanel rootPanel = new JPanel();

	rootPanel.setLayout(new BorderLayout());

	rootPanel.add(imagelabel, BorderLayout.EAST);
	rootPanel.add(titlePanel, BorderLayout.WEST);
	rootPanel.add(new JSeparator(), BorderLayout.SOUTH);

	return rootPanel;
    }

    /**
     * Applies the subtitle font only when isAjaxSwingRunning reports false; otherwise the
     * look-and-feel font stays. It is protected so subclass rows can match the caption style.
     */
    protected JLabel myLabel(String s) {
	JLabel label = new JLabel(s);
	if (!AjaxSwingManager.isAjaxSwingRunning())
	    label.setFont(UIFontUtilities.SUBTITLE_FONT);

	return label;
    }

    /**
     * Builds a grid with captions in column 0 and values in column 1, one certificate field per
     * row from 1 to 10, and row 11 as a spacer. Extra rows start at 12: addFingerprint takes one
     * row and addAlternateNames two when they report true. The More button then goes in column 3
     * of the next free row, followed by an empty row. With both hooks returning false, as here,
     * More sits in row 12 and the spacer in row 13.
     */
    private JPanel getCenterPanel() {
	// The listener is attached before the null check, but the button is placed only when a
	// certificate exists, so more() is never reached with a null cert.
	jBMore.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		more();
	    }
	});

	JPanel centerPanel = new JPanel(new GridBagLayout());

	if (cert == null)
	    return centerPanel;

	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbCertificateInfo")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	centerPanel.add(new JLabel(""), new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

	/* Version no */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbVersion")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	centerPanel.add(new JLabel("" + cert.getVersion()), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	/* Subject DN */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbSubject")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	// Subject and issuer each become a small three-row list of common name, organizational unit
	// and organization.
	centerPanel.add(getName(cert.getSubjectX500Principal(), centerPanel), new GridBagConstraints(1, 4, 1, 1,
		0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	/* Issure DN */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbIssuer")), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	centerPanel.add(getName(cert.getIssuerX500Principal(), centerPanel), new GridBagConstraints(1, 5, 1, 1,
		0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	/* Serial number */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbSerialNo")), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	BigInteger certSerialNo = cert.getSerialNumber();
	centerPanel.add(new JLabel(certSerialNo == null ? "" : certSerialNo.toString()), new GridBagConstraints(1,
		6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	/* Valid from */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbValidFrom")), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	// FULL date style in the application's local time zone; only the date is shown, not the time
	// of day.
	DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
	df.setTimeZone(Utility.getLocalTimeZone());
	Date date = cert.getNotBefore();

	centerPanel.add(new JLabel(date == null ? "" : df.format(date)), new GridBagConstraints(1, 7, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	/* Valid to */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbValidTo")), new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	date = cert.getNotAfter();
	centerPanel.add(new JLabel(date == null ? "" : df.format(date)), new GridBagConstraints(1, 8, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	/* Signature */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbSignatureAlg")), new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	centerPanel.add(new JLabel(cert.getSigAlgName()), new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	/* public key algorithm */
	centerPanel.add(myLabel(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
		"CertificateDlg.lbPublicKeyAlg")), new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	centerPanel.add(new JLabel(cert.getPublicKey().getAlgorithm()), new GridBagConstraints(1, 10, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	// x is first a column counter for the spacer and is then reused as the next free row index.
	int x = 0;
	centerPanel.add(new JLabel(""), new GridBagConstraints(x++, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	x = 12;

	// Each hook gets the row to fill and returns true only if it added components, so x skips
	// exactly the rows that hook used.
	if (addFingerprint(centerPanel, x))
	    x++;

	if (addAlternateNames(centerPanel, x))
	    x += 2;

	centerPanel.add(jBMore, new GridBagConstraints(3, x++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	centerPanel.add(new JLabel(""), new GridBagConstraints(0, x, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	return centerPanel;
    }

    /**
     * Fallback for getName: walks the RDNs of the RFC 2253 form of the name and fills slot 0, 1 or
     * 2 for CN, OU or O, keeping the type prefix and ignoring other types. A later RDN of the same
     * type overwrites an earlier one. If the name cannot be parsed, all three slots become
     * Unknown.
     */
    private void getNameEx(X500Principal name, String[] components) {
	try {
	    LdapName ldapName = new LdapName(name.getName());
	    for (Rdn rdn : ldapName.getRdns()) {

		if (rdn.getType().equalsIgnoreCase("CN")) {
		    components[0] = "CN=" + rdn.getValue();
		} else if (rdn.getType().equalsIgnoreCase("OU")) {
		    components[1] = "OU=" + rdn.getValue();
		} else if (rdn.getType().equalsIgnoreCase("O")) {
		    components[2] = "O=" + rdn.getValue();
		}
	    }
	} catch (Exception e) {
	    components[0] = "CN=Unknown";
	    components[1] = "OU=Unknown";
	    components[2] = "O=Unknown";
	}
    }

    /**
     * First tries the X500Name accessors on the encoded name. If that throws, the slots are preset
     * to bare prefixes, so any attribute the fallback does not find still shows as an empty CN=,
     * OU= or O=.
     */
    private JScrollPane getName(X500Principal name, JPanel panel) {
	String[] components = new String[3];
	try { // get certificate subject DN and object DN
	    X500Name x500name = new X500Name(name.getEncoded());

	    components[0] = x500name.getCommonName();
	    components[1] = x500name.getOrganizationalUnit();
	    components[2] = x500name.getOrganization();

	} catch (Exception e) {
	    components[0] = "CN=";
	    components[1] = "OU=";
	    components[2] = "O=";
	    getNameEx(name, components);
	}

	JList<String> nameList = new JList<String>(components);

	nameList.setVisibleRowCount(3);

	// Normal and selection colours both follow the panel, so the list reads like plain labels and
	// a clicked row shows no highlight.
	nameList.setBackground(panel.getBackground());
	nameList.setForeground(panel.getForeground());
	nameList.setSelectionBackground(panel.getBackground());
	nameList.setSelectionForeground(panel.getForeground());

	return new JScrollPane(nameList);
    }

    /**
     * Extension hook: a subclass may add two rows starting at y, and must return true so
     * getCenterPanel moves past them.
     */
    protected boolean addAlternateNames(JPanel centerPanel, int y) {
	return false;
    }

    /**
     * Extension hook: a subclass may add one row at y, and must return true so the following rows
     * move down.
     */
    protected boolean addFingerprint(JPanel centerPanel, int y) {
	return false;
    }

    /**
     * With addOk, only OK is wired and laid out; otherwise Yes and No are. The first button
     * becomes the dialog's default button, so Enter triggers it.
     */
    protected JPanel getButtonPanel(boolean addOk) {
	if (addOk)
	    jBOK.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    ok();
		}
	    });
	else {
	    jBYes.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    yes();
		}
	    });

	    jBNo.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    no();
		}
	    });
	}

	JPanel jPanel = new JPanel();

	if (addOk) {
	    layoutButtonPanel(jPanel, new JButton[] { jBOK }, BoxLayout.X_AXIS, SwingConstants.CENTER, true);
	    UiUtilities.setDefaultButton(this, jBOK);
	    jBOK.setFocusable(true);
	} else {
	    layoutButtonPanel(jPanel, new JButton[] { jBYes, jBNo }, BoxLayout.X_AXIS, SwingConstants.CENTER, true);
	    UiUtilities.setDefaultButton(this, jBYes);
	    jBYes.setFocusable(true);
	}

	final JPanel bottomPanel = new JPanel(new BorderLayout());

	bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
	bottomPanel.add(jPanel, BorderLayout.CENTER);

	return bottomPanel;
    }

    /**
     * Places buttons along a BoxLayout axis. Leading glue is added unless the alignment is LEFT or
     * TOP, and trailing glue unless it is RIGHT or BOTTOM, so CENTER gets both and the free space
     * splits evenly. Struts of gap pixels go only between buttons: for Yes and No with gap 3 the
     * order is glue, Yes, 3-pixel strut, No, glue.
     */
    private static void layoutButtonPanel(JPanel jButtonPanel, JButton[] buttons, int buttonOrientation,
	    int buttonAlignment, boolean equalizeWidths, boolean withEmptyBorder, int gap) {

	if (equalizeWidths)
	    fitJComponent(buttons);

	jButtonPanel.setOpaque(false);
	jButtonPanel.setLayout(new BoxLayout(jButtonPanel, buttonOrientation));

	if (withEmptyBorder)
	    jButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	if (((buttonOrientation == BoxLayout.X_AXIS) && (buttonAlignment != SwingConstants.LEFT))
		|| ((buttonOrientation == BoxLayout.Y_AXIS) && (buttonAlignment != SwingConstants.TOP)))
	    jButtonPanel.add(Box.createGlue());

	for (int i = 0; i < buttons.length; i++) {
	    if (i != 0) {
		Component strut = (buttonOrientation == BoxLayout.X_AXIS) ? Box.createHorizontalStrut(gap) : Box
			.createVerticalStrut(gap);

		jButtonPanel.add(strut);
	    }

	    jButtonPanel.add(buttons[i]);
	}

	if (((buttonOrientation == BoxLayout.X_AXIS) && (buttonAlignment != SwingConstants.RIGHT))
		|| ((buttonOrientation == BoxLayout.Y_AXIS) && (buttonAlignment != SwingConstants.BOTTOM)))
	    jButtonPanel.add(Box.createGlue());
    }

    public static void layoutButtonPanel(JPanel jButtonPanel, JButton[] buttons, int buttonOrientation,
	    int buttonAlignment, boolean equalizeWidths) {
	// Fixed 5-pixel empty border and 3-pixel gap between buttons.
	layoutButtonPanel(jButtonPanel, buttons, buttonOrientation, buttonAlignment, equalizeWidths, true, 3);
    }

    /**
     * Gives every component the largest preferred width and the largest preferred height found
     * among them, as both preferred and maximum size so BoxLayout cannot stretch them. For
     * example, buttons of 60x25 and 52x27 both become 60x27.
     */
    private static void fitJComponent(JComponent[] components) {
	int preferredWidth = 0;
	int preferredHeight = 0;

	for (int i = 0; i < components.length; i++) {
	    Dimension preferredSize = components[i].getPreferredSize();

	    preferredWidth = (int) Math.max(preferredSize.getWidth(), preferredWidth);
	    preferredHeight = (int) Math.max(preferredSize.getHeight(), preferredHeight);
	}

	for (int i = 0; i < components.length; i++) {
	    components[i].setPreferredSize(new Dimension(preferredWidth, preferredHeight));
	    components[i].setMaximumSize(new Dimension(preferredWidth, preferredHeight));
	}
    }

    /**
     * Accepts the certificate and closes the dialog.
     */
    private boolean yes() {

	// Validation and commit run before the choice is recorded; since isValidate returns true, this
	// path always accepts and returns true.
	if (!isValidate()) {
	    return false;
	}

	commit();

	// Set before dispose so the value is in place when the modal show call returns to the caller.
	isOk = true;
	dispose();

	return true;
    }

    /**
     * FUNCTION NOT IMPLEMENTED YET
     */
    private void commit() {
    }

    /**
     * FUNCTION NOT IMPLEMENTED YET
     *
     * @return boolean
     */
    private boolean isValidate() {
	return true;
    }

    private void no() {
	// Rejection leaves the same false value as before any choice, so closing the window without
	// pressing a button also reads as a rejection.
	isOk = false;
	dispose();
    }

    /**
     * return the status of dialog
     *
     * @return the staus of dialog
     */
    public boolean isOk() {
	return isOk;
    }

    private void ok() {
	// Ends the JVM with status 0 after disposing the dialog, so code after the modal call never
	// resumes.
	dispose();
	exitSystem(0);
    }

    /**
     * Converts b[] to hex string
     *
     * @param b an array of bytes to convert to string
     * @return converted string
     */
    public String toHex(byte[] b) {
	// Builds a dump of 16 bytes per line: a four-digit hex offset, the bytes as two-digit hex,
	// then the printable characters of that line.
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < b.length; ++i) {
	    if (i % 16 == 0) {
		// OR-ing with 0x10000 and keeping characters 1 to 4 zero-pads the offset; offset 16 gives
		// 10010, then 0010.
		buf.append(Integer.toHexString((i & 0xFFFF) | 0x10000).substring(1, 5) + " - ");
	    }
	    // The same trick pads each byte to two digits: 0x0A gives 10a, then 0a; masking with 0xFF
	    // first turns negative bytes into 0 to 255.
	    buf.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1, 3) + " ");
	    if (i % 16 == 15 || i == b.length - 1) {
		// Pads a short last line so the character column lines up: with three bytes, i%16 is 2 and
		// j runs from 14 down to 2, adding 13 three-space blanks for the 13 missing bytes.
		for (int j = 16 - i % 16; j > 1; j--) {
		    buf.append("   ");
		}

		buf.append(" - ");
		// n stops at i+1, the last byte on this line; bytes below 32 or above 126, which includes
		// every negative byte, print as a dot.
		for (int j = i / 16 * 16, n = b.length < i + 1 ? b.length : i + 1; j < n; j++) {
		    buf.append((b[j] < 32) || (b[j] > 126) ? "." : (char) b[j] + "");
		}
		buf.append("\n");
	    }
	}
	return buf.toString();
    }

    /**
     * Display the certificate details
     */
    private void more() {
	// Prints the full certificate text to standard output and shows only the signature bytes, as a
	// hex dump, in an information pop-up owned by the parent frame; any exception is printed and
	// no pop-up appears.
	try {
	    System.out.println(cert.toString());

	    byte[] sig = cert.getSignature();
	    String s = sig == null ? "" : toHex(sig);

	    JTextArea txt = new JTextArea(s);

	    JOptionPane.showMessageDialog(frame, txt, MessageResources.getInstance().getString(
		    "com.ralrora.scm.common.ui.ui", "CertificateDlg.titleCertificateSignature"),
		    JOptionPane.INFORMATION_MESSAGE);

	} catch (Exception ex) {
	    System.out.println(ex);
	}
    }

    /**
     * quit the system
     *
     * @param status int
     */
    private static void exitSystem(int status) {
	System.exit(status);
    }

}
