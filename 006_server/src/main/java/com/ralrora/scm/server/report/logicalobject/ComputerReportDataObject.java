/*
 * Builds JFreeChart datasets for computer reports from the report object that the caller stores in
 * the request attribute "Report". The pie and bar methods cast that attribute to ReComputerReport,
 * while the time-series method casts it to ReTimeSeriesReport. Each method walks the report's
 * arrays, copies counts into a new dataset and returns it. If the attribute is absent, the dataset
 * comes back empty. The methods are static and keep no state, so they can run in any order once
 * the attribute is set.
 */
package com.ralrora.scm.server.report.logicalobject;

import com.ralrora.scm.common.configobject.report.ReComputerReport;
import com.ralrora.scm.common.configobject.report.ReHiStatus;
import com.ralrora.scm.common.configobject.report.ReHiStatusArray;
import com.ralrora.scm.common.configobject.report.ReHiStatusByGroup;
import com.ralrora.scm.common.configobject.report.ReHiStatusBySubnet;
import com.ralrora.scm.common.configobject.report.ReMemory;
import com.ralrora.scm.common.configobject.report.ReOs;
import com.ralrora.scm.common.configobject.report.ReProcessorMemory;
import com.ralrora.scm.common.configobject.report.ReTimeSeriesReport;
import com.ralrora.scm.common.configobject.report.TsAgentLogsArray;
import com.ralrora.scm.common.configobject.report.TsHiStatus;
import com.ralrora.scm.common.configobject.report.TsHiStatusArray;
import com.ralrora.scm.server.report.ReportHelper;
import com.ralrora.scm.server.util.IdentityHelper;

