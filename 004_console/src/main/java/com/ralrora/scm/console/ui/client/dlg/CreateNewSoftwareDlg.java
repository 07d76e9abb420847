/*
 * Dialog that gathers a new software package's source (a folder or package file), its name and
 * description, and checks that source before the dialog is accepted. The constructor builds and
 * packs the layout, optionally copies installation and communication options from an existing
 * package, then centers and shows itself. Choosing a source through the browse button, or the
 * openFile upload callback, records it, and updatePackageNameStatus either enables the name field
 * or fills in and locks the name of an existing security-fix package. On OK, isValidate checks the
 * name, turns an uploaded .dat file into a .zip, and for zip sources unzips into a temp directory
 * on a SwingWorker behind a progress dialog before checking the package contents and platform.
 * generateCurrentPackageObject then copies the field values into the shared currentPackageObject,
 * which the validators also receive.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.ClientPackageUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.client.CreateNewPackageWorker;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.LinuxPackageFormatHelper;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Implements FileOpener so that, when isAjaxSwingRunning() is true, a file uploaded through the
 * browse button reaches openFile instead of a local path being typed.
 */
public class CreateNewSoftwareDlg extends DialogBase implements FileOpener {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Starts selected; initWithSameSetting selects it again and disables both radio buttons.
	 */
	private JRadioButton		jRBRalrora			= new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.symantecAgentPackageLabel"), true);
	private JRadioButton		jRBThirdParty		= new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.3rdPartySoftwarePackageLabel"));
	/**
	 * This 128-character document is replaced in getPackagePanel by another 128-character document
	 * that also has a character validator.
	 */
	private JTextField			jTFName				= new JTextField(new RestrictedPlainDocument(128), "", 40);
	/**
	 * Source file used instead of jTFLocation whenever isAjaxSwingRunning() is true; set by
	 * openFile, by the browse handler in that mode, and by checkDatandConvert after a successful
	 * rename.
	 */
	private File				uploadedFile;
	/**
	 * Holds the typed or chosen path in desktop mode, but only a localized "file uploaded" message
	 * in upload mode, so its text is not a path then.
	 */
	private JTextField			jTFLocation			= new JTextField();
	private JButton				jBBrowse			= new JButton(UIText.get(257));
	private JTextArea			jTADesc				= new JTextArea(4, 40);
	/**
	 * Shared result object: generateCurrentPackageObject fills in name, description and source,
	 * checkDatandConvert sets the converted source, and its SoftwarePackageObject and platform
	 * string are used by isValidate's package checks.
	 */
	private CurrentPackageObject	currentPackageObject = new CurrentPackageObject("","");
    /**
     * Progress dialog shared by isValidate, which creates and shows it, and each worker's
     * finished(), which disposes it; null until the first zip source is validated.
     */
    private SimpleProgressDlg   dlg = null;
	/**
	 * True once a source has been chosen, set back to false when an existing security-fix
	 * package's name is reused; read through isNewPackageRowAdded.
	 */
	private boolean newPackageRowAdded = false;

	/**
	 * Shows the dialog from inside the constructor, so layout, copied settings and centering must
	 * all be done before setVisible(true).
	 */
	public CreateNewSoftwareDlg(String title, CurrentPackageObject cpo) {
		super(Manager.getFrame(), title, true);
		initialize();
		if (cpo != null)
			initWithSameSetting(cpo);
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	/**
	 * Name and description are trimmed; the source is the uploaded file's absolute path, or ""
	 * when nothing was uploaded, in upload mode, otherwise the trimmed location text. The same
	 * shared instance is returned each time, so each call overwrites the previous values.
	 */
	public CurrentPackageObject generateCurrentPackageObject() {
		currentPackageObject.getSoftwarePackage().setName(jTFName.getText().trim());
		currentPackageObject.getSoftwarePackage().setOptDescription(jTADesc.getText().trim());
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			currentPackageObject.setSrcDirectory(uploadedFile == null ? "" : uploadedFile.getAbsolutePath());
		} else {
			currentPackageObject.setSrcDirectory(jTFLocation.getText().trim());
		}
		return currentPackageObject;
	}

