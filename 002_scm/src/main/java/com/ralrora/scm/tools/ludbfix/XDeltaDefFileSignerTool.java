package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class used to generate signatures of all ".dax" files in a directory.
 * Signature files will be named as ".sig" and are created in the same directory.
 */
public class XDeltaDefFileSignerTool extends SepmTool{
    private static Logger logger;
    
    private String deltaDirPath;
    
    // Enum for error codes.
    enum ErrorCode {
        SUCCEEDED, NOT_A_DIRECTORY, DAX_FILES_NOT_PRESENT, FAILED_TO_CREATE_SIG
    }
    
    public XDeltaDefFileSignerTool(String deltaDirectoryPath){
        deltaDirPath = deltaDirectoryPath;
    }
    
    /**
     * Initialize the logger to log to the tool's log file.
     * 
     */
    public static void initLogger() throws Exception {

        // Set the default logging level to info
        ServerLogger.setLogLevel("INFO");

        logger = Logger.getLogger(XDeltaDefFileSignerTool.class.toString());
        // Create the formatter.
        ScmFormatter formatter = new ScmFormatter();
        // The size limit comes from the server properties, so it matches the server's own log
        // size.
        int logSize = ScmProperties.getLogSize();

        /**
         * The 3rd argument in the FileHandler constructor below is the number of log files to cycle through.
         */
        String pattern = CertUtil.serverHome + File.separator + "logs" + File.separator + XDeltaDefFileSignerTool.class.getSimpleName() + ".log";
        // A limit of 1 means a single log file that is reused once it reaches the configured size,
        // with no rotated copies.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);

        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        
        logger.addHandler(fileHandler);
        
        logger.log(Level.INFO, "logger initialized ...");
    }
    
    /**
     * This is the method to generate ".sig" files for ".dax" files.
     * Both ".dax" and ".sig" files will be at the same location.
     *  
     * @return
     *      ErrorCode.SUCCEEDED:                 Indicates that signatures are generated successfully for all provided dax files.
     *      ErrorCode.FAILED_TO_CREATE_SIG:     If couldn't generate signature file for all delta files.
     *      ErrorCode.DAX_FILES_NOT_PRESENT:    If no .dax files found under directory supplied as first argument for this tool.
     *      ErrorCode.NOT_A_DIRECTORY:          If supplied path is not a directory.  
     * 
     * @throws Exception
     */
    public ErrorCode generate() throws Exception {
        logger.log(Level.INFO, ".dax dir:[" + deltaDirPath + "]");
        
        // Should be a directory
        if (!new File(deltaDirPath).isDirectory()) {
            logger.log(Level.SEVERE, "[" + deltaDirPath + "] is not a directory.");
            return ErrorCode.NOT_A_DIRECTORY;
        }
        
        // there should be some ".dax" files
        int noOfDaxFiles = countFilesWithExtension(deltaDirPath, ".dax");
        if(noOfDaxFiles == 0){
            logger.log(Level.SEVERE, "No delta files found in the dir [" + deltaDirPath + "]. Exiting.");
            return ErrorCode.DAX_FILES_NOT_PRESENT;
        }
        
        CertUtil certUtil = new CertUtil();
        // Re-signs the ".dax" files in the folder and writes the ".sig" files next to them. The
        // meaning of the last two arguments depends on CertUtil.
        certUtil.resignFolder(deltaDirPath, new String[] {"dax"},false,new String[]{"Full"});
        
        // check if thereis one .sig file for each of delta file
        int noOfSigFiles = countFilesWithExtension(deltaDirPath, ".sig");
        
        // Success is judged only by comparing the two file counts. Any ".sig" files already in the
        // folder raise the count, so a leftover signature can hide a missing one.
        if(noOfDaxFiles == noOfSigFiles){
            logger.log(Level.SEVERE, "Delta signatures created successfully.");
            return ErrorCode.SUCCEEDED;
        }
        
        logger.log(Level.SEVERE, "Couldn't create signature for one or more delta file.");
        return ErrorCode.FAILED_TO_CREATE_SIG;
    }

    /**
     * <INTERNAL/>
     * Get the number of files present in the supplied path with supplied extension.
     * 
     * @param dirPath
     *            Path of a directory
     * @param extension
     *            Count only the files with this extension into the count
     * @return
     *      no of files present in the supplied path with supplied extension.
     */
    private int countFilesWithExtension(String dirPath, final String extension) {
        File dir = new File(dirPath);

        // The filter compares only name suffixes, so a subdirectory whose name ends with the
        // extension is counted too.
        File[] matchingFiles = dir.listFiles(new FileFilter() {
            public boolean accept(File pathName) {
                if (pathName.getName().endsWith(extension)) {
                    logger.log(Level.INFO, "[" + pathName + "]");
                    return true;
                } else {
                    return false;
                }
            }
        });
        // listFiles returns null when the path is not a readable directory, and that is reported
        // as zero files.
        if (matchingFiles == null) {
            return 0;
        }
        return matchingFiles.length;
    }
    
    public static void main(String[] args){
        try {
            switch (args.length) {
                case 1:
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameter is supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[.dax file's directory path] " +
                    "Put all \".dax\" files in a directory whose \".sig\" files need to be generated." +
                    "\".sig\" files will be created in the same directory" );
                    exitTool(1);
            }

            initLogger();
            Thread.currentThread().setName(XDeltaDefFileSignerTool.class.getSimpleName());
            XDeltaDefFileSignerTool tool = new XDeltaDefFileSignerTool(args[0]);
            // A failure code is passed on as a non-zero process exit status.
            if (tool.generate() != ErrorCode.SUCCEEDED) {
                exitTool(1);
            }
        } catch (Exception oE) {
            // Unknown fatal error occurred. Print stack trace.
            System.err.print("Error occurred.");
            oE.printStackTrace();
            exitTool(1);
        }
    }
}
