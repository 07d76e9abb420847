/*
 * Static helpers that move hash-value fingerprint lists between text files, byte streams,
 * in-memory FingerprintListHashValues sets and a compact binary layout for clients. Text input
 * goes through the first file parser that accepts the file's format. Merge and remove add or drop
 * every hash value of the source lists on a target set. Binary client files are written one per
 * hash type and mapped flag, first under a GUID name and then renamed to a name built from their
 * own checksum. The binary reader skips the first record because the binary writer places a
 * record-sized count header there.
 */
package com.ralrora.scm.util.systemlockdown;

import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListInvalidBinaryFileException;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListInvalidFileException;
import com.ralrora.scm.util.systemlockdown.fileparser.ChecksumExeCsvFileParser;
import com.ralrora.scm.util.systemlockdown.fileparser.FingerprintListFileParser;
import com.ralrora.scm.util.systemlockdown.fileparser.PlainTextCsvFileParser;
import com.ralrora.scm.util.systemlockdown.fileparser.PlainTextMd5FileParser;
import com.ralrora.scm.util.systemlockdown.fileparser.PlainTextSha256FileParser;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class FingerprintListHelper {
    /**
     * new line
     */
    public static final String NEW_LINE = "\r\n";

    /**
     * logger
     */
    private static final Logger logger = Logger.getLogger(FingerprintListHelper.class.getName());
    /**
     * The %s is filled first with a GUID for a temporary name, then with the file's checksum for
     * the final name.
     */
    private static final String WHITELIST_FILE_NAME = "protection%s.dat";

    /**
     * Only static members, so no instances are created.
     */
    private FingerprintListHelper() { }

    public static FingerprintListHashValues readFingerprintListFromFile(Path filePath) throws FingerprintListException {
        // Format detection and parsing happen in two steps: getFileParser picks the parser, which
        // then reads the whole file.
        return getFileParser(filePath).readFingerprintListFromFile();
    }

    public static FingerprintListHashValues readFingerprintListFromStream(byte [] data) throws FingerprintListException {
        try (InputStream inputStream = new ByteArrayInputStream(data)) {
            // Byte data is always parsed as plain-text CSV; no format detection runs here. The
            // IOException caught below can come only from closing the in-memory stream.
            return PlainTextCsvFileParser.readHashValuesFromStream(inputStream);
        } catch(IOException exc) {
            throw new FingerprintListException(exc.getMessage(), exc);
        }
    }

    public static FingerprintListHashValues readFingerprintListFromStream(InputStream inputStream) throws FingerprintListException {
        // The stream is not closed here, so the caller keeps ownership of it.
        return PlainTextCsvFileParser.readHashValuesFromStream(inputStream);
    }

    public static void mergeFingerprintList(FingerprintListHashValues targetHashValues, List<FingerprintListHashValues> listHashValues) throws FingerprintListException {
        // The lambda cannot throw a checked exception, so failures are stored here and rethrown
        // once every value has been tried.
        AtomicReference<FingerprintListException> exception = new AtomicReference<>();

        listHashValues.forEach(hashValues -> hashValues.getAllHashValues().forEach(hashValue -> {
            try {
                targetHashValues.addHashValue(hashValue);
            } catch (FingerprintListException exc) {
                // Later failures overwrite earlier ones, so only the last is rethrown, and values
                // added before or after it stay in the target.
                exception.set(exc);
            }
        }));

        if (exception.get() != null) {
          throw exception.get();
        }
    }

    public static void mergeFingerprintList(FingerprintListHashValues targetHashValues, Path fileNameToMerge) throws FingerprintListException {
        List<FingerprintListHashValues> listHashValues = new ArrayList<>();
        listHashValues.add(readFingerprintListFromFile(fileNameToMerge));
        mergeFingerprintList(targetHashValues, listHashValues);
    }

    public static void removeFingerprintList(FingerprintListHashValues targetHashValues, List<FingerprintListHashValues> hashValuesToRemove) {
        // Removal goes through removeHashValue for each value and declares no exception; values
        // absent from the target are passed on like any other.
        hashValuesToRemove.forEach(hashValues -> hashValues.getAllHashValues().forEach(targetHashValues::removeHashValue));
    }

    public static void removeFingerprintList(FingerprintListHashValues targetHashValues, Path fileNameRemove) throws FingerprintListException {
        List<FingerprintListHashValues> listHashValues = new ArrayList<>();
        listHashValues.add(readFingerprintListFromFile(fileNameRemove));
        removeFingerprintList(targetHashValues, listHashValues);
    }

    public static SortedSet<String> readFingerprintListFromClientBinaryFile(Path filePath, FingerprintListHashType hashType) throws FingerprintListException {
        try {
            // The whole file is loaded into memory before decoding.
            return readFingerprintListFromClientBinaryFile(Files.readAllBytes(filePath), hashType);
        } catch(IOException exc) {
            throw new FingerprintListInvalidBinaryFileException(exc.getMessage(), exc);
        }
    }

    public static SortedSet<String> readFingerprintListFromClientBinaryFile(byte [] data, FingerprintListHashType hashType) throws FingerprintListException {
        SortedSet<String> hashValueList = new TreeSet<>();
        // Is the length expected?
        int checksumLength = hashType.getLength() / 2;
        int len = data.length;
        // The data must be a whole number of records. Empty data passes this check and returns an
        // empty set.
        if(0 !=(len % checksumLength)) {
            logger.log(Level.SEVERE, "SystemLockdownHelper>> readFingerprintListFromClientBinaryFile: Error-> data format error!");
            throw new FingerprintListInvalidBinaryFileException();
        }
        byte [] checksum = new byte[checksumLength];
        for(int i = 0; i < len; i += checksumLength) {
            // The buffer is reused for every record; it is turned into a hex string before the
            // next copy overwrites it.
            System.arraycopy(data, i, checksum, 0, checksumLength);
            // Record 0 holds the count header written by the binary writer, not a hash, so it is
            // logged and skipped.
            if(0 == i) {
                String str = Utility.toHexString(checksum);
                logger.log(Level.INFO, "SystemLockdownHelper>> readFingerprintListFromClientBinaryFile: ignore the first line in binary: {0}", str);
                continue;
            }
            String str = Utility.toHexString(checksum);
            // Upper-casing and the TreeSet make the result sorted and free of case-only
            // duplicates. In the example above, two hashes are returned.
            str = str.toUpperCase();
            hashValueList.add(str);
        }
        logger.log(Level.INFO, "SystemLockdownHelper>> readFingerprintListFromClientBinaryFile: list size=: {0}", hashValueList.size());
        return hashValueList;
    }

    public static List<FingerprintListClientBinaryFile> writeFingerprintListToClientBinaryFile(String fingerprintListName,
                                                                                                                    Path parentFolder,
                                                                                                                    FingerprintListHashValues hashValues) throws FingerprintListException {
        logger.log(Level.INFO, "FingerprintListHelper >> writeFingerprintListToClientBinaryFile, fingerprintListName: {0}, parentFolder: {1}...", new Object[]{fingerprintListName, parentFolder});
        AtomicReference<FingerprintListException> exception = new AtomicReference<>();
        Map<FingerprintListClientBinaryFile, SortedSet<String>> fileNameHashValuesMap = new HashMap<>();
        for(FingerprintListHashType hashType : FingerprintListHashType.getAllHashTypes()) {
            // Two output files are prepared for each hash type, one for mapped and one for
            // unmapped values. Later lookups build fresh keys, so FingerprintListClientBinaryFile
            // must base equality on name, mapped flag and hash type.
            fileNameHashValuesMap.put(new FingerprintListClientBinaryFile(fingerprintListName, true, hashType), new TreeSet<>());
            fileNameHashValuesMap.put(new FingerprintListClientBinaryFile(fingerprintListName, false, hashType), new TreeSet<>());
        }

        // Each hash value goes into the set of every hash type for which it has a non-empty value,
        // choosing the file by its own mapped flag.
        hashValues.getAllHashValues().forEach(hashValue -> FingerprintListHashType.getAllHashTypes().stream()
            .filter(hashType -> !StringUtilities.isEmpty(hashValue.getHashValue(hashType)))
            .forEach(hashType -> fileNameHashValuesMap
                .get(new FingerprintListClientBinaryFile(fingerprintListName, hashValue.isMapped(), hashType))
                .add(hashValue.getHashValue(hashType))));

        fileNameHashValuesMap.keySet().forEach(file -> {
            try {
                // A GUID gives each file a distinct temporary name until its content checksum is
                // known.
                file.setClientBinaryFile(new File(parentFolder.toString(), String.format(WHITELIST_FILE_NAME, GUIDGenerator.getInstance().getGUIDString())));
                file.setHashCount(fileNameHashValuesMap.get(file).size());
                logger.log(Level.INFO, "FingerprintListHelper >> writeFingerprintListToClientBinaryFile, File Info: {0}", file);
                // Files whose set is empty are not created, because the writer returns early.
                writeFingerprintListToClientBinaryFile(file.getClientBinaryFile().toPath(), fileNameHashValuesMap.get(file));
            }catch (IOException e) {
                // The IOException is wrapped by message only, and only the last failure is kept.
                exception.set(new FingerprintListException(e.getMessage()));
            }
        });

        if (exception.get() != null) {
            throw exception.get();
        }

        // The existence filter drops the entries for empty sets, so only files actually written
        // are returned and renamed.
        List<FingerprintListClientBinaryFile> allBinaryFiles = fileNameHashValuesMap.keySet().stream()
                .filter(file -> Files.exists(file.getClientBinaryFile().toPath()))
                .collect(Collectors.toList());

        updateFingerprintListClientBinaryFileChecksum(allBinaryFiles);

        return allBinaryFiles;
    }

    public static void updateFingerprintListClientBinaryFileChecksum(List<FingerprintListClientBinaryFile> files) throws FingerprintListException {
        AtomicReference<FingerprintListException> exception = new AtomicReference<>();
        files.forEach(file -> {
            String folder = file.getClientBinaryFile().getParent();
            String checksum = null;
            try {
                // The checksum is computed over the file's finished bytes, so the file must be
                // fully written before this runs.
                checksum = Utility.getCheckSum(file.getClientBinaryFile());
            } catch(NoSuchAlgorithmException | IOException exc) {
                exception.set(new FingerprintListException(exc.getMessage(), exc));
            }
            String newFileName = String.format(WHITELIST_FILE_NAME, checksum);
            File newFile = new File(folder, newFileName);
            // Any file already holding the target name is deleted first, so the rename is not
            // blocked by it and identical content replaces the older copy.
            boolean ret = Utility.delete(newFile);
            logger.log(Level.INFO, "FingerprintListHelper >> updateFingerprintListClientBinaryFileChecksum, Existing File {0} was deleted: {1}"
                    , new Object[]{newFile.getAbsolutePath(), ret});

            ret = file.getClientBinaryFile().renameTo(newFile);
            // The entry is pointed at the checksum-named file so callers receive the final paths.
            file.setClientBinaryFile(newFile);
            logger.log(Level.INFO, "FingerprintListHelper >> updateFingerprintListClientBinaryFileChecksum, File Info: {0}, Renamed: {1}", new Object[]{file, ret});
        });

        if (exception.get() != null) {
          throw exception.get();
        }
    }

    public static void writeFingerprintListToDbBinaryFile(FingerprintListHashValues hashValues, Path filePath) throws IOException {
        // Files.newOutputStream with no options creates the file or truncates an existing one.
        try (BufferedOutputStream out = new BufferedOutputStream(Files.newOutputStream(filePath))) {
            // The output is UTF-8 text: a header line from getDbCsvHeader, then one toString line
            // per hash value, each ending in CRLF.
            String header = hashValues.getDbCsvHeader() + NEW_LINE;
            out.write(header.getBytes(StandardCharsets.UTF_8));
            for(FingerprintListHashValue hashValue : hashValues.getAllHashValues()) {
                out.write((hashValue.toString() + NEW_LINE).getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        }
    }

    public static void writeFingerprintListToClientBinaryFile(final Path filePath, final SortedSet<String> hashValues) throws IOException {
        int count = hashValues.size();
        // An empty set writes nothing and creates no file, so callers must check that the file
        // exists.
        if(hashValues.isEmpty()) {
            logger.log(Level.INFO, "SystemLockdownHelper>> writeFingerprintListToClientBinaryFile: no hash values!");
            return;
        }
        // The header is sized from the first hash, so all hashes are expected to share its length.
        // That keeps the file a whole number of records for the reader.
        int hashLength = hashValues.first().length();
        try (BufferedOutputStream out = new BufferedOutputStream(Files.newOutputStream(filePath))) {
            // For example, 300 hashes give "12c". Padding makes it "012c", and with 32-character
            // hashes it is left-padded with zeros to 32 characters.
            String countStr = Integer.toHexString(count);
            logger.log(Level.INFO, "SystemLockdownHelper>> writeFingerprintListToClientBinaryFile: (before) count_str={0}", countStr);
            // Force the output to be an even length string
            if(0 != (countStr.length() % 2)) {
                // Parsing to bytes needs an even number of hex digits.
                countStr = "0" + countStr;
            }
            // Force the output to match the length of a hash value
            while(countStr.length() < hashLength) {
                countStr = "0" + countStr;
            }
            logger.log(Level.INFO, "SystemLockdownHelper>> writeFingerprintListToClientBinaryFile: (after) count_str={0}", countStr);

            // convert string to byte array
            byte[] countData = Utility.toByteArray(countStr);

            // reverse the byte array
            int len = countData.length / 2;
            byte temp = 0;
            // Swapping from both ends reverses the bytes, so the count is stored least significant
            // byte first. In the example, the header becomes 2c 01 followed by fourteen zero
            // bytes.
            for(int ii = 0; ii < len; ++ii) {
                temp = countData[ii];
                countData[ii] = countData[countData.length - ii - 1];
                countData[countData.length - ii - 1] = temp;
            }

            // write reversed count as the first line in binary to the stream
            StringBuilder testBuilder = new StringBuilder();
            // This string is built only for the log line below.
            for(byte element : countData) {
                testBuilder.append(',');
                testBuilder.append(Integer.toHexString(element));
            }
            logger.log(Level.INFO, "SystemLockdownHelper>> writeFingerprintListToClientBinaryFile: (after) count_data (0->last)={0}", testBuilder);
            // The header takes one record's space, which is why the reader skips record 0.
            out.write(countData, 0, countData.length);

            // convert each hash from string to bytes and then write to stream in binary format
            int hashCount = 0;
            // Hashes are written in the set's sorted order as raw bytes, with no separators.
            for(String str : hashValues) {
                hashCount++;
                byte[] data = Utility.toByteArray(str);
                out.write(data, 0, data.length);
            }
            out.flush();
            logger.log(Level.INFO, "SystemLockdownHelper>> writeFingerprintListToClientBinaryFile: Hash count {0} were written to file {1}!", new Object[]{hashCount, filePath});
        }
    }

    private static FingerprintListFileParser getFileParser(Path filePath) throws FingerprintListInvalidFileException {

        // The order matters: the first parser that accepts the format wins, and each check builds
        // a parser that is then discarded.
        if(new ChecksumExeCsvFileParser(filePath).isValidFileFormat()) {
            return new ChecksumExeCsvFileParser(filePath);
        } else if(new PlainTextCsvFileParser(filePath).isValidFileFormat()) {
            return new PlainTextCsvFileParser(filePath);
        } else if(new PlainTextSha256FileParser(filePath).isValidFileFormat()) {
            return new PlainTextSha256FileParser(filePath);
        } else if(new PlainTextMd5FileParser(filePath).isValidFileFormat()) {
            return new PlainTextMd5FileParser(filePath);
        }
        // No parser accepted the file's format.
        throw new FingerprintListInvalidFileException();
    }
}
