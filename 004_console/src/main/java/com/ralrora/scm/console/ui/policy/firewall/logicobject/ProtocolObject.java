/*
 * Wraps a single raw firewall protocol schema object (TCP, IP, UDP, ICMP, ICMPv6 or Ethernet) as a
 * read-only table row. The type column comes from the object's runtime class. The content column
 * is a bracketed summary of whichever optional fields are set, built up piece by piece.
 * ProtocolContainerObject builds these wrappers around its entries and reads both columns for its
 * description text.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;

public class ProtocolObject implements TableRow{
	public static final int TCP = 0;
	public static final int IP = 1;
	public static final int UDP = 2;
	public static final int ICMP = 3;
	public static final int ETHERNET = 4;
	public static final int CUSTOM = 5;
	public static final int ICMPV6 = 6;
	/**
	 * Holds one raw schema object. Any other object shows as type "Custom".
	 */
	private Object protocol;
	
	public ProtocolObject(Object protocol){
		this.protocol = protocol;
	}
	
	/**
	 * A new entry starts as TCP with the incoming-call flag set to true.
	 */
	public ProtocolObject(){
		RawTcp rawTcp = new RawTcp();
		rawTcp.setOptIncomingCall(Boolean.TRUE);
		protocol = rawTcp;
	}
	
	public String getType(){
		if(protocol instanceof RawTcp){
			return "TCP";
		}else if(protocol instanceof RawIp){
			return "IP";
		}else if(protocol instanceof RawUdp){
			return "UDP";
		}else if(protocol instanceof RawIcmp){
			return "ICMP";
		}else if(protocol instanceof RawIcmpv6){
			return "ICMPv6";
		}else if(protocol instanceof RawEthernet){
			return "Ethernet";
		}else{
			return "Custom";
		}
	}	
	
	/**
	 * Each branch opens "[" before the first piece, puts "; " between pieces and closes with "]".
	 * When no field is set, the result is an empty string.
	 */
	public String getContent(){
		if(protocol instanceof RawTcp){
			RawTcp tcp = (RawTcp)protocol;
			String localPort = tcp.getOptLocalPort();
			String remotePort = tcp.getOptRemotePort();
			String sourcePort = tcp.getOptSourcePort();
			String destPort = tcp.getOptDestinationPort();
			String content = "";
			if(!isEmpty(localPort)){
				content = content + "[Local="+localPort;
				if(!isEmpty(remotePort))
					content = content+"; ";
			}
			
			// With only the remote port set, for example 443, and no direction flag, this builds
			// "[Remote=443" and the closing step below turns it into "[Remote=443]".
			if(!isEmpty(remotePort)){
				if(content.length()==0)
					content = "[";
				content = content+"Remote="+remotePort;
			}
			
			if(!isEmpty(sourcePort)){
				content = content+"[Source="+sourcePort;
				if(!isEmpty(destPort))
					content = content+"; ";
			}
			
			if(!isEmpty(destPort)){
				if(content.length()==0)
					content = "[";
				content = content+"Destination="+destPort;
			}
			
			// A non-null flag adds Incoming or Outgoing and the closing bracket. With no flag the
			// bracket is closed only when something was written.
			Boolean coming = tcp.getOptIncomingCall();
			if(coming!=null) {
				if(content.length()==0) content = "["; else content = content + "; ";
				content = content+(coming.booleanValue()?"Incoming]":"Outgoing]");
			}else{
				if(content.length()==0) content = ""; else content = content + "]";
			}
			
			return content;
		}else if(protocol instanceof RawIp){
			RawIp ip = (RawIp)protocol;
			Boolean incoming = ip.getOptIncoming();
			String portNumber = ip.getOptProtocolNumber();
			Boolean fragment = ip.getOptFollowingFragment();
			
			String content = "";
			// Protocol number 6, incoming false and fragment true give "[6; Outgoing;fragmented
			// packets]".
			if(!isEmpty(portNumber)){
				content = content + "["+portNumber;				
			}
			
			if(incoming!=null){
				if(content.length()==0) content = "["; else content = content + "; ";
				content = content+(incoming.booleanValue()?"Incoming":"Outgoing");
			}
			
			if(fragment!=null && fragment){
				// The separator before the fragment note has no space after it.
				if(content.length()==0) content = "["; else content = content + ";";
				content = content + "fragmented packets";				
			}
			
			if(content.length()==0) content = ""; else content = content + "]";
			return content;
		}else if(protocol instanceof RawUdp){
			RawUdp udp = (RawUdp)protocol;
			String localPort = udp.getOptLocalPort();
			String remotePort = udp.getOptRemotePort();
			String sourcePort = udp.getOptSourcePort();
			String destPort = udp.getOptDestinationPort();
			String content = "";
			if(!isEmpty(localPort)){
				content = content + "[Local="+localPort;
				if(!isEmpty(remotePort))
					content = content+"; ";
			}
			
			if(!isEmpty(remotePort)){
				if(content.length()==0)
					content = "[";
				content = content+"Remote="+remotePort;
			}
			
			if(!isEmpty(sourcePort)){
				content = content+"[Source="+sourcePort;
				if(!isEmpty(destPort))
					content = content+"; ";
			}
			
			if(!isEmpty(destPort)){
				if(content.length()==0)
					content = "[";
				content = content+"Destination="+destPort;
			}
			
			Boolean coming = udp.getOptIncoming();
			Boolean comingCall = udp.getOptIncomingCall();
			// When the incoming-call flag is set it takes precedence and is shown as "Stateful".
			// The plain incoming flag is used only when that flag is null.
			if(comingCall!=null) {
				if(content.length()==0) content = "["; else content = content + "; ";
				content = content+(comingCall.booleanValue()?"Stateful Incoming]":"Stateful Outgoing]");
			}else if(coming!=null){
				if(content.length()==0) content = "["; else content = content + "; ";
				content = content+(coming.booleanValue()?"Incoming]":"Outgoing]");
			}else{
				if(content.length()==0) content = ""; else content = content + "]";
			}
			
			return content;
		}else if(protocol instanceof RawIcmp){
			RawIcmp icmp = (RawIcmp)protocol;
			String type = icmp.getOptIcmpType();
			String code = icmp.getOptIcmpCode();			
			Boolean incoming = icmp.getOptIncoming();
			
			String content = "";
			// Type 8, code 0 and incoming true give "[Type=8; Code=0; Incoming]".
			if(!isEmpty(type)){
				content = content + "[Type="+type;
				if(!isEmpty(code))
					content = content+"; ";
			}
			
			if(!isEmpty(code)){
				if(content.length()==0)
					content = "[";
				content = content+"Code="+code;
			}

			if(incoming!=null){
				if(content.length()==0) content = "["; else content = content + "; ";
				content = content+(incoming.booleanValue()?"Incoming]":"Outgoing]");
			}else{
				if(content.length()==0) content = ""; else content = content + "]";
			}
			
			return content;
		}else if(protocol instanceof RawIcmpv6){
			RawIcmpv6 icmpv6 = (RawIcmpv6)protocol;
			String type = icmpv6.getOptIcmpv6Type();
			String code = icmpv6.getOptIcmpv6Code();
			Boolean incoming = icmpv6.getOptIncoming();
						
			String content = "";
			if(!isEmpty(type)){
				content = content + "[Type="+type;
				if(!isEmpty(code))
					content = content+"; ";
			}
			
			if(!isEmpty(code)){
				if(content.length()==0)
					content = "[";
				content = content+"Code="+code;
			}

			if(incoming!=null){
				if(content.length()==0) content = "["; else content = content + "; ";
				content = content+(incoming.booleanValue()?"Incoming]":"Outgoing]");
			}else{
				if(content.length()==0) content = ""; else content = content + "]";
			}
			
			return content;
		}else if(protocol instanceof RawEthernet){
			RawEthernet ethernet = (RawEthernet)protocol;
			Long proNumber = ethernet.getOptProtocolNumber();
			Long length = ethernet.getOptLength();
			Boolean incoming = ethernet.getOptIncoming();
			
			String content = "";
			if(proNumber!=null){
				// The protocol number is shown in lowercase hex, so 255 becomes "0xff".
				content = content + "[Protocol=0x"+Long.toHexString(proNumber);
				if(length!=null)
					content = content+"; ";					
			}
			
			if(length!=null){
				if(content.length()==0)
					content = "[";
				content = content+"Length="+length;
			}
			
			if(incoming!=null){
				if(content.length()==0) content = "["; else content = content + "; ";
				content = content+(incoming.booleanValue()?"Incoming]":"Outgoing]");
			}else{
				if(content.length()==0) content = ""; else content = content + "]";
			}
			
			return content;
		}
		
		// Any other object type has no content summary and gives null.
		return null;
	}
	
	/**
	 * Null and whitespace-only text both count as unset.
	 */
	private boolean isEmpty(String value){
		return value==null||value.trim().length()==0;
	}
	
	/**
	 * @return Returns the protocol.
	 */
	public Object getProtocol(){
		return protocol;
	}

	/**
	 * @param protocol The protocol to set.
	 */
	public void setProtocol(Object protocol){
		this.protocol = protocol;
	}
	
	/**
	 * Column 0 is the type name and column 1 is the content summary. Any other index gives null.
	 */
	public Object getValueAt(int index){
		switch (index) {
			case 0:
				return getType();
			case 1:
				return getContent();
			default:
				break;
		}
		
		return null;
	}
	
	public Class<String> getValueTypeAt(int index){
		switch (index) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			default:
				break;
		}
		
		return null;
	}

	/**
	 * Does nothing, so both columns stay read-only.
	 */
	public void setValueAt(Object value, int index){
	}
	
	/**
	 * Deep-copies the schema object through its bytes and AbstractSchema.readXML. The wrapped
	 * object must be a ConfigObject, and any failure is wrapped in ConsoleException.
	 */
	public ProtocolObject getClone() throws ConsoleException{
		byte[] copyArray;
		try {
			copyArray = ((ConfigObject)this.protocol).getBytes();
			AbstractSchema copyProtocol = AbstractSchema.readXML(copyArray);
			// Writes the copied object's class name to standard output.
			System.out.println("Copy Protocol:"+copyProtocol.getClass().getName());
			return new ProtocolObject(copyProtocol);
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
}
