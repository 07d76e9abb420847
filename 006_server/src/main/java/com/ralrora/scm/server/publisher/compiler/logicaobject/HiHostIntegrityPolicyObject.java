/*
 * Translates one host integrity policy into agent configuration: compile returns a HostIntegrity
 * element and also fills in the Profile, GlobalGroups and Location objects given to the
 * constructor. The constructor fetches or creates a per-domain script template from a static
 * cache. That template later supplies the static script library, the main script body and the code
 * for each requirement. compile returns null when the trigger is switched off. Otherwise it maps
 * the trigger value, builds the check group for the policy id at most once per caller map, links
 * to it by id, and then sets the log viewer and static library options.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.AntiVirusCheck;
import com.ralrora.scm.common.configobject.agent.AntiVirusCheckGroupZone;
import com.ralrora.scm.common.configobject.agent.AntiVirusCheckLink;
import com.ralrora.scm.common.configobject.agent.AntiVirusGroup;
import com.ralrora.scm.common.configobject.agent.AttackingSelfTestButton;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HostIntegrity;
import com.ralrora.scm.common.configobject.agent.HostIntegrityScript;
import com.ralrora.scm.common.configobject.agent.Location;
import com.ralrora.scm.common.configobject.agent.LogViewerInterface;
import com.ralrora.scm.common.configobject.agent.MasterSwitchButton;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.ScriptLibrary;
import com.ralrora.scm.common.configobject.agent.SmcScript;
import com.ralrora.scm.common.configobject.agent.UserInterface;
import com.ralrora.scm.common.configobject.schema.BaselineHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiNotification;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HiSnooze;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;
import com.ralrora.scm.common.configobject.schema.HostIntegrityTrigger;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An object to wrap up compilation for SPA 5.0 agent.host.integrity section
 */
public class HiHostIntegrityPolicyObject implements CompilerInt {
    private Profile _outProfile; // passed in
    /**
     * Keyed by domain GUID and shared by every instance, so a template built for one policy is
     * reused by later policies of the same domain until clearUpTemplatesMap empties it.
     */
    private static Map templatesMap = new HashMap();
    private HiHostIntegrityPolicy _policy;
    private HiScriptTemplateObject _templateObj = null;
    
    private GlobalGroups _outGlobalGroups;
    private GUID _domainId;
    /**
     * Stays -1 unless the template reports a library id in prepareHiScriptTemplateObject.
     */
    private long _latestT = -1;
    private Location _outLocation; // passed in
    /**
     * Holds at most one library id, because prepareHiScriptTemplateObject runs only from the
     * constructor.
     */
    private Set myIdList = new HashSet();

    public HiHostIntegrityPolicyObject(HiHostIntegrityPolicy in, GUID domainId, 
            Profile out1, GlobalGroups out2, Location out3) {
    	_policy = in;
    	_outProfile = out1;
    	_domainId = domainId;
    	_outGlobalGroups = out2;
    	_outLocation = out3;
        // Must come after _domainId is assigned, since the template lookup is keyed by it.
        prepareHiScriptTemplateObject();
    }

    /**
     * alreadyDone is owned by the caller and records the policy ids whose check group has already
     * been added. It is updated here, so reusing one map across policies that share an id produces
     * a single group.
     */
    public HostIntegrity compile(Map alreadyDone) {

        HostIntegrity aHI = new HostIntegrity();
        
        // hi trigger
        HostIntegrityTrigger trigger = _policy.getHostIntegrityTrigger();
        // Only an explicit FALSE disables the policy; a null enable flag counts as enabled.
        if (Boolean.FALSE.equals(trigger.getOptEnable())){
            //do nothing
        	return null;
        }
        
        Long b = trigger.getOptHostIntegrityTimer();
        aHI.setOptHostIntegrityTimer(b);
        
        // HI_OPT_HOST_INTEGRITY_TRIGGER
        //
        // Map from HostIntegrityTrigger to agent value
        try {
			// Starts from the default, so a null trigger value leaves the default in place.
			Integer i = aHI.getDefHostIntegrityTrigger(); 
	        Integer value = trigger.getOptHostIntegrityTrigger();
	        if (value != null) {
				if (HostIntegrityTrigger.ALWAYS_OFF.equals(value)) {
					i = HostIntegrity.ALWAYS_OFF;
				} else if (HostIntegrityTrigger.ALWAYS_ON.equals(value)) {
					i = HostIntegrity.ALWAYS_ON;
				} else if (HostIntegrityTrigger.BY_ENFORCER.equals(value)) {
					i = HostIntegrity.BY_ENFORCER;
				} else if (HostIntegrityTrigger.BY_SEM_SERVER.equals(value)) {
					i = HostIntegrity.BY_SMS;
				} else {
					// This is caught just below. The stack trace is printed, the trigger option is
					// left unset, and compilation carries on.
					throw new ValidationException(
							"Failed to map HostIntegrity/HostIntegrityTrigger value:"+ value 
							+ " to agent.HostIntegrity/HostIntegrityTrigger!");
				}
	        }
			aHI.setOptHostIntegrityTrigger(i);
		} catch (ValidationException e) {
			e.printStackTrace();
		}
        
        // add media link <HostIntegrity><AntiVirusCheckLink>
        String name = _policy.getName();
        String id = _policy.getId();
        // the check group is created only once per policy id
        if (alreadyDone.get(id)== null) {
        	createAvtiVirusCheckGroup(id);
        	alreadyDone.put(id, "");
        }
        
        AntiVirusCheckLink l = new AntiVirusCheckLink();
        // The link content is the policy id, which matches the name that createAvtiVirusCheckGroup
        // gives the check.
        l.setContent(id);
        
        aHI.setOptAntiVirusCheckLink(l);
        
        setVerbose();
        
        checkStaticPart();
        return aHI;
    }
    
