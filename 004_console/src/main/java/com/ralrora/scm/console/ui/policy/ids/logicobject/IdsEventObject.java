/*
 * Pairs an IDS exception event from the configuration with the signature metadata it refers to,
 * and exposes the pair as a six-column table row. Identifier, name, severity and category are
 * read-only. The action column maps to the event's packet process, with DROP shown as the block
 * label and anything else as allow, and the log column maps to its log process. Setters create a
 * missing PacketProcess or LogProcess on demand, while getters treat a missing one as false, and
 * every change is made in place on the ExceptionEvent returned by getEvent.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.AppExceptionList;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.util.Utility;

/*
 * An <strong>editable</strong> wrapper of ids signature which associates
 * an action with a IDS signature.
 * 
 */
public class IdsEventObject extends AbstractUIObject implements TableRow {
  
    private static final MessageResources MRS = MessageResources.getInstance();
    /**
     * Index 0 holds the block label and index 1 the allow label; getActionString and setValueAt
     * both rely on this order.
     */
    private static String[] ACTION_ITEMS = {
        MRS.getString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Block"),
        MRS.getString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Allow"),
    };
    
    private ExceptionEvent scmEvent;
    
    private IdsMetadataEvent metadataEvent;
    
    public IdsEventObject(ExceptionEvent event, IdsMetadataEvent metadata){
        this.scmEvent = event;
        this.metadataEvent = metadata;
    }

    /**
     * Creates a new exception event for the signature with the given
     * block and log settings.
     */
    public IdsEventObject(IdsMetadataEvent event, boolean isBlock, boolean isLog){
        // The new event takes the signature's identifier and is given both a packet process and a
        // log process, so getAction and getLog read explicit values for it; for isBlock true and
        // isLog false the event holds DROP with logging off.
        this.metadataEvent = event;

        scmEvent = new ExceptionEvent();
        scmEvent.setEventId(event.getId());

        Action action = new Action();
        scmEvent.setAction(action);

        PacketProcess packet = new PacketProcess();      
        packet.setPacketProcess(isBlock ? PacketProcess.DROP : PacketProcess.PASS);
        action.setOptPacketProcess(packet);
        
        LogProcess log = new LogProcess();
        log.setOptLogEvent(isLog ? Boolean.TRUE : Boolean.FALSE);
        action.setOptLogProcess(log);
    }

    /**
     * Return the value displayed in the table. The index is the column
     * number in the table.
     */
    public Object getValueAt(int index) {
        switch(index) {  
            case 0 :
                return scmEvent.getEventId();
            case 1 : 
                return metadataEvent.getName();
            case 2 :
                return metadataEvent.getSeverityDesc();
            case 3 :
                return metadataEvent.getCategoryDesc();
            case 4 :
                return getActionString();
            case 5 :
                return getLog();
            default :
                return "";
        }
    }

    public Class<?> getValueTypeAt(int index) {
        switch(index) {
            case 0 :
                return String.class;
            case 1 : 
                return String.class;
            case 2 :
                return String.class;
            case 3 :
                return String.class;
            case 4 :
                return String.class;
            case 5 :
                return Boolean.class;
            default :
                return String.class;
        }
    }

    /**
     * Turns the result of getAction into a localized label: block for true, allow for false.
     */
    public String getActionString() {
        if(getAction()) {
            return ACTION_ITEMS[0];
        } else {
            return ACTION_ITEMS[1];
        }
    }

    //default false
    public Boolean getLog() {
	    // A missing log process gives FALSE, and a log process with no explicit flag gives its
	    // default instead.
	    Action action = scmEvent.getAction();
	    LogProcess packet = action.getOptLogProcess();
	    if(packet != null) {
	        Boolean process = packet.getOptLogEvent();
            if (process == null) {
                process = packet.getDefLogEvent();
            }
	        return process;
	    }
	    return Boolean.FALSE;
    }
    
    //default false
    public Boolean getAction() {
        // Only an explicit DROP counts as block; PASS, a null value or a missing packet process
        // all give FALSE.
        Action action = scmEvent.getAction();
        PacketProcess packet = action.getOptPacketProcess();
        if(packet != null) {
	        Integer process = packet.getPacketProcess();
	        if(PacketProcess.DROP.equals(process)) {
	            return Boolean.TRUE;
	        }
        }
        return Boolean.FALSE;
    }
    
    /**
     * Set the new value into the model. Changes made here will be
     * reflected in the underlying model as well.
     */
    public void setValueAt(Object value, int index) {
        // The action column compares the edited text with the block label, so any other string,
        // including the allow label, sets PASS. The log column expects a Boolean, and other
        // columns are ignored.
        if(index == 4){
            setAction(value.toString().equals(ACTION_ITEMS[0]));
        }
        if(index == 5){
            setLog((Boolean)value);
        }
    }

    public void setLog(boolean optLogEvent) {
        Action action = scmEvent.getAction();
        LogProcess packet = action.getOptLogProcess();
        if(packet == null) {
            packet = new LogProcess();
	        action.setOptLogProcess(packet);
        }

        packet.setOptLogEvent(optLogEvent);
    }
    
    public void setAction(boolean packetProcessDrop) {
        Action action = scmEvent.getAction();
        PacketProcess packet = action.getOptPacketProcess();
        if(packet == null) {
            packet = new PacketProcess();
	        action.setOptPacketProcess(packet);
        }

        packet.setPacketProcess(packetProcessDrop ? PacketProcess.DROP : PacketProcess.PASS);
    }

    public void setAppExceptionList(AppExceptionList scmExceptions){
	    // A null list is ignored, so an existing exception list can't be cleared through this
	    // method.
	    if(scmExceptions != null){
	        scmEvent.setOptAppExceptionList(scmExceptions);
        }
    }
    
    public boolean isAppExEnabled(){
        AppExceptionList ex = scmEvent.getOptAppExceptionList();
        // With no exception list the answer is false; otherwise the optional enable flag and its
        // default are combined by Utility.getBooleanValue.
        if(ex == null){
            return false;
        }
        return Utility.getBooleanValue(ex.getOptEnable(), ex.getDefEnable());
    }
    
    public AppExceptionList getAppExceptionList(){
        return scmEvent.getOptAppExceptionList();
    }
    
    public ExceptionEvent getEvent(){
        return this.scmEvent;
    }
}
