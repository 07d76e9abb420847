/*
 * Holds one IDS event's metadata as a read-only table row: id, name, severity, categories, action
 * and log flag. The constructor turns the text action and log values into ALLOW_I/BLOCK_I and a
 * Boolean. The getters turn them back into localized strings from the ids message bundle.
 * getCategoryDesc prefixes the categories with a group label, and equalTo compares two events
 * field by field, ignoring category order.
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
    static String ALLOW = "allow";
    static String BLOCK = "block";

    static String YES = "yes";
    static String NO  = "no";

    /**
     * These are the only two codes the constructor ever stores in action.
     */
    static Integer ALLOW_I = 1;
    static Integer BLOCK_I = 2;

    private String eventId;
    private String eventName;
    private int severity;
    private List<String> categoryList;
    private Integer action;
    private Boolean log;
    private boolean showIpsServerSig;

    /**
     * Leaves every field at its default: the strings, list, action and log are null, and severity
     * is 0.
     */
    public IdsMetadataEvent() {
    }

    public IdsMetadataEvent(
                            String eventId,
                            String eventName,
                            int severity,
                            List<String> categoryList,
                            String actionValue,
                            String logValue,
                            boolean showIpsServerSig){

        this.eventId = eventId;
        this.eventName = eventName;
        this.severity = severity;
        this.categoryList = categoryList;
        this.showIpsServerSig = showIpsServerSig;

        // Only "allow", in any case, maps to ALLOW_I (1). Anything else, such as "drop" or "",
        // maps to BLOCK_I (2). actionValue must not be null.
        if (actionValue.toLowerCase().equals(ALLOW)) {
            action = ALLOW_I;
        } else {
            action = BLOCK_I;
        }
        // Logging is off only for "no" in any case or for "0". For example, "yes", "1" and "" all
        // give true.
        if (logValue.toLowerCase().equals(NO) || logValue.equals("0")) {
            log = Boolean.FALSE;
        } else {
            log = Boolean.TRUE;
        }
    }

    @Override
    public Object getValueAt(int index){
        switch(index){
        case 0:
            return eventId;
        case 1:
            return eventName;
        case 2:
            return getSeverityDesc();
        case 3:
            return getCategoryDesc();
        case 4:
            return getAction();
        case 5:
            return getLog();
        }
        return "";
    }
    /**
     * Method getValueTypeAt
     *
     * @param    index               an int
     *
     * @return   the value class of the column
     *
     */
    @Override
    public Class<?> getValueTypeAt(int index) {
        // Every column is String, because action and log are returned as localized text rather
        // than codes.
        switch(index){
        case 0:
            return String.class;     /*EventId*/
        case 1:
            return String.class;     /*Event Name*/
        case 2:
            return String.class;     /*Severity*/
        case 3:
            return String.class;     /*Catergory*/
        case 4:
            return String.class;     /*Action*/
        case 5:
            return String.class;     /*Log*/
        default:
            return String.class;     /*Should not happen*/
        }
    }

    public String getSeverityDesc(){
        return IdsSeverityHandler.translateSeverity(severity);
    }

    public int getSeverity(){
        return severity;
    }

    public String getLog(){
        if (log.booleanValue()) {
            return getString("IdsMatadataEvent.Log");
        } else {
            return getString("IdsMatadataEvent.Unlog");
        }
    }

    public boolean getShowIPSServerSig(){
        return showIpsServerSig;
    }

    public String getAction() {
        if (action.equals(BLOCK_I)) {
            return getString("IdsMatadataEvent.Block");
        } else if (action.equals(ALLOW_I)) {
            return getString("IdsMatadataEvent.Allow");
        }else{
            return "";
        }
    }

    /**
     * Any action other than ALLOW_I counts as blocked.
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
        if (log.booleanValue()) {
            return true;
        } else {
            return false;
        }
    }

    public String getCategoryDesc(){
        StringBuffer sb = new StringBuffer();

        // The label is browser protection when IdsCategoryHelper recognizes the event id.
        // Otherwise it is the server signature set or intrusion prevention, chosen by
        // showIpsServerSig.
        if (IdsCategoryHelper.isBrowserProtectionSignature(eventId)) {
            sb.append(getString("IdsCategoryHandler.Browser.Protecion"));
        } else {
            if (getShowIPSServerSig()) {
                sb.append(getString("IdsCategoryHandler.server.signature.set"));
            } else {
                sb.append(getString("IdsCategoryHandler.Intrusion.Prevention"));
            }
        }
        // Each category is joined with ", " whenever text is already present. Label L with
        // categories a and b gives "L, a, b".
        for (String category: categoryList) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(category);
        }
        return sb.toString();
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this row.
     */
    public List<String> getCategories(){
        return categoryList;
    }


    @Override
    public void setValueAt(Object value, int index){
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
     * Checks id, name, severity, action, log and category count in that order, stopping at the
     * first mismatch. showIpsServerSig is not compared.
     */
    public boolean equalTo(IdsMetadataEvent other) {
        boolean ret = true;
        ret &= eventId.equals(other.eventId);
        if (!ret) return ret;
        ret &= eventName.equals(other.eventName);
        if (!ret) return ret;
        ret &= severity == other.severity;
        if (!ret) return ret;
        ret &= action.equals(other.action);
        if (!ret) return ret;
        ret &= log.equals(other.log);
        if (!ret) return ret;
        if (categoryList.size() != other.categoryList.size())
            return false;

        // Sorts copies so the stored lists keep their order. [x, y] equals [y, x], but [x, x] does
        // not equal [x, y].
        List<String> tempArray = new ArrayList<String>(categoryList);
        List<String> anotherArray = new ArrayList<String>(other.categoryList);
        Collections.sort(tempArray);
        Collections.sort(anotherArray);
        ret = tempArray.equals(anotherArray);
        return ret;
    }

}
