/*
 * Gives a site-properties dialog a panel for choosing the reporting server and the start times of
 * the daily and weekly reports. setModel copies a SiteObject's Reporting settings into the combo
 * boxes and spinners, and updateModel writes the widget values back into the same site. setModel
 * must run before updateModel, because updateModel reads the stored model. Both methods share the
 * widget fields, which initialize places once, in the constructor, into nested panels.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.DailyReport;
import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.WeeklyReport;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SiteReportSchedulerPanel extends JPanel implements ContentSensitiveHelpPage
{
	private static final DateFormatSymbols dateSymbols = new DateFormatSymbols();
    /**
     * Localized weekday names for the default locale, ordered Sunday to Saturday, so combo index 0
     * is Sunday and 6 is Saturday; getWeekdays() itself is indexed by the Calendar constants,
     * which start at 1.
     */
    private static final String[] DAYS_OF_WEEK  =
        {
            dateSymbols.getWeekdays()[Calendar.SUNDAY],
            dateSymbols.getWeekdays()[Calendar.MONDAY],
            dateSymbols.getWeekdays()[Calendar.TUESDAY],
            dateSymbols.getWeekdays()[Calendar.WEDNESDAY],
            dateSymbols.getWeekdays()[Calendar.THURSDAY],
            dateSymbols.getWeekdays()[Calendar.FRIDAY],
            dateSymbols.getWeekdays()[Calendar.SATURDAY]
        };

    private JComboBox jCmbServer = new JComboBox();
    private JComboBox jCmbDay = new JComboBox(DAYS_OF_WEEK);
    /**
     * Spinner ranges are 0-23 for hours and 0-59 for minutes, starting at 0.
     */
    private JSpinner jSDayHr = new JSpinner(new SpinnerNumberModel(0,0, 23, 1));
    private JSpinner jSDayMin = new JSpinner(new SpinnerNumberModel(0,0, 59, 1));
    private JSpinner jSWeekHr = new JSpinner(new SpinnerNumberModel(0,0, 23, 1));
    private JSpinner jSWeekMin = new JSpinner(new SpinnerNumberModel(0,0, 59, 1));

    /**
     * Site being edited; it stays null until setModel is called.
     */
    private SiteObject model;

    public SiteReportSchedulerPanel()
    {
        initialize();
    }

    /**
     * Fills the widgets from the site; any schedule part that is missing leaves its widgets at
     * their current values.
     */
    public void setModel(SiteObject model)
    {
        this.model = model;

        // Update the combo item
        final Vector activeServers = model.getSemSite().getServerArray().getSemServer();
        // Only server names go into the combo, so the selection later written back is a name
        // string.
        final Vector activeServerName = new Vector();
        for(int index = 0; index < activeServers.size(); index++)
            activeServerName.add(((SemServer)activeServers.get(index)).getName());

        // A DefaultComboBoxModel built from a non-empty Vector selects its first entry, so the
        // first server is shown unless a stored reporting server replaces it below.
        jCmbServer.setModel(new DefaultComboBoxModel(activeServerName));

        Reporting reporting = model.getSemSite().getOptReporting();
        if(reporting != null)
        {
            String server = reporting.getReportingServer();
            if(server != null)
                jCmbServer.setSelectedItem(server);

            DailyReport dailyReport = reporting.getOptDailyReport();
            WeeklyReport weeklyReport = reporting.getOptWeeklyReport();

            if(dailyReport != null)
            {
                Schedule schedule = dailyReport.getOptSchedule();
                if(schedule != null)
                {
                    String startHr = schedule.getOptStartHour();
                    Integer minute = (schedule.getOptStartMinute() == null) ? new Integer(0) :schedule.getOptStartMinute();
                    Integer startSec = (schedule.getOptStartSecond() == null) ? new Integer(0) : schedule.getOptStartSecond();

                    // A missing minute becomes 0; the hour is stored as a String and parsed
                    // separately below.
                    jSDayMin.setValue(minute);

                    int startHrvalue = 0;
                    try
                    {
                        // A null or non-numeric hour string makes parseInt throw, and the catch
                        // leaves the hour at 0.
                        startHrvalue = Integer.parseInt(startHr);
                    }
                    catch(Exception e)
                    {
                        //Do nothing
                    }
                    jSDayHr.setValue(new Integer(startHrvalue));
                }
            }

            if(weeklyReport != null)
            {
                Schedule schedule = weeklyReport.getOptSchedule();
                if(schedule != null)
                {
                    String startHr = schedule.getOptStartHour();
                    Integer minute = (schedule.getOptStartMinute() == null) ? new Integer(0) :schedule.getOptStartMinute();
                    Integer startSec = (schedule.getOptStartSecond() == null) ? new Integer(0) : schedule.getOptStartSecond();

                    jSWeekMin.setValue(minute);

                    int startHrvalue = 0;
                    try
                    {
                        startHrvalue = Integer.parseInt(startHr);
                    }
                    catch(Exception e)
                    {
                        //Do nothing
                    }
                    jSWeekHr.setValue(new Integer(startHrvalue));

                    // The day of week is stored as the combo index in String form, e.g. "3"
                    // selects index 3, Wednesday; an unreadable value falls back to 0, Sunday.
                    String startDay = schedule.getOptStartDayOfWeek();
                    int startDayVal = 0;
                    try
                    {
                        startDayVal = Integer.parseInt(startDay);
                    }
                    catch(Exception e)
                    {
                        //Do nothing
                    }
                    // The index must be from -1 to 6; any other value makes setSelectedIndex throw
                    // IllegalArgumentException.
                    jCmbDay.setSelectedIndex(startDayVal);
                }
            }

        }

    }

    /**
     * Writes the widget values into the site, reusing existing Reporting, report and Schedule
     * objects and creating any that are missing; fields it does not set, such as the start second,
     * keep their old values on reused objects.
     */
    public void updateModel()
    {
        // model must already be set by setModel, or this dereference fails.
        Reporting reporting = model.getSemSite().getOptReporting();
        DailyReport dailyReport = null;
        WeeklyReport weeklyReport = null;

        if(reporting != null)
        {
            dailyReport = reporting.getOptDailyReport();
            weeklyReport = reporting.getOptWeeklyReport();
        }
        else
            reporting = new Reporting();

        if(dailyReport == null)
            dailyReport = new DailyReport();

        if(weeklyReport == null)
            weeklyReport = new WeeklyReport();

        // With an empty server list nothing is selected, so the reporting server is set to null.
        reporting.setReportingServer((String)jCmbServer.getSelectedItem());

        // Both reports and both schedules are always marked enabled; the panel has no control to
        // turn them off.
        dailyReport.setOptEnable(new Boolean(true));
        Schedule schedule = dailyReport.getOptSchedule();
        if(schedule == null)
            schedule = new Schedule();

        schedule.setOptEnable(new Boolean(true));
        // Spinner values come back as Number; the hour is stored as a String and the minute as an
        // Integer, matching what setModel reads.
        int hr = ((Number)jSDayHr.getValue()).intValue();
        int min = ((Number)jSDayMin.getValue()).intValue();
        schedule.setOptStartMinute(new Integer(min));
        schedule.setOptStartHour(String.valueOf(hr));
        dailyReport.setOptSchedule(schedule);

        weeklyReport.setOptEnable(new Boolean(true));
        Schedule weeklySchedule = weeklyReport.getOptSchedule();
        if(weeklySchedule == null)
            weeklySchedule = new Schedule();

        weeklySchedule.setOptEnable(new Boolean(true));
        int weekHr = ((Number)jSWeekHr.getValue()).intValue();
        int weekMin = ((Number)jSWeekMin.getValue()).intValue();
        weeklySchedule.setOptStartMinute(new Integer(weekMin));
        weeklySchedule.setOptStartHour(String.valueOf(weekHr));
        // Saves the combo index, 0 for Sunday through 6 for Saturday, in the same form that
        // setModel parses.
        weeklySchedule.setOptStartDayOfWeek(String.valueOf(jCmbDay.getSelectedIndex()));
        weeklyReport.setOptSchedule(weeklySchedule);

        reporting.setOptDailyReport(dailyReport);
        reporting.setOptWeeklyReport(weeklyReport);

        // Assigned back even when the Reporting object already belonged to the site, so newly
        // created objects are attached.
        model.getSemSite().setOptReporting(reporting);

    }

    /**
     * Always returns true, so this panel never blocks the dialog from saving.
     */
    public boolean isValidate()
    {
        return true;
    }

    /**
     * Key the help system uses to pick the help page for this panel.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_servers_dialog_site_properties_report";
    }
    /********************************** Private Methods  *********************************************/
    private void initialize()
    {
        // The content sits in NORTH so it keeps its preferred height instead of stretching with
        // the dialog.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(
                                    BorderFactory.createEmptyBorder(5,5,5,5),
                                    BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                        "SiteReportSchedulerPanel.title.ReportScheduler"))));

        add(getInnerPanel(), BorderLayout.NORTH);
        // Applied to all four time spinners after they have been placed in their panels.
        UIUtilities.enableOnlyValidEdits(jSDayHr);
        UIUtilities.enableOnlyValidEdits(jSDayMin);
        UIUtilities.enableOnlyValidEdits(jSWeekHr);
        UIUtilities.enableOnlyValidEdits(jSWeekMin);

    }

    /**
     * A GridBag grid: row 0 holds the server label and combo, and rows 1 and 2 each span both
     * columns for the daily and weekly panels.
     */
    private JPanel getInnerPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        // jLabel and jComboBox to select reporting server
        panel.add(new JLabel(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SiteReportSchedulerPanel.label.SelectReportSvr")),
                        new GridBagConstraints(
                                0,0, 1,1, 0.0,0.0,
                                GridBagConstraints.WEST,GridBagConstraints.NONE,
                                new Insets(10,8,0,0), 0,0));
        // Only the combo gets horizontal weight, so it takes up any extra width while the label
        // keeps its size.
        panel.add(jCmbServer,
                        new GridBagConstraints(
                                1,0, 1,1, 1.0,0.0,
                                GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                                new Insets(10,0,0,5), 0,0));

        // Panel to schedule daily report
        panel.add(getDailyPanel(),
                new GridBagConstraints(
                        0,1, 2,1, 1.0,0.0,
                        GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(20,5,0,5), 0,0));

        // Panel to schedule weekly report
        panel.add(getWeeklyPanel(),
                new GridBagConstraints(
                        0,2, 2,1, 1.0,0.0,
                        GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(10,5,0,5), 0,0));

        jCmbServer.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Lays out the daily schedule in one flow row: a label, the hour spinner, an hour label, the
     * minute spinner and a minute label.
     */
    private JPanel getDailyPanel()
    {
        JPanel jp = new JPanel();
        jp.setBorder(BorderFactory.createTitledBorder(
                                    MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                        "SiteReportSchedulerPanel.title.DailyReportSchedule")));

        jp.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteReportSchedulerPanel.label.StartTime")));
        // Each spinner field has only one parent, so this method and getWeeklyPanel are meant to
        // run once, from initialize.
        jp.add(jSDayHr);

        jp.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteReportSchedulerPanel.label.Hour")));
        jp.add(jSDayMin);
        jp.add(new JLabel((MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteReportSchedulerPanel.label.Minute"))));
        return jp;

    }
    /**
     * Builds the weekly schedule as two rows stacked vertically: the hour and minute spinners with
     * their labels, then the day-of-week selector.
     */
    private JPanel getWeeklyPanel()
    {
        JPanel jp1 = new JPanel();
        jp1.add(jSWeekHr);
        jp1.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteReportSchedulerPanel.label.Hour")));
        jp1.add(jSWeekMin);
        jp1.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteReportSchedulerPanel.label.Minute")));

        JPanel jp2 = new JPanel();
        jp2.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteReportSchedulerPanel.label.DayOfWeek")));
        jp2.add(jCmbDay);
        // Starts on Sunday until setModel loads a stored day.
        jCmbDay.setSelectedIndex(0);



        // VerticalFlowLayout stacks the time row above the day row inside the titled border.
        JPanel jp = new JPanel(new VerticalFlowLayout());
        jp.setBorder(BorderFactory.createTitledBorder(
                            MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SiteReportSchedulerPanel.title.WeeklyReportSchedule")));
        jp.add(jp1);
        jp.add(jp2);

        jCmbDay.setBackground(Color.WHITE);

        return jp;

    }


}
