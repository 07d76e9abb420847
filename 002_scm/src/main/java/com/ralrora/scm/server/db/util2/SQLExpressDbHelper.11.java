package com.ralrora.scm.server.db.util2;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import javax.swing.JOptionPane;

public class SQLExpressDbHelper
{
	private static String MAIN_ACTION_UNINSALL_INSTANCE = "uninstallInstance";
	private static String MAIN_ACTION_UNINSALL_INSTANCE_COMMANDS_GENERATOR = "uninstallInstanceCommandsGenerator";
	private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE;
	private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG;

	/**
	 * Enables TCP for the instance in the registry, listens on all IPs and sets the given TCP port
	 * both for IPAll and for the instance base key.
	 */
	private static void enableSQLExpressInstanceRegTcpPort(String instanceName, String port)
	{
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, instanceName: " + instanceName + ", TCP port: " + port);
		try
		{
			String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
			if (instanceKey == null)
			{
				throw new Exception("Cannot find the instance registry key base for " + instanceName);
			}

			// Each reg call's exit code only decides whether success is logged. A failed write
			// does not stop the later writes.
			String cmd[] = new String[10];
			String key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "Enabled";
			cmd[5] = "/T";
			cmd[6] = "REG_DWORD";
			cmd[7] = "/d";
			cmd[8] = "1";
			cmd[9] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, Enabled was updated at " + key);
			}

			cmd = new String[10];
			key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "ListenOnAllIPs";
			cmd[5] = "/T";
			cmd[6] = "REG_DWORD";
			cmd[7] = "/d";
			cmd[8] = "1";
			cmd[9] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, ListenOnAllIPs was updated at " + key);
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, updating IPAll from " + instanceKey);
			// No "/T" is given here, so reg add stores TcpPort as REG_SZ, its default type.
			cmd = new String[8];
			key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp\\IPAll";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "TcpPort";
			cmd[5] = "/d";
			cmd[6] = port;
			cmd[7] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, TcpPort was updated to " + port + " at " + key);
			}

