package com.ralrora.scm.server.db.util2;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Static helpers that install and configure a local SQL Express instance through Windows-only
 * tools: setup executable, PowerShell, registry and services.
 */
public class SQLExpressDbHelper {

    /**
     * Uses a Windows path separator, so the instance directory is SEPM_ROOT\DB.
     */
    private static final String SQLEXPRESS_INSTANCE_INSTALLATION_PATH = ScmPropertiesUtil.SEPM_ROOT + "\\DB";

    // Exit codes returned by the SQLExpress setup
    private static int SQLEXPRESS_ERROR_ALREADY_INSTALLED             = -2068643838;
    private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL= -2067919934;
    private static int SQLEXPRESS_ERROR_MORESPACE_REQUIRED            = -2054422471;
    private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL = 3010;
    private static int SQLEXPRESS_ERROR_NET_FRAMEWORK_35              = -2053898239;
    private static int SQLEXPRESS_ERROR_STRONG_PASSWORD				   = -2061893613;

    private static String ROOT_XML_KEY_INSTANCE  = "instanceName=";
    private static String SEMICOLON = ";";

    private static boolean bNetFx53 = false;
    
    /**
     * This method installSQLExpress(String, String) will only work on Windows
     *
     * <p>Installs SQL Express on the machine.
     * </p>
     *
     *  returns 0: Install sucessfully, 1: Instance name (guess) already used. 2: SQLExpress MSI failed as machine need reboot
     *
     * @param instanceName The instance name used to create the database.
     * @param saPassword The strong password to be used
     * @return returns integer values specified above
     * @throws IOException - When unable to run the batch file.
     * @throws InterruptedException
     * @throws ServerException
     */
    public static int installSQLExpress(String instanceName, String saPassword) throws IOException, InterruptedException, ServerException {
        // Result codes: 0 installed, 1 name in use or already installed, 2 reboot needed first, 3
        // SETUP.EXE missing after extraction, 4 more disk space needed, 5 .NET 3.5 failed, 6 weak
        // sa password. Blank input, missing package files and unmapped exit codes give -1.
        int succeededCode = -1;

        if (isBlank(instanceName) || isBlank(saPassword)){
            return -1;
        }

        if (checkInstanceNameBeingUsed(instanceName, false)) {
            // return 1, indicating the potential instance name has already been used.
            return 1;
        }

        try {
            String msiName = getSQLExpressMsiFileName();

            String sqlExpressMsiHome = ScmPropertiesUtil.SEPM_ROOT + File.separator + "tomcat" + File.separator + "packages";

            Path pathSQLExpressMsi = Paths.get(sqlExpressMsiHome + File.separator + msiName);
            Path pathSQLExpressIni = Paths.get(sqlExpressMsiHome + File.separator + "ConfigurationFile-SA-UTF8.ini");
            // The package is unpacked with ZipUtil, so it must be a zip archive containing
            // SETUP.EXE at its top level.
            if (Files.notExists(pathSQLExpressMsi) || Files.notExists(pathSQLExpressIni) || pathSQLExpressIni.getFileName() == null) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>installSQLExpress>> Error: SQLExpress MSI or configuration.ini does not exist!");
                // return -1, indicating unknown error
                return -1;
            }

            // Test the path to make sure it can by used to install SQLExpress.
            Path pathInstanceDir = Paths.get(Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH).toFile().getCanonicalPath());
            // getParent() is null only when the canonical instance path is a filesystem root. The
            // temp directory is placed in that parent, so a root path cannot be used.
            if (pathInstanceDir.getParent() == null) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>installSQLExpress>> Error: parent path of " + pathInstanceDir.toString() + " does not exist!");

