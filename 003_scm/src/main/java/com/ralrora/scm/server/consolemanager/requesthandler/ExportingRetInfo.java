package com.ralrora.scm.server.consolemanager.requesthandler;

/**
 * Result of exporting a client install package: the return code (0 for success) and the
 * folder the package went to.
 */
public class ExportingRetInfo {
    private final int retCode;

    private final String exportPath;

    public ExportingRetInfo(int retCode, String exportPath) {
        this.retCode = retCode;
        this.exportPath = exportPath;
    }

    /**
     * The result before any export ran: not a success, with no path.
     */
    public static ExportingRetInfo getDefaultRetInfo() {
        return new ExportingRetInfo(-1, "");
    }

    public int getRetCode() {
        return retCode;
    }

    public String getExportPath() {
        return exportPath;
    }

    /**
     * Only 0 is a success, so the default -1 and every other code count as failure.
     */
    public boolean isSuccess() {
        return retCode == 0;
    }
}
