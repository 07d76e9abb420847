/*
 * Clears the stored content of one client package row in BINARY_FILE and then hands the
 * downloaded-content list to the inherited clean-up. main takes the server home and, optionally,
 * the binary file ID, and falls back to an input dialog when the ID is not given. It refuses to
 * run when the database version from the templates starts with 11.0 or 12.0. The ID is held in the
 * tool instance, and the overridden cleanup uses it inside the transaction the parent keeps in
 * transactionId.
 */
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
 * 
 * This tool deletes the Client Package. This utility is used to clean up/remove the specified
 * corrupted Client Package/Remote Push Package.
 *  
 *
 */
public class PackageDelete extends PackageCleanUpTool
{

    /**
     * ID of the BINARY_FILE row to clear. It is set once by the constructor and read only by
     * deletePackageBinaryFile.
     */
    private String packageBinaryFileID;

    public PackageDelete(String packageBinaryFileID)
    {
        this.packageBinaryFileID = packageBinaryFileID;
    }

    /**
     * The order matters: the binary content is cleared first. If that throws, for example because
     * no row matched, super.cleanup is never reached and the downloaded-content list is left
     * untouched.
     */
    @Override
    protected void cleanup(LuDownloadedContentArray contentArray) throws Exception
    {
        //Clean up the Client Package Binary File. There will only be one Package associated with this ID.
        deletePackageBinaryFile();
        //After cleaning the client package we will clean up the list of downloaded contents.
        super.cleanup(contentArray);
    }

    /**
     * This method deletes the specified Client Package Binary File/Remote Push Package.
     * 
     *  Set to NULL:
     *  BINARY_FILE.CONTENT
     * @throws Exception
     */
    private void deletePackageBinaryFile() throws Exception
    {
        // A transaction must already be open, since the update runs on the connection bound to
        // transactionId. This method neither commits nor rolls back.
        if(transactionId == null) throw new IllegalStateException();

        logger.log(Level.INFO, "====================================================");
        logger.log(Level.INFO, "Cleaning the Client Package Binary File content with ID " + packageBinaryFileID);
        logger.log(Level.INFO, "====================================================");

        PreparedStatement stmt = null;
        try
        {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            String packageDeleteSql = "UPDATE BINARY_FILE" +
            " SET CONTENT = NULL"+
            " WHERE ID=?" +
            " AND TYPE=?";

            stmt = con.prepareStatement(packageDeleteSql);

            stmt.setString(1, packageBinaryFileID);
            // The TYPE filter means an ID that belongs to a row of another type matches nothing.
            // That gives a count of 0 and the same error as an unknown ID.
            stmt.setString(2, "ClientPackageFile");

            int count = stmt.executeUpdate(); 
            // Any count other than exactly one row fails, so more than one matching row is
            // rejected just like none.
            if(count != 1)
            {
                logger.log(Level.INFO, "Binary Content could not be set to NULL as there is no Package with the specified ID " + packageBinaryFileID);
                throw new ServerException(new IllegalArgumentException("There is no Package with the specified ID"));
            }

            logger.log(Level.INFO, "Binary Content is set to NULL for the Client Package with ID " + packageBinaryFileID);          

            logger.log(Level.INFO, "====================================================");
            logger.log(Level.INFO, "Cleaning the Client Package Binary File content is done");
            logger.log(Level.INFO, "====================================================");
        }
        catch(Exception exception)
        {
            // The exception is rethrown unchanged; the try exists only so the finally block can
            // close the statement.
            throw exception;
        }
        finally
        {
            // Only the statement is closed here; the connection comes from the transaction and
            // stays open.
            DatabaseUtilities.closeStatement(stmt);
        }

    }
    
    public static void main(String[] args)
    {
        try
        {
            // One or two arguments are accepted. Zero or more than two print the usage and exit
            // with status 1.
            switch(args.length)
            {
                case 1:
                case 2:
                    // For 2 arguments the serverHome will be args[0] and packageId will be args[1]
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1 st :[tomcat server home] >> compulsory");
                    System.err.println("2 nd : Binary File ID >> optional");
                    System.exit(1);
                    break;
            }

            // args[0], the server home, is also what initLogger and cleanup receive.
            initLogger(args[0], "PackageDeleteTool.log");

            String currentVersion = ServerUtil.getDbVersionFromTemplates();
            // Plain prefix test: "12.0.3" stops the tool with a dialog, while "12.1" or "14.0" go
            // on.
            if(currentVersion.startsWith("11.0") || currentVersion.startsWith("12.0"))
            {
                JOptionPane.showMessageDialog(new JLabel(), "This tool is compatible only with 12.1 or higher version");
                return;
            }

            String packageBinaryFileID = null;

            if(args.length == 1)
            {
                // The dialog returns null when cancelled, and the check below turns that into a
                // ValidationException.
                packageBinaryFileID = JOptionPane.showInputDialog(new JLabel(), "Input the Binary File ID of the client package that you want to delete.");
            }
            else
            {
                // args.length == 2
                packageBinaryFileID = args[1];
            }

            // An empty ID is rejected as well as null, so the update never runs with a blank key.
            if(packageBinaryFileID == null || packageBinaryFileID.length() == 0)
            {
                System.out.println("No ID specified");
                throw new ValidationException("No Binary File ID of the client package specified");
            }

            PackageDelete packageDeleteTool = new PackageDelete(packageBinaryFileID);
            // The String overload of cleanup is inherited and is passed the server home.
            packageDeleteTool.cleanup(args[0]);
        }
        catch(Exception exception)
        {
            // Every failure, including validation, prints a stack trace and exits with status 1.
            System.err.print("Error occurred.");
            exception.printStackTrace();
            System.exit(1);
        }
    }


}
