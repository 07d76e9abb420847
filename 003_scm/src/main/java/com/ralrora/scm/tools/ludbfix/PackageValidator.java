/*
 * Command-line repair tool that checks each software package listed in the global LU
 * downloaded-content pool and confirms its binary content still exists in the BINARY_FILE table.
 * main sets up the log file, then the constructor does the whole run: it opens the database,
 * starts one config transaction, and checks each listed package in turn. A package whose binary is
 * missing is marked suspended. If some client group's deployment policy still references it, the
 * user is also asked through a Swing dialog to locate its .info file, and the package is
 * re-imported from the matching .dat file. The transaction is committed once at the end, and any
 * exception ends the process with status 1 before that commit. The remaining static helpers walk
 * domains and client group trees to find deployment policies, and add or remove deployment
 * entities within them.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * All state is static except the instance itself; the shared m_logger receives every message, so
 * initLogger must run before the constructor for them to reach the log file.
 */
public class PackageValidator {

        /**
         * Class.toString() prefixes "class ", so the logger name is "class
         * com.ralrora.scm.server.upgrade.ui.Main". The handler added in initLogger is attached to
         * that shared name.
         */
        private static Logger  m_logger = Logger.getLogger(com.ralrora.scm.server.upgrade.ui.Main.class.toString());

        //Mode constants
        public static final int RETRIEVAL_MODE_ALL                = 0;

        /**
         * Sets the server-wide log level to INFO and attaches a UTF-8 FileHandler that writes
         * semHome/logs/PackageValidator.log, capped at the configured log size. With a file count
         * of one, FileHandler reuses that single file when the limit is reached instead of keeping
         * numbered copies.
         */
        public static void initLogger(String semHome) throws Exception {
            ServerLogger.setLogLevel("INFO");

            ScmFormatter fmt = new ScmFormatter();
            int maxLogSize = com.ralrora.scm.server.util.ScmProperties.getLogSize();
            int maxLogFiles = 1;


            String pattern = semHome + File.separator + "logs" + File.separator + "PackageValidator.log";

            // FileHandler throws IOException if the logs directory cannot be opened; that
            // propagates to main, which exits with status 1.
            FileHandler   handler = new FileHandler (pattern, maxLogSize, maxLogFiles);
            handler.setFormatter (fmt);

            handler.setEncoding("UTF-8"); // Unicode support
            handler.setLevel(Level.INFO);
            m_logger.addHandler (handler);

            m_logger.log(Level.INFO, "logger initialized ...");

        }

