package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.agent.Data;
import com.ralrora.scm.common.configobject.agent.FileList;
import com.ralrora.scm.common.configobject.agent.IdsSignatureLib;
import com.ralrora.scm.common.configobject.agent.SmcUpdate;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.SemGroupUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ScmProcess;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PushInstallClientHandler extends AbstractStreamHandler implements ScmProcess {
    private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
    
    private static final String CLIENT_REMOTE_EXEC = "ClientRemote.exe";
    private static final String CLIENT_REMOTE_S_OPTION = "-s";
    public static final String CLIENT_REMOTE_TOOL = CLIENT_REMOTE_EXEC + " " + CLIENT_REMOTE_S_OPTION;
    public static final String CHARSET = "UTF-8";
    public static final String PROFILE_FILE = "serdef.dat";
    public static final String SDI_FILE = "sdi.dat";
    public static final String PROFILE_XML = "profile.xml";
    public static final String IDS_XML = "ids.xml";
    public static final String SYLINK_XML = "sylink.xml";
    public static final String PACKLIST_XML = "packlist.xml";
    public static final String SETAID_INI = "setAid.ini";
    public static final String VPREMOTE_EXE = "VPREMOTE.EXE";
    public static final String VPREMOTE_DAT = "VPREMOTE.DAT";

    private static final int CREATE_PACKAGE_RETRY_INTERVAL = 5000;

    private String domain;
    private String username;
    private String password;
    private String groupId;
    private String clientInstallationSettingsId;
    private String clientInstallationFeaturesId;
    private String preferredMode;
    
    private final List<String> host = new ArrayList<String>();
    private OutputStream ops;
    private BufferedReader br;
    private Process p;
    
    private boolean isCanceled;
    private boolean semaphore = true;
    
    private boolean isAlive;
    private boolean hasError;
    
    private String packageId;
    private String packageChecksum;
    private String packageBuildNumber;
    
    public boolean hasError()
    {
        return hasError;
    }
    

    protected void doRequest()
    {
        NodeList nodeList = doc.getElementsByTagName("Response");
        Element root = (Element) nodeList.item(0);
        OutputStream os = null;
        String domainId = session.getAdminCredential().getDomainID().getStringRepresentation();
        String exportPath = Utility.getTempDir() + File.separator + GUIDGenerator.getInstance().getGUIDString();

        try
        {
            os = new BufferedOutputStream(requestData.getResponse().getOutputStream());
            isAlive = true;
            
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 2052, resource.getString("PushInstallClientHandler.Started"), -1, -1);
            ServerLogger.log(systemRecord);
            
            // launch one thread
            if (!launchHeartbeatThread(os))
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> doRequest: Fail to launch heartbeatThread");
                // Print log and terminate
                return;
            }

            if (!isAlive || !parseRpcData())
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> doRequest: Fail to parse rpcData transferred by console");
                systemRecord = new ServerSystemLogRecord(null, 2054, resource.getString("PushInstallClientHandler.FinishedAbnormallyInParsingRpcData"), -1, -1);        
                ServerLogger.log(systemRecord);
                // Print log and terminate
                return;
            }

            if (!isAlive || !preparePackage(exportPath, domainId, groupId, clientInstallationSettingsId, clientInstallationFeaturesId, preferredMode, packageId, packageChecksum, packageBuildNumber))
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> doRequest: Fail to prepare package");
                systemRecord = new ServerSystemLogRecord(null, 2054, resource.getString("PushInstallClientHandler.FinishedAbnormallyInPreparingPackage"), -1, -1);        
                ServerLogger.log(systemRecord);
                // Print log and terminate
                return;
            }

            Document xmlDoc = null;
            if (isAlive) {
                xmlDoc = composeXMLContent(exportPath);
            }

            if (!isAlive)
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> doRequest: ClientRemote.exe exits abnormally");
                systemRecord = new ServerSystemLogRecord(null, 2054, resource.getString("PushInstallClientHandler.FinishedAbnormallyBeforePushing"), -1, -1);        
                ServerLogger.log(systemRecord);
            } else {
                launchClientRemote(os, xmlDoc, exportPath);
            }
        }
        catch (Exception ex)
        {
            ServerLogger.log(this, ex);
            hasError = true;
            root.setAttribute("ResponseCode", String.valueOf(302645280));
        }
        finally
        {
            synchronized (this)
            {
                semaphore = false;
                if (os != null)
                {
                    IOUtilities.closeOutputStream(os);
                }

                if (exportPath != null)
                {
                    Utility.emptyDir(exportPath, true);
                }
                
                ServerLogger.log(Level.INFO, "PushInstallClient>> doRequest: The remote push install finishes.");
            }
        }
    }

    
    private boolean launchHeartbeatThread(final OutputStream os)
    {
        final long sleepTime = 1000;        

        Thread heartbeatThread = new BabyThread()
        {                    
                public void run()
                {
                    while ((isAlive))
                    {
                        synchronized (this)
                        {
                            if (!semaphore) return;

                            synchronized (os)
                            {
                                try
                                {
                                    os.write("\u0001\r\n".getBytes(CHARSET));
                                    os.flush();
                                }
                                catch (IOException ioe)
                                {                                    
                                    ServerLogger.log(Level.INFO, "PushInstallClient>> heartbeatThread: SEPM console cancels deploying and the outputstream to SESM console is now closed.");
                                    isAlive = false;
                                    isCanceled = true;
                                    
                                    stopProcess();
                                    return;
                                }                                                            
                            }
                        }

                        // Slow down the loop a bit
                        try
                        {
                            sleep(sleepTime);
                        }
                        catch (InterruptedException ex)
                        {
                        }
                    }
                }
        };
        heartbeatThread.setPriority(Thread.MAX_PRIORITY);
        heartbeatThread.start();
        
        return true;
    }
    
    
    private boolean parseRpcData()
    {
        byte[] contentString = (byte[]) requestData.get("Content");
        if ( contentString == null )
        {
            return false;
        }

        try
        {
            String str = new String( contentString, CHARSET );
            int nIndex = str.indexOf( "RpcData" );
            if ( nIndex < 0 )
            {
                return false;
            }

            RpcData data;
            data = (RpcData)AbstractSchema.readXML( contentString );
            for ( int i = 0; i < data.getNameValuePairCount(); i++ )
            {
                NameValuePair pair = data.getNameValuePair( i );
                String o = pair.getName();
                String value = pair.getOptValue();
                if ( o.equalsIgnoreCase( "Domain" ) )
                {
                    domain = value;
                }
                else if( o.equalsIgnoreCase( "Username" ) )
                {
                    username = value;
                }
                else if( o.equalsIgnoreCase( "Password" ) )
                {
                    password = value;
                }
                else if( o.equalsIgnoreCase( "Group" ) )
                {
                    groupId = value;
                }
                else if( o.equalsIgnoreCase( "PackageID" ) )
                {
                    packageId = value;
                }
                else if( o.equalsIgnoreCase( "PackageChecksum" ) )
                {
                    packageChecksum = value;
                }
                else if( o.equalsIgnoreCase( "PackageBuildNum" ) )
                {
                    packageBuildNumber = value;
                }
                else if ( o.equalsIgnoreCase( "ClientInstallationSettingsID" ) )
                {
                    clientInstallationSettingsId = value;
                }
                else if ( o.equalsIgnoreCase( "ClientInstallationFeaturesID" ) )
                {
                    clientInstallationFeaturesId = value;
                }
                else if ( o.equalsIgnoreCase( "PreferredMode" ) )
                {
                    preferredMode = value;
                }
                else if( o.equalsIgnoreCase( "Host" ) )
                {
                    if(!Utility.isValidIPAddress(value) && domain != null)
                    {
                        int index = value.lastIndexOf(domain);
                        if(index != -1 && value.endsWith("." + domain))
                        {
                             value = value.substring( 0, index -1 );
                        }
                    }
                    host.add( value );
                }
            }
        }
        catch ( UnsupportedEncodingException ex )
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> parseRpcData: Fail to cast RpcData");
            return false;
        }
        catch ( ValidationException ex )
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> parseRpcData: Fail to cast RpcData");
            return false;            
        }
        catch ( IOException ex )
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> parseRpcData: Fail to cast RpcData");
            return false;
        }
        catch ( SAXException ex )
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> parseRpcData: Fail to cast RpcData");
            return false;
        }

        return true;
    }
    
    
    private boolean preparePackage(String exportPath, String domainId, String groupId, String clientInstallationSettingsId, String clientInstallationFeaturesId, String preferredMode, String packageId, String packageChecksum, String packageBuildNumber) throws IOException, SAXException, ValidationException
    {
        boolean result = false;
        String serverHomePath = ScmProperties.getServerHome();
        String sourcePath = serverHomePath.substring(0, serverHomePath.lastIndexOf(File.separator)) + File.separator + "Inetpub" + File.separator + 
                            "ClientPackages" + File.separator + packageChecksum + File.separator +
                            "full";
        String groupPath = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent" + File.separator + groupId;
        String whiteListFilePath = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent" + File.separator +
                                    "whitelist" + File.separator + "dat";
        String exeBinPath = ScmProperties.getServerHome() + File.separator + "bin";
        String appRemoverFolderPath = serverHomePath.substring(0, serverHomePath.lastIndexOf(File.separator)) + File.separator + "Tools" + 
                                      File.separator + "AppRemover" + File.separator + "AppRemover.ZIP";
        boolean liveUpdateServerEnabled;
        
        String clientPackagesPath = serverHomePath.substring(0, serverHomePath.lastIndexOf(File.separator)) + File.separator + "Inetpub" + File.separator + 
                                    "ClientPackages";
        String agentOutboxPath = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent";
        if (!isInsideFolder(clientPackagesPath, sourcePath) || !isInsideFolder(agentOutboxPath, groupPath))
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Package or group path is outside of its base directory");
            return false;
        }
        
        File fullFolder = new File(sourcePath);
        ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> fullFolder exist:" + fullFolder.exists());
        
        /**
         * If the package is still under construction, check again every CREATE_PACKAGE_RETRY_INTERVAL
         * milliseconds until all required files are present or the push install is canceled.
         */
        
        while (!isCanceled && !haveRequiredFiles(fullFolder, sourcePath, groupPath, whiteListFilePath))
        {
            ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> Not all required files are present.");
            try
            {
                Thread.sleep(CREATE_PACKAGE_RETRY_INTERVAL);
            }
            catch (InterruptedException e)
            {}
        }
        
        if (!isCanceled) {
            if (!fullFolder.exists()) {
                ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> unzipFile to exportPath");
                result = ZipUtil.unzipFile(sourcePath + ".zip", exportPath);
            } else {
                ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> copy folder to exportPath");
                result = copyRawPackage(sourcePath, exportPath);
            }
        }
        if (!isCanceled && result)
        {
            // copy sylink.xml to exportPath
            result = copySylinkFile(groupPath, exportPath, preferredMode);
        }

        if (!isCanceled && result)
        {
            // make serdef.dat and copy it to exportPath
            result = makeProfile(groupPath, exportPath, exeBinPath, preferredMode);
        }

        if (!isCanceled && result)
        {
            // make sdi.dat and copy it to exportPath
            result = makeIdsFile(groupPath, exportPath, exeBinPath);
        }

        if (!isCanceled && result)
        {
            // make whitelist files and profext.dat and copy them to exportPath
            result = makeWhiteListFile(groupId, domainId, whiteListFilePath, exportPath, exeBinPath);
        }

        String newPackageChecksum = null;
        if (!isCanceled && result)
        {
            // generate new package list and calculate new package checksum
            newPackageChecksum = generatePacklistAndNewChecksum(exportPath, exeBinPath, packageBuildNumber);
            result = (newPackageChecksum != null);
        }

        if (!isCanceled && result)
        {
            // make setAid.ini
            liveUpdateServerEnabled = LuServerUtility.isLUServerUsed(groupId, domainId);
            result = modifySetAidFile(exportPath, newPackageChecksum, packageId, clientInstallationSettingsId, clientInstallationFeaturesId, domainId, liveUpdateServerEnabled, appRemoverFolderPath);
        }
        
        if (!isCanceled && result)
        {
            // copy VPREMOTE.EXE to exportPath
            result = copyVPRemoteFile(exeBinPath, exportPath);
        }

        return result;
    }
    
    
    private static boolean isInsideFolder(String baseFolder, String path) throws IOException
    {
        String base = new File(baseFolder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    
    
    private boolean copyRawPackage(String sourcePath, String exportPath)
    {
        boolean result = true;
        if (!Utility.copyDir(sourcePath, exportPath, true)) {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> copyRawPackage: Cannot copy the package files to export directory");
            result = false;
        }
        return result;
    }
    
    
    private boolean copySylinkFile(String groupPath, String exportPath, String preferredMode) throws IOException, SAXException, ValidationException
    {
        String sylinkSrcPath = groupPath + File.separator + SYLINK_XML;
        String sylinkDstPath = exportPath + File.separator + SYLINK_XML;
        
        XmlParser parser = new XmlParser();
        parser.readXmlFile(sylinkSrcPath);
        Document doc = parser.getDocument();
        ArrayList<String> listPath = new ArrayList<String>();
        listPath.add("ServerSettings");
        listPath.add("CommConf");
        Element commConf = XmlParser.getElementByPath(listPath, doc);
        listPath.clear();
        listPath.add("RegisterClient");
        Element registerClient = (Element) XmlParser.getChildElementByPath(listPath, commConf);
        
        if (registerClient == null) {
            registerClient = doc.createElement("RegisterClient");
            commConf.appendChild(registerClient);
        }
        
        registerClient.setAttribute("PreferredGroup", IdentityHelper.getValueForId(groupId));
        registerClient.setAttribute("PreferredMode", String.valueOf(preferredMode));
        parser.saveXml(sylinkDstPath);
        return true;
    }
    
    
    private boolean makeProfile(String groupPath, String exportPath, String exeBinPath, String preferredMode)
    {
        boolean result = true;
        
        String profileSrcPath = groupPath + File.separator + PROFILE_XML;
        String profileStagingDstPath = exportPath + File.separator + PROFILE_XML;
        String profileDstPath = exportPath + File.separator + PROFILE_FILE;

        InputStream in = null;

        // Make (and copy) the profile
        try
        {
            in = new BufferedInputStream(new FileInputStream(profileSrcPath));
            byte[] byteArray = new byte[in.available()];
            in.read(byteArray);

            if (!Utility.createAgentFormatProfile(byteArray, profileStagingDstPath)) {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeProfile : Fail to save profile.xml to export directory");
                result = false;
            }
        }
        catch (IOException ioe)
        {
            ServerLogger.log(ioe);
        }
        finally
        {
            IOUtilities.closeInputStream(in);
        }

        String preferredGroup = groupPath;

        Utility.updatePreferredModeAndGroup(profileStagingDstPath, new Integer(preferredMode),
                                            preferredGroup);

        // Encrypt profile.xml ==> serdef.dat
        if (!Utility.runEncryptor(exeBinPath, profileStagingDstPath, profileDstPath, true))
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeProfile: Fail to encrypt profile.xml");
            result = false;
        }
        
        return result;
    }
    
    
    private boolean makeIdsFile(String groupPath, String exportPath, String exeBinPath)
    {
        boolean result = true;
        
        String idsSrcPath = groupPath + File.separator + IDS_XML;
        String idsStagingDstPath = exportPath + File.separator + IDS_XML;
        String idsDstPath = exportPath + File.separator + SDI_FILE;
        
        InputStream inputStream = null;
        OutputStream outputStream = null;
        
        try
        {
            inputStream = new BufferedInputStream(new FileInputStream(idsSrcPath));
            
            SmcUpdate smcUpdate = (SmcUpdate) SmcUpdate.readXML(inputStream);
            FileList list = smcUpdate.getFileList();
            for (int i=0; i < list.getFileCount(); i++)
            {
                com.ralrora.scm.common.configobject.agent.File file = list.getFile(i);

                if (file.getName().equals(SDI_FILE))
                {
                    Data d = file.getData();
                    IdsSignatureLib ids = d.getOptIdsSignatureLib();

                    // write it OUT!!!
                    outputStream = new BufferedOutputStream(new FileOutputStream(idsStagingDstPath));
                    ids.writeXML(outputStream);                    
                    IOUtilities.closeOutputStream(outputStream);                    
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            result = false;
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml");
        }
        finally
        {
            IOUtilities.closeInputStream(inputStream);
            IOUtilities.closeOutputStream(outputStream);
        }

        // Encrypt ids.xml ==> sdi.dat
        if (!Utility.runEncryptor(exeBinPath, idsStagingDstPath, idsDstPath, true))
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeIdsFile: Fail to encrypt to sdi.dat");
            result = false;
        }

        return result;
    }
    
    
    private boolean makeWhiteListFile(String groupId, String domainId, String whiteListFilePath, String exportPath, String exeBinPath)
    {
        boolean result = true;         
        Set<String> groupPolicyIdSet = new HashSet<String>();
        ArrayList<String> listWhiteListFiles = new ArrayList<String>();
        GUID domainGUID = new GUID(domainId);

        try
        {
            ObjReference semClientGroupTreeRef = ConfigManager.getReadonlyConfigManager().
                                                                     getSemDomainObject(domainGUID).
                                                                     getObjReference();

            SemClientGroup semClientGroup = SemGroupUtils.getGroupById(ConfigManager.getReadonlyConfigManager().
                                             getSemClientGroupTreeObject(new GUID(semClientGroupTreeRef.getTargetId()), domainGUID),
                                             groupId);

            SemAgentPolicy agentPolicy = Spa50CompilerHandler.getSemAgentPolicy(semClientGroup, domainGUID, groupPolicyIdSet, false);

            ComputerLockdownProtection computerLockdownProtection = agentPolicy.getOptComputerLockdownProtection();

            if (computerLockdownProtection == null) {
                return true;
            }

            LockdownSet lockDownSet = computerLockdownProtection.getOptLockdownSet();

            if (lockDownSet == null) {
                return true;
            }

            AppliedImageArray appliedImageArray = lockDownSet.getOptAppliedImageArray();

            if (appliedImageArray == null || appliedImageArray.getAppliedImageCount() < 1) {
                return true;
            }

            for (int i=0; i < appliedImageArray.getAppliedImageCount(); i++)
            {
                AppliedImage appliedImage = appliedImageArray.getAppliedImage(i);

                ObjReference computerImageRef = appliedImage.getObjReference();
                ComputerImage computerImage = ConfigManager.getReadonlyConfigManager().
                                                                    getComputerImageObject(new GUID(computerImageRef.getTargetId()), domainGUID);

                MasterImageFile masterImageFile = computerImage.getMasterImageFile();

                ObjReference ref = masterImageFile.getObjReference();

                PhysicalFile physicalFile = ConfigManager.getReadonlyConfigManager().
                                                                getPhysicalFileObject(new GUID(ref.getTargetId()), domainGUID);
                
                if(physicalFile == null) {
                    return false;
                }

                String checksum = physicalFile.getFileChecksum();

                String whiteListFileName = "protection" + checksum + "dat";

                // copy whitelist dat file
                String whiteListFileSrcPath = whiteListFilePath + File.separator + whiteListFileName;
                String whiteListFileDstPath = exportPath + File.separator + whiteListFileName;
                if(!Utility.copyFile(whiteListFileSrcPath , whiteListFileDstPath))
                {
                    ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeWhiteListFile: Cannot copy " + whiteListFileName + " to export directory");
                    return false;
                }
                if(listWhiteListFiles != null)
                {
                    listWhiteListFiles.add(whiteListFileDstPath);
                }
            }
        }
        catch(Exception ex)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeWhiteListFile: Exception occurs when making the whitelist files");
            return false;
        }
        
        // Make profext.zip ==> profext.dat
        String zipFilePath = exportPath + File.separator + "profext.zip";
        
        ServerLogger.log(Level.INFO, "PushInstallClient>> preparePackage>> makeWhiteListFile: zipping... " + zipFilePath);
        try
        {
            if(!ZipUtil.addFilesToZip(-1, zipFilePath, listWhiteListFiles))
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeWhiteListFile: Failed to create profext.zip");
                return false;
            }
        }
        catch (Exception ex)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeWhiteListFile: Fail to zip the whitelist files");
            return false;
        }
        
        if(listWhiteListFiles != null)
        {
            for (int i = 0; i < listWhiteListFiles.size(); i++)
            {
                String file = (String) listWhiteListFiles.get(i);
                Utility.deleteFile(file);
            }
        }
        
        String exeFilePath = zipFilePath.substring(0,zipFilePath.length() - 4) + ".dat";
        try
        {
            if(!Utility.runMakeSFXForWhiteList(exeBinPath, exeFilePath, zipFilePath))
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeWhiteListFile: Failed to create a single EXE: profext.dat");
                return false;            
            }
        }
        catch (Exception ex)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> makeWhiteListFile: Fail to run MakeSFX");
            return false;
        }
        Utility.deleteFile(zipFilePath);
        
        return result;
    }
    
    
    private String generatePacklistAndNewChecksum(String exportPath, String exeBinPath, String packageBuildNumber)
    {
        String newPackageChecksum = PackageUtil.generatePackList(exeBinPath, packageBuildNumber, exportPath, exportPath, true);
        if (newPackageChecksum == null)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to generate the new package checksum");
        } 
        return newPackageChecksum;
    }
    
    
    private boolean modifySetAidFile(String exportPath, String newPackageChecksum, String packageId, String clientInstallationSettingsId, String clientInstallationFeaturesId, String domainId, boolean liveUpdateServerEnabled, String appRemoverFolderPath)
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        SoftwarePackage softwarePackage = null;

        try
        {
            softwarePackage = (SoftwarePackage) manager.getSoftwarePackageObject(new GUID(packageId), null);
        }
        catch (ServerException se)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve SoftwarePackage schema object");
            return false;
        }

        if (softwarePackage == null)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve SoftwarePackage schema object");
            return false;
        }

        boolean isSEPC = false;
        int packageType = softwarePackage.getPackageInfo().getType();
        if (packageType == 105)
        {
            isSEPC = true;
        }
        
        ClientInstallationSettings clientInstallationSettings = null;
        try
        {
            clientInstallationSettings = (ClientInstallationSettings) ConfigManager.getReadonlyConfigManager().getClientInstallationSettingsObject(new GUID(clientInstallationSettingsId), new GUID(domainId));
        }
        catch (ServerException se)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
            return false;
        }

        if (clientInstallationSettings == null)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
            return false;
        }
        
        InstallationOption installationOption = null;
        installationOption = clientInstallationSettings.getInstallationOption();
        
        if (installationOption == null)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve InstallationOption schema object");
            return false;
        }
        
        ClientInstallationFeatures clientInstallationFeatures = null;
        if(isSEPC)
        {
            try
            {
                clientInstallationFeatures = (ClientInstallationFeatures) manager.getClientInstallationFeaturesObject(new GUID(clientInstallationFeaturesId), new GUID(domainId));
            }
            catch (ServerException se)
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
                return false;
            }

            if (clientInstallationFeatures == null)
            {
                ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
                return false;
            }
        }
        
        RebootOptions rebootOptions = clientInstallationSettings.getOptRebootOptions();
        if(rebootOptions == null)
        {
            rebootOptions = PackageUtil.getDefaultRebootOptions();
        }
        
        if(!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum, installationOption, clientInstallationFeatures, isSEPC, exportPath, true, 
                                                 liveUpdateServerEnabled, rebootOptions, "12.1.0.0", appRemoverFolderPath))
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to modify setAid.ini");
            return false;
        }
        
        SemConfigRoot root = null;
        try 
        {
            root = (SemConfigRoot) manager.getSemConfigRootObject();
        } 
        catch (ServerException se)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve SemConfigRoot schema object");
            return false;
        }

        if (root == null)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage: Fail to retrieve SemConfigRoot schema object");
            return false;
        }
        
        String setupIni = exportPath + File.separator + "setup.ini";
        if(PackageUtil.isPackageAvailForIdcSetting(setupIni) && root.getOptTelemetryClientInstallData() != null) {
            boolean isIdcEnabled = root.getOptTelemetryClientInstallData().getOptEnabled();
            if(!isIdcEnabled) {
                if(!PackageUtil.modifySetupIni(exportPath + File.separator + "setup.ini", isIdcEnabled)) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    
    private boolean copyVPRemoteFile(String exeBinPath, String exportPath)
    {
        boolean result = true;
        
        String VPRemoteExeSrcPath = exeBinPath + File.separator + VPREMOTE_EXE;
        String VPRemoteExeDstPath = exportPath + File.separator + VPREMOTE_EXE;
        
        if(!Utility.copyFile(VPRemoteExeSrcPath, VPRemoteExeDstPath))
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> preparePackage>> copyVPRemoteFile: Cannot copy " + VPREMOTE_EXE + " to export directory");
            result = false;
        }
             
        return result;
    }
    
    
    private Document composeXMLContent(String exportPath) {
        Document doc = XMLHelper.newDocument();
        Element root = doc.createElement("ClientRemote");

        for (int i = 0; i < host.size(); i++)
        {
            Element elementClientComputer = doc.createElement("ClientComputer");
            elementClientComputer.setAttribute("Address", (String) host.get(i));
            elementClientComputer.setAttribute("Source", exportPath + File.separator + "*");
            
            Element elementAuthentication = doc.createElement("Authentication");            
            if(domain != null) {
                elementAuthentication.setAttribute("Domain", domain);
            }
            elementAuthentication.setAttribute("UserName", username);
            elementAuthentication.setAttribute("Password", password);

            elementClientComputer.appendChild(elementAuthentication);

            root.appendChild(elementClientComputer);
        }

        doc.appendChild(root);
        
        return doc;
    }
    

    private boolean launchClientRemote(final OutputStream os, Document xmlDoc, String exportPath)
    {
        boolean isSuccess = true;
        isCanceled = false;
        
        String xmlContentForCR = XMLHelper.getXmlDataFromDocument(xmlDoc);

        xmlContentForCR = xmlContentForCR.replaceAll("\r", "");
        xmlContentForCR = xmlContentForCR.replaceAll("\n", "");

        try
        {
            NodeList nodelist = xmlDoc.getElementsByTagName("Authentication");
            int len = nodelist.getLength();

            for (int i=0; i < len; i++)
            {
                Element element = (Element) nodelist.item(i);
                element.setAttribute("Password", "********");
            }

            String xmlContentForLog = XMLHelper.getXmlDataFromDocument(xmlDoc);
            ServerLogger.log(Level.INFO, "XML content is: " + xmlContentForLog);
        }
        catch(Exception ex)
        {
            ServerLogger.log(ex);
        }

        try
        {
            // register process
            ProcessManager.register(this);

            String[] cmd = new String[2];
            cmd[0] = ((ScmProperties.getServerHome() + File.separator + "bin") + File.separator) + CLIENT_REMOTE_EXEC;
            cmd[1] = CLIENT_REMOTE_S_OPTION;

            p = RunCommandHandler.getInstance().getProcess(cmd);
            ops = p.getOutputStream();

            // Issues the -l option
            int logLevel = ScmProperties.getLogLevel(Level.SEVERE);
            ops.write(("-l\t" + logLevel + "\r\n").getBytes(CHARSET));

            // Issues the -t option
            String threadNumber = ScmProperties.getClientRemoteThreadNumber();
            if (threadNumber == null)
            {
                // Use the default thread count, followed by an extra \r\n
                ops.write("-t\t10\r\n\r\n".getBytes(CHARSET));
            }
            else
            {
                ops.write(("-t\t" + threadNumber + "\r\n").getBytes(CHARSET));
            }

            // Issues the -s option
            ops.write("-s\t0\r\n".getBytes(CHARSET));

            // Issues the -f option
            ops.write(("-f\t" + xmlContentForCR + "\r\n").getBytes(CHARSET));
            ops.flush();

            br = new BufferedReader(new InputStreamReader(p.getInputStream(), CHARSET));

            String[] result = null;
            String line = null;
            while (isAlive && (line = br.readLine()) != null)
            {
                if (line.startsWith("\u0002"))
                {
                    ServerLogger.log(Level.INFO, "PushInstallClient>> launchClientRemote: ClientRemote last finish line (\\u0002) -> [" + line + "]");
                    break;
                }
                else if (line.startsWith("\u0001"))
                {
                    ServerLogger.log(Level.INFO, "PushInstallClient>> launchClientRemote: ClientRemote log line -> [" + line + "]");
                }
                else
                {
                    ServerLogger.log(Level.INFO, "PushInstallClient>> launchClientRemote: ClientRemote result entry line -> [" + line + "]");

                    result = line.split("\\t", -1);
                    ServerLogger.log(Level.INFO, "PushInstallClient>> launchClientRemote: returning result count: " + result.length);
                    if ((result.length == 3) && (result[0] != null) && (result[1] != null) && (result[2] != null))
                    {
                        String newLine = null;

                        if (result[1].length() == 0)
                        {
                            newLine = result[0] + "\t" + result[2] + "\r\n";
                        }
                        else
                        {
                            String fullHostName = result[1];
                            if(domain != null)
                            {
                                 fullHostName = result[1] + "." + domain;
                            }
                            newLine = fullHostName+ "\t" + result[2] + "\r\n";
                        }

                        ServerLogger.log(Level.INFO, "PushInstallClient>> launchClientRemote: The new line sent to console: " + newLine);

                        synchronized (os)
                        {
                            try
                            {
                                os.write(newLine.getBytes(CHARSET));
                                os.flush();
                            }
                            catch (IOException ioe)
                            {
                                ServerLogger.log(Level.INFO, "PushInstallClient>> launchClientRemote: SEPM console cancels deploying and the outputstream to SESM console is closed.");
                                isAlive = false;
                                isCanceled = true;
                                throw ioe;
                            }
                        }
                    }
                }
            }

            ServerLogger.log(Level.INFO, "PushInstallClient>> launchClientRemote: <<<<<<<<< out of while loop:" + isAlive);
        }
        catch (Exception ex)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> launchClientRemote: Error-> Exception: " + ex);
            ServerLogger.log(ex);            
        }
        finally
        {
            // Terminating ClientRemote process
            if (p != null)
            {
                p.destroy();
            }

            stopProcess();
            
            //unregister process
            ProcessManager.unregister(this);
        }

        return isSuccess;
    }

    
    public void stopProcess()
    {      
        try
        {
            if (ops != null)
            {
                if(isCanceled)
                {
                    ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: Send cancel parameter to ClientRemote.");
                    ops.write("-s\t1\r\n".getBytes(CHARSET));  // Terminate ClientRemote
                    ops.flush();
                    ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: ClientRemote exits abnormally.");
                    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 2054, resource.getString("PushInstallClientHandler.FinishedAbnormallyInPushing"), -1, -1);
                    ServerLogger.log(systemRecord);
                }
                else
                {
                    ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: ClientRemote exits normally.");
                    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 2053, resource.getString("PushInstallClientHandler.FinishedAbnormally"), -1, -1);
                    ServerLogger.log(systemRecord);
                }

                ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: Close ClientRemote process' outputstream.");
                IOUtilities.closeOutputStream(ops);
                ops = null;
            }
            
            if(br != null)
            {
                ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: Close BufferReader.");
                IOUtilities.closeReader(br);
                br = null;
            }                  
        }
        catch (Exception ex)
        {
            ServerLogger.log(Level.SEVERE, "PushInstallClient>> stopProcess: Exception-> " + ex);
            ServerLogger.log(ex);
        }  
    }
    
    
    public String getName() 
    {
        return CLIENT_REMOTE_TOOL;        
    }
    
    
    private boolean haveRequiredFiles(File fullFolder, String sourcePath, String groupPath, String whiteListFilePath)
    {
        // Check if the full package folder exists.
        if (!fullFolder.exists())
        {
            File f = new File(sourcePath + ".zip");
            // Check if the full package zip exists.
            if(!f.exists())
            {
                return false;
            }
        }
        
        File f = new File(groupPath + File.separator + SYLINK_XML);
        // Check if SYLINK_XML exists.
        if(!f.exists())
        {
            return false;
        }

        f = new File(groupPath + File.separator + PROFILE_XML);
        // Check if PROFILE_XML exists.
        if(!f.exists())
        {
            return false;
        }

        f = new File(groupPath + File.separator + IDS_XML);
        // Check if IDS_XML exists.
        if(!f.exists())
        {
            return false;
        }

        f = new File(whiteListFilePath);
        // Check if the whitelist files exist.
        if(!f.exists())
        {
            return false;
        }
        
        return true;
    }
}
