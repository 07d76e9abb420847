package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.sql.Date;
import java.util.Comparator;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

/**
 * Implementation of {@link RowSorter} responsible for comparing entries in the license information column.
 * This is primarily used for sorting the renewal workflow license list + the final screen of the recovery workflow list.  
 */
public class LicenseInformationRowSorter extends TableRowSorter<LicenseInformationModel> {
	/**
	 * Only this column gets date-aware conversion and comparison; all others use the default
	 * behaviour.
	 */
	private int validColumnIndex = 0;

	/**
	 * @param model {@link LicenseInformationModel} model of the license information table
	 * @param licenseValidityColumnIndex The index of the 'License Validity' column.
	 */
	public LicenseInformationRowSorter(LicenseInformationModel model,int licenseValidityColumnIndex) {
		super(model);
		this.validColumnIndex = licenseValidityColumnIndex;
		// With a string converter set, values from other columns become null, because the
		// converter returns null for them.
		setStringConverter(new LicenseTableStringConverter());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Comparator<Object> getComparator(int column){
		// The super comparator is wrapped only for the validity column, so ordering of that column
		// goes through LicenseValidityColumnComparator.
		Comparator<Object> result = (Comparator<Object>) Cast.cast(super.getComparator(column));
		if(column == validColumnIndex){
			return new LicenseValidityColumnComparator(result);
		} else {
			return result;
		}
	}

	/**
	 * Converts the license validity column to the string form of its date,
	 * so it can be compared as a date.
	 */
	private class LicenseTableStringConverter extends TableStringConverter {
		@Override
		public String toString(TableModel model, int row, int column) {
			final Object obj = model.getValueAt(row, column);
			if(validColumnIndex == column){
				// Assumes every cell in the validity column is a LicenseValidityLabelData; a null
				// cell throws NullPointerException here.
				LicenseValidityLabelData d1 = (LicenseValidityLabelData)obj;
				// Date.valueOf in the comparator expects the yyyy-mm-dd form, so getDate must
				// print in that form for date ordering to apply.
				return String.valueOf(d1.getDate());
			}
			return null;
		}

	}

	private static class LicenseValidityColumnComparator implements Comparator<Object> {
		private Comparator<Object> candidate = null;
		public LicenseValidityColumnComparator(Comparator<Object> candidate){
			this.candidate = candidate;
		}
		/**
		 * @return a negative integer, zero, or a positive
		 * integer as the first argument is less than, equal
		 * to, or greater than the second
		 */
		@Override
		public int compare(Object o1, Object o2) {
			if(o1 == null || o2 == null){
				//compare objects directly
				return candidate.compare(o1, o2);
			}
			// A parse failure is logged and falls through to the default comparator, so a bad date
			// never stops the sort.
			if(o1 instanceof String && o2 instanceof String) {
				//Compare String as date
				try {
					Date d1 = Date.valueOf((String)o1);
					Date d2 = Date.valueOf((String)o2);
					return d1.compareTo(d2);
				} catch (Exception e){
					//The exception is unlikely to happen.
					//But anyway the sorting should not 
					//bring down the console.
					ConsoleLogger.log(e);
				}
			}
			//otherwise fall back to the default comparator
			return candidate.compare(o1, o2);		
		}
	}
}
