/*
 * Turns numeric reputation and event fields into localized display text. Most public methods sort
 * their input into a fixed case by comparing it with the band constants declared here, then call
 * getLocalizedMessage with a message key. getHashTypeText instead returns one of the algorithm
 * name constants, and some fall-through cases return an empty string. getLocalizedMessage reads
 * every key from one bundle through a single shared MessageResources instance, so adding a case
 * means adding its key to that bundle.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.text.MessageFormat;

public class EventDataTranslatorUtil
{
    /**
     * Lower bounds of the first-seen bands used by getFirstSeenText. The values 0 and 1 are
     * matched exactly, and each later band runs from its constant up to one below the next, for
     * example 2 to 10 for band 1 and 51 to 70 for band 6; band 7 takes 71 and above.
     */
    public static final int FIRSTSEEN_BAND_UNSET   = 0;
    public static final int FIRSTSEEN_BAND_NEVER   = 1;
    public static final int FIRSTSEEN_BAND_1       = 2;
    public static final int FIRSTSEEN_BAND_2       = 11;
    public static final int FIRSTSEEN_BAND_3       = 21;
    public static final int FIRSTSEEN_BAND_4       = 31;
    public static final int FIRSTSEEN_BAND_5       = 41;
    public static final int FIRSTSEEN_BAND_6       = 51;
    public static final int FIRSTSEEN_BAND_7       = 71;

    public static final int CONFIDENCE_BAD_NO_MATCH   = -5;

    /**
     * Returned as they are by getHashTypeText, not looked up in the message bundle.
     */
    public static final String HASH_ALGORITHM_SHA1 = "SHA1";
    public static final String HASH_ALGORITHM_SHA2 = "SHA2";
    public static final String HASH_ALGORITHM_MD5  = "MD5";


    /**
     * Created once when the class initializes and shared by every call to getLocalizedMessage.
     */
    private static final MessageResources m_messages = MessageResources.getInstance();

    // definitions of externally received values
    public static final int DETECTION_SOURCE_HEURISTIC         = 10014;
    public static final int DETECTION_SOURCE_COOKIE            = 10015;

    /**
     * Matched by getDetectionSourceDesc along with the two codes above; any other code is shown
     * with the notavailable text.
     */
    public static final int DETECTION_SOURCE_ADMIN_BLACKLIST   = 500;
    public static final int DETECTION_SOURCE_ADMIN_BPE         = 501;
    public static final int DETECTION_SOURCE_SYSTEM_CHANGE     = 502;
    
    
    /**
     * Only these three dispositions are recognized: getReputationDesc reports any other value with
     * the unknown key, and getDispositionText returns an empty string for it.
     */
    public static final int DISPOSITION_GOOD                   = 0;
    public static final int DISPOSITION_BAD                    = 1;
    public static final int DISPOSITION_UNKNOWN                = 127;

    /**
     * Lower bounds of the prevalence bands used by getPrevalenceText, each band running up to one
     * below the next constant, so 1 to 25 is level 1, 26 to 60 is level 2 and 196 or more is level
     * 8.
     */
    public static final int PREVALENCE_LEVEL_1                 = 1;
    public static final int PREVALENCE_LEVEL_2                 = 26;
    public static final int PREVALENCE_LEVEL_3                 = 61;
    public static final int PREVALENCE_LEVEL_4                 = 71;
    public static final int PREVALENCE_LEVEL_5                 = 111;
    public static final int PREVALENCE_LEVEL_6                 = 139;
    public static final int PREVALENCE_LEVEL_7                 = 166;
    public static final int PREVALENCE_LEVEL_8                 = 196;

    /**
     * Inclusive upper bounds checked in ascending order by getSensitivityText: up to 30 is low, 31
     * to 60 is medium and 61 to 90 is high.
     */
    public static final int SENSITIVITY_LOW                     = 30;
    public static final int SENSITIVITY_MEDIUM                  = 60;
    public static final int SENSITIVITY_HIGH                    = 90;

    /**
     * Thresholds on the signed confidence in getReputationDesc. The good levels are lower bounds
     * of descending bands, while the bad bands below NO_MATCH are derived from NO_MATCH minus 9,
     * 14 and 19 rather than from constants.
     */
    public static final int DA_REPUTATION_NOT_AVILABLE         = 0;
    public static final int DA_REPUTATION_LEVEL_TRUSTWORTHY    = 100;
    public static final int DA_REPUTATION_LEVEL_GOOD_NORTON    = 75;
    public static final int DA_REPUTATION_LEVEL_GOOD_COMMUNITY = 65;
    public static final int DA_REPUTATION_LEVEL_GOOD_HIGH      = 25;
    public static final int DA_REPUTATION_LEVEL_GOOD_MED       = 15;
    public static final int DA_REPUTATION_LEVEL_GOOD_LOW       = 8;
    public static final int DA_REPUTATION_LEVEL_GOOD_LOWEST    = 6;
    public static final int DA_REPUTATION_LEVEL_NO_MATCH       = -5;
    public static final int DA_REPUTATION_LEVEL_BAD_ULTRA      = -100;

    public static final int URL_TRACKING_STATUS_OFF                         = 0;
    public static final int URL_TRACKING_STATUS_ON                          = 1;
    public static final int URL_TRACKING_STATUS_NOT_INSTALL                 = 2;
    public static final int URL_TRACKING_STATUS_OFF_BY_ADMIN                = 3;
    public static final int URL_TRACKING_STATUS_OFF_DUE_TO_MALFUNCTIONING   = 3;
    public static final int URL_TRACKING_STATUS_UNKNOWN                     = 127;
    /* bashRiskLevel definitions */
    public static final int RISK_LEVEL_UNKNOWN                  = 127;
    public static final int RISK_LEVEL_LOW                      = 2;
    public static final int RISK_LEVEL_MED                      = 3;
    public static final int RISK_LEVEL_HIGH                     = 4;

    public EventDataTranslatorUtil()
    {
    }


    /**
     * The disposition first decides the sign: good keeps the confidence, bad negates it so bad
     * reputations fall into the negative bands, unknown returns the not-available text, and any
     * other disposition returns the unknown text. For example, BAD with confidence 30 becomes -30.
     */
    public static String getReputationDesc(int disposition, int confidence)
    {
        if(disposition == DISPOSITION_GOOD)
        {
        }
        else if(disposition == DISPOSITION_BAD)
        {
            confidence *= -1;
        }
        else if (disposition == DISPOSITION_UNKNOWN)
        {
          return getLocalizedMessage
              ("EventDataTranslatorUtil.daReputationNotAvailable", null);
        }
        else
        {
            return getLocalizedMessage( "EventDataTranslatorUtil.unknown", null);
        }

        // A signed confidence of 0 is caught here before the bands, otherwise it would fall into
        // the -5 to 5 no-match band.
        if(confidence == DA_REPUTATION_NOT_AVILABLE)
        {
          return getLocalizedMessage
              ("EventDataTranslatorUtil.daReputationNotAvailable", null);
        }
        else if (confidence >= DA_REPUTATION_LEVEL_TRUSTWORTHY)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelTrustWorthy", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_TRUSTWORTHY && confidence >= DA_REPUTATION_LEVEL_GOOD_NORTON)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelGoodNorton", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_GOOD_NORTON && confidence >= DA_REPUTATION_LEVEL_GOOD_COMMUNITY)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelGoodCommunity", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_GOOD_COMMUNITY && confidence >= DA_REPUTATION_LEVEL_GOOD_HIGH)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelGoodHigh", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_GOOD_HIGH && confidence >= DA_REPUTATION_LEVEL_GOOD_MED)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelGoodMedium", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_GOOD_MED && confidence >= DA_REPUTATION_LEVEL_GOOD_LOW)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelGoodLow", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_GOOD_LOW && confidence >= DA_REPUTATION_LEVEL_GOOD_LOWEST)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelGoodLowest", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_GOOD_LOWEST && confidence >= DA_REPUTATION_LEVEL_NO_MATCH)
        {
            // After negation this band spans -5 to 5, so confidence 1 to 5 lands here for both a
            // good and a bad disposition.
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelNoMatch", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_NO_MATCH && confidence >= DA_REPUTATION_LEVEL_NO_MATCH-9)
        {
            // The value -6 to -14 gives the lowest bad text, -15 to -19 the low one, -20 to -24
            // medium, -25 to -99 high and -100 or below ultra. A BAD disposition with confidence
            // 30 thus yields the high bad text.
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelBadLowest", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_NO_MATCH-9 && confidence >= DA_REPUTATION_LEVEL_NO_MATCH-14)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelBadLow", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_NO_MATCH-14 && confidence >= DA_REPUTATION_LEVEL_NO_MATCH-19)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelBadMedium", null);
        }
        else if (confidence < DA_REPUTATION_LEVEL_NO_MATCH-19 && confidence > DA_REPUTATION_LEVEL_BAD_ULTRA)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelBadHigh", null);
        }
        else if (confidence <= DA_REPUTATION_LEVEL_BAD_ULTRA)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.daReputationLevelBadUltra", null);
        }
        else
        {
          return getLocalizedMessage
              ("EventDataTranslatorUtil.daReputationNotAvailable", null);
        }

    }

    public static String getDetectionSourceDesc(int detectionType)
    {
        // The empty initial value is always replaced: any code not listed, including 0 and
        // negatives, gets the notavailable text.
        String detectionSource = "";
        if (detectionType == DETECTION_SOURCE_HEURISTIC)
        {
            detectionSource = getLocalizedMessage("EventDataTranslatorUtil.heuristic", null);
        }
        else if (detectionType == DETECTION_SOURCE_COOKIE)
        {
            detectionSource = getLocalizedMessage("EventDataTranslatorUtil.cookie", null);
        }
        else if (detectionType == DETECTION_SOURCE_ADMIN_BLACKLIST)
        {
            detectionSource = getLocalizedMessage("EventDataTranslatorUtil.adminBlackList", null);
        }else if(detectionType==DETECTION_SOURCE_ADMIN_BPE){
            detectionSource = getLocalizedMessage("EventDataTranslatorUtil.bpe", null);
        }
        else if(detectionType==DETECTION_SOURCE_SYSTEM_CHANGE){
        	detectionSource = getLocalizedMessage("EventDataTranslatorUtil.systemChange", null);
        }
        else
        {
        	detectionSource = getLocalizedMessage("EventDataTranslatorUtil.notavailable", null);

        }
        return detectionSource;
    }

    public static String getBashRiskLevel(int disposition, int riskLevel)
    {
        String riskLevelDesc = "";

        if (riskLevel > 0 && riskLevel < 3)
        {
            riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.bashRiskLevelLow", null);
        }
        else if (riskLevel > 2 && riskLevel < 4)
        {
            riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.bashRiskLevelMed", null);
        }
        else if (riskLevel == 4)
        {
            riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.bashRiskLevelHigh", null);
        }
        else if (riskLevel == RISK_LEVEL_UNKNOWN)
        {
        	// The value 127 uses the same not-available key as the reputation methods, while 0, 5
        	// to 126 and all other unmatched values use the separate notavailable key.
        	riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.daReputationNotAvailable", null);

        }
        else
        {
        	riskLevelDesc = getLocalizedMessage("EventDataTranslatorUtil.notavailable", null);
        }
        return riskLevelDesc;
    }

    public static String getSensitivityText(int sensitivity)
    {
        String sensitivityText = "";

        // Values of 0 or below count as low, and values above 90 match no branch and return an
        // empty string.
        if(sensitivity <= SENSITIVITY_LOW)
        {
          sensitivityText =
              getLocalizedMessage
              ("EventDataTranslatorUtil.sensitivityLow", null);
        }
        else if (sensitivity <= SENSITIVITY_MEDIUM)
        {
          sensitivityText =
              getLocalizedMessage
              ("EventDataTranslatorUtil.sensitivityMedium", null);
        }
        else if (sensitivity <= SENSITIVITY_HIGH)
        {
          sensitivityText =
              getLocalizedMessage
              ("EventDataTranslatorUtil.sensitivityHigh", null);
        }

        return sensitivityText;
    }

    public static String getCIDSStatus(int intruPrevStatus)
    {
        String intruPrevDesc = "";
        intruPrevDesc = getLocalizedMessage("EventDataTranslatorUtil.cids.off", null);
        return intruPrevDesc;
    }

    public static String getDispositionText(int disposition)
    {
      String dispositionDesc = "";

      // An unrecognized disposition returns an empty string rather than a message.
      if (disposition == DISPOSITION_UNKNOWN)
      {
        dispositionDesc = getLocalizedMessage(
            "EventDataTranslatorUtil.daReputationNotAvailable", null);
      }
      else if (disposition == DISPOSITION_BAD)
      {
        dispositionDesc = getLocalizedMessage(
            "EventDataTranslatorUtil.daReputationBad", null);
      }
      else if (disposition == DISPOSITION_GOOD)
      {
        dispositionDesc = getLocalizedMessage(
            "EventDataTranslatorUtil.daReputationGood", null);
      }
      return dispositionDesc;
    }

    public static String getFirstSeenText(int disposition, int confidence,
                                          long firstseen)
    {
        // The not-available result wins whenever the disposition is unknown or the raw confidence
        // is 0, whatever firstseen holds. The confidence is not negated here, so a BAD disposition
        // with confidence 0 also stops at this check.
        if (disposition == DISPOSITION_UNKNOWN || confidence == DA_REPUTATION_NOT_AVILABLE)
        {
          return getLocalizedMessage
              ("EventDataTranslatorUtil.daReputationNotAvailable", null);
        }

        String firstSeenDesc = "";

        // firstseen is a long and the int constants widen to long. Any value outside 0 to 70,
        // including negatives and values beyond the int range, falls to band 7.
        if(firstseen == FIRSTSEEN_BAND_UNSET)
        {
          firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBandUnset", null);
        }
        else if (firstseen == FIRSTSEEN_BAND_NEVER)
        {
            firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBandNever", null);
        }
        else if (firstseen >= FIRSTSEEN_BAND_1 && firstseen < FIRSTSEEN_BAND_2)
        {
            firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBand_1", null);
        }
        else if (firstseen >= FIRSTSEEN_BAND_2 && firstseen < FIRSTSEEN_BAND_3)
        {
          firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBand_2", null);
        }
        else if (firstseen >= FIRSTSEEN_BAND_3 && firstseen < FIRSTSEEN_BAND_4)
        {
            firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBand_3", null);
        }
        else if (firstseen >= FIRSTSEEN_BAND_4 && firstseen < FIRSTSEEN_BAND_5)
        {
            firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBand_4", null);
        }
        else if (firstseen >= FIRSTSEEN_BAND_5 && firstseen < FIRSTSEEN_BAND_6)
        {
            firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBand_5", null);
        }
        else if (firstseen >= FIRSTSEEN_BAND_6 && firstseen < FIRSTSEEN_BAND_7)
        {
            firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBand_6", null);
        }
        else
        {
            firstSeenDesc = getLocalizedMessage
                ("EventDataTranslatorUtil.daFirstSeenBand_7", null);
        }
        return firstSeenDesc;
    }

    public static String getPrevalenceText(int disposition, int confidence,
                                           int prevalence)
    {
        if (disposition == DISPOSITION_UNKNOWN || confidence == DA_REPUTATION_NOT_AVILABLE)
        {
          return getLocalizedMessage
              ("EventDataTranslatorUtil.daReputationNotAvailable", null);
        }
        // Zero or negative prevalence gives the unknown text; this check runs after the same
        // not-available guard as getFirstSeenText.
        if(prevalence <= 0)
        {
          return getLocalizedMessage
              ("EventDataTranslatorUtil.unknown", null);
        }
        else if (prevalence >= PREVALENCE_LEVEL_1 && prevalence < PREVALENCE_LEVEL_2)
        {
          // Only the lowest band picks out a bad no-match file, and it needs the raw confidence to
          // equal -5. The value 5, which getReputationDesc would negate to -5, does not match, so
          // BAD with confidence 5 still gets the level 1 text.
          if(disposition == DISPOSITION_BAD && confidence == DA_REPUTATION_LEVEL_NO_MATCH)
          {
            return getLocalizedMessage
              ("EventDataTranslatorUtil.prevalenceLevelNoUser", null);
          }
          else
          {
            return getLocalizedMessage
              ("EventDataTranslatorUtil.prevalenceLevel_1", null);
          }
            
        }
        else if (prevalence >= PREVALENCE_LEVEL_2 && prevalence < PREVALENCE_LEVEL_3)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.prevalenceLevel_2", null);
        }
        else if (prevalence >= PREVALENCE_LEVEL_3 && prevalence < PREVALENCE_LEVEL_4)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.prevalenceLevel_3", null);
        }
        else if (prevalence >= PREVALENCE_LEVEL_4 && prevalence < PREVALENCE_LEVEL_5)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.prevalenceLevel_4", null);
        }
        else if (prevalence >= PREVALENCE_LEVEL_5 && prevalence < PREVALENCE_LEVEL_6)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.prevalenceLevel_5", null);
        }
        else if (prevalence >= PREVALENCE_LEVEL_6 && prevalence < PREVALENCE_LEVEL_7)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.prevalenceLevel_6", null);
        }
        else if (prevalence >= PREVALENCE_LEVEL_7 && prevalence < PREVALENCE_LEVEL_8)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.prevalenceLevel_7", null);
        }
        else if (prevalence >= PREVALENCE_LEVEL_8)
        {
            return getLocalizedMessage
                ("EventDataTranslatorUtil.prevalenceLevel_8", null);
        }
        else
        {
          return getLocalizedMessage
              ("EventDataTranslatorUtil.unknown", null);
        }
    }

    public static String getHashTypeText(int hashType)
    {
        String hashTypeStr = "";
        if(hashType==0){
            return EventDataTranslatorUtil.HASH_ALGORITHM_MD5;
        }else if(hashType==1){
            return EventDataTranslatorUtil.HASH_ALGORITHM_SHA1;
        }else if(hashType==2){
            return EventDataTranslatorUtil.HASH_ALGORITHM_SHA2;
        }
        // Any code other than 0, 1 or 2 returns an empty string, and the names returned are not
        // localized.
        return hashTypeStr;
    }



    /**
     * getLocalizedMessage
     *
     * @param sID String
     * @param values Object[]
     * @return String
     */
    private static String getLocalizedMessage(String sID, Object[] values)
    {
        // Every key is read from the same bundle name, so each key used in this class must exist
        // there.
        String i18n =
            m_messages.getString("com.ralrora.scm.server.task.task", sID);
        // Since values is always null, MessageFormat leaves placeholders such as {0} in the text
        // unchanged. A single quote in a bundle entry starts a quoted section, so a literal
        // apostrophe must be written as two quotes.
        MessageFormat form = new MessageFormat(i18n);
        return form.format(values);
    }
}
