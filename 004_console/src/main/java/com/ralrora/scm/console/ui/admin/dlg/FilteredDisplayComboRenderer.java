/*
 * Shows list or combo entries, read as dotted version strings, as localized labels. Each value is
 * tested against fixed thresholds from newest to oldest.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.awt.Component;
import java.math.BigInteger;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders version strings as their localized release labels.
 */
public class FilteredDisplayComboRenderer extends JLabel implements ListCellRenderer<Object> {
    private static final long serialVersionUID = 1L;
    private static MessageResourcesFile MSGRES  = new MessageResourcesFile("com.ralrora.scm.console.ui.admin.dlg.admindialog");

    /**
     * Reuses this one label for every cell, ignoring selection and focus; a null value shows as
     * empty text.
     */
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String filteredDisplay = filterDisplay(value == null ? null : value.toString());
        setText(filteredDisplay);
        return this;
    }   
    
    protected String filterDisplay(String string) {
        if (string == null) {
            return "";
        } else if (compareVersions(string, "14.3.5000.0") >= 0) {
            return(MSGRES.getString("FilteredDisplayComboRenderer.version.143ru5x"));
         } else if (compareVersions(string, "14.3.4000.0") >= 0) {
            return(MSGRES.getString("FilteredDisplayComboRenderer.version.143ru4x"));
         } else if (compareVersions(string, "14.2.1000.0") >= 0) {
             return(MSGRES.getString("FilteredDisplayComboRenderer.version.142ru1x"));
         } else if (compareVersions(string, "14.2.0000.0") >= 0) {
             return(MSGRES.getString("FilteredDisplayComboRenderer.version.142x"));
         } else if (compareVersions(string, "12.1.2000.0") >= 0) {
            return(MSGRES.getString("FilteredDisplayComboRenderer.version.121ru2x"));
         } else if (compareVersions(string, "12.1.0.0") > 0) {
            return(MSGRES.getString("FilteredDisplayComboRenderer.version.121x"));
         } else if (compareVersions(string, "12.0.X") > 0) {
             return(MSGRES.getString("FilteredDisplayComboRenderer.version.121x"));
         } else {
             return(MSGRES.getString("FilteredDisplayComboRenderer.version.110x"));
         }
    }

    /**
     * Compares the values segment by segment. Pairs that are all digits compare as BigInteger, so
     * "10" beats "9" and long segments cannot overflow; any other pair compares as
     * case-insensitive text. When one value is a prefix of the other, the shorter ranks lower:
     * "14.3" against "14.3.4000.0" gives 2 - 4 = -2.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c;
            if (x[i].matches("\\d+") && y[i].matches("\\d+")) {
                c = new BigInteger(x[i]).compareTo(new BigInteger(y[i]));
            } else {
                c = x[i].compareToIgnoreCase(y[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return x.length - y.length;
    }
}
