/*
 * Keeps the shared state for the online template-update dialog in one lazily created instance. It
 * holds three maps: string ids to the dialog's panels, group ids to the template ids chosen for
 * import, and tags to locale-specific text read from a template library. setObject must run before
 * getI18nContent; until then every tag comes back unchanged. Panels are registered under "0", "1"
 * and then "2" upward, and setDescText relies on that numbering to walk the detail panels and
 * refresh the counts on the summary panel.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.I18n;
import com.ralrora.scm.common.configobject.schema.I18nCDATA;
import com.ralrora.scm.common.configobject.schema.I18nString;
import com.ralrora.scm.common.configobject.schema.I18nStrings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;

import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;

public class HIOnlineHandler {

    /**
     * Loaded once, at class initialisation, from resources that sit beside ConsoleMain, and shared
     * by every user of the class.
     */
    public static final ImageIcon flagImageNew = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
        ConsoleMain.class.getResource("template_new.gif")));
    public static final ImageIcon flagImageNormal = null;
    public static final ImageIcon flagImageChanged = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource("template_update.gif")));

    /**
     * Panel registry: "0" is the overview, "1" is the templates summary, and "2" onward holds one
     * detail panel per group; setDescText depends on these keys being contiguous.
     */
    private Map<String, Object> hiOnlineMap;
    /**
     * Group id to the template ids picked for import; add does not check for an existing id, so a
     * list can hold duplicates.
     */
    private Map<String, ArrayList<String>> hiOnlineList;
    private static HIOnlineHandler hiHandler;
    /**
     * Scratch reference shared by add and remove; it points at whichever group's list was touched
     * last.
     */
    private ArrayList<String> hisublist;
    /**
     * Tag to override text; a value may be null when the schema entry has no content.
     */
    private Map<String, String> hiI18nMap;
    private HIOnlineUpdatingDlg dlg;

    private HIOnlineHandler() {
        hiOnlineMap = new HashMap<String, Object>();
        hiOnlineList = new HashMap<String, ArrayList<String>>();
        hisublist = new ArrayList<String>();
        hiI18nMap = new HashMap<String, String>();
    }

    /**
     * Reuses the group's list or creates one on first use; the put back is what stores a newly
     * created list.
     */
    public void add(String groupdid, String id) {
        if (hiOnlineList.containsKey(groupdid)) {
            hisublist = hiOnlineList.get(groupdid);
        } else {
            hisublist = new ArrayList<String>();
        }
        hisublist.add(id);
        hiOnlineList.put(groupdid, hisublist);
    }

    /**
     * Removes only the first matching id; the group is read without a presence check, so it is
     * expected to have been added earlier.
     */
    public void remove(String groupdid, String id) {
        hisublist = hiOnlineList.get(groupdid);
        hisublist.remove(id);
        hiOnlineList.put(groupdid, hisublist);
    }

    /**
     * Swaps in a new empty map rather than clearing it, so a map obtained earlier from
     * getImportList keeps its old entries.
     */
    public void removeimportData() {
        hiOnlineList = new HashMap<String, ArrayList<String>>();
    }

    /**
     * Create map of overridden text outside i18n tags.
     */
    private void createI18nMap(HiReqTemplateLibrary hilib) {
        // Cleared first so that overrides from a previously loaded library do not carry over.
        hiI18nMap.clear();
        I18n i18n = hilib.getOptI18n();
        if (i18n != null) {
            // English loads first as a base and the locale pass overwrites matching tags; with a
            // default locale of fr_CA, an "fr_CA" block is tried, then "fr" if none exists; a
            // locale with no country yields "de_", which matches nothing, so "de" is used.
            createI18nMap("en", i18n);
            Locale locale = Locale.getDefault();
            boolean isFound = createI18nMap(locale.getLanguage() + "_" + locale.getCountry(), i18n);
            if (!isFound) {
                createI18nMap(locale.getLanguage(), i18n);
            }
        }
    }

    /**
     * Looks for the appropriate locale in the I18n mapping and updates the I18n map to contain
     * overridden strings.
     * 
     * @param language
     * @param i18n
     * @return true if i18n strings for the current locale were found in the I18n schema object;
     *         false if not found.
     */
    private boolean createI18nMap(String language, I18n i18n) {
        // Only the first block whose locale matches is read; CDATA entries are written after plain
        // strings, so on a shared tag the CDATA text wins.
        for (int i = 0; i < i18n.getI18nStringsCount(); i++) {
            I18nStrings i18nStrings = i18n.getI18nStrings(i);
            if (i18nStrings.getLocale().equals(language)) {
                for (int j = 0; j < i18nStrings.getI18nStringCount(); j++) {
                    I18nString i18nStr = i18nStrings.getI18nString(j);
                    hiI18nMap.put(i18nStr.getTag(), i18nStr.getOptContent());
                }
                for (int j = 0; j < i18nStrings.getI18nCDATACount(); j++) {
                    I18nCDATA cdata = i18nStrings.getI18nCDATA(j);
                    hiI18nMap.put(cdata.getTag(), cdata.getOptContent());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Created on first call; all later calls return the same instance and its accumulated maps.
     */
    public static HIOnlineHandler getInstance() {
        if (null == hiHandler) {
            hiHandler = new HIOnlineHandler();
        }
        return hiHandler;
    }

    public Map<String, ArrayList<String>> getImportList() {
        return hiOnlineList;
    }

    /**
     * Sums list sizes across all groups, so a duplicated id is counted twice.
     */
    public int getGlobalCount() {
        int total = 0;
        Collection<ArrayList<String>> c = hiOnlineList.values();
        Iterator<ArrayList<String>> it = c.iterator();
        while (it.hasNext()) {
            total += it.next().size();
        }
        return total;
    }

    /**
     * Groups are keyed by the decimal string of the index; a group with no list yet counts as 0.
     */
    public int getIndCount(int index) {
        ArrayList<String> sublist;
        if (hiOnlineList.containsKey(Integer.toString(index))) {
            sublist = hiOnlineList.get(Integer.toString(index));
            return sublist.size();
        }
        return 0;
    }

    public void setPanel(String id, Object panel) {
        hiOnlineMap.put(id, panel);
    }

    public Object getPanel(String id) {
        return hiOnlineMap.get(id);
    }

    public void setParentDlg(HIOnlineUpdatingDlg dlg) {
        this.dlg = dlg;
    }

    public HIOnlineUpdatingDlg getParentDlg() {
        return dlg;
    }

    /**
     * Call methods to process the HIRequirementLibrary schema object for the online updating
     * display.
     * 
     * @param hilib
     */
    public void setObject(HiReqTemplateLibrary hilib) {
        createI18nMap(hilib);
    }

    /**
     * Return overridden I18n string; return original string if no override passed in.
     * 
     * @param tag i18n tag
     * @return I18n overridden string
     */
    public String getI18nContent(String tag) {
        // A tag mapped to null yields an empty string, and an unknown tag returns itself; found
        // text is trimmed, so "  Name \n" becomes "Name".
        if (hiI18nMap.containsKey(tag)) {
            String i18n = hiI18nMap.get(tag);
            i18n = (i18n == null) ? "" : i18n;
            return i18n.trim();
        } else {
            return tag;
        }
    }

    /**
     * index is a panel number (2 upward); each registered detail panel receives the same text, and
     * the loop bound is the map size because panels occupy keys "0" to size-1.
     */
    public void setDescText(int index, String text) {
        for (int i = 2; i < hiOnlineMap.size(); i++) {
            ((HITemplateDetailsPanel) getPanel(Integer.toString(i))).setTemplateLabel(text);
        }
        ((HIReqTemplatesPanel) getPanel("1")).setTotalLabel(text);
        // index - 2 turns the panel number into a group key; panel 3 reads the count stored under
        // group "1" and updates row 1 of the summary panel.
        text = MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIOnlineHandler.TotalNumSelected"),
                new Object[] {Integer.valueOf(getIndCount(index - 2)), });
        ((HIReqTemplatesPanel) getPanel("1")).setIndTemplateText(index - 2, text);
    }
}
