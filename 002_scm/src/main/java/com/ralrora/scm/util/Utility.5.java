package com.ralrora.scm.util;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelection;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelections;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatforms;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.GenerateLocalLUCC;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Utility {

    private static Logger logger = Logger.getLogger(Utility.class.getName());

    public static boolean deleteIETemporaryInternetFiles() {
        // clears the IE cache through the Internet Options control panel applet
        String[] cmd = new String[3];
        cmd[0] = "RunDll32.exe";
        cmd[1] = "InetCpl.cpl,ClearMyTracksByProcess";
        cmd[2] = "8";
        return runAndWaitCommand(cmd);
    }

    /**
     * This method removes all of the communication settings from the profile
     */
    public static void removeCommunicationSettings(String xml) {
        // load the xml as a document
        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(xml)) {
            System.out.println("Utility> removeCommunicationSettings>> " + "Read xml failed:" + xml);
        }

        ArrayList<String> listPath = new ArrayList<String>();
        Document doc = parser.getDocument();

        listPath.add("Profile");
        listPath.add("GlobalGroups");
        listPath.add("CommunicationSettingZone");
        Element comSettingsZone = XmlParser.getElementByPath(listPath, doc);
        if (comSettingsZone != null) {
            // remove CommunicationSettingZone from GlobalGroups
            if (comSettingsZone.getParentNode() != null) {
                comSettingsZone.getParentNode().removeChild(comSettingsZone);
                System.out.println("Utility> removeCommunicationSettings>> " + "CommunicationSettingZone was removed!");
            }
        }

        // retrieve all Locations from profile
        listPath.clear();
        listPath.add("Profile");
        listPath.add("Locations");
        Element locations = XmlParser.getElementByPath(listPath, doc);
        listPath.clear();
        listPath.add("Location");
        ArrayList<Element> listLocations = XmlParser.getChildElementsByPath(listPath, locations);

        // A null list makes the loop run zero times.
        for (int iLoc = 0; listLocations != null && iLoc < listLocations.size(); iLoc++) {
            // remove all CommunicationSettingLink under each Location
            Element location = listLocations.get(iLoc);
            String name = location.getAttribute("Name");

            listPath.clear();
            listPath.add("CommunicationSettingLink");
            ArrayList<Element> listComLinks = XmlParser.getChildElementsByPath(listPath, location);
            if (listComLinks != null) {
                // The links come from a list collected beforehand, so detaching one from the DOM
                // does not shift the indexes of the others.
                for (int iLink = listComLinks.size() - 1; iLink >= 0; iLink--) {
                    Element comLink = listComLinks.get(iLink);
                    comLink.getParentNode().removeChild(comLink);
                    System.out.println("Utility> removeCommunicationSettings>> " + "CommunicationSettingLink was removed from " + name);
                }
            }
        }
        // save the xml file
        if (!parser.saveXml(xml)) {
            System.out.println("Utility> removeCommunicationSettings>> " + "Save xml failed: " + xml);
        }
    }

    public static void updatePreferredModeAndGroup(String xml,
            int preferredMode, String preferredGroup) {
        // load the xml as a document
        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(xml)) {
            logger.log(Level.INFO, "Utility> updatePreferredModeAndGroup>> "
                    + "Info-> read xml failed:" + xml);
        }

        ArrayList<String> listPath = new ArrayList<String>();

        Document doc = parser.getDocument();

        // locate RegisterClient
        listPath.add("Profile");
        listPath.add("GlobalGroups");
        listPath.add("CommunicationSettingZone");
        Element elementcomSettingsZone = XmlParser
                .getElementByPath(listPath, doc);

        listPath.clear();
        listPath.add("CommunicationSetting");

        ArrayList<Element> elementcomSettings = XmlParser
                .getChildElementsByPath(listPath, elementcomSettingsZone);

        if (elementcomSettings != null) {
            // Every CommunicationSetting in the zone gets the same mode and group.
            for (int i = 0; i < elementcomSettings.size(); i++) {
                Element elementcomSetting = elementcomSettings.get(i);

                listPath.clear();
                listPath.add("ServerSettings");

                Element elementServerSetting = XmlParser
                        .getChildElementByPath(listPath, elementcomSetting);

                listPath.clear();
                listPath.add("CommConf");

                Element elementCommConf = XmlParser.getChildElementByPath(
                        listPath, elementServerSetting);

                listPath.clear();
                listPath.add("RegisterClient");

                logger.log(Level.INFO,
                        "Utility> updatePreferredModeAndGroup>> Info-> get elementRegisterClient");

                Element elementRegisterClient = XmlParser
                        .getChildElementByPath(listPath, elementCommConf);

                // RegisterClient is created when missing so both attributes can always be written.
                if (elementRegisterClient == null) {
                    logger.log(Level.INFO,
                            "Utility> updatePreferredModeAndGroup>> Info-> add elementRegisterClient");

                    elementRegisterClient = doc.createElement("RegisterClient");

                    elementCommConf.appendChild(elementRegisterClient);
                }

                logger.log(Level.INFO,
                        "Utility> updatePreferredModeAndGroup>> Info-> preferredGroup != null"
                        + (preferredGroup != null));

                // A null or empty group leaves any existing PreferredGroup attribute unchanged;
                // PreferredMode is written every time.
                if ((preferredGroup != null) && (preferredGroup.length() > 0)) {
                    elementRegisterClient.setAttribute("PreferredGroup",
                            preferredGroup);
                } // if

                elementRegisterClient.setAttribute("PreferredMode",
                        String.valueOf(preferredMode));
            } // for
        } // if

        // save the xml file
        if (!parser.saveXml(xml)) {
            logger.log(Level.INFO, "Utility> updatePreferredModeAndGroup>> "
                    + "Info-> save xml failed: " + xml);
        }
    }

    public static boolean runEncryptor(String commandDir, String inputFilePath,
            String outputFilePath, boolean deleteInputFileIfSuccess) {
        // remove old one
        delete(outputFilePath);

        File outputFile = new File(outputFilePath);

        String exePath = commandDir + File.separator + "encrypt.exe";
        String[] command = new String[4];
        // Each path is quoted so a path with spaces stays a single argument.
        command[0] = "\""+exePath+"\"";
        command[1] = "1";
        command[2] = "\""+inputFilePath+"\"";
        command[3] = "\""+outputFilePath+"\"";
        try {
            int ret = RunCommandHandler.runCommandLine(command);
            if (ret != 0) {
                logger.log(Level.SEVERE,
                        "Utility> runEncryptor>> Error-> Failed to run encryptor!!");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        // check whether target file exists
        if (!outputFile.exists()) {
            logger.log(Level.SEVERE, "Utility> runEncryptor>> "
                    + "Error-> no file is generated! target="
                    + outputFile.getAbsolutePath());
            return false;
        }

        // The input is deleted only once the output has been confirmed, and a failed delete does
        // not change the result.
        if (deleteInputFileIfSuccess) {
            File inputFile = new File(inputFilePath);
            if (Utility.delete(inputFilePath)) {
                logger.log(Level.INFO, "Utility> runEncryptor>> " + "deleted source="
                        + inputFile.getAbsolutePath());
            }
        }
        logger.log(Level.INFO, "Utility> runEncryptor>> " + "OK! target="
                + outputFile.getAbsolutePath());

        return true;

    }

    public static boolean runAndWaitCommand(String[] fullCommandLine) {
        // The joined string is only logged; the array itself is passed on, so arguments keep their
        // boundaries.
        StringBuilder arg = new StringBuilder();
        for (String cmd : fullCommandLine) {
            arg.append(cmd + " ");
        }
        logger.log(Level.INFO, arg.toString());

        Process process = null;
        try {
            process = RunCommandHandler.getInstance().getProcess(
                    fullCommandLine);
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                    "runAndWaitCommand: Error-> Failed to launch: "
                    + Arrays.toString(fullCommandLine));
            ex.printStackTrace();
            return false;
        }

        try {
            InputStream is = process.getInputStream();
            byte[] buf = new byte[1024];
            int read = 0;
            // Output is drained to end of stream before waitFor; a child that fills its pipe
            // buffer would otherwise block and the wait would never return.
            while ((read = is.read(buf)) > 0) {
                // ISO-8859-1 maps every byte to one character, so any output decodes without
                // error.
                System.out.print(new String(buf, 0, read, "ISO-8859-1"));
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                    "runAndWaitCommand: Error-> Failed to read the input stream of process!");
            ex.printStackTrace();
        }

        try {
            process.waitFor();
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                    "runAndWaitCommand: Error-> Failed to wait for the prcoess!");
            ex.printStackTrace();
            return true;
        } finally {
            // Runs whether or not waitFor succeeds, so the process is always handed back to
            // RunCommandHandler.
            RunCommandHandler.getInstance().closeProcess(process);
        }

        return true;
    }

    /**
     * Wraps a copy of the profile root in a new TridentConfig root before saving.
     */
    public static boolean createAgentFormatProfile(byte[] data,
            String newFilePath) {

        XmlParser parser = new XmlParser();
        if (!parser.readXmlByets(data)) {
            logger.log(Level.SEVERE,
                    "createAgentFormatProfile: Error-> failed to read data!");
            return false;
        }

        Element elementProfile = parser.getRootElement();

        XmlParser parserAgent = new XmlParser();

        Document doc = parserAgent.newDocument();
        Element elementTridentConfig = doc.createElement("TridentConfig");
        // The root is cloned into the new document because a DOM node can only be appended to the
        // document that owns it.
        Element cloneProfile = XMLHelper.cloneElement(doc,
                elementProfile);

        elementTridentConfig.appendChild(cloneProfile);

        doc.appendChild(elementTridentConfig);

        if (!parserAgent.saveXml(newFilePath)) {

            logger.log(Level.SEVERE,
                    "createAgentFormatProfile: Error-> failed to save file:"
                    + newFilePath);

            return false;
        }

        return true;

    }

    /**
     * Same as createAgentFormatProfile, but the copied profile root becomes the document root,
     * with no wrapper.
     */
    public static boolean createLinuxAgentFormatProfile(byte[] data,
            String newFilePath) {

        XmlParser parser = new XmlParser();
        if (!parser.readXmlByets(data)) {
            logger.log(Level.SEVERE,
                    "createLinuxAgentFormatProfile: Error-> failed to read data!");
            return false;
        }

        Element elementProfile = parser.getRootElement();

        XmlParser parserAgent = new XmlParser();

        Document doc = parserAgent.newDocument();
        Element cloneProfile = XMLHelper.cloneElement(doc,
                elementProfile);

        doc.appendChild(cloneProfile);

        if (!parserAgent.saveXml(newFilePath)) {

            logger.log(Level.SEVERE,
                    "createLinuxAgentFormatProfile: Error-> failed to save file:"
                    + newFilePath);

            return false;
        }

        return true;

    }

    /**
     * Returns the text before the first colon, e.g. "C:\\dir" gives "C"; a string with no colon
     * comes back whole, and null or "" gives null.
     */
    public static String getDriveLetter(String dirName) {
        String driveLetter = null;
        if (dirName != null && dirName.length() > 0) {
            String[] components = dirName.split(":");
            if (components.length >= 1) {
                driveLetter = components[0];
            }
        }
        return driveLetter;
    }

    /**
     * Integer division truncates, e.g. 1536 gives "1" KB and 5000000 gives "4" MB. A size of 0 or
     * less returns null; the GB branch has no upper bound.
     */
    public static String getSizeOnDisk(long size) {
        String sizeOnDisk = null;
        MessageResources MR = MessageResources.getInstance();
        if (size > 0 && size < 1024) {
            sizeOnDisk = size
                    + " "
                    + MR.getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.bytes");
        } else if (size >= 1024 && size < 1024 * 1024) {
            sizeOnDisk = size / 1024
                    + " "
                    + MR.getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.KB");
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            sizeOnDisk = size / (1024 * 1024)
                    + " "
                    + MR.getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.MB");
        } else if (size >= 1024 * 1024 * 1024) {
            sizeOnDisk = size / (1024 * 1024 * 1024)
                      + " "
                      + MR.getString(
                      "com.ralrora.scm.console.ui.client.client",
                      "PackageWorker.GB");
        }
        return sizeOnDisk;
    }

    /**
     * The trailing separator is stripped so callers can append File.separator without doubling it,
     * e.g. "C:\\Temp\\" becomes "C:\\Temp".
     */
    public static String getTempDir() {
        String temp = System.getProperty("java.io.tmpdir");
        if (temp.endsWith("\\") || temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    public static String getCatalinaHomeBinDir() {
        String temp = System.getProperty("catalina.home");
        if (temp.endsWith("\\") || temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp + File.separator + "bin";
    }

    /**
     * The trailing separator is stripped before the fixed subfolders are appended.
     */
    public static String getAPPDATADir() {
        String appDataDir = System.getenv("APPDATA");
        if (appDataDir.endsWith("\\") || appDataDir.endsWith("/")) {
            appDataDir = appDataDir.substring(0, appDataDir.length() - 1);
        }
        appDataDir = appDataDir + File.separator + "Symantec" + File.separator + "Symantec Endpoint Protection Manager";
        return appDataDir;
    }

    /**
     * Suffixes start at 2: if "Policy" is taken, "Policy2" is tried, then "Policy3". A name not in
     * the list comes back unchanged.
     */
    public static String getUniqueName(String newName, List<String> curNameList) {
        String nameCandi = newName;
        int i = 2;
        while (curNameList.contains(nameCandi)) {
            nameCandi = newName + i++;
        }
        return nameCandi;
    }

    public static boolean isPackageHasFeature(int featureType) {
        return featureType == 105;
    }

    /**
     * A fixed string is hashed, so the ID is the same on every call.
     */
    public static String getLuDownloadedContentArrayId() {
        return calculateHash("B655E64D0A320801000000E164041B79LuDownloadedContentArray");
    }

    public static String getWinHiReqTemplateLibraryId() {
        return calculateHash("B655E64D0A320801000000E164041B79HiReqTemplateLibrary");
    }

    public static String getMacHiReqTemplateLibraryId() {
        return calculateHash("B655E64D0A320801000000E164041B79MacHiReqTemplateLibrary");
    }

    /**
     * Depth-first: init runs on this object and then on every descendant. Each child is cast to
     * ConfigObject, so any other child type throws ClassCastException.
     */
    public static void washIds(ConfigObject cObj) {
        cObj.init();

        Iterator<AbstractSchema> it = cObj.getChildren().iterator();
        while (it.hasNext()) {
            ConfigObject child = (ConfigObject) it.next();
            washIds(child);
        }
    }

    /**
     * Returns the third dotted part, or the last one if there are fewer: "12.1.6" gives "6",
     * "12.1" gives "1", "12" gives "12".
     */
    public static String getMrVersion(String luVersion) {
        if (luVersion == null) {
            return null;
        }
        String[] parts = luVersion.split("\\.");
        if (parts.length >= 3) {
            return parts[2];
        } else {
            return parts[parts.length - 1];
        }
    }

    /**
     * Returns the first two dotted parts: "12.1.6" gives "12.1"; a string with no dot comes back
     * unchanged.
     */
    public static String getMajorVersion(String luVersion) {
        if (luVersion == null) {
            return null;
        }
        String[] parts = luVersion.split("\\.");
        if (parts.length >= 2) {
            return parts[0] + "." + parts[1];
        } else {
            return luVersion;
        }
    }

    /**
     * Returns false without reading for null input or an empty file name, and false when the
     * parent folder cannot be created. The output stream is closed on exit, but the input stream
     * is left open.
     */
    public static boolean saveFile(InputStream in, String fileName) throws IOException {
        if (in == null || fileName == null || fileName.length() == 0) {
            return false;
        }
        File file = new File(fileName);
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            return false;
        }

        final int packetSize = 1024;
        byte[] buff = new byte[packetSize];
        int len = -1;

        try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(fileName))) {
            while ((len = in.read(buff, 0, packetSize)) != -1) {
                outStream.write(buff, 0, len);
            }
            outStream.flush();
        }

        return true;
    }

    /**
     * The ID is the hash of the client moniker followed by the sequence number; a null package
     * gives null.
     */
    public static String generateBinaryFileID(SoftwarePackage sp) {
        String id = null;
        if (sp != null) {
            PackageLuInfo packageLuInfo = sp.getPackageInfo().getOptPackageLuInfo();
            id = calculateHash(packageLuInfo.getClientMoniker() + packageLuInfo.getSequenceNumber());
        }

        return id;
    }

    public static LuSesmContentCatalog createLuSesmContentCatalogFromTemplate() {
        try {
            // get the LuSesmContentCatalog.xml as a template
            InputStream luCategoryIS = TemplateManager.class.getResourceAsStream("LuSesmContentCatalog.xml");

            // The template is read fully before the stream is closed, so only the XML string is
            // used after this.
            Template luCategoryTmpl = TemplateManager.getTemplate(luCategoryIS);

            IOUtilities.closeInputStream(luCategoryIS);

            String luCatalogXml = luCategoryTmpl.getXML();

            String resPath = null;
            String pkgPath = TemplateManager.class.getPackage().getName();

            // Turns the dotted package name into a relative folder, e.g. "a.b.c" becomes "a/b/c";
            // a name with no dot gives "", so the unpacked root is used.
            if (pkgPath != null && pkgPath.indexOf('.') != -1) {
                pkgPath = pkgPath.replace('.', '/');
            } else {
                pkgPath = "";
            }

            // Lookup order is the English bundle, then the base bundle, then the bundle for the
            // default locale's language; the first one found fixes the folder all bundles are read
            // from.
            URL location = TemplateManager.class.getResource("LuSesmContentCatalog_en.properties");
            if (location == null) {
                location = TemplateManager.class.getResource("LuSesmContentCatalog.properties");
            }

            if (location == null) {
                String language = Locale.getDefault().getLanguage();
                location = TemplateManager.class.getResource("LuSesmContentCatalog_" + language + ".properties");
            }
            if (location == null) {
                // property file not found
                logger.log(Level.SEVERE, "Error occurs in method <createLuSesmContentCatalog>. property file can't be found!");
                return null;
            }
            LuSesmContentCatalog luCatGroupList = null;
            // A resource inside a jar has no directory on disk, so the jar is unpacked into a temp
            // folder and the properties are read from the package path inside it.
            if ("jar".equals(location.getProtocol())) {
                // extract the jar to a temp folder so the properties can be read from disk
                String path = location.getPath();
                // A jar URL path looks like "file:/opt/app/lib/x.jar!/com/ralrora/...": dropping
                // the first 5 characters removes "file:" and cutting at the last '!' drops the
                // entry, leaving "/opt/app/lib/x.jar".
                path = path.substring(5, path.lastIndexOf('!'));
                // The URL path keeps percent escapes, so a jar under "Program%20Files" must be
                // decoded before it can be opened as a file.
                path = URLDecoder.decode(path, "UTF-8");
                String tmpdir = System.getProperty("java.io.tmpdir") + File.separator + "lusesmtemp";
                ZipUtil.unzipFile(path, tmpdir);
                resPath = tmpdir + File.separator + pkgPath;

                luCatGroupList = GenerateLocalLUCC.resolveI18nTagsFromXml(luCatalogXml, resPath);
                ZipUtil.deleteFolder(tmpdir);
            } else {
                // Outside a jar, the folder holding the properties file found above is the
                // resource folder.
                resPath = (new File(location.toURI())).getParent();
                luCatGroupList = GenerateLocalLUCC.resolveI18nTagsFromXml(luCatalogXml, resPath);
            }
            // IDs are reset only after the XML has been resolved into objects, so every catalog
            // built from the template gets the same IDs.
            DeterministicIdWasher.resetLuSesmContentCatalogIDs(luCatGroupList);
            return luCatGroupList;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurs in method <createLuSesmContentCatalog>.");
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any existing platform list with exactly Win32, Win64 and Mac.
     */
    public static void setDefaultSupportClientPlatformsForLuConfig(LuConfig luConfig) {
        LuSupportedClientPlatforms luplatforms = new LuSupportedClientPlatforms();
        luConfig.setOptLuSupportedClientPlatforms(luplatforms);
        //add windows
        LuSupportedClientPlatform platform = new LuSupportedClientPlatform();
        platform.setContent("Win32");
        luplatforms.addLuSupportedClientPlatform(platform);
        //add win 64
        platform = new LuSupportedClientPlatform();
        platform.setContent("Win64");
        luplatforms.addLuSupportedClientPlatform(platform);
        //add mac
        platform = new LuSupportedClientPlatform();
        platform.setContent("Mac");
        luplatforms.addLuSupportedClientPlatform(platform);
    }

    /**
     * Replaces any existing size selections with a single AV_DEFS entry.
     */
    public static void setDefaultContentSizesForLuConfig(LuConfig luConfig) {
        LuContentSizeSelections luContentSizeSelections = new LuContentSizeSelections();
        luConfig.setOptLuContentSizeSelections(luContentSizeSelections);
        LuContentSizeSelection contentSize = new LuContentSizeSelection();
        contentSize.setOptCategoryName("AV_DEFS");
        contentSize.setOptDownloadSize(3);
        luContentSizeSelections.addLuContentSizeSelection(contentSize);
    }

    public static LuConfig createDefaultSiteLuConfig(LuSesmContentCatalog luCatalog, ScmLicense license) {

        // With no catalog passed in, the bundled template is used.
        if (luCatalog == null) {
            luCatalog = Utility.createLuSesmContentCatalogFromTemplate();
        }
        // create a site luconfig template object
        LuConfig luConfig = new LuConfig();

        setDefaultSupportClientPlatformsForLuConfig(luConfig);
        setDefaultContentSizesForLuConfig(luConfig);

        // create LuDownloadSchedule
        LuDownloadSchedule schedule = new LuDownloadSchedule();
        schedule.setOptAllowRetry(schedule.getDefAllowRetry());
        schedule.setOptSpecifyTimeRange(Boolean.FALSE);
        schedule.setOptRetryInterval(schedule.getDefRetryInterval());
        schedule.setOptRetryWindow(schedule.getDefRetryWindow());
        schedule.setOptStartTime(0l);
        // 24 * 60 * 60 - 60 = 86340, one minute short of 86400; with a start of 0 the window
        // covers the whole day except its last minute.
        schedule.setOptEndTime((24l * 60 * 60 - 60));
        luConfig.setOptLuDownloadSchedule(schedule);

        // create LuCategories
        LuCategories luCategories = luConfig.getOptLuCategories();
        if (luCategories == null) {
            luCategories = new LuCategories();
            luConfig.setOptLuCategories(luCategories);
        }

        for (int i = 0; i < luCatalog.getLuContentCategoryGroupCount(); i++) {
            LuContentCategoryGroup group = luCatalog
                    .getLuContentCategoryGroup(i);
            for (int j = 0; j < group.getLuContentCategoryCount(); j++) {
                LuContentCategory category = group.getLuContentCategory(j);
                // only the qualified LuCategories will be added
                if (license != null && (category.getName().equals("SESM_CONTENT_CATALOG") || category.getName().equals("SEPM_LIVEUPDATE_DATABASE") || license.isQualifiedLuContentCategory(category.getName()))) {
                    LuCategory luCategory = new LuCategory();
                    luCategory.setCategoryName(category.getName());
                    luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
                    luCategories.addLuCategory(luCategory);
                }
            }
        }

        // create LuSupportLanguage
        LuSupportLanguage language = new LuSupportLanguage();
        language.setContent("English");
        luConfig.addLuSupportLanguage(language);

        // create LuContentSourceInfo
        LuContentSourceInfo sourceInfo = new LuContentSourceInfo();

        luConfig.setOptLuContentSourceInfo(sourceInfo);
        // http proxy
        LuHttpProxy http = new LuHttpProxy();
        http.setMode(LuHttpProxy.SYSTEM);
        sourceInfo.setOptLuHttpProxy(http);

        // ftp proxy
        LuFtpProxy ftp = new LuFtpProxy();
        ftp.setMode(LuFtpProxy.SYSTEM);
        sourceInfo.setOptLuFtpProxy(ftp);

        return luConfig;
    }

    /**
     * A missing property is first added with an empty value, then set. If the add also fails, the
     * failure is logged and the section is left as it was.
     */
    public static void setProperty(String name, String value, IniSection section) {
        IniProperty prop = section.getPropertyByName(name);

        if (prop == null) {
            prop = section.addProperty(name, "", true);

            if (prop == null) {
                logger.log(Level.SEVERE, "modifySetAidIni: Error-> Failed to retrieve <" + name + ">");
            }
        }

        if (prop != null) {
            prop.setValue(value);
        }
    }
}
