/*
 * Imports agent packages from a folder into the database and then deploys the latest packages,
 * writing a STATUS property file for a calling program. The constructor runs the whole flow in
 * order: initDb, then addAgentPackage in one config transaction, then deployPackages in a second
 * transaction, but deployPackages runs only when at least one new package was added. STATUS is
 * written as 0 by default and set to 1 only once deployPackages returns. Serious errors go to
 * exitTool(1) from the parent SepmTool, and transactions that are still open are rolled back in
 * finally blocks.
 */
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
import com.ralrora.scm.tools.SepmTool;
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
 * 
 *  This class is used to import the packages from the specified packages folder into the database
 *  and to deploy the newly imported packages.
 *  
 */
public class PackageImporter extends SepmTool
{

    /**
     * Class.toString() gives "class " followed by the full name, so the logger name carries that
     * prefix. The static file handler from initLogger is attached to this logger.
     */
    protected static final Logger logger = Logger.getLogger(PackageImporter.class.toString());
    

    /**
     * All of the work happens in the constructor; main builds the object only for this side
     * effect.
     */
    public PackageImporter( String serverHome, String PackagesFolderPath, String propFilePath )
    { 
    	Properties prop = new Properties();
        logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
        logger.log(Level.INFO, "Packages folder path: " + PackagesFolderPath);
        logger.log(Level.INFO, "Properties file path: " + propFilePath);
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");
        // STATUS starts at "0", so an import that adds nothing still writes a file, with STATUS=0.
        prop.setProperty("STATUS", "0");
        List<String> newpackagenamesList = addAgentPackage(PackagesFolderPath);
        // Deploy is skipped when nothing new was imported, for example when every package already
        // exists.
        if(newpackagenamesList.size()>0) 
        {
        	logger.log(Level.INFO, "Packages imported to DB: "  + newpackagenamesList.size());
        	deployPackages();
        	prop.setProperty("STATUS", "1");
        }
        logger.log(Level.INFO, "Saving output to properties file: " + propFilePath);
        // The file is written after deploy returns, so a STATUS of "1" means both import and
        // deploy steps completed.
        savePropFile(prop, propFilePath);  
        logger.log(Level.INFO, "Finished.");
    }
 
