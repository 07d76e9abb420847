/*
 * Reads installer metadata from two INI files, setup.ini and setAid.ini, each found inside a zip
 * archive, inside a directory, or at a direct file path. Each nested class's constructor parses
 * its file into an IniFile, checks that the required properties are non-empty, and copies them
 * into plain string fields. Callers then change values through the setters and call save, which
 * writes every field back into the same parsed IniFile tree and saves it to a new path. A save
 * therefore depends on the sections and properties found when that instance was loaded.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.ini.IniFile;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

/**
 * Holds no state of its own; it only groups the two static nested readers, which share no data
 * with each other.
 */
public class ClientPackageUtils {
    /**
     * Loads and rewrites the three required values of the Startup section of setup.ini.
     */
    public static class SetupIni {
        private final static String SECTION_STARTUP = "Startup";
        private final static String PROPERTITY_PRODUCTVERSION = "ProductVersion";
        private final static String PROPERTITY_PACKAGECODE = "PackageCode";
        private final static String PROPERTITY_PRODUCTCODE = "ProductCode";
        /**
         * These three fields start as the values read by the constructor. The setters change them,
         * and save writes them back to disk.
         */
        String productVersion;
        String productCode;
        String packageCode;
        /**
         * This is the parsed document that save edits in place. The constructor replaces this null
         * with a new IniFile before any read, so each successfully built instance has a tree to
         * write into.
         */
        IniFile file = null;

        /**
         * Accepts a zip file, a directory, or a direct file path. Opening the path as a ZipFile is
         * only a probe. If the archive opens, the INI is read from the setup.ini entry inside it.
         * If ZipFile throws an IOException, which includes ZipException for a non-zip file and
         * also covers a missing path, the code falls back to reading a plain file. Any failed read
         * or missing required value ends in an Exception, so a constructed object always holds
         * three non-empty values.
         */
        public SetupIni(String setupFilePath) throws Exception {
            file = new IniFile();
            boolean readResult;
            // check if it's a file or a zip file. Assume it's a zip file first
            try (ZipFile zipFile = new ZipFile(setupFilePath)) {
                System.out.println("SetupIni >> It's a zip file, " + zipFile.getName());
                // The probe ZipFile is closed by try-with-resources. IniFile.read gets the archive
                // path and the entry name, and opens the archive itself.
                readResult = file.read(setupFilePath, "setup.ini", null);
            } catch (IOException e) {
                //not a zip file -- just take setup.ini
                if (Files.isDirectory(Paths.get(setupFilePath))) {
                    // A directory is taken to contain the file directly. For example, "/pkg"
                    // becomes "/pkg" + separator + "setup.ini". The adjusted path is then used
                    // both for reading and in the error messages below.
                    setupFilePath += File.separator + "setup.ini";
                }
                readResult = file.read(setupFilePath);
            }

            // The checks run in the order version, product code, package code. The first value
            // that StringUtilities.isEmpty rejects throws, so later values are not read once one
            // fails.
            if (readResult) {
                productVersion = file.getProperty(SECTION_STARTUP, PROPERTITY_PRODUCTVERSION);
                if (StringUtilities.isEmpty(productVersion)) {
                    throw new Exception("Cannot read productVersion from file " + setupFilePath);
                }
                productCode = file.getProperty(SECTION_STARTUP, PROPERTITY_PRODUCTCODE);
                if (StringUtilities.isEmpty(productCode)) {
                    throw new Exception("Cannot read productCode from file " + setupFilePath);
                }
                packageCode = file.getProperty(SECTION_STARTUP, PROPERTITY_PACKAGECODE);
                if (StringUtilities.isEmpty(packageCode)) {
                    throw new Exception("Cannot read packageCode from file " + setupFilePath);
                }
                System.out.println("SetupIni >> SetupIni loader: " + toString());
            } else {
                throw new Exception("Failed to load setup.ini, file: " + setupFilePath);
            }
        }

        @Override
        public String toString() {
            return "SetAid.ini >> productVersion: " + productVersion + ", packageCode: " + packageCode + ", productCode: " + productCode;
        }

