/*
 * Builds one agent-side TimeGroup from the SoTimeContainer of a time trigger. Each time entry that
 * is not explicitly disabled is copied into an enabled Time element. A group with at least one
 * entry is added to the time group zone, which is created on demand, and its name is returned;
 * otherwise null is returned.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Time;
import com.ralrora.scm.common.configobject.agent.TimeGroup;
import com.ralrora.scm.common.configobject.agent.TimeGroupZone;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.SoTime;
import com.ralrora.scm.common.configobject.schema.SoTimeContainer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.Iterator;
import java.util.List;

public class FwTimeGroupObject {
	private GlobalGroups _outGlobalGroups;
	private GUID _domainId;
	private FwTimeTrigger _timeTrigger;

	public FwTimeGroupObject(
		FwTimeTrigger timeTrigger,
		GlobalGroups gg,
		GUID domainId) {
		_outGlobalGroups = gg;
		_timeTrigger = timeTrigger;
		_domainId = domainId;
	}

	public String compile() throws ServerException {
		SoTimeContainer soTimeContainer = _timeTrigger.getSoTimeContainer();

		TimeGroup timeGroup = new TimeGroup();

		// For example, a container named Office whose getI() returns 3 gives
		// "Time_Group_Of_Office@3"; a null container name is concatenated as the text "null".
		timeGroup.setName(
			"Time_Group_Of_"
				+ soTimeContainer.getOptContainerName()
				+ "@"
				+ String.valueOf(soTimeContainer.getI()));

		int i = 0;
		// time entries
		List l = soTimeContainer.getSoTime();
		Iterator iterL = l.iterator();
		while (iterL.hasNext()) {

			SoTime soTime = (SoTime) iterL.next();
			Time result = new Time();

			// skip disabled SoTime elements
			if (Boolean.FALSE.equals(soTime.getOptEnable())) {
				continue;
			}

			// Only an explicit FALSE skips an entry, so entries with a null flag also reach this
			// point and are written as enabled.
			result.setEnable(Boolean.TRUE);

			result.setInclude(soTime.getInclude());
			result.setStartDate(soTime.getStartDate());
			result.setOptStartDayOfWeek(soTime.getOptStartDayOfWeek());
			result.setStartTime(soTime.getStartTime());
			result.setTimeLast(soTime.getTimeLast());

			timeGroup.addTime(result);
			i++;
		}

		// When every entry is disabled or the list is empty, no group is added and the zone is
		// neither created nor changed.
		if (i > 0) {
			//if there are at least one set of Time stored in Time Group, we see it a non-empty Time Group
			getTimeGroupZone().addTimeGroup(timeGroup);
			return timeGroup.getName();
		} else
			return null;
	}

	private TimeGroupZone getTimeGroupZone() {
		TimeGroupZone timeGroupZone =
			_outGlobalGroups.getTimeGroupZone();
		if (timeGroupZone == null) {
			timeGroupZone = new TimeGroupZone();
			_outGlobalGroups.setTimeGroupZone(timeGroupZone);
		}
		return timeGroupZone;
	}
}
