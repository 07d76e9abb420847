/*
 * Parse failure carrying a numeric code from the constants below. The constructor loads a
 * localized message through MessageResources, falling back to the text for code 1, and a separate
 * plain message from a properties resource on the classpath. getLocalizedMessage and getMessage
 * return these two texts, so they can differ. toString combines the class name, the code, the
 * plain message and the offending log line when one was given.
 */
package com.ralrora.scm.server.logreader;

import com.ralrora.scm.common.i18n.MessageResources;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ParseException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Code 1 is also the default and the fallback for localized text that is not found.
     */
    public static final int UNKNOWN_ERROR = 1;
    public static final int INVALID_EVENTDATA = 2;
    public static final int INVALID_DATE = 3;
    public static final int TOOFEW_FIELDS = 4;
    public static final int INVALID_PATTERN = 5;
    public static final int INVALID_COMPUTER = 6;
    public static final int INVALID_NUMBER = 7;
    public static final int UNKNOWN_EVENT = 8;
    public static final int INVALID_BYTEDATA = 9;
    public static final int INVALID_IP_ADDR = 10;
    public static final int INVALID_HASH_ALGORITHM = 11;
    public static final int INVALID_SENSITIVITY_SETTING = 12;
    public static final int INVALID_APPLICATION_TYPE = 13;
    public static final int INVALID_DETECTION_TYPE = 14;
    public static final int INVALID_HASH = 15;
    public static final int INVALID_HEURISTIC_DATA = 16;
    public static final int INVALID_ENFORCER_ACTION = 17;
    public static final int INVALID_DISPLAY_MODE = 18;
    public static final int INVALID_REPUTATION_DISPOSITION = 19;
    public static final int INVALID_REPUTATION_CONFIDENCE = 20;
    public static final int INVALID_CIDS_STATE = 21;
    public static final int INVALID_PREVELENCE = 22;
    public static final int INVALID_FIRSTSEEN_DATE = 23;
    public static final int INVALID_BEHAVIOR_RISKLEVEL = 24;
    public static final int INVALID_TAMPER_ACTION_TYPE = 25;
    private int m_nCode = 1;
    private String m_strMessage = null;
    private String m_strLocalizedMessage = null;
    private String m_strLogLine = null;
    private static final String RES_FILE = "com/ralrora/scm/server/logreader/ParseException.properties";

    public ParseException(int code) {
        m_nCode = code;
        MessageResources msgRes = MessageResources.getInstance();

        m_strLocalizedMessage = msgRes.getString("com.ralrora.scm.server.logreader.ParseException", Integer.toString(code));
        // A lookup that returns the key wrapped in "!" is treated as not found; for example, code
        // 99 yielding "!99!" is replaced by the text for code 1.
        if (("!" + Integer.toString(code) + "!").equalsIgnoreCase(m_strLocalizedMessage)) {
            m_strLocalizedMessage = msgRes.getString("com.ralrora.scm.server.logreader.ParseException", Integer.toString(1));
        }

        // A missing resource makes load fail inside the try, so m_strMessage stays null and the
        // exception is still built.
        InputStream is = new BufferedInputStream(getClass().getClassLoader().getResourceAsStream("com/ralrora/scm/server/logreader/ParseException.properties"));
        try {
            Properties props = new Properties();
            props.load(is);

            // A code that has no entry in the properties leaves the message null.
            m_strMessage = props.getProperty(Integer.toString(code));

            is.close();
            is = null;
        } catch (Exception ex) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    //ignore
                }
            }
        }
    }

    public ParseException(int code, String strLogLine) {
        this(code);

        // Kept only so that toString can append it.
        m_strLogLine = strLogLine;
    }

    public int getCode() {
        return m_nCode;
    }

    @Override
    public String getLocalizedMessage() {
        return m_strLocalizedMessage;
    }

    @Override
    public String getMessage() {
        return m_strMessage;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append(" (");
        sb.append(m_nCode);
        sb.append("): ");
        // A null message is printed as "null"; for example, code 3 with log line L gives "<class
        // name> (3): <message> L".
        sb.append(m_strMessage);


        if (m_strLogLine != null) {
            sb.append(" ");
            sb.append(m_strLogLine);
        }

        return sb.toString();
    }
}
