/*
 * Lets a user pick CA certificate files and CRL files, converts their contents to PEM text and
 * hands them to a background check and pre-configuration step. The browse buttons fill the text
 * fields and, for Ajax mode, the hidden path strings. ok() parses both lists into
 * pemFormattedCaCerts and pemFormattedCrls and packs them into the data table. It then starts a
 * worker: its construct step validates the chain and saves, and its finished step restores the
 * controls. ok() returns false on every path, and dispose is called from okWorkerFinish only once
 * the worker has set isOk; the isCancelled flag set by cancel() is read by that worker.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.CertificateUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.SmartCardStatusPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.xml.bind.DatatypeConverter;

public class SmartCardDialog extends DialogBase
{
	private static final long serialVersionUID = 1L;
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");
	JTextField jtfFile = new JTextField();
	JButton jbBrowse = new JButton(UIText.get(257));
	JTextField jtfCrlFile = new JTextField(); 
	JButton jbCrlBrowse = new JButton(UIText.get(257));
	/**
	 * Comma-joined absolute paths of the certificate files accepted at the last browse; read
	 * instead of jtfFile only in Ajax mode, where the field holds display names rather than paths.
	 */
	private String filePaths = "";
	/**
	 * Same as filePaths, for CRL files chosen through jbCrlBrowse.
	 */
	private String crlFilePaths = "";
	private final boolean inAjaxMode = AjaxSwingCommonUtil.isAjaxSwingRunning();
	private SmartCardStatusPanel smartCardStatusPanel = new SmartCardStatusPanel();
	/**
	 * Enabled state saved by disableUiForCertValidation so resetUiForCertValidation can put it
	 * back; reset needs this snapshot to exist, because get returns null for a missing key and
	 * unboxing that null throws.
	 */
	private HashMap<Component, Boolean> componentStatus = new HashMap<Component, Boolean>();
	/**
	 * Built in ok() with the keys smartCardCaCerts and smartCardCrls mapped to UTF-8 PEM bytes,
	 * then passed unchanged to GUIManager.doSmartCardPreConfiguration by the worker.
	 */
	Hashtable<String, byte[]> data = null;
	/**
	 * Rebuilt on each OK attempt; null means no certificate path was given, which
	 * validateCertChain turns into an empty string.
	 */
	StringBuilder pemFormattedCaCerts = null;
	StringBuilder pemFormattedCrls = null;
	/**
	 * Set by cancel() and cleared by ok(); the worker checks it after validation to decide whether
	 * to save and whether to show errors.
	 */
	boolean isCancelled;

	/**
	 * Shows the dialog itself, so callers only construct it; initialize sets Ajax-based enabling
	 * first and setReadOnlyStatus then applies the read-only rule on top.
	 */
	public SmartCardDialog(boolean readOnly)
	{
		super(Manager.getFrame(), MSG_RES.getString("SmartCardServerDialog.title"), true, true);
		this.readOnly = readOnly;
		initialize();
		setReadOnlyStatus();
		setVisible(true);
	}

	@Override
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_configure_smartcard";
	}

	/**
	 * The path text fields also stay disabled in Ajax mode, where paths can only come from the
	 * browse dialogs.
	 */
	@Override
	protected void setReadOnlyStatus()
	{
		// Both path fields, both browse buttons and OK are disabled for a read-only user.
		jtfFile.setEnabled(!readOnly && !inAjaxMode);
		jtfCrlFile.setEnabled(!readOnly && !inAjaxMode);
		jbBrowse.setEnabled(!readOnly);
		jbCrlBrowse.setEnabled(!readOnly);
		jBOk.setEnabled(!readOnly);
	}

	@Override
	protected void cancel()
	{
			// Flag is raised before the base cancel so a running worker sees it and skips
			// pre-configuration.
			isCancelled = true;
			super.cancel();
	}
	
	@Override
	protected boolean ok()
	{
			isCancelled = false;
			// Only both fields empty is an error; a certificate list alone or a CRL list alone is
			// enough to continue.
			if (StringUtilities.isEmpty(jtfFile.getText().trim()) && StringUtilities.isEmpty(jtfCrlFile.getText().trim()))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MSG_RES.getString("SmartCardServerDialog.error.CertCrlFilePathCannotBeEmpty"), 
						MSG_RES.getString("SmartCardServerDialog.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jtfFile.requestFocus();
				return false;
			}

			// Cleared so PEM text from an earlier OK attempt cannot be saved again; the validate
			// methods create new builders only when their path string is non-empty.
			pemFormattedCaCerts = null;
			pemFormattedCrls = null;
			// Short-circuits: if a certificate file fails, CRL files are not read and no worker
			// starts.
			if (!validateCertFiles()|| !validateCrlFiles())
				return false;

			// Only keys whose PEM text is non-empty are added, so choosing just CRLs yields a
			// table holding smartCardCrls alone.
			if (pemFormattedCaCerts != null || pemFormattedCrls != null)
			{
				data = new Hashtable<String, byte[]>();
				if (pemFormattedCaCerts != null && !StringUtilities.isEmpty(pemFormattedCaCerts.toString()))
				{
					data.put("smartCardCaCerts", pemFormattedCaCerts.toString().getBytes(StandardCharsets.UTF_8));
					
				}
				if (pemFormattedCrls != null && !StringUtilities.isEmpty(pemFormattedCrls.toString()))
				{
					data.put("smartCardCrls", pemFormattedCrls.toString().getBytes(StandardCharsets.UTF_8));
					
				}
				certChainValidationAndSave();
			}
		// Returns false on every path; closing depends on the worker result in okWorkerFinish.
		return false;		
	}

	/**
	 * Snapshots each control's current enabled state before disabling it, so read-only or
	 * Ajax-disabled controls stay disabled after the reset.
	 */
	void disableUiForCertValidation()
	{
		componentStatus.clear();
		componentStatus.put(jtfFile, jtfFile.isEnabled());
		componentStatus.put(jtfCrlFile, jtfCrlFile.isEnabled());
		componentStatus.put(jbBrowse, jbBrowse.isEnabled());
		componentStatus.put(jbCrlBrowse, jbCrlBrowse.isEnabled());
		componentStatus.put(jBOk, jBOk.isEnabled());
		jtfFile.setEnabled(false);
		jtfCrlFile.setEnabled(false);
		jbBrowse.setEnabled(false);
		jbCrlBrowse.setEnabled(false);
		jBOk.setEnabled(false);
	}

	void resetUiForCertValidation()
	{
		jtfFile.setEnabled(componentStatus.get(jtfFile));
		jtfCrlFile.setEnabled(componentStatus.get(jtfCrlFile));
		jbBrowse.setEnabled(componentStatus.get(jbBrowse));
		jbCrlBrowse.setEnabled(componentStatus.get(jbCrlBrowse));
		jBOk.setEnabled(componentStatus.get(jBOk));
	}
	
	public boolean isCancelled()
	{
		return isCancelled;
	}
	
	
	/**
	 * Shows RUNNING, then SUCCEEDED or FAILED in the status panel; on failure the ConsoleException
	 * is rethrown so okWorkerConstruct reports it, while the controls stay disabled until
	 * okWorkerFinish resets them.
	 */
	private void validateCertChain() throws ConsoleException
	{
		try
		{
			disableUiForCertValidation();	
			smartCardStatusPanel.updateStatus(SmartCardStatusPanel.Status.RUNNING);
			// With only CRLs chosen pemFormattedCaCerts is null, and an empty string is sent for
			// validation.
			GUIManager.doSmartCardCertificateValidation(null, Optional.ofNullable(pemFormattedCaCerts).orElse(new StringBuilder()).toString());
			smartCardStatusPanel.updateStatus(SmartCardStatusPanel.Status.SUCCEEDED);
			Utility.threadSleep(2);
		}
		catch (ConsoleException ex)
		{
			smartCardStatusPanel.updateStatus(SmartCardStatusPanel.Status.FAILED);
			throw ex;
		}
	}

	/**
	 * isOk is cleared first so a failed or cancelled run leaves the dialog open; the error dialog
	 * appears only when the user has not cancelled, but the exception is logged in both cases. The
	 * returned null is not used by the worker.
	 */
	public Object okWorkerConstruct()
	{
		isOk = false;
		try
		{
			validateCertChain();
			if (!isCancelled())
			{
				GUIManager.doSmartCardPreConfiguration(data);
				isOk = true;
			}
			else
			{
				ConsoleLogger.log("SmartCardDialog >> okWorkerConstruct >> The thread is canceled!");
			}
		}
		catch (ConsoleException ex)
		{
			if (!isCancelled())
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						ex.getMessageString(), 
						MSG_RES.getString("SmartCardServerDialog.error.ConfigurationFailure.Title"),
						JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				ConsoleLogger.log("SmartCardDialog >> okWorkerConstruct >> The thread is canceled!");
			}
			LoggerUtilities.logException(ex);
		}
		return null;
	}

	/**
	 * Restores the controls after every run, successful or not, and disposes the dialog only when
	 * okWorkerConstruct set isOk.
	 */
	public void okWorkerFinish()
	{
		resetUiForCertValidation();
		if (isOk())
		{
			dispose();
		}
	}
	
	/**
	 * The construct step runs the chain validation and save; the finished step restores the
	 * controls and closes the dialog on success.
	 */
	void certChainValidationAndSave()
	{
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				return okWorkerConstruct();	
			}
			
			public void finished()
			{
				okWorkerFinish();
			}	
		};
		worker.start();
	}
	/**
	 * Text fields are enabled only outside Ajax mode here; the constructor's later
	 * setReadOnlyStatus call may disable them again.
	 */
	private void initialize()
	{
		setLayout(new BorderLayout());
		add(getInnerPanel(), BorderLayout.NORTH);
		add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
		UiUtilities.centerComponent(this);
		jtfFile.setEnabled(!inAjaxMode);
		jtfCrlFile.setEnabled(!inAjaxMode);
	}
	
	private JPanel getInnerPanel()
	{
		JTextArea desc = new DescriptionTextArea(MSG_RES.getString("SmartCardServerDialog.desc"));
		desc.setColumns(60);
		JPanel panel = new JPanel(new GridBagLayout());
		// Rows in order: description 0, certificate label 1, certificate field and button 2, CRL
		// labels 3 and 4, CRL field and button 5, row 6 left empty, restart note 7, status panel
		// 8.
		int gridY = 0;
		panel.add(desc, new GridBagConstraints(0, gridY, 3, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
		panel.add(new JLabel(MSG_RES.getString("SmartCardServerDialog.label.file")), new GridBagConstraints(0, ++gridY, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		panel.add(jtfFile, new GridBagConstraints(0, ++gridY, 2, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 5), 0, 0));
		panel.add(jbBrowse, new GridBagConstraints(2, gridY, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 15, 20), 0, 0));
		panel.add(new JLabel(MSG_RES.getString("SmartCardServerDialog.label.crlfile.1")), new GridBagConstraints(0, ++gridY, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		panel.add(new JLabel(MSG_RES.getString("SmartCardServerDialog.label.crlfile.2")), new GridBagConstraints(0, ++gridY, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(jtfCrlFile, new GridBagConstraints(0, ++gridY, 2, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 5), 0, 0));
		panel.add(jbCrlBrowse, new GridBagConstraints(2, gridY, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 15, 20), 0, 0));
		gridY++;
		HTMLEditorPane restartServicesDesc = new HTMLEditorPane();
		restartServicesDesc.setPreferredSize(new Dimension(200, 50));
		restartServicesDesc.setText(MSG_RES.getString("SmartCardServerDialog.desc.restartServices"));
		panel.add(restartServicesDesc, new GridBagConstraints(0, ++gridY, 3, 1, 1.0d, 0.0d, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
		panel.add(smartCardStatusPanel, new GridBagConstraints(0, ++gridY, 3, 1, 1.0d, 0.0d, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

		jbBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browseCertFiles();
				// A new certificate selection resets the status panel to NONE; picking CRL files
				// leaves the status as it was.
				smartCardStatusPanel.updateStatus(SmartCardStatusPanel.Status.NONE);
			}
		});
		jbCrlBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browseCrlFiles();
			}
		});
		return panel;
	}

	/**
	 * Keeps the input order; every rejected file is passed to handleExclusion one at a time, so
	 * each one gets its own error dialog.
	 */
	List<File> filterFiles(File[] files, Predicate<File> predicate, Consumer<File> handleExclusion)
	{
		List<File> selectedFiles = new ArrayList<>();
		Arrays.asList(files).forEach(file -> {
			if (predicate.test(file)) {
				selectedFiles.add(file);
			} else {
				handleExclusion.accept(file);
			}
		});
		return selectedFiles;
	}

	List<File> selectCrlFiles(File[] files) 
	{
		Predicate<File> predicate = file -> isCrlFile(file);
		Consumer<File> handleExclusion = file -> reportInvalidCrlFile(file);
		return filterFiles(files, predicate, handleExclusion);
	}

	List<File> selectCertFiles(File[] files)
	{
		Predicate<File> predicate = file -> isCertFile(file);
		Consumer<File> handleExclusion = file -> reportInvalidCertFile(file);
		return filterFiles(files, predicate, handleExclusion);
	}

	boolean isCrlFile(File file)
	{
		// Case-insensitive, so "CA.CRL" and "list.Pem" both pass; this repeats the chooser filter,
		// which a typed file name can bypass.
		return file != null && (file.getName().toLowerCase().endsWith(".crl") || file.getName().toLowerCase().endsWith(".pem"));
	}

	boolean isCertFile(File file)
	{
		// Accepts .cer, .crt, .pem and .der in any case, the same set the certificate chooser
		// filter shows.
		return file != null && (file.getName().toLowerCase().endsWith(".cer") || file.getName().toLowerCase().endsWith(".crt") || file.getName().toLowerCase().endsWith(".pem") || file.getName().toLowerCase().endsWith(".der"));
	}

	void reportInvalidCrlFile(File file)
	{
		JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES.getString("SmartCardServerDialog.error.CrlFileInvalid", new Object[] { 
		AjaxSwingUtil.getDisplayFileName(file) }), MSG_RES.getString("SmartCardServerDialog.title.Error"), 
		JOptionPane.ERROR_MESSAGE);
	}

	void reportInvalidCertFile(File file)
	{
		JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES.getString("SmartCardServerDialog.error.CertFileInvalid", new Object[] { 
		AjaxSwingUtil.getDisplayFileName(file) }), MSG_RES.getString("SmartCardServerDialog.title.Error"), 
		JOptionPane.ERROR_MESSAGE);
	}

	protected void browseCrlFiles()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(MSG_RES.getString("SmartCardServerDialog.title.SelectCrlFiles"));
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileFilter(new FileFilter() 
		{
			public boolean accept(File f)
			{
				// Directories stay visible so the user can navigate into them.
				return f.isDirectory() || f.getName().toLowerCase().endsWith(".crl") || f.getName().toLowerCase().endsWith(".pem");
			}

			public String getDescription()
			{
				return MSG_RES.getString("SmartCardServerDialog.CrlFileDesc");
			}
		});
		// 0 is JFileChooser.APPROVE_OPTION; cancelling the chooser leaves both the field and
		// crlFilePaths as they were.
		boolean isApproved = 0 == fileChooser.showOpenDialog(Manager.getFrame());
		if (isApproved) {
			File[] files = fileChooser.getSelectedFiles();
            List<File> selectedFiles = selectCrlFiles(files);
            // Joined with ", "; validateCrlFiles splits on "," and trims each part, so "a.crl,
            // b.crl" yields "a.crl" and "b.crl".
            crlFilePaths = selectedFiles.stream().map(file -> file.getAbsolutePath()).collect(Collectors.joining(", "));
            // The field shows display names while crlFilePaths keeps absolute paths; if every file
            // is rejected both become empty.
            jtfCrlFile.setText(selectedFiles.stream()
									.map(file -> AjaxSwingUtil.getDisplayFileName(file))
									.collect(Collectors.joining(", ")));
		}
	}

	protected void browseCertFiles()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(MSG_RES.getString("SmartCardServerDialog.title.SelectCertFiles"));
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileFilter(new FileFilter() 
		{
			public boolean accept(File f) 
			{
				return f.isDirectory() || f.getName().toLowerCase().endsWith(".crt") || f.getName().toLowerCase().endsWith(".cer") || f.getName().toLowerCase().endsWith(".pem") || f.getName().toLowerCase().endsWith(".der");
			}

			public String getDescription() 
			{
				return MSG_RES.getString("SmartCardServerDialog.CertFileDesc");
			}
		});
		boolean isApproved = 0 == fileChooser.showOpenDialog(Manager.getFrame());
		if (isApproved) 
		{
			File[] files = fileChooser.getSelectedFiles();
			List<File> selectedFiles = selectCertFiles(files);
			filePaths = selectedFiles.stream()
									.map(file -> file.getAbsolutePath())
									.collect(Collectors.joining(", "));
			jtfFile.setText(selectedFiles.stream()
				.map(file -> AjaxSwingUtil.getDisplayFileName(file))
				.collect(Collectors.joining(", ")));
		}
	}
	
	/**
	 * In Ajax mode the field holds display names, so the stored absolute paths are used; otherwise
	 * whatever the field shows is treated as the path list.
	 */
	String getCertFilePaths()
	{
		if (inAjaxMode)
		{
			return filePaths.trim();
		}
		return jtfFile.getText().trim();
	}
	
	/**
	 * An empty path string returns true and leaves pemFormattedCaCerts null. Otherwise every
	 * certificate in every listed file must be currently valid by date, since checkValidity throws
	 * for one that is expired or not yet valid. The first failure of any kind is logged and
	 * reported with the name of the file being read, and returns false.
	 */
	private boolean validateCertFiles()
	{
		String caCertsFilePath = getCertFilePaths();
		// Do not validate if the cert file path is null or empty.
		if(!StringUtilities.isEmpty(caCertsFilePath))
		{
			List<String> caCertFilePathList = Arrays.asList(caCertsFilePath.split(","));
			// Do not validate if the cert file path list is null or empty.
			if (caCertFilePathList != null && !caCertFilePathList.isEmpty())
			{
				String certFilePath = null;
				pemFormattedCaCerts = new StringBuilder();
				try 
				{
					// certFilePath is updated before each file is read so the catch block can name
					// the file that failed.
					for (int i = 0; i < caCertFilePathList.size(); i++)
					{
						certFilePath = caCertFilePathList.get(i).trim();
						Set<X509Certificate> certsFromPem = CertificateUtil.getX509certsFromFile(certFilePath);
						for(X509Certificate certificate : certsFromPem)
						{
							certificate.checkValidity();
							pemFormattedCaCerts.append(CertificateUtil.x509CertToPem(certificate));
						}
					}
				}
				catch (Throwable t) 
				{
					LoggerUtilities.logException(t);
					return showInvalidCertificateMessage(certFilePath);
				}
				return true;
			}
		}
		return true;
	}

	String getCrlFilePaths()
	{
		if (inAjaxMode)
		{
			return crlFilePaths.trim();
		}
		return jtfCrlFile.getText().trim();
	}
	
	/**
	 * Same flow as validateCertFiles, but CRLs are only parsed and re-encoded; no date or
	 * signature check is made here.
	 */
	private boolean validateCrlFiles()
	{
		String crlsFilePath = getCrlFilePaths();
		// Do not validate if the crl file path is null or empty.
		if(!StringUtilities.isEmpty(crlsFilePath))
		{
			List<String> crlFilePathList = Arrays.asList(crlsFilePath.split(","));
			// Do not validate if the crl file path list is null or empty.
			if (crlFilePathList != null && !crlFilePathList.isEmpty())
			{
				String crlFilePath = null;
				pemFormattedCrls = new StringBuilder();
				try 
				{
					for (int i = 0; i < crlFilePathList.size(); i++)
					{
						crlFilePath = crlFilePathList.get(i).trim();
						Set<X509CRL> crlsFromPem = getX509crlsFromFile(crlFilePath);
						for (X509CRL crl : crlsFromPem)
						{
							pemFormattedCrls.append(x509CrlToPem(crl));
						}
					}
				}
				catch (Throwable t) 
				{
					LoggerUtilities.logException(t);
					return showInvalidCrlMessage(crlFilePath);
				}
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Base64 of the DER encoding, with a newline after every 64 characters: 100 characters become
	 * a 64-character line and a 36-character line between the BEGIN and END markers.
	 */
	private String x509CrlToPem(X509CRL crl) throws CRLException 
	{
		StringWriter sw = new StringWriter();
		sw.write("-----BEGIN X509 CRL-----\n");
		sw.write(DatatypeConverter.printBase64Binary(crl.getEncoded()).replaceAll("(.{64})", "$1\n"));
		sw.write("\n-----END X509 CRL-----\n");
		return sw.toString();
	}

	/**
	 * Returns false so validateCertFiles can return its result directly; the file name is printed
	 * to standard output as well as shown.
	 */
	private boolean showInvalidCertificateMessage(String fileName)
	{
		System.out.println("the invalid file is " + fileName);
		JOptionPane.showMessageDialog(Manager.getFrame(),
				MSG_RES.getString("SmartCardServerDialog.error.CertFileInvalid", new Object[] {fileName}), 
				MSG_RES.getString("SmartCardServerDialog.error.ConfigurationFailure.Title"), JOptionPane.ERROR_MESSAGE);
		return false;
	}
	
	/**
	 * Same as the certificate message but with the generic error title.
	 */
	private boolean showInvalidCrlMessage(String fileName)
	{
		System.out.println("the invalid file is " + fileName);
		JOptionPane.showMessageDialog(Manager.getFrame(),
				MSG_RES.getString("SmartCardServerDialog.error.CrlFileInvalid", new Object[] {fileName}), 
				MSG_RES.getString("SmartCardServerDialog.title.Error"), JOptionPane.ERROR_MESSAGE);
		return false;
	}
	 /**
	  * Reads the whole file into memory and lets the X.509 CertificateFactory parse every CRL in
	  * it, DER or PEM. The HashSet drops duplicates and does not keep file order, so the PEM
	  * output may list CRLs in a different order.
	  */
	 private Set<X509CRL> getX509crlsFromFile(String crlFilePath) throws IOException, CRLException, CertificateException 
	 {
		Set<X509CRL> crls = new HashSet<X509CRL>();
		byte[] fileBytes = Files.readAllBytes(new File(crlFilePath).toPath());
		X509CRL crl = null;
		try(ByteArrayInputStream inputStream = new ByteArrayInputStream(fileBytes)) 
		{
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			Collection<?> collection = certFactory.generateCRLs(inputStream);
			Iterator<?> iterator = collection.iterator();
			while (iterator.hasNext())
			{
				crl = (X509CRL) iterator.next();
				crls.add(crl);
			}
		}
		return crls;
	}
}
