package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ScmProcess;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Handler class for Browse Network command
 */
public class BrowseNetworkHandler extends AbstractStreamHandler implements ScmProcess {
    private static MessageResourcesFile resource =
            new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    // Commnad for ClientRemote
    private static final String CLIENT_REMOTE_EXEC = "ClientRemote.exe";
    // This is just the option alone after the quotes have been removed.
    private static final String CLIENT_REMOTE_BROWSE_NETWORK_OPTION = "-browseNetwork";
    public static final String CLIENT_REMOTE_TOOL = CLIENT_REMOTE_EXEC + " " + CLIENT_REMOTE_BROWSE_NETWORK_OPTION;
    private static final String CLIENT_REMOTE_BROWSE_OPTION = "-browse\t";
    private static final String CLIENT_REMOTE_CANCEL_OPTION = "-cancel\t\n";
    private static final String CLIENT_REMOTE_STOP_OPTION = "-s\t1";
    private static final String SYMANTEC_SNAC_NETWORK_PROVIDER = "Symantec SNAC Network Provider";

    // -browseMac<\t>path<\n>
    private static final String CLIENT_REMOTE_BROWSE_OPTION_MAC = "-browseMac\t";

    public static final String CHARSET = "UTF-8";

    private OutputStream processOs;
    private BufferedReader br;
    private Process p;
    private boolean isCanceled;
    // the semaphore for heartbeat thread
    private volatile boolean semaphore = true;

    /**
     * Indicate if the browsing URL process is still alive.
     */
    private volatile boolean isProcessAlive;
    private String browseURL; // Browsed path name
    private String browseAction; // Browsing action

    private boolean hasError;

    // Session attribute holding the ClientRemote process
    public static final String CLIENT_REMOTE_PROCESS = "ClientRemote";


    public boolean hasError() {
        return hasError;
    }


    private void setProcessAlive(boolean alive) {
        isProcessAlive = alive;
    }

