/*
 * Holds an operating system's resource key and its English name, and resolves the display name
 * lazily. The first call to toString or getDisplayName looks the trimmed key up in the
 * operating-system bundle, falls back to the English name, and finally to "". The result is then
 * cached, so later calls to the setters do not change what is displayed.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.StringUtilities;

public class OperatingSystemObject
{
    private static final MessageResourcesFile MSGRES_OS = new MessageResourcesFile("com.ralrora.scm.console.logicobject.operatingsystem");
    private String englishName = null;
    private String i18nOSKey = null;
    private String l10nName = null;

    public OperatingSystemObject(String i18nOSKey, String englishName)
    {
        setI18nOSKey(i18nOSKey);
        setEnglishName(englishName);
    }

    public String toString()
    {
        return getL10nName();
    }

    public String getDisplayName()
    {
        return getL10nName();
    }

    public void setEnglishName(String osName)
    {
        englishName = osName;
    }

    public String getEnglishName()
    {
        return englishName;
    }

    /**
     * A null key is ignored, so any earlier key stays in place.
     */
    public void setI18nOSKey(String i18nOSKey)
    {
        if(i18nOSKey != null)
            this.i18nOSKey = i18nOSKey.trim();
    }

    private String getL10nName()
    {
        // Returns the cached value right away; only the first call does the lookup.
        if(l10nName != null)
            return l10nName;
        if(!StringUtilities.isEmpty(i18nOSKey))
            l10nName = MSGRES_OS.getString(i18nOSKey);
        // Covers both a missing key and an empty lookup result.
        if(StringUtilities.isEmpty(l10nName))
            l10nName = englishName;
        if(StringUtilities.isEmpty(l10nName))
            l10nName = "";
        return l10nName;
    }

}
