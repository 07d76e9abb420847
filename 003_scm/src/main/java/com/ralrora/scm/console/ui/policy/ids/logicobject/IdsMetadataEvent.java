/*
 * Represents one IDS signature read from metadata as a read-only table row. The constructor turns
 * the textual Action and Log attributes into an integer action code and a boolean, and the getters
 * turn them back into localized labels from one message bundle. Row columns 0 to 5 are id, name,
 * severity label, category text, action label and log label. equalTo compares two events field by
 * field, treating the category lists as unordered.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHelper;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsSeverityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdsMetadataEvent implements TableRow {
	
	/**
	 * Literal attribute values the constructor compares against; only an exact "Allow" or an exact
	 * "No" is matched, and any other value falls to the other branch.
	 */
	static String ALLOW = "Allow";
	static String BLOCK = "Block";
	
	static String YES = "Yes";
	static String NO = "No";

    static Integer ALLOW_I = 1;
    static Integer BLOCK_I = 2;

    private String eventId;
    private String eventName;
    private int severity;
    private List<String> categoryList;
    private Integer action;
    private Boolean log;

    public IdsMetadataEvent() {
    }

    /**
     * Action and log must be non-null because equals is called on both. Any action other than
     * "Allow" becomes BLOCK_I, so "allow" or an empty value counts as block; likewise any log
     * value other than "No" turns logging on. The category list is stored as given, not copied.
     */
    public IdsMetadataEvent(String eventId,
                            String eventName,
                            int severity,
                            List<String> categoryList,
                            String action,
                            String log) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.severity = severity;
        this.categoryList = categoryList;

        if (action.equals(ALLOW)) {
            this.action = ALLOW_I;
        } else {
            this.action = BLOCK_I;
        }

        if (log.equals(NO)) {
        	this.log = Boolean.FALSE;
        } else {
        	this.log = Boolean.TRUE;
        }
    }

    /**
     * Indexes outside 0 to 5 return an empty string instead of throwing.
     */
    public Object getValueAt(int index) {
        switch (index) {
        case 0: return eventId;
        case 1: return eventName;
        case 2: return getSeverityDesc();
        case 3: return getCategoryDesc();
        case 4: return getAction();
        case 5: return getLog();
        default:
            return "";
        }
    }

    public Class<?> getValueTypeAt(int index) {
        switch (index) {
        case 0: return String.class;
        case 1: return String.class;
        case 2: return String.class;
        case 3: return String.class;
        case 4: return String.class;
        case 5: return String.class;
        default:
            return String.class;
        }
    }

    public String getSeverityDesc() {
        return IdsSeverityHandler.translateSeverity(severity);
    }

    public int getSeverity() {
        return severity;
    }

    public String getLog() {
        if (log) {
        	return getString("IdsMatadataEvent.Log");
        } else {
        	return getString("IdsMatadataEvent.Unlog");
        }
    }

    public String getAction() {
        if (action.equals(BLOCK_I)) {
            return getString("IdsMatadataEvent.Block");
        } else if (action.equals(ALLOW_I)) {
        	return getString("IdsMatadataEvent.Allow");
        } else {
        	return "";
        }
    }
    
    /**
     * Anything not equal to ALLOW_I counts as blocked, so only the allow code yields false.
     */
    public boolean isBlocked() {
    	if (action.equals(BLOCK_I)) {
            return true;
        } else if (action.equals(ALLOW_I)) {
        	return false;
        } else {
        	return true;
        }
    }
    
    public boolean isLog() {
    	if (log) {
            return true;
        } else {
        	return false;
        }
    }

    /**
     * Built-in signatures show only the built-in label and ignore their categories. Other events
     * start with the browser-protection or intrusion-prevention label and append each category
     * after ", " whenever the text so far is non-empty; label L with categories [a, b] gives "L,
     * a, b".
     */
    public String getCategoryDesc() {
        StringBuffer sb = new StringBuffer();
        if (IdsEventObject.isBuiltInSignature(eventId)) {
            sb.append(getString("IdsCategoryHandler.Builtin"));
        } else {
            if (IdsCategoryHelper.isBrowserProtectionSignature(eventId)) {
                sb.append(getString("IdsCategoryHandler.Browser.Protecion"));
            } else {
                sb.append(getString("IdsCategoryHandler.Intrusion.Prevention"));
            }

            for (String category : categoryList) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(category);
            }
        }

        return sb.toString();
    }

    public List<String> getCategories() {
        return categoryList;
    }

    public void setValueAt(Object value, int index) {
    }

    private static String getString(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", key);
    }

	public String getId() {
		return eventId;
	}

	public String getName() {
		return eventName;
	}


	/**
	 * Scalar fields are checked first, returning at the first mismatch. Categories are compared as
	 * sorted copies, so order does not matter but duplicate counts do: [b, a] equals [a, b], while
	 * [a, a] does not equal [a, b]. Neither stored list is reordered.
	 */
	public boolean equalTo(IdsMetadataEvent other) {
		boolean ret = true;
		
		ret &= eventId.equals(other.eventId);
		
		if (!ret) return ret;
		
		ret &= eventName.equals(other.eventName);
		
		if (!ret) return ret;
		
		ret &= this.severity == other.severity;
		
		if (!ret) return ret;
		
		ret &= action.equals(other.action);
		
		if (!ret) return ret;
		
		ret &= log.equals(other.log);
		
		if (!ret) return ret;
		
		if (categoryList.size() != other.categoryList.size()) {
			return false;
		}
		
		List<String> tempArray = new ArrayList<String>(categoryList);
		List<String> anotherArray = new ArrayList<String>(other.categoryList);
		Collections.sort(tempArray);
	    Collections.sort(anotherArray);
		
		return tempArray.equals(anotherArray);

	}
}
