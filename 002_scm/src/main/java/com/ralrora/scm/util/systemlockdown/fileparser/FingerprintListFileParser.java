package com.ralrora.scm.util.systemlockdown.fileparser;

import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListInvalidFileException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class will read the fingerprint list file and output the FingerprintListHashValues object for other operations
 * - Child classes decide whether a file is in a supported format, usually by reading its first line.
 * 
 * To add new format support, please extend the base class (FingerprintListFileParser).
 * 
 */
public class FingerprintListFileParser {
    
    public static final Logger logger = Logger.getLogger(FingerprintListFileParser.class.getName());
    public static final char CSV_SEPARATOR = ',';
    public static final char CSV_QUOTE_CHARACTER = '"';
    public static final char CSV_DELIM_GRAVE = "`".charAt(0);
    public static final String PLAIN_TEXT_SEPARATOR = " ,\t\n\r\f";
    
    protected Path filePath;

    public FingerprintListFileParser(Path filePath) {
        this.filePath = filePath;
    }
    
    /**
     * Detection runs before the file is opened for parsing, so an unsupported file never reaches
     * parseHashValuesFromLine.
     */
    public FingerprintListHashValues readFingerprintListFromFile() throws FingerprintListException {      
        FingerprintListHashValues hashValues = new FingerprintListHashValues();
        
        if( isValidFileFormat() == false ) {
            throw new FingerprintListInvalidFileException();
        }
        
        // Uses the platform default charset, unlike the CSV stream reader, which forces UTF-8.
        try( BufferedReader in = new BufferedReader(new InputStreamReader(Files.newInputStream(filePath)))) {
            String line;           
            while( (line = in.readLine()) != null ) {
                parseHashValuesFromLine(hashValues, line);
            }           
        } catch (IOException exc) {
            // I/O and CSV errors surface as an invalid file, keeping the cause;
            // FingerprintListExceptions from a line pass through unchanged.
            throw new FingerprintListInvalidFileException(exc.getMessage(), exc);
        }
        return hashValues;
    }
       
    /**
     * Base default accepts every file; subclasses must override or any file passes detection.
     */
    public boolean isValidFileFormat() {
        logger.log(Level.SEVERE, "Need to be implemented in child class!");
        return true;
    }  
    
    /**
     * Subclasses of the line-by-line reader must override this, or reading fails on the first
     * line.
     */
    protected void parseHashValuesFromLine(FingerprintListHashValues hashValues, String line) throws IOException, FingerprintListException {
        throw new FingerprintListException("Need to be implemented in child class!");
    }
    
    /**
     * Returns the first token split on space, comma, tab or line breaks, e.g. "f1a9...
     * *\WINDOWS\X.EXE" gives "f1a9...". A line with no tokens, or null, is returned as-is.
     */
    protected String readFirstColumnFromLine(String line) {
        String hashValue = line;
        if( line == null ) {
            return null;
        }
        
        // assume the hash is the first text only string on line
        // trim every spaces and read the first string before space
        StringTokenizer tokens = new StringTokenizer(line, PLAIN_TEXT_SEPARATOR);
        if( tokens.hasMoreTokens() ) {
            hashValue = tokens.nextToken();
        }
        return hashValue;
    }
    
        /**
     * Read first line of the FingerprintList file
     * @param filePath
     * @return first line of FingerprintList file
     */
    protected static String readFirstLine(Path filePath) {
        logger.log(Level.INFO, "SystemLockdownFileParser >>readFirstLine, file: {0}...", filePath);
        
        String firstLine = null;

        try( BufferedReader in = new BufferedReader(new InputStreamReader(Files.newInputStream(filePath)))) {   
            firstLine = in.readLine();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "SystemLockdownFileParser >>readFirstLine, >> Exception!", e);
        }

        return firstLine;
    }    
}