        /**
         * Before saving, overwrites the three Startup properties with the current field values.
         * The properties are changed in place and none are added, so this relies on the entries
         * that existed at load time. After IniFile.save, it only checks that something exists at
         * filePath. It does not compare the contents, so a file that was already at that path also
         * passes.
         */
        public void save(String filePath) throws Exception {
            if (file == null) {
                throw new Exception(new Exception("setup.ini was not loaded sucessfully!"));
            }

            // The constructor succeeds only when all three properties were read as non-empty from
            // this section. That makes these lookups refer to entries present in the parsed tree.
            IniSection sectionLuConfig = file.getRoot().getSectionByName(SECTION_STARTUP);
            IniProperty property = sectionLuConfig.getPropertyByName(PROPERTITY_PRODUCTVERSION);
            property.setValue(productVersion);
            System.out.println("SetupIni >> Updated ProductVersion, value: " + productVersion);
            property = sectionLuConfig.getPropertyByName(PROPERTITY_PRODUCTCODE);
            property.setValue(productCode);
            System.out.println("SetupIni >> Updated ProductCode, value: " + productCode);
            property = sectionLuConfig.getPropertyByName(PROPERTITY_PACKAGECODE);
            property.setValue(packageCode);
            System.out.println("SetupIni >> Updated PackageCode, value: " + packageCode);

            file.save(filePath);
            if (Files.notExists(Paths.get(filePath))) {
                throw new Exception("Failed to save the file to " + filePath);
            }
            System.out.println("SetupIni >> Sucessfully save the file to " + filePath + ", data: " + toString());
        }

        public String getProductVersion() {
            return productVersion;
        }

        /**
         * The setters accept any value without checks, including empty or null. Whatever is set
         * here is what save writes.
         */
        public void setProductVersion(String productVersion) {
            this.productVersion = productVersion;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

    }

    /**
     * Loads and rewrites setAid.ini, which has two sections and fourteen values. Thirteen of them
     * are required, and Distributable is optional.
     */
    public static class SetAidIni {
        // File layout:
        // [PREDEFINED_SMC_CONFIG]
        // PackageChecksum=...
        // AppType=...
        // PlatformType=...
        //
        // [LU_CONFIG]
        // ServerMoniker=...
        // ServerProduct=...
        // ServerVersion=...
        // ServerLanguage=...
        // ClientMoniker=...
        // ClientProduct=...
        // ClientVersion=...
        // ClientLanguage=...
        // Distributable=... (optional, defaults to 0)
        // DisplayName=...
        // Language=...
        private final static String SECTION_PREDEFINED_SMC_CONFIG = "PREDEFINED_SMC_CONFIG";
        private final static String SECTION_LU_CONFIG = "LU_CONFIG";
        private final static String PROPERTITY_PACKAGECHECKSUM = "PackageChecksum";
        private final static String PROPERTITY_APPTYPE = "AppType";
        private final static String PROPERTITY_PLATFORMTYPE = "PlatformType";
        private final static String PROPERTITY_SERVERMONIKER = "ServerMoniker";
        private final static String PROPERTITY_SERVERPRODUCT = "ServerProduct";
        private final static String PROPERTITY_SERVERVERSION = "ServerVersion";
        private final static String PROPERTITY_SERVERLANGUAGE = "ServerLanguage";
        private final static String PROPERTITY_CLIENTMONIKER = "ClientMoniker";
        private final static String PROPERTITY_CLIENTPRODUCT = "ClientProduct";
        private final static String PROPERTITY_CLIENTVERSION = "ClientVersion";
        private final static String PROPERTITY_CLIENTLANGUAGE = "ClientLanguage";
        private final static String PROPERTITY_LANGUAGE = "Language";
        private final static String PROPERTITY_DISPLAYNAME = "DisplayName";
        private final static String PROPERTITY_DISTRIBUTABLE = "Distributable";
        /**
         * Used when Distributable is missing or empty, so such a package reads as not
         * distributable.
         */
        private final static String DEFAULT_VALUE_DISTRIBUTABLE = "0";
        /**
         * This is the only string that isDistributable treats as true.
         */
        private final static String DISTRIBUTABLE_TRUE = "1";

