/*
 * Builds a login URL by filling a template from the properties with an access token and the cloud
 * customer and domain ids enrolled for a given domain. It finds the enrollment ids through a list
 * object stored under a fixed GUID, then loads the enrollment object for each id until one matches
 * the domain.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollment;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentId;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentIdArray;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.LoggerUtilities;

/** 
 * Helper class to be used for epmp cloud enrollment policy handling.
 * 
 *  
 */
public class EpmpCloudEnrollmentHandler {
    
    private static EpmpCloudEnrollmentHandler singleton = null;
    
    /**
     * Fixed GUID under which the list of enrollment ids is stored.
     */
    public static final String EPMP_CLOUD_ENROLLMENT_ID_ARRAY_GUID = "D5553837A7CF449F82E8EC4174209BD2";
    
    //----------------------------------------------------------------------------------------    
    
    public static synchronized EpmpCloudEnrollmentHandler getInstance() {
        if( singleton == null ) {
            singleton = new EpmpCloudEnrollmentHandler();
        }
        return singleton;
    }
    
    //----------------------------------------------------------------------------------------
    
    public static String getSaepLoginUrl(String accessToken, String domainIdStr){

        // The template's '%' placeholders are filled in order; the template is returned unchanged
        // when no enrollment matches.
        String saepLoginUrl =  ScmProperties.getSaepLoginWithAccessTokenUrl();
        ConsoleLogger.log("getSaepLoginUrl>> saepLoginUrl: "+saepLoginUrl);

         String epmpCustomerId = null;
         String epmpDomainId = null;
        try {            
            DataobjectManager dataMgr = DataobjectManager.getInstance();
            EpmpCloudEnrollmentIdArray enrollmentIds =
                    (EpmpCloudEnrollmentIdArray)dataMgr.getObjectByGUID("EpmpCloudEnrollmentIdArray", EPMP_CLOUD_ENROLLMENT_ID_ARRAY_GUID);
            if(enrollmentIds != null){
                 // The first entry that has a customer id and a SEPM domain id equal to
                 // domainIdStr is used; the loop does not look at later entries.
                 for(int i=0; i< enrollmentIds.getEpmpCloudEnrollmentIdCount(); i++){       
                    EpmpCloudEnrollmentId enrollmentIdObject = enrollmentIds.getEpmpCloudEnrollmentId(i);
                    String epmpEnrollmentId = enrollmentIdObject.getId();

                    // Loads the enrollment object within the requested domain; a null result means
                    // this entry is skipped.
                    EpmpCloudEnrollment enrollmentObj = (EpmpCloudEnrollment)dataMgr.getObjectByGUID("EpmpCloudEnrollment", epmpEnrollmentId, domainIdStr, false, false);
                    // Only valid epmpCustomerId and epmpDomainId will be used.
                    if(enrollmentObj != null && enrollmentObj.getEpmpCustomerId() != null && enrollmentIdObject.getSepmDomainId().equals(domainIdStr.toString())){
                        epmpCustomerId = enrollmentObj.getEpmpCustomerId();
                        epmpDomainId = enrollmentObj.getEpmpDomainId();
                        break;
                    }
                }
            }
        } catch (Exception e) {
           // Any lookup failure is logged and then swallowed, so the ids stay null and the method
           // returns the unfilled template.
           ConsoleLogger.logError("getSaepLoginUrl>> Exception: "+e.getMessage());
           LoggerUtilities.logException(e);
        }
        // All three values are needed; a missing token or enrollment leaves the template
        // unchanged.
        if(accessToken != null && epmpCustomerId != null && epmpDomainId != null){
            // Each replaceFirst fills the leftmost remaining '%', so the values go in as token,
            // customer id, then domain id; for example "x?t=%&c=%&d=%" with T, C and D becomes
            // "x?t=T&c=C&d=D".
            saepLoginUrl = saepLoginUrl.replaceFirst("%",accessToken);
            saepLoginUrl = saepLoginUrl.replaceFirst("%",epmpCustomerId);
            saepLoginUrl = saepLoginUrl.replaceFirst("%",epmpDomainId);
       }else{
            ConsoleLogger.log("getSaepLoginUrl>> Domain id is not enrolled, not found valid epmpCustomerId and epmpDomainId for sepm domain id:" + domainIdStr+" or accessToken is empty" );
        }
        return saepLoginUrl;
    }    
}
