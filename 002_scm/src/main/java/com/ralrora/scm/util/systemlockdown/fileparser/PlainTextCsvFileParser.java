/*
 * Reads CSV fingerprint lists whose first line is a header naming hash types; each later row
 * becomes one FingerprintListHashValue holding that row's value for every hash type.
 * isValidFileFormat checks the header through readFirstLine. readFingerprintListFromFile opens the
 * file and hands the stream to the static readHashValuesFromStream, which can also read any
 * caller's stream. That method maps each hash type to its header column index, or -1, with
 * getColumnIndex, and readHashValue then pulls each row's value by that index.
 */
package com.ralrora.scm.util.systemlockdown.fileparser;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashType;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValue;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListInvalidFileException;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListInvalidHashException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import org.apache.commons.codec.Charsets;

/**
 * The class will read the checksum file and output the FingerprintListHashValues object for other operations
 * 
 * To add new format support, please extend the base class (FingerprintListFileParser).
 * 
 */
public class PlainTextCsvFileParser extends FingerprintListFileParser {

    public PlainTextCsvFileParser(Path filePath) {
        super(filePath);
    }

    @Override
    public boolean isValidFileFormat() {     
       logger.log(Level.INFO, "PlainTextCsvFileParser >>isValidFileFormat, file: {0}...", filePath);
       
        try {
            String firstLine = readFirstLine(filePath);         
            // A header starting with a quote is rejected outright, before parsing, even if the
            // quoted names would match hash types.
            if( StringUtilities.isEmpty(firstLine) || firstLine.charAt(0) == CSV_QUOTE_CHARACTER ) { 
                logger.log(Level.INFO, "PlainTextCsvFileParser >>isValidFileFormat, First line is empty or quoted!");
                return false;
            }
            
            CSVParser csvParser = new CSVParserBuilder().withSeparator(CSV_SEPARATOR).withQuoteChar(CSV_QUOTE_CHARACTER).withEscapeChar(CSV_DELIM_GRAVE).build();
            String[] headerColumns = csvParser.parseLine(firstLine);
            
            // One header column whose upper-cased name is a known hash type name is enough; other
            // columns, such as file names, are ignored.
            for (String columnName : headerColumns) {
                if( FingerprintListHashType.getAllHashTypeNames().contains(columnName.toUpperCase()) ) {
                    logger.log(Level.INFO, "PlainTextCsvFileParser >>isValidFileFormat, is a valid file format!");
                    return true;
                }
            }
        }
        catch(IOException e) {
            logger.log(Level.INFO, "PlainTextCsvFileParser >>isValidFileFormat, Exception!", e);
        }

        logger.log(Level.INFO, "PlainTextCsvFileParser >>isValidFileFormat, not a valid file format!");
        return false;
       
    }
    
    /**
     * This override is needed because the class has no parseHashValuesFromLine, whose base version
     * throws, so the base line loop cannot be used.
     */
    @Override
    public FingerprintListHashValues readFingerprintListFromFile() throws FingerprintListException {  
        if( !isValidFileFormat() ) {
            throw new FingerprintListInvalidFileException();
        }
        try( InputStream inputStream = Files.newInputStream(filePath)) {
            return readHashValuesFromStream(inputStream);
        } catch (IOException | FingerprintListInvalidHashException exc) {
            throw new FingerprintListInvalidFileException(exc.getMessage(), exc);
        }
    }

