/*
 * Builds and edits antivirus policy objects. create_av_policy makes a new schema policy wrapped in
 * an AvPolicyObject and fills each section the policy lacks with a default object. The other
 * methods then replace whole sections or single flags on objects the caller passes in.
 * set_av_autoprotect assembles an auto-protect section from its four parts, which can then be
 * passed to set_avpolicy_options along with the other sections. No state is kept between calls,
 * and each method returns the object it changed so calls can be chained.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.AvAutoProtect;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.configobject.schema.HppScanFrequency;
import com.ralrora.scm.common.configobject.schema.LogHandling;
import com.ralrora.scm.common.configobject.schema.LotusNotesAp;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

/**
 * Holds no fields, so its methods behave the same on any instance.
 */
public class Antivirus 
{

/**
 * Builds a new AV policy with a fresh id, enabled, with empty metadata and the current
 * administrator as creator. Sub-objects built below for missing sections are attached to the
 * policy before it is returned.
 */
public AvPolicyObject create_av_policy(String name)
{
    com.ralrora.scm.common.configobject.schema.AvPolicy avPolicy = new com.ralrora.scm.common.configobject.schema.AvPolicy();
    // A new GUID is generated on each call, so the id does not depend on the name, and the name is
    // not checked for duplicates here.
    String guid=new GUIDGenerator().getGUIDString();
    avPolicy.setId(guid);
        
    avPolicy.setName(name);
    avPolicy.setOptEnable(Boolean.TRUE); // default is enabled
    MetadataAttributes metadataattributes = new MetadataAttributes();
    avPolicy.setMetadataAttributes(metadataattributes);

    // The creator is the name of the administrator that DataobjectManager holds as current at the
    // time of the call.
    avPolicy.setOptCreator(DataobjectManager.getInstance().getCurrentAdministrator().getName());
    
    // The wrapper is made before the section defaults; they reach it through the policy, which
    // is set with them at the end.
    AvPolicyObject avobj=new AvPolicyObject(avPolicy);
    
    // Each section below follows one pattern: reuse what the policy already holds, or else build a
    // default. The chosen objects are attached only in the block at the end, so a default built
    // here is not on the policy until then.
    AvGeneral avGeneral=avPolicy.getOptAvGeneral();
        if (avGeneral==null)   
        {
        	avGeneral=new AvGeneral();
        	GeneralInfo generalinfo = new GeneralInfo();
      		// A default general section never disables the security center and takes no action on
      		// its AV alert. Log handling keeps whatever a new LogHandling holds.
      		generalinfo.setDisableSecurityCenter(GeneralInfo.NEVER);
      		generalinfo.setSecurityCenterAvAlert(GeneralInfo.NO_ACTION);
      		LogHandling loghandling = new LogHandling();
      		avGeneral.setGeneralInfo(generalinfo);
      		avGeneral.setLogHandling(loghandling);
        }
    AvAutoProtect avAp=avPolicy.getOptAvAutoProtect();
        if (avAp==null)   
        {
        	avAp=new AvAutoProtect();
        }
    // The four auto-protect parts are looked up on avAp, whether it came from the policy or was
    // just built above.
    AvFileAp avFileAp=avAp.getOptAvFileAp();
    	if (avFileAp==null)   
       {
    		avFileAp=new AvFileAp();
    		// Prints the type name of the default just built, and the same trace follows each
    		// section filled in below.
    		System.out.println("Static Initializer ran... " + avFileAp.getObjectTypeName() );
       }
   
   WebMailAp webMailAp=avAp.getOptWebMailAp();
       if (webMailAp==null)   
       {
    	   	webMailAp=new WebMailAp();
    	   	System.out.println("Static Initializer ran... " + webMailAp.getObjectTypeName() );
       }   

   MsftExchangeAp msftExchangeAp=avAp.getOptMsftExchangeAp();
       if (msftExchangeAp==null)   
       {
    	   	msftExchangeAp=new MsftExchangeAp();
    	   	System.out.println("Static Initializer ran... " + msftExchangeAp.getObjectTypeName() );
       }       

   LotusNotesAp lotusNotesAp=avAp.getOptLotusNotesAp();
       if (lotusNotesAp==null)   
       {
    	   	lotusNotesAp=new LotusNotesAp();
    	   	System.out.println("Static Initializer ran... " + lotusNotesAp.getObjectTypeName() );
       }       
       
   AvScanPolicy scanPolicy=avPolicy.getOptAvScanPolicy();
       if (scanPolicy==null)   
       {
    	   	scanPolicy=new AvScanPolicy();
    	   	System.out.println("Static Initializer ran... " + scanPolicy.getObjectTypeName() );
       }   
       
   AvQuarantine avQuarantine=avPolicy.getOptAvQuarantine();
       if (avQuarantine==null)   
       {
    	   avQuarantine=new AvQuarantine();
    	   	System.out.println("Static Initializer ran... " + avQuarantine.getObjectTypeName() );
       }   

   AvSubmission avSubmission=avPolicy.getOptAvSubmission();
       if (avSubmission==null)   
       {
    	   avSubmission=new AvSubmission();
    	   	System.out.println("Static Initializer ran... " + avSubmission.getObjectTypeName() );
       }   

   HppPolicy hppPolicy=avPolicy.getOptHppPolicy();
       if (hppPolicy==null)   
       {
    	   // Two engine settings are added to the scan details, one named "TrojanAndWormsEngine"
    	   // and one named "KeyloggersEngine"; these and the frequency and notification defaults
    	   // are attached to the policy below.
    	   hppPolicy=new HppPolicy();
    	   
    	   // The scan details are set on the new HppPolicy before the engines are added, so the
    	   // engines go into the attached object.
    	   HppScanDetails hppscandetails=hppPolicy.getOptHppScanDetails();
    	   if (hppscandetails==null) hppscandetails=new HppScanDetails();
    	   hppPolicy.setOptHppScanDetails(hppscandetails);
    	   
    	   HppEngineSettings hppenginesettings=new HppEngineSettings();
		   hppenginesettings.setEngineName("TrojanAndWormsEngine");
		   hppscandetails.addHppEngineSettings(hppenginesettings);
		   hppenginesettings=new HppEngineSettings();
		   hppenginesettings.setEngineName("KeyloggersEngine");
		   hppscandetails.addHppEngineSettings(hppenginesettings);

		   HppScanFrequency hppscanfrequency=hppPolicy.getOptHppScanFrequency();
    	   if (hppscanfrequency==null) hppscanfrequency=new HppScanFrequency();
		   hppPolicy.setOptHppScanFrequency(hppscanfrequency);

    	   HppNotifications hppnotifications=hppPolicy.getOptHppNotifications();
    	   if (hppnotifications==null) hppnotifications=new HppNotifications();
    	   hppPolicy.setOptHppNotifications(hppnotifications);

       }       


       
       
    // Every chosen section, reused or new, is set back on its parent here. Auto-protect gets its
    // four parts before it is itself set on the policy.
    avAp.setOptAvFileAp(avFileAp);
    avAp.setOptWebMailAp(webMailAp);
    avAp.setOptMsftExchangeAp(msftExchangeAp);
    avAp.setOptLotusNotesAp(lotusNotesAp);
    avPolicy.setOptAvGeneral(avGeneral);
    avPolicy.setOptAvAutoProtect(avAp);
    avPolicy.setOptAvScanPolicy(scanPolicy);
    avPolicy.setOptAvQuarantine(avQuarantine);
    avPolicy.setOptAvSubmission(avSubmission);
    avPolicy.setOptHppPolicy(hppPolicy);
    return avobj;
}



/**
 * Replaces the description, the enabled flag and all six sections in one call. Each section
 * argument is stored as given, so any default from create_av_policy is dropped for every section
 * passed here. The enabled flag goes through the wrapper, while the rest is set on its schema
 * object, read back as an AvPolicy.
 */
public AvPolicyObject set_avpolicy_options(AvPolicyObject avobj,String desc,boolean enable, AvAutoProtect avautoprotect, AvGeneral avgeneral, AvQuarantine avquarantine, AvScanPolicy avscanpolicy, AvSubmission avsubmission, HppPolicy hpppolicy)
{
	avobj.setEnabled(enable);
	
	AvPolicy avpolicy=(AvPolicy)avobj.getSchemaObj();
	avpolicy.setOptDescription(desc);
	
	avpolicy.setOptAvAutoProtect(avautoprotect);

	avpolicy.setOptAvGeneral(avgeneral);
	avpolicy.setOptAvQuarantine(avquarantine);
	avpolicy.setOptAvScanPolicy(avscanpolicy);
	avpolicy.setOptAvSubmission(avsubmission);

	avpolicy.setOptHppPolicy(hpppolicy);
	
	
	return avobj;
}

/**
 * Sets all four parts on the given auto-protect section and returns that same object, so the
 * result can go straight into set_avpolicy_options.
 */
public AvAutoProtect set_av_autoprotect(AvAutoProtect avautoprotect, AvFileAp avfileap, LotusNotesAp lotusnotesap, MsftExchangeAp msftexchangeap, WebMailAp webmailap)
{
	avautoprotect.setOptAvFileAp(avfileap);
	avautoprotect.setOptLotusNotesAp(lotusnotesap);
	avautoprotect.setOptMsftExchangeAp(msftexchangeap);
	avautoprotect.setOptWebMailAp(webmailap);
	return avautoprotect;
	
}

/**
 * Changes only the lock flag on the file-system auto-protect part and returns the same object.
 */
public AvFileAp set_filesystem_ap(AvFileAp avfileap,boolean locked)
{
	avfileap.setOptLockEnableFileAp(locked);
	return avfileap;	
}




}
