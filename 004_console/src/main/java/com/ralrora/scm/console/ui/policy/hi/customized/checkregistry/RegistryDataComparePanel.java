/*
 * Edits the comparison part of a registry-value check: value type, operator, expected data,
 * match-case flag and binary offset. updatePanel loads a HiParam_RegistryValueObject into the
 * controls and keeps a reference to it. validateData checks the fields and writes them back into
 * that same object, so updatePanel must run before it. Three radio buttons pick the value type,
 * and typeChanged enables only the controls for the chosen type.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RegistryValueObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.hi.library.HiParm_RegistryValue;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class RegistryDataComparePanel extends JPanel
{
	private static final long serialVersionUID = 7219851605012436029L;
	/**
	 * Display labels for the DWORD combo, index-aligned with I_COMPARE: the selected index n is
	 * stored as I_COMPARE[n].
	 */
	private static final String[] COMPARE = new String[]{ 
														  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.combo.EqualTo"),
														  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.combo.NotEqualTo"),
														  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.combo.LessThan"),
														  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.combo.GreaterThan")
														};
	/**
	 * Operator codes in the same order as COMPARE. For example, choosing the third entry (index 2)
	 * stores LESS_THAN.
	 */
	private static final Integer[] I_COMPARE = new Integer[]{ 
														  	 HiParm_RegistryValue.EQUAL, 	  HiParm_RegistryValue.NOT_EQUAL ,
														  	 HiParm_RegistryValue.LESS_THAN,  HiParm_RegistryValue.GREATER_THAN
														   };
	/**
	 * Labels for the string and binary combos, index-aligned with IVALUE_COMPARE.
	 */
	private static final String[] VALUE_COMPARE = new String[]{ 
															     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.combo.ValueContains"),
															     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.combo.ValueEqualTo")
														  		};
	
	/**
	 * Index 0 ("contains") is stored as NOT_EQUAL and index 1 ("equal to") as EQUAL; the lookups
	 * in both directions rely on this order.
	 */
	private static final Integer[] IVALUE_COMPARE = new Integer[]{ HiParm_RegistryValue.NOT_EQUAL,HiParm_RegistryValue.EQUAL };
	
	private JRadioButton jRBDword = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.radio.DWORDValue"));
	private JComboBox<String> jCmbDword = new JComboBox<>(COMPARE);
	private JTextField jTFDword = new JTextField();
	private JLabel jLDword = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.label.FormatDecimal"));
	
	private JRadioButton jRBString = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.radio.StringValue"));
	private JComboBox<String> jCmbString = new JComboBox<>(VALUE_COMPARE);
	private JTextField jTFString = new JTextField();
	private JCheckBox jChkMatch = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.checkbox.MatchCases"));
	
	private JRadioButton jRBBin = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.radio.BinaryValue"));
	private JComboBox<String> jCmbBin = new JComboBox<>(VALUE_COMPARE);
	private JTextField jTFBin = new JTextField();
	private JLabel jLOffset = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.label.AtOffset"));
	private JTextField jTFOffset =  new JTextField();
	
	/**
	 * Set by updatePanel; validateData writes into it and has no object of its own.
	 */
	private HiParam_RegistryValueObject regObj;
	
	public RegistryDataComparePanel()
	{
		initialize();
	}
	
	/**
	 * Checks run in a fixed order and stop at the first empty field. The exception carries that
	 * field, and nothing is written to regObj when a check fails. For binary data, the value is
	 * checked before the offset.
	 */
	public boolean validateData() throws GUICheckException
	{
		if(jRBDword.isSelected() && jTFDword.getText().trim().length()==0)
			throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.error.DWORDValue"),jTFDword);
		else if(jRBString.isSelected() && jTFString.getText().trim().length()==0)
			throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.error.StringValue"),jTFString);
		else if(jRBBin.isSelected() && jTFBin.getText().trim().length()==0)
			throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.error.BinaryValue"),jTFBin);
		else if(jRBBin.isSelected() && jTFOffset.getText().trim().length()==0)
			throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.error.OffsetValue"),jTFOffset);
		
		// Copied for every value type, even though the checkbox is enabled only for strings.
		regObj.setOptMatchCase(jChkMatch.isSelected());
		
		if(jRBString.isSelected())
		{
			regObj.setData(jTFString.getText().trim());
			regObj.setValueType(HiParm_RegistryValue.STRING);
			// The combo index is translated through IVALUE_COMPARE, not stored directly.
			regObj.setOperator(IVALUE_COMPARE[jCmbString.getSelectedIndex()]);
		}
		else if(jRBDword.isSelected())
		{
			regObj.setData(jTFDword.getText().trim());
			regObj.setValueType(HiParm_RegistryValue.DWORD);
			// DWORD uses the four-entry table, so equal, not equal, less than and greater than are
			// all possible here.
			regObj.setOperator(I_COMPARE[jCmbDword.getSelectedIndex()]);
		}
		else if(jRBBin.isSelected())
		{
			regObj.setData(jTFBin.getText().trim());
			regObj.setValueType(HiParm_RegistryValue.BINARY);
			regObj.setOperator(IVALUE_COMPARE[jCmbBin.getSelectedIndex()]);
			// The offset text has already been checked as non-empty, and its document accepts only
			// numbers. It is parsed even when "equal to" is selected and the field is disabled.
			regObj.setOptBinaryOffset(Integer.parseInt(jTFOffset.getText().trim()));
		}
		
		return true;
	}
	
	/**
	 * Loads an object for editing and replaces any earlier reference, so later validateData calls
	 * write into this object.
	 */
	public void updatePanel(HiParam_RegistryValueObject regObj)
	{
		this.regObj = regObj;
		
		// All three data fields are cleared first, so only the chosen type's field shows stored
		// data.
		jTFDword.setText("");
		jTFString.setText("");
		jTFBin.setText("");
		
		// Only DWORD and STRING are matched explicitly; any other value type falls through to the
		// binary branch.
		if(regObj.getValueType().intValue()==HiParm_RegistryValue.DWORD.intValue())
		{
			jRBDword.setSelected(true);
			jCmbDword.setSelectedIndex(getIndexOfDwordCompare(regObj.getOperator()));
			jTFDword.setText(regObj.getData());
		}
		else if(regObj.getValueType().intValue()==HiParm_RegistryValue.STRING.intValue())
		{
			jRBString.setSelected(true);
			jCmbString.setSelectedIndex(getIndexOfStringCompare(regObj.getOperator()));
			jTFString.setText(regObj.getData());
		}
		else
		{
			// Binary uses the same operator table as string.
			jRBBin.setSelected(true);
			jCmbBin.setSelectedIndex(getIndexOfStringCompare(regObj.getOperator()));
			jTFBin.setText(regObj.getData());
		}
		
		// Calling setSelected from code does not fire the radio buttons' action listeners, so the
		// enabled states are refreshed here by hand.
		typeChanged();
		
		// The match-case flag and offset are loaded for every type; an offset of 0 appears as "0".
		jChkMatch.setSelected(regObj.getOptMatchCase());
		jTFOffset.setText(regObj.getOptBinaryOffset() + "");
	}
	
	private void initialize()
	{
		// Passes 0xFFFFFFFFL (4294967295, the largest unsigned 32-bit value) to the DWORD field's
		// document.
		jTFDword.setDocument(new NumberPlainDocument(0xFFFFFFFFL,true));
		jTFDword.setHorizontalAlignment(JTextField.RIGHT);
		
		jTFString.setDocument(new RestrictedPlainDocument(256));
		
		// binary data is entered as hex digits, optionally separated by spaces
		RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
		doc.setValidator("1234567890ABCDEFabcdef ", true);
		jTFBin.setDocument(doc);
		
		// The offset field gets a plain number document, so validateData can pass its text to
		// Integer.parseInt.
		jTFOffset.setDocument(new NumberPlainDocument());
		jTFOffset.setHorizontalAlignment(JTextField.LEFT);
		
		// The group makes the three types mutually exclusive; each button's listener then
		// refreshes which controls are enabled.
		ButtonGroup group = new ButtonGroup();
		group.add(jRBDword);
		group.add(jRBString);
		group.add(jRBBin);
		
		jRBBin.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				typeChanged();
			}
		});
		jRBString.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				typeChanged();
			}
		});
		jRBDword.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				typeChanged();
			}
		});
		// Switching between "contains" and "equal to" can change whether the offset applies.
		jCmbBin.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				binaryOpChanged();
			}
		});
			
		this.setLayout(new GridBagLayout());
		TitledBorder titledBorder = BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryDataComparePanel.title.DataCompare"));
		// The title font is switched to a plain style; if the border has no title font, the
		// panel's own font is used instead.
		if (titledBorder.getTitleFont() != null) 
		{
			Font plainFont = titledBorder.getTitleFont().deriveFont(Font.PLAIN);
			titledBorder.setTitleFont(plainFont);
		} 
		else 
		{
			titledBorder.setTitleFont(this.getFont());
		}
		// The empty border adds 5 pixels of padding inside the title frame.
		this.setBorder(BorderFactory.createCompoundBorder(titledBorder,BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		this.add(jRBDword, 	new GridBagConstraints(0, 0, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jCmbDword, new GridBagConstraints(1, 0, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		this.add(jTFDword, 	new GridBagConstraints(2, 0, 1, 1, 1, 0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		this.add(jLDword, 	new GridBagConstraints(3, 0, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		
		this.add(jRBString, new GridBagConstraints(0, 1, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The string and binary combos copy the DWORD combo's preferred size so all three line up
		// in column 1.
		jCmbString.setPreferredSize(jCmbDword.getPreferredSize());
		this.add(jCmbString, new GridBagConstraints(1, 1, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		this.add(jTFString, new GridBagConstraints(2, 1, 2, 1, 1, 0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		
		// Placed on its own row under the string row and indented 20 pixels, spanning three
		// columns.
		this.add(jChkMatch, new GridBagConstraints(0, 2, 3, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		
		this.add(jRBBin, new GridBagConstraints(0, 3, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		jCmbBin.setPreferredSize(jCmbDword.getPreferredSize());
		this.add(jCmbBin, new GridBagConstraints(1, 3, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		this.add(jTFBin, new GridBagConstraints(2, 3, 2, 1, 1, 0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		
		// The offset label and field take row 4, below the binary row; the field spans columns 1
		// to 3.
		this.add(jLOffset, new GridBagConstraints(0, 4, 1, 1, 0, 0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		this.add(jTFOffset, new GridBagConstraints(1, 4, 3, 1, 1, 0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
	}
	
	private void typeChanged()
	{
		boolean isDword = jRBDword.isSelected();
		jCmbDword.setEnabled(isDword);
		jTFDword.setEnabled(isDword);
		jLDword.setEnabled(isDword);
		
		boolean isString = jRBString.isSelected();
		jCmbString.setEnabled(isString);
		jTFString.setEnabled(isString);
		jChkMatch.setEnabled(isString);
		
		boolean isBinary = jRBBin.isSelected();
		jCmbBin.setEnabled(isBinary);
		jTFBin.setEnabled(isBinary);
		binaryOpChanged();
	}
	
	// the offset only applies to the "contains" comparison of binary data
	private void binaryOpChanged()
	{
		// Index 1 of jCmbBin is "equal to" in VALUE_COMPARE. The offset stays disabled for that
		// choice and for any non-binary type.
		boolean enable = jRBBin.isSelected() && jCmbBin.getSelectedIndex() != 1;
		jLOffset.setEnabled(enable);
		jTFOffset.setEnabled(enable);
	}
	
	/**
	 * Returns the position of an operator in IVALUE_COMPARE, or -1 when it is absent. For example,
	 * EQUAL gives 1. Both the string and binary combos use this.
	 */
	private int getIndexOfStringCompare(Integer type)
	{
		for(int i=0;i<IVALUE_COMPARE.length;i++)
		{
			if(IVALUE_COMPARE[i].equals(type))
				return i;
		}
		return -1;
	}
	
	/**
	 * Same search over I_COMPARE, used only for the DWORD combo. For example, GREATER_THAN gives
	 * 3.
	 */
	private int getIndexOfDwordCompare(Integer type)
	{
		for(int i=0;i<I_COMPARE.length;i++)
		{
			if(I_COMPARE[i].equals(type))
				return i;
		}
		return -1;
	}
}
