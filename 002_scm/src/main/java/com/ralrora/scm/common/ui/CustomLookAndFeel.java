/*
 * Installs Metal as the Swing look and feel and then layers the application's own defaults on top
 * of it through the UIManager defaults table. setDefaults first switches the look and feel, then
 * copies every key of a resource bundle into the defaults, then writes one large key/value array
 * of colours, borders, icons, fonts and UI class names. Later writes win, so the array overrides
 * both Metal and the bundle for any key they share. The static borders and images are built once
 * when the class loads; setDefaults and any caller reading the public constants share them.
 * setDefaults must run before components are created, because Swing reads these defaults when a
 * component installs its UI.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * CustomLookAndFeel - installs the Metal look & feel and overrides its UI defaults with the
 * application's colours, borders, fonts, icons and UI classes.
 */
public class CustomLookAndFeel {
    
    /**
     * Borders
     */
    public  static final Border     UNDECORATED_DIALOG_BORDER     = 
        BorderFactory.createLineBorder(UIColorUtilities.ACCENT_BORDER, 2);
    /**
     * One-pixel line in the control background colour. The compound borders below reuse it as
     * their outer edge, so it must stay declared above them, because a static initializer cannot
     * read a field declared later in the text by its simple name.
     */
    public  static final Border     SIMPLE_BORDER                 =
        BorderFactory.createLineBorder(UIColorUtilities.CONTROL_BACKGROUND);
    /**
     * Padding only; nothing is drawn. It gives 5 pixels on the left and right and none above or
     * below. setDefaults also installs it as the table header cell border.
     */
    public  static final Border     CELL_BORDER                   =
        BorderFactory.createEmptyBorder(0, 5, 0, 5);
    /**
     * Five pixels of empty padding on every side, used as the inner part of DEFAULT_BORDER.
     */
    public  static final Border     TITLED_PANEL_EMPTY_BORDER     =
        BorderFactory.createEmptyBorder(5, 5, 5, 5);
    /**
     * Line outside and padding inside, so each side totals 1 + 5 = 6 pixels. setDefaults installs
     * this one instance for text fields, password fields and popup menus; line and empty borders
     * keep no per-component state, so sharing it works.
     */
    public  static final Border     DEFAULT_BORDER                =
        BorderFactory.createCompoundBorder(SIMPLE_BORDER, TITLED_PANEL_EMPTY_BORDER);
    
    /**
     * Same line with CELL_BORDER inside. That gives 1 pixel top and bottom and 1 + 5 = 6 pixels
     * left and right, so text sits close vertically but keeps side padding.
     */
    public  static final Border     TEXT_AREA_BORDER              = 
        BorderFactory.createCompoundBorder(SIMPLE_BORDER, CELL_BORDER);
    
    /**
     * Private variant with tighter vertical padding: 1 + 2 = 3 pixels top and bottom and 1 + 5 = 6
     * on the sides. setDefaults uses it only for combo boxes and spinners.
     */
    private static final Border     SMALLER_BORDER                =
        BorderFactory.createCompoundBorder(SIMPLE_BORDER, 
            BorderFactory.createEmptyBorder(2, 5, 2, 5));
    
    /**
     * Images for icons
     */
    public  static final URL        DOWN_ARROW_URL                = 
        CustomLookAndFeel.class.getResource("images/select_arrow_down.png");
    /**
     * Class.getResource resolves these relative names against this class's package, so each file
     * must sit in an images folder beside the class. A file that is absent yields a null URL
     * rather than an exception.
     */
    public  static final URL        CLOUD_URL                     =
        CustomLookAndFeel.class.getResource("images/cloud.png");
    /**
     * Exposed only as a URL, unlike the arrows and the logo, so callers build their own Image or
     * icon from it.
     */
    public  static final URL        CLOUD_INHERITED_URL           =
        CustomLookAndFeel.class.getResource("images/icnCloudInheritance_16.png");
    /**
     * Toolkit.getImage returns at once and loads pixels lazily. The ImageIcon wrappers below are
     * what force the load, since an ImageIcon waits for its image through a MediaTracker.
     */
    public  static final Image      DOWN_ARROW_IMAGE              =
        Toolkit.getDefaultToolkit().getImage(DOWN_ARROW_URL);
    
