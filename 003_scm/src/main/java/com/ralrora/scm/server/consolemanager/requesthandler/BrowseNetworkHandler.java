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
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class handles the remote browse network feature.
 *
 */
public class BrowseNetworkHandler extends AbstractStreamHandler implements ScmProcess {


    private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    private  static final String CLIENT_REMOTE_EXEC = "ClientRemote.exe";
    private  static final String CLIENT_REMOTE_BROWSE_NETWORK_OPTION = "-browseNetwork";

    public static final String CLIENT_REMOTE_TOOL = CLIENT_REMOTE_EXEC+" "+CLIENT_REMOTE_BROWSE_NETWORK_OPTION;

    private static final String CLIENT_REMOTE_BROWSE_OPTION="-browse\t";
    private static final String CLIENT_REMOTE_CANCEL_OPTION="-cancel\t\n";
    private static final String CLIENT_REMOTE_STOP_OPTION="-s\t1";
    private static final String SYMANTEC_SNAC_NETWORK_PROVIDER="Symantec SNAC Network Provider";
    private static final String CLIENT_REMOTE_BROWSE_OPTION_MAC="-browseMac\t";


    public static final String CHARSET = "UTF-8";
    private OutputStream processOs;
    private BufferedReader br;
    private Process p;
    private boolean isCanceled ;
    private boolean semaphore = true;
    private boolean isAlive;
    private String browseURL;
    private String browseAction;
    private boolean hasError;

    public static final String CLIENT_REMOTE_PROCESS = "ClientRemote";


    public boolean hasError() {
        return hasError;
    }

    private boolean parseRpcData(){
        byte[] contentString = (byte[])requestData.get("Content");
        if ( contentString == null ) {
            return false;
        }
        int nIndex = new String(contentString).indexOf("RpcData");
        RpcData data = null;
        if ( nIndex >= 0 ) {
            try {
                data = (RpcData) AbstractSchema.readXML(contentString);

            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ValidationException e) {
                e.printStackTrace();
            }
            if ( data == null ) {
                return false;
            }
            for (int i = 0; i < data.getNameValuePairCount(); i++) {
                NameValuePair pair = data.getNameValuePair(i);
                String name = pair.getName();
                String value = pair.getOptValue();
                ServerLogger.log(Level.FINEST,"Browse Network >> parseRpcData: The name is:"+name);
                ServerLogger.log(Level.FINEST,"Browse Network >> parseRpcData: The value is:"+value);

                if (name.equalsIgnoreCase("BROWSE_PATH"))
                    browseURL = value;
                else if (name.equalsIgnoreCase("BROWSE"))
                    browseAction=value;
              }

        }
        return true;
    }

    protected void doRequest() {

        // get reference to Response node...
        NodeList nodeList = doc.getElementsByTagName("Response");
        Element root = (Element) nodeList.item(0);

        OutputStream os = null;
        isAlive = true;

        try {
            os = requestData.getResponse().getOutputStream();

            if(!launchHeartbeatThread(os)) {
                ServerLogger.log(Level.SEVERE," Browse Network >> doRequest: Fail to launch heartbeatThread");
                return;
            }

            parseRpcData();

            if ((browseURL != null) && (browseURL.indexOf(SYMANTEC_SNAC_NETWORK_PROVIDER)!=-1)) {
                ServerLogger.log(Level.INFO, " Browse Network >> doRequest: Skip to browse the SNAC network provider.");
            }

            else if(browseAction.equals("BROWSE_MAC")) {
                if(!SemServiceManager.isServiceInstalled("Bonjour Service")) {
                    sendErrorMessageToConsole(os, 259);
                    throw new ServerException(-117440512, 101);
                }
                else if(!SemServiceManager.isServiceRunning("Bonjour Service")) {
                    sendErrorMessageToConsole(os, 260);
                    throw new ServerException(-117440512, 101);
                }
                ServerLogger.log(Level.SEVERE , "Browse Mac Network");
                boolean isSuccess = launchClientRemote(os, browseURL, CLIENT_REMOTE_BROWSE_OPTION_MAC);
                if (!isSuccess) {
                    hasError = true;
                    root.setAttribute("ResponseCode", String
                              .valueOf(-117440411));
                   throw new ServerException(-117440512, 101);

                }
            }
            else if(browseAction.equals("BROWSE_WIN")) {
                ServerLogger.log(Level.SEVERE , "Browse Windows Network");
                boolean isSuccess = launchClientRemote(os, browseURL, CLIENT_REMOTE_BROWSE_OPTION);
                if (!isSuccess) {
                    hasError = true;

                    root.setAttribute("ResponseCode", String
                              .valueOf(-117440411));

                    throw new ServerException(-117440512, 101);
                }

            }
            else if(browseAction.equals("CANCEL")) {
                if (hasLineBreak(browseURL)) {
                    ServerLogger.log(Level.WARNING, " Browse Network >> doRequest: Browse path contains a line break.");
                    throw new ServerException(-117440512, 101);
                }
                String strCmd = CLIENT_REMOTE_CANCEL_OPTION + browseURL;
                byte[] cmdOpt = strCmd.getBytes(CHARSET );
                processOs = getProcessOutputStream();
                processOs.write(cmdOpt);
                processOs.flush();
            }
            else if(browseAction.equals("STOP")) {
                String strCmd = CLIENT_REMOTE_STOP_OPTION + "\n";
                byte[] cmdOpt = strCmd.getBytes(CHARSET );
                processOs = getProcessOutputStream();
                processOs.write(cmdOpt);
                processOs.flush();

                p = (Process)session.getAttribute(CLIENT_REMOTE_PROCESS);
                session.removeAttribute(CLIENT_REMOTE_PROCESS);
                if(p != null)
                    p.destroy();
                stopProcess();
                ProcessManager.unregister(this);

            }

        }
        catch(Exception ex) {
            ServerLogger.log(this, ex);

            hasError = true;
            root.setAttribute("ResponseCode", String
                              .valueOf(302645280));

        }
        finally
            {
                synchronized(this){
                    semaphore = false;
                    if (os != null) {
                        IOUtilities.closeOutputStream(os);
                    }
                    ServerLogger.log(Level.INFO, " Browse Network >> doRequest: The Network Browse finishes.");
                }
            }

    }



