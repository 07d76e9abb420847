package com.ralrora.scm.server.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFileArray;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

/**
 * Helpers of System Lockdown (the allow / deny lists of applications and the fingerprint lists):
 * fetching list files by FTP, UNC path or HTTP, reading application and checksum files, changing
 * the application list of a group's policy and the fingerprint file of a fingerprint list.
 */
public final class WhitelistUtility {
    /**
     * Built once when the class loads, from the data root at that moment.
     */
    private static final String INBOX_ROOT = ScmProperties.getDataRoot() + File.separator + "inbox"
        + File.separator + "SystemLockdown";

    /** Where the list files of the last LiveUpdate are kept. */
    public static final String INBOX_CONTENT = INBOX_ROOT + File.separator + "content";

    /** Where list files are downloaded to. */
    public static final String INBOX_DOWNLOAD = INBOX_ROOT + File.separator + "download";

    /** Where agents upload the fingerprints of their computers. */
    public static final String INBOX_AGENT_UPLOAD = ScmProperties.getDataRoot() + File.separator + "inbox"
        + File.separator + "agent" + File.separator + "goldimage";

    /** Prefix (folder with separator) of the pick list files made from uploaded fingerprints. */
    public static final String INTERNAL_PICKLIST_PATH = INBOX_ROOT + File.separator + "picklist" + File.separator;

    private static final String CACHE_FILE = INBOX_ROOT + File.separator + "WhitelistLiveUpdate.properties";

    private static final int DEFAULT_FTP_PORT = 21;

    private static final Pattern FTP_URL = Pattern.compile("(?i)^ftp://([^/:]+)(?::(\\d+))?(/.*)?$");

    /** A checksum line: a 32 hex digit MD5 (or a 64 digit SHA-256), optionally quoted. */
    private static final Pattern CHECKSUM_LINE = Pattern.compile("^\"?([0-9a-fA-F]{32}|[0-9a-fA-F]{64})\"?(.*)$");

    private WhitelistUtility() {
    }

    // ------------------------------------------------------------------ log and cache

    /**
     * Logs a message of the allow / deny list update.
     *
     * @param toSystemLog also write it to the server's system log.
     */
    public static void log(String msg, Level level, boolean toSystemLog) {
        ServerLogger.log(level, "WhitelistLiveUpdate>> " + msg);
        if (toSystemLog) {
            ServerSystemLogRecord record = new ServerSystemLogRecord(ServerSystemLogRecord.SERVER_ALLOW_DENY_LIST_UPDATE, msg);
            record.setLevel(level);
            ServerLogger.log(record);
        }
    }

    /**
     * Synchronized with cacheProperties, so one thread's read-modify-write of the file can't
     * interleave with another's. Each call reads the file again.
     */
    public static synchronized String getCachedProperties(String key) {
        return loadCache().getProperty(key);
    }

    public static synchronized void cacheProperties(String key, String value) {
        Properties prop = loadCache();
        if (value == null)
            prop.remove(key);
        else
            prop.setProperty(key, value);
        // The folder must exist before FileOutputStream can create the file. A write failure is
        // only logged, and the change is lost.
        checkFolderExistence(INBOX_ROOT, true);
        try (OutputStream os = new FileOutputStream(CACHE_FILE)) {
            prop.store(os, null);
        } catch (IOException e) {
            ServerLogger.log(e);
        }
    }

    private static Properties loadCache() {
        Properties prop = new Properties();
        File file = new File(CACHE_FILE);
        // A missing or unreadable file gives empty properties, so lookups return null.
        if (file.exists()) {
            try (InputStream is = new FileInputStream(file)) {
                prop.load(is);
            } catch (IOException e) {
                ServerLogger.log(e);
            }
        }
        return prop;
    }

    /**
     * @param create make the folder if it is missing.
     * @return whether the folder exists (now).
     */
    public static boolean checkFolderExistence(String folder, boolean create) {
        File file = new File(folder);
        if (file.isDirectory())
            return true;
        return create && file.mkdirs();
    }

    // ------------------------------------------------------------------ downloads