    // Reads the browse path and action from the RpcData content of the request
    private boolean parseRpcData() {
        byte[] contentString = (byte[]) requestData.get("Content");
        if (contentString == null) {
            return false;
        }
        int nIndex = -1;
        try {
            nIndex = (new String(contentString, CHARSET)).indexOf("RpcData");
        }
        catch (UnsupportedEncodingException uee) {
            //This should never happen, the CHARSET should always be supported.
            throw new IllegalStateException(uee);
        }
        RpcData data = null;
        if (nIndex >= 0) {
            try {
                data = (RpcData) AbstractSchema.readXML(contentString);
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (ValidationException e) {
                e.printStackTrace();
            }
            if (data == null) {
                return false;
            }
            for (int i = 0; i < data.getNameValuePairCount(); i++) {
                NameValuePair pair = data.getNameValuePair(i);
                String name = pair.getName();
                String value = pair.getOptValue();
                ServerLogger.log(Level.FINEST, "Browse Network >> parseRpcData: The name is:" + name);
                ServerLogger.log(Level.FINEST, "Browse Network >> parseRpcData: The value is:" + value);
                // Parse the response
                if (name.equalsIgnoreCase("BROWSE_PATH"))
                    browseURL = value;
                else if (name.equalsIgnoreCase("BROWSE"))
                    browseAction = value;
            }
        }
        return true;
    }

    /**
     * Executes the request.
     * 
     */
    @Override
    protected void doRequest() {
        NodeList nodeList = doc.getElementsByTagName("Response");
        Element root = (Element) nodeList.item(0);
        OutputStream os = null;

        setProcessAlive(true);
        try {
            os = requestData.getResponse().getOutputStream();
            if (!launchHeartbeatThread(os)) {
                ServerLogger.log(Level.SEVERE, " Browse Network >> doRequest: Fail to launch heartbeatThread");
                // launch the heartbeat thread to make sure the outputstream still open.
                return;
            } // if

            // Call method parseRpcData to parse the XML data, and get the values of path and action
            parseRpcData();

            // Skip to browse the SNAC network provider.
            if (browseURL != null && browseURL.indexOf(SYMANTEC_SNAC_NETWORK_PROVIDER) != -1) {
                ServerLogger.log(Level.INFO, " Browse Network >> doRequest: Skip to browse the SNAC network provider.");
                return;
            }
            if (browseAction.equals("BROWSE_MAC")) {
                if (!SemServiceManager.isServiceInstalled("Bonjour Service")) {
                	sendErrorMessageToConsole(os, 259);
                	throw new ServerException(-117440512, 101);
                }
                if (!SemServiceManager.isServiceRunning("Bonjour Service")) {
                	sendErrorMessageToConsole(os, 260); 
                	throw new ServerException(-117440512, 101);
                }
                ServerLogger.log(Level.SEVERE, "Browse Mac Network");
                boolean isSuccess = launchClientRemote(os, browseURL, CLIENT_REMOTE_BROWSE_OPTION_MAC);
                if (!isSuccess) {
                    hasError = true;
                    root.setAttribute("ResponseCode", String.valueOf(-117440411));
                	throw new ServerException(-117440512, 101);                    
                }  
            }
            else if (browseAction.equals("BROWSE_WIN")) {
                ServerLogger.log(Level.SEVERE, "Browse Windows Network");
                boolean isSuccess = launchClientRemote(os, browseURL, CLIENT_REMOTE_BROWSE_OPTION);
                if (!isSuccess) {
                    hasError = true;
                    root.setAttribute("ResponseCode", String.valueOf(-117440411));
                    throw new ServerException(-117440512, 101);
                    
                }
            }
            else if (browseAction.equals("CANCEL")) {
                String strCmd = CLIENT_REMOTE_CANCEL_OPTION + browseURL;
                byte[] cmdOpt = strCmd.getBytes(CHARSET);
                // Get the process output stream
                processOs = getProcessOutputStream();
                processOs.write(cmdOpt);
                processOs.flush();
            }
            else if (browseAction.equals("STOP")) {
                String strCmd = CLIENT_REMOTE_STOP_OPTION + "\n";
                byte[] cmdOpt = strCmd.getBytes(CHARSET);

                // Get the process output stream
                processOs = getProcessOutputStream();
                processOs.write(cmdOpt);
                processOs.flush();

                p = (Process) this.session.getAttribute(CLIENT_REMOTE_PROCESS);
                session.removeAttribute(CLIENT_REMOTE_PROCESS);
                if (p != null) {
                    p.destroy();
                }
                // Stop process
                stopProcess();
                ProcessManager.unregister(this);
            }
            
        }
        catch (RuntimeException ex) {
            ServerLogger.log(this, ex);
            hasError = true;
            // Give a generic error if this handler got some unknow Exception.
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return;
        }
        catch (Exception ex) {
            ServerLogger.log(this, ex);
            hasError = true;
            // Give a generic error if this handler got some unknow Exception.
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return;
        }
        finally {
            synchronized (this) {
                semaphore = false;
                // Close the stream of browse network, to allow our process to terminate.
				if (os != null) {
					IOUtilities.closeOutputStream(os);
				}
                ServerLogger.log(Level.INFO, " Browse Network >> doRequest: The Network Browse finishes.");
            }
        } // try
    }

    /**
     * To launch the heartbeat thread, which keeps the console informed that
     * the request is still in progress.
     * 
     * @param os - OutputStream to Write the Command to SESM Console
     * 
     * @return boolean - always "true" once the thread is started.
     */
    private boolean launchHeartbeatThread(OutputStream os) {
        final long sleepTime = 1000L;
        final OutputStream os1 = os;

        Thread heartbeatThread = new BabyThread() {
            @Override
            public void run() {
                while (isProcessAlive) {
                    synchronized (BrowseNetworkHandler.this) {
                        if (!semaphore)
                            break;
                        synchronized (os1) {
                            try {
                                String strCmd = "\u0001\r\n";
                                os1.write(strCmd.getBytes(CHARSET));
                                os1.flush();
                            }
                            catch (IOException ioe) {
                                // The console closed the stream; stop the ClientRemote process.
                                ServerLogger
                                        .log(
                                                Level.INFO,
                                                " Browse Network >> heartbeatThread: SEPM console cancels deploying and the outputstream to SESM console is now closed.");
                                setProcessAlive(false);
                                isCanceled = true;
                                stopProcess();
                                break;// close the thread
                            }
                        }
                    }
                    // Sleep for some seconds, the sleep time is the constant
                    // heartbeat interval
                    try {
                        sleep(sleepTime);
                    }
                    catch (InterruptedException e) {
                        // Swallow InterruptedException.
                    }
                }
            } // run()
        };
        heartbeatThread.setPriority(Thread.MAX_PRIORITY);
        heartbeatThread.start();
        return true;
    }

    /*
     * Get the output stream of the ClientRemote process, starting the process if the session has none.
     */
    private OutputStream getProcessOutputStream() throws IOException {
        // reuse the process stored in the session
        if (session.getAttribute(CLIENT_REMOTE_PROCESS) != null) {
            p = (Process) session.getAttribute(CLIENT_REMOTE_PROCESS);
        } // if
        else {
            // Set the BrowseNetworkHandler as a process to ProcessManager
            ProcessManager.register(this);
            String[] cmd = new String[2];
            String clientRemotePath = ScmProperties.getServerHome() + File.separator + "bin" + File.separator
                    + CLIENT_REMOTE_EXEC;
            cmd[0] = clientRemotePath;
            cmd[1] = CLIENT_REMOTE_BROWSE_NETWORK_OPTION;

            try {
                p = RunCommandHandler.getInstance().getProcess(cmd);
                session.setAttribute("ClientRemote", p);
            }
            catch (IOException exception) {
                System.out.println("Unable to create Process");
                throw exception;
            }

        } // else
        return p.getOutputStream();
    }

    /*
     * @param os - The outputstream to the console @param browsepath - The browsing path name
     * @param browsePlatform - The platform of browsing Network
     */
    private boolean launchClientRemote(OutputStream os, String browsepath, String browsePlatform) {
        String line = null;
        boolean isSuccess = true;
        isCanceled = false; // Initialize it to the false

        final OutputStream os1 = os;

        setProcessAlive(true);
        try {
            // Add a newline at the end
            String strCmd = browsePlatform + browsepath + "\n";

            ServerLogger.log(Level.FINEST, " Browse Network >> launchClientRemote: The command is:" + strCmd);
            // use default charset
            byte[] cmdOpt = strCmd.getBytes(Charset.defaultCharset());

            // Get the process output stream
            processOs = getProcessOutputStream();

            // Write the command into the process's output stream.
            processOs.write(cmdOpt);
            processOs.flush();

            // Read the process output as UTF-8.
            br = new BufferedReader(new InputStreamReader(p.getInputStream(), CHARSET));

            // Forward the first result line (or error line) to the console
            while ((isProcessAlive) && ((line = br.readLine()) != null)) {
                if (line.startsWith("\u0004")) {
                    ServerLogger.log(Level.INFO, " Browse Network >> Error >> XML log line -> [" + line + "]");
                    // A line starting with char 4 that contains <error> is an error message.
                    // Send the error message line and stop.
                    if (line.contains("<error>")) {
                        // do the synchronization in the section, not the method.
                        synchronized (os1) {
                            try {
                                line = line.trim();
                                os1.write(line.getBytes(CHARSET));
                                os1.flush();
                            }
                            catch (IOException ioe) {
                                ServerLogger.log(Level.INFO,
                                        " Browse Network >> : SEPM console cancels deploying and the outputstream to SESM console is closed.");
                                setProcessAlive(false);
                                isCanceled = true;
                                throw ioe;
                            }
                        } // outputstream
                        ServerLogger.log(Level.INFO, " Browse Network >> Error Browsing");
                        setProcessAlive(false);
                        isCanceled = true;
                        isSuccess = false;
                        throw new ServerException(-117440512, 101);
                    }
                }
                if (line.startsWith("\u0003")) {
                    ServerLogger.log(Level.INFO, " Browse Network >> XML log line -> [" + line + "]");
                    // do the synchronization in the section, not the method.
                    synchronized (os1) {
                        try {
                            line = line.trim();
                            os1.write(line.getBytes(CHARSET));
                            os1.flush();
                        }
                        catch (IOException ioe) {
                            ServerLogger
                                    .log(Level.INFO,
                                            " Browse Network >> : SEPM console cancels deploying and the outputstream to SESM console is closed.");
                            setProcessAlive(false);
                            isCanceled = true;
                            throw ioe;
                        }
                    } // outputstream
                    break;
                }// if
            }// While
            ServerLogger.log(Level.INFO, " Browse Network >> : <<<<<<<<< out of while loop:" + isProcessAlive);
        }
        catch (RuntimeException ex) {
            ServerLogger.log(Level.SEVERE, " Browse Network >> : Error-> Exception: " + ex);
            ServerLogger.log(ex);
        }
        catch (Exception ex) {
            ServerLogger.log(Level.SEVERE, " Browse Network >> : Error-> Exception: " + ex);
            ServerLogger.log(ex);
            isSuccess = false;
        }
        return isSuccess;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.server.util.ScmProcess#stopProcess()
     */
    @Override
    public void stopProcess() {
        ServerSystemLogRecord systemRecord = null;
        try {
            if (processOs != null) {
                if (isCanceled) {
                    ServerLogger.log(Level.INFO,
                            " Browse Network >> stopProcess: Send cancel parameter to ClientRemote.");
                    processOs.write(CLIENT_REMOTE_STOP_OPTION.concat("\r\n").getBytes(CHARSET));
                    processOs.flush();
                    ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: ClientRemote exits abnormally.");
                    if (LicenseManager.getInstance().isSBProduct()) {
                        systemRecord =
                                new ServerSystemLogRecord(
                                        null,
                                        2054,
                                        resource
                                                .getString("BrowseNetworkHandler.RemotePushingInstallationFinishedAbnormally"),
                                        -1, -1);
                    }
                    else {
                        systemRecord =
                                new ServerSystemLogRecord(null, 2054,
                                        resource.getString("PushInstallClientHandler.FinishedAbnormallyInPushing"), -1,
                                        -1);
                    }
                    ServerLogger.log(systemRecord);
                }
                else {
                    ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: ClientRemote exits normally.");
                    if (LicenseManager.getInstance().isSBProduct()) {
                        systemRecord =
                                new ServerSystemLogRecord(
                                        null,
                                        2053,
                                        resource.getString("BrowseNetworkHandler.RemotePushingInstallationFinished"),
                                        -1, -1);
                    }
                    else {
                        systemRecord =
                                new ServerSystemLogRecord(null, 2053, resource
                                        .getString("PushInstallClientHandler.Finished"), -1, -1);
                    }
                    ServerLogger.log(systemRecord);
                }
                ServerLogger.log(Level.INFO,
                        " Browse Network >> stopProcess: Close ClientRemote process' outputstream.");
                IOUtilities.closeOutputStream(this.processOs);
                processOs = null;
                if (p != null && session.getAttribute(CLIENT_REMOTE_PROCESS) == p) {
                    session.removeAttribute(CLIENT_REMOTE_PROCESS);
                    p.destroy();
                }
            }
            if (br != null) {
                ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: Close BufferReader.");
                IOUtilities.closeReader(br);
                br = null;
            }
        }
        catch (Exception ex) {
            ServerLogger.log(Level.SEVERE, " Browse Network >> stopProcess: Exception-> " + ex);
            ServerLogger.log(ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.server.util.ScmProcess#getName()
     */
    @Override
    public String getName() {
        return CLIENT_REMOTE_TOOL;
    }

    /**
     * @param os outputstream that is connected to console
     * @param ErrorMsgId error message id from ErrorMsg
     * @throws IOException
     */
    private void sendErrorMessageToConsole(OutputStream os, int ErrorMsgId) throws IOException {
        String line = ErrorMsg.getMessage(ErrorMsgId);

        ServerLogger.log(Level.SEVERE, "Error message is - " + line);
        try {
            line = line.trim();
            line = "<error>" + line + "</error>";
            os.write(line.getBytes(CHARSET));
            os.flush();
        }
        catch (IOException ioe) {
            ServerLogger.log(Level.INFO, " Browse Network >> : Exception while sending error message to console.");
            setProcessAlive(false);
            isCanceled = true;
            throw ioe;
        }

    }

}
