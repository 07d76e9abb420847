package com.ralrora.scm.server.tools.debug.model;

/**
 * A client group whose clients talk to the server in push mode or with a short heartbeat: its id, full name,
 * communication mode and heartbeat (seconds), as the debug data collector reports it.
 */
public class GroupHeartbeatSetting {
	private String groupId;
	private String groupName;
	private String model;
	private String second;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}


	public String toString() {
		return "Group: " + groupName + " (" + groupId + "), mode: " + model + ", heartbeat: " + second + " seconds";
	}
}