    /** @return the host of an "ftp://host[:port][/path]" address, or null. */
    public static String getFtpServer(String ftpUrl) {
        Matcher m = ftpUrl == null ? null : FTP_URL.matcher(ftpUrl.trim());
        return m != null && m.matches() ? m.group(1) : null;
    }

    /** @return the port of an "ftp://host[:port][/path]" address, 21 if it names none. */
    public static int getFtpPort(String ftpUrl) {
        Matcher m = ftpUrl == null ? null : FTP_URL.matcher(ftpUrl.trim());
        if (m == null || !m.matches() || m.group(2) == null)
            return DEFAULT_FTP_PORT;
        return Integer.parseInt(m.group(2));
    }

    /** @return the path of an "ftp://host[:port][/path]" address, "/" if it names none. */
    public static String getFtpPath(String ftpUrl) {
        Matcher m = ftpUrl == null ? null : FTP_URL.matcher(ftpUrl.trim());
        if (m == null || !m.matches() || m.group(3) == null || m.group(3).length() == 0)
            return "/";
        return m.group(3);
    }

    private static FtpClient openFtp(String server, int port, String path, String user, String password)
        throws Exception {
        FtpClient ftp = new FtpClient();
        ftp.connect(new InetSocketAddress(server, port));
        // With no user name the logon is anonymous; a null password becomes an empty one.
        ftp.login(user == null || user.length() == 0 ? "anonymous" : user,
            password == null ? new char[0] : password.toCharArray());
        // With no path or "/", the login directory is used.
        if (path != null && path.length() > 0 && !"/".equals(path))
            ftp.changeDirectory(path);
        // Binary mode, so files arrive byte for byte.
        ftp.setBinaryType();
        return ftp;
    }

    /**
     * @return whether the FTP server can be logged on to and has the folder.
     */
    public static boolean testFTP(String server, int port, String path, String user, String password) {
        if (server == null)
            return false;
        FtpClient ftp = null;
        try {
            ftp = openFtp(server, port, path, user, password);
            // The connection is opened only to test it; finally closes it in either case.
            return true;
        } catch (Exception e) {
            log("Cannot connect to FTP server " + server + ":" + port + path + ": " + e.getMessage(), Level.WARNING, false);
            return false;
        } finally {
            closeFtp(ftp);
        }
    }

