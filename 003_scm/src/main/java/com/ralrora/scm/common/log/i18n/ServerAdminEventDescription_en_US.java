/*
 * Fills the inherited serverAdminMap inside the constructor, so the map holds all of its entries
 * as soon as construction returns. Each value is the string that MessageResources returns at that
 * moment, so a later read of the map is a plain lookup by integer code and does not call the
 * bundle again. Codes that no put below mentions get no entry from this class, so callers cannot
 * assume that every number in a band has a description.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.ServerAdminEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * Fills the admin-event map inherited from LogEventDescription with English descriptions, keyed by
 * numeric event code. Every text comes from the "com.ralrora.scm.common.log.log" bundle, so
 * changing wording means editing that bundle, not this class. The codes fall in bands: 4097 and up
 * for administrator and domain events, 8193 and up for group, user and computer events, 12289 and
 * up for package events, 16385 and up for site, server and replication events, and 20481 and up
 * for web service events.
 */
public class ServerAdminEventDescription_en_US extends LogEventDescription
        implements ServerAdminEventConstants {
    /**
     * Java runs the LogEventDescription constructor before this body, so serverAdminMap must
     * already exist when the first put runs. Nothing here catches exceptions, so if any getString
     * call throws, construction fails and no partly filled instance reaches the caller.
     */
    public ServerAdminEventDescription_en_US() {
        // new Integer makes a fresh object for each key, but Integer compares and hashes by value.
        // A later lookup with an autoboxed int such as 4097 therefore finds this entry, as do the
        // plain int keys used by the other description classes in this package.
        serverAdminMap.put(new Integer(
                4097), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Administratorloginsucceeded"));

        // The bundle name is written out in full in every call instead of being held in a
        // constant. Renaming the bundle means changing each put in this constructor, and any call
        // that is missed still names the old bundle.
        serverAdminMap.put(new Integer(
                4098), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Administratorloginfailed"));

        serverAdminMap.put(new Integer(
                4099), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Administratorlogout"));

        serverAdminMap.put(new Integer(
                4100), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Administratoraccountislocked"));

        // The second argument is matched against the bundle exactly, including case and the
        // ServerAdminEventDescription_en_US. prefix. Renaming a key here without renaming the
        // bundle entry makes getString look for a key the bundle does not hold.
        serverAdminMap.put(new Integer(
                4101),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Administratoraccountisunlocked"));

        serverAdminMap.put(new Integer(
                4102),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Administratoraccountisdisabled"));

        serverAdminMap.put(new Integer(
                4103),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Administratoraccountisenabled"));

        serverAdminMap.put(new Integer(
                4104), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Administratoriscreated"));

        serverAdminMap.put(new Integer(
                4105), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Administratorisdeleted"));

        serverAdminMap.put(new Integer(
                4106), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Administratorisrenamed"));

        serverAdminMap.put(new Integer(
                4107),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Administratorpasswordischanged"));

        serverAdminMap.put(new Integer(
                4108),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Administratorpropertiesarechanged"));

        serverAdminMap.put(new Integer(
                4109), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainiscreated"));

        serverAdminMap.put(new Integer(
                4110), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainisdeleted"));

        // 4133 and 4134 are put out of numeric order, between 4110 and 4111. No code is put twice
        // in this constructor, so the order of the calls does not change which text a code gets.
        serverAdminMap.put(new Integer(
                4133), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainisimported"));

        serverAdminMap.put(new Integer(
                4134), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainisexported"));

        // Codes 4097 through 4111 run without gaps. The remaining domain codes jump to 4128–4130
        // and 4133–4134, so this constructor adds nothing for 4112–4127 or for 4131–4132.
        serverAdminMap.put(new Integer(
                4111),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Domainpropertiesarechanged"));

        // 4128 = 4096 + 32, well past the contiguous run, yet it still belongs to the first band
        // because it lies below 8193.
        serverAdminMap.put(new Integer(
                4128), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainisdisabled"));

        serverAdminMap.put(new Integer(
                4129), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainisenabled"));

        serverAdminMap.put(new Integer(
                4130), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainisrenamed"));

        // 8193 = 2 × 4096 + 1, the same offset as 4097 = 4096 + 1. Each later band also starts at
        // a multiple of 4096 plus one: 12289 = 3 × 4096 + 1, 16385 = 4 × 4096 + 1, 20481 = 5 ×
        // 4096 + 1. This band runs 8193 to 8212 with no gaps.
        serverAdminMap.put(new Integer(
                8193), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Groupiscreated"));

        serverAdminMap.put(new Integer(
                8194), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Groupisdeleted"));

        serverAdminMap.put(new Integer(
                8195), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Groupisrenamed"));

        serverAdminMap.put(new Integer(8196),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Groupismoved"));

        serverAdminMap.put(
                new Integer(8197),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Groupproperitesarechanged"));

        // Users take 8198–8203 and computers take 8204–8209, in the same order of keys: created,
        // deleted, moved, copied, policy mode switched, properties changed. A user code plus 6
        // gives the matching computer code, for example 8198 + 6 = 8204 for the created events.
        // Keep that pairing in mind when adding to either run.
        serverAdminMap.put(new Integer(
                8198), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Useriscreated"));

        serverAdminMap.put(new Integer(
                8199), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Userisdeleted"));

        serverAdminMap.put(new Integer(
                8200), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Userismoved"));

        serverAdminMap.put(new Integer(
                8201), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Useriscopied"));

        serverAdminMap.put(new Integer(
                8202),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Userpolicymodeisswitched"));

        serverAdminMap.put(
                new Integer(8203),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Userpropertiesarechanged"));

        serverAdminMap.put(new Integer(
                8204), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Computeriscreated"));

        serverAdminMap.put(new Integer(
                8205), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Computerisdeleted"));

        serverAdminMap.put(new Integer(
                8206), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Computerismoved"));

        serverAdminMap.put(new Integer(
                8207), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Computeriscopied"));

        serverAdminMap.put(new Integer(
                8208),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Computerpolicymodeisswitched"));

        serverAdminMap.put(new Integer(
                8209),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Computerpropertiesarechanged"));

        // 8210–8212 hold the three import keys and close the band. The next put jumps to the 12289
        // band.
        serverAdminMap.put(new Integer(
                8210), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.OrganizationalUnitisimported"));

        serverAdminMap.put(new Integer(
                8211), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Domainuserisimported"));

        serverAdminMap.put(new Integer(
                8212), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.LDAPuserisimported"));

        // The package band runs 12289 through 12298 without gaps. Its last three codes,
        // 12296–12298, use keys about deployments rather than the package itself.
        serverAdminMap.put(new Integer(
                12289), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Packageiscreated"));

        serverAdminMap.put(new Integer(
                12290), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Packageisdeleted"));

        serverAdminMap.put(new Integer(
                12291), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Packageisexported"));

        serverAdminMap.put(new Integer(
                12292),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Packageismovedtorecyclebin"));

        serverAdminMap.put(new Integer(
                12293), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Packageisnowcurrent"));

        serverAdminMap.put(new Integer(
                12294),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Packageisaddedtootherdomain"));

        serverAdminMap.put(new Integer(
                12295),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Packagepropertiesarechanged"));

        // The key names a deployment package, but the code stays in the 12289 band, directly after
        // the package properties entry at 12295.
        serverAdminMap.put(new Integer(
                12296),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Deploymentpackageiscreated"));

        serverAdminMap.put(new Integer(
                12297),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Deploymentpackageisdeleted"));

        serverAdminMap.put(new Integer(
                12298),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Packagedeploymentpropertiesarechanged"));

        // This opens the fourth band. 16385 through 16393 run without gaps and are put in numeric
        // order.
        serverAdminMap.put(new Integer(
                16385),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Replicationpartnerisregistered"));

        serverAdminMap.put(new Integer(
                16386), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Replicationpartnerisdeleted"));

        serverAdminMap.put(new Integer(
                16387), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Remotesiteisdeleted"));

        serverAdminMap.put(new Integer(
                16388),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Sitepropertiesarechanged"));

        serverAdminMap.put(new Integer(
                16389),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Serverpropertiesarechanged"));

        serverAdminMap.put(new Integer(
                16390),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Databasepropertiesarechanged"));

        serverAdminMap.put(new Integer(
                16391),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Partnerpropertiesarechanged"));

        serverAdminMap.put(new Integer(
                16392),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Sitelicenseischanged"));

        serverAdminMap.put(new Integer(
                16393),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Enforcerlicensechanged"));

        // After 16393 the codes jump to 16400. This constructor adds no entries for 16394–16399,
        // so a code in that range finds no description here.
        serverAdminMap.put(new Integer(
                16400),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Replicatenow"));

        serverAdminMap.put(new Integer(
                16401), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Backupnow"));

        serverAdminMap.put(new Integer(
                16402),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Externalloggingpropertiesarechanged"));

        serverAdminMap.put(new Integer(
                16403),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Sitebackupsettingschanged"));

        // Like every other key in this file, this one is passed to the bundle exactly as written,
        // so its text must stay character for character the same as the bundle entry.
        serverAdminMap.put(new Integer(
                16404), MessageResources
                .getInstance().getString("com.ralrora.scm.common.log.log",
                        "ServerAdminEventDescription_en_US.Serverdeleted"));
        
        // 16405 is the last code of the 16400 run in this position, but not the highest code of
        // the band. 16408 and 16409 are put at the end of the constructor, and 16406–16407 get no
        // entry.
        serverAdminMap.put(new Integer(
                16405),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.Servercertificatedchanged"));
        
        // 20481 = 5 × 4096 + 1 opens the web service band. That band has only two codes here,
        // 20481 and 20482.
        serverAdminMap.put(new Integer(
                20481),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.WebserviceRegistration")); 
        
        serverAdminMap.put(new Integer(
                20482),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.WebserviceWorkFlow"));
        
        // 16408 belongs to the 16385 band even though it is put after the web service entries.
        // With no repeated codes, its position in the constructor has no effect on lookup.
        serverAdminMap.put(new Integer(
                16408),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.FullContentDistributionDisabled"));
                                                
        // This is the last put, and it is paired with 16408 under the same pair of keys for
        // disabled and enabled. The numbers of the two adjacent entries differ by one.
        serverAdminMap.put(new Integer(
                16409),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerAdminEventDescription_en_US.FullContentDistributionEnabled"));                                 
    }

}