    /**
     * The up arrow follows the same URL, then Image, then ImageIcon chain as the down arrow. Each
     * field reads only fields declared above it.
     */
    public  static final URL        UP_ARROW_URL                  =
        CustomLookAndFeel.class.getResource("images/select_arrow_up.png");
    public  static final Image      UP_ARROW_IMAGE                =
        Toolkit.getDefaultToolkit().getImage(UP_ARROW_URL);
    
    /**
     * Both arrow icons are built eagerly at class load, so the first use of any member of this
     * class also pays for reading these files.
     */
    public  static final ImageIcon  DOWN_ARROW_ICON               = new ImageIcon(DOWN_ARROW_IMAGE);
    public  static final ImageIcon  UP_ARROW_ICON                 = new ImageIcon(UP_ARROW_IMAGE);
    
    /**
     * Title logo, exposed as URL, Image and ImageIcon; all three refer to the same file.
     */
    public  static final URL        TITLE_LOGO_IMAGE_URL          =
        CustomLookAndFeel.class.getResource("images/icon.png");
    public  static final Image      TITLE_LOGO_IMAGE              =
        Toolkit.getDefaultToolkit().getImage(TITLE_LOGO_IMAGE_URL);
    public  static final ImageIcon  TITLE_LOGO_ICON               = new ImageIcon(TITLE_LOGO_IMAGE);

    /**
     * Various images we need
     */
    private static final URL        QUESTION_MARK_URL             =
        CustomLookAndFeel.class.getResource("images/Question.png");

    /**
     * The four private option-pane images use the same URL, then Image, then ImageIcon chain. Only
     * the icons are read, and only in setDefaults, where they become the OptionPane question,
     * information, warning and error icons.
     */
    private static final Image      QUESTION_MARK_IMAGE           = 
        Toolkit.getDefaultToolkit().getImage(QUESTION_MARK_URL);

    /**
     * Used only as the OptionPane.questionIcon value.
     */
    private static final ImageIcon  QUESTION_IMAGE_ICON           = new ImageIcon(QUESTION_MARK_IMAGE);

    private static final URL        INFO_MARK_URL                 = 
        CustomLookAndFeel.class.getResource("images/Inform.png");

    private static final Image      INFO_MARK_IMAGE               = 
        Toolkit.getDefaultToolkit().getImage(INFO_MARK_URL);

    /**
     * Used only as the OptionPane.informationIcon value.
     */
    private static final ImageIcon  INFO_IMAGE_ICON               = new ImageIcon(INFO_MARK_IMAGE);

    private static final URL        WARNING_MARK_URL              =
        CustomLookAndFeel.class.getResource("images/WarningIcon.png");

    private static final Image      WARNING_MARK_IMAGE            =
        Toolkit.getDefaultToolkit().getImage(WARNING_MARK_URL);

    /**
     * Used only as the OptionPane.warningIcon value.
     */
    private static final ImageIcon  WARNING_IMAGE_ICON            = new ImageIcon(WARNING_MARK_IMAGE);

    private static final URL        ERROR_MARK_URL                =
        CustomLookAndFeel.class.getResource("images/ErrorIcon.png");

    private static final Image      ERROR_MARK_IMAGE              =
        Toolkit.getDefaultToolkit().getImage(ERROR_MARK_URL);

    /**
     * Used only as the OptionPane.errorIcon value.
     */
    private static final ImageIcon  ERROR_IMAGE_ICON              = new ImageIcon(ERROR_MARK_IMAGE);

    /**
     * Properties
     */
    public  static final String     IS_CUSTOM_BUTTON              = "isCustomButton";

    /**
     * UI class IDs for the application's custom component UIs
     */
    public interface UIClassIDs {
        /**
         * Keys for UIManager's class lookup. A component whose getUIClassID returns one of these
         * strings gets the UI class paired with it at the top of the array in setDefaults.
         * Interface fields are implicitly public, static and final, so these act as constants.
         */
        public String DA_SLIDER                = "DASliderUI";
        public String NAV_BUTTON               = "NavButtonUI";
        public String SIDEBAR_BUTTON           = "SideBarButtonUI";
        public String SIDEBAR_TASK_BUTTON      = "SideBarTaskButtonUI";
        /**
         * Maps to the same SideBarButtonUI as SIDEBAR_BUTTON. Having its own ID means the two
         * could be given different classes by editing only the array entry.
         */
        public String POLICY_BUTTON            = "PolicyButtonUI";
        public String ARROW_BUTTON             = "ArrowButtonUI";
        /**
         * Shares NoSelectionSideBarButtonUI with SIDEBAR_TASK_BUTTON. Together with the other IDs,
         * that makes seven keys for five distinct UI classes.
         */
        public String OUTLOOK_BUTTON           = "OutlookButtonUI";
    }
    
