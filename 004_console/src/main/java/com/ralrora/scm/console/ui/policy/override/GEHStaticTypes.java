/*
 * Defines fifteen integer codes for threat categories and four labels for the levels none, low,
 * medium and high, looked up from a message bundle. All members are static constants, so callers
 * read them without creating an instance.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;

public class GEHStaticTypes
{
        /**
         * Codes run from 1 to 15 in a row, with no gaps and no zero, so a code outside 1..15
         * matches no type.
         */
        public static final int TYPE_NON_VIRAL = 1;
        public static final int TYPE_MALICIOUS = 2;
        public static final int TYPE_HEURISTIC = 3;
        public static final int TYPE_SECURITY_RISK = 4;
        public static final int TYPE_HACK_TOOL = 5;
        public static final int TYPE_SPYWARE = 6;
        public static final int TYPE_TRACKWARE = 7;
        public static final int TYPE_DIALER = 8;
        public static final int TYPE_REMOTE_ACCESS = 9;
        public static final int TYPE_ADWARE = 10;
        public static final int TYPE_JOKEWARE = 11;
        public static final int TYPE_CLIENT_COMPLIANCY = 12;
        public static final int TYPE_GENERIC_LOADPOINT = 13;
        public static final int TYPE_APPLICATION_HEURISTIC = 14;
        public static final int TYPE_COOKIE = 15;

        /**
         * Each label is read from the same bundle name under its own key when the class is first
         * initialized. The text is then fixed for as long as the class stays loaded.
         */
        public static final String NONE = MessageResources.getInstance().
            getString( "com.ralrora.scm.console.ui.policy.override.override",
                "GEHStaticTypes.none" );
        public static final String LOW = MessageResources.getInstance().
            getString( "com.ralrora.scm.console.ui.policy.override.override",
                "GEHStaticTypes.low" );
        public static final String MEDIUM = MessageResources.getInstance().
            getString( "com.ralrora.scm.console.ui.policy.override.override",
                "GEHStaticTypes.medium" );
        public static final String HIGH = MessageResources.getInstance().
            getString( "com.ralrora.scm.console.ui.policy.override.override",
                "GEHStaticTypes.high" );
}
