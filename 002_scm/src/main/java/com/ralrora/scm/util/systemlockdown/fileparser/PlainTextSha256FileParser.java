package com.ralrora.scm.util.systemlockdown.fileparser;

import com.ralrora.scm.util.systemlockdown.FingerprintListHashType;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValue;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.logging.Level;

/**
 * The class will read the fingerprint list file and output the FingerprintListHashValues object for other operations
 * - For PlainTextSha256FileParser, the file format will be a TEXT file with one sha256 hash value each line
 * For example :
  * $ sha256.exe explorer.exe
  * a8cd59bb20c211c6560eafb48a2c68b6382e5bf866054b4a508933a5b6523609 *explorer.exe
  * 
  * To add new format support, please extend the base class (FingerprintListFileParser).
  * 
 */
public class PlainTextSha256FileParser extends FingerprintListFileParser {
    
    public PlainTextSha256FileParser(Path filePath) {
        super(filePath);
    }

    @Override
    public boolean isValidFileFormat() {     
       logger.log(Level.INFO, "PlainTextSha256FileParser >>isValidFileFormat, file: {0}...", filePath);
       
       // A null first line passes through readFirstColumnFromLine unchanged, so detection rests on
       // isValidHashValue receiving null.
       String firstLine = readFirstLine(filePath);
       firstLine = readFirstColumnFromLine(firstLine);
       boolean result = FingerprintListHashType.HASH_TYPE_SHA256.isValidHashValue(firstLine);
       
       logger.log(Level.INFO, "PlainTextSha256FileParser >>isValidFileFormat, result: {0}", result);
       return result;
    }
    
    @Override
    protected void parseHashValuesFromLine(FingerprintListHashValues hashValues, String line) throws IOException, FingerprintListException {
        // since we have a TEXT only file, the first column is the sha256 hash value
        hashValues.addHashValue(new FingerprintListHashValue(null, readFirstColumnFromLine(line)));
    }
}
