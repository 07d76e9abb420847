/*
 * Serves console requests that manage stored binary files and agent packages. It dispatches on the
 * case-insensitive Action parameter and reports the outcome as a ResponseCode attribute on the
 * document's first Response element, sometimes adding a Checksum attribute or a Content child.
 * ADD, UPDATE and COPY store or duplicate files through ConfigManager while holding a
 * SemProcessSynchronizer lock that is released in finally; DELETE, EXISTS, PACKAGEBROKEN and
 * DELETEPACKAGE call ConfigManager or AgentPackage without that lock. UploadPackage streams the
 * request body into the server's package temp folder after checking that the name and resolved
 * path stay inside it, and CleanUpServerTempDirAfterCDW empties that folder. DELETE_DEF rebuilds
 * and re-signs a package's Full.zip without its definition zips while holding the agent package
 * directory monitor.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class BinaryFileHandler implements Handler
{
    /**
     * Error branches return right after setting ResponseCode, so the attribute reflects the first
     * check that failed.
     */
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
    {
        NodeList list = doc.getElementsByTagName( "Response" );
        Element root = (Element)list.item(0);

        // GUID, FILE_TYPE and NEW_GUID are read once for all actions; each branch uses only the
        // ones it needs.
        String action = (String) requestData.get("Action");
        String id = (String) requestData.get("GUID");
        String fileType = (String) requestData.get("FILE_TYPE");
        String newId = (String) requestData.get("NEW_GUID");

        // A missing Action gets its own code, distinct from the code for an unrecognised Action at
        // the end.
        if (action == null) {
            root.setAttribute("ResponseCode", String.valueOf(303300693));
        } else if (action.equalsIgnoreCase("ADD") || action.equalsIgnoreCase("UPDATE")) {
            // ADD and UPDATE need a non-blank GUID; the trim check rejects whitespace-only IDs as
            // well as empty ones.
            if (id == null || id.trim().length() == 0) {
                root.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            // process the binary data.
            // get the binary input from the input stream.
            InputStream is = null;
            // The body stream is opened before locking, so a stream error returns without touching
            // the lock.
            try {
                is = new BufferedInputStream(requestData.getInputStream());
            } catch (IOException ex) {
                ServerLogger.log(this, ex);
                root.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
            try {
              try {
                // 1. Lock - protect against multiple processes running
                int lockType = pProcessSynchronizer.lockProcessState(false, "BinaryFileHandler");

                // If the lock could not be taken - return immediately with an error
                if ( (lockType == 0)
                     || (lockType == -1)) {
                    // A failed lock is recorded twice: as a WARNING system record (281) and in the
                    // thread debug log.
                    String msgDesc = ServerSystemLogRecord.getResourceLockDescription();

                    ServerSystemLogRecord logRecord = new ServerSystemLogRecord(
                            281,
                            msgDesc);
                    ServerLogger.log(logRecord, Level.WARNING);
                    ServerLogger.debugThreadWarning(msgDesc);

                    root.setAttribute("ResponseCode", "369360896");
                    return;
                }
              } catch(Exception ex) {
                  root.setAttribute("ResponseCode", "268500992");
                  ServerLogger.log(this, ex);
                  return;
              }

              String checksum = null;
              // ADD passes the content length and FILE_TYPE to addFileEx; UPDATE passes only the
              // length. Either call returns the checksum written to the response.
              if (action.equalsIgnoreCase("ADD")) {
                checksum = ConfigManager.getConfigManager().addFileEx(new GUID(id), is, requestData.getContentLength(), fileType);
                }
              else if (action.equalsIgnoreCase("UPDATE")) {
                checksum = ConfigManager.getConfigManager().updateFile(new GUID(id), is, requestData.getContentLength());
              }

              // Checksum is set before the success code; a ServerException from either store call
              // skips both lines.
              root.setAttribute("Checksum", checksum);
              root.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException e) {
              // The response code is the bitwise OR of the exception's error code and message ID,
              // so both travel in one integer; for example, 0x10000000 | 0x25 gives 0x10000025.
              root.setAttribute("ResponseCode", String.valueOf(e.getErrorCode() | e.getMessageId()));
              ServerLogger.log(this, e);
            } finally {
              // 2. Unlock in a finally block, also when taking the lock failed.
              pProcessSynchronizer.unlockProcessState();

              // 3. Close the InputStream to prevent Resource leak.
              IOUtilities.closeInputStream(is);
            } // finally
          } else if (action.equalsIgnoreCase("COPY")) {
            // COPY needs both the source GUID and NEW_GUID to be non-blank.
            if (id == null || id.trim().length() == 0 || newId == null || newId.trim().length() == 0) {
              root.setAttribute("ResponseCode", String.valueOf(303169573));
            } else {
              SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
              try {
                // 1. Lock - protect against multiple process
                try {
                  // Unlike ADD and UPDATE, the lock label is prefixed with the server ID, and a
                  // failed lock is not logged.
                  int state = pProcessSynchronizer.lockProcessState(false, ScmProperties.getServerId() + " BinaryFileHandler");
                  if  ((state == 0)
                       || (state == -1)) {
                    root.setAttribute("ResponseCode", "369360896");
                    return;
                  }
                } catch (Exception ex) {
                  root.setAttribute("ResponseCode", "268500992");
                  ServerLogger.log(this, ex);
                  return;
                }

                // GUID construction sits inside the try, so whatever it throws still passes
                // through finally and the lock is released.
                ConfigManager.getConfigManager().copyFile(new GUID(id), new GUID(newId));
                root.setAttribute("ResponseCode", String.valueOf(0));
              } catch (ServerException e) {
                ServerLogger.log(this, e);
                root.setAttribute("ResponseCode", String.valueOf(e.getErrorCode() | e.getMessageId()));
              }finally{
                // the lock is always released, also when taking it failed
                pProcessSynchronizer.unlockProcessState();
              }
            }
          } else if (action.equalsIgnoreCase("DELETE")) {
            if (id == null || id.trim().length() == 0) {
              root.setAttribute("ResponseCode", String.valueOf(303169573));
            } else {
              // DELETE takes no process lock, unlike ADD, UPDATE and COPY.
              try {
                ConfigManager.getConfigManager().deleteFile(new GUID(id));
                root.setAttribute("ResponseCode", String.valueOf(0));
              } catch (ServerException e) {
                root.setAttribute("ResponseCode", String.valueOf(
                e.getErrorCode() | e.getMessageId()));
                ServerLogger.log(this, e);
              }
            }
          }
          else if (action.equalsIgnoreCase("UploadPackage"))
          {
              // KnownHosts names an optional subfolder of the package temp folder. A value with a
              // slash or backslash is ignored, and the file then lands directly in the base temp
              // folder.
              String fileName = (String) requestData.get("PackageFile");
              String dirName = (String) requestData.get("KnownHosts");

              String packageTempFolderPath = ScmProperties.getServerHome()
                                                            + ConstantValue.TEMP_PACKAGE_RELATIVE_PATH;

              // Starts as the base folder and is extended below only for a plain subfolder name.
              String requestedPackageTempFolderPath = packageTempFolderPath;

              if (dirName != null && dirName.length() > 0 && !dirName.contains("/") && !dirName.contains("\\"))
              {
                  requestedPackageTempFolderPath += File.separator + dirName;   //<-- upload client package
              }
              
              // Rejects an empty name, or one with a path separator, before any path is built from
              // it.
              if( fileName == null || fileName.length() == 0 || fileName.contains("/") || fileName.contains("\\") ||
                  fileName.contains("..\\") )
              {
                  ServerLogger.debugThreadSevere("BinaryFileHandler>> handleRequest: Given file name is invalid. fileName: " + fileName);
                  root.setAttribute("ResponseCode", String.valueOf(303169573));
                  return;
                  
              }

              String requestedPackageTempFilePath = requestedPackageTempFolderPath + File.separator + fileName;
              
              // make sure the file stays inside the package temp folder
              try
              {
                  // Both paths are made canonical, which resolves ".." segments. The file must
                  // then lie strictly below the base folder plus a separator, compared without
                  // regard to case: for base /srv/pkgtmp, /srv/pkgtmp/hosts/a.zip passes but
                  // /srv/pkgtmpX/a.zip fails.
                  String requestedPackageTempFileCanonicalPath = (new File(requestedPackageTempFilePath)).getCanonicalPath();
                  String packageTempFolderCanonicalPath = (new File(packageTempFolderPath)).getCanonicalPath();

                  if( !requestedPackageTempFileCanonicalPath.toLowerCase().startsWith(packageTempFolderCanonicalPath.toLowerCase() + File.separator) )
                  {
                      ServerLogger.debugThreadSevere("BinaryFileHandler>> handleRequest: Given file path does not start from package temp directory (" + 
                                                     packageTempFolderCanonicalPath + "). Given file's canonicalPath: " + requestedPackageTempFileCanonicalPath);

                      root.setAttribute("ResponseCode", String.valueOf(303169573));
                      return;
                  }
              }
              catch(IOException e)
              {
                  ServerLogger.debugThreadSevere("BinaryFileHandler>> handleRequest: Exception while retrieving given file's canonical path. Exception: " + e.getMessage());
                  root.setAttribute("ResponseCode", String.valueOf(303169573));
                  ServerLogger.log(this, e);
                  return;
              }

              // make sure the client package temp folder exists
              File requestedPackageTempFolder = new File(requestedPackageTempFolderPath);
              // A missing folder is created together with its parents. An existing folder is
              // passed to Utility.emptyDir before the new file is written.
              if (!requestedPackageTempFolder.exists())
              {
                  if (!requestedPackageTempFolder.mkdirs())
                  {
                      root.setAttribute("ResponseCode", String.valueOf(303169573));
                      return;
                  }
              }
              else
              {
                  try
                  {
                      // empty the temp folder
                      Utility.emptyDir(requestedPackageTempFolder.getCanonicalPath(), false);
                  }
                  catch (IOException e1)
                  {
                      ServerLogger.log(this, e1);
                      root.setAttribute("ResponseCode", String.valueOf(303169573));
                      return;
                  }
              }
              
              FileOutputStream fos = null;
              BufferedOutputStream bos = null;
              InputStream is = null;
              BufferedInputStream bis = null;

              // allocate 1K memory for buffer
              byte[] buf = new byte[1024];
              // The body is copied through the 1 KB buffer until read returns zero or less; read
              // returns -1 at end of stream.
              int read = 0;
              try
              {
                  is = new BufferedInputStream(requestData.getInputStream());

                  // Opening the FileOutputStream truncates any existing file of the same name.
                  fos = new FileOutputStream(new File(requestedPackageTempFilePath).getCanonicalPath());
                  bos = new BufferedOutputStream(fos);
                  bis = new BufferedInputStream(is);
                  
                  while ((read = bis.read(buf)) > 0)
                      bos.write(buf, 0, read);

                  bos.flush();

                  // Success is set only after flush, so an IOException while flushing yields the
                  // error code instead.
                  root.setAttribute("ResponseCode", String.valueOf(0));
              }
              catch(IOException ex)
              {
              	ServerLogger.log(this, ex);
              	root.setAttribute("ResponseCode", String.valueOf(303169573));
              }
              finally
              {
                  // Every wrapper is closed in finally, including after a failed write; is and bis
                  // both wrap the same request stream.
                  IOUtilities.closeInputStream(is);
                  IOUtilities.closeInputStream(bis);
                  IOUtilities.closeOutputStream(fos);
                  IOUtilities.closeOutputStream(bos);
              }
          }
          else if (action.equalsIgnoreCase("CleanUpServerTempDirAfterCDW"))
          {
              // result stays false if emptyDir throws, which yields the error code; that exception
              // goes only to the thread debug log.
              boolean result = false;
              try
              {
                  String pkgTmpPath = ScmProperties.getServerHome() + ConstantValue.TEMP_PACKAGE_RELATIVE_PATH;

                  result = Utility.emptyDir(pkgTmpPath, false);

                  ServerLogger.debugThreadWarning("result of cleaning up pkgtmp dir : " + pkgTmpPath + ", result: " + result);
              }
              catch (Exception e)
              {
                  ServerLogger.debugThreadSevere("Exception cleaning up pkgTmp directory: ");
                  ServerLogger.debugThread(e);
              }

              // A true result gives 0; false or an exception gives 268500992.
              int errorCode = result ? 0 : 268500992;
              root.setAttribute("ResponseCode", String.valueOf(errorCode));
          }
          else if (action.equalsIgnoreCase("EXISTS"))
          {
              if( id == null || id.trim().length() == 0 )
              {
                  root.setAttribute("ResponseCode", String.valueOf(303169573));
              }
              else
              {
                  try
                  {
                      // The answer is a Content child whose text is "true" or "false", returned
                      // with code 0.
                      Element contentElement = doc.createElement( "Content" );
                      Text text = doc.createTextNode(Boolean.toString(AgentPackage.isBinaryFileExists(id)));
                      contentElement.appendChild(text);

                      root.appendChild( contentElement );
                      root.setAttribute("ResponseCode", String.valueOf(0));
                  }
                  catch (ServerException e)
                  {
                      ServerLogger.log(this, e);
                      root.setAttribute("ResponseCode", String.valueOf(e.getErrorCode() | e.getMessageId()));
                  }
              }
          }
          else if(action.equalsIgnoreCase("DELETE_DEF")) // remove definition zips from a package
          {
              // A ServerException from the rebuild is answered with a fixed code, not with the
              // exception's error code and message ID as the other branches do.
              try
              {
                  // guard the agent package directory while the package is rebuilt
                  synchronized( AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX )
                  {
                      removeVdefandIpsZips(new GUID(id));
                  }

                  root.setAttribute("ResponseCode", String.valueOf(0));
              }
              catch (ServerException e)
              {
                  ServerLogger.log(this, e);
                  root.setAttribute("ResponseCode", String.valueOf(303169573));
              }
          }
          else if(action.equalsIgnoreCase("PACKAGEBROKEN"))
          {
              if( id == null || id.trim().length() == 0 )
              {
                  root.setAttribute("ResponseCode", String.valueOf(303169573));
              }
              else
              {
                  try
                  {
                      // Same reply shape as EXISTS: the boolean from AgentPackage becomes the
                      // Content text.
                      Element contentElement = doc.createElement( "Content" );
                      Text text = doc.createTextNode(Boolean.toString(AgentPackage.isPackageBroken(id, null)));
                      contentElement.appendChild(text);

                      root.appendChild( contentElement );
                      root.setAttribute("ResponseCode", String.valueOf(0));
                  }
                  catch (ServerException e)
                  {
                      ServerLogger.log(this, e);
                      root.setAttribute("ResponseCode", String.valueOf(e.getErrorCode() | e.getMessageId()));
                  }
              }
          }
          else if(action.equalsIgnoreCase("DELETEPACKAGE"))
          {
              if( id == null || id.trim().length() == 0 )
              {
                  root.setAttribute("ResponseCode", String.valueOf(303169573));
              }
              else
              {
                  try
                  {
                      // The raw ID string goes straight to AgentPackage; no GUID object is built
                      // here.
                      AgentPackage.deleteClientPackageBeforeAdd(id);
                      root.setAttribute("ResponseCode", String.valueOf(0));
                  }
                  catch (ServerException e)
                  {
                      ServerLogger.log(this, e);
                      root.setAttribute("ResponseCode", String.valueOf(e.getErrorCode() | e.getMessageId()));
                  }
              }
          }
          else
          {
            // Unrecognised actions get their own code.
            root.setAttribute("ResponseCode", String.valueOf(303366153));
            return;
          }
    }

    /**
     *  when delete softwareidpackage from console,
     *  it'll remove the vdefhub and ips files from full.zip under the package file
     * 
     * @param guid
     * @throws ServerException
     *
     */
    protected void removeVdefandIpsZips(GUID guid) throws ServerException
    {
        // remove the vdef and ips zip under package
        SoftwarePackage sf = null;
        // A failed lookup, a missing package or a missing checksum all end in the same
        // ServerException(369164288, -1), so callers cannot tell these cases apart.
        boolean failed =false;
        try
        {
            sf = ConfigManager.getConfigManager().getSoftwarePackageObject(guid,null,null);
        }
        catch (ServerException e1)
        {
            failed =true;
            throw new ServerException(369164288, -1);
        } 

        if(sf == null || failed)
        {
            throw new ServerException(369164288, -1);
        }

        // The checksum names the package folder, so an empty one would make outboxPackage point at
        // ClientPackages itself; that is why it is rejected.
        String checksum = sf.getPackageInfo().getChecksum();
        if(checksum == null || checksum.length() < 1)
        {
            throw new ServerException(369164288, -1);
        }

        /* Inetpub/ClientPackages/<checksum>/Full */
        String outboxPackage = ScmProperties.getServerHome() + File.separator + ".." + File.separator +
                                    "Inetpub" + File.separator + "ClientPackages" + File.separator + checksum;

        // For checksum abc, these become <home>/../Inetpub/ClientPackages/abc/Full/vdefhub.zip,
        // .../abc/Full.zip and .../abc/Full.zip.sig.
        String fullFolder = outboxPackage + File.separator + "Full";
        String zipFile = outboxPackage + File.separator + "Full.zip";
        String zipSigFile = outboxPackage + File.separator + "Full.zip.sig";
        String fullDirVdef = fullFolder + File.separator +  "vdefhub.zip";
        String fullDirIPSdef = fullFolder + File.separator +  "IPSDef.zip";
        try
        {
            // remove old vdefhub.zip file from full dir
            Utility.removeFileFromDir(fullDirVdef, fullFolder);
            // remove old IPSDef.zip file from full dir
            Utility.removeFileFromDir(fullDirIPSdef, fullFolder);

            // The old archive and its signature are removed before re-zipping, so the new Full.zip
            // is built from the Full folder as it now stands, without the two definition zips.
            Utility.removeFileFromDir(zipFile, outboxPackage);
            Utility.removeFileFromDir(zipSigFile, outboxPackage);

            // then zip new files into new zip file
            ZipUtil.zipData(-1, fullFolder, zipFile);

            // Signing has to follow zipping because it reads the new Full.zip. The signature goes
            // to the same .sig path that was removed above, with an empty third argument.
            CertUtil SESMSigner = new CertUtil();
            SESMSigner.signData(zipFile, zipFile + ".sig", "");
        }
        catch (IOException e)
        {
            // Only IOException is mapped here, to a fixed code; any ServerException thrown inside
            // passes through unchanged.
            throw new ServerException(-535691264, -1);
        }
    }

    /**
     * Saving the content from the input stream into the specified file location.
     * @param fileName - the file location
     * @param is - the inputstream that has the content
     * @param size - the expected number of bytes, only logged
     */
    protected void saveContent(String fileName, InputStream is, int size)
    {
        // Returns without creating the file when the stream is null.
        ServerLogger.debugThreadFine("BinaryFileHandler>> saveContent: Begin... file=" + fileName + ", size=" + size);
        if (is == null) {
            ServerLogger.debugThreadWarning("BinaryFileHandler>> saveContent: Error-> inputstream is null!");
            return;
        }
        TimeCounter counter = new TimeCounter();
        counter.start();
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        int totalSize = 0;

        try
        {
            fos = new FileOutputStream(fileName);
            bos = new BufferedOutputStream(fos);
            bis = new BufferedInputStream(is);

            // Both monitors are on stream objects created in this call.
            synchronized(bis)
            {
                synchronized(bos)
                {
                    int sizeBuf = 1024;
                    byte[] buf = new byte[sizeBuf];

                    // Stops at the first read that returns fewer than one byte. totalSize counts
                    // the bytes actually copied and is logged, while size is only reported.
                    while (true)
                    {
                        int read = bis.read(buf);
                        if (read < 1) break;
                        bos.write(buf, 0, read);
                        totalSize = totalSize + read;
                    }
                    bos.flush();
                }
            }
        }
        catch(Exception ex)
        {
            // Exceptions are logged and swallowed, so a caller gets no signal of a partial file.
            // The input stream and its wrapper are not closed here.
            ServerLogger.debugThreadWarning("UploadServlet>> saveContent: Exception...");
            ServerLogger.log(this, ex);
        } finally {
            IOUtilities.closeOutputStream(bos);
            IOUtilities.closeOutputStream(fos);
        }
        // The elapsed time covers opening, copying and closing the output.
        counter.stop();
        ServerLogger.debugThreadFine("BinaryFileHandler>> saveContent: Done! file=" + fileName + ", size=" + totalSize + ", time=" + counter.toString());
    }
}
