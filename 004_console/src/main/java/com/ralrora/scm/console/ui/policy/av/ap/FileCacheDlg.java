/*
 * Dialog that edits a FileCache configuration through a FileCachePanel built for the dialog's
 * platform type. The constructor obtains the panel and loads the object into it, and commit saves
 * the panel's edits.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;

public class FileCacheDlg extends AvDialogBase {

	private static final long serialVersionUID = 1L;

	// Panel to host all file cache configurations.
  private FileCachePanel fileCachePanel;

  /**
   * Constructor of File Cache Dialog.
   * 
   * @param title
   * @param fileCache
   * @param platFormType
   */
  public FileCacheDlg(String title, FileCache fileCache, int platFormType) {
    super(title, true, true, true, false, platFormType);

    // Reuses the panel if getContentPane already created it, so only one FileCachePanel exists per
    // dialog.
    if (fileCachePanel == null) {
      fileCachePanel = this.getContentPanel();
    }
    fileCachePanel.setObject(fileCache);
  }

  @Override
  public FileCachePanel getContentPanel() {
    // Lazily created and then reused, so every caller and the constructor share the same panel.
    if (fileCachePanel == null) {
      fileCachePanel = new FileCachePanel(getPlatFormType());
    }

    return fileCachePanel;
  }

  @Override
  public String getContentSensitiveHelpToken() {
    return "sesm_policies_dialog_av_auto_protect_files_processes_advanced_file_cache";
  }

  @Override
  protected void commit() {
    // Commit only delegates to the panel; the FileCache passed to the constructor receives the
    // edits.
    fileCachePanel.save();
  }
}
