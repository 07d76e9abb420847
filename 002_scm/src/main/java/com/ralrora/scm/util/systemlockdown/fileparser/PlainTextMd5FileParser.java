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
 * - For PlainTextMd5FileParser, the file format will be a TEXT file with one md5 hash value each line
 * For example :
  * $ md5sum.exe \WINDOWS\SYSTEM32\EXPLORER.EXE
  * f1a91fcfdcce29c82d441b2315d36c54 *\WINDOWS\SYSTEM32\EXPLORER.EXE
  * 
  * To add new format support, please extend the base class (FingerprintListFileParser).
  * 
 */
public class PlainTextMd5FileParser extends FingerprintListFileParser {

    public PlainTextMd5FileParser(Path filePath) {
        super(filePath);
    }

    @Override
    public boolean isValidFileFormat() {     
       logger.log(Level.INFO, "PlainTextMd5FileParser >>isValidFileFormat, file: {0}...", filePath);
       
       // A null first line passes through readFirstColumnFromLine unchanged, so detection rests on
       // isValidHashValue receiving null.
       String firstLine = readFirstLine(filePath);
       firstLine = readFirstColumnFromLine(firstLine);
       boolean result = FingerprintListHashType.HASH_TYPE_MD5.isValidHashValue(firstLine);
       
       logger.log(Level.INFO, "PlainTextMd5FileParser >>isValidFileFormat, result: {0}", result);
       return result;
    }
    
    @Override
    protected void parseHashValuesFromLine(FingerprintListHashValues hashValues, String line) throws IOException, FingerprintListException {
        // since we have a TEXT only file, the first column is the md5 hash value
        hashValues.addHashValue(new FingerprintListHashValue(readFirstColumnFromLine(line), null));
    }
}
