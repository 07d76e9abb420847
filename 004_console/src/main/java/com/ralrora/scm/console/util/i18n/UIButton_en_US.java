/*
 * Builds the English button-label table for the console. It fills two maps inherited from UIText:
 * one maps integer button codes to display labels, the other maps a few of those codes to their
 * raw resource keys. Each label is looked up once, in the constructor, through the shared
 * MessageResources instance, using the bundle name in UTIL and a key string. Most codes follow a
 * letter scheme: the high byte is the zero-based alphabet index of the key's first word, so "add"
 * keys sit at 0x0, "cancel" at 0x200, and "save" at 0x1200. Other classes only read the maps after
 * construction, so a label reflects the resources as they stood when the instance was built.
 */
package com.ralrora.scm.console.util.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.console.util.text.UIButton;

/**
 * Supplies the button side of UIText's tables; getButtonMap and getPropertyKeyMap come from the
 * superclass and are filled only here.
 */
public class UIButton_en_US extends UIText implements UIButton{
    /**
     * One MessageResources instance, fetched when the class loads and shared by every instance,
     * serves all lookups below.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name passed as the first argument to every getString call, so all keys below must
     * exist in this one bundle.
     */
    private static final String UTIL = "com.ralrora.scm.console.util.consoleutil";

    /**
     * Each put pairs a code with the label returned for its key, so each lookup happens once per
     * instance. Lines are not in numeric order in places, but lookups go by code, so line order
     * does not matter. A new entry needs an unused code, which means checking every block, because
     * a few codes stray from their letter block.
     */
    public UIButton_en_US()
    {
        // Block 0x0 holds keys starting with "a" (alphabet index 0). Codes 0x0 through 0x14 are
        // all distinct, so no entry here replaces another.
        getButtonMap().put(new Integer(0x0), MSGRES.getString(UTIL,"UIButton_en_US.button.add1"));
        getButtonMap().put(new Integer(0x1), MSGRES.getString(UTIL,"UIButton_en_US.button.addAll"));
        getButtonMap().put(new Integer(0x2), MSGRES.getString(UTIL,"UIButton_en_US.button.addAll_"));
        getButtonMap().put(new Integer(0x3), MSGRES.getString(UTIL,"UIButton_en_US.button.addBelow"));
        getButtonMap().put(new Integer(0x4), MSGRES.getString(UTIL,"UIButton_en_US.button.addCompoundRule_"));
        getButtonMap().put(new Integer(0x5), MSGRES.getString(UTIL,"UIButton_en_US.button.add2"));
        getButtonMap().put(new Integer(0x6), MSGRES.getString(UTIL,"UIButton_en_US.button.addFrom_"));
        getButtonMap().put(new Integer(0x7), MSGRES.getString(UTIL,"UIButton_en_US.button.addMore"));
        getButtonMap().put(new Integer(0x8), MSGRES.getString(UTIL,"UIButton_en_US.button.add3"));
        getButtonMap().put(new Integer(0x9), MSGRES.getString(UTIL,"UIButton_en_US.button.addNewRule_"));
        getButtonMap().put(new Integer(0xa), MSGRES.getString(UTIL,"UIButton_en_US.button.add4"));
        getButtonMap().put(new Integer(0xb), MSGRES.getString(UTIL,"UIButton_en_US.button.addAdvanced_"));
        getButtonMap().put(new Integer(0xc), MSGRES.getString(UTIL,"UIButton_en_US.button.advancedView_"));
        getButtonMap().put(new Integer(0xd), MSGRES.getString(UTIL,"UIButton_en_US.button.agentGUISetting_"));
        // This "criteria" key sits in the "a" block at 0xe, not in the "c" block at 0x200, so a
        // search by letter alone would miss it.
        getButtonMap().put(new Integer(0xe), MSGRES.getString(UTIL,"UIButton_en_US.button.criteriaWithAndRelationship"));
        // 0xF and 0xf are the same value; the case of hex digits has no effect on the code.
        getButtonMap().put(new Integer(0xF), MSGRES.getString(UTIL,"UIButton_en_US.button.apply"));
        getButtonMap().put(new Integer(0x10), MSGRES.getString(UTIL,"UIButton_en_US.button.applyTo_"));
        getButtonMap().put(new Integer(0x12), MSGRES.getString(UTIL,"UIButton_en_US.button.assign"));
        // Only assign, browse, cancel, no, ok and yes get an entry in the property-key map. It
        // stores the key string itself rather than the label, so code holding one of those six
        // codes can fetch the key again. Any other code has no entry there.
        getPropertyKeyMap().put(new Integer(0x12), "UIButton_en_US.button.assign");
        getButtonMap().put(new Integer(0x13), MSGRES.getString(UTIL,"UIButton_en_US.button.assignTo_"));
        // 0x11 is added after 0x12 and 0x13, which fills the gap left between 0x10 and 0x12 and so
        // keeps the "a" block contiguous.
        getButtonMap().put(new Integer(0x11), MSGRES.getString(UTIL,"UIButton_en_US.button.arbitrationRuleSetting_"));
        // Another key whose first word is not its letter block: this "ruleSet" key sits at 0x14
        // among the "a" codes.
        getButtonMap().put(new Integer(0x14), MSGRES.getString(UTIL,"UIButton_en_US.button.ruleSetWithAndRelationship"));
        // Block 0x100 is the "b" block (index 1). The leading underscore in "_back" is part of the
        // key and is passed as written.
        getButtonMap().put(new Integer(0x100), MSGRES.getString(UTIL,"UIButton_en_US.button._back"));
        getButtonMap().put(new Integer(0x101), MSGRES.getString(UTIL,"UIButton_en_US.button.browse_"));
        getPropertyKeyMap().put(new Integer(0x101), "UIButton_en_US.button.browse_");
        // Block 0x200 is "c" (index 2), and this block runs up to 0x20E.
        getButtonMap().put(new Integer(0x200), MSGRES.getString(UTIL,"UIButton_en_US.button.cancel"));
        getPropertyKeyMap().put(new Integer(0x200), "UIButton_en_US.button.cancel");
        getButtonMap().put(new Integer(0x201), MSGRES.getString(UTIL,"UIButton_en_US.button.change"));
        getButtonMap().put(new Integer(0x202), MSGRES.getString(UTIL,"UIButton_en_US.button.change_"));
        getButtonMap().put(new Integer(0x203), MSGRES.getString(UTIL,"UIButton_en_US.button.changeURI_"));
        getButtonMap().put(new Integer(0x204), MSGRES.getString(UTIL,"UIButton_en_US.button.clear"));
        getButtonMap().put(new Integer(0x205), MSGRES.getString(UTIL,"UIButton_en_US.button.clearAll"));
        getButtonMap().put(new Integer(0x206), MSGRES.getString(UTIL,"UIButton_en_US.button.clearReport"));
        getButtonMap().put(new Integer(0x207), MSGRES.getString(UTIL,"UIButton_en_US.button.close"));
        getButtonMap().put(new Integer(0x208), MSGRES.getString(UTIL,"UIButton_en_US.button.copy"));
        getButtonMap().put(new Integer(0x209), MSGRES.getString(UTIL,"UIButton_en_US.button.copyRule"));
        getButtonMap().put(new Integer(0x20A), MSGRES.getString(UTIL,"UIButton_en_US.button.copySettings"));
        getButtonMap().put(new Integer(0x20B), MSGRES.getString(UTIL,"UIButton_en_US.button.customize_"));
        getButtonMap().put(new Integer(0x20C), MSGRES.getString(UTIL,"UIButton_en_US.button.custom"));
         // 0x20D and 0x20E extend the "custom" family with the "customdot" and "customdotIPS"
         // keys.
         getButtonMap().put(new Integer(0x20D), MSGRES.getString(UTIL,"UIButton_en_US.button.customdot"));
         getButtonMap().put(new Integer(0x20E), MSGRES.getString(UTIL,"UIButton_en_US.button.customdotIPS"));
        // Block 0x300 is "d" (index 3). 0x305 is put before 0x304, and the resulting map is the
        // same either way.
        getButtonMap().put(new Integer(0x300), MSGRES.getString(UTIL,"UIButton_en_US.button.decompose"));
        getButtonMap().put(new Integer(0x301), MSGRES.getString(UTIL,"UIButton_en_US.button.delete"));
        getButtonMap().put(new Integer(0x302), MSGRES.getString(UTIL,"UIButton_en_US.button.down"));
        getButtonMap().put(new Integer(0x303), MSGRES.getString(UTIL,"UIButton_en_US.button.downloadNow"));
        getButtonMap().put(new Integer(0x305), MSGRES.getString(UTIL,"UIButton_en_US.button.download"));
        getButtonMap().put(new Integer(0x304), MSGRES.getString(UTIL,"UIButton_en_US.button.deleteRule"));
        // Block 0x400 is "e" (index 4). 0x408 is added between 0x404 and 0x405 and 0x409 after
        // 0x407, so codes 0x400 to 0x409 are all used.
        getButtonMap().put(new Integer(0x400), MSGRES.getString(UTIL,"UIButton_en_US.button.edit_"));
        getButtonMap().put(new Integer(0x401), MSGRES.getString(UTIL,"UIButton_en_US.button.editAll_"));
        getButtonMap().put(new Integer(0x402), MSGRES.getString(UTIL,"UIButton_en_US.button.emailConfiguration_"));
        getButtonMap().put(new Integer(0x403), MSGRES.getString(UTIL,"UIButton_en_US.button.exceptions"));
        getButtonMap().put(new Integer(0x404), MSGRES.getString(UTIL,"UIButton_en_US.button.exceptionsdot"));
        getButtonMap().put(new Integer(0x408), MSGRES.getString(UTIL, "UIButton_en_US.button.exceptionsdotIPS"));
        getButtonMap().put(new Integer(0x405), MSGRES.getString(UTIL,"UIButton_en_US.button.exit"));
        getButtonMap().put(new Integer(0x406), MSGRES.getString(UTIL,"UIButton_en_US.button.export"));
        getButtonMap().put(new Integer(0x407), MSGRES.getString(UTIL,"UIButton_en_US.button.export_"));
        getButtonMap().put(new Integer(0x409), MSGRES.getString(UTIL,"UIButton_en_US.button.enrollNow"));
        // Block 0x500 is "f" (index 5).
        getButtonMap().put(new Integer(0x500), MSGRES.getString(UTIL,"UIButton_en_US.button.find"));
        getButtonMap().put(new Integer(0x501), MSGRES.getString(UTIL,"UIButton_en_US.button.finish"));
        getButtonMap().put(new Integer(0x502), MSGRES.getString(UTIL,"UIButton_en_US.button.firewallPolicyEditor_"));
        // Block 0x600 is "g" (index 6).
        getButtonMap().put(new Integer(0x600), MSGRES.getString(UTIL,"UIButton_en_US.button.generateReport"));
        // 0x601 and 0x602 store literal arrow strings rather than resource lookups, so these two
        // labels stay the same whatever the bundle holds.
        getButtonMap().put(new Integer(0x601), "<<");
        getButtonMap().put(new Integer(0x602), ">>");
        // The two "rights" buttons continue the 0x600 block at 0x603 and 0x604.
        getButtonMap().put(new Integer(0x603), MSGRES.getString(UTIL,"UIButton_en_US.button.groupRights_"));
        getButtonMap().put(new Integer(0x604), MSGRES.getString(UTIL,"UIButton_en_US.button.commandRights_"));
        // Block 0x700 is "h" (index 7), and 0x800 below is "i" (index 8).
        getButtonMap().put(new Integer(0x700), MSGRES.getString(UTIL,"UIButton_en_US.button.help"));
        getButtonMap().put(new Integer(0x800), MSGRES.getString(UTIL,"UIButton_en_US.button.import"));
        getButtonMap().put(new Integer(0x801), MSGRES.getString(UTIL,"UIButton_en_US.button.import_"));
        // Block 0xb00 is "l" (index 11), so the 0x900 and 0xa00 blocks for "j" and "k" are unused.
        getButtonMap().put(new Integer(0xb00), MSGRES.getString(UTIL,"UIButton_en_US.button.learnedApplications_"));
        // Angle brackets such as "<<" are part of the key string and go to getString as written.
        getButtonMap().put(new Integer(0xb01), MSGRES.getString(UTIL,"UIButton_en_US.button.lessOptions<<"));
        getButtonMap().put(new Integer(0xb02), MSGRES.getString(UTIL,"UIButton_en_US.button.listUsers_"));
        getButtonMap().put(new Integer(0xb03), MSGRES.getString(UTIL,"UIButton_en_US.button.localPolicy_"));
        getButtonMap().put(new Integer(0xb04), MSGRES.getString(UTIL,"UIButton_en_US.button.logBlockedDevices"));
        getButtonMap().put(new Integer(0xb05), MSGRES.getString(UTIL,"UIButton_en_US.button.login"));
        getButtonMap().put(new Integer(0xb06), MSGRES.getString(UTIL,"UIButton_en_US.button.launch"));
        // Block 0xc00 is "m" (index 12). 0xc04 is unused, and 0xc05 and 0xc06 hold the
        // advanced-view pair, including the "less" key that starts with "l".
        getButtonMap().put(new Integer(0xc00), MSGRES.getString(UTIL,"UIButton_en_US.button.message_"));
        getButtonMap().put(new Integer(0xc01), MSGRES.getString(UTIL,"UIButton_en_US.button.moreOptions>>"));
        getButtonMap().put(new Integer(0xc05), MSGRES.getString(UTIL,"UIButton_en_US.button.moreAdvanced>>"));
        getButtonMap().put(new Integer(0xc06), MSGRES.getString(UTIL,"UIButton_en_US.button.lessAdvanced<<"));
        getButtonMap().put(new Integer(0xc02), MSGRES.getString(UTIL,"UIButton_en_US.button.moveDown"));
        getButtonMap().put(new Integer(0xc03), MSGRES.getString(UTIL,"UIButton_en_US.button.moveUp"));
        // Block 0xd00 is "n" (index 13). 0xd04 holds a second "next" key, added ahead of 0xd01.
        getButtonMap().put(new Integer(0xd00), MSGRES.getString(UTIL,"UIButton_en_US.button.next>"));
        getButtonMap().put(new Integer(0xd04), MSGRES.getString(UTIL,"UIButton_en_US.button.next2>"));
        getButtonMap().put(new Integer(0xd01), MSGRES.getString(UTIL,"UIButton_en_US.button.no"));
        getPropertyKeyMap().put(new Integer(0xd01), "UIButton_en_US.button.no");
        getButtonMap().put(new Integer(0xd02), MSGRES.getString(UTIL,"UIButton_en_US.button.notifyUsersWhenDevicesAreBlocked"));
        getButtonMap().put(new Integer(0xd03), MSGRES.getString(UTIL,"UIButton_en_US.button.notifyUserWhenATrojanIsPreventedFromExecuting"));
        // Block 0xe00 is "o" (index 14). 0xe02 holds a "ruleSet" key, another entry outside its
        // letter block.
        getButtonMap().put(new Integer(0xe00), MSGRES.getString(UTIL,"UIButton_en_US.button.ok"));
        getPropertyKeyMap().put(new Integer(0xe00), "UIButton_en_US.button.ok");
        getButtonMap().put(new Integer(0xe01), MSGRES.getString(UTIL,"UIButton_en_US.button.options_"));
        getButtonMap().put(new Integer(0xe02), MSGRES.getString(UTIL,"UIButton_en_US.button.ruleSetWithOrRelationship"));
        // Block 0xF00 is "p" (index 15). 0xF05 and 0xF07 to 0xF0A are unused.
        getButtonMap().put(new Integer(0xF00), MSGRES.getString(UTIL,"UIButton_en_US.button.paste"));
        getButtonMap().put(new Integer(0xF01), MSGRES.getString(UTIL,"UIButton_en_US.button.pasteRule"));
        getButtonMap().put(new Integer(0xF02), MSGRES.getString(UTIL,"UIButton_en_US.button.preventTrojansFromExecuting"));
        getButtonMap().put(new Integer(0xF03), MSGRES.getString(UTIL,"UIButton_en_US.button.preview_"));
        getButtonMap().put(new Integer(0xF04), MSGRES.getString(UTIL,"UIButton_en_US.button._prev"));
        getButtonMap().put(new Integer(0xF06), MSGRES.getString(UTIL,"UIButton_en_US.button.policy_type_rights"));
        // This "package" entry is coded 0x1109, which places it after 0x1108 in the "r" block
        // rather than among the 0xF00 codes around it. A new "r" code must skip it.
        getButtonMap().put(new Integer(0x1109), MSGRES.getString(UTIL,"UIButton_en_US.button.package_type_rights"));
        getButtonMap().put(new Integer(0xF0B), MSGRES.getString(UTIL,"UIButton_en_US.button.properties"));
        // Block 0x1000 is "q" (index 16), and 0x1100 below is "r" (index 17).
        getButtonMap().put(new Integer(0x1000), MSGRES.getString(UTIL,"UIButton_en_US.button.query_"));
        getButtonMap().put(new Integer(0x1100), MSGRES.getString(UTIL,"UIButton_en_US.button.refresh"));
        getButtonMap().put(new Integer(0x1101), MSGRES.getString(UTIL,"UIButton_en_US.button.refreshTree"));
        getButtonMap().put(new Integer(0x1102), MSGRES.getString(UTIL,"UIButton_en_US.button.remove"));
        // This key and 0x1107 start with "<<remove" and are distinct keys that each map to their
        // own code.
        getButtonMap().put(new Integer(0x1103), MSGRES.getString(UTIL,"UIButton_en_US.button.<<remove"));
        getButtonMap().put(new Integer(0x1104), MSGRES.getString(UTIL,"UIButton_en_US.button.replace"));
        getButtonMap().put(new Integer(0x1105), MSGRES.getString(UTIL,"UIButton_en_US.button.reportingRights_"));
        getButtonMap().put(new Integer(0x1106), MSGRES.getString(UTIL,"UIButton_en_US.button.reset"));
        getButtonMap().put(new Integer(0x1107), MSGRES.getString(UTIL,"UIButton_en_US.button.<<remove1"));
        getButtonMap().put(new Integer(0x1108), MSGRES.getString(UTIL,"UIButton_en_US.button.resetPassword"));
        // Block 0x1200 is "s" (index 18). It runs from 0x1200 to 0x1210, with some lines out of
        // numeric order, such as 0x1205 after 0x1207.
        getButtonMap().put(new Integer(0x1200), MSGRES.getString(UTIL,"UIButton_en_US.button.save"));
        getButtonMap().put(new Integer(0x1201), MSGRES.getString(UTIL,"UIButton_en_US.button.saveAs>>"));
        getButtonMap().put(new Integer(0x1202), MSGRES.getString(UTIL,"UIButton_en_US.button.search"));
        getButtonMap().put(new Integer(0x1203), MSGRES.getString(UTIL,"UIButton_en_US.button.select_"));
        getButtonMap().put(new Integer(0x1204), MSGRES.getString(UTIL,"UIButton_en_US.button.searchNow"));
        getButtonMap().put(new Integer(0x1206), MSGRES.getString(UTIL, "UIButton_en_US.button.selectAll"));
        getButtonMap().put(new Integer(0x1207), MSGRES.getString(UTIL,"UIButton_en_US.button.selectGroups_"));
        getButtonMap().put(new Integer(0x1205), MSGRES.getString(UTIL,"UIButton_en_US.button.searchSubgroups"));
        getButtonMap().put(new Integer(0x1208), MSGRES.getString(UTIL,"UIButton_en_US.button.setAdditionalText_"));
        getButtonMap().put(new Integer(0x1209), MSGRES.getString(UTIL,"UIButton_en_US.button.sharedPolicy"));
        // A "criteria" key placed in the "s" block at 0x120A.
        getButtonMap().put(new Integer(0x120A), MSGRES.getString(UTIL,"UIButton_en_US.button.criteriaWithOrRelationship_"));
        // 0x1210 follows 0x120F numerically; it is put here, before 0x120b, and lookup by code is
        // unaffected.
        getButtonMap().put(new Integer(0x1210), MSGRES.getString(UTIL,"UIButton_en_US.button.siteRights"));
        getButtonMap().put(new Integer(0x120b), MSGRES.getString(UTIL,"UIButton_en_US.button.specifyMessageText"));
        getButtonMap().put(new Integer(0x120C), MSGRES.getString(UTIL,"UIButton_en_US.button.startInstall"));
        getButtonMap().put(new Integer(0x120D), MSGRES.getString(UTIL,"UIButton_en_US.button.stop"));
        getButtonMap().put(new Integer(0x120E), MSGRES.getString(UTIL,"UIButton_en_US.button.submit"));
        getButtonMap().put(new Integer(0x120F), MSGRES.getString(UTIL,"UIButton_en_US.button.runInBackground"));
        // Block 0x1300 is "t" (index 19), and 0x1400 below is "u" (index 20).
        getButtonMap().put(new Integer(0x1300), MSGRES.getString(UTIL,"UIButton_en_US.button.template_"));
        getButtonMap().put(new Integer(0x1301), MSGRES.getString(UTIL,"UIButton_en_US.button.test"));
        getButtonMap().put(new Integer(0x1302), MSGRES.getString(UTIL,"UIButton_en_US.button.test_"));
        getButtonMap().put(new Integer(0x1303), MSGRES.getString(UTIL,"UIButton_en_US.button.time"));
        getButtonMap().put(new Integer(0x1304), MSGRES.getString(UTIL,"UIButton_en_US.button.toggleAll"));
        getButtonMap().put(new Integer(0x1400), MSGRES.getString(UTIL,"UIButton_en_US.button.unselectAll"));
        getButtonMap().put(new Integer(0x1401), MSGRES.getString(UTIL,"UIButton_en_US.button.up"));
        getButtonMap().put(new Integer(0x1402), MSGRES.getString(UTIL,"UIButton_en_US.button.upload_"));
        getButtonMap().put(new Integer(0x1403), MSGRES.getString(UTIL,"UIButton_en_US.button.updateRulesFromRalroraServer"));
        // Blocks 0x1500 and 0x1600 are "v" and "w" (indexes 21 and 22). 0x1700 for "x" is unused.
        getButtonMap().put(new Integer(0x1500), MSGRES.getString(UTIL,"UIButton_en_US.button.viewDetail_"));
        getButtonMap().put(new Integer(0x1600), MSGRES.getString(UTIL,"UIButton_en_US.button.withdraw"));
        // Block 0x1800 is "y" (index 24).
        getButtonMap().put(new Integer(0x1800), MSGRES.getString(UTIL,"UIButton_en_US.button.yes"));
        getPropertyKeyMap().put(new Integer(0x1800), "UIButton_en_US.button.yes");
        // Codes from 0x2002 up fall outside the letter scheme and hold message-level labels and
        // two "add" buttons. 0x2009 and 0x2010 are read as hex, so they are 8201 and 8208 in
        // decimal, not consecutive numbers.
        getButtonMap().put(new Integer(0x2002), MSGRES.getString(UTIL,"UIButton_en_US.button.error"));
        getButtonMap().put(new Integer(0x2003), MSGRES.getString(UTIL,"UIButton_en_US.button.warning"));
        getButtonMap().put(new Integer(0x2004), MSGRES.getString(UTIL,"UIButton_en_US.button.information"));
        getButtonMap().put(new Integer(0x2009), MSGRES.getString(UTIL,"UIButton_en_US.button.addWindows"));
        getButtonMap().put(new Integer(0x2010), MSGRES.getString(UTIL,"UIButton_en_US.button.addMac"));
    }
}
