package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.AdwareAction;
import com.ralrora.scm.common.configobject.agent.CookieAction;
import com.ralrora.scm.common.configobject.agent.DynaCat;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.NonMacroVirusAction;
import com.ralrora.scm.common.configobject.agent.SecurityRisksAction;
import com.ralrora.scm.common.configobject.agent.UberMalwareAction;
import com.ralrora.scm.common.configobject.agent.UberSecurityRisksAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.util.DynaCatManipulationUtility;
import java.util.HashSet;
import java.util.Set;

/**
 * Compiles the server-side antivirus policy (ApActions with its security risk groups and items)
 * into the agent-side APActions object. Every compiled action carries the given apply mode on each
 * of its settings.
 */
public class AvPolicyCompiler implements CompilerInt {

	/**
	 * Builds a reduced action set for Mac OS X agents. Only the macro virus action is filled in,
	 * and its defaults are clean then quarantine, both locked.
	 */
	private APActions getMacAPActions(ApActions apActions, Integer applyMode) {
		
		APActions actions = new APActions();
		
		// setup default values for Mac OS X
		MacroVirusAction macroVirusActionDefaults = new MacroVirusAction();
		macroVirusActionDefaults.setOptFirstAction(MacroVirusAction.CLEAN_THREAT);
		macroVirusActionDefaults.setOptSecondAction(MacroVirusAction.QUARANTINE_THREAT);
		macroVirusActionDefaults.setOptLockFirstAction(true);
		macroVirusActionDefaults.setOptLockSecondAction(true);
		
		// get macro virus action from server object
		MacroVirusAction macroVirusAction 
			= this.getMacroVirusAction(apActions, applyMode, macroVirusActionDefaults);
		
		// set values
		actions.setOptMacroVirusAction(macroVirusAction);
		
		return actions;
	}
	