    /**
     * The whole validation runs inside this constructor, so building an instance performs the
     * repair; there is no separate run method.
     */
    public PackageValidator( String semHome)  {
        m_logger.log(Level.INFO, "SEPM Server Home:[" + semHome + "]");

        //init database
        Properties dbProt = new Properties();
        // Only the embedded vendor gets a service start and a second attempt. For any other vendor
        // a failed first attempt ends the run.
        if( DatabaseUtilities.initDataSource(semHome, dbProt) == false) {
            // The vendor is read back from the Properties object that was passed to
            // initDataSource, so it is only meaningful after that call.
            String dbType = dbProt.getProperty("dbServerVendor");
            if(dbType != null && dbType.equalsIgnoreCase("Embedded")) {
                try {
                    // Only the embedded vendor gets this recovery path: the service is started and
                    // initDataSource is tried once more; a second failure also exits.
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch(Exception e){
                    m_logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage()+". exit." ,e);
                    System.exit(1);
                }

                if( DatabaseUtilities.initDataSource(semHome, dbProt) == false) {
                    m_logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    System.exit(1);
                }

            } else {
                m_logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        m_logger.log(Level.INFO, "Initialized the database.");

        try {
            com.ralrora.scm.server.configmanager.ConfigManager configManager =
                    com.ralrora.scm.server.configmanager.ConfigManager.getConfigManager();

            // One transaction covers every lookup, suspension and re-import in the loop, so
            // nothing is committed unless the loop finishes without an exception.
            GUID transactionID = configManager.startTransaction();
            // domainID stays null for the whole run and is passed as the domain argument to every
            // package lookup.
            GUID domainID = null;
            int cntFixed = 0;

            LuDownloadedContentArray luDownloadedContentArray = PackageValidator.getLuDownloadedContentArray(transactionID);
            // A missing content array counts as zero entries, so the loop is skipped and the run
            // ends with the "verified" message.
            int luPackageContentCount = luDownloadedContentArray == null ? 0 : luDownloadedContentArray.getLuPackageContentCount();
            for( int i=0; i< luPackageContentCount; i++) {


                LuPackageContent pc = luDownloadedContentArray.getLuPackageContent(i);
                if( pc == null) {
                    m_logger.log(Level.SEVERE, "pkgContent is Null.");
                    continue;
                }

                // Get Content
                ObjReference objRef = pc.getObjReference();
                if( objRef == null) {
                    m_logger.log(Level.SEVERE, "pkgContent ObjRef is Null.");
                    continue;
                }

                // The content entry's reference target id is used as the SoftwarePackage id.
                SoftwarePackage sp = configManager.getSoftwarePackageObject(new GUID(objRef.getTargetId()), domainID, transactionID);
                if( sp == null) {
                    m_logger.log(Level.SEVERE, "SoftwarePackage is Null.");
                    continue;
                }

                // The optional suspended flag overrides the default one; packages already
                // suspended, including those suspended by deletePackage in an earlier run, are
                // skipped.
                Boolean bDeleted = sp.getOptSuspended();
                if( bDeleted == null) {
                    bDeleted = sp.getDefSuspended();
                }
                if( bDeleted == true) {
                    m_logger.log(Level.SEVERE, "SoftwarePackage is suspended/deleted: " + sp.getName());
                    continue;
                }

                boolean bExists = isBinaryFileExists(sp, transactionID,configManager);

                if(bExists == false) {
                    // cntFixed counts packages found without binary content; it is counted before
                    // any repair, so it only chooses the final log message.
                    cntFixed++;
                    m_logger.log(Level.SEVERE, "Binary file content is missing for sofware package: " + sp.getName() );

                    // The returned list is never null; a non-empty list means at least one client
                    // group still deploys this package, which is what triggers the re-import.
                    ArrayList listPkg = retrieveAllGroupWithSoftwarePackageId( sp.getId(), transactionID);
                    if( listPkg != null && listPkg.size()>=1 && sp.getPackageInfo() != null) {
                        m_logger.log(Level.SEVERE, "deployed Software Package: " + sp.getName() + " : " +sp.getId() + ":"+
                                                sp.getPackageInfo().getOptPackageName()+ " : " + sp.getPackageInfo().getOptPlatformType());
                        // Printed to standard output as well as logged, so the operator sees it
                        // while the dialog is pending.
                        System.out.println("checkDeployedPackageForDelete: size=" + listPkg.size() );

                        // delete from DB
                        this.deletePackage(sp, transactionID);

                        // re-import package
                        this.reimportPackage(sp, transactionID);

                    } else {
                        // delete from DB
                        this.deletePackage(sp, transactionID);
                    }




                } else {
                    m_logger.log(Level.INFO, "Software Package: " + sp.getName());
                }

            }
            // Reached only if every iteration succeeded; a cancelled re-import dialog throws
            // ValidationException, which skips this commit and exits the process.
            configManager.commitTransaction(transactionID);


            // Any package missing its binary selects the "Fixed" message, even if only suspension
            // and no re-import happened.
            if( cntFixed>0) {
                m_logger.log(Level.INFO, "All Database Package entries got Fixed.");
            } else {
                m_logger.log(Level.INFO, "All Database Package entries are verified.");
            }


        }catch(Exception e){
            m_logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        }
        m_logger.log(Level.INFO, "Finished.");

    }

    /**
     * Asks the operator for the package's .info file path, derives the .dat path beside it, and
     * hands that .dat to AgentPackage.updatePackage under the package's own name. Callers must
     * ensure getPackageInfo() and its LU info are present, since the prompt text dereferences
     * both.
     */
    public void reimportPackage(SoftwarePackage sp,  GUID transactionId )
    throws ServerException, SAXException, IOException, ValidationException
  {
        m_logger.log( Level.SEVERE, "reimportPackage: Begin..." );
        if ( sp == null ) {
            return;
        }

        ConfigManager cm = ConfigManager.getConfigManager();


        String packageZipFile = null;
        String packageInfoFile = null;

        // A modal input dialog that blocks until answered, so the tool needs a display; it returns
        // null when the operator cancels.
        packageInfoFile = JOptionPane.showInputDialog(
                new JLabel(),
                "Locate the software package for "+ sp.getName() +"(.info File)" +
                "\nProduct:    " +sp.getPackageInfo().getOptPackageLuInfo().getClientProduct() +
                "\nPlatform:   " +sp.getPackageInfo().getOptPlatformType()+
                "\nLanguage:   " +sp.getPackageInfo().getOptPackageLuInfo().getClientLanguage() +
                "\nVersion:    " +sp.getPackageInfo().getVersion() );

        // Cancel and an empty answer both throw ValidationException, which the constructor's catch
        // turns into exit status 1.
        if( packageInfoFile == null || packageInfoFile.length()==0) {
            System.out.println("reimportPackage packageZipFile:" + packageInfoFile );
            throw new ValidationException("Null Package Info file");

        } else {
           File filePkgInfo = new File(packageInfoFile);
           String strPkgInfoTempFile = filePkgInfo.getPath();
           // The path must contain ".info"; everything from its last occurrence is replaced, so
           // "C:\pkgs\client.info" becomes "C:\pkgs\client.dat".
           packageZipFile = strPkgInfoTempFile.substring( 0, strPkgInfoTempFile.lastIndexOf(".info")) + ".dat";
           System.out.println("updatePackage packageZipFile:" + packageZipFile + " packageInfoFile:" + packageInfoFile );
           AgentPackage.updatePackage(cm, sp , transactionId, packageZipFile, sp.getName() );

           m_logger.log( Level.SEVERE, "reimportPackage: Done! " );

        }



	}



    /**
     * "Deleting" here only sets the optional suspended flag to TRUE and writes the package back
     * with the "UpdateObject" action; no rows are removed. A null package returns without changes.
     */
    public static void deletePackage(SoftwarePackage sp,  GUID transactionId )
    throws ServerException
  {
        m_logger.log( Level.SEVERE, "delPackage: Begin..." );
        if(  sp == null ) {
            return;
        }

        ConfigManager configManager = ConfigManager.getConfigManager();
        sp.setOptSuspended(Boolean.TRUE);
        configManager.updateSoftwarePackageObject(sp, null, transactionId,"UpdateObject");

        m_logger.log( Level.SEVERE, "delPackage: Done! " );
	}

    /**************************************************************************************
     * Checks whether the binary content of the package exists in the database
     * @return true if the binary file content exists
     **************************************************************************************/
    public static boolean isBinaryFileExists( SoftwarePackage sp, GUID transactionId, ConfigManager m_configManager )  throws ServerException {

        // Resolves the binary id in two ways: it follows the PackageInfo reference of type
        // PhysicalFile named PackageFileLink to a PhysicalFile and uses that object's reference
        // target. If no PhysicalFile is found, it hashes the LU client moniker concatenated with
        // the sequence number instead. Any exception, including a missing LU info in the fallback,
        // is wrapped in ServerException.
        try {


            String packagePhysicalFileId = null;
            PackageInfo pi = sp.getPackageInfo();
            // A package without PackageInfo is reported as missing its binary, so the constructor
            // will suspend it.
            if( pi == null) {
                m_logger.log( Level.SEVERE, "PackageInfo is missing for: " + sp.getName() );
                return false;
            }

            // The first reference matching both type and name wins; the loop stops there.
            for (int i =0; i < pi.getObjReferenceCount(); i++) {
              ObjReference obj = pi.getObjReference(i);
              if ((obj.getTargetType().equals("PhysicalFile")) && (obj.getName().equals("PackageFileLink"))) {
                packagePhysicalFileId = obj.getTargetId();
                m_logger.log( Level.SEVERE, "Physical File Id: " +  obj.getTargetId()  );
                break;
              }
            }


            // PhysicalFileObject
            PhysicalFile packagePhysicalFile = null;
            packagePhysicalFile = com.ralrora.scm.server.configmanager.ConfigManager.getConfigManager().getPhysicalFileObject( new GUID(packagePhysicalFileId ), null, transactionId);

            if(  packagePhysicalFile == null) {
                m_logger.log( Level.SEVERE, "PhysicalFileObject is missing for: " + sp.getName()  );

                // fall back to the binary id derived from the LU moniker and sequence number
                GUID physicalFileBinaryDataId = new GUID( Utility.calculateHash(sp.getPackageInfo().getOptPackageLuInfo().getClientMoniker()+sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()));

                // Check if binary file exists
                boolean bCheckResult = isBinaryFileExists(physicalFileBinaryDataId.getStringRepresentation(), transactionId);
                // Whatever the hashed id finds in BINARY_FILE decides the result, so a missing
                // PhysicalFile object alone does not mark the package broken.
                return bCheckResult;
            }else {
                // The PhysicalFile's own reference target is the BINARY_FILE row id.
                String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();
                 // Check if binary file exists
                 boolean bCheckResult =   isBinaryFileExists(idPackageBinary, transactionId);
                 return bCheckResult;
            }

        }
        catch (Exception ex) {
            throw new ServerException(ex);
        }
    }

    /**
     * True only if an undeleted row with this id has non-null Content; a row holding metadata
     * without content counts as missing. The connection comes from the transaction and is not
     * closed here; only the result set and statement are closed in the finally block.
     */
    public static boolean isBinaryFileExists(String guid, GUID transactionId) throws ServerException
    {
      boolean exists = false;
      String query = "SELECT ID FROM BINARY_FILE WHERE DELETED=0 AND ID=? AND Content IS Not Null";
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rset = null;
      try
      {
        con = com.ralrora.scm.server.metadata.MetadataManager.getMetadataManager().getConnection(transactionId);
        stmt = con.prepareStatement(query);
        stmt.setString(1, guid);
        rset = stmt.executeQuery();

        // next() being true means at least one row matched; the row's values are not read.
        exists = rset.next();
      } catch (Exception ex) {
        com.ralrora.scm.server.util.ServerLogger.debugThreadFine("isBinaryFileExists exception:" + ex);
        throw new ServerException(ex);
      } finally {
        com.ralrora.scm.server.db.util.DatabaseUtilities.closeResultSet(rset);
        com.ralrora.scm.server.db.util.DatabaseUtilities.closeStatement(stmt);
        com.ralrora.scm.server.util.ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
      }

      return exists;
    }


    /**
     * Returns the Checksum column of the undeleted row with this id, or null when no such row
     * exists. Unlike the existence check, it does not require Content to be non-null. Its log
     * lines reuse the isBinaryFileExists label.
     */
    public static String getBinaryFileChecksum(String guid, GUID transactionId) throws ServerException
    {
      String query = "SELECT Checksum FROM BINARY_FILE WHERE DELETED=0 AND ID=?";
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rset = null;
      String checksum = null;
      try
      {
        con = com.ralrora.scm.server.metadata.MetadataManager.getMetadataManager().getConnection(transactionId);
        stmt = con.prepareStatement(query);
        stmt.setString(1, guid);
        rset = stmt.executeQuery();

        if (rset.next()) {
          checksum = rset.getString(1);
        }
      } catch (Exception ex) {
        com.ralrora.scm.server.util.ServerLogger.debugThreadFine("isBinaryFileExists exception:" + ex);
        throw new ServerException(ex);
      } finally {
        com.ralrora.scm.server.db.util.DatabaseUtilities.closeResultSet(rset);
        com.ralrora.scm.server.db.util.DatabaseUtilities.closeStatement(stmt);
        com.ralrora.scm.server.util.ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
      }
      return checksum;
    }


    /**
     * Follows config root, then the global object pool, then the LU downloaded-content pool, then
     * that pool's reference to load the array; a null at any step returns null.
     */
    public static LuDownloadedContentArray getLuDownloadedContentArray( GUID transactionID) throws ServerException
  {
        com.ralrora.scm.server.configmanager.ConfigManager configManager =
                com.ralrora.scm.server.configmanager.ConfigManager.getConfigManager();

        GlobalObjectPool goPool = configManager.getSemConfigRootObject(transactionID).getOptGlobalObjectPool();
        if (goPool != null)
        {
          LuDownloadedContentPool lcpool =
            goPool.getOptLuDownloadedContentPool();
          if (lcpool != null)
          {
            ObjReference objRef = lcpool.getObjReference();
            if (objRef != null) {
              return com.ralrora.scm.server.configmanager.ConfigManager.getConfigManager().getLuDownloadedContentArray(new GUID(objRef.getTargetId()), null, transactionID);
            }
          }
        }
        return null;
  }


    /**
     * Inserts the entity into the policy, replacing any entity for the same package at that
     * entity's position. When the new entity forces deployment, the scan continues past the match
     * and clears the force flag on other force-deploying entities whose package has the same
     * platform type and language. The policy is then written back with "Merge", and the stored
     * result is returned. Example: entities [A, B, C], new entity for B without force: B at index
     * 1 is removed, the loop breaks, and the new entity goes in at 1, giving [A, B', C].
     */
    public static SoftwareDeploymentPolicy addSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy,
            SoftwareDeploymentEntity entity, GUID transactionID ) throws ServerException {

        if ((policy == null) || (entity == null)) return null;

        String packageId = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink").getTargetId();
        int count = policy.getSoftwareDeploymentEntityCount();
        int indexToAdd = -1;

        // Get current force deployment setting for the package
        boolean overrideExistingDeploy = entity.getOptForceDeployment() == null ? entity.getDefForceDeployment() : entity.getOptForceDeployment().booleanValue();

        // With an empty policy there is nothing to replace or clear, so the entity is just
        // appended.
        if (count > 0) {
          SoftwarePackage sp = ConfigManager.getConfigManager().getSoftwarePackageObject(new GUID(packageId),null, transactionID);
          PackageInfo packageInfo = sp.getPackageInfo();

          String platformType = packageInfo.getOptPlatformType();
          if (platformType == null) {
            platformType = packageInfo.getDefPlatformType();
          }

          // A null language means no other entity gets its force flag cleared, because the match
          // at the language check needs a non-null value.
          String language = packageInfo.getOptLanuage();

          for (int i = 0; i < count; i++) {
            SoftwareDeploymentEntity e = policy.getSoftwareDeploymentEntity(i);
            if (e != null) {
              ObjReference or = e.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
              if (or.getTargetId().equals(packageId)) {
                indexToAdd = i;
                // The entity is detached from its parent and from the policy's entity list; both
                // must go so the merged object has no stale child.
                e.getParent().removeChild(e);
                policy.removeSoftwareDeploymentEntity(e);
                // Stepping back and refreshing count makes the element that shifted into slot i
                // get checked on the next pass.
                i--;
                count = policy.getSoftwareDeploymentEntityCount();
                // Without force deployment only one matching entity is replaced; with it, later
                // duplicates are removed too and indexToAdd ends at the last one found.
                if (!overrideExistingDeploy) break;

              } else if (overrideExistingDeploy) {
                    //for every other entity where force deployment is already true, if platform type and language
                    //is match then set force deployment to false. the old case is covered above.
                    boolean forceDeploy =  e.getOptForceDeployment() == null ? e.getDefForceDeployment() : e.getOptForceDeployment().booleanValue();
                    if(forceDeploy){
                     //new look at the package to get platform and language
                       SoftwarePackage sp1 = ConfigManager.getConfigManager().getSoftwarePackageObject(new GUID(or.getTargetId()),null, transactionID);
                       PackageInfo packageInfo1 = sp1.getPackageInfo();
                       String platformType1 = packageInfo1.getOptPlatformType();
                       if (platformType1 == null) {
                           platformType1 = packageInfo1.getDefPlatformType();
                        }
                       String language1 = packageInfo1.getOptLanuage();

                       if(platformType.equals(platformType1)){
                        if(language != null && language.equals(language1)){
                            e.setOptForceDeployment(Boolean.FALSE);
                        }
                       }

                    }
              }
            }
          }
        }

        // indexToAdd above -1 means an old entity was removed, so the new one takes its slot;
        // otherwise it is appended at the end.
        if (indexToAdd > -1)
          policy.addSoftwareDeploymentEntity(indexToAdd, entity);
        else {
          policy.addSoftwareDeploymentEntity(entity);
        }

        return ConfigManager.getConfigManager().updateSoftwareDeploymentPolicyObject(policy, null, transactionID, "Merge");
    }

    /**
     * For each group in the list, which must hold SemClientGroup objects, asks the operator with a
     * yes/no dialog and removes the package's deployment entity only when the answer is 0, which
     * is YES_OPTION.
     */
    public static void deleteSoftwareDeploymentEntity( ArrayList<?> list, SoftwarePackage sp, GUID transactionID ) throws ServerException {

        for (int j = 0; j < list.size(); j++) {
           SemClientGroup group = (SemClientGroup) list.get(j);
           String str = "Do you want to delete the assigned SoftwarePackage: " +  sp.getName() + " for group: "+ group.getName() + "? ";
            if( 0 ==   JOptionPane.showConfirmDialog(new JFrame(), "<html>"+ str + "</html>", "warning", JOptionPane.YES_NO_OPTION) )
            {
                deleteSoftwareDeploymentEntity(group, sp.getId(), transactionID);
            }
        }
    }

        /**
         * Looks up the group's deployment policy and removes only the first entity whose
         * TargetSoftwarePackageLink points at packageId. A null or empty id, a missing policy or
         * an empty policy returns without changes.
         */
        public static void deleteSoftwareDeploymentEntity(SemClientGroup group, String packageId, GUID transactionID)
                                                   throws ServerException
    {
        if ((packageId == null) || (packageId.length() < 1)) return;

        SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(group,transactionID);
        if (policy == null){
            return;
        }

        int count = policy.getSoftwareDeploymentEntityCount();
        if (count < 1){
            return;
        }

        for (int i = 0; i < count; i++) {
            SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
            if (entity != null) {
                ObjReference or = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
                if (or.getTargetId().equals(packageId)) {
                    deleteSoftwareDeploymentEntity(policy, entity, transactionID);
                    return;
                }
            }
        }

        return;
    }

    /**
     * Detaches the entity from its parent and the policy, then lowers the reference count of its
     * ClientInstallationFeatures object unless that object is marked as a system object. It saves
     * that object and then the policy with "Merge", in that order.
     */
    public static void deleteSoftwareDeploymentEntity(
                                               SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity, GUID transactionID)
                                               throws ServerException
    {
        if (entity == null || policy == null) {
            return;
        }

        //remove the entity
        entity.getParent().removeChild(entity);
        policy.removeSoftwareDeploymentEntity(entity);

        //delete CIF
        ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
        if (objCIFRef != null) {
          ConfigManager configManager = ConfigManager.getConfigManager();

          ClientInstallationFeatures sOldObject =
            configManager.getClientInstallationFeaturesObject(new GUID(objCIFRef.getTargetId()), null, transactionID);

          if ((sOldObject != null) && (!isSystemObject(sOldObject))) {
            decRefCount(sOldObject);
            configManager.updateTopLevelObject(sOldObject, null, transactionID, "Merge");
          }
        }
        ConfigManager.getConfigManager().updateSoftwareDeploymentPolicyObject(policy, null, transactionID, "Merge");
    }

    /**
     * Leaves a null count untouched and never goes below zero: 3 becomes 2, 0 stays 0, and -2 is
     * reset to 0.
     */
    public static void decRefCount(ClientInstallationFeatures feature)
    {
        Integer refcount = feature.getOptRefCount();
        if (refcount != null)
        {
            int count = refcount.intValue();
            if (count <= 0) count = 0;
            else                 count--;
            feature.setOptRefCount(new Integer(count));
        }
    }

    /**
     * Only an attribute value of exactly 1 counts as a system object; 0x3, which also has bit 0
     * set, returns false, as does a null value.
     */
    public static boolean isSystemObject(ClientInstallationFeatures feature)
    {
        Long attr = feature.getOptObjAttributes();
        if (attr != null) return (attr.intValue() == 0x00000001);
        else                    return false;
    }

     /**
      * Collects every client group, across all domains in the root's domain array, whose
      * deployment policy has an entity for this package. Groups are listed in domain order and,
      * within each tree, parent before children. Elapsed time is printed to standard output.
      */
     public static ArrayList<SemClientGroup> retrieveAllGroupWithSoftwarePackageId( String packageId, GUID transactionID  ) throws ServerException
	                                        {
		 TimeCounter tc = new TimeCounter();
		 tc.start();
		 System.out.println("retrieveAllGroupWithSoftwarePackageId: start...");
		ArrayList<SemClientGroup> list = new ArrayList<SemClientGroup>();
		ConfigManager cm = ConfigManager.getConfigManager();

		SemConfigRoot scRoot = cm.getSemConfigRootObject(transactionID);
		SemDomainArray domainArray = scRoot.getSemDomainArray();

		ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());

		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
		    ObjReference domainObjRef = domainArray.getObjReference(i);
		    SemDomain domain = cm.getSemDomainObject(new GUID(domainObjRef.getTargetId()), transactionID);
		    // The domain's reference target is taken as the id of its client group tree, which is
		    // loaded with the domain's own id.
		    String clientGroupTreeId = domain.getObjReference().getTargetId();

		    SemClientGroupTree clientTree = cm.getSemClientGroupTreeObject(new GUID(clientGroupTreeId), new GUID(domain.getId()), transactionID);
		    SemClientGroup startingGroup = clientTree.getSemClientGroup();

		    retrieveAllGroupsWithSoftwarePackageId(startingGroup, packageId, list, transactionID );
		}
		tc.stop();
		System.out.println("retrieveAllGroupWithSoftwarePackageId: elapsed time=" + tc.getDuration());
		 return list;
	 }

     /**
      * Depth-first, pre-order walk: the group is checked before its children, and invalid
      * arguments stop only the current branch.
      */
     private static void retrieveAllGroupsWithSoftwarePackageId(SemClientGroup startGroup, String packageId,  ArrayList<SemClientGroup> list, GUID transactionID)   throws ServerException
	{
		if ((startGroup == null) || (list == null) || (packageId == null) || (packageId.length() < 1)) {
		    return;
		}

		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(startGroup,transactionID);
		if ((policy != null) && (getSoftwareDeploymentEntityByPackageId(policy,packageId) != null)) {
		    list.add(startGroup);
		}

		Vector<SemClientGroup>  groups = startGroup.getSemClientGroup();
		for (int i = 0; i < groups.size(); i++) {
		    SemClientGroup group = (SemClientGroup)groups.get(i);
		    retrieveAllGroupsWithSoftwarePackageId(group, packageId, list, transactionID);
		}
	}

     /**
      * Returns the first entity whose TargetSoftwarePackageLink target equals packageId, or null
      * for a null policy, an empty id or no match.
      */
     public static SoftwareDeploymentEntity getSoftwareDeploymentEntityByPackageId(SoftwareDeploymentPolicy policy, String packageId)
	 {
	   if ((policy == null) || (packageId == null) || (packageId.length() < 1)) return null;

	   int count = policy.getSoftwareDeploymentEntityCount();
	   if (count < 1) return null;

	   for (int i = 0; i < count; i++) {
	     SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
	     if (entity != null) {
	       ObjReference or = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
	       if (or.getTargetId().equals(packageId)) return entity;
	     }
	   }

	   return null;
     }

     /**
      * Resolves group, then group policy, then deployment policy. A null group or a group whose
      * child-group vector is null yields null without any lookup.
      */
     public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(SemClientGroup groupObject, GUID transactionID)  throws ServerException
	 {
	   if ((groupObject == null) || (groupObject.getSemClientGroup() == null))
	   {

	     return null;
	   }

	   return getSoftwareDeploymentPolicy(getGroupPolicy(groupObject, transactionID), transactionID);
	 }

     public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(SemGroupPolicy semGroupPolicy, GUID transactionID)  throws ServerException
	 {
	   if (semGroupPolicy == null) {
	     return null;
	   }

	   // Only the first reference of type SoftwareDeploymentPolicy among the group policy's
	   // references is used.
	   ObjReference ref = getFirstObjReferenceByTargetType(semGroupPolicy.getObjReference(), "SoftwareDeploymentPolicy");
	   if (ref == null) {
	     return null;
	   }

	   return ConfigManager.getConfigManager().getSoftwareDeploymentPolicyObject(new GUID(ref.getTargetId()), null, transactionID);
	 }

     /**
      * Linear scan returning the first reference whose target type matches exactly; empty or null
      * inputs return null.
      */
     public static ObjReference getFirstObjReferenceByTargetType(Vector<?> objRefs, String targetType) {
	   if ((objRefs == null) || (objRefs.size() < 1) || (targetType == null) || (targetType.length() < 1))
	   {
	     return null;
	   }

	   for (int i = 0; i < objRefs.size(); i++) {
	     if (((ObjReference)objRefs.get(i)).getTargetType().equals(targetType)) return (ObjReference)objRefs.get(i);
	   }

	   return null;
	 }

     /**
      * The group's reference target is the group policy id. A failed lookup is printed and
      * swallowed, returning null, which the policy lookup treats as "no policy", so one broken
      * group does not stop a tree walk.
      */
     public static SemGroupPolicy getGroupPolicy(SemClientGroup semClientGroup, GUID transactionID)
	 {
	   String groupPolicyId = semClientGroup.getObjReference().getTargetId();
	   SemGroupPolicy policy = null;
	   try
	   {
	     policy =
	       ConfigManager.getConfigManager().getSemGroupPolicyObject(
	       new GUID(groupPolicyId),
	       null, transactionID);
	   }
	   catch (Exception ex) {
	     System.out.println("getGroupPolicy: Exception... group id=" + semClientGroup.getId() + ", policy id=" + groupPolicyId);
	     ex.printStackTrace();
	   }
	   return policy;
	 }



        /**
         * Needs exactly one argument, the server home directory; any other count prints usage and
         * exits with 1. initLogger runs first so the constructor's messages reach the log file,
         * and the constructor then performs the whole validation.
         */
        public static void main(String args[]) {
          try {
            switch(args.length) {
              case 1:
                break;
              default:
                System.err.println("[" + args.length + "] parameters received. Max 1 "
                                 + "parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.exit(1);
            }
            initLogger(args[0]);
            Thread.currentThread().setName("PackageValidator");
            PackageValidator vh = new PackageValidator(args[0]);

          }catch(Exception e){
            System.err.print("Error occurred.");
            e.printStackTrace();
            System.exit(1);
          }
        }

}