    /**
     * static class for customised editor pane ui
     */
    public static class EditorPaneUI extends BasicEditorPaneUI {
        /**
         * UIManager calls this reflectively when a JEditorPane installs its UI, because the
         * "EditorPaneUI" key in setDefaults names this class. The method must stay public and
         * static with exactly this signature, or the lookup fails.
         */
        public static ComponentUI createUI(JComponent c) {
            // Setting the property here, while the UI is being created, makes the pane use its own
            // font and foreground for text with no style of its own. That way the STANDARD_FONT
            // and DEFAULT_FOREGROUND defaults also reach HTML and styled content.
            c.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
            // Returns a fresh instance for each component, because Basic text UIs keep state for
            // the single component they are installed on.
            return new EditorPaneUI();
        }
    }

    /**
     * Set defaults for the java look & feel object
     */
    public static void setDefaults() {

        // A Metal instance is passed directly, so no class name has to be resolved by reflection.
        LookAndFeel lookAndFeel  = new MetalLookAndFeel();

        // pick our look and feel
        try {
            // Metal's own defaults are installed here. The entries written below sit on top of
            // them, and any key not listed keeps Metal's value.
            UIManager.setLookAndFeel(lookAndFeel);
        } catch (Throwable ex) {
            // Failures of any kind are caught and printed, and setDefaults carries on. The custom
            // values below are then applied over whichever look and feel remained active.
            System.out.println("CustomLookAndFeel> setDefaults>> WARNING UnsupportedLookAndFeelException / RuntimeException: " + ex.getMessage());
        }

        // The language name is rendered in English whatever the default locale, so a French locale
        // prints French. The value is only printed and is not used further.
        String displayLanguage = Locale.getDefault().getDisplayLanguage(Locale.US);
        System.out.println("CustomLookAndFeel> setDefaults>> displayLanguage: " + displayLanguage);
        
        // Bundle values go into the table returned by UIManager.getDefaults, which is where Swing
        // looks when a component installs its UI.
        UIDefaults uidf = UIManager.getDefaults();
        
        // The bundle is copied before the array, so for any key both define, the array's value
        // replaces the bundle's. When the lookup yields null, this pass is skipped and only the
        // array's values apply.
        ResourceBundle bundle = MessageResources.getResourceBundle("com.ralrora.scm.common.ui.customlook");
        if (bundle != null) {
            Enumeration<String> keys = bundle.getKeys();
            // getKeys also yields keys inherited from parent bundles, so a fallback bundle's
            // entries are copied too. getString then returns the most specific value for each key.
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                // Each value is stored as the bundle's String and overwrites any Metal value under
                // the same key.
                uidf.put(key, bundle.getString(key));
            }
        }
        
        // getTreeControlIcon takes an isCollapsed flag, so false gives the expanded-node icon and
        // true the collapsed one. Both are created once here and then placed in the array.
        Object treeExpandedIcon  = MetalIconFactory.getTreeControlIcon(false);
        Object treeCollapsedIcon = MetalIconFactory.getTreeControlIcon(true);
        
        // HTMLEditorKit.getStyleSheet returns the default style sheet that every HTMLEditorKit
        // shares. The added rule therefore sets the link colour and removes underlines in all HTML
        // panes that use the default sheet, and the kit instance itself is not kept.
        HTMLEditorKit kit = new HTMLEditorKit();
        StyleSheet styleSheet = kit.getStyleSheet();
        styleSheet.addRule("a {color: " + UIColorUtilities.colorToString(UIColorUtilities.LINK_FOREGROUND) + "; text-decoration: none}");
        // Registers the same sheet again as the shared default; the rule added above already lives
        // in it.
        kit.setStyleSheet(styleSheet);
        
