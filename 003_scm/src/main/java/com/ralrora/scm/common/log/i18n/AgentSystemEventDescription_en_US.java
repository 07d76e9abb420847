/*
 * Fills the agentSystemMap inherited from LogEventDescription with English (US) text for agent
 * system event IDs, all inside the no-argument constructor. Each of the 113 puts pairs a literal
 * integer event ID, boxed as an Integer key, with the string
 * MessageResources.getInstance().getString returns for one bundle key under the base name
 * com.ralrora.scm.common.log.log. Every bundle key starts with the class name followed by a dot.
 * No entry depends on another, so the order of the puts only matters if an ID were ever repeated.
 * Code that later reads the map gets whatever text the bundle held when the object was built.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentSystemEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * Agent system event descriptions for English (US).
 * <p>
 * Event IDs are put into <code>agentSystemMap</code>, where the event ID is the <code>key</code> and the
 * description String is the <code>value</code>.
 * <p>
 * The <code>base name</code> of the resource bundle is:
 * <code>com.ralrora.scm.common.log.log</code>
 * 
 * @see com.ralrora.scm.common.i18n.MessageResources           
 */

public class AgentSystemEventDescription_en_US 
	extends LogEventDescription
	implements AgentSystemEventConstants {
	
	/**
	 * Each entry maps an integer event ID to the text that getString returns for one key in the
	 * bundle com.ralrora.scm.common.log.log. All lookups run once, in this constructor, so the map
	 * holds whatever text the bundle gave at construction time. The bundle must be loadable when
	 * this object is built, not when a description is first read.
	 */
	public AgentSystemEventDescription_en_US ( ) {
		
		// This is the pattern every later entry copies: the ID goes in as an Integer built from a
		// literal, and the value is looked up by bundle key. Integer equality compares values, so
		// under the usual equals-based Map lookup a caller can find this entry with any Integer of
		// the same value, not only this object.
		agentSystemMap.put (
				new Integer (302448641),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Internalerror"));
		
		// IDs 302448897 to 302448902 run in steps of one through the next five puts, so each of
		// those six IDs gets its own text. The single ID 302448641 above sits outside that run.
		agentSystemMap.put (
				new Integer (302448897),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Installcomplete"));
		
		agentSystemMap.put (
				new Integer (302448898),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Rebootrecommended"));
		
		agentSystemMap.put (
				new Integer (302448899),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Rebootrequired"));
		
		// Each put calls MessageResources.getInstance() again instead of keeping one reference,
		// and repeats the base-name literal. Moving the bundle therefore means changing that
		// literal in every put.
		agentSystemMap.put (
				new Integer (302448900),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Installationfailed"));
		
		agentSystemMap.put (
				new Integer (302448901),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Uninstallationcomplete"));
		
		agentSystemMap.put (
				new Integer (302448902),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Uninstallationfailed"));
		
		// A second run starts here at 302449153 and climbs by one per entry up to 302449178. The
		// next ID, 302449179, is put much later in the constructor. Because each ID here is put
		// once, that placement does not change the result.
		agentSystemMap.put (
				new Integer (302449153),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Servicestarting"));
		
		agentSystemMap.put (
				new Integer (302449154),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Servicestarted"));
		
		agentSystemMap.put (
				new Integer (302449155),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Servicestartfailure"));
		
		agentSystemMap.put (
				new Integer (302449156),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Servicestopped"));
		
		agentSystemMap.put (
				new Integer (302449157),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Servicestopfailure"));
		
		agentSystemMap.put (
				new Integer (302449158),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Configimportcomplete"));
		
		agentSystemMap.put (
				new Integer (302449159),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Configimporterror"));
		
		agentSystemMap.put (
				new Integer (302449160),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Configexportcomplete"));
		
		agentSystemMap.put (
				new Integer (302449161),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Configexporterror"));
		
		// IDs in the middle of a run need no special handling. 302449162 simply follows 302449161,
		// and adding an event means one more put with a new ID and a bundle key that exists.
		agentSystemMap.put (
				new Integer (302449162),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.EmailpostOK"));
		
		agentSystemMap.put (
				new Integer (302449163),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Emailpostfailure"));
		
		agentSystemMap.put (
				new Integer (302449164),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Updatecomplete"));
		
		agentSystemMap.put (
				new Integer (302449165),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Updatefailure"));
		
		agentSystemMap.put (
				new Integer (302449166),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Manuallocationchange"));
		
		agentSystemMap.put (
				new Integer (302449167),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Locationchanged"));
		
		agentSystemMap.put (
				new Integer (302449168),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.HostIntegritydisabled"));
		
		agentSystemMap.put (
				new Integer (302449169),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.HostIntegrityenabled"));
		
		agentSystemMap.put (
				new Integer (302449170),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.OldRasdlldetected"));
		
		agentSystemMap.put (
				new Integer (302449171),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Autoupdatepostponed"));
		
		// This entry and the next three hold four IDs, 302449172 to 302449175, with four separate
		// bundle keys. Renaming any key means changing the bundle too, or getString is asked for a
		// key that is not there.
		agentSystemMap.put (
				new Integer (302449172),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Successfullyimportedadvancedrule"));
		
		agentSystemMap.put (
				new Integer (302449173),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Failedtoimportadvancedrule"));

		agentSystemMap.put (
				new Integer (302449174),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Successfullyexportedadvancedrule"));

		agentSystemMap.put (
				new Integer (302449175),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Failedtoexportadvancedrule"));

		agentSystemMap.put (
				new Integer (302449176),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ClientEngineenabled"));

		agentSystemMap.put (
				new Integer (302449177),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ClientEnginedisabled"));

		agentSystemMap.put (
				new Integer (302449178),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Attempttostopservice"));

		// The ID jumps from 302449178 straight to 302449184. Apart from 302449179, which is put
		// further down, 302449180 to 302449183 get no entry from this class, so a lookup of them
		// finds nothing here.
		agentSystemMap.put (
				new Integer (302449184),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.NAPIntegrationEnabled"));
		
		// A third run, 302449409 to 302449419, starts here with one put per ID. Two other IDs,
		// placed near the end of the block, extend it to 302449421.
		agentSystemMap.put (
				new Integer (302449409),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Serverconnected"));
		
		agentSystemMap.put (
				new Integer (302449410),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Noserverresponse"));
		
		agentSystemMap.put (
				new Integer (302449411),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Serverconnectionfailed"));
		
		agentSystemMap.put (
				new Integer (302449412),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Serverdisconnected"));
		
		agentSystemMap.put (
				new Integer (302449413),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Modechanged"));
		
		agentSystemMap.put (
				new Integer (302449414),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Newprofilereceived"));
		
		agentSystemMap.put (
				new Integer (302449415),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Newprofileapplied"));
		
		agentSystemMap.put (
				new Integer (302449416),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Newprofilefailed"));
		
		agentSystemMap.put (
				new Integer (302449417),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Cannotdownloadprofile"));
		
		// 302710789 reuses the bundle key Cannotdownloadprofile from the entry just above, which
		// holds 302449417. Both IDs therefore show the same text, and editing that one bundle
		// value changes what both events show.
		agentSystemMap.put (
				new Integer (302710789),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Cannotdownloadprofile"));
		
		agentSystemMap.put (
				new Integer (302449418),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Havelatestprofile"));
		
		// 302710788 passes the key Havalatestprofile, which is not the Havelatestprofile key used
		// for 302449418 just above. The two IDs show matching text only if the bundle gives both
		// keys the same value.
		agentSystemMap.put (
				new Integer (302710788),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Havalatestprofile"));
		
		// 302449419 closes the part of the third run written in order. 302449420 and 302449421
		// come much later, among the client engine entries.
		agentSystemMap.put (
				new Integer (302449419),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.CannotapplyHIscript"));

		// 302449920 and the next ID, 302450176, begin a spaced series that goes on with the three
		// entries after 302710787. Each step adds 256, with the values 302449920, 302450176,
		// 302450432, 302450688 and 302450944.
		agentSystemMap.put (
				new Integer (302449920),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SystemmessagefromDevicemanager"));
		
		agentSystemMap.put (
				new Integer (302450176),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SystemmessagefromAntiBufferOverflowdriver"));
		
		// 302710785 to 302710787 are put here in order. Together with 302710788 and 302710789, put
		// earlier among the profile entries, they form one unbroken run of five IDs that is split
		// across the constructor.
		agentSystemMap.put (
				new Integer (302710785),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Cannotreachserver"));
		
		agentSystemMap.put (
				new Integer (302710786),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Reconnectedserver"));
		
		agentSystemMap.put (
				new Integer (302710787),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Autoupgradecomplete"));
		
		// This entry and the next two continue the step-of-256 series begun above with 302449920.
		// Each keeps its own short bundle key.
		agentSystemMap.put (
				new Integer (302450432),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SysMsgNAC"));

		agentSystemMap.put (
				new Integer (302450688),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SysMsgLu"));

		agentSystemMap.put (
				new Integer (302450944),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SysMsgGUP"));
		
		// 302449179 fills the one ID left free after 302449178 in the second run. Had an ID been
		// put twice, the later put would replace the earlier text under the usual Map contract. No
		// ID in this constructor repeats, so no entry overwrites another.
		agentSystemMap.put (
				new Integer (302449179),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ImportSylinkSuccessfully"));
		
		// From here the IDs come from a sparse range beginning at 302452742. 302452744 to
		// 302452746 have no put, so those events get no text from this class.
		agentSystemMap.put (
				new Integer (302452742),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SysScanOmission"));
		
		agentSystemMap.put (
				new Integer (302452743),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.DefFileLoaded"));
		
		
		// Gaps keep showing up in this range: 302452749 to 302452751 and 302452753 are skipped.
		// Only the IDs actually written here get a description.
		agentSystemMap.put (
				new Integer (302452747),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.VirusDetected"));
		
		agentSystemMap.put (
				new Integer (302452748),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ConfigChanged"));
		
		
		agentSystemMap.put (
				new Integer (302452752),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.DefFileDownloaded"));
		
		agentSystemMap.put (
				new Integer (302452754),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.QuarServer"));
		
		agentSystemMap.put (
				new Integer (302452755),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.DelSymc"));
		
		agentSystemMap.put (
				new Integer (302452756),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ResponseBackup"));
		
		
		// Puts are separated by blank lines of varying length, which only affects layout. Each
		// entry still stands alone, with its own Integer key and bundle key.
		agentSystemMap.put (
				new Integer (302452757),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ScanAbort"));
		
	
		agentSystemMap.put (
				new Integer (302452758),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ApLoadErr"));
		
		agentSystemMap.put (
				new Integer (302452759),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ApEnabled"));
		
		agentSystemMap.put (
				new Integer (302452760),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ApDisabled"));
		
		// 302452761 is skipped between 302452760 and 302452762, and 302452764 and 302452765 are
		// skipped after 302452763. None of them has an entry here.
		agentSystemMap.put (
				new Integer (302452762),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ScanDelayed"));
		
		
		agentSystemMap.put (
				new Integer (302452763),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ScanRestart"));
		
		
		agentSystemMap.put (
				new Integer (302452766),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LicenseWarning"));
		
		
		agentSystemMap.put (
				new Integer (302452767),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LicenseErr"));
		
		agentSystemMap.put (
				new Integer (302452768),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LicenseGrace"));
		
		// The bundle key AccessDenied is also passed for 302452790 further down. Both IDs show the
		// same text, taken from one bundle value.
		agentSystemMap.put (
				new Integer (302452769),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.AccessDenied"));
		
		agentSystemMap.put (
				new Integer (302452770),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LogFwdErr"));
		
		agentSystemMap.put (
				new Integer (302452771),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LicenseInstalled"));
		
		// 302452772 and 302452774 have no entry, so only the odd IDs 302452771, 302452773 and
		// 302452775 in this stretch are described.
		agentSystemMap.put (
				new Integer (302452773),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LicenseCurrent"));
		
		
		agentSystemMap.put (
				new Integer (302452775),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.OldDefs"));
		
		
		agentSystemMap.put (
				new Integer (302452779),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.NonCompliant"));
		
		agentSystemMap.put (
				new Integer (302452780),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Compliant"));
		
		
		agentSystemMap.put (
				new Integer (302452781),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.TamperAttempt"));
		
		agentSystemMap.put (
				new Integer (302452788),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LoginErr"));
		
		agentSystemMap.put (
				new Integer (302452789),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.LoginOk"));
		
		// This is the second use of the AccessDenied key, shared with 302452769. It is one of just
		// two bundle keys passed for more than one ID, the other being Cannotdownloadprofile.
		agentSystemMap.put (
				new Integer (302452790),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.AccessDenied"));
		
		
		agentSystemMap.put (
				new Integer (302452791),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SavInstalled"));
		
		agentSystemMap.put (
				new Integer (302452792),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.FwInstalled"));
		
		
		agentSystemMap.put (
				new Integer (302452793),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Uninstall"));
		
		
		agentSystemMap.put (
				new Integer (302452794),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.UninstallErr"));
		
		
		// 302452801 to 302452808 run in steps of one through this entry and the seven after it.
		// The run ends with the client engine load errors.
		agentSystemMap.put (
				new Integer (302452801),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ScanSuspended"));
		
		agentSystemMap.put (
				new Integer (302452802),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ScanResumed"));
		
		agentSystemMap.put (
				new Integer (302452803),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ScanShort"));
		
		
		agentSystemMap.put (
				new Integer (302452804),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ClientMoved"));
		
		agentSystemMap.put (
				new Integer (302452805),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ScanEnhanceErr"));
		
		agentSystemMap.put (
				new Integer (302452806),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ClientEngineNotSupported"));
		
		agentSystemMap.put (
				new Integer (302452807),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ClientEngineLoadError"));
		
		agentSystemMap.put (
				new Integer (302452808),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ClientEngineContentLoadError"));
		
		// 302449420 and the next ID, 302449421, extend the third run that ended at 302449419 far
		// above. They are put here, away from the rest of that run, and have the same effect in
		// any position.
		agentSystemMap.put (
				new Integer (302449420),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ContentUpdateServerType"));
		
		agentSystemMap.put (
				new Integer (302449421),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ContentUpdatePacketType"));
		
		// 302452809 follows right after 302452808, the end of the run above, even though two
		// entries from another range come between them in the code.
		agentSystemMap.put (
				new Integer (302452809),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.AllowApplication"));
		
		// A new range starts at 303169537. Only it and 303169538 are put, each with its own plugin
		// bundle key.
		agentSystemMap.put (
				new Integer (303169537),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.RepPluginUnknown"));
		
		agentSystemMap.put (
				new Integer (303169538),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.RepPluginCatFailed"));
		
		// 303235073 and 303235074 start a range that goes on without a break from 303235075 to
		// 303235082 below, after two unrelated entries.
		agentSystemMap.put (
				new Integer (303235073),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SubmissionsPluginUnknown"));
		
		agentSystemMap.put (
				new Integer (303235074),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SubmissionsPluginSubFailed"));
		
		// 302452736 is lower than every other ID in the 302452xxx range, and it is put near the
		// end. That placement has no effect, because nothing here relies on insertion order.
		agentSystemMap.put (
				new Integer (302452736),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.PluginCidsLog"));

		agentSystemMap.put (
				new Integer (302452816),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SONAR"));

		// The dots after the class-name prefix are part of the key string handed to getString. The
		// bundle must hold an entry with exactly this dotted name, since the code does not split
		// the key.
		agentSystemMap.put (
				new Integer (303235075),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.IntrusionPrevention.Submission"));

		agentSystemMap.put (
				new Integer (303235076),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Av.Detection.Submission"));

		agentSystemMap.put (
				new Integer (303235077),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.Av.Heuristic.Detection.Submission"));

		// Bundle keys are passed exactly as written, letter case included. The bundle entry must
		// match this spelling for getString to find it.
		agentSystemMap.put (
				new Integer (303235078),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ManulReport.Submission"));

		agentSystemMap.put (
				new Integer (303235079),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SonarHeuristic.Submission"));

		agentSystemMap.put (
				new Integer (303235080),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.SonarHeuristic.Detection.Submission"));

		// 303235081 is next to last in the submission run. Like its neighbours, its text comes
		// from a dotted key with the Submission suffix.
		agentSystemMap.put (
				new Integer (303235081),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.FileReputation.Submission"));

		// This is the last put, and it ends the 303235073 to 303235082 run. The key is used
		// exactly as spelled, ClientAuthenticationToekn, so the bundle entry must carry that same
		// spelling. A new event needs its own put with a matching bundle key, placed anywhere in
		// this constructor.
		agentSystemMap.put (
				new Integer (303235082),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.common.log.log",
						"AgentSystemEventDescription_en_US.ClientAuthenticationToekn"));
		
	}

}