			// The port is also written under the base returned for false. If that lookup fails,
			// the writes above are kept, and the exception is logged by the catch below.
			instanceKey = getSQLExpressInstanceRegBase(instanceName, false);
			if (instanceKey == null)
			{
				throw new Exception("Cannot find the instance registry key base for " + instanceName);
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, updating TcpPort from " + instanceKey);
			cmd = new String[8];
			key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "TcpPort";
			cmd[5] = "/d";
			cmd[6] = port;
			cmd[7] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, TcpPort port was updated to " + port + " at " + key);
			}
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception exc)
		{
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, failed enable database TCP port, " + exc.getMessage());
		}
	}

	public static void processSQLExpressMsiPendingReboot(boolean isConfigWizard, boolean isAutomated, Component parentFrame) throws ServerException
	{
		if (isConfigWizard)
		{
			processSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG, isAutomated, parentFrame);
		}
		else
		{
			processSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE, isAutomated, parentFrame);
		}
	}

	private static void processSQLExpressMsiPendingReboot(String regValueName, boolean isAutomated, Component parentFrame) throws ServerException
	{
		if (!isAutomated)
		{
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.reboot.dialog.text");
			String title = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.error");
			// The reboot must be confirmed by the user, otherwise the action is cancelled
			if (UpgradeUtil.isUnitTest() || 0 != JOptionPane.showConfirmDialog(parentFrame, msg, title, JOptionPane.YES_NO_OPTION))
			{
				throw new ServerException(386334720, 290);
			}
		}

		try {
			// "/g" restarts and relaunches registered applications, "/t 0" removes the delay, and
			// "/d p:" records a planned reason.
			Runtime.getRuntime().exec("shutdown /g /t 0 /d p:4:2");
		} catch(IOException e) {
			ServerLogger.debugThreadWarning("SQLExpressDbHelper> reboot failed with message: " + e.getMessage());
		}
		// The process exits even if the shutdown command could not be started.
		System.exit(0);
	}
	
	public static void updateSQLExpressInstanceCertificate(String instanceName, String serviceLogonName) throws ServerException
	{
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, instanceName: " + instanceName + ", serviceLogonName: " + serviceLogonName + "...");
		
		Path cerFileHomePath = null;
		try
		{
			// Work continues during migration, or when the server is configured for embedded
			// SQLExpress. Otherwise the method returns without error.
			if (!isInMigrationProcess() && !ServerXml.isEmbeddedSQLExpress(ScmPropertiesUtil.serverHome))
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, skip! Not a local embedded SQLExpress!");
				return;
			}

			// If the property is missing, its value defaults to true.
			boolean useSEPMCertificate = ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(), "scm.sqlexpress.instance.install.use.sepm.certificate", true);
			if (!useSEPMCertificate)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, Not used SEPM certificate by: scm.sqlexpress.instance.install.use.sepm.certificate, skip!");
				return;
			}
			
			// A blank argument falls back to the configured database instance name. If that is
			// also blank, the exception just below is thrown.
			if(isBlank(instanceName))
			{
				instanceName = DbUtil.getDbInstanceName();
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, using instanceName: " + instanceName);
			}

			if (isBlank(instanceName))
			{
				throw new Exception("Failed to get database instance name!");
			}
			
			
			if (isBlank(serviceLogonName))
			{
				serviceLogonName = getSQLExpresssServiceLogonName(instanceName);
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, using serviceLogonName: " + serviceLogonName);
			}
			
			String sepmThumbprint = getSEPMCertificateThumbprint();
			if (isBlank(sepmThumbprint))
			{
				throw new Exception("Cannot get SEPM current certificate thumbprint!");
			}
			
			String dbThumbprint = getSQLExpressInstanceRegThumbprint(instanceName);
			// The thumbprint comparison ignores case. A null registry thumbprint never matches, so
			// the certificate is configured.
			if (sepmThumbprint.equalsIgnoreCase(dbThumbprint))
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, SQLExpress instance " + instanceName + " is using same certificate to SEPM, skip! dbThumbprint: " + dbThumbprint);
				return;
			}

			// The certificate is copied into a GUID-named folder under SEPM_ROOT\Temp. The finally
			// block deletes that folder whether configuration succeeds or fails.
			cerFileHomePath = copySepmCertificateToTempPath(Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\conf\\ssl"), false);
			boolean succ = configSQLExpressInstanceCertificate(instanceName, serviceLogonName, cerFileHomePath);
			if (!succ)
			{
				throw new Exception("Failed to Failed to config certificate!");
			}
			
			String serviceName = getSQLExpressServiceName(instanceName);
			// The service is restarted because the instance reads its certificate configuration
			// when it starts.
			succ = restartInstanceService(serviceName);
			if (!succ)
			{
				throw new Exception("Failed to start service " + serviceName + " after certificate configuration!");
			}
			
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate>> Certificate was configured to SQLExpress instance sucessfully!");
		}
		catch (RuntimeException exc) 
		{
			// Runtime exceptions pass through unchanged. Every checked failure above, including a
			// blank instance name or thumbprint, is reported as the same ServerException.
			throw exc;
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			throw new ServerException(388235264, 305);
		}
		finally
		{
			if (cerFileHomePath != null)
			{
				// Remove the temporary copy of the certificate and its private key
				try (Stream<Path> paths = Files.walk(cerFileHomePath))
				{
					// Files.walk lists a directory before its contents, so the reverse order
					// deletes files first and the directory last. A failed File.delete is ignored,
					// and the success message is logged anyway.
					paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					ServerLogger.debugThreadInfo("SQLExpressDbHelper>>updateSQLExpressInstanceCertificate, successfully deleted dir " + cerFileHomePath);
				}
				catch (IOException | UncheckedIOException e)
				{
					ServerLogger.debugThreadWarning("SQLExpressDbHelper>>updateSQLExpressInstanceCertificate, failed to delete dir " + cerFileHomePath + ", " + e.getMessage());
				}
			}
		}
	}

	/**
	 * @param sepmCerFileHomePath "SEPM_HOME\apache\conf\ssl"
	 * @param useWindowsTemp
	 * @return
	 * @throws Exception
	 */
	private static Path copySepmCertificateToTempPath(Path sepmCerFileHomePath, boolean useWindowsTemp) throws Exception
	{
		String tempDirPath = null;
		if (useWindowsTemp)
		{
			tempDirPath = System.getProperty("java.io.tmpdir");
			// Ensures the separator is present before the folder name is appended.
			if (!tempDirPath.endsWith(File.separator))
			{
				tempDirPath += File.separator;
			}
		}
		else
		{
			tempDirPath = ScmPropertiesUtil.SEPM_ROOT + "\\Temp";
			if (Files.notExists(Paths.get(tempDirPath)))
			{
				int ret = Utility.createDir(Paths.get(tempDirPath).toFile().getCanonicalPath());
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> copySepmCertificateToTempPath, create dir " + tempDirPath + ", result: " + ret);
			}
			tempDirPath += "\\";
		}

		// A fresh GUID folder keeps each run apart from earlier leftovers or concurrent runs. The
		// result of createDir is only logged; a missing folder surfaces later when Files.copy
		// fails.
		Path cerFileHomePath = Paths.get(tempDirPath + GUIDGenerator.getInstance().getGUIDString());
		if (Files.notExists(cerFileHomePath))
		{
			int ret = Utility.createDir(cerFileHomePath.toFile().toString());
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>> copySepmCertificateToTempPath, create dir " + cerFileHomePath + ", result: " + ret);
		}

		Path sepmCrtFilePath = Paths.get(sepmCerFileHomePath + "\\server.crt");
		Path sepmKeyFilePath = Paths.get(sepmCerFileHomePath + "\\server.key");
		if (Files.notExists(sepmCrtFilePath) || Files.notExists(sepmKeyFilePath))
		{
			throw new Exception("Cannot find file " + sepmCrtFilePath.toString() + " or file " + sepmKeyFilePath.toString());
		}

		Files.copy(sepmCrtFilePath, Paths.get(cerFileHomePath + "\\server.crt"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(sepmKeyFilePath, Paths.get(cerFileHomePath + "\\server.key"), StandardCopyOption.REPLACE_EXISTING);
		return cerFileHomePath;
	}
	
	/**
	 * @param cerFileHomePath temporary directory holding server.crt and server.key
	 * @return
	 */
	private static Path  convertSEPMCertificateToPFX(String instanceName, Path cerFileHomePath)
	{
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>convertSEPMCertificateToPFS...");
		Path pfsFilePath = Paths.get(cerFileHomePath + File.separator + "server.pfx");
		try
		{
			Path opensslPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\bin\\openssl.exe");
			if (Files.notExists(opensslPath))
			{
				throw new Exception("Cannot find file " + opensslPath.toString());
			}

			Path crtFilePath = Paths.get(cerFileHomePath + File.separator + "server.crt");
			Path keyFilePath = Paths.get(cerFileHomePath + File.separator + "server.key");
			if (Files.notExists(crtFilePath) || Files.notExists(keyFilePath))
			{
				throw new Exception("Cannot find file " + crtFilePath.toString() + " or file " + keyFilePath.toString());
			}

			// A leftover server.pfx is removed first so that a failed openssl run cannot leave an
			// older file that passes the caller's existence check.
			if (Files.exists(pfsFilePath))
			{
				IOUtilities.deleteFile(pfsFilePath.toFile());
			}

			String cmd[] = new String[11];
			cmd[0] = opensslPath.toFile().getCanonicalPath();
			cmd[1] = "pkcs12";
			cmd[2] = "-inkey";
			cmd[3] = keyFilePath.toFile().getCanonicalPath();
			cmd[4] = "-in";
			cmd[5] = crtFilePath.toFile().getCanonicalPath();
			cmd[6] = "-export";
			cmd[7] = "-out";
			cmd[8] = pfsFilePath.toFile().getCanonicalPath();
			cmd[9] = "-password";
			// The instance name is the PFX export password. The generated script gets the same
			// value through KEY_PFX_FILE_PASSWORD, so the two must change together.
			cmd[10] = "pass:\"" + instanceName + "\"";
			
			if (legacyExecutePowershellCommand(cmd, null, null, true, true) != 0)
			{
				throw new Exception("Failed to convert crt to PFX format!");
			}
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
		// The path is returned even when conversion failed, because exceptions above are only
		// printed. Callers must check that the file exists, as configSQLExpressInstanceCertificate
		// does.
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>convertSEPMCertificateToPFX, pfx file: " + pfsFilePath + ", generated: " + Files.exists(pfsFilePath));
		return pfsFilePath;
	}

	private static boolean configSQLExpressInstanceCertificate(String instanceName, String serviceLogonName, Path cerFileHomePath)
	{
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate, instanceName: " + instanceName + ", serviceLogonName: " + serviceLogonName + "...");

		boolean result = false;
		try
		{
			Path powershellFilePath = Paths.get(cerFileHomePath + File.separator + "ConfigSQLExpressInstanceCertificate.ps1");
			if (Files.exists(powershellFilePath))
			{
				IOUtilities.deleteFile(powershellFilePath.toFile());
			}

			Path cerFilePath = convertSEPMCertificateToPFX(instanceName, cerFileHomePath);
			if (Files.notExists(cerFilePath))
			{
				throw new Exception("Failed to get file " + cerFilePath.toString());
			}
			
			Map<String, String> mapReplaceKeys = new HashMap<String, String>();
			mapReplaceKeys.put("KEY_PFX_FILE_PATH", cerFilePath.toFile().getCanonicalPath());
			// '$' in the service logon name is escaped for PowerShell
			mapReplaceKeys.put("KEY_INSTANCE_SERVICE_LOGON", serviceLogonName.replace("$", "`$"));
			mapReplaceKeys.put("KEY_PFX_FILE_PASSWORD", instanceName);
			mapReplaceKeys.put("KEY_INSTANCE_NAME", instanceName);

			List<String> allLines = new ArrayList<String>();
			String allLinesPrint = "";
			// The template is a classpath resource beside this class, read as UTF-8 and written
			// back as UTF-8.
			try (BufferedReader buffReader = new BufferedReader(new InputStreamReader(SQLExpressDbHelper.class.getResourceAsStream("ConfigSQLExpressInstanceCertificate.ps1"), "UTF-8"))) 
			{
				String strCurrentLine = null;
				while ((strCurrentLine = buffReader.readLine()) != null) 
				{
					String replacedLine = strCurrentLine;
					for (Map.Entry<String, String> entry : mapReplaceKeys.entrySet())
					{
						if (strCurrentLine.contains(entry.getKey()))
						{
							replacedLine = strCurrentLine.replace(entry.getKey(), entry.getValue());
						}
					}
					
					allLines.add(replacedLine);
					// Lines holding the PFX password are logged unreplaced
					if (strCurrentLine.contains("KEY_PFX_FILE_PASSWORD"))
						allLinesPrint += strCurrentLine + "\r\n";
					else
						allLinesPrint += replacedLine + "\r\n";
				}
			}

			Files.write(powershellFilePath, allLines, StandardCharsets.UTF_8);
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate, powershell file: " + powershellFilePath.toString() + ", content: \r\n" + allLinesPrint);
			
			List<String> allKeysReturned = new ArrayList<String>();
			String correlatedKey = "AccessControlType:Allow";
			// Success needs both exit code 0 and at least one entry collected for the key
			// "AccessControlType:Allow". A zero exit with nothing collected still returns false.
			if (legacyExecutePowershellFile(powershellFilePath, correlatedKey, allKeysReturned, false, true) == 0 && allKeysReturned.size() > 0)
			{
				result = true;
			}
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate, Result: " + result);
		return result;
	}

	/**
	 * Returns true for null, empty or whitespace-only strings.
	 **/
	public static boolean isBlank(String str)
	{
		return (str == null || str.trim().length() == 0);
	}
	
	/**
	 * @param args[0]: action: uninstallInstance | uninstallInstanceCommandsGenerator
	 * @param args[1]: instanceName
	 */
	public static void main(String[] args) throws IOException
	{
		Thread.currentThread().setName("SQLExpressDbHelper");
		int ret = -1;
		
		try 
		{
			String action = null;
			String instanceName = null;
			
			// Exactly two arguments are required. Any other count exits with -1.
			switch(args.length) 
			{
				case 2:
			    	action = args[0];
			    	instanceName = args[1];
			       	break;
			    default:
			    	ServerLogger.debugThreadSevere("Usage: SQLExpressDbHelper [action], [instanceName]");
			    	Utility.exitSystem(ret);
			        break;
			}
	        
			// An unknown action leaves ret at -1, which becomes the exit code. The instance name
			// is used only by the commands-generator action.
			if(MAIN_ACTION_UNINSALL_INSTANCE.equalsIgnoreCase(action)) 
				ret = uninstallSQLExpress();
			else if(MAIN_ACTION_UNINSALL_INSTANCE_COMMANDS_GENERATOR.equalsIgnoreCase(action)) 
				ret = uninstallSQLExpressCommandGenerator(instanceName);
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception ex)
		{
			ServerLogger.debugThreadSevere("uninstallSQLExpress> Exiting from the program. Exception message = " + ex.getMessage());
		}
		
		Utility.exitSystem(ret);
	}
}