	/**
	 * 
	 * @param apActions - server side ApActions object, may be null
	 * @param applyMode - apply mode set on every compiled action
	 * @param compileDownload - whether a default download category is added when none is defined
	 * @return agent side APActions object
	 */
	private APActions getAPActions(ApActions apActions, Integer applyMode, boolean compileDownload) {
		
		APActions actions = new APActions();
		
		// A null server object references no group or item, so the else branch compiles every
		// action from its defaults.
		if (apActions != null) {
			// loop through and handle matching on server object
			Set<String> compiledUberCategories = new HashSet<String>();
			
			// Groups are handled in the order given, and later setters overwrite earlier ones. For
			// example, a "MacroVirusAction" group followed by a malware group holding item "1:0"
			// leaves the macro virus action built from the item.
			for (int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
				SecurityRiskGroup group = apActions.getSecurityRiskGroup(i);
				// Groups are matched by numeric id ("1" for malware, "2" for security risks) or by
				// the named forms below. Any other group name is ignored.
				String groupName = group.getName();
				
				// compare/handle like data sets
				if ("1".equals(groupName) || "Malware".equals(groupName)) {
					
					// The actions object is passed in because a "1:0" item inside the group writes
					// the macro and non macro virus actions onto it.
					UberMalwareAction uberMalwareAction = getUberMalwareAction(actions,
                                                                                                                           group, applyMode,
                                                                                                                           compileDownload);
					// set uberMalwareAction value
					actions.setOptUberMalwareAction(uberMalwareAction);
                                        // Recording the category stops the default uber malware
                                        // action below from replacing this one. Both "1" and
                                        // "Malware" record as "1".
                                        compiledUberCategories.add("1");
					
				} else if ("2".equals(groupName)) {
					// get security actions
					SecurityRisksAction securityRisksAction = getSecurityRisksAction(group, applyMode);
					
					// set value
					actions.setOptSecurityRisksAction(securityRisksAction);
					
					// get expanded security risk actions
					UberSecurityRisksAction uberSecurityRisksAction
							= getUberSecurityRisksAction(securityRisksAction, group, applyMode);
					
					// set value
					actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
                                        // Both "2" and "SecurityRisksAction" record as "2", so
                                        // either one suppresses the default security risk actions
                                        // below.
                                        compiledUberCategories.add("2");
					
				} else if ("MacroVirusAction".equals(groupName)) {
					// get macro virus action from server object
					MacroVirusAction macroVirusAction 
							= getMacroVirusAction(apActions, applyMode);
					
					// set value
					actions.setOptMacroVirusAction(macroVirusAction);
					
				} else if ("NonMacroVirusAction".equals(groupName)) {
					// get non macro virus action from server object
					NonMacroVirusAction nonMacroVirusAction = getNonMacroVirusAction(apActions, applyMode);
					
					// set value
					actions.setOptNonMacroVirusAction(nonMacroVirusAction);
					
				} else if ("SecurityRisksAction".equals(groupName)) {
					// get security actions
					SecurityRisksAction securityRisksAction
							= getSecurityRisksAction(apActions, applyMode);
					
					// set value
					actions.setOptSecurityRisksAction(securityRisksAction);
					
					// get expanded security risk actions
					UberSecurityRisksAction uberSecurityRisksAction
							= getUberSecurityRisksAction(securityRisksAction, group, applyMode);
					
					// set value
					actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
                                        compiledUberCategories.add("2");
				}
			}
			
			// When a server object is present, the macro and non macro virus actions are set only
			// by their own groups or by a "1:0" item. Only the two uber categories get defaults
			// here. A null group yields default actions and, at most, the download category.
			if(!compiledUberCategories.contains("1"))
			{
                            // get default uber malware action
                            UberMalwareAction uberMalwareAction
                                            = getUberMalwareAction(actions, null, applyMode, compileDownload);

                            // set value
                            actions.setOptUberMalwareAction(uberMalwareAction);
			}
			
			// get default security risk actions, if none are defined on the server object
                        if (!compiledUberCategories.contains("2")) {
                            
                            // The cast selects the ApActions overload. A bare null would match
                            // both overloads and not compile.
                            SecurityRisksAction securityRisksAction = getSecurityRisksAction((ApActions) null, applyMode);

                            // set value
                            actions.setOptSecurityRisksAction(securityRisksAction);


                            // This must run after the security risks action is built, because that
                            // action is passed in. With a null group no sub-category is visited,
                            // so the action is left unchanged.
                            UberSecurityRisksAction uberSecurityRisksAction = getUberSecurityRisksAction(securityRisksAction,
                                                                                                                                                                  null, applyMode);

                            // set value
                            actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
                            
                        }
			
		} else {
			// map defaults
			// no reference to groups/items defined on server object
			// get default macro virus action
			MacroVirusAction macroVirusAction 
					= getMacroVirusAction((ApActions) null, applyMode);
			
			// set value
			actions.setOptMacroVirusAction(macroVirusAction);
			
			// get default non macro virus action
			NonMacroVirusAction nonMacroVirusAction = getNonMacroVirusAction((ApActions) null, applyMode);
			
			// set value
			actions.setOptNonMacroVirusAction(nonMacroVirusAction);
			
			// get default security risk actions
			SecurityRisksAction securityRisksAction = getSecurityRisksAction((ApActions) null, applyMode);
			
			// set value
			actions.setOptSecurityRisksAction(securityRisksAction);
				
			// get default uber malware action
			UberMalwareAction uberMalwareAction
					= getUberMalwareAction(actions,
										   null, applyMode, compileDownload);
			
			// set value
			actions.setOptUberMalwareAction(uberMalwareAction);
			
			// get default uber security risks action
			UberSecurityRisksAction uberSecurityRisksAction
					= getUberSecurityRisksAction(securityRisksAction,
												 null, applyMode);
			
			// set value
			actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
		}
		
		return actions;
	}
	
