package com.ralrora.scm.tools.packages;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.tools.ludbfix.PackageCleanUpTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * This class contains the implementation of the PackageDeleteTool.
 */
public class PackageDelete extends PackageCleanUpTool {
    private String packageBinaryFileID;

    /**
     * Constructs a new PackageDelete object.
     * 
     * @param packageBinaryFileID specifies the binary File id of the corrupted zip file
     */
    public PackageDelete(String packageBinaryFileID) {
        this.packageBinaryFileID = packageBinaryFileID;
    }
    
    /**
     * Clears the content of the package binary file, then runs the inherited cleanup
     * 
     * @param downloadedObject array of downloaded contents corresponding to the binary file ID of the corrupted zip file
     * @throws ServerException 
     */
    protected void cleanup(LuDownloadedContentArray downloadedObject) throws ServerException {
        deletePackageBinaryFile();
        super.cleanup(downloadedObject);
    }

    /**
     * Sets the content of the client package row in the BINARY_FILE table to NULL
     * 
     * @throws ServerException if no package with the ID exists or the update fails
     */
    private void deletePackageBinaryFile() throws ServerException {
        logger.log(Level.INFO, "====================================================");
        logger.log(Level.INFO, "Cleaning the Client Package Binary File content with ID " + packageBinaryFileID);
        logger.log(Level.INFO, "====================================================");
        PreparedStatement stmt = null;
        try {
            // Uses the inherited transactionId, so this update shares a connection and transaction
            // with the cleanup that follows.
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            String packageDeleteSql = "UPDATE BINARY_FILE SET CONTENT = NULL WHERE ID=? AND TYPE=?";
            stmt = con.prepareStatement(packageDeleteSql);
            stmt.setString(1, packageBinaryFileID);
            // The TYPE filter limits the update to client package rows, so an ID that belongs to
            // any other kind of binary file matches nothing.
            stmt.setString(2, "ClientPackageFile");
            int count = stmt.executeUpdate();
            // Zero rows means no client package has this ID. Since ID is matched exactly, more
            // than one row is not expected, but it would be rejected here too.
            if (count != 1) {
                logger.log(Level.INFO, "Binary Content could not be set to NULL as there is no Package with the specified ID " + packageBinaryFileID);
                throw new ServerException(new IllegalArgumentException("There is no Package with the specified ID"));
            }
            logger.log(Level.INFO, "Binary Content is set to NULL for the Client Package with ID " + packageBinaryFileID);
            logger.log(Level.INFO, "====================================================");
            logger.log(Level.INFO, "Cleaning the Client Package Binary File content is done");
            logger.log(Level.INFO, "====================================================");

        } catch(ServerException serverException) {
            serverException.printStackTrace();
            throw serverException;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServerException(e);

        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * The main method that is invoked when the user execute the tool from the command line. This method will perform the
     * following steps: 1. Validate the input parameters. 2. Initialize the logger 3. Check the database version 4. Read the
     * binary file ID 5. Start PackageDelete for the specified ID
     * 
     * @param args the input arguments.
     */
    public static void main(String[] args) {
        try {

            //The logging has not been initialized yet, so need to print the error message to console directly
            switch (args.length) {
            // One or two arguments are accepted. With none, args[0] below would be out of range,
            // so the default branch exits first.
            case 1:
            case 2:
                break;
            default:
                System.err.println("[" + Integer.toString(args.length) + "] parameters received. Max 2 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1 st :[tomcat server home] >> compulsory");
                System.err.println("2 nd : Binary File ID >> optional");
                System.exit(1); //failure
            }

            // initLogger
            initLogger(args[0], "PackageDeleteTool.log");
            
            String currentVersion = ServerUtil.getDbVersionFromTemplates();
            // Only the version prefixes 11.0 and 12.0 are refused, so any other version string
            // gets through, including ones that are not numbers.
            if(currentVersion.startsWith("11.0") || currentVersion.startsWith("12.0")) {
                JOptionPane.showMessageDialog(new JLabel(), "This tool is compatible only with 12.1 or higher version");
                return;
            }

            String packageBinaryFileID = null;
            if(args.length == 1) {
                // Returns null if the dialog is cancelled, which the check below reports as a
                // missing ID.
                packageBinaryFileID = JOptionPane.showInputDialog(new JLabel(), "Input the Binary File ID of the client package that you want to delete.");
            } else {
                packageBinaryFileID = args[1];
            }

            if (packageBinaryFileID == null || packageBinaryFileID.length() == 0) {
                System.out.println("No ID specified");
                throw new ValidationException("No Binary File ID of the client package specified");
            }
            
            PackageDelete packageDeleteTool = new PackageDelete(packageBinaryFileID);
            // The tool is given the server home, not the ID. The ID has already been stored in the
            // constructor and is used by the cleanup(downloadedObject) override.
            packageDeleteTool.cleanup(args[0]);

        } catch (Exception e) {
            System.err.print("Error occurred.");
            e.printStackTrace();
            System.exit(1); //failure
        }
    }
}
