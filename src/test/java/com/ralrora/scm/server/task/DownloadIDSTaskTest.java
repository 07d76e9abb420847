package com.ralrora.scm.server.task;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.IdsUpdateState;
import com.ralrora.scm.common.configobject.schema.Schedule;

class DownloadIDSTaskTest
{
    @Test
    void domainWithoutScheduleNeedsNoDownload() throws Exception
    {
        Method needDownloadIds = DownloadIDSTask.class.getDeclaredMethod("needDownloadIds", Schedule.class, IdsUpdateState.class);
        needDownloadIds.setAccessible(true);
        IdsUpdateState state = new IdsUpdateState();
        state.setLastSuccessfulUpdateTime(0L);

        assertFalse((Boolean) needDownloadIds.invoke(new DownloadIDSTask(), null, state));
    }
}