    /**
     * Reads hash values from the Input Stream based on the type of file, currently supports Plain Text CSV
     * @param inputStream
     * @return hash values read from the file
     * @throws FingerprintListException
     */
    public static FingerprintListHashValues readHashValuesFromStream(InputStream inputStream) throws FingerprintListException {
        FingerprintListHashValues hashValues = new FingerprintListHashValues();
        try {
            // A lambda cannot assign a local or throw a checked exception, so row errors are
            // stored here; the last one stored wins.
            final AtomicReference<FingerprintListException> exception = new AtomicReference<>();
            // The reader is not closed here; the stream belongs to the caller, and
            // readFingerprintListFromFile closes it with try-with-resources.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8));
            String headerLine = reader.readLine();
            
            // first line must not be empty
            if (headerLine != null && !headerLine.isEmpty()) {
            
                CSVParser csvParser = new CSVParserBuilder().withSeparator(CSV_SEPARATOR).withQuoteChar(CSV_QUOTE_CHARACTER).withEscapeChar(CSV_DELIM_GRAVE).build();
                String[] headerColumns = csvParser.parseLine(headerLine);                
                EnumMap<FingerprintListHashType, Integer> hashTypeIndexMap = new EnumMap<>(FingerprintListHashType.class);
                // Every hash type gets an entry. If the header is "file,X" and X matches a type's
                // name ignoring case, that type maps to 1 and the others map to -1.
                FingerprintListHashType.getAllHashTypes().forEach(hashType -> hashTypeIndexMap.put(hashType, getColumnIndex(headerColumns, hashType)));
                hashTypeIndexMap.forEach((hashType, index) -> logger.log(Level.INFO, "readChecksumFile >> HashType: {0}, Column Index: {1}",
                        new Object[] { hashType.getHashTypeName(), index}));
                
                String line;
                while( (line = reader.readLine()) != null ) {
                    // Header and data lines go through the same parser, so header positions line
                    // up with row values.
                    String[] values = csvParser.parseLine(line);
                    EnumMap<FingerprintListHashType, String> hashTypeValues = new EnumMap<>(FingerprintListHashType.class);
                    hashTypeIndexMap.forEach((hashType, index) -> {
                        try {
                            // Types with index -1 get null on every row; a row too short for a
                            // present column throws, and that type is left out of this row's map.
                            hashTypeValues.put(hashType, readHashValue(values, index));
                        } catch (FingerprintListInvalidFileException exc) {
                            exception.set(exc);
                        }
                    });

                    // The row is added even when some of its columns failed, but any failure
                    // discards the whole result below.
                    hashValues.addHashValue(new FingerprintListHashValue(hashTypeValues));
                }
                
                // The stored error is thrown only after the whole stream is read, so one short row
                // fails the entire read.
                if( exception.get() != null) {
                    throw exception.get();
                }
            } else {
                // Thrown as the base exception type, so readFingerprintListFromFile does not
                // rewrap it as an invalid-file exception.
                throw new FingerprintListException("The InputStream data is empty, Cannot read header from it!");
            }
        }
        catch (IOException exc) {
            throw new FingerprintListInvalidFileException(exc.getMessage(), exc);
        }
        
        return hashValues;
    }
    
    /**
     * Returns the column index based on the Hash Type
     * @param headerColumns
     * @param hashType 
     * @return -1 if no column name matches the hash type, returns 0 or +ve corresponding to index
     */
    private static int getColumnIndex(String[] headerColumns, FingerprintListHashType hashType) {
        // Columns are scanned left to right and the first name equal ignoring case wins, so a
        // duplicate column later in the header is never used.
        for (int index = 0; index < headerColumns.length; index++) {
            if( hashType.getHashTypeName().equalsIgnoreCase(headerColumns[index]) ) {
                return index;
            }
        }

        return -1;
    }    
    /**
     * Reads the hash value at the given column index from the values array
     * @param values
     * @param index
     * @return hash value at the index, or null if the index is negative
     * @throws com.ralrora.scm.util.systemlockdown.exception.FingerprintListInvalidFileException when the line has no value at the index
     */
    private static String readHashValue(String[] values, int index) throws FingerprintListInvalidFileException {
        // A negative index means the header lacks this hash type, which is not an error; the type
        // simply gets no value.
        if (index < 0) {
            return null;
        }
        // A row shorter than the header position fails. For example, index 2 on the row "a,b",
        // which has 2 values, throws the default invalid-file exception.
        if( index >= values.length ) {
            throw new FingerprintListInvalidFileException();
        }
        return values[index];
    }
}