import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ComputerReportDataObject{

    /**
     * Adds one pie slice per OS entry, keyed as OS type, a slash and the service pack, so type "A"
     * with pack "B" gives "A/B". setValue replaces the value of an existing key, so two entries
     * with the same key keep only the later count.
     */
    public static DefaultPieDataset getOSPieDataset(
            HttpServletRequest request)
    {

        DefaultPieDataset dataSet = new DefaultPieDataset();
        ReComputerReport reComputerReport;
        ReOs reOs;

        reComputerReport = (ReComputerReport)request.getAttribute("Report");
        if(reComputerReport!=null){
            for( Iterator i = reComputerReport.getOptReOsArray().getReOs().iterator(); i.hasNext();){
                reOs = (ReOs)i.next();

                String OS = reOs.getOsType();
                String SP = reOs.getServicePack();
                Integer count = reOs.getNumberOfComputer();
                dataSet.setValue(OS+"/"+SP,count);
            }
        }
        return dataSet;
    }


    /**
     * Sums computer counts into four fixed memory ranges across every processor entry, then adds
     * the slices in ascending range order.
     */
    public static DefaultPieDataset getMemoryPieDataset(
            HttpServletRequest request)
    {

        Iterator i;
        ReComputerReport reComputerReport;
        ReProcessorMemory reProcessorMemory;
        ReMemory reMemory;
        String memoryRange = null;

        DefaultPieDataset dataSet = new DefaultPieDataset();
        String Memory1 = "0-256MB";
        String Memory2 = "256-512MB";
        String Memory3 = "512MB-1GB";
        String Memory4 = "1GB+";

        String MemoryRanges[] = {Memory1, Memory2, Memory3, Memory4};

        reComputerReport = (ReComputerReport)request.getAttribute("Report");
        if(reComputerReport!=null)
        {
            i = reComputerReport.getOptReProcessorMemoryArray().getReProcessorMemory().iterator();
            // Holds the running total for each range, and its keys are only the four range labels.
            // The table lives inside the null check, so a missing report never touches it.
            Hashtable<String,Integer> memoryHashTable = new Hashtable<String,Integer>();
            Integer count = 0;

            while(i.hasNext())
            {
                reProcessorMemory = (ReProcessorMemory) i.next();
                 for(int j = 0; j < reProcessorMemory.getReMemoryCount(); j++)
                 {
                        reMemory = reProcessorMemory.getReMemory(j);
                        // memory size is in bytes; bucket it into the ranges above
                        long MemorySize = reMemory.getMemorySize();
                        // The comparisons are strict, so a size of exactly 268435456 falls into
                        // the second range. A size of 300000000 is not below 268435456 but is
                        // below 536870912, so it lands in "256-512MB".
                        if(MemorySize < 268435456)  {
                        	memoryRange = Memory1;
                        }
                        else if(MemorySize < 536870912) {
                        	memoryRange = Memory2;
                        }
                        else if(MemorySize < 1073741824) {
                        	memoryRange = Memory3;
                        }
                        else {
                        	memoryRange = Memory4;
                        }
                        count = reMemory.getNumberOfComputers();
                        // The first entry for a range stores its count, and later entries add to
                        // it. For example, counts 3 and then 5 for the same range leave 8.
                        if(!memoryHashTable.containsKey(memoryRange))
                        {
                        	memoryHashTable.put(memoryRange,count);
                        }
                        else {
                        	int sum = memoryHashTable.get(memoryRange).intValue() + count.intValue();
                        	memoryHashTable.put(memoryRange,new Integer(sum));
                        }
                }
            }
            // Walking the fixed array instead of the table keeps slice order stable, since
            // Hashtable iteration order is not defined. A range with no entries gets no slice
            // rather than a zero slice.
            for (int k = 0; k < MemoryRanges.length; k++) {
            	count = memoryHashTable.get(MemoryRanges[k]);
            	if (count != null) {
            		dataSet.setValue(MemoryRanges[k],count);
            	}
            }
        }
        return dataSet;
    }


    /**
     * Adds one slice per processor entry, whose value is the sum of the computer counts over that
     * entry's memory entries. Memory counts of 2 and 4 give a slice of 6. A processor type that
     * repeats is overwritten by the later sum.
     */
    public static DefaultPieDataset getProcessorPieDataset(
            HttpServletRequest request)
    {

        Iterator i;
        int count;
        int sum;

        DefaultPieDataset dataSet = new DefaultPieDataset();

        ReComputerReport reComputerReport;
        ReProcessorMemory reProcessorMemory;

        reComputerReport = (ReComputerReport)request.getAttribute("Report");
        if(reComputerReport!=null)
        {
            i = reComputerReport.getOptReProcessorMemoryArray().getReProcessorMemory().iterator();

            while(i.hasNext())
            {
                reProcessorMemory = (ReProcessorMemory) i.next();
                String processorFamily = reProcessorMemory.getProcessorType();
                // Reset for each processor so one entry's total does not carry into the next.
                count = 0;
                 for(int j = 0; j < reProcessorMemory.getReMemoryCount(); j++)
                 {

                            ReMemory reMemory = reProcessorMemory.getReMemory(j);

                            reMemory.getMemorySize();

                            sum = reMemory.getNumberOfComputers().intValue();
                            count = count + sum;

                 }
                 dataSet.setValue(processorFamily,count);
            }
        }
        return dataSet;
    }


    /**
     * Builds two rows, "Pass" and "Fail", with one column per group-status entry.
     */
    public static DefaultCategoryDataset getGroupVsHIPassFailureBarDataset(
            HttpServletRequest request)
    {
        DefaultCategoryDataset dataSet = new DefaultCategoryDataset ();
        ReComputerReport reComputerReport;
        reComputerReport = (ReComputerReport)request.getAttribute("Report");
        if(reComputerReport!=null){
                // A report without the HI status array gives an empty dataset.
                ReHiStatusArray reHiStatusArray = reComputerReport.getOptReHiStatusArray();

                for(int i=0; reHiStatusArray != null && i< reHiStatusArray.getReHiStatusByGroupCount(); i++){
                        ReHiStatusByGroup reHiStatusByGroup = reHiStatusArray.getReHiStatusByGroup(i);
                        ReHiStatus reHiStatus = reHiStatusByGroup.getReHiStatus();
                        reHiStatusByGroup.getGroupId();
                        // The column key is the 1-based position, not the group id, so the third
                        // entry becomes column "3".
                        String groupIndex = ""+(i+1);
                        Integer failedHI = reHiStatus.getHiFailed();
                        Integer passedHI = reHiStatus.getHiPassed();
                        dataSet.addValue(passedHI, "Pass", groupIndex);
                        dataSet.addValue(failedHI, "Fail", groupIndex);
                }
        }
        return dataSet;
    }

    /**
     * Follows the same path as the group chart, but the column key is the subnet string itself.
     * addValue replaces the value for an existing row and column, so two entries with the same
     * subnet keep only the later counts.
     */
    public static DefaultCategoryDataset getSubnetsVsHIPassFailureBarDataset(
            HttpServletRequest request)
    {
        DefaultCategoryDataset dataSet = new DefaultCategoryDataset ();
        ReComputerReport reComputerReport;
        reComputerReport = (ReComputerReport)request.getAttribute("Report");
        if(reComputerReport!=null){
                ReHiStatusArray reHiStatusArray = reComputerReport.getOptReHiStatusArray();
                for(int i=0; reHiStatusArray != null && i< reHiStatusArray.getReHiStatusBySubnetCount(); i++){
                        ReHiStatusBySubnet reHiStatusBySubnet = reHiStatusArray.getReHiStatusBySubnet(i);
                        ReHiStatus reHiStatus         = reHiStatusBySubnet.getReHiStatus();
                        String subnet            = reHiStatusBySubnet.getSubnet();
                        Integer failedHI              = reHiStatus.getHiFailed();
                        Integer passedHI              = reHiStatus.getHiPassed();
                        dataSet.addValue(passedHI, "Pass", subnet);
                        dataSet.addValue(failedHI, "Fail", subnet);
                }
        }
        return dataSet;
    }

    /**
     * Builds one XY series per status array, where x is the time as a long and y is the percentage
     * of checks that failed at that time.
     */
    public static XYSeriesCollection getAgentsWithHIFailureXYDataset(
            HttpServletRequest request)
    {
    	
    		XYSeriesCollection dataset = new XYSeriesCollection();
        ReTimeSeriesReport reTsReport;
        TsHiStatusArray tsHiStatusArray;
        XYSeries xyseries = null;
        
        reTsReport = (ReTimeSeriesReport)request.getAttribute("Report");
        if(reTsReport!=null){
        	for(int i=0; i<reTsReport.getTsHiStatusArrayCount(); i++) {
        		tsHiStatusArray = reTsReport.getTsHiStatusArray(i);
        		Integer targetType = tsHiStatusArray.getTargetType();
				// The series label depends on the target type. ALL uses a fixed label. The GROUP
				// constant, taken from TsAgentLogsArray, uses the IdentityHelper lookup and falls
				// back to the raw target value when the lookup returns null. Any other type uses
				// ReportHelper.getOSNameForId.
				String targetValue = "";

				if (targetType.equals(TsHiStatusArray.ALL)) {
					xyseries = new XYSeries("Number of Agents");
				} else if (targetType.equals(TsAgentLogsArray.GROUP)) {
					String targetName = tsHiStatusArray.getOptTargetValue();
					targetValue = IdentityHelper.getValueForId(targetName);
					if (targetValue == null)
						targetValue = targetName;
					xyseries = new XYSeries(targetValue);
				} else {
					targetValue = tsHiStatusArray.getOptTargetValue();
					String value = ReportHelper.getOSNameForId(targetValue);
					xyseries = new XYSeries(value);
				}
                for(int j=0; j<tsHiStatusArray.getTsHiStatusCount(); j++) {
                	TsHiStatus tsHiStatus = tsHiStatusArray.getTsHiStatus(j);
        				Integer tsHIPassed = tsHiStatus.getHiPassed();
        				Integer tsHIFailed = tsHiStatus.getHiFailed();
        				// A null passed or failed count counts as 0, so a point with one side
        				// missing still plots.
        				int passed = 0;
        				int failed = 0;
						float percentage = 0;
        				if(tsHIPassed != null) {
        					passed = tsHIPassed.intValue();
        				}
        				if(tsHIFailed != null) {
        					failed = tsHIFailed.intValue();
        				}
        				// percentage of agents failing the Host Integrity check
        				if(passed + failed > 0) {
        					// The cast to float happens before the division, so the result is not
        					// truncated to 0. For example, passed 3 and failed 1 give 1/4*100 =
        					// 25.0. When both counts are 0, the guard skips the division and the
        					// point plots as 0.
        					percentage = (float)failed/(passed+failed)*100;
        				}
        				
        				xyseries.add(tsHiStatus.getTime().longValue(),percentage);
        			
                }
        				// A series with no time points is left out of the collection, so it gets
        				// no legend entry.
        				if(xyseries.getItemCount() > 0)
        				  dataset.addSeries(xyseries);
        	}
        }
        
        return dataset;
        
    }
    
    
}