    private static void closeFtp(FtpClient ftp) {
        if (ftp != null) {
            try {
                ftp.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Downloads a file from an FTP server.
     *
     * @return the downloaded file in the folder, or null.
     */
    public static File ftpDownLoadFile(String server, int port, String path, String user, String password,
        String fileName, String folder) {
        if (server == null)
            return null;
        FtpClient ftp = null;
        try {
            ftp = openFtp(server, port, path, user, password);
            // The inner try closes the data stream before finally closes the control connection.
            try (InputStream is = ftp.getFileStream(fileName)) {
                return saveStream(is, folder, fileName);
            }
        } catch (Exception e) {
            log("Downloading " + fileName + " from FTP server " + server + " failed: " + e.getMessage(), Level.WARNING, false);
            return null;
        } finally {
            closeFtp(ftp);
        }
    }

    /**
     * Copies a file from a UNC path; with a user name the share is connected with it first
     * (on Windows).
     *
     * @return the copied file in the folder, or null.
     */
    public static File getFileByUNC(String uncPath, String user, String password, String folder, String fileName) {
        String share = null;
        try {
            // Only on Windows, where separatorChar is '\\', and only with a user name, is the
            // share connected with net use. Otherwise the path is read with the process's own
            // access.
            if (user != null && user.length() > 0 && File.separatorChar == '\\') {
                share = getShare(uncPath);
                if (share != null)
                    runNetUse(share, user, password);
            }
            File source = new File(uncPath);
            if (!source.isFile()) {
                log("Cannot find " + uncPath, Level.WARNING, false);
                return null;
            }
            try (InputStream is = new FileInputStream(source)) {
                return saveStream(is, folder, fileName);
            }
        } catch (Exception e) {
            log("Copying " + uncPath + " failed: " + e.getMessage(), Level.WARNING, false);
            return null;
        } finally {
            if (share != null) {
                try {
                    // The connection made at 469 is removed whether or not the copy worked; /y
                    // answers the prompt.
                    new ProcessBuilder("net", "use", share, "/delete", "/y").redirectErrorStream(true).start().waitFor();
                } catch (Exception e) {
                    // the connection stays until logoff
                }
            }
        }
    }

    /** @return "\\server\share" of a UNC path, or null. */
    private static String getShare(String uncPath) {
        // Two leading backslashes, the server, then the share: "\\srv\share\dir\f.txt" gives
        // "\\srv\share".
        Matcher m = Pattern.compile("^(\\\\\\\\[^\\\\]+\\\\[^\\\\]+)").matcher(uncPath);
        return m.find() ? m.group(1) : null;
    }

    private static void runNetUse(String share, String user, String password) throws Exception {
        Process p = new ProcessBuilder("net", "use", share, password == null ? "" : password, "/user:" + user)
            .redirectErrorStream(true).start();
        // Output is drained before waitFor, so net can't block on a full pipe.
        try (InputStream is = p.getInputStream()) {
            is.readAllBytes();
        }
        p.waitFor();
    }

    /**
     * Downloads a file over HTTP(S).
     *
     * @return the downloaded file in the folder, or null.
     */
    public static File downloadFileByHTTP(String url, String folder, String fileName) {
        try {
            URLConnection conn = ProxyServerConfigManager.getConnectionWithProxy(url);
            // 60 s to connect and 5 min per read, so a stalled server fails instead of hanging.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(300000);
            try (InputStream is = conn.getInputStream()) {
                return saveStream(is, folder, fileName);
            }
        } catch (Exception e) {
            log("Downloading " + url + " failed: " + e.getMessage(), Level.WARNING, false);
            return null;
        }
    }

    private static File saveStream(InputStream is, String folder, String fileName) throws IOException {
        checkFolderExistence(folder, true);
        // getName keeps only the last path element: "a/b.txt" lands as folder/b.txt.
        File target = new File(folder, new File(fileName).getName());
        // A file of the same name from an earlier download is overwritten.
        Files.copy(is, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    // ------------------------------------------------------------------ application lists

    /**
     * Reads an application file: one application a line, as "file name [test mode [regular
     * expression]]" separated by spaces; a name with spaces is quoted; the flags are 1/0 or Y/N.
     *
     * @return the applications, or null if the file can't be read.
     */
    public static ArrayList<AdditionalAllowedFile> getApplicationsFromFile(File file) {
        ArrayList<AdditionalAllowedFile> list = new ArrayList<AdditionalAllowedFile>();
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A UTF-8 reader keeps the byte-order mark as U+FEFF. Without this step the first
                // name would start with it.
                line = line.replace("\uFEFF", "").trim();
                if (line.length() == 0)
                    continue;
                ArrayList<String> fields = splitFields(line);
                // A line whose first field is an empty quoted string is skipped.
                if (fields.isEmpty() || fields.get(0).length() == 0)
                    continue;
                // Missing flags mean normal mode and a plain name match.
                boolean test = fields.size() > 1 && isYes(fields.get(1));
                boolean regex = fields.size() > 2 && isYes(fields.get(2));
                AdditionalAllowedFile allowed = new AdditionalAllowedFile();
                allowed.setOptMode(test ? AdditionalAllowedFile.TEST_FOR_REMOVE : AdditionalAllowedFile.NORMAL);
                OpFileNameMatchEntity entity = new OpFileNameMatchEntity();
                entity.setKeyString(fields.get(0));
                entity.setOptMethod(regex ? OpFileNameMatchEntity.REG_EX : OpFileNameMatchEntity.NORMAL);
                allowed.setOpFileNameMatchEntity(entity);
                list.add(allowed);
            }
        } catch (IOException e) {
            log("Cannot read the application file " + file + ": " + e.getMessage(), Level.WARNING, false);
            return null;
        }
        return list;
    }

    /**
     * A quote opens a field only at its start; an unclosed quote takes the rest of the line. "My
     * App.exe" Y 0 gives My App.exe, Y and 0.
     */
    private static ArrayList<String> splitFields(String line) {
        ArrayList<String> fields = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
                continue;
            }
            if (c == '"') {
                int end = line.indexOf('"', i + 1);
                if (end < 0)
                    end = line.length();
                fields.add(line.substring(i + 1, end));
                // Skips the closing quote. When the quote is unclosed this goes past the end, and
                // the loop stops.
                i = end + 1;
            } else {
                int end = i;
                while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != '\t')
                    end++;
                fields.add(line.substring(i, end));
                i = end;
            }
        }
        return fields;
    }

