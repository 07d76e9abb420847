/*
 * Dispatches console requests on binary files and agent packages by the request's Action value,
 * matched case-insensitively. Each branch calls ConfigManager, AgentPackage or file utilities and
 * writes a ResponseCode attribute onto the response document's first Response element; some
 * branches also add a Checksum attribute or a Content element. UploadPackage streams the request
 * body into the server's package temp directory, optionally inside a subfolder named by
 * KnownHosts, after confining the path to that directory, and CleanUpServerTempDirAfterCDW empties
 * that directory. DELETE_DEF strips two definition zips from a stored client package under the
 * agent package mutex, then rebuilds and re-signs its Full.zip. saveContent is a separate helper
 * that copies a stream to a file under class-wide locks.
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
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.ErrorCode;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Handles all the BinaryFile requests from client.
 *
 */

public class BinaryFileHandler implements Handler {

    /**
     * Static lock objects, so every saveContent copy in the JVM is serialized, not just calls on
     * one handler instance; the two are always taken in the same order (bis, then bos).
     */
    private static final Object bosLockObj = new Object();
    private static final Object bisLockObj = new Object();

    /**
     * The default constructor.
     */
    public BinaryFileHandler() {
        super();
    }

    /**
     * This method handles the BinaryFile request from the client.
     * The action could be, among others:
     * <UL>
     * <LI> <b>ADD</b>: Adds a binary file to the data store.
     * <LI> <b>DELETE</b>: Deletes a binary file from the data store.
     * <LI> <b>UPDATE</b>: Updates a binary file in the data store.
     * </UL>
     * The response doc created will be sent to the client.
     *
     * @param requestData RequestData - the incoming request
     * @param session        ConsoleSession - the session that this method is handling the request from
     * @param doc           Document - the outgoing response
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        // Assumes the caller already placed a Response element in doc; every branch reports its
        // outcome as attributes or children of the first one.
        NodeList list = doc.getElementsByTagName("Response");
        Element e = (Element) list.item(0);

        // All parameters are read up front, but each branch checks only the ones it uses; NEW_GUID
        // matters only to COPY and FILE_TYPE only to ADD.
        String action = (String) requestData.get("Action");
        String id = (String) requestData.get("GUID");
        String fileType = (String) requestData.get("FILE_TYPE");
        String newId = (String) requestData.get("NEW_GUID");

        // Without an action no branch can be chosen, so a fixed response code is returned before
        // any other check.
        if (action == null) {
            e.setAttribute("ResponseCode", String.valueOf(303300693));
            return;
        }

        if (action.equalsIgnoreCase("ADD") || action.equalsIgnoreCase("UPDATE")) {
            // A GUID that is only whitespace counts as missing, the same as null.
            if (id == null || id.trim().length() == 0) {
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            InputStream is = null;
            try {
                is = new BufferedInputStream(requestData.getInputStream());
            } catch (IOException ioe) {
                ServerLogger.log(this, ioe);
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            try {
                String checksum = null;
                if (action.equalsIgnoreCase("ADD")) {
                    // ADD also passes the client-supplied file type; both calls get the declared
                    // content length with the stream and return the stored file's checksum, which
                    // goes back to the client.
                    checksum = ConfigManager.getConfigManager().addFileEx(new GUID(id), is, requestData.getContentLength(), fileType);
                } else if (action.equalsIgnoreCase("UPDATE")) {
                    checksum = ConfigManager.getConfigManager().updateFile(new GUID(id), is, requestData.getContentLength());
                }

                e.setAttribute("Checksum", checksum);
                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException sExc) {
                // The reported code is the bitwise OR of the error code and message id, e.g. 0x100
                // | 0x5 gives 0x105, so both parts travel in one number.
                e.setAttribute("ResponseCode", String.valueOf(sExc.getErrorCode() | sExc.getMessageId()));
                ServerLogger.log(this, sExc);
            } finally {
                // Runs on success and failure, so the request stream is closed whichever store
                // call ran.
                IOUtilities.closeInputStream(is);
            }
        } else if (action.equalsIgnoreCase("COPY")) {
            if (id == null || id.trim().length() == 0 || newId == null || newId.trim().length() == 0) {
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
            try {
                try {
                    // The copy runs only while the process-state lock is held; a state of 0 or -1
                    // is treated as busy and reported to the client instead of waiting.
                    int state = pProcessSynchronizer.lockProcessState(false, ScmProperties.getServerId() + " BinaryFileHandler");
                    if (state == 0 || state == -1) {
                        e.setAttribute("ResponseCode", String.valueOf(ErrorCode.OBJECT_PROCESSSTATE_BUSY));
                        return;
                    }
                } catch (Exception exc) {
                    e.setAttribute("ResponseCode", String.valueOf(ErrorCode.UNEXPECTED_SERVER_ERROR));
                    ServerLogger.log(this, exc);
                    return;
                }

                ConfigManager.getConfigManager().copyFile(new GUID(id), new GUID(newId));
                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException sExc) {
                ServerLogger.log(this, sExc);
                e.setAttribute("ResponseCode", String.valueOf(sExc.getErrorCode() | sExc.getMessageId()));
            } finally {
                // This finally belongs to the outer try, so it also runs after the busy return and
                // the exception return above; unlockProcessState is called on those paths too.
                pProcessSynchronizer.unlockProcessState();
            }
        } else if (action.equalsIgnoreCase("DELETE")) {
            if (id == null || id.trim().length() == 0) {
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            try {
                ConfigManager.getConfigManager().deleteFile(new GUID(id));
                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException sExc) {
                e.setAttribute("ResponseCode", String.valueOf(sExc.getErrorCode() | sExc.getMessageId()));
                ServerLogger.log(this, sExc);
            }
        } else if (action.equalsIgnoreCase("UploadPackage")) {
            // PackageFile names the uploaded file and KnownHosts the optional subfolder under the
            // package temp directory.
            String fileName = (String) requestData.get("PackageFile");
            String dirName = (String) requestData.get("KnownHosts");
            String packageTempFolderPath = ScmProperties.getServerHome() + ConstantValue.TEMP_PACKAGE_RELATIVE_PATH;
            String requestedPackageTempFolderPath = packageTempFolderPath;
            // A KnownHosts value containing a slash or backslash is ignored rather than rejected,
            // and the file is then written directly into the temp directory.
            if (null != dirName && dirName.length() > 0 && !dirName.contains("/") &&
                    !dirName.contains("\\")) { // dirName cannot have path separators in it
                requestedPackageTempFolderPath += File.separator + dirName;
            }

            // fileName cannot be null or have any path separators in it as well as
            // fileName cannot be navigating up the package temp folder
            if (null == fileName || fileName.length() == 0 || fileName.contains("/") ||
                    fileName.contains("\\") || fileName.contains("..\\")) {
                ServerLogger.debugThreadSevere("BinaryFileHandler>> handleRequest: " +
                        "Given file name is invalid. fileName: " + fileName);
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }
            String requestedPackageTempFilePath = requestedPackageTempFolderPath + File.separator + fileName;
            try {
                // The canonical path of the requested file must lie inside the package temp directory,
                // so the file cannot be saved outside of it.
                String requestedPackageTempFileCanonicalPath = new File(requestedPackageTempFilePath).getCanonicalPath();
                String packageTempFolderCanonicalPath = new File(packageTempFolderPath).getCanonicalPath();
                // The lowercased comparison ignores case differences, and the appended separator
                // stops a sibling folder whose name merely begins with the temp folder's name from
                // passing. For example, a fileName or KnownHosts of ".." passes the earlier
                // checks, but its canonical path resolves to the temp folder's parent and is
                // rejected here.
                if (!requestedPackageTempFileCanonicalPath.
                        toLowerCase().startsWith(packageTempFolderCanonicalPath.toLowerCase() + File.separator)) {
                    ServerLogger.debugThreadSevere("BinaryFileHandler>> handleRequest: " +
                            "Given file path does not start from package temp directory (" + packageTempFolderCanonicalPath +
                            "). Given file's canonicalPath: " + requestedPackageTempFileCanonicalPath);
                    e.setAttribute("ResponseCode", String.valueOf(303169573));
                    return;
                }
            } catch (IOException ioExp) {
                ServerLogger.debugThreadSevere("BinaryFileHandler>> handleRequest: " +
                        "Exception while retrieving given file's canonical path. Exception: " + ioExp.getMessage());
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                ServerLogger.log(this, ioExp);
                return;
            }
            File requestedPackageTempFolder = new File(requestedPackageTempFolderPath);
            // A new folder is created with any missing parents; an existing one is emptied first,
            // so an upload replaces whatever an earlier upload left in that folder.
            if (!requestedPackageTempFolder.exists()) {
                if (!requestedPackageTempFolder.mkdirs()) {
                    e.setAttribute("ResponseCode", String.valueOf(303169573));
                    return;
                }
            } else {
                try {
                    Utility.emptyDir(requestedPackageTempFolder.getCanonicalPath(), false);
                } catch (IOException ioExp) {
                    ServerLogger.log(this, ioExp);
                    e.setAttribute("ResponseCode", String.valueOf(303169573));
                    return;
                }
            }
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            InputStream is = null;
            BufferedInputStream bis = null;
            byte[] buf = new byte[1024];
            int read = 0;
            try {
                is = new BufferedInputStream(requestData.getInputStream());
                // The file is opened by its canonical path, the same path that passed the
                // confinement check above.
                fos = new FileOutputStream((new File(requestedPackageTempFilePath)).getCanonicalPath());
                bos = new BufferedOutputStream(fos);
                bis = new BufferedInputStream(is);
                // Copies in 1 KB chunks until read returns end of stream; the response is marked
                // successful only after the final flush succeeds.
                while ((read = bis.read(buf)) > 0) {
                    bos.write(buf, 0, read);
                }
                bos.flush();
                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (IOException ioExp) {
                ServerLogger.log(this, ioExp);
                e.setAttribute("ResponseCode", String.valueOf(303169573));
            } finally {
                // Both the wrapper and the underlying stream are passed to the close helpers, on
                // success and on failure.
                IOUtilities.closeInputStream(is);
                IOUtilities.closeInputStream(bis);
                IOUtilities.closeOutputStream(fos);
                IOUtilities.closeOutputStream(bos);
            }
        }else if (action.equalsIgnoreCase("CleanUpServerTempDirAfterCDW")) {
            boolean result = false;
            try {
                String pkgTmpPath = ScmProperties.getServerHome() + ConstantValue.TEMP_PACKAGE_RELATIVE_PATH;
                result = Utility.emptyDir(pkgTmpPath, false);
                ServerLogger.debugThreadWarning("result of cleaning up pkgtmp dir : " + pkgTmpPath + ", result: " + result);
            } catch (Exception exp) {
                ServerLogger.debugThreadSevere("Exception cleaning up pkgTmp directory: ");
                ServerLogger.debugThread(exp);
            }
            // result stays false when emptyDir throws, so both a false return and an exception
            // produce UNEXPECTED_SERVER_ERROR.
            int errorCode = result?0:ErrorCode.UNEXPECTED_SERVER_ERROR;
            e.setAttribute("ResponseCode", String.valueOf(errorCode));
        
        } else if (action.equalsIgnoreCase("EXISTS")) {
            if (id == null || id.trim().length() == 0) {
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            try {
                Element contentElement = doc.createElement("Content");
                // The answer is sent as the text "true" or "false" inside a Content child of the
                // Response element.
                Text text = doc.createTextNode(Boolean.toString(AgentPackage.isBinaryFileExists(id)));
                contentElement.appendChild(text);
                e.appendChild(contentElement);

                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException sExc) {
                ServerLogger.log(this, sExc);
                e.setAttribute("ResponseCode", String.valueOf(sExc.getErrorCode() | sExc.getMessageId()));
            }
        } else if (action.equalsIgnoreCase("DELETE_DEF")) {
            // Lock the package folder so the zip files are removed and the package
            // is rebuilt atomically
            try {
                // Holding AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX keeps other holders of that
                // mutex from touching the package folder between the zip removal and the
                // re-signing.
                synchronized (AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX) {
                    removeVdefandIpsZips(new GUID(id));
                }
                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException sExc) {
                ServerLogger.log(this, sExc);
                // Unlike the other branches, a failure here reports the fixed code 303169573
                // instead of the exception's own codes.
                e.setAttribute("ResponseCode", String.valueOf(303169573));
            }
        } else if (action.equalsIgnoreCase("PACKAGEBROKEN")) {
            if (id == null || id.trim().length() == 0) {
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }
            try {
                Element contentElement = doc.createElement("Content");
                // Same Content reply shape as EXISTS; the second argument to isPackageBroken is
                // passed as null.
                Text text = doc.createTextNode(Boolean.toString(AgentPackage.isPackageBroken(id, null)));
                contentElement.appendChild(text);
                e.appendChild(contentElement);

                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException sExc) {
                ServerLogger.log(this, sExc);
                e.setAttribute("ResponseCode", String.valueOf(sExc.getErrorCode() | sExc.getMessageId()));
            }
        } else if (action.equalsIgnoreCase("DELETEPACKAGE")) {
            if (id == null || id.trim().length() == 0) {
                e.setAttribute("ResponseCode", String.valueOf(303169573));
                return;
            }

            try {
                AgentPackage.deleteClientPackageBeforeAdd(id);
                e.setAttribute("ResponseCode", String.valueOf(0));
            } catch (ServerException sExc) {
                ServerLogger.log(this, sExc);
                e.setAttribute("ResponseCode", String.valueOf(sExc.getErrorCode() | sExc.getMessageId()));
            }
        } else {
            // Any action not matched above gets this code and leaves the response otherwise
            // untouched.
            e.setAttribute("ResponseCode", String.valueOf(303366153));
            return;
        }
    }

    /**
     * This method removes the vdefhub.zip and IPSDef.zip files from the full folder of an agent package,
     * then rebuilds and signs the package's Full.zip.
     *
     * @param guid GUID -- the guid of the agent package.
     * @exception ServerException If the package cannot be found or rebuilding the package fails.
     */
    protected void removeVdefandIpsZips(GUID guid) throws ServerException {
        boolean lbFailed = false;
        SoftwarePackage sf = null;

        try {
            // Any lookup failure is rethrown as OBJECT_NOT_FOUND, so the caller cannot tell a
            // failed lookup from a missing package.
            sf = ConfigManager.getConfigManager().getSoftwarePackageObject(guid, null, null);
        } catch (ServerException e1) {
            lbFailed = true;
            throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, -1);
        }