    /**
     * Keeps the uploaded file and puts a message rather than the path in the location field, so
     * later code must read uploadedFile, not jTFLocation.
     */
    @Override
    public void openFile(File file) {
    	// @ajaxswing, called with the file the user uploaded through the browse button
    	System.out.println("ajaxswing open file = " + file.getAbsolutePath());
		uploadedFile = file;
		jTFLocation.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.FileUploaded"));
    }

    /**
     * Check if a user specify a *.dat file as a source directory: if he did, double check it's .dat extension,
     * if it does indeed has a .dat extension, rename it to have a .zip extension, 
     * so it is handled the same way as a .zip package file
     */
    private String checkDatandConvert(String sourceDir) {
    	// Returns sourceDir unchanged when it is null, a directory, or does not end with the
    	// index-2 extension; otherwise it returns the renamed path, or the original path if
    	// renaming failed.
    	File pkgFile = null;
    	String newDir = null;
    	
    	System.out.println("CreateNewSoftwareDlg>> checkDatandConvert-> Source dir is..." + sourceDir);
    	
    	if((null != sourceDir)) {
    		pkgFile = new File(sourceDir);
    		/*
    		 * check isDirectory() first, because
    		 * content directories can also be named with a .dat extension 
    		 */
    		if(!pkgFile.isDirectory() && sourceDir.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(2))) {
    			String datext = ConstantValue.getSupportedpackagefiletypesByIndex(2);
    			String zipext = ConstantValue.getSupportedpackagefiletypesByIndex(1);
    			
    			// Cuts off exactly the extension's length and appends the zip extension, e.g.
    			// "/tmp/pkg.dat" becomes "/tmp/pkg.zip".
    			String fileName = sourceDir.substring(0, sourceDir.length() - (datext.length()));
    			newDir = fileName + zipext;
    			System.out.println("CreateNewSoftwareDlg>> checkDatandConvert-> new Source dir is..." + newDir);
    			
    			// When renameTo fails but a file already exists at the target, that existing file
    			// is used; only when neither holds is newDir cleared.
    			if( ! pkgFile.renameTo( new File(newDir) )) {
    				File tempNewFile = new File(newDir);
    				if(!tempNewFile.exists()) {
    					System.out.println("CreateNewSoftwareDlg>> checkDatandConvert->failed to rename .dat to .zip" + newDir);
    					newDir = null;
    				}
    			}
    			
    			// Records the converted path on the shared package object, or null when conversion
    			// failed; uploadedFile is only updated on success.
    			currentPackageObject.setSrcDirectory(newDir);
    			if (newDir != null)
    				uploadedFile = new File(newDir);
    		}
        }
    	
    	// A failed or skipped conversion hands back the caller's original path.
    	if(null == newDir || newDir.isEmpty())
    		newDir = sourceDir;
    	
