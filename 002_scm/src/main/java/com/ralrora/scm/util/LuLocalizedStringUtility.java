/*
 * Chooses the LocalizedStrings entry for the JVM default locale from a list, falling back to less
 * specific matches and finally to an empty placeholder. The public method fixes the search order,
 * and the private overload does each exact lookup.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.LocalizedStrings;

import java.util.Locale;
import java.util.Vector;

public class LuLocalizedStringUtility {
    public static final String CATEGORY_PRODUCT_UPDATES = "PRODUCT_UPDATES";

    public static final String CATEGORY_COMPILANCE = "COMPLIANCE";

    public static final String CATEGORY_SECURITY = "SECURITY";

    public static LocalizedStrings getLocalizedString(
            Vector<LocalizedStrings> localStrings) {
        // For a default locale of fr_CA, the tries are "fr_CA", then "fr", then "", then "en".
        Locale locale = Locale.getDefault();
        LocalizedStrings localString = getLocalizedString(locale.getLanguage()
                + "_" + locale.getCountry(), localStrings);
        if (localString != null) {
            return localString;
        }
        localString = getLocalizedString(locale.getLanguage(), localStrings);
        if (localString != null) {
            return localString;
        }
        // An entry whose locale is the empty string is preferred over English.
        localString = getLocalizedString("", localStrings);
        if (localString != null) {
            return localString;
        }
        localString = getLocalizedString("en", localStrings);
        if (localString != null) {
            return localString;
        }

        // When nothing matches, a new object with empty fields is returned, so the result is never
        // null.
        localString = new LocalizedStrings();
        localString.setLocale("");
        localString.setOptDisplayName("");
        localString.setOptDescription("");
        return localString;
    }

    private static LocalizedStrings getLocalizedString(String match,
            Vector<LocalizedStrings> localStrings) {
        // Matching is exact and case-sensitive, and the first match wins when locales repeat. An
        // entry with a null locale never matches.
        for (int i = 0; i < localStrings.size(); i++) {
            LocalizedStrings localString = localStrings.get(i);
            if (match.equals(localString.getLocale())) {
                return localString;
            }
        }
        return null;
    }
}