	/**
	 * The group may be null; then all values come from the UberMalwareAction defaults and no
	 * sub-categories are compiled. Besides building the returned object, this writes the macro and
	 * non macro virus actions into actions when the group holds item "1:0".
	 */
	private UberMalwareAction getUberMalwareAction(APActions actions,
												   SecurityRiskGroup group, Integer applyMode, boolean compileDownload) {
		
		// set up UberMalwareAction default values
		UberMalwareAction uberMalwareAction = new UberMalwareAction();
		
		// get actions values from server object for malware group, if they are set
		Integer firstAction 
			= (Integer) this.getValue(group, "ApAction/@FirstAction", uberMalwareAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(group, "ApAction/@LockFirstAction", uberMalwareAction.getDefLockFirstAction());
		Integer secondAction = null;
		// When the first action is leave alone, the second is forced to leave alone and any
		// configured second action is ignored, though its lock is still read. intValue() is
		// compared because == on two Integer objects compares references.
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(group, "ApAction/@SecondAction", uberMalwareAction.getDefSecondAction());
		}
		Boolean lockSecondAction 
			= (Boolean) this.getValue(group, "ApAction/@LockSecondAction", uberMalwareAction.getDefLockSecondAction());
		
		// set actions 
		uberMalwareAction.setOptFirstAction(convertAction(firstAction));
		uberMalwareAction.setOptLockFirstAction(lockFirstAction);
		uberMalwareAction.setOptApplyModeFirstAction(applyMode);
		uberMalwareAction.setOptSecondAction(convertAction(secondAction));
		uberMalwareAction.setOptLockSecondAction(lockSecondAction);
		uberMalwareAction.setOptApplyModeSecondAction(applyMode);
		
		// keep track of what dynacats we compile so the download default is only added when missing
                Set<String> compiledMalwareSubcategories = new HashSet<String>();

		// now get sub-categories
		if (group != null) {			
			
			// loop through and handle malware sub-categories
			for (int i = 0; i < group.getSecurityRiskItemCount(); i++) {
				SecurityRiskItem item = group.getSecurityRiskItem(i);
				String itemName = item.getName();
				
				// compare/handle like data sets
				DynaCat dynaCat = getDynaCat(group, item, applyMode, "Malware");

                                // getDynaCat returns null for an item name with no numeric id and
                                // no legacy mapping. Such items are skipped and not recorded.
                                if(dynaCat != null) {
                                    // add dynacat to uberMalwareAction
                                    uberMalwareAction.addDynaCat(dynaCat);
                                    // The raw name is recorded, so the check below has to look for
                                    // both "1:18" and its alias "DownloadAction".
                                    compiledMalwareSubcategories.add(itemName);
                                }
				
				// Item "1:0" has already produced a dynacat above; it also supplies the separate
				// macro and non macro virus actions.
				if ("1:0".equals(itemName)) {
					// get macro virus action from server object
					MacroVirusAction macroVirusAction 
							= getMacroVirusAction(item, applyMode);

					// set value
					actions.setOptMacroVirusAction(macroVirusAction);

					// get non macro virus action from server object
					NonMacroVirusAction nonMacroVirusAction 
							= getNonMacroVirusAction(item, applyMode);

					// set value
					actions.setOptNonMacroVirusAction(nonMacroVirusAction);
				}
			}
		}

		// When requested, a download category (id 18) is added if the group did not define one.
		// For example, a group holding only "1:3" gets a synthetic "1:18" entry.
		if(compileDownload
                   && (! compiledMalwareSubcategories.contains("1:18")
                       && ! compiledMalwareSubcategories.contains("DownloadAction")))
		{
                    // make sure to set default values on download category
                    SecurityRiskItem item = new SecurityRiskItem();
                    // The synthetic item has no attributes, so its actions come from the group, or
                    // else from the defaults. getDynaCat forces its override and override lock to
                    // true.
                    item.setName("1:18");
                    DynaCat dynaCat = getDynaCat(group, item, applyMode, "Malware");

                    if(dynaCat != null) {
                        // add dynacat to uberMalwareAction
                        uberMalwareAction.addDynaCat(dynaCat);
                    }
		}
		
		return uberMalwareAction;
	}
	
