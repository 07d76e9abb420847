/*
 * Wraps one firewall protocol container as a table row and a label. The container holds separate
 * lists of raw TCP, IP, UDP, Ethernet, ICMP and ICMPv6 entries. The add, delete and replace
 * methods pick the list that matches the runtime type of the schema object inside a
 * ProtocolObject. getProtocolObjects, getDescription, toString and compareTo all read those lists
 * back in one fixed order. The enabled flag and the name live on the container itself. The
 * optional service group sets the row's type label and can replace the container.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ProtocolContainerObject implements TableRow, Comparable<ProtocolContainerObject>, LabelObject {
	/**
	 * isSystemType tests the group attribute for equality with this value, not as a bit. An
	 * attribute of 3, for example, is not treated as system.
	 */
	private static final long SYS_OBJ_ATTRIBUTE_MASK = 0x01;
	protected FwProtocolContainer protocolContainer;
	private FwNetworkServiceGroup serviceGroup;
	/**
	 * Stays "Custom" unless the two-argument constructor picks "System" or "Library", or setType
	 * changes it.
	 */
	private String type="Custom";
	private boolean isReadOnly=false;
	
	
	public ProtocolContainerObject(FwProtocolContainer container){
		this.protocolContainer = container;
	}

	/**
	 * serviceGroup must be assigned before isSystemType runs, because that check reads it. A null
	 * group leaves the type as "Custom".
	 */
	public ProtocolContainerObject(FwProtocolContainer container, FwNetworkServiceGroup serviceGroup){
		this.protocolContainer = container;
		this.serviceGroup = serviceGroup;
		if ( isSystemType() )
			type = "System";
		else if ( serviceGroup != null )
			type = "Library";
	}
	
	/**
	 * Starts with an empty container whose name is "Custom".
	 */
	public ProtocolContainerObject(){
		protocolContainer = new FwProtocolContainer();
		protocolContainer.setOptContainerName("Custom");
	}
	
	public void addProtocolObject(ProtocolObject newObject){
		addNewProtocolObject(newObject);
	}
		
	
	/**
	 * Removes the wrapped object from the list that matches its runtime type. Objects of any other
	 * type are ignored.
	 */
	public void deleteProtocolObject(ProtocolObject newObject){
		Object protocol = newObject.getProtocol();
		if(protocol instanceof RawTcp){
			protocolContainer.removeRawTcp((RawTcp)protocol);
		}else if(protocol instanceof RawIp){
			protocolContainer.removeRawIp((RawIp)protocol);
		}else if(protocol instanceof RawEthernet){
			protocolContainer.removeRawEthernet((RawEthernet)protocol);
		}else if(protocol instanceof RawIcmp){
			protocolContainer.removeRawIcmp((RawIcmp)protocol);
		}else if(protocol instanceof RawIcmpv6){
			protocolContainer.removeRawIcmpv6((RawIcmpv6)protocol);
		}else if(protocol instanceof RawUdp){
			protocolContainer.removeRawUdp((RawUdp)protocol);
		}
	}
	
	/**
	 * Appends to the list that matches the runtime type. Objects of any other type are not added.
	 */
	public void addNewProtocolObject(ProtocolObject newObject){
		Object protocol = newObject.getProtocol();
		if(protocol instanceof RawTcp){
			protocolContainer.addRawTcp((RawTcp)protocol);
		}else if(protocol instanceof RawIp){
			protocolContainer.addRawIp((RawIp)protocol);
		}else if(protocol instanceof RawEthernet){
			protocolContainer.addRawEthernet((RawEthernet)protocol);
		}else if(protocol instanceof RawIcmp){
			protocolContainer.addRawIcmp((RawIcmp)protocol);
		}else if(protocol instanceof RawIcmpv6){
			protocolContainer.addRawIcmpv6((RawIcmpv6)protocol);
		}else if(protocol instanceof RawUdp){
			protocolContainer.addRawUdp((RawUdp)protocol);
		}
	}

	/**
	 * Joins each entry as type, then ":" and its content, with " ; " between entries. A TCP entry
	 * with content "[Local=80; Incoming]" followed by an IP entry with no content gives
	 * "TCP:[Local=80; Incoming] ; IP".
	 */
	protected String getDescription(){
		StringBuffer sb = new StringBuffer();
		List<ProtocolObject> protObjects = this.getProtocolObjects();
		for(int i=0;i<protObjects.size();i++){
			ProtocolObject proObj = protObjects.get(i);
			if(i>0) sb.append(" ; ");
			sb.append(proObj.getType());
			String content = proObj.getContent();
			// The colon is added only when there is content, so an entry with nothing set shows
			// just its type name.
			if(content.length()!=0) sb.append(":");
			sb.append(proObj.getContent());
		}
		
		return sb.toString();
	}
	
	@SuppressWarnings("unchecked")
	private List<ConfigObject> getAllProtocols(){
		List<ConfigObject> protocols = new ArrayList<ConfigObject>();
		if(protocolContainer!=null){		  
			protocols.addAll(protocolContainer.getRawTcp());
			protocols.addAll(protocolContainer.getRawIp());
			protocols.addAll(protocolContainer.getRawUdp());
			protocols.addAll(protocolContainer.getRawEthernet());
			protocols.addAll(protocolContainer.getRawIcmp());
			protocols.addAll(protocolContainer.getRawIcmpv6());
		}
		
		return protocols;
	}
	
	/**
	 * @return Returns the protocolContainer.
	 */
	public FwProtocolContainer getProtocolContainer(){
		return protocolContainer;
	}

	/**
	 * @return Returns the serviceGroup.
	 */
	public FwNetworkServiceGroup getServiceGroup(){
		return serviceGroup;
	}

	/**
	 * @param newServiceGroup The serviceGroup to set.
	 */
	public void setServiceGroup(FwNetworkServiceGroup newServiceGroup)
	{
		this.serviceGroup = newServiceGroup;
		// From here on the row reads and edits the group's own container. The container held
		// before is no longer referenced.
		this.protocolContainer = serviceGroup.getFwProtocolContainer();
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType(){
		return type;
	}

	/**
	 * @param newType The type to set.
	 */
	public void setType(String newType){
		type = newType;
	}
	
	public void setName(String name){
		protocolContainer.setOptContainerName(name);
	}
	
	public String getName(){
		return protocolContainer.getOptContainerName();
	}
	
	@SuppressWarnings("unchecked")
	public List<ProtocolObject> getProtocolObjects(){
		List<ProtocolObject> protocol = new ArrayList<ProtocolObject>();
		for(ConfigObject configObject : this.getAllProtocols()){
			protocol.add(new ProtocolObject(configObject));
		}

		return protocol;
	}
	
	/**
	 * The index argument is not read. The position comes from the old object's place in its own
	 * typed list.
	 */
	public void setProtocolObject(int index, ProtocolObject newObject, ProtocolObject oldObject){
		Object protocol = oldObject.getProtocol();
		int idx = -1;
		if(protocol instanceof RawTcp){
			List<RawTcp> allRawTcp = protocolContainer.getRawTcp();
			// When the new object has the same type, it replaces the old one at this position.
			// Otherwise the old one is removed and the new one is appended to its own list, so it
			// ends up last there.
			idx = allRawTcp.indexOf(protocol);
			if(newObject.getProtocol() instanceof RawTcp){
				protocolContainer.setRawTcp(idx, (RawTcp)newObject.getProtocol());
			}else{
				protocolContainer.removeRawTcp((RawTcp)protocol);
				addNewProtocolObject(newObject);
			}
		}else if(protocol instanceof RawIp){
			List<RawIp> allRawIp = protocolContainer.getRawIp();
			idx = allRawIp.indexOf(protocol);
			if(newObject.getProtocol() instanceof RawIp){
				protocolContainer.setRawIp(idx, (RawIp)newObject.getProtocol());
			}else{
				protocolContainer.removeRawIp((RawIp)protocol);
				addNewProtocolObject(newObject);
			}
		}else if(protocol instanceof RawEthernet){
			List<RawEthernet> allRawEthernet = protocolContainer.getRawEthernet();
			idx = allRawEthernet.indexOf(protocol);
			if(newObject.getProtocol() instanceof RawEthernet){
				protocolContainer.setRawEthernet(idx, (RawEthernet)newObject.getProtocol());
			}else{
				protocolContainer.removeRawEthernet((RawEthernet)protocol);
				addNewProtocolObject(newObject);
			}
		}else if(protocol instanceof RawIcmp){
			List<RawIcmp> allRawIcmp = protocolContainer.getRawIcmp();
			idx = allRawIcmp.indexOf(protocol);
			if(newObject.getProtocol() instanceof RawIcmp){
				protocolContainer.setRawIcmp(idx, (RawIcmp)newObject.getProtocol());
			}else{
				protocolContainer.removeRawIcmp((RawIcmp)protocol);
				addNewProtocolObject(newObject);
			}
		}else if(protocol instanceof RawIcmpv6){
			List<RawIcmpv6> allRawIcmp = protocolContainer.getRawIcmpv6();
			idx = allRawIcmp.indexOf(protocol);
			if(newObject.getProtocol() instanceof RawIcmpv6){
				protocolContainer.setRawIcmpv6(idx, (RawIcmpv6)newObject.getProtocol());
			}else{
				protocolContainer.removeRawIcmpv6((RawIcmpv6)protocol);
				addNewProtocolObject(newObject);
			}
		}else if(protocol instanceof RawUdp){
			List<RawUdp> allRawUdp = protocolContainer.getRawUdp();
			idx = allRawUdp.indexOf(protocol);
			if(newObject.getProtocol() instanceof RawUdp){
				protocolContainer.setRawUdp(idx, (RawUdp)newObject.getProtocol());
			}else{
				protocolContainer.removeRawUdp((RawUdp)protocol);
				addNewProtocolObject(newObject);
			}
		}
	}
	
	/**
	 * @return Returns the selected.
	 */
	public boolean getSelected(){
		// The enabled state is worked out by Utility.getBooleanValue from the container's optional
		// and default enable values.
		return Utility.getBooleanValue(protocolContainer.getOptEnable(), protocolContainer.getDefEnable());
	}

	/**
	 * @param selected The selected to set.
	 */
	public void setSelected(boolean selected){
		// Returning early when the value is unchanged means the optional enable value is not
		// written unless the effective value really changes.
		if ( selected == getSelected() ) {
			return;
		}
		protocolContainer.setOptEnable(selected);
	}
	
	/**
	 * Column 0 is the name, 1 is the description text, 2 is the enabled flag boxed as Boolean. Any
	 * other index gives null.
	 */
	public Object getValueAt(int index){
		switch (index) {
			case 0:
				return getName();
			case 1:
				return getDescription();
			case 2:
				return getSelected();
			default:
				break;
		}
		
		return null;
	}
	
	public Class<?> getValueTypeAt(int index){
		switch (index) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return Boolean.class;
			default:
				break;
		}
		
		return null;
	}

	/**
	 * Only the enabled column can be edited, and its value must be a Boolean.
	 */
	public void setValueAt(Object value, int index){
		switch (index) {
			case 2:
				setSelected(((Boolean)value).booleanValue());
				break;
			default:
				break;
		}
	}
	
	/**
	 * Deep-copies the container by writing it to bytes and reading them back with
	 * AbstractSchema.readXML. The copy has no service group, so its type is "Custom" and it is not
	 * read-only. Any failure is wrapped in ConsoleException.
	 */
	public ProtocolContainerObject getClone() throws ConsoleException{
		byte[] copyArray;
		try {
			copyArray = this.protocolContainer.getBytes();
			AbstractSchema copyProtocolContainer = AbstractSchema.readXML(copyArray);
			return new ProtocolContainerObject((FwProtocolContainer)copyProtocolContainer);
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	public ImageIcon getIcon(){
		return ConsoleMain.serviceIcon;
	}
	
	/**
	 * Uses the container name when it is non-empty. Otherwise it falls back to the description
	 * text.
	 */
	public String toString(){
		if ( protocolContainer == null )
			return getDescription();
		String containerName = protocolContainer.getOptContainerName();
		return containerName != null && ! containerName.equals("") ?
				protocolContainer.getOptContainerName() : getDescription();
	}

	public boolean isSystemType() {
		if ( serviceGroup == null )
			return false;
		Long lAttr = serviceGroup.getOptObjAttributes();
		if ( lAttr == null ) {
			lAttr = serviceGroup.getDefObjAttributes();
		}
		
		// The optional attribute wins, and the default is used only when the optional one is
		// absent.
		if ( lAttr.longValue() == SYS_OBJ_ATTRIBUTE_MASK ) {
			return true;
		} 
		return false;
	}

	public void setReadOnly( boolean readOnly ) {
		this.isReadOnly = readOnly;
	}
	
	public boolean isReadOnly() {
		return isReadOnly;
	}
	
	/**
	 * Sorts by name first, then by description text when the names are equal.
	 */
	public int compareTo(ProtocolContainerObject o) {
		int ret = getName().compareTo(o.getName());
		if ( ret != 0 )
			return ret;
		ret = getDescription().compareTo(o.getDescription());
		return ret;
	}
	
	/**
	 * Inherited identity equality: two wrappers of equal containers are still unequal.
	 */
	public boolean equals(Object obj){
		return super.equals(obj);
	}
	
	public int hashCode(){
		return super.hashCode();
	}
		
	/**
	 * The label text is the same as toString.
	 */
	public String getText(){
			return toString();
		}
	
	
}
