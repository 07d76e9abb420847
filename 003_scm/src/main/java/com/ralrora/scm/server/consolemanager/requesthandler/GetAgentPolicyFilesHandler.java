/*
 * Serves an agent group's compiled policy as one in-memory byte stream for a console request.
 * handleRequest checks the GUID, calls getPolicyFiles and writes a response code on the Response
 * element. It keeps the resulting stream in a field, which the caller reads through
 * getInputStream. getPolicyFiles finds the group outbox, running PackageTask on the request thread
 * when the directory is missing. It then writes a part count followed by size-prefixed parts:
 * Profile.xml every time, plus the sdi.dat signature bytes taken from ids.xml when the package
 * type asks for them. Every failure in handleRequest becomes a numeric response code instead of an
 * exception.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.AgentObjectManager;
import com.ralrora.scm.common.configobject.agent.Data;
import com.ralrora.scm.common.configobject.agent.FileList;
import com.ralrora.scm.common.configobject.agent.IdsSignatureLib;
import com.ralrora.scm.common.configobject.agent.SmcUpdate;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.PackageTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAgentPolicyFilesHandler implements Handler {
    /**
     * package type, SPA
     */
    public static final String PACKAGE_TYPE_SPA_STR = "105";
    /**
     * SEA package type. Only this value, or a null type, leaves the ids part out of the stream.
     */
    public static final String PACKAGE_TYPE_SEA_STR = "151";

    static {
        /* Register AgentObjectManager */
        AbstractSchema.registerObjectManager("agent", new AgentObjectManager());
    }

    /**
     * Becomes true once a handleRequest call on this instance has stored a stream. Failed calls do
     * not assign the field, so a stream from an earlier successful call stays visible.
     */
    public boolean isStreamAvailable() {
        return inputStream != null;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Assigned only when getPolicyFiles returns inside handleRequest. The caller reads it after
     * the response document is filled.
     */
    private InputStream inputStream;

    /**
     * Creates new GetAgentPolicyFilesHandler.
     */
    public GetAgentPolicyFilesHandler() {
    }

    /**
     * Reads GUID and PackageType from the request and writes ResponseCode on the first Response
     * element, which the output document must already contain. A code of 0 means inputStream holds
     * the policy data.
     */
    public void handleRequest(RequestData requestData,
            ConsoleSession consoleSession, Document outDocument) {
        String groupId, packageType;

        groupId = (String) requestData.get("GUID");
        packageType = (String) requestData.get("PackageType");

        ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> handleRequest: group id=" + groupId
                + ", package type=" + packageType);

        NodeList nodeList = outDocument.getElementsByTagName("Response");
        Element rootElement = (Element) nodeList.item(0);

        // A null, empty or whitespace-only GUID is rejected with a fixed code before any directory
        // path is built from it.
        if (groupId == null || groupId.trim().length() == 0) {
            rootElement.setAttribute("ResponseCode", String.valueOf(302186521));

            /* Return error response */
            return;
        }

        try {
            inputStream = getPolicyFiles(groupId, packageType);
            rootElement.setAttribute("ResponseCode", String.valueOf(0));

            /* Return ok */
            return;
        } catch (ServerException se) {
            ServerLogger.log(this, se);
            // The response code is the bitwise OR of the exception's error code and message id, so
            // both values travel in one integer.
            rootElement.setAttribute("ResponseCode", String.valueOf(se.getErrorCode() | se.getMessageId()));

            return;
        } catch (Exception e) {
            ServerLogger.log(this, e);
            // Any other exception, including an I/O error while copying Profile.xml, is logged and
            // reported with a single fixed code.
            rootElement.setAttribute("ResponseCode", String.valueOf(303366153));

            return;
        }
    }

    /**
     * <p>
     * Gets input stream for the specified group, from which user can read compiled policy file/ids file. The compiled
     * policy file & ids file are read from the group's outbox; if the outbox does not exist, the package task is run
     * first.
     * </p>
     * 
     * <p>
     * Do NOT forget to close the input stream after you're done using it.
     * </p>
     * 
     * @param groupId
     *            ID of the group whose compiled policy file & ids file is to be streamed.
     * @param packageType
     *            Type of agent package (SEA/SPA).
     * 
     * @return Input stream for the requested group.
     * 
     * @exception Exception
     */
    public static InputStream getPolicyFiles(String groupId, String packageType) throws Exception {
        // the ids file is only sent when the package type is given and is not SEA
        boolean needIdsFile = packageType != null && !packageType.equals(GetAgentPolicyFilesHandler.PACKAGE_TYPE_SEA_STR);

        // The counter spans the whole build, and its duration is logged in the finally block, so
        // the time is reported on failure too.
        TimeCounter timeCounter = new TimeCounter();
        timeCounter.start();

        ServerLogger.log(Level.INFO, "Getting policy for group " + groupId + " started time " + timeCounter.getStartTime());

        String profileFile = null;
        String idsFile = null;
        // May run the package task, and throws ServerException when the outbox is still missing.
        // That exception reaches handleRequest unchanged.
        String dirGroup = getGroupOutBoxDir(groupId);
        profileFile = getGroupCompiledProfileFile(dirGroup);
        idsFile = getGroupCompiledIdsFile(dirGroup);

        // These sizes set both the buffer capacity and the size header of the profile part.
        long sizeProfile = Utility.getFileSize(profileFile);
        long sizeIds = Utility.getFileSize(idsFile);
        // The extra 100 bytes leave room for the text headers. This is only an initial capacity,
        // since the buffer grows if the data turns out larger.
        long size = sizeProfile + sizeIds + 100;

        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        byte[] data = null;
        try {
            baos = new ByteArrayOutputStream((int) size);

            // The stream starts with the number of parts. For example, type 105 with a 500-byte
            // Profile.xml and a 2048-byte signature gives 2|500|<500 bytes>2048|<2048 bytes>,
            // while type 151 gives 1|500|<500 bytes>.
            if (needIdsFile) {
                baos.write("2|".getBytes(Charset.defaultCharset()));
            } else {
                baos.write("1|".getBytes(Charset.defaultCharset()));
            }

            ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> getPolicyFiles: retrieving profile file...");
            readFile(baos, profileFile, sizeProfile);

            if (needIdsFile) {
                ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> getPolicyFiles: retrieving ids file...");
                // The header of the ids part is the length of the extracted signature, not the
                // size of ids.xml. A parse failure there still writes 0| instead of throwing.
                readIdsFile(baos, idsFile, sizeIds);
            } else {
                ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> getPolicyFiles: no need to retrive ids file!");
            }

            // The whole payload is held in memory. The returned ByteArrayInputStream wraps this
            // array, so closing the output buffer below does not affect it.
            data = baos.toByteArray();
            bais = new ByteArrayInputStream(data);
        } catch (Exception ex) {
            ServerLogger.log(ex);
            // Rethrown after logging so that handleRequest can turn it into a response code.
            throw ex;
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (Exception ex1) {
                }
            }

            timeCounter.stop();
            ServerLogger.log(Level.INFO, "Done getting policy for group " + groupId + " Time: " + timeCounter.getDuration());
        }

        return bais;
    }

    /**
     * <p>
     * Gets the path of group's outbox directory. If the directory does not exist, then run the package task first.
     * </p>
     * 
     * @param groupId
     *            Group ID
     * 
     * @return group's outbox directory path
     * 
     * @exception ServerException
     */
    private static String getGroupOutBoxDir(String groupId) throws ServerException {
        String dirData, dirGroupOutbox;
        dirData = ScmProperties.getDataRoot();
        // The path is <data root>/outbox/agent/<groupId>. For example, data root /data and group
        // G1 give /data/outbox/agent/G1. The group id is appended as given.
        dirGroupOutbox = dirData + File.separator + "outbox" + File.separator + "agent" + File.separator
                + groupId;

        ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> getGroupOutBoxDir: Begin...groupid=" + groupId);
        ServerLogger.log(Level.INFO, "GetAgentPolicyFilesHandler>> getGroupOutBoxDir: Begin...groupid=" + groupId);

        File file = new File(dirGroupOutbox);
        String dir = file.getAbsolutePath();

        // When the outbox is missing, PackageTask runs synchronously and the directory is checked
        // once more. A second miss throws ServerException with INVALID_GROUP_PATH.
        if (!file.exists()) {
            ServerLogger.log(Level.INFO, "GetAgentPolicyFilesHandler>> getGroupOutBoxDir: Dir does not exist for groupid=" + groupId + " \nCalling publish...");

            /* Run the package task directly */
            PackageTask pt = new PackageTask();
            pt.run();

            if (!file.exists()) {
                ServerLogger.log(Level.INFO, "GetAgentPolicyFilesHandler>> getGroupOutBoxDir: Failed, policy is not compiled, groupid=" + groupId);

                ServerLogger.debugThread(Level.WARNING, "GetAgentPolicyFilesHandler>> getGroupOutBoxDir: Error-> NOT Exist!! dir=" + dir);

                throw new ServerException(ErrorCode.INVALID_GROUP_PATH, 90);
            }
        }

        ServerLogger.debugThread(Level.WARNING, "GetAgentPolicyFilesHandler>> getGroupOutBoxDir: Found dir=" + dir);

        return dir;
    }

    private static String getGroupCompiledProfileFile(String dirGroupOutbox) {
        // Name of the compiled profile inside the outbox. The file's existence is not checked
        // here.
        return dirGroupOutbox + System.getProperty("file.separator") + "Profile.xml";
    }

    private static String getGroupCompiledIdsFile(String dirGroupOutbox) {
        return dirGroupOutbox + System.getProperty("file.separator") + "ids.xml";
    }

    /**
     * Writes "size|" followed by the content of the file to the output stream.
     */
    private static void readFile(OutputStream os, String filePath, long size) throws IOException, Exception {

        // With no stream, the method writes nothing, not even the size header.
        if (os == null) {
            return;
        }

        ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> readFile: Begin...filePath=" + filePath + ", size=" + size);
        String msg = size + "|";
        // The header carries the size exactly as passed in, e.g. 500| for a 500-byte file, and it
        // is written before the file is opened.
        os.write(msg.getBytes(Charset.defaultCharset()));

        // A size below 1 writes only the header, such as 0|, and skips opening the file.
        if (size < 1) {
            ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> readFile: Done! Empty file!");
            return;
        }

        File file = new File(filePath);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            synchronized (bis) {

                byte[] buf = new byte[1024];
                int read = 0;
                // Copies in 1 KB chunks until read returns -1. The number of bytes written follows
                // the file content, not the size in the header.
                while ((read = bis.read(buf)) > 0) {
                    os.write(buf, 0, read);
                }
            }
        } catch (IOException e) {
            ServerLogger.log(e);
            throw e;
        } finally {
            // Closes the file on both success and failure. An IOException is rethrown after
            // logging.
            IOUtilities.closeInputStream(bis);
        }

        ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> readFile: Done!");
    }

    /**
     * Writes "size|" followed by the ids signature data of sdi.dat from the ids file to the output stream.
     */
    private static void readIdsFile(OutputStream os, String filePath, long size) throws IOException, Exception {

        if (os == null) {
            return;
        }
        ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> readIdsFile: Begin...filePath=" + filePath);

        BufferedInputStream bis = null;
        byte[] idsData = null;
        try {
            /* If ids enabled, read data from ids.xml to byte[] */
            if (size > 0) {
                // The file is read only when ids.xml has a positive size. It is parsed as an
                // SmcUpdate and closed right after parsing.
                bis = new BufferedInputStream(new FileInputStream(filePath));
                SmcUpdate smcUpdate = (SmcUpdate) SmcUpdate.readXML(bis);
                IOUtilities.closeInputStream(bis);

                FileList fileList = smcUpdate.getFileList();
                for (int i = 0; i < fileList.getFileCount(); i++) {
                    com.ralrora.scm.common.configobject.agent.File file = fileList.getFile(i);
                    // Takes the first entry named exactly sdi.dat and stops there, even when that
                    // entry carries no signature library.
                    if (file.getName().equals("sdi.dat")) {
                        Data data = file.getData();
                        IdsSignatureLib ids = data.getOptIdsSignatureLib();
                        if (null != ids) {
                            idsData = ids.getBytes();
                        }
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            /* If error, ignore */
            ServerLogger.debugThreadWarning(ex.getMessage());
            // Errors are logged and swallowed, so a bad or unreadable ids file does not fail the
            // request. The finally block then writes an empty part.
            ServerLogger.log(ex);
        } finally {
            /* Make sure to write the size first, then the file while write idsData to os */
            int sizeIds = (null != idsData) ? idsData.length : 0;
            ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> readIdsFile: size=" + size);
            String msg = sizeIds + "|";
            // The header is written even when extraction failed. A 2048-byte signature gives 2048|
            // followed by its bytes, and no signature gives 0|.
            os.write(msg.getBytes(Charset.defaultCharset()));

            if (null != idsData) {
                os.write(idsData);
            }
        }

        ServerLogger.debugThreadFine("GetAgentPolicyFilesHandler>> readIdsFile: Done!");
    }
}
