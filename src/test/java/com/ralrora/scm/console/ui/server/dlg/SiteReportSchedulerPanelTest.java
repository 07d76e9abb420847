package com.ralrora.scm.console.ui.server.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.WeeklyReport;
import com.ralrora.scm.console.logicobject.SiteObject;

import org.junit.jupiter.api.Test;

class SiteReportSchedulerPanelTest
{
    @Test
    void savingEnablesADisabledWeeklyReport()
    {
        WeeklyReport weekly = new WeeklyReport();
        // Stored as disabled, so a load-then-save with no user change shows that saving turns the
        // weekly report on.
        weekly.setOptEnable(Boolean.FALSE);
        Reporting reporting = new Reporting();
        reporting.setOptWeeklyReport(weekly);
        SemSite site = new SemSite();
        site.setServerArray(new ServerArray());
        site.setOptReporting(reporting);

        SiteReportSchedulerPanel panel = new SiteReportSchedulerPanel();
        panel.setModel(new SiteObject(site));
        panel.updateModel();

        assertEquals(Boolean.TRUE, site.getOptReporting().getOptWeeklyReport().getOptEnable());
    }
}
