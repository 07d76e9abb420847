/*
 * Wraps a firewall rule's schema Action so the console can show and edit it as a label. The packet
 * decision (ask, allow or block) becomes a localized string and an icon, and three log flags are
 * read and written on the action's LogProcess. The constructor fills in any missing parts, so
 * after it runs the getters find both a packet process and a log process on the action. setAction
 * first stores the chosen text in packetString, then getPacketAction maps it to a PacketProcess
 * constant. getIcon and getText both come from the packet decision.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;

import javax.swing.ImageIcon;

public class ActionObject implements LabelObject {
	/**
	 * The wrapped schema action. Every getter and setter goes through it, and the constructor's
	 * defaults are stored on it.
	 */
	private com.ralrora.scm.common.configobject.schema.Action action;

	/**
	 * The last text passed to setAction. getPacketAction reads this field to pick the constant.
	 */
	private String packetString;

	/**
	 * Wraps the given action, filling in a pass packet process and an empty
	 * log process where they are missing.
	 */
	public ActionObject(com.ralrora.scm.common.configobject.schema.Action action) {
		super();
		this.action = action;
		// The action must not be null here, because both getters are called on it directly. A
		// missing packet process defaults to PASS, so a new rule reads as Allow.
		PacketProcess pro = action.getOptPacketProcess();
		LogProcess log = action.getOptLogProcess();
		if (pro == null) {
			pro = new PacketProcess();
			pro.setPacketProcess(PacketProcess.PASS);
			action.setOptPacketProcess(pro);
		}
		if (log == null) {
			log = new LogProcess();
			action.setOptLogProcess(log);
		}
	}

	/**
	 * Maps "Ask", "Allow" and "Block" to ASK, PASS and DROP. Any other text, or a null
	 * packetString, gives null. For example, "Block" yields PacketProcess.DROP.
	 */
	private Integer getPacketAction(String s) {
		Integer action = null;
		if (packetString == null)
			return action;
		if (packetString.equals("Ask"))
			action = PacketProcess.ASK;
		else if (packetString.equals("Allow"))
			action = PacketProcess.PASS;
		else if (packetString.equals("Block"))
			action = PacketProcess.DROP;
		return action;
	}

	/**
	 * Returns the "Any" message when there is no packet process, the process holds no value, or
	 * the value is not ASK, DROP or PASS. The intValue comparisons match equal values even when
	 * they are held in distinct Integer objects.
	 */
	public String getPacketProcessString() {
		PacketProcess pp = getPacketProcess();
		if (pp == null)
			return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
					"ActionObject.action.Any");
		String process = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
				"ActionObject.action.Any");
		Integer i = pp.getPacketProcess();
		if (i == null)
			return process;
		if (i.intValue() == PacketProcess.ASK.intValue())
			process = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
					"ActionObject.action.Ask");
		else if (i.intValue() == PacketProcess.DROP.intValue())
			process = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
					"ActionObject.action.Drop");
		else if (i.intValue() == PacketProcess.PASS.intValue())
			process = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
					"ActionObject.action.Allow");
		return process;
	}

	/**
	 * @param packetString
	 *            the packetString to set
	 */
	public void setAction(String packetString) {
		// The field is set first because getPacketAction reads it. The result, which is null for
		// unknown text, is written into the packet process, and that process is then attached to
		// the action.
		this.packetString = packetString;
		PacketProcess pp = getPacketProcess();
		if (pp == null) {
			pp = new PacketProcess();
			if (action == null) {
				action = new com.ralrora.scm.common.configobject.schema.Action();
			}
		}
		pp.setPacketProcess(getPacketAction(packetString));
		action.setOptPacketProcess(pp);
	}

	public void setAlert(boolean selected) {
		LogProcess log = getLogProcess();
		if (log == null) {
			log = new LogProcess();
			if (action == null) {
				action = new com.ralrora.scm.common.configobject.schema.Action();
				action.setOptLogProcess(log);
			}
		}
		// This alert flag is the value getSendEmail reads back.
		log.setOptAlert(selected ? true : false);
	}

	public void setTrafficLog(boolean selected) {
		LogProcess log = getLogProcess();
		if (log == null) {
			log = new LogProcess();
			if (action == null) {
				action = new com.ralrora.scm.common.configobject.schema.Action();
				action.setOptLogProcess(log);
			}
		}
		// This event flag is the value getTrafficLog reads back.
		log.setOptLogEvent(selected ? true : false);
	}

	public void setPacketLog(boolean selected) {
		LogProcess log = getLogProcess();
		if (log == null) {
			log = new LogProcess();
			if (action == null) {
				action = new com.ralrora.scm.common.configobject.schema.Action();
				action.setOptLogProcess(log);
			}
		}
		// This raw-traffic flag is the value getPacketLog reads back.
		log.setOptLogRawTraffic(selected ? true : false);
	}

	/**
	 * Turns a missing log process or an unset flag into false, so callers always get a non-null
	 * Boolean.
	 */
	public Boolean getTrafficLog() {
		LogProcess log = getLogProcess();
		if (log == null) {
			return Boolean.valueOf(false);
		}
		Boolean value = log.getOptLogEvent();
		if (value == null) {
			return Boolean.valueOf(false);
		}
		return value;
	}

	public Boolean getPacketLog() {
		LogProcess log = getLogProcess();
		if (log == null) {
			return Boolean.valueOf(false);
		}
		Boolean value = log.getOptLogRawTraffic();
		if (value == null) {
			return Boolean.valueOf(false);
		}
		return value;
	}

	/**
	 * Reports the alert flag, which is written by setAlert.
	 */
	public Boolean getSendEmail() {
		LogProcess log = getLogProcess();
		if (log == null) {
			return Boolean.valueOf(false);
		}
		Boolean value = log.getOptAlert();
		if (value == null) {
			return Boolean.valueOf(false);
		}
		return value;

	}

	private LogProcess getLogProcess() {
		if (action == null) {
			return null;
		}
		return action.getOptLogProcess();
	}

	/**
	 * @return the packet process of the action
	 */
	public PacketProcess getPacketProcess() {
		if (action == null) {
			return null;
		}
		return action.getOptPacketProcess();
	}
	/**
	 * Starts from the "any" icon, which stays when there is no decision or the value is unknown.
	 * PASS, DROP and ASK pick the allow, block and ask icons.
	 */
	public ImageIcon getActionIcon(){
		 PacketProcess pp = getPacketProcess();
		 ImageIcon icon = ConsoleMain.anyIcon;
		 if(pp != null && pp.getPacketProcess() != null){
		 Integer i = pp.getPacketProcess();
		 if (i.intValue() == PacketProcess.PASS.intValue())
			 icon =ConsoleMain.allowIcon;
		 else if (i.intValue() == PacketProcess.DROP.intValue())
			 icon =ConsoleMain.blockIcon;
		 else if (i.intValue() == PacketProcess.ASK.intValue())
			 icon =ConsoleMain.askIcon;	 
		 return icon;
		}else{
		 return icon;
		}
	}
	/**
	 * When a log process exists, alert wins over the traffic log, and the traffic log wins over
	 * the packet log. For example, traffic and packet both true gives the traffic icon. With no
	 * flag set, or no log process, the result is the none icon.
	 */
	public ImageIcon getLogIcon(){
		LogProcess  lp = getLogProcess();
		ImageIcon icon = ConsoleMain.noneIcon;
		if(lp !=null){
			boolean s = getSendEmail();
			boolean t = getTrafficLog();
			boolean p = getPacketLog();
			if(s)
				icon = ConsoleMain.anyIcon;
			else if(t)
				icon = ConsoleMain.trafficAllIcon; 
			else if(p)
				icon = ConsoleMain.packetIcon;
			return icon;
		}else{
			return icon;
		}	
	}
	
	/**
	 * The label shows only the packet decision. The log settings have their own icon in
	 * getLogIcon.
	 */
	public ImageIcon getIcon() {
		return  getActionIcon();
	}
	public String getText() {
		return getPacketProcessString();
	}
		
}
