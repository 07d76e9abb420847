package com.ralrora.scm.server.logreader.av;

/**
 * Per-file heuristic and reputation data. HPPAppTableHandler keys HPP_APPLICATION rows by
 * getHash() and treats an empty hash as the blank entry.
 */
public interface IHeuristicData {
    /**
     * Different algorithms for hashing files.
     *   MD5, SHA1, SHA-256 have 16-byte, 20-byte, and 32-byte hashes, respectfully.
     */
    public static final byte HASH_TYPE_MD5    = 0;
    /**
     * Stored as HASH_TYPE; the byte value itself goes into the table, so these numbers must stay
     * stable.
     */
    public static final byte HASH_TYPE_SHA1   = 1;
    public static final byte HASH_TYPE_SHA256 = 2;

    /**
     * Application type values.
     */
    public static final int APP_TYPE_LEGACY_TROJAN_WORM = 0;
    /**
     * Stored as APP_TYPE. The values are not contiguous: 0, 1, 2, 100, 127, and -1 for the
     * default.
     */
    public static final int APP_TYPE_TROJAN_WORM        = 1;
    public static final int APP_TYPE_KEYLOGGER          = 2;
    public static final int APP_TYPE_REMOTE_CONTROL     = 100;
    public static final int APP_TYPE_UNKNOWN            = 127;
    public static final int APP_TYPE_DEFAULT            = -1;

    /**
     * Values describing how the item was detected.
     */
    public static final byte DETECTION_TYPE_HEURISTIC            = 0;
    /**
     * Stored as DETECTION_TYPE; the values run 0 to 5 without gaps.
     */
    public static final byte DETECTION_TYPE_COMMERCIAL           = 1;
    public static final byte DETECTION_TYPE_POLICY_ENFORCEMENT   = 2;
    public static final byte DETECTION_TYPE_SYSTEM_CHANGE_DNS    = 3;
    public static final byte DETECTION_TYPE_SYSTEM_CHANGE_HOSTFILE    = 4;
    public static final byte DETECTION_TYPE_TRACKING_COOKIE    = 5;

	/**
	 * Get the company name responsible for this application.
	 *
	 * @return The company name responsible for this application
	 */
	public String getCompanyName();

	/**
	 * Get the application name.
	 *
	 * @return The application name
	 */
	public String getApplicationName();

	/**
	 * Get the application version.
	 *
	 * @return The application version
	 */
	public String getApplicationVersion();

	/**
	 * Get the file hash value.
	 *
	 * @return The hash value
	 */
	public String getHash();

	/**
	 * Get the file hash type (MD5, SHA-1 or SHA-256).
	 *
	 * @return The hash algorithm type
	 */
	public byte getHashAlgorithm();

	/**
	 * Get the file size.
	 *
	 * @return The file size
	 */
	public long getFileSize();

	/**
	 * Get an integer representation of this entry's sensitivity setting.
	 *
	 * @return The sensitivity setting
	 */
	public int getSensitivitySetting();

	/**
	 * Get the AV's Heuristic engine's score.
	 *
	 * @return The Heuristic engine's score
	 */
	public byte getDetectionScore();

	/**
	 * Get the AV's Engine Version String
	 *
	 * @return The engine version
	 */
	public String getEngineVersion();

	/**
	 * Get the application type.
	 *
	 * @return The application type.
	 */
	public int getApplicationType();

	/**
	 * Get the detection type.
	 *
	 * @return The detection type.
	 */
	public byte getDetectionType();

	/**
	 * Determines if the item should be submitted.
	 *
	 * @return True if it should be submitted; false otherwise.
	 */
	public boolean shouldSubmitToSymantec();

	/**
	 * Get the reason why a file is whitelisted.
	 * Zero indicates a "clean" file
	 *
	 * @return The reason why a file is whitelisted
	 */
	public int getWhitelistReason();

	/**
	 * Get the "display mode" for the file.
	 * Zero indicates the file was allowed to continue to execute without user involvement.
	 *
	 * @return whether the fie was allowed to continue without user involvement
	 */
	public byte getDisplayMode();

    /**
     * Returns the dispotion of the application as defined by Reputation
     */
    public byte getReputationDisposition();

    /**
    * Reputation confidence.
    */
    public int getReputationConfidence();

    /**
    * Date that the file was first seen by reputation
    */
   public long getReputationFirstSeen();

   /**
    * Number of computers with this file in the field
    */
   public int getReputationPrevalence();

   /**
    * Returns the URL that points to the reputation website for this application
    */
   public String getReputationURL();
   
   /**
    * Returns the reputation creator name for this application
    */
   public String getReputationCreator();

    /**
     * Return the enum value of the cidsState associated with this
     * application.
     */
    public byte getCIDSState();

	/**
	 * Return the enum value of the behaviorRisk applied to the application that
	 * triggers it "wanting" another application instance.
	 */
    public byte getBehaviorRiskLevel();
    
	public String getWebDomainName();

	public String getAcknowledgementText();

	public boolean shouldRemediate();
	
	/**
	 * Issuer, signer, certificate hash and serial number may be null and are then stored as SQL
	 * NULL. The certificate hash is stored in the CERT_THUMBPRINT column.
	 */
	public String getCertIssuer();
	public String getCertSigner();
	public String getCertHash();
	/**
	 * Primitive, so it is always stored as SYMVT_FLAG.
	 */
	public long   getSymvtFlag();
	
	public String getCertSerialNumber();
	/**
	 * Primitive, so it is always stored as SIGNATURE_TIMESTAMP.
	 */
	public long   getSignatureTimestamp();
}