    private static boolean isYes(String value) {
        // Anything else counts as no, including "yes", "0" and "N".
        return "1".equals(value) || "Y".equalsIgnoreCase(value);
    }

    /**
     * @return the lockdown set of the policy if System Lockdown is enabled in it, else null.
     */
    /**
     * Event text for a System Lockdown list change made from a file: "APPEND", "REPLACE" or
     * "REMOVE" of the applications in the file, at the given group.
     */
    public static String getEventDesc(SemAgentPolicy agentPolicy, String groupName, String fileName, String action) {
        // A list mode that is not set is reported as whitelist. An unknown action gives only the
        // group part.
        Boolean blackList = isBlackList(agentPolicy);
        String listMode = (blackList != null && blackList) ? "blacklist" : "whitelist";
        String name = fileName == null ? "" : new File(fileName).getName();
        StringBuffer eventDesc = new StringBuffer();
        if ("APPEND".equalsIgnoreCase(action)) {
            eventDesc.append("Applications in file \"").append(name).append("\" were appended into ").append(listMode).append(" of System Lockdown ");
        } else if ("REPLACE".equalsIgnoreCase(action)) {
            eventDesc.append("Applications in ").append(listMode).append(" of System Lockdown were replaced with applications in file \"").append(name).append("\" ");
        } else if ("REMOVE".equalsIgnoreCase(action)) {
            eventDesc.append("Applications matching applications in file \"").append(name).append("\" were removed from ").append(listMode).append(" of System Lockdown ");
        }
        eventDesc.append(" at group \"").append(groupName).append("\"");
        return eventDesc.toString();
    }

    public static LockdownSet getLockdownSet(SemAgentPolicy agentPolicy) {
        if (agentPolicy == null)
            return null;
        ComputerLockdownProtection protection = agentPolicy.getOptComputerLockdownProtection();
        if (protection == null)
            return null;
        Boolean enabled = protection.getOptEnable();
        // An unset enable flag counts as disabled.
        if (enabled == null || !enabled.booleanValue())
            return null;
        return protection.getOptLockdownSet();
    }

    /**
     * @return whether System Lockdown of the policy runs in test mode.
     */
    public static boolean isTestMode(SemAgentPolicy agentPolicy) {
        ComputerLockdownProtection protection = agentPolicy == null ? null : agentPolicy.getOptComputerLockdownProtection();
        if (protection == null)
            return false;
        // The set mode wins over the default mode.
        Integer mode = protection.getOptMode() != null ? protection.getOptMode() : protection.getDefMode();
        return ComputerLockdownProtection.TEST.equals(mode);
    }

    /**
     * @return whether the application list of the policy is a deny list (null if not set).
     */
    public static Boolean isBlackList(SemAgentPolicy agentPolicy) {
        ComputerLockdownProtection protection = agentPolicy == null ? null : agentPolicy.getOptComputerLockdownProtection();
        if (protection == null)
            return null;
        return protection.getOptBlacklistEnabled() != null ? protection.getOptBlacklistEnabled()
            : protection.getDefBlacklistEnabled();
    }

    /**
     * Starts the test period of the policy's test items again.
     */
    public static void resetTestTimer(SemAgentPolicy agentPolicy) {
        ComputerLockdownProtection protection = agentPolicy == null ? null : agentPolicy.getOptComputerLockdownProtection();
        if (protection != null)
            protection.setOptTestItemsLastModifiedTime(Long.valueOf(TimeUtil.getServerTime()));
    }

