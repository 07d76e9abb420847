/*
 * Gives the console access to one administrator's preferences, mainly the column order and column
 * size strings for each table, held as a list of TablePreference entries. newInstance creates and
 * attaches an empty preference with one placeholder entry when the administrator has none. The
 * setters treat an entry with a blank table name as a free slot to reuse. Tables are matched by
 * name ignoring case, and the wrapped preference is edited in place, so changes appear in the
 * administrator's configuration.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AdminPreference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.TablePreference;

import java.util.Vector;

public class AdminPreferenceObject {

    private AdminPreference preference;

    public AdminPreferenceObject(AdminPreference pref) {
        preference = pref;
    }

    /**
     * Changes admin when it has no preference: a new preference holding one empty TablePreference
     * is stored on it before being wrapped.
     */
    public static AdminPreferenceObject newInstance(SemAdministrator admin) {
        AdminPreference pref = admin.getOptAdminPreference();
        if (pref == null) {
            pref = new AdminPreference();
            //Must have at least one TablePreference
            TablePreference tp = new TablePreference();
            pref.addTablePreference(tp);
            admin.setOptAdminPreference(pref);
        }
        return new AdminPreferenceObject(pref);
    }

    /**
     * Wraps each stored entry in order. When there are none, it returns a single wrapper made by
     * TablePreferenceObject.newInstance, so callers always get at least one.
     */
    public Vector<TablePreferenceObject> getAllTablePreferenceObjects() {
        Vector<TablePreferenceObject> list = new Vector<TablePreferenceObject>(0, 10);

        Vector<TablePreference> v = preference.getTablePreference();

        if (v == null || v.size() < 1) {
            //Must have at least one TablePreference
            TablePreferenceObject tpo = TablePreferenceObject.newInstance(preference);
            list.add(tpo);
            return list;
        }

        for (TablePreference tablePreference : v) {
            TablePreferenceObject tpo = new TablePreferenceObject(tablePreference);
            list.add(tpo);
        }

        return list;
    }

    /**
     * Returns a wrapper for tp when an equal wrapper is already in the list, as judged by
     * TablePreferenceObject.equals; otherwise returns a new one from
     * TablePreferenceObject.newInstance.
     */
    public TablePreferenceObject getTablePreferenceObject(TablePreference tp) {
        TablePreferenceObject tpo;
        Vector<TablePreferenceObject> v = getAllTablePreferenceObjects();
        if (null != v && !v.isEmpty()) {
            tpo = new TablePreferenceObject(tp);
            if (!v.contains(tpo)) {
                tpo = TablePreferenceObject.newInstance(preference);
            }
        } else {
            tpo = TablePreferenceObject.newInstance(preference);
        }
        return tpo;
    }

    /**
     * Replaces every stored entry equal to tp, since the loop does not stop at the first match,
     * and appends tp only when none matched.
     */
    public void addTablePreference(TablePreference tp) {
        int count = preference.getTablePreferenceCount();
        boolean found = false;
        if (count < 1) {
            preference.addTablePreference(tp);
        } else {
            for (int i = 0; i < count; i++) {
                TablePreference tpref = preference.getTablePreference(i);
                if (tpref.equals(tp)) {
                    found = true;
                    preference.setTablePreference(i, tp);
                }
            }
            if (!found) {
                preference.addTablePreference(tp);
            }
        }
    }

    /**
     * colOrderAndSize[0] is the column order and [1] holds the column sizes. Returns true only
     * when something was stored, and false for a blank table name, a short array or a null part.
     */
    public boolean setColumnAndSizeSequence(String tableName, String[] colOrderAndSize) {
        if (null == tableName || tableName.length() == 0) {
            return false;
        }
        if (null == colOrderAndSize || colOrderAndSize.length < 2) {
            return false;
        }

        boolean changed = false;
        Vector<TablePreference> v = preference.getTablePreference();

        String colString = colOrderAndSize[0];
        String sizeString = colOrderAndSize[1];
        if (null == colString || null == sizeString) {
            return false;
        }
        int size = v.size();
        if (size == 0) {
            TablePreference tablePref = new TablePreference();
            tablePref.setOptTableName(tableName);
            tablePref.setOptModalColumnSeq(colString);
            tablePref.setOptTableColumnSizeSeq(sizeString);
            preference.addTablePreference(tablePref);
            changed = true;
            return changed;
        }

        // target remembers the last entry with a blank name as a slot to reuse. For example, with
        // entries [blank, "Users"] and table "Hosts", no name matches, target is 0, and the blank
        // entry is renamed "Hosts" with the new strings.
        boolean found = false;
        int target = -1;
        for (int i = 0; i < v.size(); i++) {
            TablePreference tp = v.elementAt(i);
            if (null == tp.getOptTableName() || tp.getOptTableName().length() == 0) {
                target = i;
            } else {
                if (tp.getOptTableName().equalsIgnoreCase(tableName)) {
                    found = true;
                    // A matching entry whose strings are the same, ignoring case, leaves changed
                    // false and the scan continues. The first matching entry that differs is
                    // updated and ends the loop.
                    if (!colString.equalsIgnoreCase(tp.getOptModalColumnSeq()) ||
                            !sizeString.equalsIgnoreCase(tp.getOptTableColumnSizeSeq())) {
                        tp.setOptModalColumnSeq(colString);
                        tp.setOptTableColumnSizeSeq(sizeString);
                        changed = true;
                        break;
                    }
                }
            }
        }

        // Reuses a blank slot when one exists; otherwise appends a new entry.
        if (!found) {
            if (target >= 0) {
                TablePreference tp = v.elementAt(target);
                tp.setOptTableName(tableName);
                tp.setOptModalColumnSeq(colString);
                tp.setOptTableColumnSizeSeq(sizeString);
            } else {
                TablePreference tp = new TablePreference();
                tp.setOptTableName(tableName);
                tp.setOptModalColumnSeq(colString);
                tp.setOptTableColumnSizeSeq(sizeString);
                preference.addTablePreference(tp);
            }
            changed = true;
        }

        return changed;
    }

    /**
     * Returns {order, sizes} from the first entry whose name matches, ignoring case. A missing
     * entry, or a null or empty string, leaves that slot null.
     */
    public String[] getColumnAndSizeSequence(String tableName) {
        String[] ret2str = new String[]{null, null};
        Vector<TablePreference> v = preference.getTablePreference();
        if (v.size() <= 0 || tableName == null) {
            return ret2str;
        }

        String colString = null;
        for (Object aV : v) {
            TablePreference tp = (TablePreference)aV;
            if ((tp.getOptTableName() != null) && (tp.getOptTableName().length() != 0) && tp.getOptTableName().equalsIgnoreCase(tableName)) {
                colString = tp.getOptModalColumnSeq();
                if (null != colString && colString.length() > 0) ret2str[0] = colString;
                colString = tp.getOptTableColumnSizeSeq();
                if (null != colString && colString.length() > 0) ret2str[1] = colString;
                break;
            }
        }

        return ret2str;
    }


    public String getClientViewName() {
        return preference.getOptClientView();
    }

    public void setClientViewName(String name) {
        preference.setOptClientView(name);
    }

    /**
     * Swaps in the wrapped preference without attaching it to any administrator.
     */
    public void setAdminPreference(AdminPreference pref) {
        preference = pref;
    }

    public AdminPreference getAdminPreference() {
        return preference;
    }
}
