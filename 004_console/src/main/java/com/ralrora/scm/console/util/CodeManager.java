/*
 * Reports feature visibility. ATP, the enum's only constant, and the default branch both yield
 * true, so every call returns true.
 */
package com.ralrora.scm.console.util;

public class CodeManager
{
    public enum FeatureType
    {
        ATP;
    }

    public static boolean isVisible(final FeatureType type)
    {
        boolean visible = true;

        switch (type)
        {
            case ATP:
                visible = true;
                break;
            default:
                visible = true;
        }

        return visible;
    }
}
