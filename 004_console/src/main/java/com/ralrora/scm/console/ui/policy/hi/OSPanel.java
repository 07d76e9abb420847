/*
 * Shows a fixed table of OS types, or of language codes, as a wrapping list of check boxes and
 * keeps an OSObject's set of values in step with them. setObject stores the object, strips from it
 * (for the language table only) any values the table does not hold, then ticks each box whose
 * value is in the object's set. After that, a click on a cell becomes a check box click, which
 * adds or removes that value on the object; Select All and Clear All do the same for every box at
 * once. After each change the optional parent panel is asked to save. The object must be set
 * before the user can toggle anything, since every change handler writes to it.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParentPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSType;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ChkListCellRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OSPanel extends JPanel
{
    /**
     * Chooses the table and behaviour: OS_TYPE and PACK_TYPE both use OS_TYPES, while
     * LANGUAGE_TYPE uses LANGUAGE_TYPES, hides Select All and prunes object values that are
     * outside the table.
     */
    public static final int OS_TYPE = 0;
    public static final int PACK_TYPE = 1;
    public static final int LANGUAGE_TYPE = 2;

    /**
     * Label and value pairs for the OS and pack panels. Labels are read from the resource bundle
     * when the class loads, and each value is what gets added to or removed from the OSObject when
     * its box changes. Array order is the order the boxes appear in the list.
     */
    private static final OSType[] OS_TYPES =
    {
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.22"),
                   "0x230"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.24"),
                   "0x231"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.26"),
                   "0x232"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.28"),
                   "0x233"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.30"),
                   "0x240"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.32"),
                   "0x241"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.33"),
                   "0x242"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.34"),
                   "0x243"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.36"),
                   "0x250"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.37"),
                   "0x255"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.38"),
                   "0x251"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.39"),
                   "0x256"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.40"),
	           "0x252"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.41"),
                   "0x257"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.42"),
                   "0x254"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.43"),
                   "0x258"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.44"),
                   "0x259"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.45"),
                   "0x260"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.46"),
		   "0x261"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.47"),
	           "0x262"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.48"),
	           "0x263"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.49"),
                   "0x264"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.50"),
                   "0x265"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.51"),
	           "0x266"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.52"),
                   "0x267"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.53"),
	           "0x268"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.54"),
                   "0x269"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.55"),
                   "0x270")  // NON_NLS
    };

    /**
     * Label and value pairs for the language panel. getNonStandardOSType subtracts each of these
     * values from a base-16 set, so any object value that matches none of them counts as
     * non-standard and is removed by setObject.
     */
    private static final OSType[] LANGUAGE_TYPES =
    {
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.74"),
                   "0x041C"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.76"),
                   "0x0401"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.78"),
                   "0x0421"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.80"),
                   "0x0813"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.82"),
                   "0x080C"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.84"),
                   "0x0402"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.86"),
                   "0x0405"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.88"),
                   "0x0C0C"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.90"),
                   "0x040A"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.92"),
                   "0x0403"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.94"),
                   "0x041A"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.96"),
                   "0x0406"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.98"),
                   "0x0413"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.100"),
                   "0x040B"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.102"),
                   "0x040C"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.104"),
                   "0x0407"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.106"),
                   "0x0408"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.108"),
                   "0x040D"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.110"),
                   "0x040E"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.112"),
                   "0x040F"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.114"),
                   "0x0410"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.116"),
                   "0x0411"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.118"),
                   "0x0412"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.120"),
                   "0x080A"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.122"),
                   "0x0414"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.124"),
                   "0x0814"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.126"),
                   "0x0816"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.128"),
                   "0x0419"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.130"),
                   "0x081A"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.132"),
                   "0x0804"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.134"),
                   "0x041B"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.136"),
                   "0x041D"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.138"),
                   "0x100C"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.140"),
                   "0x0807"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.142"),
                   "0x0810"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.144"),
                   "0x041E"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.146"),
                   "0x0404"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.148"),
                   "0x041F"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.150"),
                   "0x0809"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.152"),
                   "0x0409"), // NON_NLS
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.154"),
                   "0x0420")  // NON_NLS
    };

    /**
     * Text of the label placed above the list.
     */
    private String title;
    private JList jLType;
    private JButton jBSelectAll;
    /**
     * The object being edited; null until setObject runs, and osChanged, selectAll and updatePanel
     * all read or write it.
     */
    private OSObject osObj;
    /**
     * The table chosen by getOSType from type; both stay fixed for the life of the panel.
     */
    private OSType[] osType;
    /**
     * Optional; when non-null its saveData is called after every change made through this panel.
     * The one-argument setObject leaves it null, so changes are then only held in the object.
     */
    private HiParentPanelInt parent;
    /**
     * Holds one JCheckBox per table entry, in table order; initialize replaces the instance made
     * in the constructor before setting it on the list.
     */
    private DefaultListModel osListModel;
    /**
     * Maps each check box instance to its OSType, so handlers that only have the box (the event
     * source or a model element) can find the value to add or remove.
     */
    private Map matchMap;
    private int type;

    /**
     * Builds the components, picks the table from t and lays out the panel. No object is attached
     * yet, so setObject must follow before the boxes reflect any data. Select All is hidden for
     * LANGUAGE_TYPE; Clear All stays visible for every type.
     */
    public OSPanel(String title, int t)
    {
        jLType = new JList();
        osListModel = new DefaultListModel();
        jBSelectAll = new JButton(UIText.get(4614));
        matchMap = new HashMap();

        this.title = title;
        type = t;
        osType = getOSType(type);

        jBSelectAll.setVisible(type != LANGUAGE_TYPE);
        initialize();
    }

    public void setObject(OSObject o)
    {
        setObject(o, null);
    }

    /**
     * Order matters: osObj must be set before retainStandardOSType reads it, and updatePanel runs
     * last so the boxes show the pruned set. Passing null for p means later changes are not saved
     * through a parent.
     */
    public void setObject(OSObject o, HiParentPanelInt p)
    {
        osObj = o;
        retainStandardOSType();
        parent = p;
        updatePanel();
    }

    public OSObject getOSObject()
    {
        return osObj;
    }

    /**
     * Returns, as a base-16 string, the values in osString that match no LANGUAGE_TYPES entry; for
     * any other panel type it returns the empty string without parsing. For example, if osString
     * holds two values and only one equals a table value, the result holds just the other one. A
     * parse failure prints the stack trace and also returns the empty string.
     */
    public String getNonStandardOSType(String osString)
    {
        if (type == LANGUAGE_TYPE)
        {
            try
            {
                // Parsed in radix 16 to match the hex values in the table; this set is built here
                // from the string, so the deletes below work on it alone.
                IntegerSet set = new IntegerSet(osString, 16);

                //NOTE: language prefer hex number
                for (int i = 0; i < osType.length; i++)
                    set.delete(osType[i].getValue());

                return set.toString(16);
            }
            catch (BadFormatException e)
            {
                e.printStackTrace();
                return "";
            }
        }

        return "";
    }

    private void initialize()
    {
        // A visible row count of -1 with HORIZONTAL_WRAP lets the list wrap cells into as many
        // rows as the available width needs, instead of a fixed number of rows.
        jLType.setVisibleRowCount(-1);
        jLType.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // The renderer draws the JCheckBox elements; since a rendered box gets no input of its
        // own, clicks are handled by the mouse listener added below.
        jLType.setCellRenderer(new ChkListCellRenderer());
        // Every cell takes the size of this one check box, labelled with one of the OS labels
        // padded by three spaces, so all cells share one width and height whatever their own
        // label.
        jLType.setPrototypeCellValue(new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "OSPanel.43") + "   "));

        osListModel = new DefaultListModel();

        // For each entry: the box takes the list's background so it matches the list, its action
        // listener routes toggles to osChanged, and matchMap records which entry it stands for.
        for (int i = 0; i < osType.length; i++) {
            JCheckBox item = new JCheckBox(osType[i].toString());
            item.setBackground(jLType.getBackground());
            osListModel.addElement(item);
            item.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    osChanged(e);
                }
            });

            matchMap.put(item, osType[i]);
        }

        jLType.setModel(osListModel);

        // locationToIndex returns the nearest cell even for points outside all cells, so the
        // bounds check stops clicks on empty space from toggling a box. doClick toggles the box
        // and fires its action listener, which reaches osChanged; updateUI then redraws the list
        // so the new tick shows.
        jLType.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int index = jLType.locationToIndex(e.getPoint());

                if (index != -1 && jLType.getCellBounds(index, index).contains(e.getPoint()))
                {
                    JCheckBox item = (JCheckBox)jLType.getModel().getElementAt(index);
                    item.doClick();
                    jLType.updateUI();
                }
            }
        });

        // The viewport is half the list's preferred height, so a long list scrolls rather than
        // growing the panel.
        JScrollPane scrollPane = new JScrollPane(jLType);

        // Show half of the list's preferred height
        Dimension dim = jLType.getPreferredScrollableViewportSize();
        scrollPane.setPreferredSize(new Dimension(dim.width, dim.height/2));

        // Label in row 0, list in row 1 taking all extra space in both directions, buttons in row
        // 2 aligned to the right.
        this.setLayout(new GridBagLayout());
        this.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Adds the listener to the shared jBSelectAll, makes a new Clear All button, then lays both
     * out in a new panel. Called once from initialize; each further call would add another
     * listener to jBSelectAll.
     */
    private JComponent getButtonPanel()
    {
        jBSelectAll.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });


        JButton jBClearAll = new JButton(UIText.get(516));
        jBClearAll.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                clearAll();
            }
        });


        JPanel panel = new JPanel();
        UIUtilities.layoutButtonPanel(panel, new JButton[] { jBSelectAll, jBClearAll},
                                      0,          // Alignment
                                      4,	      //buttonGap
                                      true,       // filled
                                      false,      // topOnly, i.e., top inset included.
                                      3           // topMargin
                                      );

        return panel;
    }

    /**
     * Sets every box from the object's set: ticked exactly when the set contains that box's value.
     * setSelected fires no action event, so this neither calls osChanged nor saves.
     */
    private void updatePanel()
    {
        IntegerSet osSet = osObj.getOSSet();
        Object[] elements = osListModel.toArray();

        for (int i = 0; i < elements.length; i++) {
            JCheckBox checkbox = (JCheckBox)elements[i];
            checkbox.setSelected(osSet.contains(((OSType)matchMap.get(checkbox)).getValue()));
        }
    }

    /**
     * Runs after the box has toggled, so isSelected already shows the new state: a selected box
     * adds its value, a cleared one removes it. Saves through the parent after every single
     * toggle.
     */
    private void osChanged(ActionEvent e)
    {
        JCheckBox item = (JCheckBox)e.getSource();
        OSType os = (OSType)matchMap.get(item);

        if (item.isSelected())       // Add to set
            osObj.addOS(os.getValue());
        else
            osObj.deleteOS(os.getValue());

        if (parent != null)
            parent.saveData();
    }

    private void selectAll()
    {
        selectAll(true);
    }

    private void clearAll()
    {
        selectAll(false);
    }

    /**
     * Boxes are set with setSelected, which fires no action event, so osChanged does not run; the
     * object is updated here directly and saved once after the loop rather than once per box.
     * updateUI refreshes the panel so the list shows the new ticks.
     */
    private void selectAll(boolean on)
    {
        Object[] elements = osListModel.toArray();

        for (int i = 0; i < elements.length; i++) {
            JCheckBox checkbox = (JCheckBox)elements[i];
            OSType ostype = (OSType)matchMap.get(checkbox);
            checkbox.setSelected(on);

            if (on)
                osObj.addOS(ostype.getValue());
            else
                osObj.deleteOS(ostype.getValue());
        }


        if (parent != null)
            parent.saveData();

        updateUI();
    }

    /**
     * PACK_TYPE shares OS_TYPES with OS_TYPE. Any value other than 0 or 1 falls to the default and
     * gets LANGUAGE_TYPES, though only LANGUAGE_TYPE itself turns on pruning and hides Select All.
     */
    private OSType[] getOSType(int t)
    {
        switch (t)
        {
        case OS_TYPE:
            return OS_TYPES;
        case PACK_TYPE:
            return OS_TYPES;
        default:
            return LANGUAGE_TYPES;
        }
    }

    /**
     * For the language panel, removes from the object every value that has no box, so the object
     * holds only values the list can show and change. Other panel types keep their set as it is.
     * The non-standard values come back as a hex string and are parsed again in radix 16 so they
     * can be deleted as one set.
     */
    private void retainStandardOSType()
    {
        if (type == LANGUAGE_TYPE)
        {
            try
            {
                String nonStandardLang = getNonStandardOSType(osObj.getOSString());
                IntegerSet nonStandardSet = new IntegerSet(nonStandardLang, 16);

                osObj.deleteOS(nonStandardSet);
            }
            catch (BadFormatException e)
            {
                e.printStackTrace();
            }
        }
    }
}