    private boolean launchHeartbeatThread(final OutputStream os) {

        long sleepTime = 1000;

        BabyThread heartbeatThread = new BabyThread() {
                public void run() {

                    while (isAlive) {
                        synchronized(this) {
                            if (!semaphore)
                                break;
                            synchronized (os)
                            {
                                try{
                                    os.write("\u0001\r\n".getBytes(CHARSET));
                                    os.flush();
                                }
                                catch(IOException ioe)
                                {
                                    ServerLogger.log(Level.INFO," Browse Network >> heartbeatThread: " +
                                                     "SEPM console cancels deploying and the " +
                                                     "outputstream to SESM console is now closed.");

                                    isAlive = false;
                                    // need to KILL the process as well
                                    isCanceled = true;
                                    stopProcess();
                                    return;
                                }
                            }
                        }
                        try {
                            sleep(sleepTime);
                        }
                        catch (InterruptedException ex) {}

                    }
                }
            };

        heartbeatThread.setPriority(Thread.MAX_PRIORITY);
        heartbeatThread.start();

        return true;
    }






    private OutputStream getProcessOutputStream() throws IOException {


        if (session.getAttribute(CLIENT_REMOTE_PROCESS)!=null)
            p = (Process)session.getAttribute(CLIENT_REMOTE_PROCESS);
        else {

            ProcessManager.register(this);

            String[] cmd = new String[2];

            cmd[0] = ScmProperties.getServerHome() + File.separator
            + "bin" + File.separator + BrowseNetworkHandler.CLIENT_REMOTE_EXEC;
            cmd[1] = BrowseNetworkHandler.CLIENT_REMOTE_BROWSE_NETWORK_OPTION;

            try{
                p = RunCommandHandler.getInstance().getProcess(cmd);
                session.setAttribute(CLIENT_REMOTE_PROCESS,p);
            }
            catch(IOException exception){
                System.out.println("Unable to create Process");
                throw exception;
            }
        }

        return p.getOutputStream();


    }



