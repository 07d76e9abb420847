/*
 * Dialog that edits a FileCache configuration object through a FileCachePanel built for the
 * dialog's platform type. The constructor loads the object into the panel, and commit saves the
 * panel's values.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;

public class FileCacheDlg extends AvDialogBase
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private FileCachePanel fileCachePanel;

	public FileCacheDlg(String title, FileCache fileCacheObject, 
		int platformType)
	{		
		super(title, true, true, true, false, platformType);
		
		// The field has no initializer, so a panel already built through getContentPanel is kept.
		if (this.fileCachePanel == null)
		{
			this.fileCachePanel = getContentPanel();
		}
		fileCachePanel.setObject(fileCacheObject);
	}

	public FileCachePanel getContentPanel()
	{
		// Build the content pane the first time and return.
		if (fileCachePanel == null)
		{
			// Uses the platform type held by AvDialogBase.
			fileCachePanel = new FileCachePanel(getPlatFormType());
		}

		return fileCachePanel;
	}
	
	protected String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_av_auto_protect_files_processes"
			+ "_advanced_file_cache";
	}

	/**
	 * save's result is discarded.
	 */
	protected void commit()
	{
		fileCachePanel.save();
	}	

}