    /**
     * Reads the disable-verbose-logging flag, falling back to its default when null. Log details
     * are shown as its negation, so disable=true sets ShowHILogDetails to false. Any existing
     * LogViewerInterface on the location's UI is replaced.
     */
    private void setVerbose() {
    	
    	 HostIntegritySetting setting = _policy.getHostIntegritySetting();
         Boolean b = setting.getOptDisableVerboseLogging();
         if(b==null) {
         	b = setting.getDefDisableVerboseLogging();
         }
         
   
         UserInterface ui = _outLocation.getOptUserInterface();
         
         // A Location without a UI gets a new one, with the master switch and self-test buttons
         // disabled.
         if(ui==null){
        	 ui = new UserInterface();
        	 MasterSwitchButton button = new MasterSwitchButton();
        	 button.setEnable(Boolean.FALSE);
        	 ui.setMasterSwitchButton ( button );
        	 AttackingSelfTestButton selfTest = new AttackingSelfTestButton();
        	 selfTest.setEnable(Boolean.FALSE);
        	 ui.setAttackingSelfTestButton(selfTest);
        	 _outLocation.setOptUserInterface(ui);
         }
         
         LogViewerInterface logViewerInterface = new LogViewerInterface();
         logViewerInterface.setOptShowHILogDetails(new Boolean(! (b.booleanValue())));
         
         ui.setOptLogViewerInterface(logViewerInterface);
         
        
    }
    
    /**
     * Only the first policy compiled into a profile sets the static script library; later calls
     * find the check already present and return.
     */
    private void checkStaticPart() {
    	AntiVirusCheck avc = _outProfile.getOptAntiVirusCheck();
    	if(avc!=null) return;
   		avc = new AntiVirusCheck();
    	ScriptLibrary sl = new ScriptLibrary();
    	sl.setOptContent(_templateObj.getStaticPart());
    	avc.setOptScriptLibrary(sl);
    	_outProfile.setOptAntiVirusCheck(avc);
    }
    
    /**
     * Receives the policy id, not the display name, so the check's name equals the link content
     * set in compile.
     */
    private void createAvtiVirusCheckGroup(String name) {
        HostIntegritySetting setting = _policy.getHostIntegritySetting();

        AntiVirusCheck avc = new AntiVirusCheck();
        avc.setOptName(name);
        
        // A null maximum history time falls back to the setting's default.
        Long l = setting.getOptMaxHistoryTime();
        if(l==null) l = setting.getDefMaxHistoryTime();
        avc.setOptMaxHistoryTime(l);
        
        avc.setOptCheckProfileOnHistoryExpired(setting.getOptCheckProfileOnHistoryExpired());
        
        // Without a notification block the prompt option is left unset.
        HiNotification hiN = setting.getOptHiNotification();
        if (hiN != null) {
        	avc.setOptEnablePrompt(hiN.getOptEnable());
        }
        
        AntiVirusGroup avG = new AntiVirusGroup();
        
        HostIntegrityScript aScript = new HostIntegrityScript();
        aScript.setName("Script");

        SmcScript script = new SmcScript();
        script.setFeedbackMethod(SmcScript.SSC_FB_SSHELPER);
        // The launcher passes the listed placeholder variables as quoted arguments to the script,
        // which is written with a js extension.
        script.setOptLauncher("%SSM_CSCRIPTDIR%\\cscript.exe //Job:AgentHIScript \"%SSM_SCRIPT%\" \"%SSM_COOKIE%\" \"%SSM_SSHELPER%\" \"%SSM_SSHELPERCOM%\" \"%SSM_SYSTEMDRIVE%\" \"%SSM_OS%\" \"%SSM_SYSDIR%\" \"%SSM_ENABLEPOPUP%\"");
        script.setOptFileExtName("js");
        

        String content = createScriptContent();
        
        script.setOptContent(content);
        
        aScript.setSmcScript(script);
        avG.addHostIntegrityScript(aScript);
        avc.addAntiVirusGroup(avG);
        
        // The zone is created on the GlobalGroups on first use, so all policies add their checks
        // to the same zone.
        AntiVirusCheckGroupZone g = getAntiVirusZone();
        g.addAntiVirusCheck(avc);
        
    }
    