                // return -1, indicating unknown error
                return -1;
            }

            // Create the path if not existing
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress Using INSTANCEDIR dir: " + pathInstanceDir.toAbsolutePath().toString());

            if (Files.notExists(pathInstanceDir)) {
                // Only one missing level is created. If the grandparent is also missing,
                // createDirectory throws IOException.
                if (Files.notExists(pathInstanceDir.getParent())) {
                    Files.createDirectory(pathInstanceDir.getParent());
                }
                Files.createDirectory(pathInstanceDir);
            }

            // Temp folder used for the installation
            Path tmpDirPathInstall = Paths.get(pathInstanceDir.getParent().toAbsolutePath().toString() + File.separator + "SQLExpressInstallTmp-" + instanceName);
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Using temp dir for installation: " + tmpDirPathInstall.toAbsolutePath().toString());

            // Delete and re-create the temp dir
            Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
            Files.createDirectory(tmpDirPathInstall);

            // extract files to the temp folder
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Extracting file: " + pathSQLExpressMsi.toAbsolutePath().toString() + ", to: " + tmpDirPathInstall.toAbsolutePath().toString());
            ZipUtil.unzipFile(pathSQLExpressMsi.toAbsolutePath().toString(), tmpDirPathInstall.toAbsolutePath().toString());

            Path tempIniPath = Paths.get(tmpDirPathInstall.toAbsolutePath().toString() + File.separator + pathSQLExpressIni.getFileName().toString());
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Using configuration ini file: " + tempIniPath.toAbsolutePath().toString() + ", copying from: " + pathSQLExpressIni.toAbsolutePath().toString());
            Files.copy(pathSQLExpressIni, tempIniPath, StandardCopyOption.REPLACE_EXISTING);
            // The copy must be writable because updateConfiguration rewrites it before setup reads
            // it. The packaged ini itself is left unchanged.
            tempIniPath.toFile().setWritable(true);

            Path tempExePath = Paths.get(tmpDirPathInstall.toAbsolutePath().toString() + File.separator + "SETUP.EXE");
            if (Files.notExists(tempExePath)) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>installSQLExpress>> Extracting failed, cannot find : " + tempExePath.toAbsolutePath().toString());
                // return 3, indicating the extraction failed
                return 3;
            }

            // Need to update configuration ini file first
            updateConfiguration(tempIniPath, instanceName, pathInstanceDir.toAbsolutePath().toString());

            boolean skipRebootRule = ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(),"scm.sqlexpress.instance.install.skip.RebootRequiredCheck", true);
            // The argument array is sized to match whether the reboot check is skipped. The
            // property defaults to true, so a missing setting adds /SKIPRULES=RebootRequiredCheck
            // as a fifth argument.
            String[] cmdInstall=new String[4];
            if (skipRebootRule) {
                cmdInstall=new String[5];
            }

            cmdInstall[0] = tempExePath.toAbsolutePath().toString();
            cmdInstall[1] = "/IACCEPTSQLSERVERLICENSETERMS";
            cmdInstall[2] = "/CONFIGURATIONFILE=" + tempIniPath.toAbsolutePath().toString();
            // The password is wrapped in double quotes so setup receives it as a single argument.
            cmdInstall[3] = "/SAPWD=\"" + saPassword + "\"";
            if (skipRebootRule) {
                cmdInstall[4] = "/SKIPRULES=RebootRequiredCheck";
            }

            int ret = launchCommand(cmdInstall);

            // Process ret value
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Processing result: "+ ret + ", Expecting installed: 0 or already installed: " + SQLEXPRESS_ERROR_ALREADY_INSTALLED);
            // Exit code 3010 counts as success even though a reboot is still pending. Any exit
            // code not matched below leaves succeededCode at -1.
            if (ret == 0 || ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL) {
                //Installs exit: SUCCESS CASE, need to delete the temp folder, keep the install folder
                succeededCode = 0;
                Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
            }
            else if (ret ==  SQLEXPRESS_ERROR_ALREADY_INSTALLED) {
                succeededCode = 1;
                Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
            }
            else if ( ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL) { //-2067919934
                succeededCode = 2;
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, machine need reboot first!");
            }
            else if ( ret == SQLEXPRESS_ERROR_MORESPACE_REQUIRED) { //-2054422471
                succeededCode = 4;
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, More disk space is required for this installation!");
            }
            else if ( ret == SQLEXPRESS_ERROR_NET_FRAMEWORK_35) { //-2053898239
                // When bNetFx53 is set, the .NET 3.5 exit code is treated as a completed install.
                if ( bNetFx53 == true ) {
                    // bypass this error and treat it as success
                    succeededCode = 0;
                } else {
                    succeededCode = 5;
                    ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, SQLExpress MSI failed to enable .NET FRAMEWORK 3.5, please retry or enable it manually!");
                }

            }
            else if (ret == SQLEXPRESS_ERROR_STRONG_PASSWORD){ //-2061893613
                succeededCode = 6;
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, The specified sa password does not meet strong password requirements!");
            }

            // Generate the file to be used to uninstall SQLExpress
            if (uninstallSQLExpressCommandGenerator(instanceName)==0) {
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Sucessfully genereated the command line file to uninstall SQLExpress!");
            }

            // Telemetry is disabled only for result 0, which includes the bypassed .NET 3.5 case.
            if (succeededCode == 0) {
                //Successfully installed,  disableTelemetry of the current instance
                disableInstanceTelemetry(instanceName);
            }

        } finally {
            // This runs even when an exception escapes, in which case it reports failure.
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Insatllation succeeded: " + (succeededCode==0) + ", More SQLExpress installation logs can be found from: " + getSQLExpressLogPath());
        }

        return succeededCode;
    }

    /**
     * <p> Method setInstanceTcpPort() used if we need to set the port of an installed instance. </p>
     * @param   instanceName      - The instance name.
     * @param   port        - The port to use. *
     * @throws ServerException
     */
    public static void setInstanceTcpPort(String instanceName, int port) throws ServerException {
        ServerLogger.debugThreadWarning( "SQLExpressDbHelper>>setServerTcpPort>> instanceName: " + instanceName + ", port: " + port + "...");

        // A GUID file name keeps concurrent calls from writing the same script. The finally block
        // deletes it even on the early return for an unchanged port.
        String tempDirPath = System.getProperty("java.io.tmpdir");
        if (!tempDirPath.endsWith(File.separator)){ tempDirPath += File.separator; }
        tempDirPath += GUIDGenerator.getInstance().getGUIDString()+".ps1";

        try {
            // Checking instance name first.
            if (!checkInstanceNameBeingUsed(instanceName, false)){
                throw new Exception("Cannot find running insatnce by name: " + instanceName);
            }
            else if (getInstanceTcpPort(instanceName) ==  port) { // No changes needed, return sucessfully directly, no need to call powershell.
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>setServerTcpPort, " + "the port: " + port + " is currently being used! No need to change!");
                return;
            }



            // Use power shell if the sqlps module import statement is available, otherwise the registry
            String powerScripts = getImportSqlpsModuleStatement();
            // When no sqlps import statement is available, the port is written through the
            // registry instead.
            if ( powerScripts != null ) {
                powerScripts += "($wmi = New-Object ('Microsoft.SqlServer.Management.Smo.Wmi.ManagedComputer') $env:COMPUTERNAME)\r\n";
                powerScripts += "($uri = \"ManagedComputer[@Name=\'$env:COMPUTERNAME\']/ ServerInstance[@Name=\'" + instanceName + "\']/ServerProtocol[@Name='Tcp']\")\r\n";
                powerScripts += "($Tcp = $wmi.GetSmoObject($uri))\r\n";
                powerScripts += "$Tcp.IsEnabled = $true\r\n";
                powerScripts += "$wmi.GetSmoObject($uri + \"/IPAddress[@Name='IPAll']\").IPAddressProperties[1].Value=\"" + port + "\"\r\n";
                powerScripts += "$Tcp.Alter()\r\n";
                powerScripts += "$wmi.GetSmoObject($uri + \"/IPAddress[@Name='IPAll']\").IPAddressProperties\r\n";

                // write the script to a file
                try (PrintStream out = new PrintStream(new FileOutputStream(tempDirPath), false, "UTF-8")) {
                    out.print(powerScripts);
                    out.flush();
                }

                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>setServerTcpPort psi file: " + tempDirPath + ", content: " + "\r\n" + powerScripts);

                executePowershellFile(Paths.get(tempDirPath), null, null, true);
            } else {
                enableSQLExpressInstanceRegTcpPort(instanceName, String.valueOf(port));
            }

            // restart the relevant services
            if (!restartInstanceService(getSQLExpressServiceName(instanceName))) {
                throw new Exception ("Failed to restart service " + instanceName);
            }

            // Success requires both the registry TCP flag and the live port to match. Otherwise
            // the checked exception below becomes a ServerException.
            if (isSQLExpressInstanceRegTcpPortEnabled(instanceName) && getInstanceTcpPort(instanceName) ==  port) {
                ServerLogger.debugThreadWarning( "SQLExpressDbHelper>>setServerTcpPort>>done! setServerTcpPort sucessfully!");
            } else {
                throw new Exception("The instance port was not updated sucessfully, instanceName: " + instanceName);
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere( "SQLExpressDbHelper>>setServerTcpPort, error: " + exc.getMessage());
            throw new ServerException(386727936, 296);
        } finally {
            IOUtilities.deleteFile(new File(tempDirPath));
        }
    }

    /**
     * <p> Method setInstanceDbaAccount() creates the DBA login as sysadmin and disables the sa login. </p>
     * @param   instanceName      - The instance name.
     * @param   dbPassword  - The password of the DBA login.
     * @param   port        - The port to use. *
     * @throws ServerException
     */
    public static void setInstanceDbaAccount(String instanceName, String dbPassword, int port)
            throws ServerException {
        ServerLogger.debugThreadWarning( "SQLExpressDbHelper >> updateDbaAccount...");

        Connection connDBA = null;
        Statement stmt = null;

        try {
            connDBA = getSQLExpressDbaConnection(instanceName, dbPassword, port, true);
            stmt = connDBA.createStatement();
            // The SUSER_ID guard lets this run more than once without failing on an existing DBA
            // login. The password goes through DbUtil.inputReplace before it is placed inside the
            // quoted literal.
            stmt.execute(String.format("IF SUSER_ID ('DBA') IS NULL CREATE LOGIN \"DBA\" with password ='%s'", DbUtil.inputReplace(dbPassword)));
            stmt.execute("ALTER SERVER ROLE [sysadmin] ADD MEMBER [DBA]");
            // sa is disabled only after DBA has been added to sysadmin, so the instance keeps a
            // sysadmin login.
            stmt.execute("ALTER LOGIN [sa] disable");
            ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationDropDatabase, Finished!");
        } catch (SQLException sqlExc) {
            throw new ServerException(386531328);
        } finally {
            DatabaseUtilities.closeConnection(connDBA);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Returns the first instance name not in use. With no starting number, the sequence is
     * SQLEXPRESSSYMC, then SQLEXPRESSSYMC0, SQLEXPRESSSYMC1 and so on. With a starting number of
     * 3, it begins at SQLEXPRESSSYMC3.
     */
    public static String getAvailableInstanceName() {
        String serverInstanceDefault = "SQLEXPRESSSYMC";
        int instanceNumber = -1;
        try {
            instanceNumber = ScmPropertiesUtil.getInt(ScmPropertiesUtil.loadConfProp(),
                    "scm.sqlexpress.instance.name.starting.number", -1);
            ServerLogger.debugThreadWarning("getAvailableInstanceName-> scm.sqlexpress.instance.name.starting.number: "+ instanceNumber);
            // Any negative value collapses to -1, which means the first candidate has no numeric
            // suffix.
            instanceNumber = instanceNumber < 0 ? -1 : instanceNumber;
        } catch (ServerException e) {
            // If the property cannot be loaded, instanceNumber stays -1 and the unsuffixed name is
            // tried first.
            e.printStackTrace();
        }

        String serverInstance = serverInstanceDefault;
        if (instanceNumber >= 0) {
            serverInstance = serverInstanceDefault + String.valueOf(instanceNumber);
        }

        ServerLogger.debugThreadWarning("getAvailableInstanceName-> Default SQLExpress instance name: "+ serverInstance);

        // The loop also stops at Integer.MAX_VALUE, and the last candidate is then returned even
        // if it is in use.
        while(SQLExpressDbHelper.checkInstanceNameBeingUsed(serverInstance, true) && (instanceNumber < Integer.MAX_VALUE)) {
            instanceNumber+=1;
            serverInstance = serverInstanceDefault + String.valueOf(instanceNumber);

            ServerLogger.debugThreadWarning("getAvailableInstanceName-> Trying new SQLExpress instance name: "+ serverInstance);
        }

        ServerLogger.debugThreadWarning("getAvailableInstanceName-> Result SQLExpress instance name:"+ serverInstance);
        return serverInstance;
    }

    /**
     * This method uninstallSQLExpress() will only work on Windows
     * The purpose of this method is to uninstall SQLExpress instance name reading from ROOT.xml file.
     *
     * @return returns uninstallSQLExpress(String) result, or -1 when ROOT.xml cannot be found
     * @throws Exception thrown when unable to read the file or uninstall the instance
     */
    public static int uninstallSQLExpress() throws Exception {
        ServerLogger.debugThreadWarning( "SQLExpressDbHelper>>uninstallSQLExpress SYMC instance...");


        // This default is used when ROOT.xml has no instanceName= entry ending in a semicolon.
        String instanceName="SQLExpress";
        Path rootXmlPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + File.separator + "tomcat\\conf\\Catalina\\localhost\\ROOT.xml");
        if (Files.notExists(rootXmlPath)) {
            ServerLogger.debugThreadSevere("Cannot find file: " + rootXmlPath.toAbsolutePath().toString());
            return -1;
        }

        List<String> lines = Files.readAllLines(rootXmlPath, StandardCharsets.UTF_8);
        for (String line : lines) {
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Processing ROOT.xml line: " + line);

            // Matching is done on the upper-cased line, so the extracted name is upper case.
            // Adding the key's length to the index works because upper-casing this ASCII key keeps
            // its length.
            String lineU = line.toUpperCase(); // case insensitive
            String keyInstanceName = ROOT_XML_KEY_INSTANCE.toUpperCase(); // case insensitive
            if (lineU.contains(keyInstanceName)) {
                int index = lineU.indexOf(keyInstanceName);
                String strTmp = lineU.substring(index+ROOT_XML_KEY_INSTANCE.length());
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Found named instance string, index: " + index + ", key: \" + keyInstanceName , lineU: " + lineU);
                // A value with no following semicolon is skipped. If several lines match, the last
                // one wins. For example, "…;instanceName=SQLEXPRESSSYMC;…" yields
                // "SQLEXPRESSSYMC".
                if (strTmp.indexOf(SEMICOLON)>-1) {
                    instanceName=strTmp.substring(0, strTmp.indexOf(SEMICOLON));
                    ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Found named instance: " + instanceName);
                }
            }
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Instance name from ROOT.xml: " + instanceName);
        return uninstallSQLExpress(instanceName);
    }
}
