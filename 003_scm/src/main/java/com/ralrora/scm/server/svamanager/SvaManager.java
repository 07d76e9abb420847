/*
 * Computes a hex MD5 fingerprint of an SVA client from its domain ID, computer name, computer
 * domain name and hardware key. It takes either a client object or the four values directly. Null
 * values hash as empty strings, and any failure is logged and yields null.
 */
package com.ralrora.scm.server.svamanager;

import com.ralrora.scm.common.configobject.table.SemSvaClient;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.security.MessageDigest;
import java.util.logging.Level;

public class SvaManager {
    public static String generateHash(SemSvaClient svaClient) {
        // A null client is logged at SEVERE and answered with null rather than an exception.
        if (svaClient == null) {
            ServerLogger.log(Level.SEVERE, 
                    "SVA client object passed to generateHash() is null");
            return null;
        }
        return generateHash(svaClient.getOptDomainId(), svaClient.getOptComputerName(), 
                svaClient.getOptComputerDomainName(), svaClient.getOptHardwareKey());
    }
    
    public static String generateHash(String optDomainId, String optComputerName, 
            String optComputerDomainName, String optHardwareKey) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            String tmp = optDomainId;
            if (tmp == null) {
                tmp = "";
            }
            md5.update(tmp.getBytes("UTF-8"));
            // A fixed "1" is hashed between the domain ID and the computer name. Successive update
            // calls hash the joined bytes, so changing this order or constant changes every hash.
            md5.update("1".getBytes("UTF-8"));
            tmp = optComputerName;
            if (tmp == null) {
                tmp = "";
            }
            md5.update(tmp.getBytes("UTF-8"));
            tmp = optComputerDomainName;
            if (tmp == null) {
                tmp = "";
            }
            md5.update(tmp.getBytes("UTF-8"));
            tmp = optHardwareKey;
            if (tmp == null) {
                tmp = "";
            }
            md5.update(tmp.getBytes("UTF-8"));
            byte []hash = md5.digest();
            return Utility.toHexString(hash);
        } catch (Exception e) {
            ServerLogger.log(e);
            return null;
        }
    }
}
