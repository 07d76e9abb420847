/*
 * Maps the XML values file, folder and reg to object kinds that turn a definition's object name
 * into a full path, and that create the object when it is missing for files and folders.
 * Placeholders in the name are expanded from the shared map and a parent path is prefixed when
 * given. File and folder paths are then made canonical.
 */
package com.ralrora.scm.server.util.acl.generated;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.acl.ACLRuntimeException;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ObjectType")
@XmlEnum
public enum ObjectType {

    @XmlEnumValue("file")
    FILE("file") {
        // The canonical path is taken before creating. createNewFile does not create missing
        // parent folders, so a missing parent raises IOException.
        public String createNewIfNotExist(String filePath) throws IOException {
            File f = new File(filePath);
            filePath = f.getCanonicalPath();
            if (!f.exists()) {
                ServerLogger.debugThreadInfo("SEPMACLManager>>Creating new file for " + filePath);
                f.createNewFile();
            }
            return filePath;
        }

        @Override
        public String calcObjectFullPath(String objectName, String parentPath, Map<String, String> placeHolderMap) throws IOException {
            String path = super.calcObjectFullPath(objectName, parentPath, placeHolderMap);
            return new File(path).getCanonicalPath();
        }
    },
    @XmlEnumValue("folder")
    FOLDER("file") {
        // mkdirs also creates any missing parent folders.
        public String createNewIfNotExist(String folderPath) throws IOException {
            File f = new File(folderPath);
            folderPath = f.getCanonicalPath();
            if (!f.exists()) {
                ServerLogger.debugThreadInfo("SEPMACLManager>>Creating new folder for " + folderPath);
                f.mkdirs();
            }
            return folderPath;
        }
        
        public String calcObjectFullPath(String objectName, String parentPath, Map<String, String> placeHolderMap) throws IOException
        {
        	String path = super.calcObjectFullPath(objectName, parentPath, placeHolderMap);
        	return new File(path).getCanonicalPath();
        }
    },
    @XmlEnumValue("reg")
    REG("reg");
    private final String value;

    ObjectType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ObjectType fromValue(String v) {
        for (ObjectType c : ObjectType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Example: name %DATAROOT%\logs, with %DATAROOT% mapped to D:\data and an empty parent, gives
     * D:\data\logs. With parent C:\a it gives C:\a, the separator, then the expanded name.
     */
    public String calcObjectFullPath(String objectName, String parentPath, Map<String, String> placeHolderMap) throws IOException {
        String path = expandedObjectName(objectName, placeHolderMap);
        if (!StringUtilities.isEmpty(parentPath)) {
            path = parentPath + File.separator + path;
        }
        return path;
    }

    /**
     * Only FILE and FOLDER override this, so REG always throws ACLRuntimeException.
     */
    public String createNewIfNotExist(String path) throws IOException {
        // Ideally, this method should be abstract.
        throw new ACLRuntimeException("createNewIfNotExist is not implemented for this objectType.");
    }

    private String expandedObjectName(String objectName, Map<String, String> placeHolderMap) {
        for (Map.Entry<String, String> entry : placeHolderMap.entrySet()) {
            // Keys are used as regular expressions while values are quoted, so backslashes in a
            // path such as C:\data stay literal. HashMap order decides which replacement runs
            // first.
            objectName = objectName.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
        }

        return objectName;
    }
}
