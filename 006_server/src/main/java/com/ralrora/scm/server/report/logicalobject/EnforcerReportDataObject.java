/*
 * Turns the ReTimeSeriesReport held in the request attribute "Report" into an XYSeriesCollection
 * of enforcer client counts over time, with one series per event-type block. Each point's x value
 * is the block entry's time and its y value is the client count.
 */
package com.ralrora.scm.server.report.logicalobject;

import com.ralrora.scm.common.configobject.report.ReTimeSeriesReport;
import com.ralrora.scm.common.configobject.report.TsNumberOfEnforcerClient;
import com.ralrora.scm.common.configobject.report.TsNumberOfEnforcerClients;

import javax.servlet.http.HttpServletRequest;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class EnforcerReportDataObject
{
    public static XYSeriesCollection getNumberOfEnforcerClientsXYDataset(HttpServletRequest request)
    {
        XYSeriesCollection dataset = new XYSeriesCollection();
        ReTimeSeriesReport reTimeSeriesReport;
        XYSeries xyseries = null;

        // The attribute must be set to a ReTimeSeriesReport before the call, because the loop uses
        // it without a null check.
        reTimeSeriesReport = (ReTimeSeriesReport)request.getAttribute("Report");
        for(int i=0; i<reTimeSeriesReport.getTsNumberOfEnforcerClientsCount(); i++) {
            TsNumberOfEnforcerClients tsNumberOfEnforcerClients = reTimeSeriesReport.getTsNumberOfEnforcerClients(i);
            Integer eventType = tsNumberOfEnforcerClients.getEventType();
            // The event type picks the series label: authenticated, rejected, passing the Host
            // Integrity check or failing it.
            if(TsNumberOfEnforcerClients.AUTHENTICATED.equals(eventType))
                xyseries = new XYSeries("Number of authenticated clients");
            else if(TsNumberOfEnforcerClients.REJECTED.equals(eventType))
                xyseries = new XYSeries("Number of rejected clients");
            else if(TsNumberOfEnforcerClients.PASSED.equals(eventType))
                xyseries = new XYSeries("Number of clients passing Host Integrity check");
            else if(TsNumberOfEnforcerClients.FAILED.equals(eventType))
                xyseries = new XYSeries("Number of clients failing Host Integrity check");

            for(int j=0; j<tsNumberOfEnforcerClients.getTsNumberOfEnforcerClientCount(); j++) {
                TsNumberOfEnforcerClient tsNumberOfEnforcerClient = tsNumberOfEnforcerClients.getTsNumberOfEnforcerClient(j);
                Integer numberOfEnforcerClientsInt = tsNumberOfEnforcerClient.getNumberOfEnforcerClient();
                Long timeLong = tsNumberOfEnforcerClient.getTime();
                // A null count is plotted as 0, so the time point still shows.
                int numberOfEnforcerClients = 0;
                if(numberOfEnforcerClientsInt!=null)
                    numberOfEnforcerClients = numberOfEnforcerClientsInt.intValue();
                // The time Long is unboxed, so each entry must carry a time.
                xyseries.add(timeLong.longValue(), numberOfEnforcerClients);
            }
            // A block with no entries adds no series to the collection.
            if(xyseries.getItemCount() > 0) {
                dataset.addSeries(xyseries);
            }
        }

        return dataset;

    }
}