    	return newDir;
    }

	/**
	 * Returns true to accept the dialog. Order of checks: non-empty name, name not already taken,
	 * source resolved and possibly converted, then either the file branch (zip unpacked and
	 * checked, or another supported file resolved through getZipFile) or the folder branch below.
	 * Every failure shows an error dialog and returns false.
	 */
	@Override
	protected boolean isValidate() {
		// Filled in only by the Mac zip branch and shown as that branch's error text.
		String errMessage = null;

		System.out.println("OK clicked, validating user selected file or dir...");
		MacPackageFormatHelper macPkgFormatHelper = null;
		try {
			String packageName = jTFName.getText().trim();
			if (packageName.length() == 0) {

				JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.noEmptyPackageNameMsg"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// A disabled name field means the name was taken from an existing security-fix
			// package, so the duplicate-name check is skipped on purpose.
			if (jTFName.isEnabled() && SoftwarePackageHandler.isPackageNameExisting(packageName)) {
				JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.nameExistEnterAnotherNameMsg"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String tmpName = "";
			// In upload mode the source comes from uploadedFile (or "" if none), because
			// jTFLocation holds only a message there.
			if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				if (uploadedFile != null) {
					tmpName = uploadedFile.getAbsolutePath();
				} else {
					tmpName = "";
				}
			} else {
				tmpName = jTFLocation.getText().trim();
			}
			
			String newName = ""; //check .dat file type, convert it to .zip has the same content file type
			// The .dat to .zip conversion runs only for uploads; desktop sources pass through
			// unchanged.
			if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				newName = checkDatandConvert(tmpName);
			} else {
				newName = tmpName;
			}
			
			String dirName = newName;
			
			// Anything that is not a valid package folder is treated as a file from here on.
			if (!SoftwarePackageObject.isValidDirectory(dirName, true)) {
				// Rejects a source whose file type is not supported or that does not exist,
				// including the "" path when nothing was uploaded.
				if (!SoftwarePackageHandler.isPackageOfCorrectFileType(dirName) || !new File(dirName).exists()) {
					JOptionPane.showMessageDialog(this,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.packageNotExistEnterValidSourceMsg"),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					System.out.println("CreateNewSoftwareDlg>> isValidate()-> dirName " + dirName + "is validated");

					// Zip archives must be unpacked before their contents can be checked; other
					// supported file types go to the else branch further down.
					if (dirName.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(1))) {
						// check if zipped package is Mac format
						MacPackageFormatHelper pkgFmtHelper = new MacPackageFormatHelper(dirName);
						// Mac zips take a separate path that extracts only a few configuration
						// files rather than the whole archive.
						boolean isMacPkg = pkgFmtHelper.isMacZipPackage();
						if (isMacPkg) {
							boolean isValid = false;
							boolean isDisplayMsg = false;
							// Temporary unpack directory derived from the archive path; the
							// finally block below deletes it only when validation fails, so a
							// valid package keeps its extracted files.
							final String tmpFileName = CreateNewPackageWorker.generateTempDirForZipPkg(dirName);
							File tmpFile = new File(tmpFileName);
							try {
								SwingWorker worker = new SwingWorker() {
									// Result starts at 8 and becomes 1 only when extraction
									// succeeded; the caller treats any value other than 1 as
									// failure.
									public Object construct() {
										Integer result = 8;
										String exePath = null;
										try {
											// Clears any earlier contents so stale files from a
											// previous attempt are not validated.
											PackageUtil.cleanDirAndCreateIfReq(tmpFileName);
											// Builds the packaging tool executable used for
											// extraction; the finally block deletes it again
											// whether or not extraction worked.
											exePath = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe")
													+ File.separator + "SEPMPackageTool.exe";
											String pkgName = pkgFmtHelper.getPackageName();
											// The extraction filter names just three entries,
											// sylink.xml, setAid.ini and setup.ini, under the
											// package name and its configuration directory.
											String pathPrefix = pkgName + "/" + pkgFmtHelper.getConfigDirPathWithSeperator() + "/";
											String configFile = pathPrefix + "sylink.xml";
											String setAidIni = pathPrefix + "setAid.ini";
											String setupIni = pathPrefix + "setup.ini";
											String[] extract_filter = { configFile, setAidIni, setupIni };
											boolean isUnzipped = PackageUtil.extractFilesFromZipFile(dirName,
													tmpFileName, tmpFileName, extract_filter, exePath);
											System.out.println("result of unzipping the package: " + isUnzipped);
											if (isUnzipped) {
												result = 1;
											}
										} catch (Exception e) {
											System.out.println("Exception unzipping package file");
											LoggerUtilities.logException(e);
										} finally {
											if (exePath != null && exePath.length() > 0) {
												Utility.deleteFile(exePath);
											}
										}
										return result;
									}

									//when the process/package validation is done
									public void finished() {
										//remove the progress dlg
										if(dlg != null) {
											// Restores the normal cursor and closes the progress
											// dialog once the background work ends.
											dlg.setCursor(Cursor.getDefaultCursor());
											dlg.dispose();
										}
									}
								};

								// The worker is started before the progress dialog is built and
								// shown.
								worker.start();
								
								//put up the progress dialog
								String heading = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "CreateNewSoftwareDlg.unzip.package.heading");
								String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "CreateNewSoftwareDlg.unzip.package.pleaseWait");
                                // Stored in the shared dlg field so the worker's finished() can
                                // close it.
                                dlg = new SimpleProgressDlg(Manager.getFrame(), heading, msg, true);
								
								//set up the cursor to be wait and "dlg" is the progress dlg
								dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                
                                //update and show the progress dlg
                                dlg.setVisible(true);

								// Read after the progress dialog returns; a result other than 1
								// throws, and the generic catch below turns that into the
								// ZipFileError message.
								Integer result = (Integer) worker.get();
								if (!Integer.valueOf(1).equals(result)) {
									throw new RuntimeException("Error unzipping package");
								}
								// Picks a directory among the temp directory's entries, the last
								// one the loop meets; none found raises the long-folder-path
								// error.
								File mpkgDir = null;
								File[] files = tmpFile.listFiles();
								if (files != null) {
									for (File file : files) {
										if (file != null && file.isDirectory()) {
											mpkgDir = file;
										}
									}
								}
								if (mpkgDir == null) {
									throw new ConsoleException(
											MessageResources.getInstance()
													.getString("com.ralrora.scm.console.logicobject.logicobject",
															"SoftwarePackageObject.generalerror.LongFolderPath"));
								}

								// Checks the extracted folder with the Mac format helper; a
								// package that passes but whose platform string is not "Mac" is
								// still rejected with an error dialog.
								isValid = SoftwarePackageObject.isValidPackage(mpkgDir.getAbsolutePath(),
										currentPackageObject.getSoftwarePackageObject(), pkgFmtHelper, true);
								if (isValid && !"Mac".equals(currentPackageObject
										.getPackagePlatformString())) {
									isValid = false;
									isDisplayMsg = true;
								}
							} catch (ConsoleException cone) {
								// A ConsoleException's own message is shown as is.
								isValid = false;
								isDisplayMsg = true;
								errMessage = cone.getMessage();
							} catch (Exception e) {
								// Any other failure, including the unzip RuntimeException above,
								// is reported with the generic zip-file error.
								isValid = false;
								isDisplayMsg = true;
								errMessage = MessageResources.getInstance().getString(
										"com.ralrora.scm.console.logicobject.logicobject", "SoftwarePackageObject.generalerror.ZipFileError");
							} finally {
								// Temp files are kept only for a valid package.
								if (!isValid && tmpFile.exists()) {
									Utility.deleteDir(tmpFileName);
								}
							}
							if (isDisplayMsg) {
								JOptionPane.showMessageDialog(this, errMessage, MessageResources.getInstance()
										.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.error"),
										JOptionPane.ERROR_MESSAGE);
							}
							return isValid;
						} else {
							// isValid starts true here; the Linux helper only affects logging, the
							// platform check and the choice of message.
							boolean isValid = true;
							boolean isDisplayMsg = false;
							LinuxPackageFormatHelper linuxPkgFmtHelper = new LinuxPackageFormatHelper(dirName);
							if (linuxPkgFmtHelper.isLinuxPackage()) {
								System.out.println("CreateNewSoftwareDlg>> isValidate()-> dirName " + dirName
										+ " is linux zip.");
							} else {
								System.out.println("CreateNewSoftwareDlg>> isValidate()-> dirName " + dirName
										+ " is windows zip.");
							}
							// Same temporary-directory scheme as the Mac branch, but the whole
							// archive is unpacked.
							final String tmpFileName = CreateNewPackageWorker.generateTempDirForZipPkg(dirName);
							File tmpFile = new File(tmpFileName);
							System.out.println("CreateNewSoftwareDlg>> isValidate()-> "
									+ "CreateNewPackageWorker.generateTempDirForZipPkg(). "
									+ "tmpFileName is " + tmpFileName);
							// Lets the message step tell a broken archive apart from a package
							// that fails validation.
							boolean isUnzipPackageFailed = false;
							try {
								SwingWorker worker = new SwingWorker() {
									public Object construct() {
										// Same 8/1 result convention as the Mac worker, using a
										// full unzip instead of filtered extraction.
										Integer result = 8;
										try {
											PackageUtil.cleanDirAndCreateIfReq(tmpFileName);
											boolean isUnzipped = ZipUtil.unzipFile(dirName, tmpFileName);
											System.out.println("result of unzipping the package: " + isUnzipped);
											if (isUnzipped) {
												result = 1;
											}
										} catch (Exception e) {
											System.out.println("Exception unzipping package file");
											LoggerUtilities.logException(e);
										}
										return result;
									}
									
									//when the process/package validation is done
									public void finished() {
										//remove the progress dlg
										if(dlg != null) {
											dlg.setCursor(Cursor.getDefaultCursor());
											dlg.dispose();
										}
									}
								};

								// Started before the progress dialog appears, as in the Mac
								// branch.
								worker.start();
	                            
								//put up the progress dialog
								String heading = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "CreateNewSoftwareDlg.unzip.package.heading");
								String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "CreateNewSoftwareDlg.unzip.package.pleaseWait");
								dlg = new SimpleProgressDlg(Manager.getFrame(), heading, msg, true);
								
								//set up the cursor to be wait and "dlg" is the progress dlg
								dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								
								//update and show the progress dlg
								dlg.setVisible(true);
								
								// The flag is set before throwing so the catch block's message
								// choice can see it.
								Integer result = (Integer) worker.get();
								if (!Integer.valueOf(1).equals(result)) {
									isUnzipPackageFailed = true;
									throw new RuntimeException("Error unzipping package");
								}

								// Validates the whole unpacked tree with no Mac helper.
								isValid = SoftwarePackageObject.isValidPackage(tmpFileName,
										currentPackageObject.getSoftwarePackageObject(), null, true);
								// A Linux package passes only if the chosen platform string is a
								// Linux platform.
								if (linuxPkgFmtHelper.isLinuxPackage() && isValid
										&& !ConstantValue.isLinuxPlatform(currentPackageObject
												.getPackagePlatformString())) {
									// user didn't choose an appropriate Linux platform
									isValid = false;
									isDisplayMsg = true;
								}
							} catch (Exception e) {
								// Any exception, including the unzip failure thrown above, marks
								// the package invalid and shows a message.
								isValid = false;
								isDisplayMsg = true;
							} finally {
								if (!isValid && tmpFile.exists()) {
									Utility.deleteDir(tmpFileName);
								}
							}
							// Message priority: archive failure first, then Linux, then generic;
							// e.g. a Linux zip that unpacked fine but has a non-Linux platform
							// gets LinuxZipFileError.
							if (isDisplayMsg) {
								String msg = null;
								if (isUnzipPackageFailed) {
									msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
											"SoftwarePackageObject.generalerror.InvalidZipFile");
								} else if (linuxPkgFmtHelper.isLinuxPackage()) {
									msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
											"SoftwarePackageObject.generalerror.LinuxZipFileError");
								} else {
									msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
											"SoftwarePackageObject.generalerror.ZipFileError");
								}

								JOptionPane.showMessageDialog(this, msg,
										MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
												"CreateNewSoftwareDlg.error"), JOptionPane.ERROR_MESSAGE);
							}
							return isValid;
						}
					} else {
						// A supported non-zip file is accepted as long as getZipFile resolves a
						// package file for it.
						String packageZipFile = SoftwarePackageHandler.getZipFile(dirName);
						if (packageZipFile != null) {
							return true;
						} else {
							JOptionPane.showMessageDialog(
									this,
									MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.packageNotExistEnterValidSourceMsg"),
									MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.error"), JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
			}

			// the source is a directory: validate it as a package folder
			SoftwarePackageObject spo = currentPackageObject.getSoftwarePackageObject();
			// The helper is always built from the folder path before the folder check.
			if (macPkgFormatHelper == null)
				macPkgFormatHelper = new MacPackageFormatHelper(dirName);
			// Reached only when the source is a valid package folder.
			boolean isValid = SoftwarePackageObject.isValidPackage(dirName, spo, macPkgFormatHelper);
			// A folder source is refused when the platform string is "Mac" and the package type is
			// a Mac zip-format type, giving the mpkg error.
			if (isValid && "Mac".equals(currentPackageObject.getPackagePlatformString())
					&& ConstantValue.isMacPackageOfZipFormatType(spo.getType())) {
				String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.generalerror.mpkgFileError");
				JOptionPane.showMessageDialog(this, msg,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			System.out.println("OK clicked, validating user selected file or dir...done.");
			return isValid;

		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
			// Returns false after reporting the error, so the dialog is not accepted
			// when a ConsoleException escapes; when a relogin is required the login panel is shown
			// first.
			return false;
		}
	}

	/**
	 * Help token that DialogBase's help lookup is given for this dialog.
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_install_packages_dialog_add_package";
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Two rows: the package panel at gridy 1 with a 20-pixel top inset, and the button panel
		// at gridy 2.
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(getPackagePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 5), 0, 0));
		getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The name stays disabled until a source is chosen; updatePackageNameStatus then enables
		// it or locks it with an existing name.
		jTFName.setEnabled(false);

		// Packing here lets the constructor center the dialog at its packed size.
		pack();
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPackagePanel() {
		// Replaces the field's first document with one capped at 128 characters and given the
		// quoted character set through setValidator.
		RestrictedPlainDocument doc = new RestrictedPlainDocument(128);
		doc.setValidator("\"/\\*?<>|:", false);

		jTFName.setDocument(doc);
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			// In upload mode the browse button is registered with this dialog as its file opener,
			// so uploads arrive in openFile.
			ComponentUtils.setFileOpener(jBBrowse, this);
		}
		jBBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnBrowseActionPerformed();
			}
		});

		// Description is capped at 1024 characters and wraps at word boundaries.
		RestrictedPlainDocument descDoc = new RestrictedPlainDocument(1024);
		jTADesc.setDocument(descDoc);
		JScrollPane jScrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(jScrollPane, jTADesc);
		jTADesc.setWrapStyleWord(true);
		jTADesc.setLineWrap(true);

		// Location is capped at 260 characters; unlike the name's set, its validator set leaves
		// out the backslash and colon that appear in local paths.
		doc = new RestrictedPlainDocument(260);
		doc.setValidator("\"/*?<>|", false);
		jTFLocation.setDocument(doc);

		JPanel panel = new JPanel(new GridBagLayout());
		// Row trace: source label 0, location field and browse button share row 1, name label 2,
		// name field 3, description label 4, description 5.
		int row = 0;

		panel.add(
				new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"CreateNewSoftwareDlg.specifySourceDirectoryLabel")), new GridBagConstraints(0, row++, 2, 1,
						0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
		panel.add(jTFLocation, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(jBBrowse, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"CreateNewSoftwareDlg.specifyNameLabel"));
		panel.add(label, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(jTFName, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

		label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"CreateNewSoftwareDlg.descriptionLabel"));
		panel.add(label, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
		// Only the description scroll pane gets vertical weight, so it takes any extra height.
		panel.add(jScrollPane, new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 10, 5), 0, 0));

		return panel;
	}

	private void btnBrowseActionPerformed() {
		JFileChooser fc = new JFileChooser();
		// Client property set on the chooser for the upload mode.
		fc.putClientProperty("ajaxswing.browseClient", true);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Upload mode lists only supported package files or setup.exe; desktop mode also
				// lists directories but hides .dat names, since .dat conversion happens only for
				// uploads.
				if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
					return SoftwarePackageHandler.isPackageOfCorrectFileType(f.getName().toLowerCase())
							|| f.getName().equalsIgnoreCase("setup.exe");
				} else {
					return f.isDirectory()
							|| (SoftwarePackageHandler.isPackageOfCorrectFileType(f.getName().toLowerCase()) && !(f
									.getName().toLowerCase().endsWith(".dat")))
							|| f.getName().equalsIgnoreCase("setup.exe");
				}
			}

			@Override
			public String getDescription() {
				return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"CreateNewSoftwareDlg.infoFileDesc");
			}
		});
		fc.setApproveButtonText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"CreateNewSoftwareDlg.browseDialogButtonText"));
		fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"CreateNewSoftwareDlg.browseDialogTitle"));
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY); // only files can be uploaded in ajaxswing
		} else {
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			// Without the accept-all filter, desktop users can only pick what the filter above
			// allows.
			fc.setAcceptAllFileFilterUsed(false);
		}
		// Cancel or closing the chooser changes nothing.
		if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(this)) {
			return;
		}
		File selectFile = fc.getSelectedFile();
		if (selectFile == null)
			return;
		String path = selectFile.getAbsolutePath();
		// Removes the 9-character "setup.exe" plus one separator, 10 in all, e.g.
		// "C:\pkg\setup.exe" becomes "C:\pkg", so the folder is used as the source.
		if (path.toLowerCase().endsWith("setup.exe") && selectFile.isFile()) {
			// strip the separator and "setup.exe"
			path = path.substring(0, path.length() - 10);
		}
		// In upload mode the file itself is kept and the field shows a message, but the path is
		// still used for the name lookup below.
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			uploadedFile = selectFile;
			jTFLocation.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CreateNewSoftwareDlg.FileUploaded"));
		} else {
			jTFLocation.setText(path);
		}
		updatePackageNameStatus(path);
	}
	
	/**
	 * Enables the name field and marks a new package row, then looks for an existing, not
	 * suspended security-fix package that matches the source's setAid data; if found, its name is
	 * filled in and locked and no new row is marked. A source with the index-0 extension is first
	 * resolved to its package file through getZipFile.
	 */
	private void updatePackageNameStatus(String dirName) {
		jTFName.setEnabled(true);
		newPackageRowAdded = true;
		String packagePath = dirName;
		if (dirName.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(0))) {
			packagePath = SoftwarePackageHandler.getZipFile(dirName);
		}		
		// check whether this is a SecurityFix Content Package already existed
		try {
			ClientPackageUtils.SetAidIni setAidIni = new ClientPackageUtils.SetAidIni(packagePath);
			SoftwarePackage existingSecurityFixPkg = SoftwarePackageHandler
					.getSecurityFixSoftwarePackageByPVL(setAidIni);
			// getOptSuspended() returning null counts as not suspended; only Boolean.TRUE skips
			// the reuse.
			if (existingSecurityFixPkg != null && ! Boolean.TRUE.equals(existingSecurityFixPkg.getOptSuspended())) {
				String packageName = existingSecurityFixPkg.getName();
				ConsoleLogger
						.log("updatePackageNameStatus>> It's a SecurityFix Content Package, use existing package name: "
								+ packageName);
				jTFName.setEnabled(false);
				jTFName.setText(packageName);
				newPackageRowAdded = false;
			}
		} catch (RuntimeException exc) {
			// Runtime exceptions reach the caller; checked exceptions are only logged, leaving the
			// name field enabled for a new name.
			throw exc;
		} catch (Exception exc) {
			ConsoleLogger.log("updatePackageNameStatus>> Exception: " + exc.getMessage());
		}
	}

	/**
	 * Takes the other package's installation and communication options; a null clone leaves this
	 * dialog's default for that option.
	 */
	private void initWithSameSetting(CurrentPackageObject cpo) {
		// copy installation option
		InstallationOption io = cpo.cloneInstallationOption();
		if (io != null)
			currentPackageObject.setInstallationOption(io);
		CommunicationOption communicationOption = cpo.cloneCommunicationOption();
		if (communicationOption != null)
			currentPackageObject.setCommunicationOption(communicationOption);
		// set it for the same type of agent
		jRBRalrora.setSelected(true);
		// Both radio buttons are locked so the package keeps the same agent type as the one copied
		// from.
		jRBRalrora.setEnabled(false);
		jRBThirdParty.setEnabled(false);
	}
	
	/**
	 * Lets the caller learn whether accepting this dialog adds a new package rather than reusing
	 * an existing security-fix package name.
	 */
	public boolean isNewPackageRowAdded() {
		return newPackageRowAdded;
	}

}
