/*
 * Abstract Swing panel for editing one definition: a top section with a description label, a name
 * field, a description area and an enable checkbox, then two lists, a match list and a no-match
 * list, each with add, edit and delete buttons, a popup menu and double-click editing. Subclasses
 * call initialize once to build the layout and wire the listeners, and they supply the six list
 * handlers. After every handler call from a button or a double-click, and after every change to
 * the name text, summaryChange notifies the shared summaryListener. Read-only mode turns off the
 * top section, both add buttons and every delete button, but still allows edit.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessArgumentMatchEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class DefinitionPanel extends JPanel implements ContentSensitiveHelpPage
{
	private static final long serialVersionUID = 5491328724518966668L;
	/**
	 * Both lists ask for four visible rows, which sets the preferred height of their scroll panes.
	 */
	private static final int LIST_VISIBLE_ROW_COUNT = 4;
	
	/**
	 * Null until initialize builds it from the description argument; getTopPanel adds it to the
	 * layout, so it must be created first.
	 */
	protected MultiLineLabel jLabelDesc;
	/**
	 * Both lists use a mutable DefaultListModel of strings; the code here reads only their
	 * selection, never their contents.
	 */
	protected JList<String> jLMatch = new JList<String>(new DefaultListModel<String>());
	protected JList<String> jLNoMatch = new JList<String>(new DefaultListModel<String>());
	protected JTextField jTFName = new JTextField();
	protected JTextArea jTADesc = new JTextArea(4, 50);
	/**
	 * Starts checked with empty text; getTopPanel sets the caption from the panel type.
	 */
	protected JCheckBox jCbxEnable = new JCheckBox("", true);
	/**
	 * getTopPanel replaces this instance with a new label that holds the type-specific text, so a
	 * reference taken before initialize still points to the empty original.
	 */
	protected JLabel warnLabel = new JLabel("");

	/**
	 * The match and no-match buttons share the same three UIText captions. Their enabled state
	 * changes only in the read-only step of initialize and in the two selection handlers.
	 */
	private JButton jBAddMatch = new JButton(UIText.get(5));
	private JButton jBEditMatch = new JButton(UIText.get(1024));
	private JButton jBDeleteMatch = new JButton(UIText.get(769));

	private JButton jBAddNoMatch = new JButton(UIText.get(5));
	private JButton jBEditNoMatch = new JButton(UIText.get(1024));
	private JButton jBDeleteNoMatch = new JButton(UIText.get(769));

	/**
	 * May be null; summaryChange skips notification in that case.
	 */
	protected ChangeListener summaryListener;

	/**
	 * Set once in initialize and read by the selection handlers and by both popup menus.
	 */
	private boolean isReadonly;

	// Handlers for the buttons of the match and no match lists.
	protected abstract void addMatch();
	/**
	 * Also run by a double-click on the match list, but only when a row is selected; the caller
	 * fires summaryChange afterwards, so implementations need not.
	 */
	protected abstract void editMatch();
	protected abstract void deleteMatch();
	protected abstract void addNoMatch();
	protected abstract void editNoMatch();
	protected abstract void deleteNoMatch();
	
	/**
	 * The fields are assigned before any sub-panel is built because getTopPanel adds jLabelDesc
	 * and the selection handlers read isReadonly. The three sections each get weight 1.0 in both
	 * directions, so extra space is split evenly among them.
	 */
	protected void initialize(int type, ChangeListener summaryListener, String description, boolean isReadonly)
	{
		this.summaryListener = summaryListener;
		this.jLabelDesc = new MultiLineLabel(description);
		this.isReadonly = isReadonly;
		
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel top = this.getTopPanel(type);
		this.add(top, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		this.add(this.getMatchPanel(type), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(this.getNoMatchPanel(type), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// setContainerStatus turns off the whole top section (name, description, checkbox). The
		// edit and delete buttons are handled by the selection handlers instead, which keep delete
		// off while edit follows the selection.
		if (isReadonly)
		{
			isReadonly = true;
			UIUtilities.setContainerStatus(top, false);
			this.jBAddMatch.setEnabled(false);
			this.jBAddNoMatch.setEnabled(false);
		}
	}
	
	/**
	 * Returns the raw text; unlike isValidName, it does not trim.
	 */
	protected String getNameText()
	{
		return this.jTFName.getText();
	}
	
	/**
	 * With multiple-interval selection, getSelectedIndex returns the lowest selected index, so any
	 * selection counts. Edit follows the selection even in read-only mode; delete also requires
	 * the panel to be writable.
	 */
	protected void matchListSelected()
	{
		boolean isSelected = this.jLMatch.getSelectedIndex() != -1;
		this.jBEditMatch.setEnabled(isSelected);
		this.jBDeleteMatch.setEnabled(isSelected && !this.isReadonly);
	}
	
	/**
	 * Same rule as matchListSelected, applied to the no-match list and its buttons.
	 */
	protected void noMatchListSelected()
	{
		boolean isSelected = this.jLNoMatch.getSelectedIndex() != -1;
		this.jBEditNoMatch.setEnabled(isSelected);
		this.jBDeleteNoMatch.setEnabled(isSelected && !this.isReadonly);
	}
	
	/**
	 * Builds one list-row label from three parts, each empty unless its entity is enabled, where
	 * enabled is the result of Utility.getBooleanValue on its opt/def pair. fileEntity is
	 * dereferenced without a check and must be non-null; the other two may be null. For example,
	 * if the file is enabled without drive types, the checksum is null and the argument entity is
	 * enabled, the format receives the key string, "" and the HasProcArg text.
	 */
	protected String getDisplayString(OpFileNameMatchEntity fileEntity, OpFileChecksumMatchEntity checksumEntity, OpProcessArgumentMatchEntity arguEntity)
	{
		String key = "";
		String checksum = "";
		String procArg = "";
		if (Utility.getBooleanValue(fileEntity.getOptEnable(), fileEntity.getDefEnable()))
		{
			// When drive types are enabled, the key string is wrapped in its own format instead of
			// being used as is.
			if (Utility.getBooleanValue(fileEntity.getOptEnableDriveTypes(), fileEntity.getDefEnableDriveTypes()))
			{
				key = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.FileAndEnableDrvTypesFormat"),
					fileEntity.getKeyString());
			}
			else
			{
				key = fileEntity.getKeyString();
			}
		}
		if (checksumEntity != null && Utility.getBooleanValue(checksumEntity.getOptEnable(), checksumEntity.getDefEnable()))
		{
			checksum = checksumEntity.getFileChecksum();
		}
		if (arguEntity != null && Utility.getBooleanValue(arguEntity.getOptEnable(), arguEntity.getDefEnable()))
		{
			procArg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.HasProcArg");
		}
		return MessageFormat.format(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.FileThenChecksumThenHasProcArgFormat"),
			key, checksum, procArg);
	}
	
	/**
	 * Trims the name and rejects it when empty, or when it equals any entry of existNames ignoring
	 * case. In each case it shows an error dialog, focuses the name field and returns false. For
	 * example, " Foo " against an existing "foo" trims to "Foo", matches, and is rejected. isRule
	 * only chooses between the two in-use messages. existNames must be non-null.
	 */
	protected boolean isValidName(List<String> existNames, boolean isRule)
	{
		String name = this.jTFName.getText().trim();
		if (name.length() == 0)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.error.EmptyName"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"DefinitionPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			this.jTFName.requestFocusInWindow();
			return false;
		}
		for (int i = 0; i < existNames.size(); i++)
		{
			if (name.equalsIgnoreCase(existNames.get(i)))
			{
				String message = "";
				if (isRule)
				{
					message = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.error.RuleNameInUse");
				}
				else
				{
					message = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.error.CriterionNameInUse");
				}
				JOptionPane.showMessageDialog(Manager.getFrame(), message, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
				this.jTFName.requestFocusInWindow();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true only for Yes; No or closing the dialog (CLOSED_OPTION) both give false.
	 */
	protected boolean canDelete(String title)
	{
		int retCode = JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.ConfirmDeleteSelected"), title,
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return retCode == JOptionPane.YES_OPTION;
	}
	
	protected void setTADesc(String desc)
	{
		if (desc != null)
		{
			// Cuts the text to its first 1024 characters, the same limit given to the description
			// document in getTopPanel. A null value goes straight to setText.
			desc = (desc.length() > 1024 ? desc.substring(0, 1024) : desc);
		}
		this.jTADesc.setText(desc);
	}
	
	/**
	 * Installs restricted documents on the name and description fields, picks the checkbox caption
	 * and fill from the type, and lays out a four-row grid: the description label, then name,
	 * description and checkbox.
	 */
	private JPanel getTopPanel(int type)
	{
		String labelText = "";
		int yIndex = 0;
		int ruleGridWidth = 2;
		int ruleGridConstraint = GridBagConstraints.HORIZONTAL;
		double ruleWeight = 1.0;

		RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(255);
		nameDoc.setValidator("\"/\\*?<>|:", false);
		// Replacing the document drops the field's default one, so the listener below must be
		// attached to nameDoc itself to see any edits.
		this.jTFName.setDocument(nameDoc);
		// Fires on every insert and remove. Typing "abc" notifies the summary three times, and a
		// setText call can fire both a remove and an insert.
		nameDoc.addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				summaryChange();
			}

			public void insertUpdate(DocumentEvent e)
			{
				summaryChange();
			}

			public void removeUpdate(DocumentEvent e)
			{
				summaryChange();
			}
			});
		// No listener is attached here, so edits to the description do not notify the summary
		// listener.
		RestrictedPlainDocument descDoc = new RestrictedPlainDocument(1024);
		descDoc.setValidator("\"`", false);
		this.jTADesc.setDocument(descDoc);
		this.jTADesc.setWrapStyleWord(true);
		this.jTADesc.setLineWrap(true);

		String enable = "";
		// Only the process/criterion wording and the fill differ. Type 94 stretches the checkbox
		// across the row (HORIZONTAL, weight 1.0); every other type keeps its preferred width
		// (NONE, weight 0). yIndex and ruleGridWidth get the same values in both branches.
		if (type == 94)
		{
			enable = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.checkbox.EnableProcRule");
			yIndex = 0;
			ruleGridWidth = 2;
			ruleGridConstraint = GridBagConstraints.HORIZONTAL;
			ruleWeight = 1.0;
		}
		else
		{
			enable = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.checkbox.EnableCriterion");
			yIndex = 0;
			ruleGridWidth = 2;
			ruleGridConstraint = GridBagConstraints.NONE;
			ruleWeight = 0;
		}
		this.jCbxEnable.setText(enable);

		// A type outside 94 to 99 leaves labelText empty.
		switch (type)
		{
		case 94:
			labelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.label.SpecifyRuleProcess");
			break;

		case 95:
			labelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.label.SpecifyOneRegistry");
			break;

		case 96:
			labelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.label.SpecifyOneFile");
			break;

		case 97:
			labelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.label.SpecifyOneSystemProcess");
			break;

		case 98:
			labelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.label.SpecifyTerminateProcess");
			break;

		case 99:
			labelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.label.SpecifyOneModule");
			break;
		}
		this.warnLabel = new JLabel(labelText);

		JPanel panel = new JPanel(new GridBagLayout());
		// The description spans both columns of row 0 and does not grow vertically.
		panel.add(this.jLabelDesc, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// Type 94 labels the name field with RuleName; every other type uses Comments.
		panel.add(new JLabel(type == 94 ? MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.label.RuleName")
			: MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.label.Comments")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

		panel.add(this.jTFName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// NORTHWEST keeps this label at the top of row 2 while the description scroll pane beside
		// it grows in both directions.
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"DefinitionPanel.label.Description")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		JScrollPane scroll = new JScrollPane();
		UiUtilities.setupScrollPane(scroll, this.jTADesc);
		panel.add(scroll, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 0, 0, 0), 0, 0));

		// yIndex is used as the gridx value here.
		panel.add(this.jCbxEnable, new GridBagConstraints(yIndex, 3, ruleGridWidth, 1, ruleWeight, 0,
			GridBagConstraints.WEST, ruleGridConstraint, new Insets(5, 0, 0, 0), 0, 0));

		return panel;
	}
	
	/**
	 * The same MouseListener is registered on both the list and its scroll pane, so popup and
	 * double-click handling apply on either.
	 */
	private JPanel getMatchPanel(int type)
	{
		this.jLMatch.setVisibleRowCount(LIST_VISIBLE_ROW_COUNT);
		this.jLMatch.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.jLMatch.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Skipping adjusting events means that a drag selection updates the buttons once,
				// when it ends, instead of at every step.
				if (!e.getValueIsAdjusting())
				{
					matchListSelected();
				}
			}
		});
		MouseListener listener = getMouseListener();
		this.jLMatch.addMouseListener(listener);

		this.jBAddMatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// summaryChange runs after every handler call, whether or not the handler changed
				// anything.
				addMatch();
				summaryChange();
			}

		});
		this.jBEditMatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editMatch();
				summaryChange();
			}

		});
		this.jBDeleteMatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteMatch();
				summaryChange();
			}

		});

		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]
		{ this.jBAddMatch, this.jBEditMatch, this.jBDeleteMatch }, 1, 1, true, false);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(this.getMatchPanelLabel(type)), new GridBagConstraints(0, 0, 2, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		JScrollPane matchScrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(matchScrollPane, this.jLMatch);
		matchScrollPane.addMouseListener(listener);
		panel.add(matchScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Weightx 0 with VERTICAL fill keeps the button column narrow, so the list takes all extra
		// width.
		panel.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
			GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));

		return panel;
	}
	
	/**
	 * Mirrors getMatchPanel for the no-match list, with its own buttons, handlers and mouse
	 * listener.
	 */
	private JPanel getNoMatchPanel(int type)
	{
		this.jLNoMatch.setVisibleRowCount(LIST_VISIBLE_ROW_COUNT);
		this.jLNoMatch.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.jLNoMatch.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
				{
					noMatchListSelected();
				}
			}
		});
		MouseListener listener = getMouseListenerNo();
		this.jLNoMatch.addMouseListener(listener);

		this.jBAddNoMatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addNoMatch();
				summaryChange();
			}

		});
		this.jBEditNoMatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editNoMatch();
				summaryChange();
			}

		});
		this.jBDeleteNoMatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteNoMatch();
				summaryChange();
			}

		});

		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]
		{ this.jBAddNoMatch, this.jBEditNoMatch, this.jBDeleteNoMatch }, 1, 1, true, false);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(this.getNoMatchPanelLabel(type)), new GridBagConstraints(0, 0, 2, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		JScrollPane scrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(scrollPane, this.jLNoMatch);
		scrollPane.addMouseListener(listener);
		panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
			GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));

		return panel;
	}
	
	/**
	 * Types 97 and 98 share one caption, while 94, 96 and 95 each have their own. The default case
	 * covers 99 and any other value, so type 99 gets ApplyRulesToModules.
	 */
	private String getMatchPanelLabel(int type)
	{
		switch (type)
		{
		case 97:
		case 98:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.ApplyRulesToProcs");
		}

		case 94:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.ApplyRulesToProcs_1");
		}

		case 96:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.ApplyRulesToFiles");
		}

		case 95:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.ApplyRulesToRegs");
		}

		default:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.ApplyRulesToModules");
		}
		}
	}
	
	/**
	 * Same mapping as getMatchPanelLabel, using the NoApply keys.
	 */
	private String getNoMatchPanelLabel(int type)
	{
		switch (type)
		{
		case 97:
		case 98:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.NoApplyRulesToProcs");
		}

		case 94:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.NoApplyRulesToProcs_1");
		}

		case 96:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.NoApplyRulesToFiles");
		}

		case 95:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.NoApplyRulesToRegs");
		}

		default:
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.NoApplyRulesToModules");
		}
		}
	}
	
	/**
	 * Press and release both check for a popup because Swing reports isPopupTrigger on press on
	 * some platforms and on release on others. A double-click with no selected row does nothing.
	 * The read-only flag is not checked here, which matches the edit button.
	 */
	private MouseListener getMouseListener()
	{
		return new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopupMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopupMenu(e);
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					if (DefinitionPanel.this.jLMatch.getSelectedIndex() == -1)
					{
						return;
					}
					editMatch();
					summaryChange();
				}
			}
		};
	}
	
	/**
	 * Mirrors getMouseListener for the no-match list, using showPopupMenuNo and editNoMatch.
	 */
	private MouseListener getMouseListenerNo()
	{
		return new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopupMenuNo(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopupMenuNo(e);
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					if (DefinitionPanel.this.jLNoMatch.getSelectedIndex() == -1)
					{
						return;
					}
					editNoMatch();
					summaryChange();
				}
			}

		};
	}
	
	private void showPopupMenu(MouseEvent e)
	{
		// A new menu is built for each trigger from the current list and the read-only flag. It is
		// shown at the click point relative to the component that got the event, the list or its
		// scroll pane.
		if (e.isPopupTrigger())
		{
			DefinitionPanelListPopupMenu menu = new DefinitionPanelListPopupMenu(this, this.jLMatch, this.isReadonly);
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	private void showPopupMenuNo(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			DefinitionPanelNoListPopupMenu menu = new DefinitionPanelNoListPopupMenu(this, this.jLNoMatch, this.isReadonly);
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	private void summaryChange()
	{
		// Each call sends a fresh ChangeEvent whose source is this panel; with no listener set, it
		// does nothing.
		if (this.summaryListener != null)
		{
			this.summaryListener.stateChanged(new ChangeEvent(this));
		}
	}
	
}
