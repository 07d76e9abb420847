/*
 * Turns numeric reputation and event fields into display text, such as disposition, confidence,
 * prevalence, first-seen band, risk level, sensitivity and tracking status. Most methods choose a
 * message key by comparing the value with the public threshold constants in order, then fetch the
 * key through getLocalizedMessage, which reads the shared MessageResources bundle. getHashTypeText
 * returns fixed algorithm names without localization, and getDetectionVirusTypeDesc falls back to
 * the raw number. Several methods return an empty string when no branch matches, so callers can
 * get blank text as well as the not-available messages.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.text.MessageFormat;

public class EventDataTranslatorUtil {

	// FirstSeen band constants
	public static final int FIRSTSEEN_BAND_UNSET = 0;
    /**
     * First-seen bands are half-open ranges from one constant up to the next, and band 7 is
     * open-ended.
     */
    public static final int FIRSTSEEN_BAND_NEVER = 1;
    public static final int FIRSTSEEN_BAND_1 = 2;
    public static final int FIRSTSEEN_BAND_2 = 11;
    public static final int FIRSTSEEN_BAND_3 = 21;
    public static final int FIRSTSEEN_BAND_4 = 31;
    public static final int FIRSTSEEN_BAND_5 = 41;
    public static final int FIRSTSEEN_BAND_6 = 51;
    public static final int FIRSTSEEN_BAND_7 = 71;
    
    // Confidence level needed for banded prevelence
    public static final int CONFIDENCE_BAD_NO_MATCH = -5;
    
    // Hash types as strings
    public static final String HASH_ALGORITHM_SHA1 = "SHA1";
    public static final String HASH_ALGORITHM_SHA2 = "SHA2";
    public static final String HASH_ALGORITHM_MD5 = "MD5";
    
    // Message source resources
	private static final MessageResources m_messages = MessageResources.getInstance();
	
	// Detection sources (virus types)
	public static final int DETECTION_SOURCE_HEURISTIC = 14;
    public static final int DETECTION_SOURCE_COOKIE = 15;
    public static final int DETECTION_SOURCE_ADMIN_DENY_LIST = 500;
    public static final int DETECTION_SOURCE_ADMIN_BPE = 501;
    public static final int DETECTION_SOURCE_SYSTEM_CHANGE = 502;

    // Disposition constants 
    public static final int DISPOSITION_GOOD = 0;
    public static final int DISPOSITION_BAD = 1;
    public static final int DISPOSITION_UNKNOWN = 127;
    
    // Prevelance level constants
    public static final int PREVALENCE_LEVEL_1 = 1;
    /**
     * Prevalence levels are the lower bounds of half-open ranges, read in ascending order by
     * getPrevalenceText.
     */
    public static final int PREVALENCE_LEVEL_2 = 26;
    public static final int PREVALENCE_LEVEL_3 = 61;
    public static final int PREVALENCE_LEVEL_4 = 71;
    public static final int PREVALENCE_LEVEL_5 = 111;
    public static final int PREVALENCE_LEVEL_6 = 139;
    public static final int PREVALENCE_LEVEL_7 = 166;
    public static final int PREVALENCE_LEVEL_8 = 196;
    
    // Sensitivity constants
    public static final int SENSITIVITY_LOW = 30;
    public static final int SENSITIVITY_MEDIUM = 60;
    public static final int SENSITIVITY_HIGH = 90;
    
    // Reputation confidence constants
    public static final int DA_REPUTATION_NOT_AVILABLE = 0;
    /**
     * The GOOD levels act as lower bounds tested from highest to lowest in getReputationDesc,
     * while the bad bands there use literal bounds.
     */
    public static final int DA_REPUTATION_LEVEL_TRUSTWORTHY = 100;
    public static final int DA_REPUTATION_LEVEL_GOOD_NORTON = 75;
    public static final int DA_REPUTATION_LEVEL_GOOD_COMMUNITY = 65;
    public static final int DA_REPUTATION_LEVEL_GOOD_HIGH = 25;
    public static final int DA_REPUTATION_LEVEL_GOOD_MED = 15;
    public static final int DA_REPUTATION_LEVEL_GOOD_LOW = 8;
    public static final int DA_REPUTATION_LEVEL_GOOD_LOWEST = 6;
    public static final int DA_REPUTATION_LEVEL_NO_MATCH = -5;
    public static final int DA_REPUTATION_LEVEL_BAD_ULTRA = -100;
    public static final int DA_REPUTATION_LEVEL_BAD_LOW = -15;
    
    // URL Tracking status 
    public static final int URL_TRACKING_STATUS_OFF = 0;
    public static final int URL_TRACKING_STATUS_ON = 1;
    public static final int URL_TRACKING_STATUS_NOT_INSTALL = 2;
    public static final int URL_TRACKING_STATUS_OFF_BY_ADMIN = 3;
    public static final int URL_TRACKING_STATUS_OFF_DUE_TO_MALFUNCTIONING = 4;
    public static final int URL_TRACKING_STATUS_UNKNOWN = 127;

    // Risk level text 
    public static final int RISK_LEVEL_UNKNOWN = 127;
    /**
     * getBashRiskLevel derives its low and medium bounds from RISK_LEVEL_HIGH, so changing that
     * constant moves all three bands.
     */
    public static final int RISK_LEVEL_LOW = 2;
    public static final int RISK_LEVEL_MED = 3;
    public static final int RISK_LEVEL_HIGH = 4;
	/*
	 * Confidence 		Confidence Description (negated for a bad disposition)
	 * 100 and above	Trusted
	 * 6 to 99 		Good (further banded by Norton, Community, High, Med, Low, Lowest)
	 * -5 to 5 		No match
	 * -6 to -100 		Bad (further banded by Lowest, Low, Med, High, Ultra)
	 * 0				No reputation is available 
	 */
	public static String getReputationDesc(int disposition, int confidence) {
		// A bad disposition negates confidence so that bad scores fall on the negative side of the
		// ladder below; an unknown disposition returns not-available at once, and any other value
		// returns unknown.
		switch (disposition) {
			case DISPOSITION_GOOD:
				break;
			case DISPOSITION_BAD: 
				confidence *= -1;
				break;
			case DISPOSITION_UNKNOWN:
				return getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable", null);
			default:
				return getLocalizedMessage("EventDataTranslatorUtil.unknown", null);	
		}
		
		// Zero is tested before the ladder, so it yields not-available rather than no-match even
		// though it lies in the -5 to 5 range.
		if (confidence == DA_REPUTATION_NOT_AVILABLE)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable", null);
		// Tests run from the highest bound down, so each value takes the first band whose bound it
		// meets: a good confidence of 70 fails 100 and 75 and lands on GoodCommunity at 65, while
		// a bad confidence of 20 becomes -20, fails -19 and lands on BadMedium at -24.
		if (confidence >= DA_REPUTATION_LEVEL_TRUSTWORTHY)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelTrustWorthy", null);
		if (confidence >= DA_REPUTATION_LEVEL_GOOD_NORTON)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelGoodNorton", null);
		if (confidence >= DA_REPUTATION_LEVEL_GOOD_COMMUNITY)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelGoodCommunity", null);
		if (confidence >= DA_REPUTATION_LEVEL_GOOD_HIGH)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelGoodHigh", null);
		if (confidence >= DA_REPUTATION_LEVEL_GOOD_MED)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelGoodMedium", null);
		if (confidence >= DA_REPUTATION_LEVEL_GOOD_LOW)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelGoodLow", null);
		if (confidence >= DA_REPUTATION_LEVEL_GOOD_LOWEST)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelGoodLowest", null);
		if (confidence >= DA_REPUTATION_LEVEL_NO_MATCH)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelNoMatch", null);
		if (confidence >= -14)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelBadLowest", null);
		if (confidence >= -19)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelBadLow", null);
		if (confidence >= -24)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelBadMedium", null);
		if (confidence >= -99)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelBadHigh", null);
		// Anything below -99, such as a bad confidence of 150 negated to -150, is BadUltra.
		return getLocalizedMessage("EventDataTranslatorUtil.daReputationLevelBadUltra", null);
	}
	
	public static String getDetectionVirusTypeDesc(int virusType) {
		String detectionSource = "";
		// Each known source constant maps to its own message key.
		if (virusType == DETECTION_SOURCE_HEURISTIC)
			detectionSource = getLocalizedMessage("EventDataTranslatorUtil.heuristic", null);
		else if (virusType == DETECTION_SOURCE_COOKIE)
			detectionSource = getLocalizedMessage("EventDataTranslatorUtil.cookie", null);
		else if (virusType == DETECTION_SOURCE_ADMIN_DENY_LIST)
			detectionSource = getLocalizedMessage("EventDataTranslatorUtil.adminDenyList", null);
    		else if (virusType == DETECTION_SOURCE_ADMIN_BPE)
			detectionSource = getLocalizedMessage("EventDataTranslatorUtil.bpe", null);
    		else if (virusType == DETECTION_SOURCE_SYSTEM_CHANGE)
			detectionSource = getLocalizedMessage("EventDataTranslatorUtil.systemChange", null);
		else {
			detectionSource = getLocalizedMessage("EventDataTranslatorUtil.notavailable", null);
			// For any other type the result is the number as decimal text, so 7 gives "7".
			detectionSource = "" + virusType;
		}
		return detectionSource;
	}
	
	public static String getBashRiskLevel(int disposition, int riskLevel) {
		// Bash risk has values from 1 to 4: 1 and 2 are low, 3 is medium and 4 is high
		String riskLevelDesc = "";

		if (riskLevel > 0 && riskLevel < RISK_LEVEL_HIGH-1 )
		{
			riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.bashRiskLevelLow", null);
		}
		else if (riskLevel > RISK_LEVEL_HIGH-2 && riskLevel < RISK_LEVEL_HIGH)
		{
			riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.bashRiskLevelMed", null);
		}
                else if ( riskLevel == RISK_LEVEL_HIGH )
		{
			riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.bashRiskLevelHigh", null);
		}
                else if (riskLevel == RISK_LEVEL_UNKNOWN)
		{
			// The unknown code 127 reuses the reputation not-available text, while 0, negatives
			// and other unmatched values fall through to the generic not-available text below.
			riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable", null);
		}
		else
			riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.notavailable", null);
		return riskLevelDesc;
	}
	
	public static String getSensitivityText(int sensitivity) {
		String sensitivityText = "";
		// The thresholds are inclusive upper bounds: 30 or less, negatives included, is low, 31 to
		// 60 is medium, 61 to 90 is high, and anything above 90 leaves the text empty.
		if (sensitivity <= SENSITIVITY_LOW)
			sensitivityText =  getLocalizedMessage("EventDataTranslatorUtil.sensitivityLow", null);
		else if (sensitivity <= SENSITIVITY_MEDIUM)
			sensitivityText =  getLocalizedMessage("EventDataTranslatorUtil.sensitivityMedium", null);
		else if (sensitivity <= SENSITIVITY_HIGH)
			sensitivityText = getLocalizedMessage("EventDataTranslatorUtil.sensitivityHigh", null);
		return sensitivityText;
	}
	
	public static String getCIDSStatus(int intruPrevStatus) {
		String intruPrevDesc = "";
		// Codes 0 to 4 each have their own text, and the unknown code 127 shares the generic
		// not-available message with every other value.
		switch(intruPrevStatus) {
		case URL_TRACKING_STATUS_OFF:
			intruPrevDesc = getLocalizedMessage("EventDataTranslatorUtil.cids.off", null);
			break;
		case URL_TRACKING_STATUS_ON:
			intruPrevDesc = getLocalizedMessage("EventDataTranslatorUtil.cids.on", null);
			break;
		case URL_TRACKING_STATUS_NOT_INSTALL:
			intruPrevDesc = getLocalizedMessage("EventDataTranslatorUtil.cids.notinstalled", null);
			break;
		case URL_TRACKING_STATUS_OFF_BY_ADMIN:
			intruPrevDesc = getLocalizedMessage("EventDataTranslatorUtil.cids.offbyadmin", null);
			break;
		case URL_TRACKING_STATUS_OFF_DUE_TO_MALFUNCTIONING:
			intruPrevDesc = getLocalizedMessage("EventDataTranslatorUtil.cids.offbymalfunction", null);
			break;
		default:
			intruPrevDesc = getLocalizedMessage("EventDataTranslatorUtil.notavailable", null);
			break;
		}
		return intruPrevDesc;
	}

	public static String getDispositionText(int disposition) {
		String dispositionDesc = "";
		// Values other than good, bad and unknown give an empty string.
		if (disposition == DISPOSITION_UNKNOWN)
			dispositionDesc =  getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable",null);
		else if (disposition == DISPOSITION_BAD)
			dispositionDesc =  getLocalizedMessage("EventDataTranslatorUtil.daReputationBad",null);
		else if (disposition == DISPOSITION_GOOD)
			dispositionDesc = getLocalizedMessage("EventDataTranslatorUtil.daReputationGood",null);
		return dispositionDesc;
	}
	
	public static String getFirstSeenText(int disposition, int confidence, long firstseen) {
		// An unknown disposition or a zero confidence means there is no reputation data, so the
		// band is never examined.
		if (disposition == DISPOSITION_UNKNOWN)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable",null);
	    if (confidence == DA_REPUTATION_NOT_AVILABLE)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable",null);
	    
	    String firstSeenDesc = "";
	    // 0 and 1 are exact codes, and from 2 up each band is a half-open range, so 15 falls in
	    // [11, 21) and gives band 2; the final else catches 71 and above and also any value not
	    // matched earlier, including negatives.
	    if (firstseen == FIRSTSEEN_BAND_UNSET) 
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBandUnset",null);
	    else if (firstseen == FIRSTSEEN_BAND_NEVER)
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBandNever",null);
	    else if (firstseen >= FIRSTSEEN_BAND_1 && firstseen < FIRSTSEEN_BAND_2) 
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBand_1",null);
	    else if (firstseen >= FIRSTSEEN_BAND_2 && firstseen < FIRSTSEEN_BAND_3) 
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBand_2",null);
	    else if (firstseen >= FIRSTSEEN_BAND_3 && firstseen < FIRSTSEEN_BAND_4)
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBand_3",null);
	    else if (firstseen >= FIRSTSEEN_BAND_4 && firstseen < FIRSTSEEN_BAND_5)
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBand_4",null);
	    else if (firstseen >= FIRSTSEEN_BAND_5 && firstseen < FIRSTSEEN_BAND_6)
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBand_5",null);
	    else if (firstseen >= FIRSTSEEN_BAND_6 && firstseen < FIRSTSEEN_BAND_7)
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBand_6",null);
	    else 
	    	firstSeenDesc = getLocalizedMessage("EventDataTranslatorUtil.daFirstSeenBand_7",null);			
		return firstSeenDesc;
	}
	
	public static String getPrevalenceText(int disposition, int confidence, int prevalence) {
		if (disposition == DISPOSITION_UNKNOWN) 
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable",null);
	    if (confidence == DA_REPUTATION_NOT_AVILABLE)
			return getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable",null);
		
		// Prevalence of zero or less is unknown; otherwise the ranges are half-open between
		// consecutive levels, so 100 lies in [71, 111) and gives level 4, and 196 or more gives
		// level 8.
		if (prevalence <= 0)
			return getLocalizedMessage("EventDataTranslatorUtil.unknown",null);
		else if (prevalence < PREVALENCE_LEVEL_2)
		{
			// For the lowest level only, a bad disposition whose raw confidence equals -5 gets the
			// no-user text; confidence is not negated here as it is in getReputationDesc.
			if (disposition == DISPOSITION_BAD && confidence == CONFIDENCE_BAD_NO_MATCH)
				return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevelNoUser",null);
			else
				return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_1",null);			
		} else if (prevalence >= PREVALENCE_LEVEL_2 && prevalence < PREVALENCE_LEVEL_3)
			return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_2",null);
		else if (prevalence >= PREVALENCE_LEVEL_3 && prevalence < PREVALENCE_LEVEL_4)
			return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_3",null);			
		else if (prevalence >= PREVALENCE_LEVEL_4 && prevalence < PREVALENCE_LEVEL_5)
			return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_4",null);
		else if (prevalence >= PREVALENCE_LEVEL_5 && prevalence < PREVALENCE_LEVEL_6)
			return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_5",null);
		else if (prevalence >= PREVALENCE_LEVEL_6 && prevalence < PREVALENCE_LEVEL_7)
			return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_6",null);
		else if (prevalence >= PREVALENCE_LEVEL_7 && prevalence < PREVALENCE_LEVEL_8)
			return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_7",null);
		else 
			return getLocalizedMessage("EventDataTranslatorUtil.prevalenceLevel_8",null);
		
	}
	
	public static String getHashTypeText(int hashType) {
		String hashTypeStr = "";
		// Codes 0, 1 and 2 map to MD5, SHA1 and SHA2, and any other code returns the empty string;
		// these names are fixed rather than localized.
		if (hashType == 0)
			return HASH_ALGORITHM_MD5;
		else if (hashType == 1)
			return HASH_ALGORITHM_SHA1;
		else if (hashType == 2)
			return HASH_ALGORITHM_SHA2;
		return hashTypeStr;
	}
	
    private static String getLocalizedMessage(String sID, Object[] values) {
		// Every key is read under the single bundle base name shown here, through the
		// MessageResources instance fetched once when the class loads.
		String i18n = m_messages.getString(
				"com.ralrora.scm.server.task.task",
			sID);
		// The text is parsed as a MessageFormat pattern, so a single quote in a translation acts
		// as quoting and must be doubled to appear, and a malformed pattern throws
		// IllegalArgumentException.
		MessageFormat form = new MessageFormat(i18n);
		// Every caller in this class passes null for values, so a placeholder such as {0} in the
		// text is printed exactly as written.
		return form.format(values);
	}
}
