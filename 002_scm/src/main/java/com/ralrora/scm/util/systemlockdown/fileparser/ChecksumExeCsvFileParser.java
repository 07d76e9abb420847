/*
 * Parses headerless CSV fingerprint lists where each row holds an MD5 value in column 0 and a
 * SHA-256 value in column 1. The inherited readFingerprintListFromFile first calls
 * isValidFileFormat, which checks only the first line as a data row. Then it feeds every line to
 * parseHashValuesFromLine, which adds one FingerprintListHashValue per row. Both methods build a
 * parser with the same separator, quote and escape settings from the base class, so a row accepted
 * by the check is split the same way when read.
 */
package com.ralrora.scm.util.systemlockdown.fileparser;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashType;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValue;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.logging.Level;

public class ChecksumExeCsvFileParser extends FingerprintListFileParser {
    /**
     * Fixed column positions: a row "<md5>,<sha256>,name" gives index 0 for MD5 and index 1 for
     * SHA-256; a third column is ignored.
     */
    private static final Integer INDEX_MD5 = 0;
    private static final Integer INDEX_SHA256 = 1;
    
    public ChecksumExeCsvFileParser(Path filePath) {
        super(filePath);
    }

    @Override
    public boolean isValidFileFormat() {
        logger.log(Level.INFO, "ChecksumExeCsvFileParser >>isValidFileFormat, file: {0}...", filePath);
        
        try {
            String firstLine = readFirstLine(filePath);
            
            // readFirstLine logs and swallows its own read errors, so an unreadable file reaches
            // this point as a missing first line, not through the catch below.
            if( StringUtilities.isEmpty(firstLine) ) {
                logger.log(Level.INFO, "ChecksumExeCsvFileParser >>isValidFileFormat, first line is empty!");
                return false;
            }
            
            CSVParser csvParser = new CSVParserBuilder().withSeparator(CSV_SEPARATOR).withQuoteChar(CSV_QUOTE_CHARACTER).withEscapeChar(CSV_DELIM_GRAVE).build();
            String[] values = csvParser.parseLine(firstLine);
            
            // The first row must have at least two columns, and both must pass their hash type's
            // check; a header row of column names therefore makes the whole file invalid.
            if( values != null && values.length >= 2 ) {
                String sha256Column = values[INDEX_SHA256];
                String md5Column = values[INDEX_MD5];                  
            
                if( FingerprintListHashType.HASH_TYPE_MD5.isValidHashValue(md5Column) &&
                    FingerprintListHashType.HASH_TYPE_SHA256.isValidHashValue(sha256Column) ) {
                    logger.log(Level.INFO, "ChecksumExeCsvFileParser >>isValidFileFormat, is a valid CSV file!");
                    return true;
                }
            }
        } catch (IOException exc) {
            logger.log(Level.SEVERE, "ChecksumExeCsvFileParser >>isValidFileFormat, result: {0}", exc.getMessage());
        }

        logger.log(Level.INFO, "ChecksumExeCsvFileParser >>isValidFileFormat, is not a valid ChecksumExe CSV file!");
        return false;
    }

    @Override
    protected void parseHashValuesFromLine(FingerprintListHashValues hashValues, String line) throws IOException, FingerprintListException {
        // The parser is rebuilt for every line with the same settings as the format check.
        CSVParser csvParser = new CSVParserBuilder().withSeparator(CSV_SEPARATOR).withQuoteChar(CSV_QUOTE_CHARACTER).withEscapeChar(CSV_DELIM_GRAVE).build();
        String[] values = csvParser.parseLine(line);
        
        // Lines with fewer than two columns are skipped silently, so they neither add a value nor
        // fail the read.
        if( values != null && values.length >= 2 ) {
            String sha256Value = values[INDEX_SHA256];
            String md5Value = values[INDEX_MD5];
            // Argument order is MD5 first, then SHA-256, the reverse of how the two locals are
            // declared above.
            hashValues.addHashValue(new FingerprintListHashValue(md5Value, sha256Value));
        }
    }
}