	/**
	 * Same shape as getUberMalwareAction, for the security risk group. Item settings are also
	 * copied onto the passed securityRisksAction, so it must not be null when the group has items.
	 */
	private UberSecurityRisksAction getUberSecurityRisksAction(SecurityRisksAction securityRisksAction,
																SecurityRiskGroup group, Integer applyMode) {
		
		// set up UberSecurityRisksAction default values
		UberSecurityRisksAction uberSecurityRisksAction = new UberSecurityRisksAction();
		
		// get actions values from server object for spyware group, if they are set
		Integer firstAction 
			= (Integer) this.getValue(group, "ApAction/@FirstAction", uberSecurityRisksAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(group, "ApAction/@LockFirstAction", uberSecurityRisksAction.getDefLockFirstAction());
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(group, "ApAction/@SecondAction", uberSecurityRisksAction.getDefSecondAction());
		}
		Boolean lockSecondAction 
			= (Boolean) this.getValue(group, "ApAction/@LockSecondAction", uberSecurityRisksAction.getDefLockSecondAction());
		
		// set actions 
		uberSecurityRisksAction.setOptFirstAction(convertAction(firstAction));
		uberSecurityRisksAction.setOptLockFirstAction(lockFirstAction);
		uberSecurityRisksAction.setOptApplyModeFirstAction(applyMode);
		uberSecurityRisksAction.setOptSecondAction(convertAction(secondAction));
		uberSecurityRisksAction.setOptLockSecondAction(lockSecondAction);
		uberSecurityRisksAction.setOptApplyModeSecondAction(applyMode);
		
		// now get sub-categories
		if (group != null) {			
			
			// loop through and handle security risk sub-categories
			for (int i = 0; i < group.getSecurityRiskItemCount(); i++) {
				SecurityRiskItem item 
						= group.getSecurityRiskItem(i);
				
				// compare/handle like data sets
                                String itemName = item.getName();

                                // Every item becomes a dynacat under the "Expanded" uber category,
                                // whether or not it also matches one of the named ids below.
                                DynaCat dynaCat = getDynaCat(group, item, applyMode, "Expanded");

                                if(dynaCat != null) {
                                        // add dynacat to uberSecurityRisksAction
                                        uberSecurityRisksAction.addDynaCat(dynaCat);
                                }
				// Ids not listed here still get a dynacat but set no field on securityRisksAction.
				if ("2:10".equals(itemName)) {
					// get adware action from server object
					AdwareAction adwareAction 
							= getAdwareAction(item, applyMode);

					// set value
					securityRisksAction.setOptAdwareAction(adwareAction);

				} else if ("2:5".equals(itemName)) {
					// get hacker tools action from server object and set value
					securityRisksAction.setOptHackerToolsAction(getHackerToolsAction(item, applyMode));

				} else if ("2:6".equals(itemName)) {
					// get spyware action from server object and set value
					securityRisksAction.setOptSpywareAction(getSpywareAction(item, applyMode));

				} else if ("2:7".equals(itemName)) {
					// get trackware action from server object and set value
					securityRisksAction.setOptTrackwareAction(getTrackwareAction(item, applyMode));

				} else if ("2:8".equals(itemName)) {
					// get dialers action from server object and set value
					securityRisksAction.setOptDialersAction(getDialersAction(item, applyMode));

				} else if ("2:9".equals(itemName)) {
					// get remote access action from server object and set value
					securityRisksAction.setOptRemoteAccessAction(getRemoteAccessAction(item, applyMode));

				} else if ("2:11".equals(itemName)) {
					// get joke programs action from server object and set value
					securityRisksAction.setOptJokeProgramsAction(getJokeProgramsAction(item, applyMode));
					
				} else if ("2:15".equals(itemName)) {
					// get cookie action from server object
					CookieAction cookieAction
						= getCookieAction(item, applyMode);

					// set value
					securityRisksAction.setOptCookieAction(cookieAction);
				}
			}
		}
		
		return uberSecurityRisksAction;
	}

        /**
         * Builds one dynamic category entry for an item. Returns null for a null item or for a
         * name that yields no id. hiveString becomes the uber category, which is "Malware" or
         * "Expanded" in this class.
         */
        private DynaCat getDynaCat(
                SecurityRiskGroup group,
                SecurityRiskItem item,
                Integer applyMode,
                String hiveString)
        {
            // if the item is null, return
            if(item == null) return null;

            // set up object
            DynaCat dynaCat = new DynaCat();

            String itemName = item.getName();

            // "DownloadAction" is an alias of "1:18". Mapping it first lets the forced override
            // and the id parsing below treat both names alike.
            if("DownloadAction".equals(itemName))
            {
                    itemName = "1:18";
            }

            Boolean overrideActions
                    = (Boolean) getValue(item, "@OverrideSecurityRiskAction",
                                                                    dynaCat.getDefOverrideActions());
            Boolean lockOverrideActions
                    = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction",
                                                                    dynaCat.getDefLockOverrideActions());

            // the download category always overrides and locks its actions
            if("1:18".equals(itemName))
            {
                overrideActions = true;
                lockOverrideActions = true;
            }

            Long dynaCatId = null;

            try
            {
                // The id is the text after the first colon: "2:10" gives 10 and "1:18" gives 18. A
                // name with no colon is parsed whole, since indexOf returns -1 and substring(0)
                // keeps the full string, so "7" gives 7.
                dynaCatId = Long.valueOf(itemName.substring(itemName.indexOf(":") + 1));
            }
            catch(NumberFormatException ne)
            {
                // legacy item names are mapped to their category id
                String tempItemName = DynaCatManipulationUtility.checkSecurityItemLegacy(itemName);

                // A name that is neither numeric nor known to the legacy mapping compiles to
                // nothing.
                if(tempItemName == null) return null;

                dynaCatId = Long.valueOf(tempItemName.substring(tempItemName.indexOf(":") + 1));
            }

