/*
 * Turns a firewall time trigger into an agent TimeGroup and registers it in the shared
 * GlobalGroups. compile copies each SoTime from the trigger's time container, skipping those
 * explicitly disabled, and adds the group to the TimeGroupZone, which is created on first use. It
 * returns the group name for linking, or null when no entry was copied and nothing was registered.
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

/**
 * Compile FwTimeTrigger into Agent TimeGroup
 *
 */

public class FwTimeGroupObject {

	private GlobalGroups _outGlobalGroups;
	private FwTimeTrigger _timeTrigger;

	public FwTimeGroupObject(FwTimeTrigger timeTrigger, GlobalGroups outGlobalGroups, GUID domainId)
	{
		_outGlobalGroups = outGlobalGroups;
		_timeTrigger = timeTrigger;
	}

	public String compile() throws ServerException
	{
		SoTimeContainer soTimeContainer = _timeTrigger.getSoTimeContainer();

		TimeGroup outTimeGroup = new TimeGroup();
		outTimeGroup.setName("Time_Group_Of_" + soTimeContainer.getOptContainerName() + "@" + soTimeContainer.getI());

		SoTime time;
		Time outTime;	

		int count = 0;

		List<?> allTime = soTimeContainer.getSoTime();

		for (Iterator<?> it = allTime.iterator(); it.hasNext(); )
		{
			// The list is untyped, so every element must be a SoTime or this cast throws
			// ClassCastException.
			time = (SoTime)it.next();

			outTime = new Time();

			// Only an explicit FALSE skips an entry, so a null enable flag counts as enabled.
			// Skipped entries are dropped rather than copied as disabled, which is why every
			// copied Time gets enable TRUE.
			if (!Boolean.FALSE.equals(time.getOptEnable()))
			{
				outTime.setEnable(Boolean.TRUE);
				outTime.setInclude(time.getInclude());
				outTime.setStartDate(time.getStartDate());
				outTime.setOptStartDayOfWeek(time.getOptStartDayOfWeek());
				outTime.setStartTime(time.getStartTime());
				outTime.setTimeLast(time.getTimeLast());
				outTimeGroup.addTime(outTime);
				count++;
			}
		}

		//count > 0 means the group is not empty, add it to global group
		if (count > 0)
		{
			TimeGroupZone outTimeGroupZone = getTimeGroupZone();
			outTimeGroupZone.addTimeGroup(outTimeGroup);
			return outTimeGroup.getName();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Lazily creates the TimeGroupZone and stores it back into GlobalGroups, so later time groups
	 * share the same zone.
	 */
	private TimeGroupZone getTimeGroupZone()
	{
		TimeGroupZone outTimeGrpZone =
			_outGlobalGroups.getTimeGroupZone();

		if (outTimeGrpZone == null)
		{
			outTimeGrpZone = new TimeGroupZone();
			_outGlobalGroups.setTimeGroupZone(outTimeGrpZone);
		}

		return outTimeGrpZone;		
	}
}
