/*
 * Writes two settings files for the update client from the site configuration held by
 * ConfigManager and then, if needed, hands the HTTP proxy password to an external tool.
 * writeLUConfig is the only entry point: it finds this server's proxy settings in the site's
 * server list and writes the hosts file before the merge file. The hosts file holds either a fixed
 * three-host list or one block per configured central server. The merge file holds the HTTP and
 * FTP proxy keys. The proxy password never goes into a file; writeProxyPassword streams it to the
 * tool's standard input.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.RunCommandHandler;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

public class LUClientConfigWriter
{
    private static final String LU_SETTINGS_HOSTS_FILE = "Settings.Hosts.Liveupdate";

    private static final String LU_SETTINGS_MERGE_FILE = "Settings.Merge.Liveupdate";

    private static final String LINE_SEP = System.getProperty("line.separator");
    
    /**
     * 0x493e0 is 300000, which is five minutes if counted in milliseconds; it is passed as the
     * time limit to handleProcess.
     */
    private static long DURATION_5_MINUTES = 0x493e0;
    
    private static final boolean USE_BETA_SERVERS = false;
    
    private LUClientConfigWriter()
    {
    }

    public static boolean writeLUConfig()
        throws ServerException
    {
        // Returns false without writing anything if the site configured by ScmProperties is not
        // found.
        ConfigManager configManager = ConfigManager.getConfigManager();
        SemSite site = configManager.getSemSiteObject(new GUID(ScmProperties.getSiteId()));
        if( site == null )
            return false;
        String serverId = ScmProperties.getServerId();
        com.ralrora.scm.common.configobject.schema.ProxyServerConfig proxyServerConfig = null;
        com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig ftpProxyServerConfig = null;
        ServerArray serverArray = site.getServerArray();
        // The first server whose id matches this server's id supplies both proxy configs; if none
        // matches, both stay null and writeProxy writes no proxy keys.
        for( int i = 0; i < serverArray.getSemServerCount(); i++ )
        {
            SemServer semServer = serverArray.getSemServer(i);
            if( serverId.equals(semServer.getId()) )
            {
                proxyServerConfig = semServer.getOptProxyServerConfig();
                ftpProxyServerConfig = semServer.getOptFtpProxyServerConfig();
                break;
            }
        }

        LuConfig config = site.getOptLuConfig();
        try
        {
            // && short-circuits, so the merge file is written only when the hosts file was
            // written; the exit code of the password tool does not change the result.
            return writeHostsFile(config) && 
                   writeMergeFile(proxyServerConfig, ftpProxyServerConfig);
        }
        catch( IOException e )
        {
            // An I/O failure in either file is reported on standard error and turns into a false
            // result rather than a ServerException.
            e.printStackTrace();
        }
        return false;
    }

    private static boolean writeHostsFile(LuConfig config)
        throws IOException
    {
        // Each missing piece (LU config, client path, content source) makes the method return
        // false before the file is opened, so an existing hosts file stays as it was.
        if( config == null )
            return false;
        String luClientPath = ScmProperties.getLUClientPath();
        if( luClientPath == null )
            return false;
        LuContentSourceInfo luContentSourceInfo = config.getOptLuContentSourceInfo();
        if( luContentSourceInfo == null )
            return false;
        
        // FileWriter truncates any existing file, so the output replaces the previous host list
        // rather than adding to it.
        BufferedWriter writer = new BufferedWriter(new FileWriter(luClientPath + "/" + LU_SETTINGS_HOSTS_FILE));
        Integer serverType;
        // The optional server type overrides the schema default; the SYMANTEC value selects the
        // fixed host list and any other value uses the site's own central servers.
        if( (serverType = luContentSourceInfo.getOptLiveUpdateServerType()) == null )
            serverType = luContentSourceInfo.getDefLiveUpdateServerType();
        if( serverType.equals(LuContentSourceInfo.SYMANTEC) )
        {
            writeSymantecServers(writer, luContentSourceInfo);
        }
        else
            writeInternalServers(writer, luContentSourceInfo);
        writer.close();
        return true;
    }

    private static boolean writeMergeFile(com.ralrora.scm.common.configobject.schema.ProxyServerConfig proxyServerConfig, com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig ftpProxyServerConfig)
        throws IOException
    {
        // Like writeHostsFile, returns false without touching the file when no client path is
        // configured.
        String luClientPath = ScmProperties.getLUClientPath();
        if( luClientPath == null )
            return false;
        BufferedWriter writer = new BufferedWriter(new FileWriter(luClientPath + "/" + LU_SETTINGS_MERGE_FILE));
        boolean proxyUsed = writeProxy(writer, proxyServerConfig, ftpProxyServerConfig);
        // The file is closed before the password tool runs, so the proxy keys are on disk when the
        // tool is started.
        writer.close();
        if( proxyUsed )
            writeProxyPassword(proxyServerConfig.getOptProxyPassword());
        return true;
    }

    private static String parseProtocolValue(CentralLuServer server)
    {
        String url = server.getURL();
        url = url.toLowerCase();
        // https is tested explicitly because an https URL would otherwise fall through to the HTTP
        // default.
        if( url.startsWith("https") )
            return "HTTPS";
        if( url.startsWith("ftp") )
            return "FTP";
        // The Java literal is two backslashes, the prefix of a Windows UNC share path.
        if( url.startsWith("\\\\") )
            return "LAN";
        else
            return "HTTP";
    }

    private static String getRawHostName(CentralLuServer server)
    {
        String delim = "://";
        String url = server.getURL();
        int index = url.indexOf(delim);
        if( index == -1 )
            return url;
        else
            return url.substring(index + delim.length());
    }

    /**
     * Writes one block of keys per central server under HOSTS\i\, where i is the server's position
     * in the list, then the host count; with no servers only HOSTS\NUM_HOSTS=0 is written.
     */
    private static void writeInternalServers(BufferedWriter writer, LuContentSourceInfo luContentSourceInfo)
        throws IOException
    {
        for( int i = 0; i < luContentSourceInfo.getCentralLuServerCount(); i++ )
        {
            CentralLuServer luServer = luContentSourceInfo.getCentralLuServer(i);
            // ACCESS holds the URL without its scheme and ACCESS2 the full URL.
            writer.write("HOSTS\\" + i + "\\ACCESS=" + getRawHostName(luServer) + LINE_SEP);
            writer.write("HOSTS\\" + i + "\\ACCESS2=" + luServer.getURL() + LINE_SEP);
            writer.write("HOSTS\\" + i + "\\IS_SYMANTEC=NO" + LINE_SEP);
            // A null or all-blank user name writes the LOGIN:ENC:RMV key instead of a value; the
            // password below follows the same rule.
            if( luServer.getOptUserName() != null && luServer.getOptUserName().trim().length() > 0 )
                writer.write("HOSTS\\" + i + "\\LOGIN=" + luServer.getOptUserName() + LINE_SEP);
            else
                writer.write("HOSTS\\" + i + "\\LOGIN:ENC:RMV" + LINE_SEP);
            writer.write("HOSTS\\" + i + "\\NAME=" + luServer.getName() + LINE_SEP);
            if( luServer.getOptPassword() != null && luServer.getOptPassword().trim().length() > 0 )
                writer.write("HOSTS\\" + i + "\\PASSWORD=" + luServer.getOptPassword() + LINE_SEP);
            else
                writer.write("HOSTS\\" + i + "\\PASSWORD:ENC:RMV" + LINE_SEP);
            writer.write("HOSTS\\" + i + "\\SUBNET=0.0.0.0" + LINE_SEP);
            writer.write("HOSTS\\" + i + "\\SUBNETMASK=0.0.0.0" + LINE_SEP);
            writer.write("HOSTS\\" + i + "\\TYPE=" + parseProtocolValue(luServer) + LINE_SEP);
        }

        // NUM_HOSTS equals the number of blocks written above, so it must come from the same count
        // the loop used.
        writer.write("HOSTS\\NUM_HOSTS=" + luContentSourceInfo.getCentralLuServerCount() + LINE_SEP);
    }

    private static void writeBetaSymantecServers(BufferedWriter writer, LuContentSourceInfo luContentSourceInfo)
        throws IOException
    {
        writer.write("HOSTS\\0\\ACCESS=liveupdate.symantecliveupdate.com/externaltest" + LINE_SEP);
        writer.write("HOSTS\\0\\ACCESS2=http://liveupdate.symantecliveupdate.com/externaltest" + LINE_SEP);
        writer.write("HOSTS\\0\\IS_SYMANTEC:ENC=#WVL`UF7L_E" + LINE_SEP);
        writer.write("HOSTS\\0\\LOGIN:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\0\\NAME=External Test Host 0" + LINE_SEP);
        writer.write("HOSTS\\0\\PASSWORD:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\0\\SUBNET=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\0\\SUBNETMASK=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\0\\TYPE=HTTP" + LINE_SEP);
        writer.write("HOSTS\\1\\ACCESS=liveupdate.lanretro.com/externaltest" + LINE_SEP);
        writer.write("HOSTS\\1\\ACCESS2=http://liveupdate.lanretro.com/externaltest" + LINE_SEP);
        writer.write("HOSTS\\1\\IS_SYMANTEC:ENC=#WVL`UF7L_E" + LINE_SEP);
        writer.write("HOSTS\\1\\LOGIN:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\1\\NAME=External Test Host 1" + LINE_SEP);
        writer.write("HOSTS\\1\\PASSWORD:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\1\\SUBNET=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\1\\SUBNETMASK=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\1\\TYPE=HTTP" + LINE_SEP);
        writer.write("HOSTS\\2\\ACCESS=update.lanretro.com/opt/content/onramp/externaltest" + LINE_SEP);
        writer.write("HOSTS\\2\\ACCESS2=ftp://update.lanretro.com/opt/content/onramp/externaltest" + LINE_SEP);
        writer.write("HOSTS\\2\\IS_SYMANTEC:ENC=#WVL`UF7L_E" + LINE_SEP);
        writer.write("HOSTS\\2\\LOGIN:ENC=V!0QDU7.\"^$C(%+!24M?+A" + LINE_SEP);
        writer.write("HOSTS\\2\\NAME=External Test Host 2" + LINE_SEP);
        writer.write("HOSTS\\2\\PASSWORD:ENC=L\"`';1^I=[DC(%+!24M?+A" + LINE_SEP);
        writer.write("HOSTS\\2\\SUBNET=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\2\\SUBNETMASK=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\2\\TYPE=FTP" + LINE_SEP);
        writer.write("HOSTS\\NUM_HOSTS=3" + LINE_SEP);
    }

    /**
     * Writes a fixed three-host list and does not read luContentSourceInfo; the :ENC values are
     * written exactly as they stand.
     */
    private static void writeSymantecServers(BufferedWriter writer, LuContentSourceInfo luContentSourceInfo)
        throws IOException
    {
        writer.write("HOSTS\\0\\ACCESS=liveupdate.symantecliveupdate.com" + LINE_SEP);
        writer.write("HOSTS\\0\\ACCESS2=http://liveupdate.symantecliveupdate.com" + LINE_SEP);
        writer.write("HOSTS\\0\\IS_SYMANTEC:ENC=N%9-U,&[>@M" + LINE_SEP);
        writer.write("HOSTS\\0\\LOGIN:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\0\\NAME=liveupdate.symantecliveupdate.com" + LINE_SEP);
        writer.write("HOSTS\\0\\PASSWORD:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\0\\SUBNET=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\0\\SUBNETMASK=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\0\\TYPE=HTTP" + LINE_SEP);
        writer.write("HOSTS\\1\\ACCESS=liveupdate.lanretro.com" + LINE_SEP);
        writer.write("HOSTS\\1\\ACCESS2=http://liveupdate.lanretro.com" + LINE_SEP);
        writer.write("HOSTS\\1\\IS_SYMANTEC:ENC=N%9-U,&[>@M" + LINE_SEP);
        writer.write("HOSTS\\1\\LOGIN:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\1\\NAME=liveupdate.lanretro.com" + LINE_SEP);
        writer.write("HOSTS\\1\\PASSWORD:ENC=YBR#A%5\\(CI" + LINE_SEP);
        writer.write("HOSTS\\1\\SUBNET=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\1\\SUBNETMASK=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\1\\TYPE=HTTP" + LINE_SEP);
        writer.write("HOSTS\\2\\ACCESS=update.lanretro.com/opt/content/onramp" + LINE_SEP);
        writer.write("HOSTS\\2\\ACCESS2=ftp://update.lanretro.com/opt/content/onramp" + LINE_SEP);
        writer.write("HOSTS\\2\\IS_SYMANTEC:ENC=N%9-U,&[>@M" + LINE_SEP);
        writer.write("HOSTS\\2\\LOGIN:ENC=V!0QDU7.\"^$C(%+!24M?+A" + LINE_SEP);
        writer.write("HOSTS\\2\\NAME=update.lanretro.com" + LINE_SEP);
        writer.write("HOSTS\\2\\PASSWORD:ENC=L\"`';1^I=[DC(%+!24M?+A" + LINE_SEP);
        writer.write("HOSTS\\2\\SUBNET=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\2\\SUBNETMASK=0.0.0.0" + LINE_SEP);
        writer.write("HOSTS\\2\\TYPE=FTP" + LINE_SEP);
        // The count 3 has to match the three fixed blocks above.
        writer.write("HOSTS\\NUM_HOSTS=3" + LINE_SEP);
    }

    /**
     * Writes the HTTP proxy keys, then the FTP proxy keys, each only when its config is non-null;
     * with both null nothing is written and false is returned. Returns true only when a custom
     * HTTP proxy with authentication has both a user name and a password.
     */
    private static boolean writeProxy(BufferedWriter writer, com.ralrora.scm.common.configobject.schema.ProxyServerConfig proxyServerConfig, com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig ftpProxyServerConfig)
        throws IOException
    {
        boolean needsPassword = false;
        if( proxyServerConfig != null )
        {
            // When the enable flag is set it decides alone: true selects USE_CUSTOM and false
            // keeps USE_IE_SETTINGS, not NOT_USED. Only when the flag is null does the usage
            // field, or its default, decide.
            Integer usage = ProxyServerConfig.USE_IE_SETTINGS;
            if( proxyServerConfig.getOptEnable() != null )
            {
                if( proxyServerConfig.getOptEnable().booleanValue() )
                    usage = ProxyServerConfig.USE_CUSTOM;
            }
            else
            {
                usage = proxyServerConfig.getOptUsage();
                if( usage == null )
                    usage = proxyServerConfig.getDefUsage();
            }
            if( ProxyServerConfig.USE_CUSTOM.equals(usage) )
            {
                String hostname = proxyServerConfig.getProxyServerAddress();
                Integer port = proxyServerConfig.getProxyServerPort();
                writer.write("PREFERENCES\\PROXY\\HTTPPORT=" + port.toString() + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\HTTPSERVER=" + hostname + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\HTTP_PROXY=USE_CUSTOM" + LINE_SEP);
                Boolean authenticationNeeded = proxyServerConfig.getOptNeedAuthentication();
                if( authenticationNeeded == null )
                    authenticationNeeded = proxyServerConfig.getDefNeedAuthentication();
                // Both credential keys are first written with the :ENC:RMV marker; if
                // authentication applies, the user name is then written after them. The password
                // is left to writeProxyPassword.
                writer.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME:ENC:RMV" + LINE_SEP);
                writer.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_PASSWORD:ENC:RMV" + LINE_SEP);
                if( authenticationNeeded.booleanValue() && proxyServerConfig.getOptProxyPassword() != null && proxyServerConfig.getOptProxyUserName() != null )
                {
                    writer.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME=" + proxyServerConfig.getOptProxyUserName() + LINE_SEP);
                    needsPassword = true;
                }
            }
            else
            if( ProxyServerConfig.NOT_USED.equals(usage) )
            {
                writer.write("PREFERENCES\\PROXY\\HTTP_PROXY=NOT_USED" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\HTTPPORT=" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\HTTPSERVER=" + LINE_SEP);
                writer.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME:ENC:RMV" + LINE_SEP);
                writer.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_PASSWORD:ENC:RMV" + LINE_SEP);
            } else
            {
                writer.write("PREFERENCES\\PROXY\\HTTP_PROXY=USE_IE_SETTINGS" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\HTTPPORT=" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\HTTPSERVER=" + LINE_SEP);
                writer.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME:ENC:RMV" + LINE_SEP);
                writer.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_PASSWORD:ENC:RMV" + LINE_SEP);
            }
        }
        if( ftpProxyServerConfig != null )
        {
            // The FTP proxy has no enable flag: its usage comes from the optional field or the
            // schema default, and it never changes the returned password flag.
            Integer usage = ftpProxyServerConfig.getOptUsage();
            if( usage == null )
                usage = ftpProxyServerConfig.getDefUsage();
            if( FtpProxyServerConfig.USE_CUSTOM.equals(usage) )
            {
                String hostname = ftpProxyServerConfig.getProxyServerAddress();
                Integer port = ftpProxyServerConfig.getProxyServerPort();
                writer.write("PREFERENCES\\PROXY\\FTP_PROXY=USE_CUSTOM" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\PORT=" + port.toString() + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\SERVER=" + hostname + LINE_SEP);
            }
            else
            if( FtpProxyServerConfig.NOT_USED.equals(usage) )
            {
                writer.write("PREFERENCES\\PROXY\\FTP_PROXY=NOT_USED" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\PORT=" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\SERVER=" + LINE_SEP);
            } else
            {
                writer.write("PREFERENCES\\PROXY\\FTP_PROXY=USE_IE_SETTINGS" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\PORT=" + LINE_SEP);
                writer.write("PREFERENCES\\PROXY\\SERVER=" + LINE_SEP);
            }
        }
        return needsPassword;
    }

    /**
     * Returns 0 when there is no password, -100 when the tool is not found, and otherwise the
     * tool's exit code as given by handleProcess.
     */
    private static int writeProxyPassword(String password)
    {
        if( password == null )
            return 0;
        int returnValue = 0;
        try
        {
            String serverHome = ScmProperties.getServerHome();
            // The tool is looked for in the bin directory beside the server home, and that
            // directory is also its working directory.
            String binPath = serverHome + File.separator + ".." + File.separator + "bin";
            String commandPath = binPath + File.separator + "sesmcontinst.exe";
            File commandFile = new File(commandPath);
            if( !commandFile.exists() || !commandFile.isFile() )
            {
                ServerLogger.debugThreadWarning(commandPath + " utility doesn't exists");
                returnValue = -100;
            }
            else
            {
                String command = "\"" + commandPath + "\" -luhttppassword";
                ServerLogger.log(Level.INFO, "Writing Proxy Password: command = " + command);
                Process process = Runtime.getRuntime().exec(command, null, new File(binPath));
                // the password is passed to the utility through its standard input
                BufferedOutputStream writer = new BufferedOutputStream(process.getOutputStream());
                // getBytes uses the platform default charset; closing the stream ends the tool's
                // input, which must happen before handleProcess waits for the process.
                writer.write(password.getBytes());
                writer.close();
                RunCommandHandler rcHandler = new RunCommandHandler(null, null);
                returnValue =  rcHandler.handleProcess(process, DURATION_5_MINUTES);
                if (returnValue != 0)
                {
                    ServerLogger.log(Level.SEVERE, "Writing Proxy Password: Error >> return code = [" + returnValue + "]" + " There is error and please check SesmLu.log file for details.");
                }
                else
                {
                    ServerLogger.log(Level.INFO, "Writing Proxy Password: Info >> return code = [" + returnValue + "]\r\n Rapid response content get installed successfully.");
                }
            }
        }
        catch (Throwable t)
        {
            // Any Throwable is only logged, so the method returns the last value assigned: 0 if
            // exec failed, or the exit code if the failure came after it.
            ServerLogger.log(t);
        }
        return returnValue;
    }


}