        // putDefaults reads this array as alternating key and value. Every key must be followed by
        // exactly one value: a single missing entry shifts each later pair and gives keys the
        // wrong values. Keys are either Swing property names such as "Label.font", or UI class IDs
        // mapped to a class name that UIManager loads when a matching component installs its UI.
        // "ListUI" and "TableUI" therefore apply to every JList and JTable. "ButtonUI" names this
        // package's class. The icon wrappers mark those values as look-and-feel resources.
        Object[] uiDefaults = {
            UIClassIDs.DA_SLIDER, DaSliderUI.class.getName(),
            UIClassIDs.NAV_BUTTON, NavigateButtonUI.class.getName(),
            UIClassIDs.SIDEBAR_BUTTON, SideBarButtonUI.class.getName(),
            UIClassIDs.SIDEBAR_TASK_BUTTON, NoSelectionSideBarButtonUI.class.getName(),
            UIClassIDs.POLICY_BUTTON, SideBarButtonUI.class.getName(),
            UIClassIDs.ARROW_BUTTON, NoSelectionSideBarButtonUI.class.getName(),
            UIClassIDs.OUTLOOK_BUTTON, OutlookButtonUI.class.getName(),
            "control",                                    UIColorUtilities.DEFAULT_BACKGROUND,
            "controlShadow",                              UIColorUtilities.DEFAULT_BACKGROUND,
            "controlDkShadow",                            UIColorUtilities.DEFAULT_FOREGROUND,
            "controlHighlight",                           UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "CheckBox.background",                        UIColorUtilities.DEFAULT_BACKGROUND,
            "CheckBoxMenuItem.background",                UIColorUtilities.DEFAULT_BACKGROUND,
            "ComboBox.background",                        UIColorUtilities.DEFAULT_BACKGROUND,
            "EditorPane.background",                      UIColorUtilities.DEFAULT_BACKGROUND,
            "FormattedTextField.background",              UIColorUtilities.DEFAULT_BACKGROUND,
            "Label.background",                           UIColorUtilities.DEFAULT_BACKGROUND,
            "List.background",                            UIColorUtilities.DEFAULT_BACKGROUND,
            "Menu.background",                            UIColorUtilities.DEFAULT_BACKGROUND,
            "MenuBar.background",                         UIColorUtilities.DEFAULT_BACKGROUND,
            "MenuItem.background",                        UIColorUtilities.DEFAULT_BACKGROUND,
            "OptionPane.background",                      UIColorUtilities.DEFAULT_BACKGROUND,
            "Panel.background",                           UIColorUtilities.DEFAULT_BACKGROUND,
            "PasswordField.background",                   UIColorUtilities.DEFAULT_BACKGROUND,
            "PopupMenu.background",                       UIColorUtilities.DEFAULT_BACKGROUND,
            "ProgressBar.background",                     UIColorUtilities.DEFAULT_BACKGROUND,
            "RadioButton.background",                     UIColorUtilities.DEFAULT_BACKGROUND,
            "RadioButtonMenuItem.background",             UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.background",                       UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollPane.background",                      UIColorUtilities.DEFAULT_BACKGROUND,
            "Slider.background",                          UIColorUtilities.DEFAULT_BACKGROUND,
            "Spinner.background",                         UIColorUtilities.DEFAULT_BACKGROUND,
            "SplitPane.background",                       UIColorUtilities.DEFAULT_BACKGROUND,
            "Table.background",                           UIColorUtilities.DEFAULT_BACKGROUND,
            "TableHeader.background",                     UIColorUtilities.DEFAULT_BACKGROUND,
            "TextArea.background",                        UIColorUtilities.DEFAULT_BACKGROUND,
            "TextField.background",                       UIColorUtilities.DEFAULT_BACKGROUND,
            "TextPane.background",                        UIColorUtilities.DEFAULT_BACKGROUND,
            "ToggleButton.background",                    UIColorUtilities.DEFAULT_BACKGROUND,
            "ToolBar.background",                         UIColorUtilities.DEFAULT_BACKGROUND,
            "Tree.background",                            UIColorUtilities.DEFAULT_BACKGROUND,
            "Viewport.background",                        UIColorUtilities.DEFAULT_BACKGROUND,
            "Button.foreground",                          UIColorUtilities.DEFAULT_FOREGROUND,
            "CheckBox.foreground",                        UIColorUtilities.DEFAULT_FOREGROUND,
            "CheckBoxMenuItem.foreground",                UIColorUtilities.DEFAULT_FOREGROUND,
            "ComboBox.foreground",                        UIColorUtilities.DEFAULT_FOREGROUND,
            "EditorPane.foreground",                      UIColorUtilities.DEFAULT_FOREGROUND,
            "FormattedTextField.foreground",              UIColorUtilities.DEFAULT_FOREGROUND,
            "Label.foreground",                           UIColorUtilities.DEFAULT_FOREGROUND,
            "List.foreground",                            UIColorUtilities.DEFAULT_FOREGROUND,
            "Menu.foreground",                            UIColorUtilities.DEFAULT_FOREGROUND,
            "MenuBar.foreground",                         UIColorUtilities.DEFAULT_FOREGROUND,
            "MenuItem.foreground",                        UIColorUtilities.DEFAULT_FOREGROUND,
            "OptionPane.foreground",                      UIColorUtilities.DEFAULT_FOREGROUND,
            "OptionPane.messageForeground",               UIColorUtilities.DEFAULT_FOREGROUND,
            "Panel.foreground",                           UIColorUtilities.DEFAULT_FOREGROUND,
            "PasswordField.foreground",                   UIColorUtilities.DEFAULT_FOREGROUND,
            "PopupMenu.foreground",                       UIColorUtilities.DEFAULT_FOREGROUND,
            "RadioButton.foreground",                     UIColorUtilities.DEFAULT_FOREGROUND,
            "RadioButtonMenuItem.foreground",             UIColorUtilities.DEFAULT_FOREGROUND,
            "ScrollPane.foreground",                      UIColorUtilities.DEFAULT_FOREGROUND,
            "TabbedPane.foreground",                      UIColorUtilities.DEFAULT_FOREGROUND,
            "Table.foreground",                           UIColorUtilities.DEFAULT_FOREGROUND,
            "TableHeader.foreground",                     UIColorUtilities.DEFAULT_FOREGROUND,
            "TextArea.foreground",                        UIColorUtilities.DEFAULT_FOREGROUND,
            "TextField.foreground",                       UIColorUtilities.DEFAULT_FOREGROUND,
            "TextPane.foreground",                        UIColorUtilities.DEFAULT_FOREGROUND,
            "TitledBorder.titleColor",                    UIColorUtilities.DEFAULT_FOREGROUND,
            "ToggleButton.foreground",                    UIColorUtilities.DEFAULT_FOREGROUND,
            "ToolBar.foreground",                         UIColorUtilities.DEFAULT_FOREGROUND,
            "ToolTip.foreground",                         UIColorUtilities.DEFAULT_FOREGROUND,
            "Tree.foreground",                            UIColorUtilities.DEFAULT_FOREGROUND,
            "Tree.textForeground",                        UIColorUtilities.DEFAULT_FOREGROUND,
            "Viewport.foreground",                        UIColorUtilities.DEFAULT_FOREGROUND,
            "CheckBoxMenuItem.selectionForeground",       UIColorUtilities.DEFAULT_FOREGROUND,
            "ComboBox.selectionForeground",               UIColorUtilities.DEFAULT_FOREGROUND,
            "EditorPane.selectionForeground",             UIColorUtilities.DEFAULT_FOREGROUND,
            "FormattedTextField.selectionForeground",     UIColorUtilities.DEFAULT_FOREGROUND,
            "List.selectionForeground",                   UIColorUtilities.DEFAULT_FOREGROUND,
            "Menu.selectionForeground",                   UIColorUtilities.DEFAULT_FOREGROUND,
            "MenuItem.selectionForeground",               UIColorUtilities.DEFAULT_FOREGROUND,
            "PasswordField.selectionForeground",          UIColorUtilities.DEFAULT_FOREGROUND,
            "RadioButtonMenuItem.selectionForeground",    UIColorUtilities.DEFAULT_FOREGROUND,
            "Table.selectionForeground",                  UIColorUtilities.DEFAULT_FOREGROUND,
            "TextArea.selectionForeground",               UIColorUtilities.DEFAULT_FOREGROUND,
            "TextField.selectionForeground",              UIColorUtilities.DEFAULT_FOREGROUND,
            "TextPane.selectionForeground",               UIColorUtilities.DEFAULT_FOREGROUND,
            "Tree.selectionForeground",                   UIColorUtilities.DEFAULT_FOREGROUND,
            "Button.focus",                               UIColorUtilities.FOCUS_BORDER,
            "CheckBox.focus",                             UIColorUtilities.FOCUS_BORDER,
            "RadioButton.focus",                          UIColorUtilities.FOCUS_BORDER,
            "TabbedPane.focus",                           UIColorUtilities.FOCUS_BORDER,
            "Tree.selectionBorderColor",                  UIColorUtilities.FOCUS_BORDER,
            "ComboBox.selectionBackground",               UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "Menu.selectionBackground",                   UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "PopupMenu.selectionBackground",              UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "MenuItem.selectionBackground",               UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "Tree.selectionBackground",                   UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "Table.selectionBackground",                  UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "RadioButtonMenuItem.selectionBackground",    UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "CheckBoxMenuItem.selectionBackground",       UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "List.selectionBackground",                   UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "TextField.selectionBackground",              UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "TextPane.selectionBackground",               UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "EditorPane.selectionBackground",             UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "FormattedTextField.selectionBackground",     UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "PasswordField.selectionBackground",          UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "TextArea.selectionBackground",               UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "ComboBox.disabledBackground",                UIColorUtilities.DEFAULT_BACKGROUND,
            "TextField.inactiveForeground",               UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "TextPane.inactiveForeground",                UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "EditorPane.inactiveForeground",              UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "FormattedTextField.inactiveForeground",      UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "PasswordField.inactiveForeground",           UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "TextArea.inactiveForeground",                UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "ComboBox.disabledForeground",                UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "Label.disabledForeground",                   UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "Menu.disabledForeground",                    UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "MenuItem.disabledForeground",                UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "RadioButtonMenuItem.disabledForeground",     UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "CheckBoxMenuItem.disabledForeground",        UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "Button.disabledText",                        UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "RadioButton.disabledText",                   UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "ToggleButton.disabledText",                  UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "CheckBox.disabledText",                      UIColorUtilities.CONTROL_DISABLED_FOREGROUND,
            "ScrollBar.shadow",                           UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.thumbHighlight",                   UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.darkShadow",                       UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.thumb",                            UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.thumbDarkShadow",                  UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.thumbShadow",                      UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.track",                            UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.trackHighlight",                   UIColorUtilities.DEFAULT_BACKGROUND,
            "ScrollBar.gradient",                         UIColorUtilities.CONTROL_GRADIENT,
            "TableHeader.cellBorder",                     CELL_BORDER,
            "Table.focusCellHighlightBorder",             BorderFactory.createEmptyBorder(0, 1, 0, 1),
            "List.focusCellHighlightBorder",              BorderFactory.createEmptyBorder(0, 1, 0, 1),
            "Table.gridColor",                            UIColorUtilities.DEFAULT_BACKGROUND,
            "ProgressBar.foreground",                     UIColorUtilities.CONTROL_BACKGROUND,
            "ProgressBar.selectionForeground",            UIColorUtilities.DEFAULT_FOREGROUND,
            "ProgressBar.selectionBackground",            UIColorUtilities.DEFAULT_FOREGROUND,
            "TextField.darkShadow",                       UIColorUtilities.DEFAULT_BACKGROUND,
            "TextField.shadow",                           UIColorUtilities.DEFAULT_BACKGROUND,
            "TextField.border",                           DEFAULT_BORDER,
            "PasswordField.border",                       DEFAULT_BORDER,
            "ComboBox.border",                            SMALLER_BORDER,
            "Spinner.border",                             SMALLER_BORDER,
            "ProgressBar.border",                         SIMPLE_BORDER,
            "ScrollPane.border",                          BorderFactory.createEmptyBorder(),
            "SplitPane.border",                           BorderFactory.createEmptyBorder(),
            "SplitPaneDivider.border",                    BorderFactory.createLineBorder(UIColorUtilities.CONTROL_BACKGROUND,   4),
            "Button.border",                              BorderFactory.createEmptyBorder(7, 17, 7, 17),
            "PopupMenu.border",                           DEFAULT_BORDER,
            "Menu.border",                                BorderFactory.createEmptyBorder(3, 0, 3, 0),
            "ToolTip.border",                             SIMPLE_BORDER,
            "Spinner.arrowButtonBorder",                  SIMPLE_BORDER,
            "ToolTip.background",                         UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "Tree.hash", UIColorUtilities.CONTROL_BACKGROUND,
            "Button.background",                          UIColorUtilities.CONTROL_BACKGROUND,
            "Button.select",                              UIColorUtilities.CONTROL_BACKGROUND,
            "Button.highlight",                           UIColorUtilities.DEFAULT_SELECTION_BACKGROUND,
            "Button.toolBarBorderBackground",             UIColorUtilities.CONTROL_BACKGROUND,
            "Button.darkShadow",                          UIColorUtilities.CONTROL_BACKGROUND,
            "Button.shadow",                              UIColorUtilities.CONTROL_BACKGROUND,
            "Button.rollover", Boolean.TRUE,
            "TitledBorder.border",                        SIMPLE_BORDER,
            "MenuItem.borderPainted", Boolean.FALSE,
            "RadioButtonMenuItem.borderPainted", Boolean.FALSE,
            "CheckBoxMenuItem.borderPainted", Boolean.FALSE,
            "TabbedPane.background",                      UIColorUtilities.CONTROL_BACKGROUND,
            "TabbedPane.selectHighlight",                 UIColorUtilities.CONTROL_BACKGROUND,
            "TabbedPane.selected",                        UIColorUtilities.DEFAULT_BACKGROUND,
            "TabbedPane.light",                           UIColorUtilities.DEFAULT_BACKGROUND,
            "TabbedPane.darkShadow",                      UIColorUtilities.DEFAULT_BACKGROUND,
            "TabbedPane.contentAreaColor",                UIColorUtilities.DEFAULT_BACKGROUND,
            "TabbedPane.tabInsets",                       new Insets(5, 9, 5, 9),
            "TabbedPane.borderHightlightColor",           UIColorUtilities.DEFAULT_BACKGROUND,
            "Separator.background",                       UIColorUtilities.CONTROL_BACKGROUND,
            "Separator.foreground",                       UIColorUtilities.CONTROL_BACKGROUND,
            "SplitPane.dividerSize",                      3,
            "Button.focusInputMap",
            new UIDefaults.LazyInputMap(new Object[] {
                "ENTER", "pressed",
                "released ENTER", "released",
                "SPACE", "pressed",
                "released SPACE", "released" }),

            // icons
            "CheckBox.icon",                              new IconUIResource(new CheckBoxIcon()),
            "CheckBoxMenuItem.checkIcon",                 new IconUIResource(new CheckBoxIcon()),
            "RadioButton.icon",                           new IconUIResource(new RadioButtonIcon()),
            "RadioButtonMenuItem.checkIcon",              new IconUIResource(new RadioButtonIcon()),
            "Tree.expandedIcon",                          treeExpandedIcon,
            "Tree.collapsedIcon",                         treeCollapsedIcon,
            "OptionPane.questionIcon",                    QUESTION_IMAGE_ICON,
            "OptionPane.informationIcon",                 INFO_IMAGE_ICON,
            "OptionPane.warningIcon",                     WARNING_IMAGE_ICON,
            "OptionPane.errorIcon",                       ERROR_IMAGE_ICON,

            // fonts
            "CheckBox.font",                              UIFontUtilities.STANDARD_FONT,
            "Button.font",                                UIFontUtilities.STANDARD_FONT,
            "CheckBoxMenuItem.font",                      UIFontUtilities.STANDARD_FONT,
            "CheckBoxMenuItem.acceleratorFont",           UIFontUtilities.STANDARD_FONT,
            "ColorChooser.font",                          UIFontUtilities.STANDARD_FONT,
            "ComboBox.font",                              UIFontUtilities.STANDARD_FONT,
            "DesktopIcon.font",                           UIFontUtilities.BOLD_FONT,
            "EditorPane.font",                            UIFontUtilities.STANDARD_FONT,
            "FormattedTextField.font",                    UIFontUtilities.STANDARD_FONT,
            "Label.font",                                 UIFontUtilities.STANDARD_FONT,
            "List.font",                                  UIFontUtilities.STANDARD_FONT,
            "Menu.font",                                  UIFontUtilities.STANDARD_FONT,
            "Menu.acceleratorFont",                       UIFontUtilities.STANDARD_FONT,
            "MenuBar.font",                               UIFontUtilities.STANDARD_FONT,
            "MenuItem.font",                              UIFontUtilities.STANDARD_FONT,
            "MenuItem.acceleratorFont",                   UIFontUtilities.STANDARD_FONT,
            "OptionPane.font",                            UIFontUtilities.STANDARD_FONT,
            "Panel.font",                                 UIFontUtilities.STANDARD_FONT,
            "PasswordField.font",                         UIFontUtilities.STANDARD_FONT,
            "PopupMenu.font",                             UIFontUtilities.STANDARD_FONT,
            "ProgressBar.font",                           UIFontUtilities.STANDARD_FONT,
            "RadioButton.font",                           UIFontUtilities.STANDARD_FONT,
            "RadioButtonMenuItem.font",                   UIFontUtilities.STANDARD_FONT,
            "RadioButtonMenuItem.acceleratorFont",        UIFontUtilities.STANDARD_FONT,
            "ScrollPane.font",                            UIFontUtilities.STANDARD_FONT,
            "Spinner.font",                               UIFontUtilities.STANDARD_FONT,
            "TabbedPane.font",                            UIFontUtilities.BOLD_FONT,
            "Table.font",                                 UIFontUtilities.STANDARD_FONT,
            "TableHeader.font",                           UIFontUtilities.BOLD_FONT,
            "TextArea.font",                              UIFontUtilities.STANDARD_FONT,
            "TextField.font",                             UIFontUtilities.STANDARD_FONT,
            "TextPane.font",                              UIFontUtilities.STANDARD_FONT,
            "TitledBorder.font",                          UIFontUtilities.BOLD_FONT,
            "ToggleButton.font",                          UIFontUtilities.STANDARD_FONT,
            "ToolBar.font",                               UIFontUtilities.STANDARD_FONT,
            "ToolTip.font",                               UIFontUtilities.STANDARD_FONT,
            "Tree.font",                                  UIFontUtilities.STANDARD_FONT,
            "Viewport.font",                              UIFontUtilities.STANDARD_FONT,

            // UIs...
            "ComboBoxUI", CleanComboBoxUI.class.getName(),
            "FileChooserUI", FileChooserUI.class.getName(),
            "ListUI", FileChooserListUI.class.getName(),
            "TableUI", FileChooserTableUI.class.getName(),
            "ButtonUI", ButtonUI.class.getName(),
            "EditorPaneUI", EditorPaneUI.class.getName(),
            "ProgressBarUI", BasicProgressBarUI.class.getName()
            
        };
        // Calling putDefaults writes every pair in one pass and fires one property change event. A
        // pair whose value is null would remove that key. Among the pairs, Button.focusInputMap
        // binds ENTER as well as SPACE to press and release, so Enter activates a focused button.
        // LazyInputMap builds that map only when a button first asks for it. SplitPane.dividerSize
        // is stored as an autoboxed Integer, 3 pixels.
        UIDefaults defaults = UIManager.getDefaults();

        // now set defaults
        defaults.putDefaults(uiDefaults);
    }

    /** The standard font settings, as UIFontUtilities reads them from the ui bundle. */
    public static String getStandFontName() {
        // Returns the stored name constant directly; unlike the two size getters, it does not go
        // through a Font object.
        return UIFontUtilities.STANDARD_FONT_NAME;
    }

    /**
     * Size of the standard font, the same Font object that setDefaults installs for most component
     * font keys.
     */
    public static int getStandFontSize() {
        // Font.getSize gives the size held by the Font as a whole number of points.
        return UIFontUtilities.STANDARD_FONT.getSize();
    }

    /**
     * Size of the bold font that setDefaults installs for tabbed panes, table headers, titled
     * borders and desktop icons.
     */
    public static int getStandBoldFontSize() {
        // Read from the Font object each time, so it always matches the font actually installed
        // under those keys.
        return UIFontUtilities.BOLD_FONT.getSize();
    }
}
