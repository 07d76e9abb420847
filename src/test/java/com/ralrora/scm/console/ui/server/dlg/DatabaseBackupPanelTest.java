package com.ralrora.scm.console.ui.server.dlg;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.ralrora.scm.common.configobject.schema.Backup;
import com.ralrora.scm.common.configobject.schema.BackupContent;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;

import org.junit.jupiter.api.Test;

class DatabaseBackupPanelTest
{
    @Test
    void opensASiteWhoseStoredScheduleHasNoEnableFlag()
    {
        Backup backup = new Backup();
        backup.setBackupContent(new BackupContent());
        // A bare Schedule has no enable flag set; the panel must still open such a site without
        // throwing.
        backup.setSchedule(new Schedule());
        SemSite site = new SemSite();
        site.setServerArray(new ServerArray());
        site.setBackup(backup);

        assertDoesNotThrow(() -> new DatabaseBackupPanel(site, false));
    }
}
