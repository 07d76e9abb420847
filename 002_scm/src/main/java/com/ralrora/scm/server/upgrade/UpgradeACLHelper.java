/*
 * Counts .bak and .err files under the inbox folder of the data root, and separately shows on the
 * upgrade status panel how far an ACL-setting pass has got. A single shared instance serves both
 * jobs. For counting, verifyDataFolderTotalFilesCount resets a counter field and fills it through
 * a recursive directory walk that stops at 5000. For progress, beginToShowACLProgress sums the
 * weights of the OS objects and starts a thread on an inner runnable. updateACLProgress then adds
 * finished weight to that runnable, and endToShowACLProgress sets the flag that makes the thread
 * print 100% and return.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.acl.IACLProgressListener;
import com.ralrora.scm.server.util.acl.generated.OSObject;
import com.ralrora.scm.server.util.acl.generated.PermissionsDefinitions;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UpgradeACLHelper implements IACLProgressListener
{
   /**
    * Created eagerly and the constructor is private, so every caller shares the same suffix list,
    * counter and progress runnable.
    */
   private static final UpgradeACLHelper instance = new UpgradeACLHelper();
   
   /**
    * Joined to ScmProperties.getDataRoot() by plain string concatenation.
    */
   private static final String INBOX_FOLDER = File.separator + "inbox";
   /**
    * Serves both as the threshold that verifyDataFolderTotalFilesCount reports and as the point
    * where getFilesCount stops walking, so the count never goes past it.
    */
   private static final int MAX_FILES_COUNT = 5000;
   
   /**
    * Suffixes matched with endsWith by checkFileType; filled once by init from the constructor.
    */
   private List<String> fileTypes = new ArrayList<String>();   
   /**
    * Running total that getFilesCount increments during the recursive walk; set back to 0 at the
    * start of each verify call.
    */
   private int filesCount = 0;
   /**
    * Created on the first beginToShowACLProgress call and reused by later ones; while it is null,
    * updateACLProgress and endToShowACLProgress do nothing.
    */
   private ShowACLProgressThread showACLProgressThread;
   
   private UpgradeACLHelper()
   {
      init();      
   }
   
   private void init()
   {
      //set file types which need to be calculated 
      fileTypes.add(".bak");
      fileTypes.add(".err");
   }
   
   public static UpgradeACLHelper getInstance()
   {
      return instance;
   }
   
   /**
    * Verify the count of .bak and .err files under the inbox folder of the data root.
    * @return true if above file count >= 5000, false otherwise
    */
   public boolean verifyDataFolderTotalFilesCount()
   {
      filesCount = 0;
      File file = new File(ScmProperties.getDataRoot() + INBOX_FOLDER);
      // A regular file at the inbox path counts as no files. A missing path falls through:
      // listFiles returns null, the count stays 0, and the result is false.
      if (file.isFile())
      {
         return false;
      }
      
      // Example: 4999 matching files gives false; a 5000th match gives true and ends the walk
      // there.
      getFilesCount(file);

      if (filesCount >= MAX_FILES_COUNT)
      {
         return true;
      }
      
      return false;
   }
   

   
   /**
    * Polls once a second and rewrites one status line with the percentage. Dots are appended so
    * the line still changes after each five-minute stretch with no progress.
    */
   private static class ShowACLProgressThread implements Runnable
   {
      private boolean isFinished = false;
      private boolean isProgressChanged = false;
      /**
       * Divisor for the percentage; set by beginToShowACLProgress before the thread starts.
       */
      private int totalProgressWeight = 0;
      private int finishedProgressWeight = 0;
      

      //5 minutes
      private final static int WAIT_TIME_SECONDS = 300;  
      
      public void setFinished(boolean isFinished)
      {
         this.isFinished = isFinished;
      }
      
      public void setTotalProgressWeight(int totalProgressWeight)
      {
         this.totalProgressWeight = totalProgressWeight;
      }
      
      public int getFinishedProgressWeight()
      {
         return finishedProgressWeight;
      }
      
      public void setFinishedProgressWeight(int finishedProgressWeight)
      {
         this.finishedProgressWeight = finishedProgressWeight;
         // The wait loop checks this flag each second, breaks, and rewrites the line with the new
         // percentage.
         this.isProgressChanged = true;
      }
      

      public void run()
      {
         // The text holds a {0} placeholder that receives the percentage.
         String message = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.SetACLsProgress");
         
         UpgradeTask.addNewLineStatMessage("");
         
         // Cycles through 1, 2, 3, picking three, six or nine dots; reset to 1 whenever progress
         // changes.
         int progressIndex = 1;
         
         while(true)
         {
            int timeIndex = 0;
            // Waits up to 300 one-second ticks and leaves early on finish or on a progress change.
            while(timeIndex < WAIT_TIME_SECONDS)
            {
               try
               {
                  Thread.sleep(1000);
               } 
               catch (InterruptedException e)
               {
                  // Interruption is only logged and the loop goes on, so the thread ends only
                  // through isFinished.
                  ServerLogger.debugThreadWarning("ShowACLProgressThread>> run> InterruptedException occured.");
               }
               
               // Checked before the progress flag, so finishing wins even when both were set in
               // the same second.
               if (isFinished)
               {
                  //we set the finished to true when all the progress is finished  
                  String finishedMessage = MessageFormat.format(message, "100");
                  UpgradeTask.addStatMessage("<EDITLINE>" + finishedMessage + "..." + UpgradeTask.DONE);
                  UpgradeTask.addNewLineStatMessage("");
                  
                  return;
               }
               
               if (isProgressChanged)
               {
                  // Leaves timeIndex below 300, which the check after the loop uses to tell a
                  // change apart from a timeout.
                  break;
               }
               
               timeIndex++;
            }   
            
            //if the progress changed still at the same position during the last 5 minutes, we add ...(3 '.' each time.) 
            String progressFlag = "";
            // Example: progressIndex 4 gives 4 % 3 = 1, so three dots again.
            if (progressIndex % 3 == 1)
            {
               progressFlag = "...";
            }
            else if (progressIndex % 3 == 2)
            {
                  progressFlag = "......";
            }
            else
            {
                  progressFlag = ".........";
            }
            
            // Integer division truncates; for example, 250 finished out of 1000 total gives 25.
            int progressPercent = (finishedProgressWeight * 100)/totalProgressWeight; 
            //"{0}" receives the progress percentage
            //if the progress changed during the last 5 minutes, output the new changed progress. 
            String formatedMessage = MessageFormat.format(message, progressPercent) + progressFlag; 
            UpgradeTask.addStatMessage("<EDITLINE>" + formatedMessage);
            
            // A full wait with no change grows the dots; a change resets them and clears the flag,
            // so the next wait runs its full length unless another update arrives.
            if (timeIndex >= WAIT_TIME_SECONDS)
            {
               progressIndex++;
            }
            else
            {
               progressIndex = 1;
               isProgressChanged = false;
            }
         }
      }
      
   }

   
   @Override
   public void beginToShowACLProgress(PermissionsDefinitions permissionsDefinitions)
   {
      if (null == permissionsDefinitions)
      {
         // No thread is started, so later updates only reach a runnable left over from an earlier
         // pass.
         return;
      }
      
      int progressWeight = 0;
      
      List<OSObject> objects = permissionsDefinitions.getOSObjects().getOSObject();
      for(OSObject obj: objects)
      {
         // The total is the sum of the family weights of the top-level objects.
         progressWeight += obj.getProgressWeightForMyFamily();
      }
      
      if (showACLProgressThread == null)
      {
         showACLProgressThread = new ShowACLProgressThread();
      }
      // Set before the thread starts, so the first percentage already uses the new total.
      showACLProgressThread.setTotalProgressWeight(progressWeight);
      
      //Fire the progress thread
      new Thread(showACLProgressThread).start();
   }

   @Override
   public void endToShowACLProgress()
   {
      //set finished to true
      if (showACLProgressThread != null)
      {
         // The running thread sees this within about one second.
         showACLProgressThread.setFinished(true);
      }
   }

   @Override
   synchronized public void updateACLProgress(int progressWeight)
   {
      if ((showACLProgressThread != null) && (progressWeight > 0))
      {
         showACLProgressThread.setFinishedProgressWeight(showACLProgressThread.getFinishedProgressWeight() + progressWeight);
      }
   }
   
   /**
    * Depth-first walk that adds each matching file to filesCount.
    */
   private void getFilesCount(File folder)
   {
      if (folder.isFile())
      {
         return;
      }
      
      // Null when the folder cannot be listed, for example when it does not exist; the method then
      // adds nothing.
      File[] files = folder.listFiles();
      if (files != null)
      {
         for (File file: files)
         {
            // Checked before each entry, so once a nested call reaches the cap, every enclosing
            // loop returns too.
            if (filesCount >= MAX_FILES_COUNT)
            {
               return;
            }
            
            if (file.isDirectory())
            {
               getFilesCount(file.getAbsoluteFile());
            }
            else
            {
               if (checkFileType(file.getName()))
               {
                  filesCount++;
               }
            }
         }
      }
   }
   
   /**
    * Case-sensitive suffix match: "a.bak" counts, "a.BAK" does not.
    */
   private boolean checkFileType(String fileName)
   {
      if (null == fileName)
      {
         return false;
      }
      
      for(String type: fileTypes)
      {
         if (fileName.endsWith(type))
         {
            return true;
         }
      }
      
      return false;
   }
}