        // A missing package and a failed lookup both end in the same exception, OBJECT_NOT_FOUND.
        if (sf == null || lbFailed) {
            throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, -1);
        }

        // The package checksum names its folder under ClientPackages, so a package without a
        // checksum has no folder to rebuild.
        String lsChecksum = sf.getPackageInfo().getChecksum();
        if (lsChecksum == null || lsChecksum.length() < 1) {
            throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, -1);
        }

        // Resolves to <server home>/../Inetpub/ClientPackages/<checksum>, holding the unpacked
        // Full folder alongside Full.zip and its signature.
        String lsFolder = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" +
                File.separator + "ClientPackages" + File.separator + lsChecksum;
        String lsFullFolder = lsFolder + File.separator + "Full";
        String lsZipFile = lsFolder + File.separator + "Full.zip";
        String lsZipSigFile = lsFolder + File.separator + "Full.zip.sig";
        String lsVdefDir = lsFullFolder + File.separator + "vdefhub.zip";
        String lsIPSDir = lsFullFolder + File.separator + "IPSDef.zip";

        try {
            // Order matters: the two definition zips leave the Full folder and the old archive and
            // signature are removed before Full.zip is rebuilt from what remains, and signing runs
            // last so the new signature covers the new archive.
            Utility.removeFileFromDir(lsVdefDir, lsFullFolder);
            Utility.removeFileFromDir(lsIPSDir, lsFullFolder);
            Utility.removeFileFromDir(lsZipFile, lsFolder);
            Utility.removeFileFromDir(lsZipSigFile, lsFolder);
            ZipUtil.zipData(-1, lsFullFolder, lsZipFile);
            CertUtil SESMSigner = new CertUtil();
            SESMSigner.signData(lsZipFile, lsZipFile + ".sig", "");
        } catch (IOException e) {
            // Any I/O failure in removing, zipping or signing is reported as this single fixed
            // error code; files already removed stay removed.
            throw new ServerException(-535691264, -1);
        }
    }

    /**
     * Copies the input data into the given file.
     *
     * @param file String
     * @param is InputStream
     * @param size int
     */
    protected void saveContent(String file, InputStream is, int size) {
        // The size argument is only logged; the copy itself runs until the stream ends, whatever
        // size says.
        ServerLogger.debugThreadFine("BinaryFileHandler>> saveContent: Begin... file=" + file + ", size=" + size);

        // A null stream logs a warning and returns without creating the file.
        if (is == null) {
            ServerLogger.debugThreadWarning("BinaryFileHandler>> saveContent: Error-> inputstream is null!");
            return;
        }

        TimeCounter tc = new TimeCounter();
        tc.start();

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        int totalSize = 0;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bis = new BufferedInputStream(is);

            // Both static locks are held for the whole copy loop, so concurrent saveContent calls
            // write one file at a time.
            synchronized (bisLockObj) {
                synchronized (bosLockObj) {
                    int sizeBuf = 1024;
                    byte[] buf = new byte[sizeBuf];
                    int read = 0;

                    while ((read = bis.read(buf)) > 0) {
                        bos.write(buf, 0, read);
                        // Counts the bytes actually copied, which are logged at the end in place
                        // of the requested size.
                        totalSize += read;
                    }
                    bos.flush();
                }
            }
        } catch (Exception ex) {
            ServerLogger.debugThreadWarning("UploadServlet>> saveContent: Exception...");
            ServerLogger.log(this, ex);
        } finally {
            // Only the output streams are closed here; the caller's input stream and its buffering
            // wrapper are left open.
            IOUtilities.closeOutputStream(bos);
            IOUtilities.closeOutputStream(fos);
        }

        tc.stop();
        ServerLogger.debugThreadFine("BinaryFileHandler>> saveContent: Done! file=" + file + ", size=" + totalSize + ", time=" + tc.toString());

    }
}
