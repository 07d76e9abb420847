package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.util.ConstantValue;

/**
 * It is used to separate the prefix and file path.
 */
public class PrefixSeparator {
    private String prefix = "";

    private String path = "";

    private final String[] dirKeys;

    public PrefixSeparator(String fullPath) {
        this(fullPath, ConstantValue.getDirKeys());
    }

    public PrefixSeparator(String fullPath, String[] dirKeys) {
        // The key array is copied so later changes by the caller do not affect parsing.
        this.dirKeys = (dirKeys == null) ? null : dirKeys.clone();

        // Null or empty input leaves both prefix and path as empty strings.
        if ((fullPath == null) || (fullPath.length() == 0)) {
            return;
        }
        path = fullPath.trim();

        // Only a leading %KEY% is recognised. For example "%A%\x" with A in the keys gives prefix
        // "A" and path "\x"; an unknown key leaves the whole trimmed input as the path.
        if (fullPath.indexOf('%') == 0) {
            int closeAmpIndex = fullPath.indexOf('%', 1);
            if (closeAmpIndex != -1) {
                String candidate = fullPath.substring(1, closeAmpIndex);
                if (inPrefixList(candidate)) {
                    // A match on the first key strips it from the path but leaves the prefix
                    // empty.
                    if (!candidate.equals(this.dirKeys[0])) {
                        prefix = candidate;
                    }
                    // The path is cut from the untrimmed input, so trailing spaces survive when a
                    // prefix is found.
                    path = fullPath.substring(closeAmpIndex + 1, fullPath
                            .length());
                }
            }
        }
    }

    /**
     * Returns the path's prefix.
     * 
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns the file path.
     * 
     * @return the file path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Determines the folder is among the prefix list.
     * 
     * @param name
     *            the name of the checked prefix
     * @return true if the prefix in in the prefix list, else return false
     */
    private boolean inPrefixList(String name) {
        // Empty text between two percent signs never counts as a prefix.
        if (name == null || name.equals("")) {
            return false;
        }
        for (int i = 0; i < this.dirKeys.length; i++) {
            if (this.dirKeys[i].equals(name))
                return true;
        }
        return false;
    }

}