        /**
         * Each field mirrors one property in the layout above. The constructor fills them, the
         * setters change them, and save copies them back into the tree.
         */
        String appType;
        String platformType;
        String serverMoniker;
        String serverProduct;
        String serverVersion;
        String serverLanguage;
        String clientMoniker;
        String clientProduct;
        String clientVersion;
        String clientLanguage;
        String language;
        String packageChecksum;
        String displayName;
        String distributable;
        /**
         * This tree is created fresh by the constructor and reused by save, so save edits exactly
         * what was parsed.
         */
        IniFile file = null;

        /**
         * Uses the same zip, directory, or plain-file probe as SetupIni, but with the entry name
         * setAid.ini. A directory path such as "/pkg" gets separator + "setAid.ini" appended.
         * Reading or validation failures throw, so a constructed object has all thirteen required
         * values non-empty and Distributable set to either the file's value or "0".
         */
        public SetAidIni(String setAidFilePath) throws Exception {
            file = new IniFile();
            boolean readResult;

            // check if it's a file or a zip file. Assume it's a zip file first
            try (ZipFile zipFile = new ZipFile(setAidFilePath)) {
                System.out.println("SetAidIni >> It's a zip file, " + zipFile.getName());
                // The probe ZipFile is closed when this block ends, and IniFile.read reopens the
                // archive by path and entry name.
                readResult = file.read(setAidFilePath, "setAid.ini", null);
            } catch (IOException e) {
                //not a zip file -- just take setAid.ini
                if (Files.isDirectory(Paths.get(setAidFilePath))) {
                    setAidFilePath += File.separator + "setAid.ini";
                }
                readResult = file.read(setAidFilePath);
            }

            // Checks run through PREDEFINED_SMC_CONFIG first and then LU_CONFIG, in the order
            // written here rather than the order of the layout comment. Language is checked before
            // DisplayName. The first empty required value throws, and its message names that value
            // and the adjusted path.
            if (readResult) {
                packageChecksum = file.getProperty(SECTION_PREDEFINED_SMC_CONFIG, PROPERTITY_PACKAGECHECKSUM);
                if (StringUtilities.isEmpty(packageChecksum)) {
                    throw new Exception("Cannot read packageChecksum from file " + setAidFilePath);
                }
                appType = file.getProperty(SECTION_PREDEFINED_SMC_CONFIG, PROPERTITY_APPTYPE);
                if (StringUtilities.isEmpty(appType)) {
                    throw new Exception("Cannot read appType from file " + setAidFilePath);
                }
                platformType = file.getProperty(SECTION_PREDEFINED_SMC_CONFIG, PROPERTITY_PLATFORMTYPE);
                if (StringUtilities.isEmpty(platformType)) {
                    throw new Exception("Cannot read platformType from file " + setAidFilePath);
                }
                serverMoniker = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_SERVERMONIKER);
                if (StringUtilities.isEmpty(serverMoniker)) {
                    throw new Exception("Cannot read serverMoniker from file " + setAidFilePath);
                }
                serverProduct = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_SERVERPRODUCT);
                if (StringUtilities.isEmpty(serverProduct)) {
                    throw new Exception("Cannot read serverProduct from file " + setAidFilePath);
                }
                serverVersion = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_SERVERVERSION);
                if (StringUtilities.isEmpty(serverVersion)) {
                    throw new Exception("Cannot read serverVersion from file " + setAidFilePath);
                }
                serverLanguage = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_SERVERLANGUAGE);
                if (StringUtilities.isEmpty(serverLanguage)) {
                    throw new Exception("Cannot read serverLanguage from file " + setAidFilePath);
                }
                clientMoniker = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_CLIENTMONIKER);
                if (StringUtilities.isEmpty(clientMoniker)) {
                    throw new Exception("Cannot read clientMoniker from file " + setAidFilePath);
                }
                clientProduct = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_CLIENTPRODUCT);
                if (StringUtilities.isEmpty(clientProduct)) {
                    throw new Exception("Cannot read clientProduct from file " + setAidFilePath);
                }
                clientVersion = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_CLIENTVERSION);
                if (StringUtilities.isEmpty(clientVersion)) {
                    throw new Exception("Cannot read clientVersion from file " + setAidFilePath);
                }
                clientLanguage = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_CLIENTLANGUAGE);
                if (StringUtilities.isEmpty(clientLanguage)) {
                    throw new Exception("Cannot read clientLanguage from file " + setAidFilePath);
                }
                // Distributable is the only value whose absence does not throw. Here the default
                // is assigned only to the field and not added to the tree, which is why save
                // handles a missing property.
                distributable = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_DISTRIBUTABLE);
                if (StringUtilities.isEmpty(distributable)) {
                    System.out.println("SetAidIni >> Distributable is empty, use default value 0");
                    distributable = DEFAULT_VALUE_DISTRIBUTABLE;
                }
                language = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_LANGUAGE);
                if (StringUtilities.isEmpty(language)) {
                    throw new Exception("Cannot read language from file " + setAidFilePath);
                }
                displayName = file.getProperty(SECTION_LU_CONFIG, PROPERTITY_DISPLAYNAME);
                if (StringUtilities.isEmpty(displayName)) {
                    throw new Exception("Cannot read displayName from file " + setAidFilePath);
                }
                System.out.println("SetAidIni >> SetAidIni loader: " + toString());
            } else {
                throw new Exception("Failed to load setAid.ini, file: " + setAidFilePath);
            }
        }

        /**
         * Overwrites every property in both sections with the current field values, then saves to
         * filePath and checks that a file exists there. Properties other than Distributable are
         * only updated and never added, so this depends on the entries that the constructor found.
         */
        public void save(String filePath) throws Exception {
            if (file == null) {
                throw new Exception("setup.ini was not loaded sucessfully!");
            }

            // The entries looked up in this section are the ones the constructor read as
            // non-empty, so each of them was present when the file was loaded.
            IniSection section = file.getRoot().getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
            IniProperty property = section.getPropertyByName(PROPERTITY_PACKAGECHECKSUM);
            property.setValue(packageChecksum);
            System.out.println("SetAidIni >> Updated PackageChecksum, value: " + packageChecksum);
            property = section.getPropertyByName(PROPERTITY_APPTYPE);
            property.setValue(appType);
            System.out.println("SetAidIni >> Updated AppType, value: " + appType);
            property = section.getPropertyByName(PROPERTITY_PLATFORMTYPE);
            property.setValue(platformType);
            System.out.println("SetAidIni >> Updated PlatformType, value: " + platformType);

            section = file.getRoot().getSectionByName(SECTION_LU_CONFIG);
            property = section.getPropertyByName(PROPERTITY_SERVERMONIKER);
            property.setValue(serverMoniker);
            System.out.println("SetAidIni >> Updated ServerMoniker, value: " + serverMoniker);
            property = section.getPropertyByName(PROPERTITY_SERVERPRODUCT);
            property.setValue(serverProduct);
            System.out.println("SetAidIni >> Updated ServerProduct, value: " + serverProduct);
            property = section.getPropertyByName(PROPERTITY_SERVERVERSION);
            property.setValue(serverVersion);
            System.out.println("SetAidIni >> Updated ServerVersion, value: " + serverVersion);
            property = section.getPropertyByName(PROPERTITY_SERVERLANGUAGE);
            property.setValue(serverLanguage);
            System.out.println("SetAidIni >> Updated ServerLanguage, value: " + serverLanguage);
            property = section.getPropertyByName(PROPERTITY_CLIENTMONIKER);
            property.setValue(clientMoniker);
            System.out.println("SetAidIni >> Updated ClientMoniker, value: " + clientMoniker);
            property = section.getPropertyByName(PROPERTITY_CLIENTPRODUCT);
            property.setValue(clientProduct);
            System.out.println("SetAidIni >> Updated ClientProduct, value: " + clientProduct);
            property = section.getPropertyByName(PROPERTITY_CLIENTVERSION);
            property.setValue(clientVersion);
            System.out.println("SetAidIni >> Updated ClientVersion, value: " + clientVersion);
            property = section.getPropertyByName(PROPERTITY_CLIENTLANGUAGE);
            property.setValue(clientLanguage);
            System.out.println("SetAidIni >> Updated ClientLanguage, value: " + clientLanguage);
            // If the file had no Distributable entry, the field holds the "0" default but the tree
            // has nothing to update. The property is added in that case and updated otherwise, and
            // both paths end at the same log line.
            property = section.getPropertyByName(PROPERTITY_DISTRIBUTABLE);
            if (property == null) {
                System.out.println("SetAidIni >> Adding Distributable, value: " + distributable);
                section.addProperty(PROPERTITY_DISTRIBUTABLE, distributable, false);
            } else {
                property.setValue(distributable);
            }
            System.out.println("SetAidIni >> Updated Distributable, value: " + distributable);
            property = section.getPropertyByName(PROPERTITY_DISPLAYNAME);
            property.setValue(displayName);
            System.out.println("SetAidIni >> Updated DisplayName, value: " + displayName);
            property = section.getPropertyByName(PROPERTITY_LANGUAGE);
            property.setValue(language);
            System.out.println("SetAidIni >> Updated Language, value: " + language);

            // The existence check detects only a missing file after save. An older file already at
            // filePath would also pass.
            file.save(filePath);
            if (Files.notExists(Paths.get(filePath))) {
                throw new Exception("Failed to save the file to " + filePath);
            }
            System.out.println("SetAidIni >> Sucessfully save to file " + filePath + ", data: " + toString());
        }

        /**
         * Includes only six of the fourteen values. The checksum, products, languages, client
         * version, server language and Distributable are not shown in the logs built from this
         * string.
         */
        @Override
        public String toString() {
            return "SetAid.ini >> appType: " + appType + ", platformType: " + platformType
                    + ", serverMoniker: " + serverMoniker + ", clientMoniker: " + clientMoniker
                    + ", serverVersion: " + serverVersion + ", displayName: " + displayName;
        }

        public String getAppType() {
            return appType;
        }

        public String getPlatformType() {
            return platformType;
        }

        public String getServerMoniker() {
            return serverMoniker;
        }

        public String getClientMoniker() {
            return clientMoniker;
        }

        public String getServerVersion() {
            return serverVersion;
        }

        public String getPackageChecksum() {
            return packageChecksum;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        public void setServerMoniker(String serverMoniker) {
            this.serverMoniker = serverMoniker;
        }

        public void setClientMoniker(String clientMoniker) {
            this.clientMoniker = clientMoniker;
        }

        public void setServerVersion(String serverVersion) {
            this.serverVersion = serverVersion;
        }

        public void setPackageChecksum(String packageChecksum) {
            this.packageChecksum = packageChecksum;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getServerProduct() {
            return serverProduct;
        }

        public void setServerProduct(String serverProduct) {
            this.serverProduct = serverProduct;
        }

        public String getServerLanguage() {
            return serverLanguage;
        }

        public void setServerLanguage(String serverLanguage) {
            this.serverLanguage = serverLanguage;
        }

        public String getClientProduct() {
            return clientProduct;
        }

        public void setClientProduct(String clientProduct) {
            this.clientProduct = clientProduct;
        }

        public String getClientVersion() {
            return clientVersion;
        }

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }

        public String getClientLanguage() {
            return clientLanguage;
        }

        public void setClientLanguage(String clientLanguage) {
            this.clientLanguage = clientLanguage;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getDistributable() {
            return distributable;
        }

        /**
         * Uses an exact, case-sensitive match. "1" gives true, while "0", "true", " 1" and null
         * all give false. A file without the property reads as false through the "0" default.
         */
        public boolean isDistributable() {
            return DISTRIBUTABLE_TRUE.equals(distributable);
        }

        /**
         * The value is stored as given, without normalizing. Only "1" makes isDistributable true,
         * and save writes this string, or adds it as a new property if the file had none.
         */
        public void setDistributable(String distributable) {
            this.distributable = distributable;
        }
    }
}
