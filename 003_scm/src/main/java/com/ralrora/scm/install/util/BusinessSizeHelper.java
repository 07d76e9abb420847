package com.ralrora.scm.install.util;

import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.util.StringUtilities;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/************************************************************************************
 * File		:	BusinessSizeHelper.java 
 * Package	:	com.ralrora.scm.install.util 
 * Description	:
 * 
 * This utility class is used for encapsulating base logic of some configurations of 
 * database while installation.
 * Difference has been done between small, medium and large business.
 * Some common functions have been defined in order to get the corresponding 
 * properties of different business according to the specified BusinessSize.
 ************************************************************************************/

public class BusinessSizeHelper {

	/**
	 * Sizes the installer distinguishes; UNKNOWN is a real value with its own defaults, not a null
	 * substitute, and every switch below maps it explicitly.
	 */
	public static enum BusinessSize {
	    SMALL, MEDIUM, LARGE, ENTERPRISE, UNKNOWN
	}

    private final static Logger logger = Logger.getLogger(BusinessSizeHelper.class.getName());

	/**
	 * Used whenever the backup property is absent, empty or not an integer.
	 */
	static int DEFAULT_BACKUP_NUMBER = 2;

	private BusinessSize bizSize;
	
	private boolean smallBusinessEdition;

	/***
	 * Initialize with necessary fields
	 * @param smallBusinessEdition whether the small business edition is installed
	 * @param bizSize. businessSize
	 */
	public BusinessSizeHelper(boolean smallBusinessEdition, BusinessSize bizSize) {
	    
	    // Rejecting null here keeps every later switch on bizSize from failing with a
	    // NullPointerException.
	    checkParameters(bizSize);
	    
		this.bizSize = bizSize;
		this.smallBusinessEdition = smallBusinessEdition;
	}

	/***
	 * Get default value of revision number with specified business size.
	 * @return default revision number
	 */
	public int getDefaultRevisionNumber() {
	    // Fills the product-type system property from the license only when it is unset or empty,
	    // so an explicitly set value is never overwritten.
	    initSystemPropertyOfLicenseType();
	    
	    // The small business edition always gets the small default, whatever bizSize says.
	    if (smallBusinessEdition) {
	        return 12;
	    }
	    
		switch (bizSize) {
		case SMALL:
			return 12;
		case MEDIUM: 
			return 21;
		case LARGE:
			return 42 ;
		case ENTERPRISE:
			return 90;
		case UNKNOWN:
		    return 21; // the default value should be same as medium business
		default:
			throw new UnsupportedOperationException("The type of BusinessSize cannot be supported!");
		}
	}

	/***
	 * Get the runtime value of required property from properties.
	 * @param prop properties to read from
	 * @return revision number
	 */
	public int getRevisionNumber(Properties prop) {
	    checkParameters(prop);
	    
		String revisionNumber = (String) prop.getProperty(getRevisionNumberPropertyKey());		
		try {
			// An empty or missing property falls back to the size default; a value like "abc"
			// throws and also falls back, so this never fails on bad text.
			int returnVal = StringUtilities.isEmpty(revisionNumber) ? getDefaultRevisionNumber() : Integer.valueOf(revisionNumber).intValue();
			return returnVal;
		} catch (NumberFormatException e) {
			logger.log(Level.WARNING, e.getMessage());
			return getDefaultRevisionNumber();
		}
	}
	
	/***
     * Get the runtime value of disk space from properties.
     * @param prop properties to read from
     * @return disk space value
     */
    public long getDiskSpaceValue(Properties prop) {
        checkParameters(prop);
        
        // Unlike the revision and backup readers there is no default: a missing key passes null to
        // Long.valueOf and a non-numeric value throws NumberFormatException to the caller.
        return Long.valueOf((String) prop.getProperty(getDiskSpacePropertyKey())).longValue();
    }

    /***
     * Get the value of memory size from properties.
     * @param prop properties to read from
     * @return memory size value
     */
    public long getMemorySizeValue(Properties prop) {
        checkParameters(prop);
        
        // Same as disk space: no fallback, so the key must exist and hold a long.
        return Long.valueOf((String) prop.getProperty(getMemorySizePropertyKey()));
    }
    
