/*
 * A Swing panel that edits a SignatureObject through two optional checks and an embedded
 * RestorePanel. The age check is a number plus a days/weeks unit, stored as seconds. The date
 * check is one of four comparisons, each paired with its own calendar button. setObject loads an
 * object into the widgets and refreshes enable states; isValidate checks the age input and then
 * the restore panel; commit writes the widgets back into the object given to setObject, so
 * setObject must run before commit. Turning either check on or off re-enables the restore panel
 * and tells the parent to update its restore condition.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.SignatureObject;
import com.ralrora.scm.console.ui.util.CalendarButton;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SignaturePanel extends JPanel
{
	private static final long serialVersionUID = 3694676242778269511L;

	private static final String[] AGE_UNIT = new String[] {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.combo.Days"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.combo.Weeks") };

	/**
	 * Seconds per unit, in the same order as AGE_UNIT: 86400 for days and 604800 for weeks.
	 */
	private static final long[] AGE_VALUE = new long[] { 24 * 60 * 60, 7 * 24 * 60 * 60 }; 
	/**
	 * Largest number the age field accepts for each unit; 2600 weeks times 7 equals 18200 days, so
	 * both units cap the same span.
	 */
	private static final long[] AGE_LIMIT = new long[] { 18200, 2600 };

	/**
	 * Seven days, 604800 seconds, shown when the loaded object has an age of 0.
	 */
	private static final long DEFAULT_SIG_AGE = 7 * AGE_VALUE[0];	

	/**
	 * Index i of these buttons lines up with COMPARING_VALUE[i] and calendarButton[i];
	 * DateGetSelectedIndex relies on that order.
	 */
	private JRadioButton[] jrbDate = {
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.radiobutton.EnsureSigFileDateIsNotEqualTo")),
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.radiobutton.EnsureSigFileDateIsEqualTo")),
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.radiobutton.EnsureSigFileDateIsBefore")),
			new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.radiobutton.EnsureSigFileDateIsAfter"))
	};

	private static final Integer[] COMPARING_VALUE = {
			AvSignatureDateCriteria.NOT_EQUAL,
			AvSignatureDateCriteria.EQUAL,
			AvSignatureDateCriteria.LESS_THAN,
			AvSignatureDateCriteria.GREATER_THAN 
	};

	private JCheckBox jCbxAge = new JCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.checkbox.EnsureSigFileLessThan"));
	
	private ButtonGroup buttongroupDate = new ButtonGroup();

	private JTextField jTFAge = new JTextField(5);

	private JComboBox<String> jCmbAge = new JComboBox<String>(AGE_UNIT);

	private JCheckBox jCbxDate = new JCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.checkbox.EnsureSigFileDateIs"));

	private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern");

	/**
	 * One calendar per comparison radio button; dateStatusChanged enables only the one at the
	 * selected index.
	 */
	private CalendarButton[] calendarButton = {
			new CalendarButton(timePattern),
			new CalendarButton(timePattern),
			new CalendarButton(timePattern),
			new CalendarButton(timePattern) };

	private RestorePanel restorePanel;

	private HiPredefinedPanelInt parent;
    private SignatureObject sigObj;

	/**
	 * Kept when the constructor gets null, and handed to the RestorePanel built in initialize.
	 */
	private String osType = "Windows";

	public SignaturePanel(HiPredefinedPanelInt parent, String title, String osType) {
		this.parent = parent;
		if (osType != null) 
			this.osType = osType;
		// Must follow the osType assignment, because initialize builds the RestorePanel from
		// osType.
		this.initialize(title);
	}

	public boolean isDownloadFileChecked() {
		return this.restorePanel.isDownloadFileChecked();
	}

	/**
	 * The age text is checked only while the age box is ticked: an empty field or a value of 0
	 * throws a GUICheckException tied to the field. If the age passes, the result is whatever the
	 * restore panel's own check returns.
	 */
	public boolean isValidate() throws GUICheckException {
		boolean checkAvAge = this.jCbxAge.isSelected();
		if (checkAvAge) {
			String strAge = this.jTFAge.getText().trim();
			if (strAge.length() == 0)
				throw new GUICheckException(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.error.SigFileAge"),
						this.jTFAge);

			long age = Long.parseLong(strAge);
			if (age == 0)
				throw new GUICheckException(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.error.SigFileAgeGTZero"),
						this.jTFAge);
		}

		return restorePanel.isValidate();
	}

	/**
	 * Age is stored in seconds, for example 3 with Weeks selected gives 3 * 604800 = 1814400.
	 */
	public void commit() {
		boolean checkAvAge = this.jCbxAge.isSelected();
		this.sigObj.setEnableAge(checkAvAge);
		if (checkAvAge) {
			String strAge = this.jTFAge.getText().trim();
			long age = Long.parseLong(strAge);
			int index = this.jCmbAge.getSelectedIndex();
			this.sigObj.setAge(age * AGE_VALUE[index]);
		}

		boolean checkDate = this.jCbxDate.isSelected();
		this.sigObj.setEnableDate(checkDate);
		// The comparison is written even when the date check is off, so the last chosen radio
		// button is kept.
		this.sigObj.setDateCompare(COMPARING_VALUE[this.DateGetSelectedIndex()]);

		if (checkDate) {
			long fullDateTime = 
				this.calendarButton[this.DateGetSelectedIndex()].getDateTime();
			// The chosen calendar's value is split into a date part and a time part; a calendar
			// without a time stores -1 as the time, which setObject reads back as date only.
			this.sigObj.setDate(Utility.getDatePortion(fullDateTime));
			if (this.calendarButton[this.DateGetSelectedIndex()].hasTime)
				this.sigObj.setTime(Utility.getTimePortion(fullDateTime));
			else
				this.sigObj.setTime(-1);
			
			this.sigObj.setHasTimeZone(this.calendarButton[this.DateGetSelectedIndex()].hasTimeZone);
		}

		// The restore panel writes its own state first, and then its object is attached to the
		// signature object.
		this.restorePanel.commit();
		this.sigObj.setSigRstObj(this.restorePanel.getRestoreObject());
	}

	public void setObject(SignatureObject sigObj) {
		this.sigObj = sigObj;

		this.jCbxAge.setSelected(sigObj.isEnableAge());
		long age = sigObj.getAge();
		// An age of 0 falls back to the default before the unit is chosen; the field then shows
		// the seconds divided by that unit, so 1209600 seconds with index 1 (weeks) shows 2.
		if (age == 0) {
			age = DEFAULT_SIG_AGE;
		}
		int index = PolicyHandler.getIndexOfValueFromList(age, AGE_VALUE);
		this.jCmbAge.setSelectedIndex(index);
		this.jTFAge.setText(String.valueOf(age / AGE_VALUE[index]));

		this.jCbxDate.setSelected(sigObj.isEnableDate());

		index = PolicyHandler.getIndexOfValue(sigObj.getDateCompare(), COMPARING_VALUE);
		jrbDate[index].setSelected(true);
		
		boolean hasTimeZone = sigObj.getHasTimeZone();
		// a time of -1 means only the date is set
		boolean hasTime = sigObj.getTime() != -1;
		if (hasTime) {
			// Whenever a time is present, the calendars are given a time zone even if the object
			// says it has none.
			hasTimeZone = true;
		
			// All four calendars get the same value, so switching comparisons keeps the loaded
			// date.
			this.calendarButton[0].setDateTime(sigObj.getDate() + sigObj.getTime(), 
					true, hasTime, hasTimeZone);
			this.calendarButton[1].setDateTime(sigObj.getDate() + sigObj.getTime(),
					true, hasTime, hasTimeZone);
			this.calendarButton[2].setDateTime(sigObj.getDate() + sigObj.getTime(),
					true, hasTime, hasTimeZone);
			this.calendarButton[3].setDateTime(sigObj.getDate() + sigObj.getTime(),
					true, hasTime, hasTimeZone);
		} else {
			this.calendarButton[0].setDateTime(sigObj.getDate(), 
					true, hasTime, hasTimeZone);
			this.calendarButton[1].setDateTime(sigObj.getDate(),
					true, hasTime, hasTimeZone);
			this.calendarButton[2].setDateTime(sigObj.getDate(),
					true, hasTime, hasTimeZone);
			this.calendarButton[3].setDateTime(sigObj.getDate(),
					true, hasTime, hasTimeZone);
		}
		
		this.restorePanel.setObject(sigObj.getSigRstObj());

		// ageUnitChanged installs the length limit for the loaded unit; the two status calls then
		// set the enable states and notify the parent.
		this.ageUnitChanged();
		this.ageStatusChanged();
		this.dateStatusChanged();
	}

	public SignatureObject getSignatureObject() {
		return this.sigObj;
	}
	
	private void initialize(String title) {
		this.restorePanel = new RestorePanel(this.osType);
		String[] labels = {
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.label.UpdateSigFile"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "SignaturePanel.label.DownloadSigFile"),
		};
		// Two labels set the restore panel's titles: the first for updating the signature file,
		// the second for downloading it.
		this.restorePanel.setTitles(labels);
		this.restorePanel.setParent(this.parent);
		
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createTitledBorder(title));

		// Rows from top to bottom: the age controls, the date controls, then the restore panel,
		// which is the only row that takes extra width.
		this.add(getAgePanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		this.add(getDatePanel(), new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(this.restorePanel, new GridBagConstraints(0, 2, 1, 1,
				1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
	}

	private JComponent getAgePanel() {
		
		this.jCbxAge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ageStatusChanged();
            }
        });

		this.jTFAge.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

		this.jCmbAge.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		    	// A combo box change fires a DESELECTED and a SELECTED event; reacting only to
		    	// SELECTED runs the handler once per change.
		    	if (e.getStateChange() == ItemEvent.SELECTED)
		    		ageUnitChanged();
		    }
		});

		Box box = new Box(javax.swing.BoxLayout.X_AXIS);
		box.add(this.jCbxAge);
		box.add(this.jTFAge);
		box.add(Box.createHorizontalStrut(2));
		box.add(this.jCmbAge);
		box.add(Box.createHorizontalStrut(2));

		return box;
	}
	
	private JComponent getDatePanel() {
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dateStatusChanged();
            }
        };

        // The same listener serves the checkbox and all four radio buttons, so any click on them
        // reruns dateStatusChanged.
        this.jCbxDate.addActionListener(al);
        this.jCbxDate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        
        JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.add(
        		this.jCbxDate, new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JPanel panel2 = new JPanel(new GridBagLayout());
		// Each row holds a radio button with its calendar beside it; the ButtonGroup allows only
		// one of the four to be selected at a time.
		for (int i = 0; i < 4; i++) {
            this.jrbDate[i].addActionListener(al);
            this.buttongroupDate.add(this.jrbDate[i]);

            panel2.add(
            		this.jrbDate[i], new GridBagConstraints(0, i, 1, 1, 0, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 5, 3, 0), 0,
							0));
            panel2.add(this.calendarButton[i], new GridBagConstraints(1, i, 1, 1, 1, 0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 5), 0,
						0));
        	}
		
		panel1.add(
				panel2, new GridBagConstraints(0, 1, 1, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
						0));

		return panel1;
	}

	private void ageStatusChanged() {
		boolean enableAvAge = this.jCbxAge.isSelected();
		this.jTFAge.setEnabled(enableAvAge);
		this.jCmbAge.setEnabled(enableAvAge);

		// The restore panel is enabled while at least one of the two checks is ticked.
		boolean enable = this.jCbxAge.isSelected() || this.jCbxDate.isSelected();
		this.restorePanel.setEnableStatus(enable);
		
		this.parent.updateRestoreCondition();
	}

	private void ageUnitChanged() {
		// The text is read before setDocument, because the new document replaces the field's
		// content.
		String ageStr = this.jTFAge.getText().trim();
		long ageLimit = AGE_LIMIT[this.jCmbAge.getSelectedIndex()];
		this.jTFAge.setDocument(new NumberPlainDocument(ageLimit, true));
		long time = (ageStr.length() == 0) ? 0 : Long.parseLong(ageStr);

		// A value above the new unit's limit is clamped rather than converted, for example 5000
		// typed as days becomes 2600 after switching to weeks, and an empty field stays empty.
		this.jTFAge.setText(time <= ageLimit ? ageStr : String.valueOf(ageLimit));
	}

	private void dateStatusChanged() {
		boolean enableAvDate = this.jCbxDate.isSelected();
		for (int i = 0; i < 4; i++) {
			this.jrbDate[i].setEnabled(enableAvDate);
			// A calendar is usable only when the date check is on and its radio button is the
			// selected one.
			this.calendarButton[i].setEnabled(enableAvDate && i == this.DateGetSelectedIndex());			
		}

		boolean enable = this.jCbxAge.isSelected() || this.jCbxDate.isSelected();
		this.restorePanel.setEnableStatus(enable);
		
		this.parent.updateRestoreCondition();
	}

	/**
	 * Returns 0 when no radio button is selected, so the first comparison, not equal, is the
	 * default.
	 */
	private int DateGetSelectedIndex() {
		for (int i = 0; i < 4; i++)
			if (this.jrbDate[i].isSelected())
				return i;

		return 0;
	}
}
