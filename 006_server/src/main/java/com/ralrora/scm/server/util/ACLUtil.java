package com.ralrora.scm.server.util;

import com.ralrora.scm.util.RunCommandHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Sets the Windows access control list of a file or folder for a well-known SID, for example
 * "S-1-5-32-544" (Administrators) or "S-1-5-18" (SYSTEM), through the system's icacls tool. Other
 * systems have no such lists, and there the file is left as it is.
 */
public class ACLUtil {

    private ACLUtil() {
    }

    /**
     * Grants the SID the given rights on the path.
     *
     * @param path the file or folder
     * @param sid the trustee's SID
     * @param permissions "full", or a comma-separated list of traverse, list_dir, read_attr,
     *        read_ea, read_dacl
     * @param append false to replace the path's list (inherited entries included) by this one
     *        entry, true to add the entry to the list
     * @throws IOException when icacls cannot be run or fails
     */
    public static void setACLs(String path, String sid, String permissions, boolean append) throws IOException {
        // A missing os.name property counts as not Windows.
        if (!System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows")) {
            ServerLogger.debugThreadFine("ACLUtil> setACLs>> no Windows ACLs on this system, " + path + " is left as it is");
            return;
        }
        List<String> command = new ArrayList<String>();
        command.add("icacls");
        command.add(path);
        if (!append) {
            // Drops the inherited entries so that this grant is the only entry left.
            command.add("/inheritance:r");
        }
        // "/grant:r" replaces the rights the SID already has, and "/grant" adds to them.
        command.add(append ? "/grant" : "/grant:r");
        // The leading "*" makes icacls read the trustee as a SID, not as an account name.
        command.add("*" + sid + ":" + toIcaclsRights(permissions));
        int rc;
        try {
            rc = RunCommandHandler.runCommandLine(command.toArray(new String[command.size()]));
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so callers up the stack still see the interruption.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while setting the ACL of " + path, e);
        }
        if (rc != 0) {
            throw new IOException("icacls returned " + rc + " for " + path);
        }
    }

    /**
     * "full" becomes "F"; a list such as "traverse,read_attr" becomes "(X,RA)".
     */
    static String toIcaclsRights(String permissions) {
        if ("full".equalsIgnoreCase(permissions.trim())) {
            return "F";
        }
        StringBuilder rights = new StringBuilder("(");
        StringTokenizer tokens = new StringTokenizer(permissions, ",");
        while (tokens.hasMoreTokens()) {
            String permission = tokens.nextToken().trim().toLowerCase(Locale.ENGLISH);
            String right;
            if ("traverse".equals(permission)) {
                right = "X";
            } else if ("list_dir".equals(permission)) {
                right = "RD";
            } else if ("read_attr".equals(permission)) {
                right = "RA";
            } else if ("read_ea".equals(permission)) {
                right = "REA";
            } else if ("read_dacl".equals(permission)) {
                right = "RC";
            } else {
                throw new IllegalArgumentException("Unknown permission: " + permission);
            }
            // Adds a comma only between rights, never after "(".
            if (rights.length() > 1) {
                rights.append(',');
            }
            rights.append(right);
        }
        return rights.append(')').toString();
    }
}
