/*
 * Static helpers for configuration objects: a GMT timestamp formatter, an MD5 checksum over a list
 * of objects, and recursive searches for the largest T value in an object tree, one of which also
 * reports the type name where it was found. Loading the class registers an object manager under
 * "hi" with AbstractSchema. Checked exceptions inside these helpers are printed and swallowed
 * rather than thrown.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.util.SafeSimpleDateFormat;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class Util {
    /**
     * Month, day, year, 24-hour time and milliseconds, always in GMT whatever the host time zone.
     */
    private static final SafeSimpleDateFormat timeStampSsdf = new SafeSimpleDateFormat("MM/dd/yyyy HH:mm:ss SSS", "GMT");

    static {
        // Runs once when Util is first loaded, so the registration happens before any helper here
        // is used.
        AbstractSchema.registerObjectManager("hi", new HiObjectManager());
    }

    /*
     * t - GMT in millisconds
     */
    public static String formatTimeStamp(long t) {
        Date date = new Date(t);
        return timeStampSsdf.get().format(date);
    }

    public static String getChecksum(List<?> configObjList) {
        String sha1 = null;

        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            byte[] checksum = null;
            // The digest depends on list order, so the same objects in another order give a
            // different checksum; every element must be a ConfigObject or the cast fails.
            for (Object o : configObjList) {
                ConfigObject cObj = (ConfigObject) o;
                checksum = cObj.getBytes();
                md.update(checksum);
            }
            checksum = md.digest();// always 16 bytes

            sha1 = Utility.toHexString(checksum);

        }
        catch (NoSuchAlgorithmException nsa) {
            nsa.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (ValidationException e) {
            e.printStackTrace();
        }
        // Null when the digest or any object's bytes could not be produced.
        return sha1;
    }

    public static long getLastestT(ConfigObject cObj) {
        // Seeding with -1 lets any non-negative T win.
        return getLastestT(cObj, -1);
    }

    public static long getLastestT(ConfigObject cObj, long thisT) {
        long newT = cObj.getT();
        if (thisT > newT) {
            newT = thisT;
        }

        // Unknown content holds raw XML, so it is parsed into an object and searched in place of
        // its children; if parsing fails the maximum found so far is kept. Example: a root with T
        // 5 and children with T 7 and T 3 returns 7.
        if (cObj instanceof UnknownContent) {
            UnknownContent unknown = (UnknownContent) cObj;
            try {
                ConfigObject subObj = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
                newT = getLastestT(subObj, newT);
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (ValidationException e) {
                e.printStackTrace();
            }
        }
        else {
            for (Iterator it = cObj.getChildren().iterator(); it.hasNext();) {
                ConfigObject newObj = (ConfigObject) it.next();
                newT = getLastestT(newObj, newT);
            }
        }
        return newT;
    }

    public static Object[] getLastestTDebug(ConfigObject cObj, long thisT, String thisTagName) {

        Object[] ret = new Object[2];
        long newT = cObj.getT();
        String newTagName = cObj.getObjectTypeName();
        // A strict comparison keeps the earlier tag name on ties.
        if (thisT > newT) {
            newT = thisT;
            newTagName = thisTagName;
        }

        ret[0] = newT;
        ret[1] = newTagName;

        if (cObj instanceof UnknownContent) {
            UnknownContent unknown = (UnknownContent) cObj;
            try {
                ConfigObject subObj = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
                ret = getLastestTDebug(subObj, newT, newTagName);
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (ValidationException e) {
                e.printStackTrace();
            }
        }
        else {
            for (Iterator it = cObj.getChildren().iterator(); it.hasNext();) {
                ConfigObject newObj = (ConfigObject) it.next();
                ret = getLastestTDebug(newObj, newT, newTagName);
                // Carries the running maximum and its tag name into the next child, so the result
                // reflects the whole subtree.
                newT = (Long) ret[0];
                newTagName = (String) ret[1];
            }
        }
        return ret;
    }

    //util function to get a refName from platform
    public static String getObjReferenceNameOfHITemplate(String platform) {
        String refName = "DownloadedHiReqTemplateLibrary";
        // Any platform other than Mac, in any letter case, gets the default library name.
        if (platform.equalsIgnoreCase("Mac")) {
            refName = "DownloadedHiReqTemplateLibrary_Mac";
        }
        return refName;
    }

}
