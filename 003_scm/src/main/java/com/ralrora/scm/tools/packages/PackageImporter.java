package com.ralrora.scm.tools.packages;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.AbstractDeployPackageHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.DeployPackageHandler;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class enable the user to import packages from the specific directory into SEPM DB
 */
public class PackageImporter {
	protected final static Logger logger = Logger.getLogger(PackageImporter.class.toString());

	/**
	 * constructor of PackageImporter
	 * 
	 * @param SEPMServerHome path to SEPM Server Home
	 * @param PackagesFolderPath path to the Packages folder
	 * @param propFilePath path to the properties file where the import status will be written
	 */
	public PackageImporter(String SEPMServerHome, String PackagesFolderPath, String propFilePath) {
		// STATUS starts at 0 and becomes 1 only when at least one package was newly imported and
		// deployment returned. The file is written even when nothing was imported.
		Properties prop = new Properties();

		logger.log(Level.INFO, "SEPM Server Home: " + SEPMServerHome);
		logger.log(Level.INFO, "Packages folder path: " + PackagesFolderPath);
		logger.log(Level.INFO, "Properties file path: " + propFilePath);

		initDb(SEPMServerHome);
		logger.log(Level.INFO, "Initialized the database.");

		prop.setProperty("STATUS", "0");

		// add packages to DB
		List<String> newpackagenamesList = addAgentPackage(PackagesFolderPath);

		if (newpackagenamesList.size() > 0) {
			logger.log(Level.INFO, "Packages imported to DB: " + newpackagenamesList.size());
			// Runs in its own transaction after the import has committed, so a deploy failure
			// cannot undo the imported packages.
			deployPackages();
			prop.setProperty("STATUS", "1");
		} 
		logger.log(Level.INFO, "Saving output to properties file: " + propFilePath);
		savePropFile(prop, propFilePath);
		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * The main method that is invoked when the user starts this tool from the command line.
	 * 
	 * @param args the input arguments.
	 */
	public static void main(String[] args) {
		try {
			// One to four arguments get past this check, but all four are read below. With fewer
			// than four, args[3] throws, and the generic handler exits with status 1.
			switch (args.length) {
			case 1: // tomcatPath
			case 2: // packagePath
			case 3: // logs folder
			case 4: // output file path
				break;
			default:
				System.err.println("[" + Integer.toString(args.length) + "] parameters received. Max 4 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1 st :[tomcat server home] >> compulsory");
				System.err.println("2 nd :Path to the packages folder >> compulsory");
				System.err.println("3 rd :[logs Folder] >> compulsory");
				System.err.println("4 th :[output file path] >> compulsory");
				exitTool(1); // exit with failure
			}
			
			String serverHome = args[0];
			String packageDirectoryPath = args[1];
			String logFolder = args[2]; 
			String propFilePath = args[3]; 

			if (serverHome == null || serverHome.length() == 0) {
				System.out.println("Server Home is not specified");
				throw new ValidationException("Server Home is not specified");
			}

			if (packageDirectoryPath == null || packageDirectoryPath.length() == 0) {
				System.out.println("No Packages Folder path specified");
				throw new ValidationException("No Packages folder path specified");
			}
			
			if (logFolder == null || logFolder.length() == 0) {
				System.out.println("Log folder is not specified");
				throw new ValidationException("Log folder not specified");
			}
			
			if (propFilePath == null || propFilePath.length() == 0) {
				System.out.println("outputFile is not specified");
				throw new ValidationException("outputFile is not specified");
			}
			
			// Logging starts only after the arguments are checked, so problems found before this
			// point go to the console only.
			initLogger(logFolder, "PackageImporterTool.log");
			new PackageImporter(serverHome, packageDirectoryPath, propFilePath);

		} catch (Exception e) {
			System.err.print("Error occurred.");
			e.printStackTrace();
			exitTool(1); // exit with failure
		}
	}

	/**
	 * adds packages from the specific folder into SEPM DB
	 * 
	 * @param packageFolderPath the path to the Packages folder
	 * @return list of packages that was successfully imported to SEPM DB
	 */
	protected List<String> addAgentPackage(String packageFolderPath) {
		logger.log(Level.INFO, "--------------------------------------------------------");
		logger.log(Level.INFO, "Started Importing the Packages ");
		logger.log(Level.INFO, "--------------------------------------------------------");

		ConfigManager manager = ConfigManager.getConfigManager();
		// Stays non-null only while a transaction is open and not committed. The finally block
		// rolls back whenever it is still set.
		GUID transactionId = null;

		// list of packages that was successfully imported to SEPM DB
		List<String> newPackageNamesList = new ArrayList<String>();
		try {
			String packagePath = packageFolderPath;
			File packagesFolder = new File(packagePath);

			// check if Packages folder exists
			if (!packagesFolder.exists()) {
				logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> packages Folder does not exist");
				exitTool(1); //exit with failure
			}

			//Get path of all the packages present in the <PackagesFolder>
			String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);
			logger.log(Level.INFO, "PackageImporter> addAgentPackage>> packageNames length " + packageInfoNames.length);
			if (packageInfoNames.length > 0) {
				String packageZipFile = "";
				String packageInfoFile = "";
				// A single transaction covers every package in the folder. It is committed only if
				// at least one package was added, and is otherwise rolled back in finally.
				transactionId = manager.startTransaction();
				SemConfigRoot root = manager.getSemConfigRootObject(transactionId);

				//adding packages to the server
				for (String packageInfoName : packageInfoNames) {
					logger.log(Level.INFO, "PackageImporter> addAgentPackage>> adding package  " + packageInfoName);
					packageZipFile = PackageUtil.getZipFile(packageInfoName);
					if (packageZipFile == null) {
						logger.log(Level.INFO, "PackageImporter> addAgentPackage>> Skipped, no physical file for package  " + packageInfoName);
					} else {
						packageInfoFile = packageInfoName;
						// Takes the text before the first dot, so "SEA.info" gives "SEA". Any
						// dotted suffix after that is dropped.
						String packageName = new File(packageInfoFile).getName().split("\\.")[0];
						// SEA and SPA packages are not imported
						if ("SEA".equalsIgnoreCase(packageName) || "SPA".equalsIgnoreCase(packageName)) {
							continue;
						}
						SoftwarePackage sp = null;
						try {
							// If the zip path is known but the file is not on disk, the package is
							// built into the same folder before it is read.
							if (new File(packageZipFile).exists() == false) {
								Map<String, String> retMap = new HashMap<String, String>();

								String exeDir = ScmProperties.getServerHome() + File.separator +"bin";
								int ret = PackageUtil.createPackage(packagePath, packagePath, packageName, exeDir, retMap);
								if (ret != 0)
									throw new IOException("PackageImporter> addAgentPackage>> createPackage error: " + ret);
							}
							sp = PackageUtil.readSoftwarePackage(packageInfoFile);
						} catch (Exception e) {
							e.printStackTrace();
							logger.log(Level.SEVERE, e.getMessage());
							logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Failed to prepare package :" + packageName);
							continue;
						}
						if (sp != null) {
							logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Adding package..:" + sp.getName());
							try {
								String newPackageName = AgentPackage.addNewPackage(manager, root, packageInfoFile, transactionId);
								// A null name is treated as "already exists", so repeated runs do
								// not add duplicate packages to the list.
								if (newPackageName != null) {
									newPackageNamesList.add(newPackageName);
								} else {
									logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Package already exists :" + sp.getName());
								}
							} catch (Exception e) {
								e.printStackTrace();
								logger.log(Level.SEVERE, e.getMessage());
								logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Failed to import package :" + sp.getName());
							}
						}
					}
				}
				
				if (newPackageNamesList.size() > 0) {
					logger.log(Level.INFO, "Commiting the transaction...");
					manager.commitTransaction(transactionId);
					logger.log(Level.INFO, "Commited the transaction");
					// Cleared so that the finally block does not roll back a transaction that has
					// already been committed.
					transactionId = null;
					logger.log(Level.INFO, "--------------------------------------------------------");
					logger.log(Level.INFO, "Imported the Packages successfully");
					logger.log(Level.INFO, "--------------------------------------------------------");
				}
			} else {
				logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> There are no packages in the specified folder: " + packagePath);
				// System.exit runs before finally, so this open transaction is not rolled back
				// here.
				exitTool(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.SEVERE, "Error occurred during importing packages.", e);
			exitTool(1);
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "Unable to rollback the transaction", ex);
					ex.printStackTrace();
				}
			}
		}
		return newPackageNamesList;
	}

	/**
	 * Deploys the latest versions of the packages (auto deploy).
	 */
	private void deployPackages() {
		ConfigManager manager = ConfigManager.getConfigManager();
		GUID transactionId = null;
		try {
			logger.log(Level.INFO, "PackageImporter> deployPackages>> Auto deploying packages started.");
			transactionId = manager.startTransaction();

			// Uses the same transaction, so the deploy is committed or rolled back as one unit.
			AbstractDeployPackageHandler packageHandler = new DeployPackageHandler(transactionId);
			packageHandler.deployLatestPackages();

			logger.log(Level.INFO, "Commiting the transaction...");
			manager.commitTransaction(transactionId);
			logger.log(Level.INFO, "Commited the transaction");
			transactionId = null;
			logger.log(Level.INFO, "PackageImporter> deployPackages>> Auto deploying packages completed.");
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.SEVERE, "Error occurred while deploying the packages.", e);
			exitTool(1);
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "Unable to rollback the transaction", ex);
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Initializes the logger.
	 * 
	 * @param logFolder folder where log file will be saved
	 * @param logFilename name of the log file
	 * @throws Exception unknown exception.
	 */
	protected static void initLogger(String logFolder, String logFilename) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ScmFormatter formatter = new ScmFormatter();
		final int logSize = ScmProperties.getLogSize();
		String pattern = logFolder + File.separator + logFilename; 
		// Uses one file with a size limit of logSize bytes. When the limit is reached the file is
		// restarted rather than rotated, because the count is 1.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		
		logger.log(Level.INFO, "logger initialized ...");

	}

	/**
	 * Initializes the DB datasource
	 * 
	 * @param iServerHome home directory of SEPM Server 
	 */
	protected void initDb(String iServerHome) {
		logger.log(Level.INFO, "Initializing the database connection...");
		Properties dbProp = new Properties();
		// On failure, a retry is made only for the Embedded vendor, after starting its service.
		// For other vendors the tool exits.
		if (DatabaseUtilities.initDataSource(iServerHome, dbProp) == false) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("SQLANYs_sem5");
				} catch (Exception e) {
					e.printStackTrace();
					logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
					exitTool(1);
				}
				if (DatabaseUtilities.initDataSource(iServerHome, dbProp) == false) {
					logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
					exitTool(1);
				}
			} else {
				logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
				exitTool(1);
			}
		}
		logger.log(Level.INFO, "Database connection initialized.");
	}

	/**
	 * Exits the system with the given exit status.
	 * 
	 * @param exitStatus the exit status
	 */
	private static void exitTool(int exitStatus) {
		System.exit(exitStatus);
	}
	
	/**
	 * Saves output to the given propFile
	 * 
	 * @param prop prop
	 * @param propFile propFile
	 */
	private void savePropFile(Properties prop, String propFile) {
		OutputStream os = null;
		
		logger.log(Level.INFO,"PackageImporter> savePropFile>> Creating propFile: " + propFile);
		
		try {
			os = new BufferedOutputStream(new FileOutputStream(propFile));
			// A write failure is only printed, so the caller cannot tell that STATUS was never
			// saved.
			prop.store(os,null);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception e) {
			
			}
		}
	}
}