    private static AdditionalAllowedFileArray getAllowedFiles(SemAgentPolicy agentPolicy, boolean create) {
        LockdownSet set = getLockdownSet(agentPolicy);
        if (set == null)
            return null;
        AdditionalAllowedFileArray array = set.getOptAdditionalAllowedFileArray();
        // Only callers that add entries create the array. Removal passes false, so it never adds
        // an empty array to the policy.
        if (array == null && create) {
            array = new AdditionalAllowedFileArray();
            set.setOptAdditionalAllowedFileArray(array);
        }
        return array;
    }

    private static String key(AdditionalAllowedFile file) {
        OpFileNameMatchEntity entity = file.getOpFileNameMatchEntity();
        // Entries match by lower-cased name only; test mode and regex flag are ignored. Entries
        // without a name all share the key "".
        return entity == null || entity.getKeyString() == null ? "" : entity.getKeyString().toLowerCase();
    }

    private static boolean isTest(AdditionalAllowedFile file) {
        return AdditionalAllowedFile.TEST_FOR_REMOVE.equals(file.getOptMode());
    }

    private static AdditionalAllowedFile find(AdditionalAllowedFileArray array, AdditionalAllowedFile file) {
        String key = key(file);
        for (AdditionalAllowedFile existing : array.getAdditionalAllowedFile())
            if (key.equals(key(existing)))
                return existing;
        return null;
    }

    /**
     * Adds the applications the policy's list lacks.
     *
     * @return 0 if nothing changed, 2 if an application in test mode was added, else 1.
     */
    public static int appendApplicationsToGroup(ArrayList<AdditionalAllowedFile> files, SemAgentPolicy agentPolicy) {
        AdditionalAllowedFileArray array = getAllowedFiles(agentPolicy, true);
        if (array == null || files == null)
            return 0;
        int result = 0;
        for (AdditionalAllowedFile file : files) {
            // A name already listed is skipped even if its test mode differs. Repeats within files
            // are added once.
            if (find(array, file) != null)
                continue;
            array.addAdditionalAllowedFile(file);
            // Once 2, the result stays 2, because max(2, 1) is 2.
            result = isTest(file) ? 2 : Math.max(result, 1);
        }
        return result;
    }

    /**
     * Removes the applications from the policy's list.
     *
     * @return 0 if nothing changed, 2 if an application in test mode was removed, else 1.
     */
    public static int removeApplicationsFromGroup(ArrayList<AdditionalAllowedFile> files, SemAgentPolicy agentPolicy) {
        AdditionalAllowedFileArray array = getAllowedFiles(agentPolicy, false);
        if (array == null || files == null)
            return 0;
        int result = 0;
        for (AdditionalAllowedFile file : files) {
            AdditionalAllowedFile existing = find(array, file);
            if (existing == null)
                continue;
            // Only the first match is removed for each given application.
            array.removeAdditionalAllowedFile(existing);
            result = isTest(existing) ? 2 : Math.max(result, 1);
        }
        return result;
    }

    /**
     * Makes the policy's list the given applications.
     *
     * @return 0 if nothing changed, 2 if the new list has an application in test mode, else 1.
     */
    public static int replaceApplicationsToGroup(ArrayList<AdditionalAllowedFile> files, SemAgentPolicy agentPolicy) {
        AdditionalAllowedFileArray array = getAllowedFiles(agentPolicy, true);
        if (array == null || files == null)
            return 0;
        // Compared in order, by name and test flag. The same names in another order count as a
        // change.
        boolean same = array.getAdditionalAllowedFileCount() == files.size();
        for (int i = 0; same && i < files.size(); i++) {
            AdditionalAllowedFile existing = array.getAdditionalAllowedFile(i);
            same = key(existing).equals(key(files.get(i))) && isTest(existing) == isTest(files.get(i));
        }
        if (same)
            return 0;
        boolean test = false;
        // Iterates a copy, so the loop doesn't run over the list it empties.
        for (AdditionalAllowedFile existing : new ArrayList<AdditionalAllowedFile>(array.getAdditionalAllowedFile()))
            array.removeAdditionalAllowedFile(existing);
        for (AdditionalAllowedFile file : files) {
            array.addAdditionalAllowedFile(file);
            test |= isTest(file);
        }
        // An empty files list still returns 1 when the old list had entries.
        return test ? 2 : 1;
    }

