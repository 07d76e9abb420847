package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel can let user specify file last modified date. 
 * The panel consists of three labels and three input fields for year, month and day;
 * each field accepts digits or the wildcard char (*).
 *
 */
public class FileLastModifiedPanel extends JPanel {
	
	private static final long serialVersionUID = -2750354930328717893L;

	private MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.common.common");

	private JLabel yearLabel = new JLabel(res.getString("FileLastModifiedPanel.Label.year"));

	private JTextField yearField = new JTextField();

	private JLabel monLabel = new JLabel(res.getString("FileLastModifiedPanel.Label.month"));

	private JTextField monField = new JTextField();

	private JLabel dayLabel = new JLabel(res.getString("FileLastModifiedPanel.Label.day"));

	private JTextField dayField = new JTextField();
	
	/**
	 * Empty until checkLastModifiedDate succeeds with input. It is cleared again when all fields are
	 * blank.
	 */
	private String lastModifyText = "";

	public FileLastModifiedPanel() {

		//== Lay out the panel with a BoxLayout manager
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		// The fields' default height is kept so that only the width changes for the 4-digit and
		// 2-digit inputs.
		int height = yearField.getPreferredSize().height;
		// Year
		RestrictedPlainDocument yearDoc = new RestrictedPlainDocument(4);
		yearDoc.setValidator("0123456789*", true);
		yearField.setDocument(yearDoc);
		yearField.setPreferredSize(new Dimension(60, height));
		
		//Month
		RestrictedPlainDocument monDoc = new RestrictedPlainDocument(2);
		monDoc.setValidator("0123456789*", true);
		monField.setDocument(monDoc);
		monField.setPreferredSize(new Dimension(30, height));
		// day
		RestrictedPlainDocument dayDoc = new RestrictedPlainDocument(2);
		dayDoc.setValidator("0123456789*", true);
		dayField.setDocument(dayDoc);
		dayField.setPreferredSize(new Dimension(30, height));
		
		// add panels
		JPanel yearPanel = new JPanel(new GridBagLayout());
		yearPanel.add(yearLabel, new  GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0));
		yearPanel.add(yearField, new  GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0,0));
		add(yearPanel);
		JPanel monPanel = new JPanel(new GridBagLayout());
		monPanel.add(monLabel, new  GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5, 0, 0), 0,0));
		monPanel.add(monField, new  GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0,0));
		add(monPanel);
		JPanel dayPanel = new JPanel(new GridBagLayout());
		dayPanel.add(dayLabel, new  GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5, 0, 0), 0,0));
		dayPanel.add(dayField, new  GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,0));
		add(dayPanel);
		
	}
	
	/**
	 * Get the last modified date string.
	 * @return the date as month/day/year
	 */
	public String getLastModifiedDate() {
		return lastModifyText;
	}

	/**
	 * Check last modified date input.
	 * Current valid input:
	 * N/N/N:     real data or wildcards (e.g. 11/12/2008), but not all three wildcards.
	 * Y or M or D: when only one of the three is given, the other two are set to "*".
	 * All empty: the date is cleared.
	 * @throws GUICheckException
	 */
	public void checkLastModifiedDate() throws GUICheckException {
		String year = yearField.getText();
		String mon = monField.getText();
		String day = dayField.getText();
		
		boolean isYearInput = true;
		boolean isMonInput = true;
		boolean isDayInput = true;
		
		// all three fields as wildcard char (*) are not allowed
		if (year != null && year.trim().equals("*")
				&& mon != null && mon.trim().equals("*")
				&& day != null && day.trim().equals("*")) {
			throw new GUICheckException(
					res.getString("FileLastModifiedPanel.Error.inputAllorNothing"),
					yearField);
		} else {
			// validate value either empty or real data when it's not all are wildcard char  
			if (year == null || year.trim().equals("")) {
				isYearInput = false;
			}
			if (mon == null || mon.trim().equals("")) {
				isMonInput = false;
			}					
			if (day == null || day.trim().equals("")) {
				isDayInput = false;
			}
			
			if (isYearInput && !isMonInput && !isDayInput) {//2008 * *
				mon = "*";
				day = "*";
				isMonInput = true;
				isDayInput = true;
			} else if (!isYearInput && isMonInput && !isDayInput) {//* 11 *
				year = "*";
				day = "*";
				isYearInput = true;
				isDayInput = true;
			} else if (!isYearInput && !isMonInput && isDayInput) {//* * 11
				year = "*";
				mon = "*";
				isYearInput = true;
				isMonInput = true;
			} 
			
			if (isYearInput) {
				if (isMonInput && isDayInput) {
					int y;
					try {
						// validate year unless wldcard
						if (!year.trim().equals("*")) {
							y = Integer.parseInt(year);
							// Only four-digit years are accepted. The document also caps input at
							// 4 characters, so a value like "99" is the realistic rejection.
							if (y < 1000 || y > 9999) {
								String error = MessageFormat.format(
										res.getString("FileLastModifiedPanel.Error.ValidationYear"), 
										year);
						        throw new GUICheckException(error, yearField);
							}							
						}
					} catch (NumberFormatException ex) {
						String error = MessageFormat.format(
								res.getString("FileLastModifiedPanel.Error.ValidationYear"), 
								year);
				        throw new GUICheckException(error, yearField);
					}
					
					int m;
					try {
						// validate month unless wldcard
						if (!mon.trim().equals("*")) {
							m = Integer.parseInt(mon);
							if (m < 1 || m > 12) {
								String error = MessageFormat.format(
										res.getString("FileLastModifiedPanel.Error.ValidationMonth"), 
										mon);
						        throw new GUICheckException(error, monField);
							}							
						}
					} catch (NumberFormatException ex) {
						String error = MessageFormat.format(
								res.getString("FileLastModifiedPanel.Error.ValidationMonth"), 
								mon);
				        throw new GUICheckException(error, monField);
					}
					
					int d;
					try {
						// validate day unless wldcard
						if (!day.trim().equals("*")) {
							d = Integer.parseInt(day);
							if (d < 1 || d > 31) {
								String error = MessageFormat.format(
										res.getString("FileLastModifiedPanel.Error.ValidationDay"), 
										day);
						        throw new GUICheckException(error, dayField);
							}
						}
					} catch (NumberFormatException ex) {
						String error = MessageFormat.format(
								res.getString("FileLastModifiedPanel.Error.ValidationDay"), 
								day);
				        throw new GUICheckException(error, dayField);
					}					

					// validate date
					GregorianCalendar gcDate = new GregorianCalendar();
					if (!year.trim().equals("*")
							&& !mon.trim().equals("*")
							&& !day.trim().equals("*")) {
						gcDate.clear();
						gcDate.set(Integer.parseInt(year), Integer.parseInt(mon) - 1,
								Integer.parseInt(day));
						// Leniency is switched off after set() so the next get() rejects
						// combinations like 2/30 instead of rolling them into the following month.
						gcDate.setLenient(false);
						try {
							// This get() forces a recompute. On a non-lenient calendar it throws
							// for an impossible date, such as day 31 in a 30-day month, or 29
							// February in a non-leap year.
							gcDate.get(Calendar.DAY_OF_MONTH);
						} catch (Exception e) {
							String error = MessageFormat.format(
									res.getString("FileLastModifiedPanel.Error.ValidationDate"),
									day);
					        throw new GUICheckException(error, dayField);
						}						
					}
					lastModifyText = mon + "/" + day + "/" + year; 
				} else {
					throw new GUICheckException(
							res.getString("FileLastModifiedPanel.Error.inputAllorNothing"),
							yearField);				
				}				
			} else if (!isMonInput && !isDayInput) {
				lastModifyText = "";
			} else {
				throw new GUICheckException(
						res.getString("FileLastModifiedPanel.Error.inputAllorNothing"),
						yearField);				
			} 
		}
	}
	
	/**
	 * Parse last modified date string into different field..
	 * @param date
	 */
	public void setLastModifiedDate(String date) {
		// Null or empty input leaves the fields untouched, so earlier text stays in place.
		if (date == null || "".equals(date)) {
			return;
		}
		int i = 0;
		// Tokens map in order to month, day, year, and any extra tokens are skipped.
		// StringTokenizer merges adjacent '/' delimiters, so "11//2008" puts 2008 into the day
		// field.
		StringTokenizer st = new StringTokenizer(date, "/");
		while (st.hasMoreTokens()) {
			if (i == 0) {
				monField.setText(st.nextToken());
			} else if (i == 1){
				dayField.setText(st.nextToken());
			} else if (i == 2){
				yearField.setText(st.nextToken());
			} else {
				st.nextToken();
			}
			i++;
		}
	}
}
