/*
 * Holds the client counts of one ping event and turns them into request parameters. The
 * all-clients and computer-mode counts are plain ints and are always sent. The user-mode and
 * OU-group counts are nullable Integers that resetFieldsForSBE can clear, and toUrlParameters then
 * leaves their keys out. isNull treats the object as empty when every count is zero or unset.
 */
package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.common.statping.PingDataHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Transfer object for client's Ping event data.
 *
 */
public class ClientTO extends PingTO {

    private static final long serialVersionUID = 7597468318187585787L;

    private int numberOfAllClients;
    /**
     * Nullable: null means the count is not sent at all, while zero still produces a "C"
     * parameter.
     */
    private Integer numberOfClientsInUserMode;
    private int numberOfClientsInComputerMode;
	private Integer numberOfClientsInOUGroup;

	public int getNumberOfClientsInComputerMode() {
		return numberOfClientsInComputerMode;
	}

	public int getNumberOfAllClients() {
		return numberOfAllClients;
	}

	public Integer getNumberOfClientsInUserMode() {
		return numberOfClientsInUserMode;
	}

	public void setNumberOfAllClients(final int numberOfAllClients) {
		this.numberOfAllClients = numberOfAllClients;
	}

	public void setNumberOfClientsInUserMode(final Integer numberOfClientsInUserMode) {
		this.numberOfClientsInUserMode = numberOfClientsInUserMode;
	}

	public void setNumberOfClientsInComputerMode(final int numberOfClientsInComputerMode) {
		this.numberOfClientsInComputerMode = numberOfClientsInComputerMode;
	}

	public Integer getNumberOfClientsInOUGroup() {
		return numberOfClientsInOUGroup;
	}

	public void setNumberOfClientsInOUGroup(final Integer numberOfClientsInOUGroup) {
		this.numberOfClientsInOUGroup = numberOfClientsInOUGroup;
	}

	@Override
	public void resetFieldsForSBE() {
		// Only the two nullable counts are cleared, so the all-clients and computer-mode counts
		// keep their values and are still sent.
		this.numberOfClientsInUserMode = null;
		this.numberOfClientsInOUGroup = null;
	}

	@Override
	public boolean isNull() {
		// A null optional count is treated as zero here, so after resetFieldsForSBE the object is
		// null whenever both int counts are zero.
		return numberOfAllClients == 0 && numberOfClientsInComputerMode == 0 &&
				(numberOfClientsInUserMode == null || numberOfClientsInUserMode.intValue() == 0) &&
				(numberOfClientsInOUGroup == null || numberOfClientsInOUGroup.intValue() == 0);
	}
	
	@Override
	public Map<String, Object> toUrlParameters() {
		final Map<String, Object> result = new HashMap<String, Object>();

        // Raw counts are never sent: each goes through PingDataHelper.rangeOfClients, and the
        // result is stored as a decimal string under a one-letter key.
        final int clientRange = PingDataHelper.rangeOfClients(getNumberOfAllClients());
        final int computerModeRange = PingDataHelper.rangeOfClients(getNumberOfClientsInComputerMode());
        result.put("A", String.valueOf(clientRange));
        result.put("B", String.valueOf(computerModeRange));

		// Keys C and D are added only when the matching count is set, so the map holds two to four
		// entries.
		if (numberOfClientsInUserMode != null) {
			final int userModeRange = PingDataHelper.rangeOfClients(numberOfClientsInUserMode.intValue());
			result.put("C", String.valueOf(userModeRange));
		}

		if (numberOfClientsInOUGroup != null) {
			final int clientInOUGroupsRange = PingDataHelper.rangeOfClients(numberOfClientsInOUGroup.intValue());
			result.put("D", String.valueOf(clientInOUGroupsRange));
		}

		return result;
	}
}