    /***
     * Get the value of default backup number.
     * @param prop properties to read from
     * @return default value of the backup number
     */
    public int getBackupNumber(Properties prop) {
        checkParameters(prop);
        
        String backupNumber = (String) prop.getProperty(getBackupPropertyKey());        
        try {
            // Empty or unparsable text yields DEFAULT_BACKUP_NUMBER, so a bad value like "x" gives
            // 2.
            return StringUtilities.isEmpty(backupNumber) ? DEFAULT_BACKUP_NUMBER : Integer.valueOf(backupNumber).intValue();
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, e.getMessage());
            return DEFAULT_BACKUP_NUMBER;
        }
    }

    /***
     * Get default value of company size with specified business size.
     * @return default company size
     */
    public int getCompanySize() {
        
        // Values run opposite to size: SMALL is 3 and ENTERPRISE is 0; UNKNOWN is treated like
        // SMALL here, unlike the revision default where it matches MEDIUM.
        switch (bizSize) {
        case SMALL:
            return 3;
        case MEDIUM: 
            return 2;
        case LARGE:
            return 1;
        case ENTERPRISE:
            return 0;
        case UNKNOWN:
            return 3;
        default:
            throw new UnsupportedOperationException("The type of BusinessSize cannot be supported!");
        }
    }

	/***
	 * Get key of revision number while calls getRevisionNumber(Properties prop)
	 * @return the property key
	 */
	String getRevisionNumberPropertyKey() {
		switch (bizSize) {
		case SMALL:
			return "scm.site.revnumber.small";
		case MEDIUM:
			return "scm.site.revnumber.medium";
		case LARGE:
			return "scm.site.revnumber.large";
		case ENTERPRISE:
			return "scm.site.revnumber.enterprise";
        case UNKNOWN:
            return "scm.site.revnumber.unknown";
		default:
			throw new UnsupportedOperationException("The type of BusinessSize cannot be supported!");
		}
	}

    /***
     * Get key of diskspace while calls getDiskSpaceValue(Properties prop)
     * @return the property key
     */
    String getDiskSpacePropertyKey() {
        // UNKNOWN reads the small key, so the small disk size must be present for it.
        switch (bizSize) {
	        case SMALL:
	            return "scm.server.disksize.small";
	        case MEDIUM:
	            return "scm.server.disksize.medium";
	        case LARGE:
	            return "scm.server.disksize.large";
	        case ENTERPRISE:
	            return "scm.server.disksize.enterprise";
            case UNKNOWN:
                return "scm.server.disksize.small";
	        default:
	            throw new UnsupportedOperationException("The type of BusinessSize cannot be supported!");
        }
    }

    /***
     * Get key of memory size while calls getMemorySizeValue(Properties prop)
     * @return the property key
     */
    String getMemorySizePropertyKey() {
        switch (bizSize) {
	        case SMALL:
	            return "scm.server.memory.small";
	        case MEDIUM: 
	            return "scm.server.memory.medium";
	        case LARGE:
	            return "scm.server.memory.large";
	        case ENTERPRISE:
	            return "scm.server.memory.enterprise";
            case UNKNOWN:
                return "scm.server.memory.small";
	        default:
	            throw new UnsupportedOperationException("The type of BusinessSize cannot be supported!");
        }
    }

    /***
     * Get the corresponding key while calls getBackupNumber(Properties prop).
     * @return the property key
     */
    String getBackupPropertyKey() {
        // Backup keys exist only in two tiers: SMALL, MEDIUM and UNKNOWN share the small key,
        // LARGE and ENTERPRISE the large one.
        switch (bizSize) {
	        case SMALL:
	            return "scm.site.backupnumber.small";
	        case MEDIUM:
	            return "scm.site.backupnumber.small";
	        case LARGE:
	            return "scm.site.backupnumber.large";
	        case ENTERPRISE:
	            return "scm.site.backupnumber.large";
            case UNKNOWN:
                return "scm.site.backupnumber.small";
	        default:
	            throw new UnsupportedOperationException("The type of BusinessSize cannot be supported!");
        }
    }
    

    void initSystemPropertyOfLicenseType() {
        if (StringUtilities.isEmpty(System.getProperty("Spc.Product.Type"))) {
            System.setProperty("Spc.Product.Type",LicenseUtils.getProductType());
        }
    }

    private void checkParameters(BusinessSize bizSize) {
        if (bizSize == null) {
            throw new IllegalArgumentException("The parameter BusinessSize cannot be null!");
        }
    }

    private void checkParameters(Properties prop) {
        if (prop == null) {
            throw new IllegalArgumentException("The parameter Properties cannot be null!");
        }
    }
}
