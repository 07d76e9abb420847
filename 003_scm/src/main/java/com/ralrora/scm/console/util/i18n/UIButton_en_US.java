/*
 * Fills the inherited button label tables with English text, keyed by integer button ids. The
 * constructor looks up each label once through the shared MessageResources instance, reading from
 * a single bundle, and stores the returned strings in buttonMap. For a few ids it also stores the
 * property key itself in propertyKeyMap. The ids fall into blocks that start at multiples of 256,
 * from 0 up to 6144, plus a few ids above 8192.
 */
package com.ralrora.scm.console.util.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.console.util.text.UIButton;

/**
 * Holds no lookup logic of its own; it only populates the maps it inherits from UIText.
 */
public class UIButton_en_US extends UIText implements UIButton {
    
    /**
     * Static, so every instance shares one resource accessor; it is obtained when the class is
     * initialized, before any constructor runs.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle base name passed as the first argument of every lookup below; each key in that bundle
     * carries the UIButton_en_US.button. prefix.
     */
    private static final String UTIL= "com.ralrora.scm.console.util.consoleutil"; 

    /**
     * Each construction repeats all the lookups and stores plain strings, so an instance keeps the
     * text resolved at that moment; later changes to the resources do not reach an existing
     * instance.
     */
    public UIButton_en_US() {
        
        // The first block holds ids 0 to 20. The keys add1 to add4 are distinct, so ids 0, 5, 8
        // and 10 can carry different texts even though their keys share a stem.
        buttonMap.put(0, MSGRES.getString(UTIL,"UIButton_en_US.button.add1") );
        buttonMap.put(1, MSGRES.getString(UTIL,"UIButton_en_US.button.addAll") );
        buttonMap.put(2,MSGRES.getString(UTIL,"UIButton_en_US.button.addAll_") );
        buttonMap.put(3,MSGRES.getString(UTIL,"UIButton_en_US.button.addBelow") );
        buttonMap.put(4,MSGRES.getString(UTIL,"UIButton_en_US.button.addCompoundRule_") );
        
        // Ids 5 and 6 belong to the same first block; the blank lines only group related labels
        // and do not affect the ids.
        buttonMap.put(5, MSGRES.getString(UTIL,"UIButton_en_US.button.add2") );
        buttonMap.put(6, MSGRES.getString(UTIL,"UIButton_en_US.button.addFrom_") );

        buttonMap.put(7, MSGRES.getString(UTIL,"UIButton_en_US.button.addMore") );
        buttonMap.put(8, MSGRES.getString(UTIL,"UIButton_en_US.button.add3") );
        buttonMap.put(9, MSGRES.getString(UTIL,"UIButton_en_US.button.addNewRule_") );
        
        buttonMap.put(10, MSGRES.getString(UTIL,"UIButton_en_US.button.add4") );
        buttonMap.put(11, MSGRES.getString(UTIL,"UIButton_en_US.button.addAdvanced_") );
        buttonMap.put(12, MSGRES.getString(UTIL,"UIButton_en_US.button.advancedView_") );

        // Long keys are split across lines here, but each put still pairs one id with one lookup.
        buttonMap.put(13,
                      MSGRES.getString(UTIL,"UIButton_en_US.button.agentGUISetting_") );
        buttonMap.put(14,
                      MSGRES.getString(UTIL,"UIButton_en_US.button.criteriaWithAndRelationship") );
        buttonMap.put(15, MSGRES.getString(UTIL,"UIButton_en_US.button.apply") );
        buttonMap.put(16, MSGRES.getString(UTIL,"UIButton_en_US.button.applyTo_") );

        
        // Only six ids also record their property key: 18, 257, 512, 3329, 3584 and 6144. For
        // those, the raw key as well as the resolved text can be recovered from the inherited
        // maps.
        buttonMap.put(18, MSGRES.getString(UTIL, "UIButton_en_US.button.assign") );
        propertyKeyMap.put(18, "UIButton_en_US.button.assign");
        buttonMap.put(19, MSGRES.getString(UTIL,"UIButton_en_US.button.assignTo_") );
        
        // Id 17 is filled after 18 and 19. The order of puts does not matter, because each id is
        // used exactly once and lookups go by id.
        buttonMap.put(17, MSGRES.getString(UTIL,"UIButton_en_US.button.arbitrationRuleSetting_") );

        buttonMap.put( 20, MSGRES.getString(UTIL,"UIButton_en_US.button.ruleSetWithAndRelationship") );


        // The second block starts at 256; no ids between 21 and 255 are assigned.
        buttonMap.put(256, MSGRES.getString(UTIL,"UIButton_en_US.button._back") );
        
        buttonMap.put(257, MSGRES.getString(UTIL,"UIButton_en_US.button.browse_") );
        propertyKeyMap.put(257, "UIButton_en_US.button.browse_");
        
        
        // The block starting at 512 runs without gaps from 512 to 526.
        buttonMap.put(512, MSGRES.getString(UTIL,"UIButton_en_US.button.cancel") );
        propertyKeyMap.put(512, "UIButton_en_US.button.cancel");
        
        buttonMap.put(513, MSGRES.getString(UTIL,"UIButton_en_US.button.change") );
        buttonMap.put(514, MSGRES.getString(UTIL,"UIButton_en_US.button.change_") );

        buttonMap.put(515, MSGRES.getString(UTIL,"UIButton_en_US.button.changeURI_") ); 
        buttonMap.put(516, MSGRES.getString(UTIL,"UIButton_en_US.button.clear") );
        buttonMap.put(517, MSGRES.getString(UTIL,"UIButton_en_US.button.clearAll") );
        buttonMap.put(518, MSGRES.getString(UTIL,"UIButton_en_US.button.clearReport") );
        buttonMap.put(519, MSGRES.getString(UTIL,"UIButton_en_US.button.close") );
        
        buttonMap.put(520, MSGRES.getString(UTIL,"UIButton_en_US.button.copy") );
        buttonMap.put(521, MSGRES.getString(UTIL,"UIButton_en_US.button.copyRule") );
        buttonMap.put(522, MSGRES.getString(UTIL,"UIButton_en_US.button.copySettings") );
        buttonMap.put(523, MSGRES.getString(UTIL,"UIButton_en_US.button.customize_") );
        buttonMap.put(524, MSGRES.getString(UTIL,"UIButton_en_US.button.custom") );

        // customdot and customdotIPS are separate keys, as are exceptionsdot and exceptionsdotIPS
        // further down, so each variant needs its own bundle entry.
        buttonMap.put(525, MSGRES.getString(UTIL,"UIButton_en_US.button.customdot") );
        buttonMap.put(526, MSGRES.getString(UTIL,"UIButton_en_US.button.customdotIPS") );
        
        // The block starting at 768 covers 768 to 773, with 773 put before 772; callers must use
        // the exact id, not the order of insertion.
        buttonMap.put(768, MSGRES.getString(UTIL,"UIButton_en_US.button.decompose") );
        buttonMap.put(769, MSGRES.getString(UTIL,"UIButton_en_US.button.delete") );
        buttonMap.put(770, MSGRES.getString(UTIL,"UIButton_en_US.button.down") );

        buttonMap.put(771, MSGRES.getString(UTIL,"UIButton_en_US.button.downloadNow") );
        buttonMap.put(773, MSGRES.getString(UTIL,"UIButton_en_US.button.download") );
        
        buttonMap.put(772, MSGRES.getString(UTIL,"UIButton_en_US.button.deleteRule") );
        
        
        // The block starting at 1024 runs from 1024 to 1032, and 1032 is placed next to the
        // related exceptionsdot entry rather than in numeric order.
        buttonMap.put(1024, MSGRES.getString(UTIL,"UIButton_en_US.button.edit_") );
        buttonMap.put(1025, MSGRES.getString(UTIL,"UIButton_en_US.button.editAll_") );
        buttonMap.put(1026, MSGRES.getString(UTIL,"UIButton_en_US.button.emailConfiguration_") );

        buttonMap.put(1027, MSGRES.getString(UTIL,"UIButton_en_US.button.exceptions") );
        buttonMap.put(1028, MSGRES.getString(UTIL,"UIButton_en_US.button.exceptionsdot") );
        buttonMap.put(1032, MSGRES.getString(UTIL,"UIButton_en_US.button.exceptionsdotIPS") );
        
        buttonMap.put(1029, MSGRES.getString(UTIL,"UIButton_en_US.button.exit") );

        buttonMap.put(1030, MSGRES.getString(UTIL,"UIButton_en_US.button.export") );
        buttonMap.put(1031, MSGRES.getString(UTIL,"UIButton_en_US.button.export_") );        

        // Each of the blocks at 1280 and 1536 starts from its own multiple of 256.
        buttonMap.put(1280, MSGRES.getString(UTIL,"UIButton_en_US.button.find") );
        buttonMap.put(1281, MSGRES.getString(UTIL,"UIButton_en_US.button.finish") );
        buttonMap.put(1282, MSGRES.getString(UTIL,"UIButton_en_US.button.firewallPolicyEditor_") );
        buttonMap.put(1536, MSGRES.getString(UTIL,"UIButton_en_US.button.generateReport") );

        // Ids 1537 and 1538 are fixed literals that skip the bundle, so they read << and >> in
        // every locale.
        buttonMap.put(1537 , "<<" );
        buttonMap.put(1538, ">>" );
     
        buttonMap.put(1539, MSGRES.getString(UTIL,"UIButton_en_US.button.groupRights_") );
        buttonMap.put(1540, MSGRES.getString(UTIL,"UIButton_en_US.button.commandRights_") );
        
        
        // The blocks at 1792 and 2048 hold one and two entries; no ids between 2050 and 2815 are
        // assigned.
        buttonMap.put(1792, MSGRES.getString(UTIL,"UIButton_en_US.button.help") ); 
        
        buttonMap.put(2048, MSGRES.getString(UTIL,"UIButton_en_US.button.import") );
        buttonMap.put(2049, MSGRES.getString(UTIL,"UIButton_en_US.button.import_") );
        
        buttonMap.put(2816,MSGRES.getString( UTIL, "UIButton_en_US.button.learnedApplications_") );
        // Property keys may contain < and > characters, as here and in moreOptions>>, next>,
        // <<remove and saveAs>>; they are passed to the lookup exactly as written.
        buttonMap.put(2817, MSGRES.getString(UTIL,"UIButton_en_US.button.lessOptions<<") );
        buttonMap.put(2818, MSGRES.getString(UTIL,"UIButton_en_US.button.listUsers_") );
        buttonMap.put(2819, MSGRES.getString(UTIL,"UIButton_en_US.button.localPolicy_") );
        buttonMap.put(2820, MSGRES.getString(UTIL,"UIButton_en_US.button.logBlockedDevices") );
        buttonMap.put(2821, MSGRES.getString(UTIL,"UIButton_en_US.button.login") );
        
        // Ids 3077 and 3078 are put before 3074 and 3075, and 3076 gets no label.
        buttonMap.put(3072, MSGRES.getString(UTIL,"UIButton_en_US.button.message_") );
        buttonMap.put(3073, MSGRES.getString(UTIL,"UIButton_en_US.button.moreOptions>>") );
        buttonMap.put(3077, MSGRES.getString(UTIL,"UIButton_en_US.button.moreAdvanced>>") );
        buttonMap.put(3078, MSGRES.getString(UTIL,"UIButton_en_US.button.lessAdvanced<<") );
        buttonMap.put(3074, MSGRES.getString(UTIL,"UIButton_en_US.button.moveDown") );
        buttonMap.put(3075, MSGRES.getString(UTIL,"UIButton_en_US.button.moveUp") );
        
        buttonMap.put(3328, MSGRES.getString(UTIL,"UIButton_en_US.button.next>") );
        // Id 3332 (next2>) is a separate label from 3328 (next>), so both keys must exist in the
        // bundle.
        buttonMap.put(3332, MSGRES.getString(UTIL,"UIButton_en_US.button.next2>") );
        buttonMap.put(3329, MSGRES.getString(UTIL,"UIButton_en_US.button.no") );
        // The "no" label joins "yes" (6144), "ok" (3584) and "cancel" (512) in propertyKeyMap.
        propertyKeyMap.put(3329, "UIButton_en_US.button.no");
        buttonMap.put( 3330, MSGRES.getString(UTIL,"UIButton_en_US.button.notifyUsersWhenDevicesAreBlocked") );
        buttonMap.put(3331, MSGRES.getString(UTIL,"UIButton_en_US.button.notifyUserWhenATrojanIsPreventedFromExecuting") );
        
        
        buttonMap.put(3584, MSGRES.getString(UTIL,"UIButton_en_US.button.ok") );
        propertyKeyMap.put(3584, "UIButton_en_US.button.ok");
        
        buttonMap.put(3585, MSGRES.getString(UTIL,"UIButton_en_US.button.options_") );
        buttonMap.put( 3586, MSGRES.getString(UTIL,"UIButton_en_US.button.ruleSetWithOrRelationship") );


        // The block starting at 3840 uses 3840 to 3844, 3846 and 3851; the ids between them stay
        // unassigned.
        buttonMap.put(3840, MSGRES.getString(UTIL,"UIButton_en_US.button.paste") );
        buttonMap.put(3841, MSGRES.getString(UTIL,"UIButton_en_US.button.pasteRule") );
        buttonMap.put(3842, MSGRES.getString(UTIL,"UIButton_en_US.button.preventTrojansFromExecuting") );
        buttonMap.put(3843, MSGRES.getString(UTIL,"UIButton_en_US.button.preview_") );
        buttonMap.put(3844, MSGRES.getString(UTIL,"UIButton_en_US.button._prev") );
        buttonMap.put(3846, MSGRES.getString(UTIL,"UIButton_en_US.button.policy_type_rights") );
        // Id 4361 is put here, but numerically it sits in the block starting at 4352. New ids
        // added after 4360 must avoid it.
        buttonMap.put(4361, MSGRES.getString(UTIL,"UIButton_en_US.button.package_type_rights") );
        buttonMap.put(3851, MSGRES.getString(UTIL,"UIButton_en_US.button.properties") );
        
        
        buttonMap.put(4096, MSGRES.getString(UTIL,"UIButton_en_US.button.query_") );
        
        // The block starting at 4352 runs from 4352 to 4360. The keys <<remove and <<remove1 (4355
        // and 4359) are distinct.
        buttonMap.put(4352,  MSGRES.getString(UTIL,"UIButton_en_US.button.refresh") );
        buttonMap.put(4353, MSGRES.getString(UTIL,"UIButton_en_US.button.refreshTree") );
        buttonMap.put(4354, MSGRES.getString(UTIL,"UIButton_en_US.button.remove") );
        buttonMap.put(4355, MSGRES.getString(UTIL,"UIButton_en_US.button.<<remove") );
        buttonMap.put(4356, MSGRES.getString(UTIL,"UIButton_en_US.button.replace") );
        buttonMap.put(4357, MSGRES.getString(UTIL,"UIButton_en_US.button.reportingRights_") );
        buttonMap.put(4358, MSGRES.getString(UTIL,"UIButton_en_US.button.reset") );
        buttonMap.put(4359, MSGRES.getString(UTIL,"UIButton_en_US.button.<<remove1") );
        buttonMap.put(4360, MSGRES.getString(UTIL,"UIButton_en_US.button.resetPassword") );
        
        // The block starting at 4608 runs from 4608 to 4624. Its ids are put out of numeric order
        // (4613 after 4615, 4624 before 4619), but each id still appears once.
        buttonMap.put(4608, MSGRES.getString(UTIL,"UIButton_en_US.button.save") );
        buttonMap.put(4609, MSGRES.getString(UTIL,"UIButton_en_US.button.saveAs>>") );
        buttonMap.put(4610,   MSGRES.getString(UTIL,"UIButton_en_US.button.search") );
        buttonMap.put(4611, MSGRES.getString(UTIL,"UIButton_en_US.button.select_") );
        
        buttonMap.put(4612, MSGRES.getString(UTIL,"UIButton_en_US.button.searchNow") );
        buttonMap.put(4614, MSGRES.getString(UTIL,"UIButton_en_US.button.selectAll") );
        buttonMap.put(4615, MSGRES.getString(UTIL,"UIButton_en_US.button.selectGroups_") );
        buttonMap.put(4613, MSGRES.getString(UTIL,"UIButton_en_US.button.searchSubgroups") );
        buttonMap.put(4616, MSGRES.getString(UTIL,"UIButton_en_US.button.setAdditionalText_") );
        buttonMap.put( 4617, MSGRES.getString(UTIL,"UIButton_en_US.button.sharedPolicy"));
        buttonMap.put( 4618,
                       MSGRES.getString(UTIL,"UIButton_en_US.button.criteriaWithOrRelationship_") );
        
        buttonMap.put(4624, MSGRES.getString(UTIL,"UIButton_en_US.button.siteRights") );
        buttonMap.put(4619, MSGRES.getString(UTIL,"UIButton_en_US.button.specifyMessageText") );
        buttonMap.put(4620, MSGRES.getString(UTIL,"UIButton_en_US.button.startInstall") );
        buttonMap.put(4621, MSGRES.getString(UTIL,"UIButton_en_US.button.stop") );
        buttonMap.put(4622, MSGRES.getString(UTIL,"UIButton_en_US.button.submit") );
        buttonMap.put(4623, MSGRES.getString(UTIL,"UIButton_en_US.button.runInBackground") );
        
        
        // Within the block starting at 4864, test and test_ are distinct keys mapped to 4865 and
        // 4866.
        buttonMap.put(4864,  MSGRES.getString(UTIL,"UIButton_en_US.button.template_") );
        buttonMap.put(4865,  MSGRES.getString(UTIL,"UIButton_en_US.button.test") );
        buttonMap.put(4866,  MSGRES.getString(UTIL,"UIButton_en_US.button.test_") );
        buttonMap.put(4867, MSGRES.getString(UTIL,"UIButton_en_US.button.time") );
        buttonMap.put(4868, MSGRES.getString(UTIL,"UIButton_en_US.button.toggleAll") );
        
        
        // The block starting at 5120 runs from 5120 to 5123, and 5376 and 5632 each hold a single
        // label.
        buttonMap.put(5120, MSGRES.getString(UTIL,"UIButton_en_US.button.unselectAll") );
        buttonMap.put(5121, MSGRES.getString(UTIL,"UIButton_en_US.button.up") );
        buttonMap.put(5122, MSGRES.getString(UTIL,"UIButton_en_US.button.upload_") );
        buttonMap.put(5123, MSGRES.getString(UTIL,"UIButton_en_US.button.updateRulesFromRalroraServer") );
        
        buttonMap.put(5376, MSGRES.getString(UTIL,"UIButton_en_US.button.viewDetail_") );
        
        buttonMap.put(5632, MSGRES.getString(UTIL,"UIButton_en_US.button.withdraw") );
        
        // No ids between 5633 and 6143 are assigned. The "yes" label is one of the six ids whose
        // key is also recorded.
        buttonMap.put(6144, MSGRES.getString(UTIL,"UIButton_en_US.button.yes") );
        propertyKeyMap.put(6144, "UIButton_en_US.button.yes");
        
        // Ids above 8192 do not follow the 256-block layout: 8194 to 8196 are consecutive, while
        // 8201 and 8208 leave the ids between them unassigned.
        buttonMap.put(8194, MSGRES.getString(UTIL,"UIButton_en_US.button.error") );
        buttonMap.put(8195, MSGRES.getString(UTIL,"UIButton_en_US.button.warning") );
        buttonMap.put(8196, MSGRES.getString(UTIL,"UIButton_en_US.button.information") );
        
        buttonMap.put(8201, MSGRES.getString(UTIL,"UIButton_en_US.button.addWindows") );
        buttonMap.put(8208, MSGRES.getString(UTIL,"UIButton_en_US.button.addMac") );
        
    }
}