    /**
     * The result is every requirement's compiled code, one per line, followed by the main part. In
     * the main part, %REQUIREMENTS_CALL% is replaced by the concatenated check lines. Requirement
     * code comes first because buildHiRequirement appends it to ret before part1 is added.
     */
    private String createScriptContent () {
    	
        StringBuffer ret = new StringBuffer();
        HostIntegritySetting setting = _policy.getHostIntegritySetting();
        // A null flag falls back to the setting's default.
        Boolean b = setting.getOptContinueExecWhenOneFailed();
        if(b==null) b = setting.getDefContinueExecWhenOneFailed();
        HiSnooze hiSnooze = setting.getOptHiSnooze();
        
        // building main part

        StringBuffer part1 =_templateObj.compileMainPart(setting, hiSnooze, b, _policy.getId());
        
        HiRequirementSystem system = _policy.getOptHiRequirementSystem();
        List<HiRequirement> requirementList = new ArrayList<HiRequirement>();
        // A missing or explicitly disabled system yields no requirements. Enforced requirements
        // are listed before baseline ones, which fixes their indexes.
        if (system != null && ! Boolean.FALSE.equals(system.getOptEnable())) {
            EnforcedHiRequirementArray enforcedHiRequirementArray = system.
                getOptEnforcedHiRequirementArray();
            if (enforcedHiRequirementArray != null && 
                    ! Boolean.FALSE.equals(enforcedHiRequirementArray.getOptEnable())) {
                requirementList.addAll(enforcedHiRequirementArray.getHiRequirement());
            }
            BaselineHiRequirementArray baselineHiRequirementArray = system.getOptBaselineHiRequirementArray();
            if (baselineHiRequirementArray != null && 
                    ! Boolean.FALSE.equals(baselineHiRequirementArray.getOptEnable())) {
                requirementList.addAll(baselineHiRequirementArray.getHiRequirement());
            }
        }
        
        // build requirements
        StringBuffer part2 = new StringBuffer();
        // Indexes start at 1 and skip disabled requirements. With enforced [A on, B off] and
        // baseline [C on], A gets 1 and C gets 2. An index is used up even when the template
        // returns no code for that requirement.
        int index = 1;

        Iterator it = requirementList.iterator();
        while (it.hasNext()) {
            HiRequirement r = (HiRequirement)it.next();
            if (Boolean.FALSE.equals(r.getOptEnable())) continue;
            buildHiRequirement(ret, part2, r, index++);
        }
        
        // With no requirements the placeholder is replaced by an empty string.
        Spa50CompilerHandler.replace(part1,"%REQUIREMENTS_CALL%" , part2.toString());
        
        ret.append(part1.toString());
        
        return ret.toString();
    }
    
    /**
     * Takes the domain's template from the cache, or builds one and caches it.
     */
    private void prepareHiScriptTemplateObject () {
        if (_templateObj == null) {
            _templateObj = (HiScriptTemplateObject) templatesMap.get(_domainId);
            if (_templateObj == null) {
                HiScriptTemplateObject obj0 = new HiScriptTemplateObject(_domainId);
                templatesMap.put(_domainId, obj0);
                _templateObj = obj0;
                String str = _templateObj.getStaticPart();
            }
        } 
        // The id and latest time are recorded only when the template reports a library id.
        String myid = _templateObj.getLibId();
        if (myid != null) {
            myIdList.add(myid);
        	_latestT = _templateObj.getLatestT();
        }    
    }
    
    /**
     * The check line is added only when the requirement compiled to non-null code, so every call
     * line has matching code in ret.
     */
    private void buildHiRequirement(StringBuffer ret, StringBuffer part2, HiRequirement obj0, int index) {
        String str = _templateObj.compileRequirement(obj0, index);
        if (str != null) {
            ret.append(str + "\n");
            str = _templateObj.getOneCheckLine(obj0, index);
            if (str!= null) part2.append(str);
        }
    }
    
    /**
     * Returns the existing zone, or creates it and stores it on the GlobalGroups.
     */
    private AntiVirusCheckGroupZone getAntiVirusZone() {
    	AntiVirusCheckGroupZone ret = _outGlobalGroups.getOptAntiVirusCheckGroupZone();
    	if(ret==null) {
    		ret = new AntiVirusCheckGroupZone();
    		_outGlobalGroups.setOptAntiVirusCheckGroupZone(ret);
    	}
    	return ret;
    }
    
    /*
     * Clears the cached per-domain script templates.
     */
    public static void clearUpTemplatesMap() {
    	templatesMap.clear();
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set getMyIdList () {
        return myIdList;
    }
    
    /**
     * Returns -1 when the template reported no library id.
     */
    public long getLastestT() {
        return _latestT;
    }

    
}