    public static void main(String[] args)
    {

        try
        {
            // Counts of 1 to 4 pass this switch, but the four reads below index up to args[3].
            switch(args.length)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                    break; 
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 4 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1 st :[tomcat server home] >> compulsory");
                    System.err.println("2 nd :Path to the packages folder >> compulsory");
                    System.err.println("3 rd :[logs Folder] >> compulsory");
                    System.err.println("4 th :[output file path] >> compulsory");
                    exitTool(1);
                    break;
            }

            // Assigning the argument values to the variables
            String serverHome = args[0];
            // Array elements cannot be null, so the null checks below only matter in form; the
            // empty-string checks do the real work.
            String packageDirectoryPath = args [1];
            String logFolder = args[2];
            String propFilePath = args[3]; 
            
            if(serverHome == null || serverHome.length() == 0) 
            {
                System.out.println("Server Home is not specified");
                throw new ValidationException("Server Home is not specified");
            }
            
            if(packageDirectoryPath == null || packageDirectoryPath.length() == 0)
            {
                System.out.println("No Packages Folder path specified");
                throw new ValidationException("No Packages folder path specified");
            }
            
            if(logFolder == null || logFolder.length() == 0) 
            {
                System.out.println("Log folder is not specified");
                throw new ValidationException("Log folder not specified");
            } 
            
            if(propFilePath == null || propFilePath.length() == 0) 
            {
                System.out.println("outputFile is not specified");
                throw new ValidationException("outputFile is not specified");
            }

            // The file handler is attached only after all four values pass validation. Earlier
            // failures reach only stdout and the stack trace.
            initLogger(logFolder, "PackageImporterTool.log");
            new PackageImporter(serverHome, packageDirectoryPath, propFilePath);
        }
        catch(Exception exception)
        {
            System.err.print("Error occurred.");
            exception.printStackTrace();
            exitTool(1);
        }
    }
    /**
     *  Adds the new packages from the specified package folder to the database.
     *  
     *  Creates the zip file of a package if it does not exist yet.
     *  
     * @param packageFolderPath 
     */
    protected List<String> addAgentPackage(String packageFolderPath)
    {
        // The whole folder is imported in one transaction, which is committed only if at least one
        // package name comes back from AgentPackage.addNewPackage.
        logger.log(Level.INFO, "--------------------------------------------------------");
        logger.log(Level.INFO, "Started Importing the Packages ");
        logger.log(Level.INFO, "--------------------------------------------------------");

        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        List<String> newPackageNamesList = new ArrayList<String>();
        try
        {
            final String packagePath, packageNames[];

            // use the specified packages folder
            packagePath = packageFolderPath;

            // verify packages folder exists
            File packagesFolder = new File(packagePath);
            // A missing folder is fatal rather than treated as empty.
            if (!packagesFolder.exists() ) {
                logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> packages Folder does not exist" );
                exitTool(1);
            }

            // get package file names
            packageNames = PackageUtil.getPackageNames(packagePath);
            // PackageUtil.getPackageNames supplies the package info file paths; each one drives
            // one pass of the loop below.
            logger.log(Level.INFO, "PackageImporter> addAgentPackage>> packageNames length " + packageNames.length );

            if (packageNames.length > 0)
            {
                String packageZipFile = "";
                String packageInfoFile = "";
                // The transaction opens only when there is at least one package name, so the
                // empty-folder branch has nothing to roll back.
                transactionId = manager.startTransaction();
                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
                for (String packageInfoName : packageNames)
                {
                    logger.log(Level.INFO, "PackageImporter> addAgentPackage>> adding package  " + packageInfoName );
                    // A null zip path means there is no physical file for this package, so it is
                    // skipped without an attempt to create it.
                    packageZipFile = PackageUtil.getZipFile(packageInfoName);
                    if (packageZipFile==null)
                    {
                        logger.log(Level.INFO, "PackageImporter> addAgentPackage>> Skipped, no physical file for package  " + packageInfoName );
                        continue;
                    }
                    packageInfoFile = packageInfoName;

                    // The name is the file name before its first dot: "/pkgs/Client.v2.info" gives
                    // "Client". That value picks out SEA and SPA and names the package for
                    // createPackage.
                    String packageName = (new File(packageInfoFile)).getName().split("\\.")[0];
                    // Packages named SEA and SPA, in any case, are never imported by this tool.
                    if ("SEA".equalsIgnoreCase(packageName))
                    {
                        continue;
                    }
                    else if ("SPA".equalsIgnoreCase(packageName))
                    {
                        continue;
                    }
                    
                    SoftwarePackage sp = null;
                    try
                    {
                        // create the zip package if not already exists
                        if (!new File(packageZipFile).exists()) {
                            // A zip path that is known but has no file on disk is built here from
                            // the same folder, which serves as both source and target. The tools
                            // directory is the server home's bin folder.
                            Map<String,String> retMap = new HashMap<String,String>();
                            String exeDir = ScmProperties.getServerHome() + File.separator + "bin";
                            int ret = PackageUtil.createPackage(packagePath,packagePath, packageName,exeDir, retMap);
                            // Any nonzero result becomes an IOException. The catch below logs it
                            // and skips only this package.
                            if (ret != 0) {
                                // error from createPackage
                                throw new IOException("PackageImporter> addAgentPackage>> createPackage error: " + ret);
                            }
                        }
                        
                        // read xml file and creates the SoftwarePackage object
                        sp = PackageUtil.readSoftwarePackage(packageInfoFile);
                    }
                    catch (Exception e) {
                        // A failure to prepare one package does not stop the loop; the remaining
                        // packages are still processed.
                        e.printStackTrace();
                        logger.log(Level.SEVERE, e.getMessage());
                        logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Failed to prepare package :" + packageName );
                        continue;
                    }

                    if(sp != null)
                    {
                        // add to database
                        logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Adding package..:" + sp.getName() );
                        try
                        {
                            String newPackageName = null;
                            // A null result is taken to mean the package is already in the
                            // database, so it is not counted as new.
                            newPackageName = AgentPackage.addNewPackage(manager, root, packageInfoFile, transactionId);
                            if(newPackageName != null)
                            {
                                newPackageNamesList.add(newPackageName);
                            }
                            else
                            {
                                logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Package already exists :" + sp.getName() );
                            }
                        }
                        catch (Exception e) {
                            // An exception while adding one package is logged, and the loop moves
                            // on. The transaction can still be committed if other packages were
                            // added.
                            e.printStackTrace();
                            logger.log(Level.SEVERE, e.getMessage());
                            logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> Failed to import package :" + sp.getName() );
                        }
                    }
                }

                // With no new names the commit is skipped. transactionId stays set, so the finally
                // block rolls the transaction back.
                if(newPackageNamesList.size() > 0)
                {
                    logger.log(Level.INFO, "Commiting the transaction...");
                    manager.commitTransaction(transactionId);
                    logger.log(Level.INFO, "Commited the transaction");
                    // Clearing the ID after commit stops the finally block from trying to roll
                    // back a committed transaction.
                    transactionId = null;

                    logger.log(Level.INFO, "--------------------------------------------------------");
                    logger.log(Level.INFO, "Imported the Packages successfully");
                    logger.log(Level.INFO, "--------------------------------------------------------");
                }

            }
            else
            {
                // An empty package folder is handled as a failure, the same as a missing one.
                logger.log(Level.SEVERE, "PackageImporter> addAgentPackage>> There are no packages in the specified folder: " + packagePath);
                exitTool(1);
            }
        }
        catch(RuntimeException e)
        {
            // RuntimeException and other exceptions are handled the same way: logged, then
            // exitTool(1).
            e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred during importing packages.", e);
            exitTool(1);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred during importing packages.", e);
            exitTool(1);
        }
        finally
        {
            // This is reached on any path that leaves the transaction uncommitted. A rollback
            // failure is only logged, so the original outcome stands.
            if(transactionId != null)
            {
                try
                {
                    manager.rollbackTransaction(transactionId);
                }
                catch(Exception ex)
                {
                    logger.log(Level.SEVERE, "Unable to rollback the transaction", ex);
                    ex.printStackTrace();
                }
            }
        }
        
        // The list holds only the names returned by addNewPackage, in folder order. The
        // constructor's decision to deploy rests on its size.
        return newPackageNamesList;
    }
    
    /**
     * Deploys the latest packages.
     */
    private void deployPackages()
    {
        // Deploy runs in its own transaction, apart from the import. A deploy failure does not
        // undo packages that were already committed.
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;

        try
        {
            logger.log(Level.INFO, "PackageImporter> deployPackages>> Auto deploying packages started." );
            transactionId = manager.startTransaction();
            AbstractDeployPackageHandler packageHandler = new DeployPackageHandler(transactionId);
            // DeployPackageHandler is bound to this transaction, so deployLatestPackages takes
            // effect only with the commit below.
            packageHandler.deployLatestPackages();

            logger.log(Level.INFO, "Commiting the transaction...");

            manager.commitTransaction(transactionId);

            logger.log(Level.INFO, "Commited the transaction");
            // As in addAgentPackage, clearing the ID marks the commit as done so finally skips the
            // rollback.
            transactionId = null;
            logger.log(Level.INFO, "PackageImporter> deployPackages>> Auto deploying packages completed." );
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred while deploying the packages.", e);
            exitTool(1);
        }
        finally
        {
            if(transactionId != null)
            {
                try
                {
                    manager.rollbackTransaction(transactionId);
                }
                catch(Exception ex)
                {
                    logger.log(Level.SEVERE, "Unable to rollback the transaction", ex);
                    ex.printStackTrace();
                }
            }
        }
    }
    

    /**
     * Adds a UTF-8 file handler writing to the given log folder and file name.
     * 
     * @param logFolder
     * @param logFilename
     * @throws Exception 
     */
    protected static void initLogger(String logFolder, String logFilename) throws Exception
    {
        // Sets the server log level to INFO, then attaches a UTF-8 file handler at INFO to this
        // class's static logger. Each call adds one more handler.
        ServerLogger.setLogLevel("INFO");

        ScmFormatter formatter = new ScmFormatter();

        int logSize = ScmProperties.getLogSize();
        String pattern = logFolder + File.separator + logFilename;

        // A count of 1 means one log file, capped at the configured log size in bytes; a size of 0
        // means no limit.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);

        logger.addHandler(fileHandler);

        logger.log(Level.INFO, "logger initialized ...");
    }
    
    @Override
    protected void initDb(String serverHome) {
        // initDataSource fills dbProp even when it fails, which lets the vendor be read to choose
        // the retry path.
        logger.log(Level.INFO, "Initializing the database connection...");
        Properties dbProp = new Properties();
        if(! DatabaseUtilities.initDataSource(serverHome, dbProp))
        {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            // if the database is embedded, try to start its service and initialize again
            if( dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded"))
            {
                try
                {
                    // Only an embedded database gets a second try, after its service is started by
                    // name. Any other vendor fails at once.
                    SemServiceManager.startService("SQLANYs_sem5");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. "+e.getMessage()+". exit.");
                    exitTool(1);
                }

                // The retry happens only once; a second failure is fatal.
                if(! DatabaseUtilities.initDataSource(serverHome, dbProp))
                {
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    exitTool(1);
                }
            }
            else
            {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                exitTool(1);
            }
        }
        logger.log(Level.INFO, "Database connection initialized.");
    }
    
    /**
     * This method will create a property file and will write the output from the
     * PackageImporter tool, this file then can be read from the calling program to 
     * determine the import status. 
     * File includes:
     *   Status = 0 for fail , 1 for success
     *   
     * @param prop Properties Map
     * @param propFile Properties file pathname
     */
    private void savePropFile(Properties prop, String propFile)
    {
        // Writes the properties with Properties.store, giving a timestamp comment line and then
        // STATUS=0 or STATUS=1. An existing file is overwritten.
        OutputStream os = null;
        logger.log(Level.INFO, "PackageImporter> savePropFile>> Creating propFile: " + propFile );
        try{
            os = new BufferedOutputStream(new FileOutputStream(propFile));                
            // Write errors are only printed. The caller gets no signal, so a missing or stale file
            // is the only sign of failure.
            prop.store(os, null);        
        } catch (IOException e){
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            // The stream is flushed and closed whenever it was opened, and errors while closing
            // are ignored.
            try { if (os != null) { os.flush(); os.close(); } } catch (Exception ignore) {}
        }
        
    }
}
