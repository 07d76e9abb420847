package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;

import java.util.ArrayList;

/**
 * The object is store all platform infor 
 */

public class PlatformObject {

	
	/**
	 * The parent platform that includes this one; kept consistent with the parent's subs list by
	 * setSerial and addSub.
	 */
	private PlatformObject serial;
	
	private LuSupportedClientPlatform platform;
	
	//all the sub platform objects of this platform 
	private ArrayList<PlatformObject> subs; 
	
	public PlatformObject(LuSupportedClientPlatform platform){
		this.platform = platform;
	}
	public String getContent(){
		// A null platform reads as empty content, which also affects equals and hashCode.
		return platform == null ? "" : platform.getContent();
	}
	public void setContent(String value){
		platform.setContent(value);
	}
	
	public PlatformObject getSerial() {
		return serial;
	}

	public void setSerial(PlatformObject serial) {
		if (this.serial != null && this.serial != serial)
			this.serial.removeSub(this);
		this.serial = serial;
		// setSerial and addSub call each other; the contains check is what stops endless recursion
		// once the link exists on both sides.
		if (serial.getSubs() == null || !serial.getSubs().contains(this))
			serial.addSub(this);
	}

	public LuSupportedClientPlatform getPlatform() {
		return platform;
	}

	public void setPlatform(LuSupportedClientPlatform platform) {
		this.platform = platform;
	}

	public ArrayList<PlatformObject> getSubs() {
		return subs;
	}

	public void setSubs(ArrayList<PlatformObject> subs) {
		// Adds each entry through addSub so parent links are set; the list passed in is not kept,
		// and null throws.
		for (PlatformObject sub : subs)
			addSub(sub);
	}

	public void addSub(PlatformObject sub){
		if(subs == null)
			subs = new ArrayList<PlatformObject>();
		//if it is serial then need to remove it from its serial
		if(sub.getSerial() != null)
			sub.getSerial().removeSub(sub);

		//can not add the same sub twice
		if (!subs.contains(sub))
			this.subs.add(sub);
		
		sub.setSerial(this);
	}
	
	public void removeSub(PlatformObject sub) {
		// Does not clear the sub's serial link.
		if (subs != null && subs.contains(sub))
			subs.remove(sub);
	}
	
	public void removeAll() {
		if (subs != null)
			subs.clear();
	}
	
	/**
	 * Describes the sub platforms of this platform and the platform that
	 * includes it.
	 * @return the description text
	 */
	public String getSubPlatformsInfo(){
		StringBuffer msg = new StringBuffer();
		if(subs != null && subs.size() > 0){
			msg.append("The "+this.getContent() + " platform includes ");
			for(int index=0;index < subs.size();index++){
				// Joins names as "a platform, b platform and c platform. "
				if(index < subs.size() - 2){
					msg.append (subs.get(index).getContent() + " platform, ");
				}else if(index == subs.size() - 2)
					msg.append (subs.get(index).getContent() + " platform and ");
				else
					msg.append (subs.get(index).getContent() + " platform. ");
			}
			
		}
	
		if(serial != null)
			msg.append("It is included by "+   serial.getContent() + " plaform.");
		
		return msg.toString();
	}
	/**
	 * Returns the platform content.
	 */
	public String toString() {
		return this.getContent();
	}
	/**
	 * Two platform objects are equal when their content is equal.
	 */
	public boolean equals(Object obj) {
	    if (obj instanceof PlatformObject) {
	       // Equality uses content only, so two distinct platforms with the same content are
	       // equal, and contains() and remove() match on content.
	       return toString().equals(obj.toString());
	    }
	    return super.equals(obj);
	}
	/**
	 * Hash code based on the platform content, consistent with equals.
	 */
	public int hashCode() {
	    return toString().hashCode(); 
	}
}
