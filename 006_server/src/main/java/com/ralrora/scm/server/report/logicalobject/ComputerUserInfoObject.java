/*
 * Carries a computer count, a user count, an agent count and a raw list of computer info. All four
 * are set once in the constructor and read back through getters. getComputerInfo returns the
 * stored list reference itself, so callers share that list.
 */
package com.ralrora.scm.server.report.logicalobject;

import java.util.ArrayList;

public class ComputerUserInfoObject {

	private int computerNum;
	private int userNum;
	private int agentCnt;
	private ArrayList computerInfoList;

	public ComputerUserInfoObject(int computerNum, int userNum, int agentCnt, ArrayList computerInfoList) {

		this.computerNum = computerNum;
		this.userNum = userNum;
		this.agentCnt = agentCnt;
		this.computerInfoList = computerInfoList;

	}

	public int getComputerNum() {
		return computerNum;
	}

	public int getUserNum() {
		return userNum;
	}

	public int getAgentCnt() {
		return agentCnt;
	}

	public ArrayList getComputerInfo() {
		return computerInfoList;
	}

}
