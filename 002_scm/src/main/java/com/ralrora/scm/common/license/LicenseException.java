package com.ralrora.scm.common.license;

/**
 * Carries a numeric error type beside the message so callers can branch on the code rather than
 * parse text.
 */
public class LicenseException extends Exception
{
	private static final long serialVersionUID = 1L;
	
        public final static int NO_ERROR = 0;
        
        public final static int SLIC_ERROR = 1;
        public final static int INVALID_LICENSE = 2; //  a valid file name, but cannot pass the verification.
        public final static int OTHER_ERROR = 3;
        public final static int INCORRECT_SET_OF_LICENSE_FILES = 4;
        public final static int CORRUPT_LICENSE_FILE = 5; //  the uploaded license file is corrupt.
        
        /**
         * The LIC_ codes group by high byte: 256 and 257 are 0x100 and 0x101, 513 is 0x201, and
         * 769 to 773 are 0x301 to 0x305.
         */
        public final static int LIC_OTHER_ERROR = 256;
        public final static int LIC_SLIC_ERROR = 257;
        public final static int LIC_LICENSE_INFOR_MISSED = 513;
        public final static int LIC_ADD_EXPIRED_LICNESE = 769;
        public final static int LIC_ADD_EXISTED_LICNESE = 770;
        public final static int LIC_ADD_CORRUPT_LICENSE_FILE = 771; //  the uploaded license file is corrupt.
        //The following errors happen in addLicense process
        public final static int LIC_ADD_NOT_ALLOWED_IN_CURRNT_LICNESE_STATE = 772; // not allowed in current license state
        public final static int LIC_ADD_UNCOMPATIBLE_PRODUCT_LICENSE = 773; // uncompatible product license 
        
        protected int errorType;

	/**
	 * errorType stays 0, the NO_ERROR value, until setErrorType is called.
	 */
	public LicenseException() 
	{
	}
	
	public LicenseException(int type, String msg) 
	{
		super(msg);
		errorType = type;
	}
	
	public void setErrorType(int type)
	{
		errorType = type;
	}
	
	public int getErrorType()
	{
		return errorType;
	}
}
