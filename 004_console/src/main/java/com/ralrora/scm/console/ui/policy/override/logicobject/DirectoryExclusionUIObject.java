package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.console.logicobject.TableRow;

/**
 * Directory exclusion row: a directory with its prefix variable, the extensions it is limited to
 * (comma separated, e.g. "exe,dll,"), whether subdirectories are excluded and the scan type.
 * The scan type values are those of DirectoryOverride: security risk 0, TruScan 1, all 2, ADC 3.
 */
public class DirectoryExclusionUIObject extends SecurityRiskExceptionUIObject implements TableRow {

    public static final int SECURITY_RISK = 0;
    public static final int TRUSCAN = 1;
    public static final int ALL = 2;
    public static final int ADC = 3;

    private String directory;

    private String prefix;

    private String extensionList = "";

    private boolean excludeSubdirectory;

    private int scanType = SECURITY_RISK;

    private String action;

    /**
     * default constructor
     */
    public DirectoryExclusionUIObject() {
        super();
    }

    /**
     * constructor
     */
    public DirectoryExclusionUIObject(String directory, String prefix, String extensionList,
            boolean excludeSubdirectory, int scanType, int gehScanCategories) {
        super();
        setDirectory(directory);
        setPrefix(prefix);
        setExtensionList(extensionList);
        setExcludeSubdirectory(excludeSubdirectory);
        setScanType(scanType);
        setGehScanCategories(gehScanCategories);
    }

    /**
     * Takes the values of a stored DirectoryOverride; unset values take the override's defaults.
     */
    public DirectoryExclusionUIObject(DirectoryOverride dir, int gehScanCategories) {
        // dir must not be null. An unset exclude-subdirectory option takes the override's default,
        // and an unset default counts as false. An unset scan type becomes SECURITY_RISK.
        this(dir.getOptDirectoryPath(), dir.getPrefixVariable(), joinExtensions(dir),
                dir.getOptExcludeSubDirectories() == null ? Boolean.TRUE.equals(dir.getDefExcludeSubDirectories())
                        : dir.getOptExcludeSubDirectories().booleanValue(),
                dir.getOptScanType() == null ? SECURITY_RISK : dir.getOptScanType().intValue(),
                gehScanCategories);
    }

    private static String joinExtensions(DirectoryOverride dir) {
        StringBuilder extension = new StringBuilder();
        for (int i = 0; i < dir.getExtensionCount(); i++) {
            // Each extension is followed by a comma, the last one included, so exe and dll give
            // "exe,dll,". No extensions give an empty string.
            extension.append(dir.getExtension(i).getContent()).append(',');
        }
        return extension.toString();
    }

    @Override
    protected void setNoOfFields() {
        gehNoOfFields = 0;
    }

    @Override
    protected void setRiskType() {
        gehRiskType = DirectoryExclusion;
    }

    @Override
    protected void setContent() {
        // Null here, not an empty array as in the certificate and application event filter rows,
        // so code reading gehContent or gehFieldName must allow for null.
        gehContent = null;
    }

    @Override
    protected void setFieldName() {
        gehFieldName = null;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getExtensionList() {
        return extensionList;
    }

    public void setExtensionList(String extensionList) {
        // Null is stored as an empty string, so getExtensionList never returns null and
        // getDirectoryOverride can split it.
        this.extensionList = extensionList == null ? "" : extensionList;
    }

    public boolean getExcludeSubdirectory() {
        return excludeSubdirectory;
    }

    public void setExcludeSubdirectory(boolean excludeSubdirectory) {
        this.excludeSubdirectory = excludeSubdirectory;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        // The value is not range checked. Values outside 0 to 3 are stored and written into the
        // override as they are.
        this.scanType = scanType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getValueAt(int index) {
        return null;
    }

    public Class<?> getValueTypeAt(int index) {
        return null;
    }

    public void setValueAt(Object o, int index) {
    }

    /**
     * Builds a new schema DirectoryOverride each call from the values held here. The OS type is
     * left unset; the caller sets it from the row's platform.
     */
    public DirectoryOverride getDirectoryOverride() {
        DirectoryOverride ret = new DirectoryOverride();
        ret.setPrefixVariable(getPrefix());
        ret.setOptDirectoryPath(getDirectory());
        // The option is always written explicitly, so a value that came from the override's
        // default is stored as an explicit option on the way back.
        ret.setOptExcludeSubDirectories(Boolean.valueOf(getExcludeSubdirectory()));
        ret.setOptScanType(Integer.valueOf(getScanType()));
        // Pieces are trimmed, and empty pieces from a trailing or doubled comma are skipped. For
        // example, "exe, dll,," gives the extensions exe and dll.
        for (String ext : getExtensionList().split(",")) {
            if (ext.trim().length() > 0) {
                Extension extension = new Extension();
                extension.setContent(ext.trim());
                ret.addExtension(extension);
            }
        }
        return ret;
    }
}
