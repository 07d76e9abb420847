package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.sql.Date;
import java.util.Comparator;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

/**
 * Specific class to be able to manage the dates (stored in strings).
 */
public class LicenseInformationRowSorter extends TableRowSorter<LicenseInformationModel> {

	/**
	 * Column index for "License Validity" column.
	 */
	private int validColumnIndex = 0;

	/**
	 * Constructor.
	 * <p>
	 * @param model The table model.
	 * <p>
	 * @param licenseValidityColumnIndex Column index for "License Validity" column.
	 */
	public LicenseInformationRowSorter(LicenseInformationModel model, int licenseValidityColumnIndex) {
		super(model);

		this.validColumnIndex = licenseValidityColumnIndex;
		// The converter returns a value only for the validity column, so every other column gets
		// null from it.
		setStringConverter(new LicenseTableStringConverter());
	}

	/**
	 * See super classes documentation.
	 * <p>
	 * Returns a date-aware comparator for the "License Validity" column.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Comparator<Object> getComparator(int column) {
		// The validity column wraps the default comparator so date strings are compared as dates,
		// with the default used as a fallback.
		Comparator<Object> result = (Comparator<Object>) Cast.cast(super.getComparator(column));

		if (column == validColumnIndex) {
			// Set our specific comparator.
			return new LicenseValidityColumnComparator(result);
		}

		return result;
	}

	/**
	 * Specific string converter we need to implement for date columns. The sorter needs the converter to sort properly.
	 */
	private class LicenseTableStringConverter extends TableStringConverter {
		@Override
		public String toString(TableModel model, int row, int column) {
			Object obj = model.getValueAt(row, column);

			if (validColumnIndex == column) {
				LicenseValidityLabelData d1 = (LicenseValidityLabelData)obj;

				// We need to return a string the Comparator can deal with.
				return String.valueOf(d1.getDate());
			}
			return null;
		}
	}

	private static class LicenseValidityColumnComparator implements Comparator<Object> {
		private Comparator<Object> candidate = null;

		public LicenseValidityColumnComparator(Comparator<Object> candidate) {
			this.candidate = candidate;
		}

		/**
		 * Nulls sort before non-null values. Two strings are compared as dates when Date.valueOf
		 * accepts both; if parsing fails the error is logged and the wrapped comparator decides.
		 */
		public int compare(Object o1, Object o2) {
			// If both objects are null - return 0
			if (o1 == null && o2 == null) {
				return 0;
			}

			if (o1 != null && o2 == null) {
				return 1;
			}

			if (o1 == null && o2 != null) {
				return -1;
			}

			if (o1 instanceof String && o2 instanceof String) {
				String s1 = (String)o1;
				String s2 = (String)o2;

				try {
					// Convert them to date.
					Date d1 = Date.valueOf(s1);
					Date d2 = Date.valueOf(s2);

					return d1.compareTo(d2);
				} catch (Exception e) {
					ConsoleLogger.log(e);
				}
			}

			// Use standard default comparator to do the comparison.
			return candidate.compare(o1, o2);
		}
	}

}
