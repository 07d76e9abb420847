/*
 * Holds the pieces gathered for one policy: the agent profile, its dependencies, content info,
 * sylink and IDS bytes, the IDS serial number and compile flag, and the policy's last-modified
 * time.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.rpc.LuContentInfoForAgent;
import com.ralrora.scm.common.configobject.rpc.ProfileDepends;

class PolicyContent {
	/**
	 * Fields are package-private, so classes in this package can read or set them without going
	 * through the accessors.
	 */
	Profile outProfile = null;
	ProfileDepends profileDepends = null;
	LuContentInfoForAgent outContentInfo = null;
	/**
	 * Byte arrays are stored and returned by reference, so changing an array after setting it
	 * changes what this holder returns.
	 */
	byte[] sylinContent = null;
	byte[] idsContent = null;
	String idsSerialNumber = null;
	/**
	 * Stays false until setIdsCompiled(true) is called.
	 */
	boolean idsCompiled = false;
	/**
	 * Stays -1 until setPolicyLastModifiedTime is called.
	 */
	long policyLastModifiedTime = -1;

	public void setProfile(Profile profile) {
		this.outProfile = profile;
	}

	public void setPolicyLastModifiedTime(long lastTime) {
		this.policyLastModifiedTime = lastTime;
	}

	public void setSylinkContent(byte[] sylinContent) {
		this.sylinContent = sylinContent;
	}

	public void setIdsContent(byte[] IDSContent) {
		this.idsContent = IDSContent;
	}

	public void setIdsSerialNumber(String IDSSerialNumber) {
		this.idsSerialNumber = IDSSerialNumber;
	}

	public void setIdsCompiled(boolean compiled) {
		this.idsCompiled = compiled;
	}

	public Profile getProfile() {
		return outProfile;
	}

	public byte[] getSylinkContent() {
		return sylinContent;
	}

	public byte[] getIdsContent() {
		return idsContent;
	}

	public String getIdsSerialNumber() {
		return idsSerialNumber;
	}

	public boolean getIdsCompiled() {
		return idsCompiled;
	}

	public long getPolicyLastModifiedTime() {
		return policyLastModifiedTime;
	}

    /**
     * @return Returns the profileDepends.
     */
    public ProfileDepends getProfileDepends() {
        return profileDepends;
    }
    /**
     * @param profileDepends The profileDepends to set.
     */
    public void setProfileDepends(ProfileDepends profileDepends) {
        this.profileDepends = profileDepends;
    }
    
    public LuContentInfoForAgent getOutContentInfo() {
    	return this.outContentInfo;
    }
    
    public void setOutContentInfo(LuContentInfoForAgent outContentInfo) {
    	this.outContentInfo = outContentInfo;
    }
}