    // ------------------------------------------------------------------ fingerprint lists

    /**
     * Reads the checksum lines of a fingerprint file (an MD5 or SHA-256 checksum first, in the
     * legacy or the CSV form); other lines are skipped.
     *
     * @param list receives the lines.
     * @param checksumOnly keep the checksums only rather than the whole lines.
     */
    public static void readChecksumFile(String path, TreeSet<String> list, boolean checksumOnly) throws IOException {
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = CHECKSUM_LINE.matcher(line);
                if (!m.matches())
                    continue;
                // Checksums are upper-cased so they compare regardless of case; whole lines are
                // kept trimmed. The TreeSet sorts and drops duplicates.
                list.add(checksumOnly ? m.group(1).toUpperCase() : line);
            }
        }
    }

    /**
     * @return the fingerprint list that fingerprint collection commands made for the computer
     *         with this hardware key in the domain, or null.
     */
    public static ComputerImage findCommandFingerprintListForUpdate(GUID domainId, String hardwareKey)
        throws ServerException {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemDomain domain = manager.getSemDomainObject(domainId);
        ObjectPool pool = domain == null ? null : domain.getObjectPool();
        ComputerImagePool images = pool == null ? null : pool.getOptComputerImagePool();
        if (images == null || hardwareKey == null)
            return null;
        // The first matching list in pool order is returned.
        for (int i = 0; i < images.getObjReferenceCount(); i++) {
            ComputerImage image = manager.getComputerImageObject(new GUID(images.getObjReference(i).getTargetId()), domainId);
            if (image != null && ComputerImage.COMMAND.equals(image.getOptSource())
                && hardwareKey.equalsIgnoreCase(image.getOptHardwareKey()))
                return image;
        }
        return null;
    }

    /**
     * Puts the fingerprints into a fingerprint list that exists.
     */
    public static boolean updateChecksumToComputerImage(TreeSet<String> fingerprints, ComputerImage image,
        String fileName, String listName, String action, String revision, GUID transactionID) {
        return updateChecksumToComputerImage(fingerprints, image, fileName, listName, action, revision, transactionID, false);
    }

    /**
     * Puts the fingerprints into a fingerprint list: APPEND adds them to its file, REMOVE takes
     * them out, REPLACE makes them its file. The new file is stored and the list saved (added to
     * its domain if it is new) in the transaction.
     *
     * @return whether the list was saved.
     */
    public static boolean updateChecksumToComputerImage(TreeSet<String> fingerprints, ComputerImage image,
        String fileName, String listName, String action, String revision, GUID transactionID, boolean isNew) {
        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            GUID domainId = image.getMetadataAttributes() == null ? null : image.getMetadataAttributes().getDomain();
            TreeSet<String> content = new TreeSet<String>();
            // New lists and REPLACE start empty; APPEND and REMOVE start from the current file.
            if (!isNew && !"REPLACE".equalsIgnoreCase(action))
                readImageFile(manager, image, domainId, transactionID, content);
            if ("REMOVE".equalsIgnoreCase(action))
                removeByChecksum(content, fingerprints);
            else
                content.addAll(fingerprints);

            StringBuilder sb = new StringBuilder();
            for (String line : content)
                sb.append(line).append("\r\n");
            // Lines come out sorted by the TreeSet, end in CRLF, and are encoded as UTF-8.
            byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);

            String streamId = new GUIDGenerator().getGUIDString();
            String checksum = manager.addFile(new GUID(streamId), new ByteArrayInputStream(bytes), bytes.length, transactionID);
            // When addFile gives no checksum, the MD5 of the bytes is used in upper-case hex.
            if (checksum == null)
                checksum = md5(bytes);
            long now = TimeUtil.getServerTime();

            PhysicalFile pf = new PhysicalFile();
            // The new file's id also serves as its name.
            String pfId = new GUIDGenerator().getGUIDString();
            pf.setId(pfId);
            pf.setName(pfId);
            pf.setOptDescription(listName + (revision == null ? "" : " " + revision));
            pf.setCreationTime(Long.valueOf(now));
            pf.setFileName(fileName);
            pf.setFileLastModifiedTime(Long.valueOf(now));
            pf.setFileSize(Long.valueOf(bytes.length));
            pf.setFileChecksum(checksum);
            MetadataAttributes attrs = new MetadataAttributes();
            attrs.setDomain(domainId);
            pf.setMetadataAttributes(attrs);
            ObjReference streamRef = new ObjReference();
            streamRef.setName("LinkToFileContent");
            streamRef.setTargetType("ExPhysicalFileStream");
            streamRef.setTargetId(streamId);
            pf.setObjReference(streamRef);
            manager.addPhysicalFileObject(pf, domainId, transactionID);

            MasterImageFile master = image.getMasterImageFile();
            if (master == null) {
                master = new MasterImageFile();
                image.setMasterImageFile(master);
            }
            // The link is created if missing and always retargeted to the new file.
            ObjReference imageRef = master.getObjReference();
            if (imageRef == null) {
                imageRef = new ObjReference();
                master.setObjReference(imageRef);
            }
            imageRef.setName("ImageFileLink");
            imageRef.setTargetType("PhysicalFile");
            imageRef.setTargetId(pfId);
            image.setOptUpdateTime(Long.valueOf(now));

            // A new list must also be referenced from its domain's pool;
            // findCommandFingerprintListForUpdate finds lists only through that pool.
            if (isNew) {
                manager.addComputerImageObject(image, domainId, transactionID);
                SemDomain domain = manager.getSemDomainObject(domainId, transactionID);
                ObjectPool pool = domain.getObjectPool();
                ComputerImagePool images = pool.getOptComputerImagePool();
                if (images == null) {
                    images = new ComputerImagePool();
                    pool.setOptComputerImagePool(images);
                }
                ObjReference ref = new ObjReference();
                ref.setName(image.getName());
                ref.setTargetType("ComputerImage");
                ref.setTargetId(image.getId());
                images.addObjReference(ref);
                manager.updateSemDomainObject(domain, domainId, transactionID, "Merge");
            } else {
                manager.updateComputerImageObject(image, domainId, transactionID, "Merge");
            }
            return true;
        } catch (Exception e) {
            log("Updating the fingerprint list " + listName + " with " + fileName + " failed: " + e, Level.SEVERE, false);
            return false;
        }
    }

    private static void readImageFile(ConfigManager manager, ComputerImage image, GUID domainId, GUID transactionID,
        TreeSet<String> content) throws Exception {
        MasterImageFile master = image.getMasterImageFile();
        if (master == null || master.getObjReference() == null)
            return;
        PhysicalFile pf = manager.getPhysicalFileObject(new GUID(master.getObjReference().getTargetId()), domainId,
            transactionID);
        if (pf == null || pf.getObjReference() == null)
            return;
        // The temp file is deleted in finally, even when reading fails.
        File temp = File.createTempFile("fingerprint", ".txt");
        try {
            try (InputStream is = manager.getFile(new GUID(pf.getObjReference().getTargetId()))) {
                Files.copy(is, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Lines are kept whole, so existing entries keep their trailing text.
            readChecksumFile(temp.getAbsolutePath(), content, false);
        } finally {
            temp.delete();
        }
    }

    private static void removeByChecksum(TreeSet<String> content, TreeSet<String> toRemove) {
        TreeSet<String> checksums = new TreeSet<String>();
        for (String line : toRemove) {
            Matcher m = CHECKSUM_LINE.matcher(line);
            if (m.matches())
                checksums.add(m.group(1).toUpperCase());
        }
        for (Iterator<String> it = content.iterator(); it.hasNext();) {
            Matcher m = CHECKSUM_LINE.matcher(it.next());
            if (m.matches() && checksums.contains(m.group(1).toUpperCase()))
                it.remove();
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder sb = new StringBuilder();
        // Formats each byte unsigned as two upper-case hex digits: -1 gives "FF", and 16 bytes
        // give 32 digits.
        for (byte b : digest)
            sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
