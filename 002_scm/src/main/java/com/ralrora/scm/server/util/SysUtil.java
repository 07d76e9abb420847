package com.ralrora.scm.server.util;

/**
 * Stand-in for the server's native system helper (signature checks of client packages run by
 * the Windows host). The native check can't run here, so every verification is refused.
 */
public class SysUtil {

    /** Return code of a client package whose signatures could not be verified. */
    public static final int VERIFY_FAILED = 1;

    private static final SysUtil instance = new SysUtil();

    public static SysUtil getInstance() {
        return instance;
    }

    /**
     * Verifies the signatures of the extracted client package contents.
     *
     * @return 0 when verified; always VERIFY_FAILED here
     */
    public int verifyClientPackage(String folderPath) {
        return VERIFY_FAILED;
    }
}