            // malware actions have their own defaults - set accordingly

            Integer defaultFirstAction =  DynaCatManipulationUtility.isMalwareCategory(itemName)
                    ? DynaCat.CLEAN_THREAT : dynaCat.getDefFirstAction();

            // get actions values from server object for the item, falling back to the group
            Integer firstAction = (Integer)
                    getValue(item, "ApAction/@FirstAction",
                                getValue(group, "ApAction/@FirstAction", defaultFirstAction));
            Boolean lockFirstAction = (Boolean)
                    getValue(item, "ApAction/@LockFirstAction",
                             getValue(group, "ApAction/@LockFirstAction", dynaCat.getDefLockFirstAction()));

            Integer secondAction = null;
            if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                    secondAction = MacroVirusAction.LEAVE_ALONE;
            } else {

                // The raw item name is checked here, whereas the first action default above used
                // the aliased name.
                Integer defaultSecondAction = DynaCatManipulationUtility.isMalwareCategory(item.getName())
                    ? DynaCat.QUARANTINE_THREAT : dynaCat.getDefSecondAction();

                secondAction =(Integer)
                      getValue(item, "ApAction/@SecondAction",
                      getValue(group, "ApAction/@SecondAction", defaultSecondAction));
            }
            // The lock is read from item, then group, then default, even when the second action
            // was forced to leave alone.
            Boolean lockSecondAction
                            = (Boolean) this.getValue(item, "ApAction/@LockSecondAction",
                                                      getValue(group, "ApAction/@LockSecondAction",
                                                               dynaCat.getDefLockSecondAction()));

            // set on object
            dynaCat.setOptFirstAction(convertAction(firstAction));
            dynaCat.setOptLockFirstAction(lockFirstAction);
            dynaCat.setOptApplyModeFirstAction(applyMode);
            dynaCat.setOptSecondAction(convertAction(secondAction));
            dynaCat.setOptLockSecondAction(lockSecondAction);
            dynaCat.setOptApplyModeSecondAction(applyMode);
            dynaCat.setOptOverrideActions(overrideActions);
            dynaCat.setOptLockOverrideActions(lockOverrideActions);
            dynaCat.setOptApplyModeOverrideActions(applyMode);
            // PVID is the id parsed from the item name, or from its legacy mapping.
            dynaCat.setPVID(dynaCatId);
            dynaCat.setUberCategory(hiveString);

            return dynaCat;
        }
	
	/**
	 * Reads values from a single malware item ("1:0" in this class) rather than from a group.
	 */
	private MacroVirusAction getMacroVirusAction(SecurityRiskItem risk, Integer applyMode) {
		
		// set up MacroVirusAction default values
		MacroVirusAction macroVirusAction = new MacroVirusAction();
		
		// get actions values from server object for malware item, if they are set
		Integer firstAction 
			= (Integer) this.getValue(risk, "ApAction/@FirstAction", macroVirusAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockFirstAction", macroVirusAction.getDefLockFirstAction());
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(risk, "ApAction/@SecondAction", macroVirusAction.getDefSecondAction());
		}
		Boolean lockSecondAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockSecondAction", macroVirusAction.getDefLockSecondAction());
		
		// set actions 
		macroVirusAction.setOptFirstAction(convertAction(firstAction));
		macroVirusAction.setOptLockFirstAction(lockFirstAction);
		macroVirusAction.setOptApplyModeFirstAction(applyMode);
		macroVirusAction.setOptSecondAction(convertAction(secondAction));
		macroVirusAction.setOptLockSecondAction(lockSecondAction);
		macroVirusAction.setOptApplyModeSecondAction(applyMode);
		
		return macroVirusAction;
	}
	
	private NonMacroVirusAction getNonMacroVirusAction(SecurityRiskItem risk, Integer applyMode) {
		// set up NonMacroVirusAction default values
		NonMacroVirusAction nonMacroVirusAction = new NonMacroVirusAction();
		
		// get actions values from server object for malware item, if they are set
		Integer firstAction 
			= (Integer) this.getValue(risk, "ApAction/@FirstAction", nonMacroVirusAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockFirstAction", nonMacroVirusAction.getDefLockFirstAction());
		
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else {
			secondAction = (Integer) this.getValue(risk, "ApAction/@SecondAction", nonMacroVirusAction.getDefSecondAction());
		}
	
		Boolean lockSecondAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockSecondAction", nonMacroVirusAction.getDefLockSecondAction());
		
		// set actions 
		nonMacroVirusAction.setOptFirstAction(convertAction(firstAction));
		nonMacroVirusAction.setOptLockFirstAction(lockFirstAction);
		nonMacroVirusAction.setOptApplyModeFirstAction(applyMode);
		nonMacroVirusAction.setOptSecondAction(convertAction(secondAction));
		nonMacroVirusAction.setOptLockSecondAction(lockSecondAction);
		nonMacroVirusAction.setOptApplyModeSecondAction(applyMode);
		
		return nonMacroVirusAction;
	}

	/**
	 * Reads group-level settings only. Individual item settings are written onto the result later
	 * by getUberSecurityRisksAction.
	 */
	private SecurityRisksAction getSecurityRisksAction(SecurityRiskGroup group, Integer applyMode) {
		// set up SecurityRisksAction default values
		SecurityRisksAction securityRisksAction = new SecurityRisksAction();
		
		// get actions values from server object for spyware group, if they are set
		Integer firstAction 
			= (Integer) this.getValue(group, "ApAction/@FirstAction", securityRisksAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(group, "ApAction/@LockFirstAction", securityRisksAction.getDefLockFirstAction());
		
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(group, "ApAction/@SecondAction", securityRisksAction.getDefSecondAction());
		}
	
		Boolean lockSecondAction 
			= (Boolean) this.getValue(group, "ApAction/@LockSecondAction", securityRisksAction.getDefLockSecondAction());
		
		// set actions 
		securityRisksAction.setOptFirstAction(convertAction(firstAction));
		securityRisksAction.setOptLockFirstAction(lockFirstAction);
		securityRisksAction.setOptApplyModeFirstAction(applyMode);
		securityRisksAction.setOptSecondAction(convertAction(secondAction));
		securityRisksAction.setOptLockSecondAction(lockSecondAction);
		securityRisksAction.setOptApplyModeSecondAction(applyMode);
		
		return securityRisksAction;
	}
	
	private AdwareAction getAdwareAction(SecurityRiskItem item, Integer applyMode) {
		
		// set up adwareaction default values
		AdwareAction adwareAction = new AdwareAction();
		
		// get actions
		Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", adwareAction.getDefFirstAction());
		Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", adwareAction.getDefLockFirstAction());
		
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(item, "ApAction/@SecondAction", adwareAction.getDefSecondAction());
		}
		
		Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", adwareAction.getDefLockSecondAction());
		// Override settings sit directly on the item, not under ApAction, so their paths have no
		// ApAction prefix.
		Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", adwareAction.getDefOverrideSecurityRiskActions());
		Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", adwareAction.getDefLockOverrideSecurityRiskActions());
				
		// set actions on object
		adwareAction.setOptFirstAction(convertAction(firstAction));
		adwareAction.setOptLockFirstAction(lockFirstAction);
		adwareAction.setOptApplyModeFirstAction(applyMode);
		adwareAction.setOptSecondAction(convertAction(secondAction));
		adwareAction.setOptLockSecondAction(lockSecondAction);
		adwareAction.setOptApplyModeSecondAction(applyMode);
		adwareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
		adwareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
		adwareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
		
		return adwareAction;
	}
	
	private CookieAction getCookieAction(SecurityRiskItem item, Integer applyMode) {
		
		// set up cookieaction default values
		CookieAction cookieAction = new CookieAction();
		
		// get actions
		Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", cookieAction.getDefFirstAction());
		Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", cookieAction.getDefLockFirstAction());
		
		
		// cookies always leave the second action alone
		Integer secondAction = null;
		secondAction = MacroVirusAction.LEAVE_ALONE;
		
		// The second action's lock is still taken from the item, even though the action itself is
		// fixed.
		Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", cookieAction.getDefLockSecondAction());
		Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", cookieAction.getDefOverrideSecurityRiskActions());
		Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", cookieAction.getDefLockOverrideSecurityRiskActions());
				
		// set actions on object
		cookieAction.setOptFirstAction(convertAction(firstAction));
		cookieAction.setOptLockFirstAction(lockFirstAction);
		cookieAction.setOptApplyModeFirstAction(applyMode);
		cookieAction.setOptSecondAction(convertAction(secondAction));
		cookieAction.setOptLockSecondAction(lockSecondAction);
		cookieAction.setOptApplyModeSecondAction(applyMode);
		cookieAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
		cookieAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
		cookieAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
		
		return cookieAction;
	}

}
