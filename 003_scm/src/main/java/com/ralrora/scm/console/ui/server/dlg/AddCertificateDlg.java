/*
 * Collects a certificate name and an X.509 certificate file from the user and, once OK succeeds,
 * exposes the name and the Base64 text of the certificate's encoding through getCertName and
 * getCertificateContent. ok() asks TypePanel.isValidate to check the name against the list filled
 * by addCertName. Because the type constant is fixed to DER, that check then hands off to
 * DerPanel.validatePanel, which reads the chosen file, parses it as PEM or DER and rejects
 * self-signed certificates. The inner panels write the dialog's certName and certificateContent
 * fields directly, so callers should read them after ok() has returned true. PfxPanel and JksPanel
 * instead pull the certificate of the last key entry from a PKCS12 or JKS/JCEKS keystore into the
 * same field.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PemCodec;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class AddCertificateDlg extends DialogBase implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 8985255072640750L;
	private JPanel jContentPane = null;
	/**
	 * Built when the dialog's field initializers run, before initialize(), so getJContentPane can
	 * add it straight away; it also builds the DerPanel whose result ok() depends on.
	 */
	private final TypePanel typePanel = new TypePanel();
	/**
	 * Base64 text of the accepted certificate's encoding; stays null until an import succeeds, and
	 * only the import methods of the inner panels assign it.
	 */
	private String certificateContent = null;
	/**
	 * Trimmed text of the name field, assigned by TypePanel.isValidate on every OK attempt,
	 * including attempts that then fail validation.
	 */
	private String certName = null;

	// The certificate type.
	private static final int JKS = 1;
	private static final int PFX = 2;
	private static final int DER = 3;
	/**
	 * Names already in use, filled by addCertName; List.contains compares with equals, so "CA" and
	 * "ca" count as different names.
	 */
	private final List<String> certNameList=new ArrayList<String>();

	/**
	 * Creates the dialog.
	 */
	public AddCertificateDlg(JFrame parent,String title,boolean modal) {
		super(parent, title, modal);
		certNameList.clear();
		// The name list is consulted only when OK is pressed, so callers may call addCertName
		// after construction and before showing the dialog.
		initialize();
	}

	/**
	 * Null if the dialog was closed before any import succeeded.
	 */
	public String getCertificateContent() {
		return certificateContent;
	}

	public String getCertName() {
		return certName;
	}
	/**
	 * Empty names, as judged by StringUtilities.isEmpty, and names already present are skipped, so
	 * the list holds each name once.
	 */
	public void addCertName(String certName)
	{
		if(!StringUtilities.isEmpty(certName)&&!certNameList.contains(certName))
			certNameList.add(certName);
	}
	@Override
	public boolean ok(){
		// Validation runs first; any error message is shown by the validators themselves, and on
		// false the dialog stays open for another try.
		boolean result=typePanel.isValidate();
		if(result)
		{
			// isOk is set before commit() and dispose(), so code reacting to the dispose already
			// sees a successful result.
			this.isOk=true;
			commit();
			dispose();
			return true;
		}
		return false;

	}
	// The certificate type we currently use.
	private static final int certificateType=DER;

	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        // The preferred size is set before pack() so that pack() lays the dialog out at 600x480;
        // centring follows pack() because it needs the final size.
        this.setPreferredSize(new Dimension(600,480));
		this.pack();
		UiUtilities.centerComponent(this);
		// jContentPane is read directly here because getJContentPane() above has already created
		// it.
		jContentPane.requestFocus();
		// The F1 listener goes on both the content pane and the dialog so help is reachable
		// whichever of them holds the focus.
		jContentPane.addKeyListener(new F1KeyAdapter());
		addKeyListener(new F1KeyAdapter());
	}

	/**
	 * Inner classes and anonymous listeners use this to name the dialog as the parent of file
	 * choosers and message boxes, since their own this refers to themselves.
	 */
	private AddCertificateDlg getMainDialog()
	{
		return this;
	}
	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once on the first call; later calls return the same panel, with the fields above
		// it and the button row below.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(typePanel, BorderLayout.NORTH);
			jContentPane.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
		}

		return jContentPane;
	}

	/**
	 * This class implement the main panel of this dialog.
	 */
	private class TypePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * The 3 columns only set a small preferred width; the HORIZONTAL fill and weight 1.0 given
		 * in initialize stretch the field across the row.
		 */
		private final JTextField jTFName = new JTextField(new RestrictedPlainDocument(256),"", 3); //$NON-NLS-1$
		private final JLabel dialogDesc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.label.DialogDesc")); //$NON-NLS-1$
		private final JLabel certificateName = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.label.CertificateName")); //$NON-NLS-1$
		private final JLabel certificateNameDesc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.label.CertificateNameDesc")); //$NON-NLS-1$
		private final JPanel wrapPanel = new JPanel();

		// The panel holding the certificate file selection.
		private final DerPanel derPanel = new DerPanel();


		/**
		 * Default Constructor
		 */
		public TypePanel() {
			initialize();
		}

		/**
		 * Checks run in a fixed order: empty name, duplicate name, then the file panel, so a file
		 * is read only once the name passes. Example: with "Root CA" already listed, typing " Root
		 * CA " trims to "Root CA" and is rejected as a duplicate, with focus returned to the name
		 * field.
		 */
		public boolean isValidate()
		{
			// Trimming happens before both checks, so a name of only spaces counts as empty.
			certName=jTFName.getText().trim();
			if(StringUtilities.isEmpty(certName))
			{
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.error.CertificateNameCannotBeEmpty"));//$NON-NLS-1$
				jTFName.requestFocus();
				return false;
			}
			// Make sure the certificate name is not same.
			if (certNameList.contains(certName))
			{
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.error.CertificateNameIsSame"));//$NON-NLS-1$
				jTFName.requestFocus();
				return false;
			}
			boolean result=true;
			// A type value with no case here would leave result true and accept the name alone.
			switch (certificateType) {
			case DER:
				result=derPanel.validatePanel();
				break;
			}
			return result;
		}
		/**
		 * This method is to initialize UI.
		 */
		private void initialize() {
			// The grid has four rows: the two description labels span both columns in rows 0 and
			// 1, row 2 pairs the label with the name field, which takes all spare width, and row 3
			// holds the file panel across both columns.
			wrapPanel.setLayout(new GridBagLayout());
			wrapPanel.add( dialogDesc, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0) );
			wrapPanel.add( certificateNameDesc, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0) );
			wrapPanel.add( certificateName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0) );
			wrapPanel.add( jTFName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0) );
			wrapPanel.add( derPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0) );

			setLayout(new BorderLayout());
			add(wrapPanel, BorderLayout.CENTER);
			// F1 listeners are attached to each text field as well because key events go to the
			// focused component, not to its parents.
			jTFName.addKeyListener(new F1KeyAdapter());
		}
	}


	/**
	 * Reacts on key release and ignores every key other than F1.
	 */
	private class F1KeyAdapter extends KeyAdapter {

		/**
		 * This method overwrites the specific action when press the F1 button
		 */
		@Override
		public void keyReleased(KeyEvent e) {
			// help() is provided by the dialog base class and presumably uses the token returned
			// by getContentSensitiveHelpToken.
			if (e.getKeyCode() == KeyEvent.VK_F1) {
				help();
			}
		}
	}
	/**
	 * This class implements the Pfx panel where you use to select the PFX file
	 * containing the certificate for importing.
	 */
	private class PfxPanel extends JPanel implements FileOpener {

		private static final long serialVersionUID = 1L;
		private final JTextField jTFFile = new JTextField();
		private final JButton jBBrowse = new JButton(UIText.get(257));
		private final JPasswordField jPFKeyStore = new SEPMPasswordField();
		private final String zipFilePath = null;
		/**
		 * Default Constructor
		 */
		public PfxPanel() {
			initialize();
		}

		/**
		 * This method is to initialize UI.
		 */
		private void initialize() {
			jBBrowse.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent ae) {
					browsePfxFile();
				}
			});
			// Registers this panel as the FileOpener for the browse button; openFile below is the
			// callback that receives the file.
			ComponentUtils.setFileOpener(jBBrowse, this);
			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.PfxP12Keystore")), //$NON-NLS-1$
                    					new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20, 0, 0, 0),0,0));

			panel.add(jTFFile, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0),0,0));

			panel.add(jBBrowse, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 0, 0, 0),0,0));
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.KeystorePwd")),//$NON-NLS-1$
								new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(30, 0, 0, 0), 0, 0));

			panel.add(jPFKeyStore, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
			setLayout(new BorderLayout());
			add(panel,BorderLayout.CENTER);
		}

		/**
		 * This method browses the PFX file.
		 */
		private void browsePfxFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.SelectPfxP12File")); //$NON-NLS-1$
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".pfx") || f.getName().toLowerCase().endsWith(".p12"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				@Override
				public String getDescription() {
					return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.PfxP12FileDesc");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(getMainDialog())) {
				File selection = fileChooser.getSelectedFile();
				// A selection with another extension is dropped silently and the field keeps its
				// previous path.
				if (selection != null && (selection.getName().toLowerCase().endsWith(".pfx") || selection.getName().toLowerCase().endsWith(".p12"))) { //$NON-NLS-1$ //$NON-NLS-2$
					jTFFile.setText(selection.getAbsolutePath());
				}
			}
		}

		/**
		 * Loads the stream as PKCS12 with the given password; read errors and security errors
		 * during loading become two different ConsoleException codes. Errors from getInstance,
		 * aliases or getEncoded reach the outer catch and get a third code, while
		 * ConsoleExceptions pass through unchanged.
		 */
		private void importFromPfx(InputStream storeInputStream,char [] storePass) throws ConsoleException{
			try{
				KeyStore p12KeyStore=KeyStore.getInstance("PKCS12");
				try{
					p12KeyStore.load(storeInputStream,storePass);
				}
				catch (IOException e) {
					throw new ConsoleException(-2080309248,72);
				}catch (GeneralSecurityException e){
					throw new ConsoleException(-2080243712,72);
				}
				// Find the alias of the last key entry.
				Enumeration<String> e = p12KeyStore.aliases();
				String pName = null;
				// Every alias is scanned and each key entry overwrites pName, so the last key
				// entry wins. Example: aliases a (key), b (certificate only), c (key) give pName
				// c.
				while(e.hasMoreElements()){
					String n = e.nextElement();
					if(p12KeyStore.isKeyEntry(n)){
						pName = n;
					}
				}
				// A keystore with no key entry, such as one holding only trusted certificates, is
				// rejected.
				if(pName == null)
					throw new ConsoleException(-2079916032,69);
				Certificate certificate = p12KeyStore.getCertificate(pName);
				// The certificate's encoded bytes are Base64-encoded into the dialog's shared
				// field, which is what getCertificateContent returns.
				byte[] content = certificate.getEncoded();
				if(content!=null){
					certificateContent= Base64Util.encodeString(content);
				}
			}
			catch (GeneralSecurityException e) {
				throw new ConsoleException(-2080178176,69);
			}
			catch (ConsoleException e) {
				throw e;
			}
		}

		/**
		 * The method is to check the validation of the data in this panel
		 */
		public boolean validatePanel() {
			String inputFileName = jTFFile.getText();
			String fileName = null;
			byte buffer[] = null;
			if(AjaxSwingManager.isAjaxSwingRunning()){
				fileName = zipFilePath;
			}
			// The path always comes from the text field, whichever branch ran above.
			fileName = inputFileName;
			if (fileName == null || fileName.trim().length()==0) {
				JOptionPane.showMessageDialog(getMainDialog(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.NoPfxP12File"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.OK_OPTION);
				return false;
			}
			char[] password = jPFKeyStore.getPassword();
			// An empty password is refused before the file is read.
			if(password.length==0){
				JOptionPane.showMessageDialog(getMainDialog(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.EmptyPwd"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.InvalidPwd"),
						JOptionPane.OK_OPTION);
				return false;
			}
			// Read the data from the pfx file.
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				File file = new File(fileName);
				// The file's length is taken before opening it; for a missing file length() gives
				// 0, but the FileInputStream constructor then throws and the read-error message is
				// shown instead.
				long length = file.length();

				fis = new FileInputStream(fileName);
				bis = new BufferedInputStream(fis);
				// The buffer is sized from the file length so the whole file is read in one call.
				buffer = new byte[(int) length];
				bis.read(buffer);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(getMainDialog(),
					MessageFormat.format(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.ReadFromSelectedFile"),  //$NON-NLS-1$
						new Object[] { fileName }),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.InvalidFile"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				return false;
			} finally {
				// The buffered stream and the file stream are both closed whether or not the read
				// failed.
				IOUtilities.closeInputStream(bis);
				IOUtilities.closeInputStream(fis);
			}

			// A zero-length file yields a zero-length buffer and is reported as empty rather than
			// passed to the keystore loader.
			if (buffer == null || buffer.length == 0) {
				JOptionPane.showMessageDialog(getMainDialog(),
					MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.EmptyFile"),  //$NON-NLS-1$
						new Object[] { fileName }),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.InvalidFile"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				return false;
			}


			try{
				ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
				// On success, importFromPfx has already stored the certificate text, so returning
				// true lets ok() commit it.
				importFromPfx(stream,password);
				return true;
			}catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(getMainDialog(),
					ex.getMessageString(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.SvrCertUpdate"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				return false;
			}
		}

		/**
		 * FileOpener callback: the chosen file's absolute path becomes the field text that
		 * validatePanel reads.
		 */
		public void openFile(File file) {
			jTFFile.setText(file.getAbsolutePath());
		}
	}


	/**
	 * This class implements the Jks panel where you use to select the JKS file
	 * containing the certificate for importing.
	 */
	private class JksPanel extends JPanel implements FileOpener {

		private static final long serialVersionUID = 1L;
		private final JTextField jTFFile = new JTextField();
		private final JButton jBBrowse = new JButton(UIText.get(257));
		private final JPasswordField jPFKeyStore = new JPasswordField();
		/**
		 * Full path of the chosen keystore, set by browse or openFile; validatePanel reads it
		 * instead of the field text.
		 */
		private String zipFilePath;
		/**
		 * Default Constructor
		 */
		public JksPanel() {
			zipFilePath=null;
			initialize();
		}

		/**
		 * This method is to initialize UI.
		 */
		private void initialize() {
			jBBrowse.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent ae) {
					browseJksFile();
				}
			});
			ComponentUtils.setFileOpener(jBBrowse, this);
			// Under AjaxSwing the path field is disabled, so the path can only arrive through the
			// browse button or openFile.
			if(AjaxSwingManager.isAjaxSwingRunning()){
				jTFFile.setEnabled(false);
			}
			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.JksKeystore")),  //$NON-NLS-1$
						new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10, 0, 0, 0),0,0));
			panel.add(jTFFile, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0),0,0));
			panel.add(jBBrowse, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 0, 0, 0),0,0));

			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.label.KeystorePwd")),//$NON-NLS-1$
								new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20, 0, 0, 0), 0, 0));

			panel.add(jPFKeyStore, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			setLayout(new BorderLayout());
			add(panel,BorderLayout.CENTER);
		}

		/**
		 * This method browses the JKS file.
		 */
		private void browseJksFile() {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.SelectJavaKeystoreFile")); //$NON-NLS-1$
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".jks"); //$NON-NLS-1$
				}
				@Override
				public String getDescription() {
					return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.JksFileDesc");
				}
			});
			if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(getMainDialog())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					zipFilePath = selection.getAbsolutePath();
					jTFFile.setText(zipFilePath);
				}
			}
		}

		/**
		 * The method is to check the validation of the data in this panel
		 */

		public boolean validatePanel() {
			String inputFileName = zipFilePath;
			String fileName = null;
			byte buffer[] = null;
			File file = null;
			fileName = inputFileName;
			if (fileName == null || fileName.trim().length()==0) {
				JOptionPane.showMessageDialog(getMainDialog(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.NoValidJavaKeystoreFile"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.InvalidFile"),
						JOptionPane.OK_OPTION);
				return false;
			}
			char[] password = jPFKeyStore.getPassword();
			zipFilePath = jTFFile.getText().trim();
			if(password.length==0){
				JOptionPane.showMessageDialog(getMainDialog(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.EmptyJksKeystorePwd"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.EmptyPwd"),
						JOptionPane.OK_OPTION);
				return false;
			}
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				file = new File(fileName);
				long length = file.length();

				fis = new FileInputStream(fileName);
				bis = new BufferedInputStream(fis);
				// The whole file is read into memory because importFromJks may need to parse the
				// same bytes twice.
				buffer = new byte[(int) length];
				bis.read(buffer);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(getMainDialog(),
					MessageFormat.format(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.ReadFromSelectedFile"),  //$NON-NLS-1$
						new Object[] { fileName }),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.InvalidFile"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				return false;
			} finally {
				IOUtilities.closeInputStream(bis);
				IOUtilities.closeInputStream(fis);
			}

			if (buffer == null || buffer.length == 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.EmptyFile"),  //$NON-NLS-1$
						new Object[] { fileName }),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.title.InvalidFile"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				return false;
			}


			try{
				importFromJks(buffer,password);
				return true;
			}

			catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(getMainDialog(),
					ex.getMessageString(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ImportCertificateWizard.error.UpdateSvrCert"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				return false;
			}

		}

		/**
		 * Tries the bytes as JKS first. If the JKS load throws an IOException whose cause is a
		 * GeneralSecurityException, which is how KeyStore.load reports a wrong password, it fails
		 * at once; any other IOException is taken as a format mismatch and the same bytes are
		 * retried as JCEKS. JCEKS failures are again split by cause into two codes.
		 */
		private void importFromJks(byte [] storeContent,char [] storePass) throws ConsoleException{
			try{

				InputStream storeInputStream = new ByteArrayInputStream(storeContent);
				KeyStore javaKeyStore = KeyStore.getInstance("JKS");
				try {
					javaKeyStore.load(storeInputStream, storePass);
				} catch (IOException e) {
					// The first stream is closed here because the finally block below closes only
					// whichever stream the variable holds last.
					IOUtilities.closeInputStream(storeInputStream);
					if(e.getCause() instanceof GeneralSecurityException) {
						throw new ConsoleException(-2080047104,72);
					}
					// Not a JKS store; retry as JCEKS.
					storeInputStream = new ByteArrayInputStream(storeContent);
					javaKeyStore = KeyStore.getInstance("JCEKS");
					try {
						javaKeyStore.load(storeInputStream, storePass);
					}catch (IOException ex) {
						if(ex.getCause() instanceof GeneralSecurityException) {
							throw new ConsoleException(-2080112640,72);
						}else{
							throw new ConsoleException(-2079457280,71);
						}
					}catch (GeneralSecurityException ex) {
						throw new ConsoleException(-2080112640,72);
					}
				} catch (GeneralSecurityException e) {
					throw new ConsoleException(-2080047104,72);
				}finally{
					IOUtilities.closeInputStream(storeInputStream);
				}

				// Find the alias of the last key entry.
				Enumeration<String> e = javaKeyStore.aliases();
				String pName = null;
				// As in the PFX import, each key entry overwrites pName, so the last key entry's
				// certificate is used.
				while(e.hasMoreElements()){
					String n = e.nextElement();
					if(javaKeyStore.isKeyEntry(n)){
						pName = n;
					}
				}
				if(pName == null)
					throw new ConsoleException(-2079850496,69);
				Certificate certificate = javaKeyStore.getCertificate(pName);
				byte[] content = certificate.getEncoded();
				if(content!=null){
					certificateContent=Base64Util.encodeString(content);
				}
			}
			catch (GeneralSecurityException e) {
				// Security errors raised outside the load, for example by getInstance, aliases or
				// getEncoded, map to one code, while ConsoleExceptions from the load or the alias
				// search pass through unchanged.
				throw new ConsoleException(-2079981568,69);
			}
			catch (ConsoleException e) {
				throw e;
			}
		}

		/**
		 * Keeps the full path for reading but shows only the file name, so the field text alone is
		 * not a usable path.
		 */
		public void openFile(File file) {
			zipFilePath = file.getAbsolutePath();
			jTFFile.setText(file.getName());
		}
	}


	/**
	 * This class implements the Der panel where you use to select the PEM file
	 * containing the certificate for importing.
	 */
	private class DerPanel extends JPanel implements FileOpener{

		private static final long serialVersionUID = 1L;
		private final JTextField jTFFile = new JTextField();
		private final JButton jBFileBrowse = new JButton(UIText.get(257));
		/**
		 * Full path set by browse or openFile; under AjaxSwing this, not the field text, is the
		 * file that gets read.
		 */
		private String zipFilePath = null;
		/**
		 * Result of the last self-signed check, written by importFromPemFile and read by
		 * validatePanel right after the import.
		 */
		private boolean isSelfSigned = false;
		/**
		 * Default Constructor
		 */
		public DerPanel() {
			initialize();
		}

		/**
		 * This method is to initialize UI.
		 */
		private void initialize() {
			jBFileBrowse.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent ae) {
					browsePemFile();
				}
			});
			ComponentUtils.setFileOpener(jBFileBrowse, this);
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,0,5,5),
					BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.label.SelectCert"))));
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.label.CertificateTypeDesc")), //$NON-NLS-1$
					new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.label.CertificateTypeDesc2")), //$NON-NLS-1$
					new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.label.CertFile")), //$NON-NLS-1$
							new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			panel.add(jTFFile, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

			panel.add(jBFileBrowse, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

			setLayout(new BorderLayout());
			add(panel,BorderLayout.CENTER);

			jTFFile.addKeyListener(new F1KeyAdapter());
		}

		/**
		 * This method browses the PEM file.
		 */
		private void browsePemFile() {
			// Only directories and names ending in .cer, ignoring case, are listed; the approved
			// selection is not rechecked, so a typed name with another extension is still
			// accepted.
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.title.SelectCertFile")); //$NON-NLS-1$
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".cer"); //$NON-NLS-1$
				}

				@Override
				public String getDescription() {
					return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.DescDerFiles"); //$NON-NLS-1$
				}
			});

			if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(getMainDialog())) {
				File selection = fileChooser.getSelectedFile();
				if (selection != null) {
					zipFilePath = selection.getAbsolutePath();
					jTFFile.setText(selection.getAbsolutePath());
				}
			}
		}

		/**
		 * The method is to check the validation of the data in this panel
		 * 1) if the file exist
		 * 2) if the size of file is large than 0
		 * 3) import the certificate from PEM file.
		 */
		public boolean validatePanel() {
			String fileName = jTFFile.getText();
			if(AjaxSwingManager.isAjaxSwingRunning()){
				ConsoleLogger.log("This is AjaxSwing..., the zipFilePath is:" + zipFilePath); //$NON-NLS-1$
				fileName = zipFilePath;
			}
			if (fileName == null || fileName.trim().length()==0) {
				JOptionPane.showMessageDialog(getMainDialog(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.error.NoDerFile"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.title.InvalidFile"),
						JOptionPane.OK_OPTION);
				jTFFile.requestFocus();
				return false;
			}
			byte buffer[] = null;
			// Read the data from the PEM file.
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				File file = new File(fileName);
				// For a missing file length() returns 0, but opening the stream then throws, so
				// the read-error message appears rather than the empty-file one.
				long length = file.length();

				fis = new FileInputStream(fileName);
				bis = new BufferedInputStream(fis);
				buffer = new byte[(int) length];
				bis.read(buffer);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(getMainDialog(),
					MessageFormat.format(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.error.ReadFromSelectedFile"),  //$NON-NLS-1$
						new Object[] { fileName }),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.title.InvalidFile"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				jTFFile.requestFocus();
				return false;
			} finally {
				IOUtilities.closeInputStream(bis);
				IOUtilities.closeInputStream(fis);
			}

			// A zero-length file is rejected here before any parsing is attempted.
			if (buffer == null || buffer.length == 0) {
				JOptionPane.showMessageDialog(getMainDialog(),
					MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.error.EmptyFile"),  //$NON-NLS-1$
						new Object[] { fileName }),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.title.InvalidFile"), //$NON-NLS-1$
					JOptionPane.OK_OPTION);
				jTFFile.requestFocus();
				return false;
			}

			try {
				// Parsing failures of any kind reach this catch as one ConsoleException, whose
				// message is shown under the invalid-certificate title.
				importFromPemFile(buffer);
			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(getMainDialog(),
						ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.error.InvalidCertificate"), //$NON-NLS-1$
						JOptionPane.OK_OPTION);
				jTFFile.requestFocus();
				return false;
			}
			// A self-signed certificate makes importFromPemFile return before certificateContent
			// is written, so the file is rejected here and OK does not close the dialog.
			if(isSelfSigned){
				JOptionPane.showMessageDialog(getMainDialog(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.DerPanel.error.selfSignedCertificate"), //$NON-NLS-1$
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddCertificateDlg.error.InvalidCertificate"), //$NON-NLS-1$
						JOptionPane.OK_OPTION);
				jTFFile.requestFocus();
				return false;
			}
			return true;
		}

		public void openFile(File file) {
			// The full path is kept for reading while the field shows only the file name, which is
			// why validatePanel reads zipFilePath under AjaxSwing.
			zipFilePath = file.getAbsolutePath();;
			jTFFile.setText(file.getName());
			ConsoleLogger.log("Zip File Path: "+zipFilePath); //$NON-NLS-1$
		}

		/**
		 * This method is to import the certificate from PEM file.
		 *
		 * @param buf -
		 *            the buffer includes the certificates.
		 * @throws ConsoleException
		 */
		private void importFromPemFile(byte buf[]) throws ConsoleException {
			try {
				Certificate cert = loadCert(buf);
				// A self-signed certificate cannot be imported.
				if(cert instanceof X509Certificate){
					isSelfSigned=isSelfSigned((X509Certificate) cert);
				}
				if(isSelfSigned){
					return;
				}else{
					byte [] content=cert.getEncoded();
					if(content!=null){
						certificateContent=Base64Util.encodeString(content);
					}
				}
			} catch (CertificateEncodingException e) {
				throw new ConsoleException(-2079981568,69);
			} catch (Exception e){
				throw new ConsoleException(-2079981568,69);

			}
		}
		/**
		 * Verifying the certificate's signature with its own public key succeeds only when that
		 * key produced the signature. A bad signature or an unusable key means false; other
		 * verification errors propagate, and importFromPemFile turns them into a ConsoleException.
		 */
		private boolean isSelfSigned(X509Certificate cert)throws CertificateException,
		NoSuchAlgorithmException, NoSuchProviderException {
			try {
				// Try to verify certificate signature with its own public key
				PublicKey key = cert.getPublicKey();
				cert.verify(key);
				return true;
			} catch (SignatureException sigEx) {
				// Invalid signature --> not self-signed
				return false;
			} catch (InvalidKeyException keyEx) {
				// Invalid key --> not self-signed
				return false;
			}
		}
		/**
		 * Decodes the bytes as UTF-8 text and trims it. If the text starts with the PEM
		 * certificate header, the first header and footer are removed and the rest goes to
		 * PemCodec.pem2der. Otherwise the original bytes are passed unchanged to the X.509
		 * CertificateFactory, so a binary DER file, which will not start with the header, is
		 * parsed directly.
		 */
		private Certificate loadCert(byte [] buf) throws ConsoleException {
			InputStream is = null;
			try {
				String pemString = new String(buf, "UTF-8").trim();; //$NON-NLS-1$
				if (pemString.startsWith("-----BEGIN CERTIFICATE-----")) {
					pemString = pemString.replaceFirst("-----BEGIN CERTIFICATE-----", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					pemString = pemString.replaceFirst("-----END CERTIFICATE-----", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					buf = PemCodec.pem2der(pemString);
				}
				is = new ByteArrayInputStream(buf);
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				return cf.generateCertificate(is);
			} catch (IOException ioe) {
				// I/O problems, including an unsupported charset during decoding, and certificate
				// parsing errors map to two different ConsoleException codes.
				throw new ConsoleException(-2079588352,69);
			} catch(GeneralSecurityException e) {
				throw new ConsoleException(-2079522816,69);
			}finally {
				// Close the InputStream.
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore
					}
				}
			}
		}

	}



	/**
	 * Supplies the token that identifies this dialog's help page for context-sensitive help.
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_site_properties_insight_addcert"; //$NON-NLS-1$
	}

}
