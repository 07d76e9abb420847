/*
 * Base for background whitelist jobs that run behind a progress dialog. begin installs a default
 * finish message, creates the InProgressDlg, starts the worker and then shows the dialog.
 * construct runs doWork and stores its outcome, which finished hands to the dialog together with
 * finishMsg. The protected helpers that subclasses call from doWork share progressDlg for messages
 * and cancel checks, and share whitelist and data for the fingerprint files they read and upload.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;

import java.awt.Container;
import java.io.File;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.Vector;

import javax.swing.JOptionPane;

public class WhiteListWorker extends SwingWorker
{
   /**
    * Wizard input, used here for the name given to uploaded fingerprint files.
    */
   protected WhiteListWizardData data;
   protected WhiteListObject whitelist;
   protected String dialogTitle;
   protected String finishMsg;
   /**
    * Result of doWork, which stays false if doWork throws.
    */
   private boolean isDone;
   private Container parent;
   private InProgressDlg progressDlg;

   public WhiteListWorker(WhiteListWizardData data)
   {
      super();

      this.data = data;
   }

   public void setParent(Container parent)
   {
      this.parent = parent;
   }

   public Container getParent()
   {
      return this.parent;
   }

   public void setFinishMsg(String finishMsg)
   {
      this.finishMsg = finishMsg;
   }

   public String getFinishMsg()
   {
      return this.finishMsg;
   }

   public WhiteListObject getWhitelist()
   {
      return whitelist;
   }

   public void setWhitelist(WhiteListObject whitelist)
   {
      this.whitelist = whitelist;
   }

   /**
    * Returns false only when the dialog reports a cancel once it has been shown, after telling the
    * user with a message box. The default finish message is the invalid-file-name text, so
    * finished shows it unless a later call replaces it.
    */
   public boolean begin()
   {
      setFinishMsg(
         MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWorker.theFingerprintFileNameIsInvalid"));

      // The dialog must exist before start, because every progress helper and isCancelled reads
      // progressDlg.
      progressDlg = new InProgressDlg(this, dialogTitle);
      this.start();
      
      progressDlg.setLocationRelativeTo(getParent());
      progressDlg.setVisible(!Env.isUnitTest());
      
      if (isCancelled())
      {
         JOptionPane.showMessageDialog(
               Manager.getFrame(),
               MessageResources.getInstance().getString(
                     "com.ralrora.scm.console.ui.policy.explorer.explorer",
                     "WhiteListWorker.theActionIsCancelledByTheUser"),
                     this.dialogTitle, JOptionPane.PLAIN_MESSAGE);
         return false;
      }
      return true;
   }

   /**
    * Any exception from doWork is printed to the error stream rather than thrown, so isDone keeps
    * its earlier value and finished reports failure.
    */
   public Object construct()
   {
      try
      {
         this.isDone = doWork();
      }
      catch (Exception ex)
      {
         System.err.println("WhiteListWorker>> construct: Exception..." + ex.getMessage());
      }

      return null;
   }

   public void finished()
   {
      progressDlg.showFinished(this.isDone, finishMsg);

   }

   /**
    * Before the dialog is created there is nothing to cancel, so this answers false.
    */
   protected boolean isCancelled()
   {
      if (progressDlg != null)
      {
         return (progressDlg.isCancelled());
      }

      return false;
   }

   /**
    * Prefixes the localized error label and never moves the progress bar. It always returns false,
    * so callers can write return setErrorMsg(...) to fail in one step.
    */
   protected boolean setErrorMsg(String msg)
   {
      setProgressMsg(
         MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWorker.error")
         + msg,
         -1);

      return false;
   }

   /**
    * Only a positive value moves the bar: 6 sets it to 6, while -1 or 0 just add the text.
    */
   protected void setProgressMsg(String msg, int value)
   {
      progressDlg.appendMessage(msg);
      if (value > 0)
      {
         progressDlg.setProgress(value);
      }
   }

   protected void setCanCancel(boolean canCancel)
   {
      progressDlg.setButtonEnabled(canCancel);
   }

   /**
    * Fails at once unless createDir returns 0, which means the path now exists as a directory;
    * only then is the directory emptied.
    */
   protected boolean createOrEmptyDir(String dir)
   {
      int result = createDir(dir);
      if (result != 0)
      {
         return false;
      }

      return Utility.emptyDir(dir, false);
   }

   /**
    * Gives null for a missing or invalid object; for an id of 42 the result is the native temp
    * directory, a separator, and _ComputerImage_42.
    */
   protected String generateTempDir(WhiteListObject o)
   {
      if (o != null && o.isValid())
      {
         return NativeCommandUtilities.getTempDir()
               + File.separator
               + "_ComputerImage_"
               + o.getId();
      }

      return null;
   }

   /**
    * Writes the fingerprint list to a local file, setting the progress bar to 6 first. On failure,
    * the file name is inserted into the localized message.
    */
   protected boolean generateChecksumFileFromList(
      String checksumFileName,
      FingerprintListHashValues list)
   {
      setProgressMsg(
         MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWorker.generatingATempFingerprintFile"),
         6);

      if (!WhiteListHandler.saveFingerprintListAsFile(list, checksumFileName, whitelist))
      {
         Object[] obj = { checksumFileName };
         String str =
            MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.explorer.explorer",
               "WhiteListWorker.failedToSaveTheFingerprintsIntoFile");
         String fm = MessageFormat.format(str, obj);
         return setErrorMsg(fm);
      }

      return true;
   }

   /**
    * Rejects a null or empty file name and makes that text the finish message too. Otherwise it
    * uploads the file as a physical file with a fresh GUID and attaches the result to whitelist as
    * its master or delta image. For the name Base and master true, the file is called Master_Base.
    */
   protected boolean saveChecksumFile(String checksumeFileName, boolean master)
   {
      if (checksumeFileName == null || checksumeFileName.length() < 1)
      {
         String errMsg =
            MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.explorer.explorer",
               "WhiteListWorker.theFingerprintFileNameIsInvalid");
         setFinishMsg(errMsg);
         return setErrorMsg(errMsg);
      }
      setProgressMsg(
         MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWorker.addingTheFingerprintFileIntoTheServer"),
         -1);

      PhysicalFile pf = null;
      try
      {
         String name = (master ? "Master_" : "Delta_") + data.getName();
         pf =
            SoftwarePackageHandler.addPhysicalFile(
               name,
               checksumeFileName,
               (new GUIDGenerator()).getGUIDString(),
               null,
               true);
      }
      catch (Throwable ex)
      {
         // A busy server replaces the finish message, and the generic upload error below is still
         // added to the progress text.
         handleServerBusyException( ex );
         return setErrorMsg(
            MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.explorer.explorer",
               "WhiteListWorker.failedToAddTheFingerprintFileIntoServer"));
      }
      whitelist.setImageFile(pf, master);
      return true;
   }
   
   /**
    * Only ConsoleException is logged here. The busy code additionally puts the server's message in
    * the dialog, if one exists, and makes it the finish message.
    */
   protected void handleServerBusyException( Throwable ex)
   {
      if( ex instanceof ConsoleException ) {
         // error code reported when the server is busy
         if( ((ConsoleException)ex).getErrorCode() == ErrorCode.OBJECT_PROCESSSTATE_BUSY ) {
            Optional.ofNullable( progressDlg ).ifPresent( pDlg -> pDlg.appendMessage(ex.getMessage()));
            setFinishMsg(ex.getMessage());
         }

         ConsoleLogger.log(ex);
      }
   }  

   /**
    * Reads the master file and then the delta file into the same set, checking for a cancel before
    * each read; a failed master read stops before the delta is read.
    */
   protected boolean processImportedWhiteList(
      WhiteListObject whitelist,
      FingerprintListHashValues set)
   {
      if (whitelist == null || !whitelist.isValid())
      {
         return setErrorMsg(
            MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.explorer.explorer",
               "WhiteListWorker.failedToTheImportedFile"));
      }
      if (isCancelled())
      {
         return false;
      }
      if (!processImportedWhiteListFile(whitelist, true, set))
      {
         return false;
      }
      if (isCancelled())
      {
         return false;
      }

      return processImportedWhiteListFile(whitelist, false, set);
   }

   protected boolean processImportedWhiteListFile(
      WhiteListObject whitelist,
      boolean master,
      FingerprintListHashValues set)
   {
      // This local array shadows the wizard data field within this method.
      byte[] data;
      try
      {
         data = WhiteListHandler.getChecksumeFile(whitelist, master);
      }
      catch (Throwable ex)
      {
         LoggerUtilities.logException(ex);
         String str =
            MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.explorer.explorer",
               "WhiteListWorker.failedToGetTheFingerprintFile");
         String fm = MessageFormat.format(str, whitelist.getName());
         return setErrorMsg(fm);
      }

      // A null result is an error, while an empty array counts as success with nothing added to
      // the set.
      if (data == null)
      {
         String str =
            MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.explorer.explorer",
               "WhiteListWorker.failedToReadTheFingerprintFile");
         String fm = MessageFormat.format(str, whitelist.getName());
         return setErrorMsg(fm);
      }

      if (data.length < 1)
      {
         return true;
      }

      if (!WhiteListHandler.readFingerprintListFromBytes(data, set))
      {
         String str =
            MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.explorer.explorer",
               "WhiteListWorker.failedToProcessTheFingerprintFile");
         String fm = MessageFormat.format(str, whitelist.getName());
         return setErrorMsg(fm);
      }

      return true;
   }

   protected boolean doWork() throws Exception
   {
      throw new ConsoleException("To be implemented");
   }

   /**
    * Creates the directory and any missing parents, returning -1 for a null or empty path, 0 if it
    * ends up a directory, 1 if a non-directory file holds the path, 10 if a mkdir fails and -2 if
    * the path still does not exist.
    */
   private int createDir(String strDir)
   {
      if (strDir == null || strDir.length() <= 0)
      {
         return -1;
      }

      // Drops one trailing separator so that getParent starts from the real leaf, for example
      // turning /a/b/c/ into /a/b/c.
      if (strDir.endsWith(File.separator))
      {
         strDir = strDir.substring(0, strDir.length() - 1);
      }

      int iResult = -2;
      File f = new File(strDir);
      if (!f.exists())
      {
         // Collects the leaf and each missing ancestor, deepest first, stopping at the first
         // ancestor that exists. For /a/b/c with only /a present, the list is /a/b/c and then
         // /a/b.
         Vector<String> vParents = new Vector<>();
         vParents.addElement(strDir);
         File tempFile = new File(strDir);
         String strParent = tempFile.getParent();
         while (strParent != null)
         {
            tempFile = new File(strParent);
            if (tempFile.exists())
            {
               strParent = tempFile.getAbsolutePath();
               break;
            }
            vParents.addElement(strParent);
            strParent = tempFile.getParent();
         }

         // Walks the list backwards, so each parent is created before its child.
         for (int i = vParents.size() - 1; i > -1; i--)
         {
            tempFile = new File(vParents.elementAt(i));
            if (!tempFile.mkdir())
            {
               strParent = vParents.elementAt(i);
               iResult = 10;
               break;
            }
         }

         if (iResult != 10)
         {
            if (f.exists())
            {
               iResult = f.isDirectory() ? 0 : 1;
            }
            else
            {
               iResult = -2;
            }
         }
         else
         {
            // After a failed mkdir, deletes the collected paths deepest first, so each child is
            // removed before its parent.
            for (int i = 0; i < vParents.size(); i++)
            {
               tempFile = new File(vParents.elementAt(i));
               Utility.delete(tempFile);
            }
         }
      }
      else
      {
         iResult = f.isDirectory() ? 0 : 1;
      }

      return iResult;
   }

   public boolean isAllDone()
   {
      return this.isDone;
   }
}
