/*
 * Shows an X.509 certificate in a trust dialog and records whether the user accepts it once,
 * accepts it always or rejects it. The buttons built in getButtonPanel call accept, acceptAlways,
 * reject or help. The first three set outcome flags and dispose the dialog, and callers read the
 * result through isAccepted, isAcceptedAlways and isRejected. addAlternateNames and addFingerprint
 * each add a labelled row to a grid-bag panel at the given row index, reading the inherited cert
 * field. They return false, adding nothing, when there is nothing to show.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CertificateDlg;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.TypeValuePair;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class ConsoleCertificateDlg extends CertificateDlg {
	private static final long serialVersionUID = 1L;
	private final JButton jBAccept = new JButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.util.uiutil", "ConsoleCertificateDlg.accept"));
	private final JButton jBAcceptAlways = new JButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.util.uiutil", "ConsoleCertificateDlg.acceptAlways"));
	private final JButton jBReject = new JButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.util.uiutil", "ConsoleCertificateDlg.reject"));
	private final JButton jBHelp = new JButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.util.uiutil", "ConsoleCertificateDlg.help"));
	/**
	 * Outcome flags start as rejected, so closing the dialog any way other than the two accept
	 * buttons reads as a rejection. accept and acceptAlways each clear rejected, but each sets
	 * only its own accepted flag, so after Accept Always isAccepted is still false.
	 */
	private boolean accepted = false;
	private boolean acceptedAlways = false;
	private boolean rejected = true;
	private boolean initialized = false;

	/**
	 * Type codes that appear as the first element of each entry from
	 * X509Certificate.getSubjectAlternativeNames; extractAlternateNames maps each code to the
	 * matching label below and any other code to UNKNOWN.
	 */
	private static final int OTHER_TYPE = 0;
	private static final int RFC822_TYPE = 1;
	private static final int DNS_TYPE = 2;
	private static final int X400_TYPE = 3;
	private static final int DIRECTORY_TYPE = 4;
	private static final int EDI_TYPE = 5;
	private static final int URI_TYPE = 6;
	private static final int IP_TYPE = 7;
	private static final int OID_TYPE = 8;

	private static final String OTHER_STRING = "Other Name: ";
	private static final String RFC822_STRING = "RFC822 Name: ";
	private static final String DNS_STRING = "DNS Name: ";
	private static final String X400_STRING = "X400 Address: ";
	private static final String DIRECTORY_STRING = "Directory Name: ";
	private static final String EDI_STRING = "EDI Party Name: ";
	private static final String URI_STRING = "URI: ";
	private static final String IP_STRING = "IP Address: ";
	private static final String OID_STRING = "OID: ";
	private static final String UNKNOWN = "Unknown type: ";

	/**
	 * Help topic key passed to HelpUtil.showHelp when the Help button is pressed.
	 */
	private static final String HELP_TOKEN = "sesm_cert_trust";

	public ConsoleCertificateDlg(JFrame frame, X509Certificate cert, ImageIcon icon) {
		super(frame, cert, icon, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
				"ConsoleCertificateDlg.titleMessage"));
	}

	@Override
	public void initialize() {
		super.initialize();
		// Set only after super.initialize() returns, so isInitialized stays false if that call
		// throws.
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	protected void accept() {
		accepted = true;
		rejected = false;
		dispose();
	}

	protected void acceptAlways() {
		acceptedAlways = true;
		rejected = false;
		dispose();
	}

	/**
	 * Leaves every flag at its initial value, so isRejected stays true and both accepted flags
	 * stay false.
	 */
	protected void reject() {
		dispose();
	}

	protected void help() {
		HelpUtil.showHelp(HELP_TOKEN);
	}

	/**
	 * Wires each button to its action, lays all four out through layoutButtonPanel, makes Accept
	 * the default button and returns them under a separator in a BorderLayout panel.
	 */
	protected JPanel getButtonPanel(boolean addOk) {
		jBAccept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				ConsoleCertificateDlg.this.accept();
			}
		});

		jBAcceptAlways.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				ConsoleCertificateDlg.this.acceptAlways();
			}
		});

		jBReject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				ConsoleCertificateDlg.this.reject();
			}
		});

		jBHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				ConsoleCertificateDlg.this.help();
			}
		});

		JPanel panel = new JPanel();
		layoutButtonPanel(panel, new JButton[] { jBAccept, jBAcceptAlways, jBReject, jBHelp }, 0, 0, true);

		UiUtilities.setDefaultButton(this, jBAccept);
		jBAccept.setFocusable(true);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
		bottomPanel.add(panel, BorderLayout.CENTER);

		return bottomPanel;
	}

	protected boolean addAlternateNames(JPanel panel, int rowIdx) {
		ArrayList<TypeValuePair> alternateNameList = extractAlternateNames();

		// An empty list means either the certificate has no alternative names or parsing failed
		// and was logged; in both cases no row is added.
		if (alternateNameList.size() == 0) {
			return false;
		}

		DefaultListModel<String> listModel = new DefaultListModel<String>();

		for (int i = 0; i < alternateNameList.size(); i++) {
			TypeValuePair attribute = alternateNameList.get(i);
			listModel.addElement(attribute.type + ": " + Utility.shortenIfIpv6Address(attribute.value));
		}

		JList<String> list = new JList<String>(listModel);
		// Shows four rows at a time and scrolls beyond that; selection colors equal the panel's,
		// so a clicked entry looks the same as the others.
		list.setVisibleRowCount(4);
		list.setBackground(panel.getBackground());
		list.setForeground(panel.getForeground());
		list.setSelectionBackground(panel.getBackground());
		list.setSelectionForeground(panel.getForeground());
		JScrollPane listScrollPane = new JScrollPane(list);

		panel.add(
				myLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
						"ConsoleCertificateDlg.alternateSubjectNames")),
				new GridBagConstraints(0, rowIdx, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));

		// The list takes columns 1 and 2 and two grid rows starting at rowIdx, beside the label in
		// column 0.
		panel.add(listScrollPane, new GridBagConstraints(1, rowIdx, 2, 2, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		return true;
	}

	protected boolean addFingerprint(JPanel panel, int rowIdx) {
		String fingerPrint = extractFingerPrint();

		// extractFingerPrint returns null only after catching a GeneralSecurityException, so a
		// digest or encoding failure just omits the row.
		if (fingerPrint == null) {
			return false;
		}

		panel.add(
				myLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
						"ConsoleCertificateDlg.fingerPrint")),
				new GridBagConstraints(0, rowIdx, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));

		panel.add(new JLabel(fingerPrint), new GridBagConstraints(1, rowIdx, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		return true;
	}

	private ArrayList<TypeValuePair> extractAlternateNames() {
		ArrayList<TypeValuePair> retList = new ArrayList<TypeValuePair>();
		try {
			Collection<List<?>> alternateNames = cert.getSubjectAlternativeNames();

			// getSubjectAlternativeNames returns null when the certificate has no alternative-name
			// extension, which leaves retList empty.
			if (alternateNames != null) {
				Iterator<List<?>> itr = alternateNames.iterator();

				while (itr.hasNext()) {
					List<?> tempList = (List<?>) itr.next();
					int typeNum = ((Integer) tempList.get(0)).intValue();

					String alternateNameType = UNKNOWN;
					switch (typeNum) {
					case OTHER_TYPE:
						alternateNameType = OTHER_STRING;
						break;
					case RFC822_TYPE:
						alternateNameType = RFC822_STRING;
						break;
					case DNS_TYPE:
						alternateNameType = DNS_STRING;
						break;
					case X400_TYPE:
						alternateNameType = X400_STRING;
						break;
					case DIRECTORY_TYPE:
						alternateNameType = DIRECTORY_STRING;
						break;
					case EDI_TYPE:
						alternateNameType = EDI_STRING;
						break;
					case URI_TYPE:
						alternateNameType = URI_STRING;
						break;
					case IP_TYPE:
						alternateNameType = IP_STRING;
						break;
					case OID_TYPE:
						alternateNameType = OID_STRING;
						break;
					default:
					}

					String alternateNameVal = null;
					// Each entry is a two-element list, an Integer code followed by the value; the
					// value is a String for textual name forms and a DER-encoded byte array for
					// the others, which toHex turns into text.
					if (tempList.get(1) instanceof String) {
						alternateNameVal = (String) tempList.get(1);
					} else {
						byte[] alternateNameByteVal = (byte[]) tempList.get(1);
						alternateNameVal = toHex(alternateNameByteVal);
					}

					TypeValuePair attribute = new TypeValuePair(alternateNameType, alternateNameVal);
					retList.add(attribute);
				}
			}
		} catch (CertificateParsingException ex) {
			ConsoleLogger.logError("Error extracting alternative names from certificate: " + ex.getLocalizedMessage());
			ConsoleLogger.log(ex);
		}
		return retList;
	}

	private String extractFingerPrint() {
		try {
			// Digests the certificate's full DER encoding with SHA-1 and converts the digest to a
			// hex string. The loop then copies it character by character, adding a dash after each
			// fourth one; for example ABCDEFGH becomes ABCD-EFGH.
			MessageDigest md = SymantecMessageDigest.getInstance("SHA-1");
			md.update(cert.getEncoded());
			byte[] fp = md.digest();
			String fpString = Utility.toHexString(fp);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < fpString.length(); i++) {
				buf.append(fpString.charAt(i));

				// The second test keeps a dash off the end when the length is a multiple of four.
				if (((i + 1) % 4 == 0) && (i != (fpString.length() - 1))) {
					buf.append('-');
				}
			}
			return buf.toString();
		} catch (GeneralSecurityException ex) {
			ConsoleLogger.logError("Error extracting fingerprint from certificate: " + ex.getLocalizedMessage());
			ConsoleLogger.log(ex);
			return null;
		}
	}

	public boolean isAccepted() {
		return accepted;
	}

	public boolean isAcceptedAlways() {
		return acceptedAlways;
	}

	public boolean isRejected() {
		return rejected;
	}
}
