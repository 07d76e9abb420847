package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LocationObject;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Orders tree nodes for display: location nodes first, then temporary or default groups, then
 * everything else by name. Other objects are compared by their string form.
 */
public class DefaultNodeComparator implements Comparator<Object>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Object obj1, Object obj2) {
        if (obj1 instanceof DefaultMutableTreeNode && obj2 instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) obj1;
            DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) obj2;
            // Two location nodes compare equal, so the stable sort keeps the order they were added in.
            if (isLocationNode(node1.getUserObject()) && isLocationNode(node2.getUserObject()))
                return 0;
            if (isLocationNode(node1.getUserObject()) && !isLocationNode(node2.getUserObject()))
                return -1;
            if (!isLocationNode(node1.getUserObject()) && isLocationNode(node2.getUserObject()))
                return 1;
            // Nodes with a null user object skip the group rules and fall through to a
            // case-sensitive comparison of the nodes' own toString values.
            if (node1.getUserObject() != null && node2.getUserObject() != null) {
                // When both nodes are temporary or default groups, the first argument always wins,
                // so the result depends on argument order.
                if (isTempGroup(node1.getUserObject()) || isDefaultGroup(node1.getUserObject())) {
                    return -1;
                } else if (isTempGroup(node2.getUserObject()) || isDefaultGroup(node2.getUserObject())) {
                    return 1;
                } else {
                    // Names of ordinary group nodes are compared ignoring case. Non-tree objects
                    // at the end are compared case-sensitively.
                    return stringCompare(node1.getUserObject().toString(), node2.getUserObject().toString(), false);
                }
            }
        }

        return stringCompare(obj1.toString(), obj2.toString(), true);
    }
    
    /**
     * @param str1
     * @param str2
     * @param compareCase: true - case sensitive, false - ignore case
     * @return the value 0 if the str1 is lexicographically equal to str2; 
     * 				a value less than 0 if str1 is lexicographically less than str2; 
     * 				and a value greater than 0 if str1 is lexicographically greater than str2.
     */
    private int stringCompare(String str1, String str2, boolean compareCase) {
    	Locale currentLocale = Locale.getDefault();
	    String currentLocaleLanguage = currentLocale.getLanguage();
	    // always sort simple in English using original compareTo.
	    if(Locale.ENGLISH.getLanguage().equalsIgnoreCase(currentLocaleLanguage)) {
	    	if (compareCase) {
				return str1.compareTo(str2);
	    	} else {
	    		return str1.compareToIgnoreCase(str2);
	    	}
	    } else { // when current locale is not English, use Collator for internationalization.
	    	// A new Collator is created on every call because its strength is changed below and
	    	// differs per call.
	    	Collator collator = Collator.getInstance();
	    	// TERTIARY: case differences are significant in this comparison
	    	// SECONDARY: only SECONDARY and PRIMARY differences are significant.
	    	if (compareCase) {
	    		collator.setStrength(Collator.TERTIARY);
	    	} else {
	    		collator.setStrength(Collator.SECONDARY);
	    	}
	    	return collator.compare(str1, str2);
	    }
    }
  
    private boolean isTempGroup(Object obj) {
        if (obj != null && obj instanceof GroupObject) {
            return ((GroupObject) obj).isTemp();
        }
        return false;
    }

    private boolean isDefaultGroup(Object obj) {
        if (obj != null && obj instanceof GroupObject) {
            return ((GroupObject) obj).isDefaultGroup();
        }
        return false;
    }
    
    private boolean isLocationNode(Object obj) {
        if (obj != null && obj instanceof LocationObject) {
            return true;
        }
        return false;
    }
}