    private static boolean hasLineBreak(String value) {
        return value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0);
    }

    private boolean launchClientRemote(final OutputStream os, String browsepath, String browsePlatform) {
        boolean isSuccess = true;

        if (hasLineBreak(browsepath)) {
            ServerLogger.log(Level.WARNING, " Browse Network >> launchClientRemote: Browse path contains a line break.");
            return false;
        }

        isCanceled = false;
        isAlive = true;

        try {

            String strCmd = browsePlatform + browsepath + "\n";
            ServerLogger.log(Level.FINEST," Browse Network >> launchClientRemote: The command is:" + strCmd);
            byte[] cmdOpt = strCmd.getBytes(CHARSET );
            processOs = getProcessOutputStream();

            processOs.write(cmdOpt);

            processOs.flush();

            br = new BufferedReader(new InputStreamReader(p.getInputStream(),CHARSET));

            String line = null;
            while (isAlive && (line = br.readLine()) != null)
                {
                    if ( line.startsWith("\004")) {
                        ServerLogger.log(Level.INFO," Browse Network >> Error >> XML log line -> [" + line + "]");
                        if(line.contains("<error>")) {

                            synchronized (os)
                            {
                                try{
                                    line = line.trim();
                                    os.write(line.getBytes(CHARSET));
                                    os.flush();
                                }
                                catch(IOException ioe)
                                {
                                    ServerLogger.log(Level.INFO," Browse Network >> : SEPM console cancels deploying and the " +
                                                     "outputstream to SESM console is closed.");

                                    isAlive = false;
                                    isCanceled = true;
                                    throw ioe;
                                }
                            }

                            ServerLogger.log(Level.INFO, " Browse Network >> Error Browsing");

                            isAlive = false;
                            isCanceled = true;
                            isSuccess = false;
                            throw new ServerException(-117440512, 101);

                        }
                    }
                    else if (line.startsWith("\003")) {
                        ServerLogger.log(Level.INFO," Browse Network >> XML log line -> [" + line + "]");
                        synchronized (os)
                        {
                            try{
                                line = line.trim();
                                os.write(line.getBytes(CHARSET));
                                os.flush();
                            }
                            catch(IOException ioe)
                            {
                                ServerLogger.log(Level.INFO," Browse Network >> : SEPM console cancels deploying and the " +
                                                 "outputstream to SESM console is closed.");

                                isAlive = false;
                                isCanceled = true;
                                throw ioe;
                            }
                        }
                        break;
                    }

                }

            ServerLogger.log(Level.INFO, " Browse Network >> : <<<<<<<<< out of while loop:"+isAlive);

        } // end of try block
        catch(Exception ex)
            {
                ServerLogger.log(Level.SEVERE," Browse Network >> : Error-> Exception: "+ex);
                ServerLogger.log(ex);
                isSuccess = false;
            }

        return isSuccess;
    }

    public void stopProcess() {

        try {
            if(processOs != null) {

                if(isCanceled) {
                    ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: Send cancel parameter to ClientRemote.");
                    processOs.write((CLIENT_REMOTE_STOP_OPTION + "\r\n").getBytes(CHARSET));
                    processOs.flush();
                    ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: ClientRemote exits abnormally.");
                    ServerSystemLogRecord systemRecord = null;
                    if (LicenseManager.getInstance().isSBProduct()){
                                     systemRecord = new ServerSystemLogRecord( null,
                                                                   2054,
                                                                   resource.getString("BrowseNetworkHandler.RemotePushingInstallationFinishedAbnormally"),
                                                                   -1,
                                                                   -1 );
                            }
                            else{
                                    systemRecord = new ServerSystemLogRecord( null,
                                                                   2054,
                                                                   resource.getString("PushInstallClientHandler.FinishedAbnormallyInPushing"),
                                                                   -1,
                                                                   -1 );
                            }
                  ServerLogger.log(systemRecord);

                }
                else {
                    ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: ClientRemote exits normally.");
                    ServerSystemLogRecord systemRecord = null;
                    if (LicenseManager.getInstance().isSBProduct()){
                                systemRecord = new ServerSystemLogRecord( null,
                                                                2053,
                                                                resource.getString("BrowseNetworkHandler.RemotePushingInstallationFinished"),
                                                                -1,
                                                                -1 );
                    }
                    else{
                         systemRecord = new ServerSystemLogRecord( null,
                                                                2053,
                                                                resource.getString("PushInstallClientHandler.Finished"),
                                                                -1,
                                                                -1 );
                    }
                  ServerLogger.log(systemRecord);
                }
                ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: Close ClientRemote process' outputstream.");

                IOUtilities.closeOutputStream(processOs);
                processOs = null;
                if (p != null && session.getAttribute(CLIENT_REMOTE_PROCESS) == p) {
                    session.removeAttribute(CLIENT_REMOTE_PROCESS);
                    p.destroy();
                }
            }

            if(br != null) {
                ServerLogger.log(Level.INFO, " Browse Network >> stopProcess: Close BufferReader.");
                IOUtilities.closeReader(br);
                br = null;
            }

        }
        catch (Exception ex) {
            ServerLogger.log(Level.SEVERE , " Browse Network >> stopProcess: Exception-> " + ex);
            ServerLogger.log(ex);
        }


    }

    public String getName() {
        return CLIENT_REMOTE_TOOL;
    }

    private void sendErrorMessageToConsole(OutputStream os, int ErrorMsgId)
        throws IOException{

        // Looks up the message for the error ID and wraps it in <error></error>
        // before sending it back to the console.
        String line = ErrorMsg.getMessage(ErrorMsgId);

        ServerLogger.log(Level.SEVERE, "Error message is - "+line);

        try{
            line = line.trim();
            line = "<error>"+line+"</error>";
            os.write(line.getBytes(CHARSET));
            os.flush();
        }
        catch(IOException ioe) {
            ServerLogger.log(Level.INFO," Browse Network >> : Exception while sending error " +
                             "message to console.");

            isAlive = false;
            isCanceled = true;
            throw ioe;
        }

    }
}
