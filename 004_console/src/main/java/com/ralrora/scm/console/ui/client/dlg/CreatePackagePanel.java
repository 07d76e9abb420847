/*
 * Drives the wizard step that exports client installation packages one after another and shows
 * their progress. exportPackages checks the target directory and disk space, then starts a
 * PackageWorker for the first package. The worker reports back through the PackageProgressListener
 * methods, and showFinished starts the next package until the list is done. export_index, worker
 * and isCancelled are shared across these calls, and stopInMiddle can interrupt the running
 * worker. Each package gets ten progress units; once all succeed, showFinished hands either a zip
 * step or an automatic Next click to executeOneBasedOnWebConsoleRunning.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.client.ExportPackageWorkerFacotry;
import com.ralrora.scm.console.ui.client.PackageProgressListener;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.client.PackageworkerErrorState;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CreatePackagePanel extends ClientInstallationWizard implements PackageProgressListener
{
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
	
	private static final int MAX_VALUE_FOR_PACKAGE = 10;// max progress value per package
	private static final int MIN_VALUE = 0;
	
	private ArrayList<ExportPackageSettings> exportPackageSettingList;
	/**
	 * Index of the next package to start; it is incremented before each worker begins, so
	 * showFinished can compare it with the list size.
	 */
	private int export_index = 0;
	
	private boolean isBothFinished;
    private boolean isCancelled;
    private PackageWorker worker;
    
	private DescriptionTextArea desc;
	private JProgressBar progressBar;

	public CreatePackagePanel(InstallClientWizardDialog parent, boolean isSMB) 
	{
		super(parent, isSMB);
	}

	@Override
	protected void initialize()
	{
		isBothFinished = false;
        isCancelled= false;
		desc = new DescriptionTextArea(MSGRES.getString(
				CLIENTDIALOG, "CreatePackagePanel.description"));
		
		// If no list is set yet, the maximum is one package's 10 units; exportPackages widens it
		// later.
		progressBar = new JProgressBar(getMinValue(), getProgessBarMaximumValue());
	}

	@Override
	protected JPanel getCenterPanel() 
	{
		desc.setMargin(new Insets(0, 5, 0, 5));
		progressBar.setMinimum(0);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.add(desc, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));
		centerPanel.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 25, 10, 100), 0, 0));
		centerPanel.add(Box.createGlue(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		return centerPanel;
	}

	@Override
	protected String getTitleDescription()
	{
		return MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.titleDesc");
	}

	@Override
	protected String getTitle()
	{
		return MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.title");
	}

	public void setProgressMsg(String title, String msg, boolean bold, boolean enableStopButton, int value)
	{
		// Only positive values move the bar; the title, message and flags are ignored here.
		if (value > 0)
			progressBar.setValue(value);
	}

	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	public void showFinished(boolean isAllDone, String strMessage)
	{
		// Each worker reports completion here. If it succeeded, was not stopped and packages
		// remain, the next one is started and nothing else is done.
		if (isAllDone && !isCancelled && exportPackageSettingList != null && export_index < exportPackageSettingList.size()) {
			exportPackage(exportPackageSettingList.get(export_index));
		} else {
			// Every ending, whether success, failure or stop, fills the bar and restores the
			// cursor.
			progressBar.setValue(getProgessBarMaximumValue());
			getWizard().setCursor(Cursor.getDefaultCursor());
			if (isAllDone && !isCancelled) {
				desc.setText(strMessage);
				getWizard().enableNetxButton(true);
				// Passes the zip step and an automatic Next click to
				// executeOneBasedOnWebConsoleRunning, which runs one of them.
				AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(this::webConsoleUploadPackages, 
						() -> getWizard().doNextClicked());
			} else {
				// On failure or stop, the worker's error state is shown when present and not
				// marked finished, and then the failure text is set.
				PackageworkerErrorState state = worker.getState();
				if(state != null)
				{
					if (!state.isFinished())
					{
						MultiLineMsgBox box = new MultiLineMsgBox(Manager.getFrame(), state.getTitle());
						
						box.init(state.getMsg(), 50, state.isErrorMsg() ? 0 : 1,
								-1);
						AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
						box.show();
					}
				}				
				desc.setText(MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.createPackageFailed"));
			}
		}
	}
	
	private void webConsoleUploadPackages() {
		
		//begin to create the zip file
		String exportPath = Utility.getTempDir() + File.separator + Env.getWebConsoleIndex();
		String zipFileName = "setup_" + Env.getWebConsoleIndex() + ".zip";
		Env.setCurrentPackageZipName(zipFileName);
		String zipFilePath = Utility.getTempDir() + File.separator + zipFileName;
		try
		{
			TimeCounter counter = new TimeCounter();
			counter.start();

			ZipUtil.zipData(-1, exportPath, zipFilePath);
			counter.stop();
			System.out.println(
					"Done Zip: " + zipFilePath + ", elapsed time=" + (counter.getDuration()) + " (" + counter.getDuration() / 1000L + "s)");
			// The export folder is deleted once zipping succeeds, so only the zip remains.
			Utility.deleteDir(exportPath);
		}
		catch(Throwable ex)
		{
			System.out.println("PackageWorker>> createSingleZip: Error-> Failed to create single zip: " + zipFilePath);
			LoggerUtilities.logException(ex);
			getWizard().enableNetxButton(false);
			desc.setText(MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.createPackageFailed"));
		}
	}

	public int getMaxValue()
	{
		// Per-package maximum, not the bar's total, which getProgessBarMaximumValue gives.
		return MAX_VALUE_FOR_PACKAGE;
	}

	public int getMinValue()
	{
		return MIN_VALUE;
	}

	public int getProgressValue()
	{
		if (progressBar != null)
			return progressBar.getValue() % getProgessBarMaximumValue();
		else
			return 0;
	}

	public boolean isCancelled()
	{
		return isCancelled;
	}

	public void stopInMiddle()
	{
        // The current worker is interrupted and isCancelled set only before completion, which
        // stops showFinished from starting further packages; the cursor is reset in every case.
        if (!isBothFinished)
        {
            if (worker != null)
            {
                worker.interrupt();
            }
            isCancelled = true;
        }
        getWizard().setCursor(Cursor.getDefaultCursor());
	}

	public void disposeUI()
	{
	}

	public void exportPackages(ArrayList<ExportPackageSettings> settingList, String exportDir)
	{
		// delete previous
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
			File exportFolder = new File(exportDir + File.separator + Env.getWebConsoleIndex());
			if (exportFolder.exists()) {
				Utility.emptyDir(exportFolder.getAbsolutePath(), false);
			}
		});
		
		// Stored before validation because validExportPathAndSpace reads the list.
		exportPackageSettingList = settingList;

        // A failed check returns without starting a worker; a null or empty list also starts
        // nothing.
        if (!validExportPathAndSpace(exportDir))
            return;
        
		if (exportPackageSettingList != null && exportPackageSettingList.size() > 0)
		{
		    progressBar.setMaximum(getProgessBarMaximumValue());
			export_index = 0;
			// Trace with two packages: the index goes to 1 as the first starts; its finish sees 1
			// < 2 and starts the second, making the index 2; the next finish sees 2 < 2 is false
			// and completes.
			exportPackage(exportPackageSettingList.get(0));
		}
	}
	
	private int getProgessBarMaximumValue() {
		if (exportPackageSettingList != null && exportPackageSettingList.size() > 0) {
			// Ten units per package: three packages give a maximum of 30.
			return MAX_VALUE_FOR_PACKAGE * exportPackageSettingList.size();
		}
		return MAX_VALUE_FOR_PACKAGE;
	}

	public void exportSepCommunicationUpdaterPackage(ExportPackageSettings setting)
	{
		// Same as exportPackage, but with the factory's communication-updater worker; it also
		// advances export_index.
		worker = ExportPackageWorkerFacotry.getInstance().getSepCommunicationExportPackageWorker(setting);
		worker.setProgressListener(this);
		export_index++;
		worker.begin();
	}

	private void exportPackage(ExportPackageSettings setting)
	{
		// The worker is kept in a field so that stopInMiddle can interrupt it and showFinished can
		// read its state.
		worker = ExportPackageWorkerFacotry.getInstance().getExportPackageWorker(setting);
		worker.setProgressListener(this);
		export_index++;
		worker.begin();
	}

    private boolean validExportPathAndSpace(String exportDir)
    {
        if (exportPackageSettingList != null)
        {
            long sizeRequired = 0L;
            for (ExportPackageSettings setting : exportPackageSettingList)
            {
                // Twice each package's size is required: packages of 100 MB and 50 MB need 300 MB
                // in total.
                sizeRequired += setting.getExportedPackage().getSize() * 2L;
            }
            try
            {
            	int result = SoftwarePackageObject.checkValidDirAndDiskSpace(exportDir, false, sizeRequired);
            	
            	// A result of -1 keeps the wizard open after the error, -2 closes it, and every
            	// other result passes.
            	if (result == -1)
            	{
            		// invalid export directory
            		JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.invalidExportDirectoryMsg"),
 				           MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"), JOptionPane.ERROR_MESSAGE);
            	
            		return false;
                }
            	else if (result != -2)
            		return true;
            	else // not enough disk space
            	{
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.errorNoDiskSpace"),
						MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"), JOptionPane.ERROR_MESSAGE);
					getWizard().dispose();
					return false;
            	}
            }
            catch (IOException ev)
            {
            	// An IOException is logged, its message shown, and the wizard closed.
            	LoggerUtilities.logException(ev);
            	JOptionPane.showMessageDialog(Manager.getFrame(), ev.getMessage(),
        		MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"), JOptionPane.ERROR_MESSAGE);
        		getWizard().dispose();
        		return false;
            }
        }
        
        // Without a list there is nothing to check, so the check passes.
        return true;
    }
}
