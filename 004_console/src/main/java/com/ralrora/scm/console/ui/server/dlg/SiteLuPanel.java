/*
 * A Swing panel that edits the live-update settings of one site: download schedule, client
 * platforms, content categories, content size, languages, source server and the number of kept
 * content revisions. setSemSite or setModel wraps the site in an LuConfigObject, copies the
 * editable parts into working fields (luSchedule, luTypes, luSource, platforms, the two list
 * models and the revision text field), and then updatePanel turns them into labels and lists. Each
 * "change" button opens a modal inner dialog that works on those working fields and, on OK,
 * refreshes one label and repacks the owning dialog. The caller is expected to call isValidate and
 * then updateModel, which writes every working field back into the LuConfigObject. Until
 * setSemSite has run, luConfig, luSchedule, luTypes and luSource are null, so the buttons and
 * updateModel depend on it having been called first.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelection;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelections;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatforms;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LuConfigObject;
import com.ralrora.scm.console.logicobject.LuSupportLanguageObj;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.LuCategoryPanel;
import com.ralrora.scm.console.ui.policy.lu.LuContentSizeSelectionPanel;
import com.ralrora.scm.console.ui.policy.lu.LuServerPanel;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.policy.lu.SchedulePanel;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.PlatformTree;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.FiltersUtility;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Construct with the owning dialog, then load a site before any button is used. Call isValidate
 * before updateModel, because saveDiskSpaceManagement parses the revision text with
 * Integer.valueOf and does not catch a parse failure itself.
 */
public class SiteLuPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 5991664184717377256L;

    /**
     * Divisor that turns a stored hourly interval in minutes into whole hours for the schedule
     * label, e.g. 240 / 60 = 4.
     */
    private static final int MINUTE = 60;

    /**
     * Label texts for the three kinds of content source. They are read once when the class loads,
     * and updateSource chooses one of them from the source's server type.
     */
    private static String SYMANTEC_SERVER = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel.label.defaultServer");
    private static String SPECIFIED_SERVER = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel.label.specifiedServer");

    private static String EAS_SERVER = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel.label.earlyAdopterServer");

    /**
     * Time format pattern for the start and end spinners. Its pattern letters decide which hour,
     * minute, second and am/pm parts UpdateScheduleDialog reads and writes.
     */
    private String timePattern = MessageResources.getInstance()
            .getString("com.ralrora.scm.util.util", "timePattern");

    // Controls
    private JScrollPane jspContent;

    /**
     * Holds display names only. The category objects that are actually saved live in luTypes, so
     * this model is rebuilt from luTypes whenever they change.
     */
    private DefaultListModel<String> contentModel;

    private JList<String> contentList;

    private JButton changeContentButton;

    /**
     * Every selected client platform in sorted order, including Linux-ARM64, which the platform
     * label hides. updatePlatformsPanel rebuilds it, UpdatePlatformDialog receives it as the
     * starting selection, and savePlatform writes it to the model.
     */
    private ArrayList<LuSupportedClientPlatform> platforms = new ArrayList<LuSupportedClientPlatform>();

    private JButton scheduleButton;

    private JButton platformButton;

    private JButton sizeButton;

    private JLabel currentSchedule;

    private HtmlEnabledJLabel currentPlatform;

    private HtmlEnabledJLabel contentSizeLabel;

    /**
     * Languages shown in the panel and handed to luConfig.saveLanguages by updateModel.
     * updateLanguages replaces the whole content each time.
     */
    private DefaultListModel<LuSupportLanguageObj> languageModel;

    private JList<LuSupportLanguageObj> languageList;

    private JButton changeLanguageButton;

    private JLabel currentServer;

    private JButton sourceButton;

    // End Controls
    private LuConfigObject luConfig;

    /**
     * Working copy of the download schedule. UpdateScheduleDialog.commit writes into it directly,
     * and it reaches the config only through updateModel or updateSite.
     */
    private LuDownloadSchedule luSchedule;

    /**
     * Licensed content categories being edited. It is replaced wholesale when the selection dialog
     * is confirmed and saved together with unLicensedTypes.
     */
    private Vector<LuCategory> luTypes;

    /**
     * Working content-source settings. ServerSelectDialog replaces it on OK, and updateSource
     * derives the server label from it.
     */
    private LuContentSourceInfo luSource;

    /**
     * Category panels used only to look up display names in getDisplayName. Each lookup takes the
     * first panel whose type matches.
     */
    private List<LuCategoryPanel> categoryPanelList = new ArrayList<LuCategoryPanel>();

    /**
     * Revision count editor. Its initial text is the default count of a freshly built LuConfig, 4
     * columns wide; validateRevisions checks the final value.
     */
    private JTextField numRevision = new JTextField(new NumberPlainDocument(1L,
            ScmProperties.getMaxContentRevisionAllowed(), true),
            String.valueOf(new LuConfig(false).getDefNumberOfRevisions()), 4);

    /**
     * Weekday chooser shared with every UpdateScheduleDialog. It is built once in initialize, with
     * entries rotated so that index 0 is the locale's first day of the week.
     */
    private JComboBox<String> dayBox;

    /**
     * Categories that the site's stored config lists but the editable licensed set lacks. They are
     * handed back on save together with luTypes.
     */
    private List<LuCategory> unLicensedTypes = new ArrayList<LuCategory>();

    private SemSite currentSite;

    private boolean readOnly;

    /**
     * Owning dialog, repacked after a sub-dialog changes a label's size. It may be null, in which
     * case no repack happens.
     */
    private JDialog parent;

    /**
     * Creates an editable panel.
     */
    public SiteLuPanel(JDialog parent) {
        this(false, parent);
    }

    /**
     * The text field sizes are set first so the layout built in initialize picks them up.
     * initialize must run before setReadOnlyStatus because it creates the buttons that
     * setReadOnlyStatus disables.
     */
    public SiteLuPanel(boolean readOnly, JDialog parent) {
        numRevision.setMinimumSize(new Dimension(45, 25));
        numRevision.setPreferredSize(new Dimension(45, 25));
        this.readOnly = readOnly;
        this.parent = parent;
        initialize();
        setReadOnlyStatus();
    }

    /**
     * Writes every working field back into luConfig: content types, languages, disk-space
     * settings, platforms and schedule. saveSource has an empty body, so the content-source
     * settings are not written here. A non-numeric revision text throws at this point, so run
     * isValidate first.
     */
    public void updateModel() {
        luConfig.saveContentTypes(luTypes, unLicensedTypes);
        luConfig.saveLanguages(languageModel);
        saveSource();
        saveDiskSpaceManagement();
        savePlatform();
        luConfig.setOptLuDownloadSchedule(luSchedule);
    }

    /**
     * Writes back only the schedule working copy and leaves the other settings in luConfig as they
     * were.
     */
    public void updateSite() {
        luConfig.setOptLuDownloadSchedule(luSchedule);
    }

    /**
     * Accepts a revision count from 1 to the configured maximum. When the new count is below the
     * stored one (or the default if none is stored), and also below a threshold, the user has to
     * confirm. The threshold is 42 when the company size is 0 or 1 and 12 otherwise. Example:
     * stored 50, entered 30, company size 1: 30 < 50 and 30 < 42, so a Yes/No prompt appears and
     * No returns false.
     */
    private boolean validateRevisions() {
        boolean isValid = true;
        String revisionAsString = numRevision.getText().trim();
        // The company size property defaults to "0". Together with the parse below, a missing or
        // unparsable value ends up as 0 and so selects the 42 threshold.
        String companySizeAsString = ScmProperties.get("scm.companysize", Integer.toString(0));
        int revisions = 0;
        int companySize = 0;
        int maxRevisionsAllowed = ScmProperties.getMaxContentRevisionAllowed();

        try {
            revisions = Integer.parseInt(revisionAsString);
        } catch (Exception e) {
            // Ok, leave it at zero
        }

        try {
            companySize = Integer.parseInt(companySizeAsString);
        } catch (Exception e) {
            // Ok, leave it at zero
        }

        // Blank or non-numeric text leaves revisions at 0, which fails this range test and shows
        // the range error instead of a parse error.
        if (revisions > 0 && revisions <= maxRevisionsAllowed) {
            Integer origRevisions = luConfig.getOptNumberOfRevisions() == null ? luConfig
                    .getDefNumberOfRevisions() : luConfig.getOptNumberOfRevisions();
            if (revisions < origRevisions.intValue()) {
                int compareRevision;
                if (companySize == 0 || companySize == 1) {
                    compareRevision = 42;
                } else {

                    compareRevision = 12;
                }

                if (revisions < compareRevision) {
                    // Any answer other than Yes, including closing the dialog, keeps the panel invalid
                    // and puts focus back on the field.
                    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, getRes("warning.NumContentRevisionWarning"),
                            getRes("title.Warning"), JOptionPane.YES_NO_OPTION)) {
                        numRevision.requestFocus();
                        isValid = false;
                    }
                }
            }
        } else {
            // The error text gets the maximum count filled into its first placeholder.
            String msgFormat = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel.error.InvalidRevisions");
            String msg = MessageFormat.format(msgFormat, maxRevisionsAllowed);
            JOptionPane.showMessageDialog(this, msg, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Package-level access to the live platforms list, not a copy, so callers see later changes.
     */
    List<LuSupportedClientPlatform> getPlatforms() {
        return platforms;
    }

    /**
     * Resource lookup for outer-panel strings. Every key is prefixed with "SiteLuPanel.".
     */
    private static String getRes(String key) {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel." + key);
    }

    private void saveSource() {
    }

    /**
     * Rebuilds the platform set without any Linux-ARM64 entry, then adds one back only if Linux is
     * present. Example: [Windows, Linux] becomes [Windows, Linux, Linux-ARM64], and [Windows,
     * Linux-ARM64] becomes [Windows]. Matching ignores case.
     */
    private void savePlatform() {
        LuSupportedClientPlatforms newPlatforms = new LuSupportedClientPlatforms();
        platforms.stream().filter(platform -> !"Linux-ARM64".equalsIgnoreCase(platform.getContent()))
                .forEach(newPlatforms::addLuSupportedClientPlatform);

        if (newPlatforms.getLuSupportedClientPlatform().stream()
                .anyMatch(platform -> "Linux".equalsIgnoreCase(platform.getContent()))) {
            LuSupportedClientPlatform linuxArm = new LuSupportedClientPlatform();
            linuxArm.setContent("Linux-ARM64");
            newPlatforms.addLuSupportedClientPlatform(linuxArm);
        }

        setLuSupportedClientPlatformsFromModel(newPlatforms);
    }

    /**
     * Loads the disk-space section and fills missing values into the model as well. An unset
     * extract-full-package flag becomes true, and an unset revision count becomes the default,
     * written both to the text field and to luConfig.
     */
    private void updateDiskSpaceManagement() {
        Boolean bExtractFullPackage = luConfig.getOptExtractFullPackage();
        if (bExtractFullPackage == null) {
            luConfig.setOptExtractFullPackage(true);
        }

        if (luConfig.getOptNumberOfRevisions() == null) {
            numRevision.setText(String.valueOf(luConfig.getDefNumberOfRevisions()));
            luConfig.setOptNumberOfRevisions(luConfig.getDefNumberOfRevisions());
        } else {
            numRevision.setText(String.valueOf(luConfig.getOptNumberOfRevisions().intValue()));
        }
    }

    /**
     * Builds an HTML label with one line per size flag of each selection. Bit 1 adds the
     * reduced-size line and bit 2 the standard-size line, so a size of 3 shows both lines and 2
     * shows only the standard one.
     */
    private void updateContentSizePanel(List<LuContentSizeSelection> sizeList) {
        StringBuffer contentSizeBuffer = new StringBuffer("");
        int size = sizeList.size();
        contentSizeBuffer.append("<html>");

        if (size > 0) {
            // The two label strings are looked up again on every pass. Several selections can
            // therefore repeat the same lines.
            for (int i = 0; i < sizeList.size(); i++) {
                LuContentSizeSelection contentSizeSelection = sizeList.get(i);
                String reducedSizeSDS = getRes("contentSize.label.ReducedSDS") + "<br>";
                String stdSizeSDS = getRes("contentSize.label.StandardSDS") + "<br>";

                int contentSize = contentSizeSelection.getOptDownloadSize();
                if ((contentSize & 1) == 1) {
                    contentSizeBuffer.append(reducedSizeSDS);
                }

                if ((contentSize & 2) == 2) {
                    contentSizeBuffer.append(stdSizeSDS);
                }
            }
        } else {
            // An empty list means nothing is configured. An AV_DEFS selection with size 3 (both
            // bits set) is added to the model's selections object and both lines are shown. On the
            // updatePanel path that object is non-null, because
            // getLuContentSizeSelectionsFromModel creates it when it is missing.
            LuContentSizeSelection contentSize = new LuContentSizeSelection();
            contentSize.setOptCategoryName("AV_DEFS");
            contentSize.setOptDownloadSize(3);
            LuContentSizeSelections luContentSizeSelections = luConfig.getOptLuContentSizeSelections();
            luContentSizeSelections.addLuContentSizeSelection(contentSize);
            luConfig.setOptLuContentSizeSelections(luContentSizeSelections);
            contentSizeBuffer.append(getRes("contentSize.label.ReducedSDS") + "<br>");
            contentSizeBuffer.append(getRes("contentSize.label.StandardSDS") + "<br>");
        }
        contentSizeBuffer.append("</html>");
        contentSizeLabel.setText(contentSizeBuffer.toString());
    }

    /**
     * Trims the text and parses it; text that is not a number throws NumberFormatException here.
     */
    private void saveDiskSpaceManagement() {
        // an empty text field falls back to the default value
        if (!StringUtilities.isEmpty(numRevision.getText())) {
            luConfig.setOptNumberOfRevisions(Integer.valueOf(numRevision.getText().trim()));
        } else {
            luConfig.setOptNumberOfRevisions(luConfig.getDefNumberOfRevisions());
        }
    }

    /**
     * Maps a category name to the display name of the first matching category panel, or returns
     * the name unchanged when no panel matches.
     */
    private String getDisplayName(String type) {
        for (LuCategoryPanel lu : categoryPanelList) {
            if (lu.getType().equals(type)) {
                return lu.getDisplayName();
            }
        }
        return type;
    }

    /**
     * Refills the content list from luTypes, leaving out DEC_ABI, SYN_APPS, SESM_CONTENT_CATALOG,
     * SEPM_API and SEPM_METADATA. Those categories stay in luTypes and are still saved.
     */
    private void updateContentTypes() {
        contentModel.removeAllElements();
        for (LuCategory oneType : luTypes) {
            if (!"DEC_ABI".equals(oneType.getCategoryName()) && !oneType.getCategoryName().equals("SYN_APPS")
                    && !oneType.getCategoryName().equals("SESM_CONTENT_CATALOG")
                    && !oneType.getCategoryName().equals("SEPM_API") && !oneType.getCategoryName()
                            .equals("SEPM_METADATA")) {
                contentModel.addElement(getDisplayName(oneType.getCategoryName()));
            }
        }
        // Sizes the scroll pane to the list's widest name plus 30 px for the scrollbar, at a fixed
        // height of 60.
        jspContent.setPreferredSize(new Dimension(contentList.getPreferredSize().width + 30, 60));
    }

    /**
     * Returns the live display-name model, not a copy.
     */
    protected DefaultListModel<String> getContentModel() {
        return contentModel;
    }

    /**
     * Replaces the language list model with wrappers around the given languages, keeping their
     * order.
     */
    private void updateLanguages(List<LuSupportLanguage> languageList) {
        languageModel.removeAllElements();
        for (LuSupportLanguage language : languageList) {
            languageModel.addElement(new LuSupportLanguageObj(language));
        }
    }

    /**
     * Chooses the server label by comparing the source's server type with the two known types. Any
     * other value, including one the wrapper object reports for an unknown type, gets the third
     * label.
     */
    private void updateSource() {
        LuContentSourceInfoObject obj = new LuContentSourceInfoObject(luSource);
        if (LuContentSourceInfo.SYMANTEC.compareTo(obj.getLiveUpdateServerType()) == 0) {
            currentServer.setText(SYMANTEC_SERVER);
        } else if (LuContentSourceInfo.INTERNAL.compareTo(obj.getLiveUpdateServerType()) == 0) {
            currentServer.setText(SPECIFIED_SERVER);
        } else {
            currentServer.setText(EAS_SERVER);
        }
    }

    /**
     * Refreshes every section from the working fields. setSemSite must have set luConfig,
     * luSchedule, luTypes and luSource first. The disk-space and content-size steps also write
     * missing defaults into luConfig, so loading a site can change its model before anything is
     * saved.
     */
    private void updatePanel() {
        updateSchedulePanel();
        updateContentTypes();
        updateLanguages(luConfig.getLuSupportLanguage());
        updatePlatformsPanel(getLuSupportedClientPlatformsFromModel().getLuSupportedClientPlatform());
        updateSource();
        updateDiskSpaceManagement();
        updateContentSizePanel(getLuContentSizeSelectionsFromModel().getLuContentSizeSelection());

        // Refit the dialog to the new content
        if (parent != null) {
            parent.pack();
        }
    }

    /**
     * Rebuilds platforms and the HTML label from the given list. Linux-ARM64 is kept in platforms
     * but gets no label line. An empty list shows the "none" text and leaves platforms empty.
     */
    private void updatePlatformsPanel(List<LuSupportedClientPlatform> clientPlatforms) {
        platforms.clear();
        StringBuffer platformContent = new StringBuffer("");
        int size = clientPlatforms.size();
        platformContent.append("<html>");
        if (size > 0) {
            // Collections.sort reorders the caller's list in place. That list can be the model's
            // own list or the dialog's result.
            Collections.sort(clientPlatforms, new PlatformTree.PlatformComparator());
            for (int i = 0; i < clientPlatforms.size(); i++) {
                LuSupportedClientPlatform platform = clientPlatforms.get(i);
                platforms.add(platform);
                // Filter Linux ARM64
                if ("Linux-ARM64".equalsIgnoreCase(platform.getContent())) {
                    continue;
                }
                // Each label line comes from a key built from the lower-cased platform content,
                // e.g. "Windows" gives "label.windows".
                platformContent.append(getRes("label." + platform.getContent().toLowerCase()) + "<br>");
            }
        } else {
            platformContent.append(getRes("label.NonePlatform"));
        }
        platformContent.append("</html>");
        currentPlatform.setText(platformContent.toString());
    }

    /**
     * The day chooser is built before the inner panel. It is created only once, and each schedule
     * dialog reuses it.
     */
    private void initialize() {
        initializeDayComboBox();
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.CENTER);
    }

    /**
     * Rotates the seven day names so the locale's first weekday comes first. Calendar numbers days
     * from 1, so a first day of 2 gives an offset of 1 and the order is indices 1..6, then 0.
     */
    private void initializeDayComboBox() {
        String[] day = new String[7];
        int iFirstDay = Calendar.getInstance().getFirstDayOfWeek() - 1;
        for (int i = 0; i < 7; i++) {
            day[i] = SchedulePanel.getDayByIndex((iFirstDay + i) % 7);
        }
        dayBox = new JComboBox<String>(day);
    }

    /**
     * Creates the lists, labels and buttons with their listeners. The listeners read luTypes,
     * luSource, platforms and luSchedule at click time, not at creation.
     */
    private void initComponents() {
        // Content types
        contentModel = new DefaultListModel<String>();
        contentList = new JList<String>(contentModel);
        // Both lists are display-only and are changed only through their change buttons.
        contentList.setEnabled(false);
        changeContentButton = new JButton(getRes("button.changeSelection"));
        // Opens the category dialog preset with the current types. luTypes and the name-lookup
        // panels change only when the dialog ends with OK.
        changeContentButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                UpdateSelectDialog usd = new UpdateSelectDialog(getRes("label.updateTypes"), readOnly);
                usd.setSelectedTypes(luTypes);
                usd.setVisible(true);

                if (usd.isOk()) {
                    // Copies the dialog's result into a new Vector, so later changes inside the
                    // dialog cannot reach luTypes.
                    luTypes = new Vector<LuCategory>(usd.getSelectedTypes());
                    categoryPanelList = usd.getCategoryPanels();
                    updateContentTypes();

                    // Refit the dialog to the new content
                    if (parent != null) {
                        parent.pack();
                    }
                }
            }
        });

        // Languages
        languageModel = new DefaultListModel<LuSupportLanguageObj>();
        languageList = new JList<LuSupportLanguageObj>(languageModel);
        languageList.setEnabled(false);
        changeLanguageButton = new JButton(getRes("button.changeSelection"));
        changeLanguageButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
            	// The cast restores the element type of the model's enumeration. The dialog is
            	// modal and shows itself from its constructor, so isOk is read only after it
            	// closes.
            	@SuppressWarnings("unchecked")
				Enumeration<LuSupportLanguageObj> luSupportLanguageObjs = (Enumeration<LuSupportLanguageObj>)Cast.cast(languageModel.elements());
                UpdataLanguageDialog dlg = new UpdataLanguageDialog(luSupportLanguageObjs);
                if (dlg.isOk()) {
                    updateLanguages(dlg.getSelectedLanguageList());
                }
            }
        });

        // Schedule
        scheduleButton = new JButton(getRes("button.editSchedule"));
        // UpdateScheduleDialog is an inner class and writes luSchedule in its own commit, so on OK
        // only the schedule label needs refreshing.
        scheduleButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                UpdateScheduleDialog scheduleDlg = new UpdateScheduleDialog(getRes("label.downloadSched"));
                if (scheduleDlg.isOk()) {
                    updateSchedulePanel();
                }
            }
        });

        platformButton = new JButton(getRes("button.editPlatform"));
        platformButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // The dialog starts from the live platforms list. Its selected list is then passed
                // to updatePlatformsPanel, which rebuilds platforms from it.
                UpdatePlatformDialog platformDlg = new UpdatePlatformDialog(platforms);
                platformDlg.setVisible(true);

                if (platformDlg.isOk()) {
                    updatePlatformsPanel(platformDlg.getSelectedPlatforms());

                    // Refit the dialog to the new content
                    if (parent != null) {
                        parent.pack();
                    }
                }
            }
        });

        currentSchedule = new JLabel();
        currentPlatform = new HtmlEnabledJLabel();
        contentSizeLabel = new HtmlEnabledJLabel();
        sizeButton = new JButton(getRes("button.changeSelection"));
        sizeButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // The dialog is given the model's current selections, and on OK the same new list
                // updates both the label and the model.
                UpdateContentSizeDialog contentSizeDlg = new UpdateContentSizeDialog(
                        getLuContentSizeSelectionsFromModel().getLuContentSizeSelection());
                if (contentSizeDlg.isOk()) {
                    Vector<LuContentSizeSelection> contentSizeSelectionList = contentSizeDlg
                            .getContentSizeSelections();
                    updateContentSizePanel(contentSizeSelectionList);
                    updateContentSizeSelectionsInModel(contentSizeSelectionList);

                    // Refit the dialog to the new content
                    if (parent != null) {
                        parent.pack();
                    }
                }
            }
        });

        sourceButton = new JButton(getRes("button.sourceServers"));
        sourceButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // The source dialog works on its own wrapper of luSource. The returned object
                // replaces luSource only on OK.
                ServerSelectDialog ssd = new ServerSelectDialog(getRes("label.luServers"), readOnly);
                ssd.setObject(luSource);
                ssd.setVisible(true);
                if (ssd.isOk()) {
                    luSource = ssd.getObject();
                    updateSource();
                }
            }
        });

        // Shows the default-server text until updateSource runs during setSemSite.
        currentServer = new JLabel(SYMANTEC_SERVER);
        UIUtilities.fitJComponent(new JComponent[] { sourceButton, changeLanguageButton, platformButton,
                scheduleButton, changeContentButton, sizeButton });
    }

    /**
     * Shows the frequency as text, using the default when none is stored. For hourly, the interval
     * in minutes becomes hours for the message, e.g. 120 gives 2 in the label's placeholder. Every
     * frequency uses its own resource key with the frequency number appended.
     */
    private void updateSchedulePanel() {
        Integer i = luSchedule.getOptFrequency();
        if (i == null) {
            i = luSchedule.getDefFrequency();
        }

        if (i.equals(LuDownloadSchedule.HOURLY)) {
            Integer interval = luSchedule.getOptFrequencyInterval();
            if (interval == null) {
                interval = luSchedule.getDefFrequencyInterval();
            }

            Object obj[] = new Object[1];
            obj[0] = Integer.valueOf(interval.intValue() / MINUTE);
            String str = getRes("label.DowloadSchedule_" + i.intValue());
            String fm = MessageFormat.format(str, obj);
            currentSchedule.setText(fm);
        } else {
            currentSchedule.setText(getRes("label.DowloadSchedule_" + i.intValue()));
        }
    }

    /**
     * initComponents must run first, because the section builders place the controls it creates.
     * All sections are built even when license checks leave some out.
     */
    private JPanel getInnerPanel() {
        initComponents();
        JPanel panel = new JPanel(new VerticalFlowLayout());
        JPanel jContentSelectPanel = getContentSelectPanel();
        JPanel jContentSizePanel = getContentSizePanel();
        JPanel jLanguageSelectPanel = getLanguageSelectPanel();
        JPanel jSourceServerPanel = getSourceServerPanel();
        JPanel jDiskSpaceManagementPanel = getDiskSpaceManagementPanel();

        // For a license where isSBProduct is true, only the schedule section is added.
        // isSNACOnlyProduct additionally hides the content-size section.
        if (!LicenseObject.getInstance().isSBProduct()) {
            panel.add(jSourceServerPanel);
            panel.add(jDiskSpaceManagementPanel);
        }
        panel.add(getDownloadSchedulePanel());

        if (!LicenseObject.getInstance().isSBProduct()) {
            panel.add(getPlatformSelectPanel());
            panel.add(jContentSelectPanel);
            if(!LicenseObject.getInstance().isSNACOnlyProduct()){
            	panel.add(jContentSizePanel);
            }
            panel.add(jLanguageSelectPanel);
        }        
        return panel;
    }

    /**
     * Schedule section: the current schedule text on the left and the edit button pinned to the
     * top right.
     */
    private JPanel getDownloadSchedulePanel() {
        JPanel result = new JPanel(new BorderLayout());

        JPanel p = new JPanel(new BorderLayout(10, 0));
        p.add(currentSchedule, BorderLayout.WEST);
        JPanel temp = new JPanel(new BorderLayout());
        temp.add(scheduleButton, BorderLayout.NORTH);
        p.add(temp, BorderLayout.EAST);
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        result.add(p, BorderLayout.CENTER);
        result.setBorder(BorderFactory.createTitledBorder(getRes("label.downloadSched")));
        return result;
    }

    /**
     * Content-type section. The scroll pane starts at 10 x 60 px and is widened later by
     * updateContentTypes.
     */
    private JPanel getContentSelectPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        JPanel p = new JPanel(new BorderLayout(10, 0));
        jspContent = new JScrollPane(contentList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jspContent.setPreferredSize(new Dimension(10, 60));
        p.add(jspContent, BorderLayout.CENTER);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(changeContentButton, BorderLayout.NORTH);
        p.add(temp, BorderLayout.EAST);

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description label spans the
        // rest of its row.
        result.add(new JLabel(getRes("label.definitionDesc")), new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 1), 0, 0));
        result.add(p, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 1, 1), 0, 0));

        result.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getRes("label.downloadTypes")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return result;
    }

    /**
     * Content-size section, laid out like the schedule section.
     */
    private JPanel getContentSizePanel() {
        JPanel result = new JPanel(new BorderLayout());

        JPanel p = new JPanel(new BorderLayout());
        p.add(contentSizeLabel, BorderLayout.WEST);
        JPanel temp = new JPanel(new BorderLayout());
        temp.add(sizeButton, BorderLayout.NORTH);
        p.add(temp, BorderLayout.EAST);
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        result.add(p, BorderLayout.CENTER);
        result.setBorder(BorderFactory.createTitledBorder(getRes("label.contentSize")));
        return result;
    }

    /**
     * Platform section, whose HTML label lists one platform per line.
     */
    private JPanel getPlatformSelectPanel() {
        JPanel result = new JPanel(new BorderLayout());

        JPanel p = new JPanel(new BorderLayout());
        p.add(currentPlatform, BorderLayout.WEST);
        JPanel temp = new JPanel(new BorderLayout());
        temp.add(platformButton, BorderLayout.NORTH);
        p.add(temp, BorderLayout.EAST);
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        result.add(p, BorderLayout.CENTER);
        result.setBorder(BorderFactory.createTitledBorder(getRes("label.platformTitle")));
        return result;
    }

    /**
     * Language section, with a fixed 60 px high scrolling list beside its change button.
     */
    private JPanel getLanguageSelectPanel() {
        JPanel p = new JPanel(new BorderLayout(10, 0));
        JScrollPane jsp = new JScrollPane(languageList);
        jsp.setPreferredSize(new Dimension(10, 60));
        p.add(jsp, BorderLayout.CENTER);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(changeLanguageButton, BorderLayout.NORTH);

        p.add(temp, BorderLayout.EAST);

        JPanel result = new JPanel(new GridBagLayout());
        result.add(new JLabel(getRes("label.languagesDesc")), new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 1), 0, 0));
        result.add(p, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 1, 1), 0, 0));
        result.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getRes("label.languages")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));

        return result;
    }

    /**
     * Content-source section, showing the current server kind.
     */
    private JPanel getSourceServerPanel() {
        JPanel result = new JPanel(new BorderLayout());

        JPanel p = new JPanel(new BorderLayout());
        p.add(currentServer, BorderLayout.WEST);
        JPanel temp = new JPanel(new BorderLayout());
        temp.add(sourceButton, BorderLayout.NORTH);
        p.add(temp, BorderLayout.EAST);
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        result.add(p, BorderLayout.CENTER);
        result.setBorder(BorderFactory.createTitledBorder(getRes("label.luSource")));
        return result;
    }

    /**
     * Revision-count section: a label and the number field on row 0, and a warning icon under a
     * wrapped warning text on row 1.
     */
    private JPanel getDiskSpaceManagementPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        JPanel p = new JPanel(new GridBagLayout());

        p.add(new JLabel(getRes("label.NumContentRevision")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 1), 0, 0));
        numRevision.setHorizontalAlignment(SwingConstants.RIGHT);
        p.add(numRevision, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));
        // The icon is loaded from a resource next to the ConsoleMain class.
        JLabel iconLabel = new JLabel("");
        iconLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
        		ConsoleMain.class.getResource("IconWarning.png"))));
        p.add(iconLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 1), 0, 0));
        // The text shares grid cell (0,1) with the icon and spans two columns. The 40 px left
        // inset places it to the right of the icon.
        p.add(getJTextArea(getRes("warning.NumContentRevisionText")), new GridBagConstraints(0, 1, 2, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 40, 1, 1), 0,
                0));

        result.add(p, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 1, 1), 0, 0));

        result.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getRes("label.DiskSpaceTitle")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return result;
    }

    /**
     * Builds a read-only, transparent, word-wrapped text area that looks like a multi-line label,
     * 75 columns wide.
     */
    private JTextArea getJTextArea(String text) {
        JTextArea jTextArea = new JTextArea(text);
        jTextArea.setEditable(false);
        jTextArea.setColumns(75);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(true);
        jTextArea.setOpaque(false);
        jTextArea.setAlignmentX(0.0f);
        return jTextArea;
    }

    /**
     * Collects the stored categories that are missing from the licensed set, using
     * LuCategory.equals through contains. A null stored list leaves the cache empty.
     */
    private void cacheUnLicencedTypes(Vector<LuCategory> allTypesFromDB, Vector<LuCategory> licensedTypesFromDB) {
        unLicensedTypes.clear();
        if (allTypesFromDB != null) {
            int allTypesFromDbCount = allTypesFromDB.size();
            for (int index = 0; index < allTypesFromDbCount; index++) {
                LuCategory categoryFromDB = allTypesFromDB.get(index);
                if (!licensedTypesFromDB.contains(categoryFromDB)) {
                    unLicensedTypes.add(categoryFromDB);
                }
            }
        }
    }

    /**
     * Loads the site held by the given object.
     */
    public void setModel(SiteObject model) {
        setSemSite(model.getSemSite());
    }

    /**
     * Replaces every working field from the given site, then refreshes the panel.
     */
    public void setSemSite(SemSite site) {
        currentSite = site;
        luConfig = new LuConfigObject(currentSite);

        // Edit a copy so the stored schedule stays untouched until saved
        LuDownloadSchedule schedule = luConfig.getOptLuDownloadSchedule();
        if (schedule != null) {
            // The schedule is copied so that editing does not touch the stored one. If copying
            // throws, the error is logged and luSchedule keeps whatever it held before.
            try {
                luSchedule = (LuDownloadSchedule) PolicyHandler.getCopyOfObj(schedule);
            } catch (ConsoleException e) {
                LoggerUtilities.logException(e);
            }
        } else {
            luSchedule = new LuDownloadSchedule();
        }

        LuCategories luCategories = luConfig.getOptLuCategories();
        Vector<LuCategory> luTypesfromDB = null;
        if (luCategories != null) {
            luTypesfromDB = luCategories.getLuCategory();
        }
        // The edit set comes from LuUtility and may differ from the stored categories. The stored
        // ones it leaves out are cached as unlicensed so they can be saved again.
        luTypes = LuUtility.getSupportedLuContentTypesForEdit(luTypesfromDB);
        cacheUnLicencedTypes(luTypesfromDB, luTypes);

        // One panel per known category, used only to look up display names.
        for (LuContentCategory cat : LuUtility.getAllLuCategories(true)) {
            categoryPanelList.add(new LuCategoryPanel(cat, true));
        }

        // A site with no stored source gets an empty one to edit.
        luSource = luConfig.getOptLuContentSourceInfo();
        if (luSource == null) {
            luSource = new LuContentSourceInfo();
        }
        updatePanel();
    }

    /**
     * Returns true only when the revision count passes validateRevisions, which may itself prompt
     * the user.
     */
    public boolean isValidate() {
        if (!validateRevisions()) {
            return false;
        }
        return true;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_site_properties_lu";
    }

    /**
     * Disables every editing control in read-only mode. The two lists are always disabled anyway.
     */
    public void setReadOnlyStatus() {
        scheduleButton.setEnabled(!readOnly);
        platformButton.setEnabled(!readOnly);
        changeContentButton.setEnabled(!readOnly);
        changeLanguageButton.setEnabled(!readOnly);
        sourceButton.setEnabled(!readOnly);
        numRevision.setEnabled(!readOnly);
        sizeButton.setEnabled(!readOnly);
    }

    /**
     * Replaces the model's platform set with the given object.
     */
    void setLuSupportedClientPlatformsFromModel(LuSupportedClientPlatforms platforms) {
        luConfig.setOptLuSupportedClientPlatforms(platforms);
    }

    /**
     * Creates and stores an empty platform set when none exists, so callers always get an object
     * that is attached to the model.
     */
    LuSupportedClientPlatforms getLuSupportedClientPlatformsFromModel() {
        LuSupportedClientPlatforms luPlatforms = luConfig.getOptLuSupportedClientPlatforms();
        if (luPlatforms == null) {
            luPlatforms = new LuSupportedClientPlatforms();
            luConfig.setOptLuSupportedClientPlatforms(luPlatforms);
        }
        return luPlatforms;
    }

    /**
     * Creates and stores an empty selections object when missing, for the same reason as the
     * platform getter.
     */
    private LuContentSizeSelections getLuContentSizeSelectionsFromModel() {
        LuContentSizeSelections luContentSizeSelections = luConfig.getOptLuContentSizeSelections();
        if (luContentSizeSelections == null) {
            luContentSizeSelections = new LuContentSizeSelections();
            luConfig.setOptLuContentSizeSelections(luContentSizeSelections);
        }
        return luContentSizeSelections;
    }

    /**
     * Copies each selection's category and size into fresh objects, so the model does not share
     * instances with the dialog's panel.
     */
    private void updateContentSizeSelectionsInModel(Vector<LuContentSizeSelection> contentSizeSelectionList) {
        LuContentSizeSelections luContentSizeSelections = new LuContentSizeSelections();
        for (LuContentSizeSelection contentSizeSelection : contentSizeSelectionList) {
            LuContentSizeSelection luContentSizeSelection = new LuContentSizeSelection();
            luContentSizeSelection.setOptCategoryName(contentSizeSelection.getOptCategoryName());
            luContentSizeSelection.setOptDownloadSize(contentSizeSelection.getOptDownloadSize());
            luContentSizeSelections.addLuContentSizeSelection(luContentSizeSelection);
        }
        luConfig.setOptLuContentSizeSelections(luContentSizeSelections);
    }

    ///////////////////////////////
    // inner class
    ///////////////////////////////
    private static class ServerSelectDialog extends AvDialogBase {

        /**
         * Modal dialog for the content-source server settings. It edits a wrapper object, and the
         * caller reads the result with getObject after OK.
         */
        private static final long serialVersionUID = 1L;

        private LuContentSourceInfoObject info;

        private LuServerPanel serverPanel;

        /**
         * Forwards readOnly to the base dialog together with its fixed flags.
         */
        public ServerSelectDialog(String title, boolean readOnly) {
            super(title, true, true, true, readOnly);
        }

        /**
         * Validation is left entirely to the server panel.
         */
        @Override
		protected boolean isValidate() {
            return serverPanel.isValidate();
        }

        /**
         * Saves the panel into the wrapper only when it validates, so an invalid form leaves info
         * as set by setObject.
         */
        @Override
		protected void commit() {
            if (isValidate()) {
                serverPanel.save();
            }
        }

        @Override
		public String getContentSensitiveHelpToken() {
            return "sesm_admin_servers_dialog_site_properties_lu_edit_server"; //$NON-NLS-1$
        }

        /**
         * serverPanel is created here. setObject and updatePanel use it, so this method must have
         * run before setObject is called.
         */
        @Override
		protected JPanel getContentPanel() {
            setupComponents();
            AvTemplatePane result = new AvTemplatePane(getRes("label.serverTitle"),
                    getRes("label.serverDesc"));

            JPanel p = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 0, 0, 0);

            // First row
            c.gridx = 0;
            c.gridy = 0;
            p.add(serverPanel, c);
            JPanel temp = new JPanel(new BorderLayout());
            // BEFORE_LINE_BEGINS keeps the form at its preferred width on the leading side.
            temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
            result.add(temp);

            return result;
        }

        /**
         * Pushes the wrapper into the server panel's fields.
         */
        private void updatePanel() {
            serverPanel.setObject(info);
        }

        private void setupComponents() {
            serverPanel = new LuServerPanel(false);
        }

        private String getRes(String key) {
            return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerSelectDialog." + key);
        }

        /**
         * Returns the schema object of the wrapper, which the panel's save may have changed.
         */
        public LuContentSourceInfo getObject() {
            return info.getSchemaObject();
        }

        /**
         * Wraps the given source info and shows it in the panel.
         */
        public void setObject(LuContentSourceInfo info) {
            this.info = new LuContentSourceInfoObject(info);
            updatePanel();
        }

    }

    /**
     * Modal schedule editor that works directly on the outer luSchedule. Times are kept as seconds
     * since midnight, hourly intervals as minutes, and retry values in minutes and hours,
     * converted to hours and days for weekly.
     */
    private class UpdateScheduleDialog extends DialogBase {

        private static final long serialVersionUID = 1448516414449214010L;

        private JButton downloadNowButton;

        private JRadioButton min15Button;

        private JRadioButton hourlyButton;

        private JRadioButton dailyButton;

        private JRadioButton weeklyButton;

        /**
         * Hours between hourly downloads, 1 to 23. commit stores the value times 60, in minutes.
         */
        private JSpinner hourSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 23, 1));

        private JCheckBox specifyTimeRangeBox = new JCheckBox();

        private TimeSpinner1 startSpinner;

        private TimeSpinner1 endSpinner;

        /**
         * Which parts the time pattern contains. Only these parts are read from and written to the
         * time spinners.
         */
        private boolean hasHour;

        private boolean hasMinute;

        private boolean hasSecond;

        private boolean hasAmpm;

        /**
         * The last hour letter found in the pattern, among h, H, k and K. It stays null when none
         * occurs.
         */
        private String hourPattern;

        private JCheckBox retryBox;

        private JSpinner retryIntervalSpinner;

        private JLabel lbRetryWindow;

        private JSpinner retryWindowSpinner;

        private JLabel lbStartTime;

        private JLabel lbEndTime;

        private JLabel lbEvery;

        /**
         * Components must exist before updateSchedule fills them, and the layout before
         * enableAppropriate(true) loads the retry values. The dialog is modal, so setVisible
         * blocks until it closes and the caller can then read isOk.
         */
        public UpdateScheduleDialog(String title) {
            super(Manager.getFrame(), title, true);
            initializeComponents();
            updateSchedule();
            initializeUI();
            UiUtilities.centerComponent(this);
            enableAppropriate(true);
            pack();
            setVisible(true);
        }

        private void initializeComponents() {

            downloadNowButton = new JButton(getRes("button.runNow"));
            downloadNowButton.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    try {
                        GUIManager.runLuNow();
                    } catch (ConsoleException ce) {
                        LoggerUtilities.logException(ce);
                    }
                    JOptionPane.showMessageDialog(Manager.getFrame(), getRes("label.luLaunched"));
                    return;
                }

            });

            lbStartTime = new JLabel(getRes("label.start"));
            lbEndTime = new JLabel(getRes("label.end"));
            lbEvery = new JLabel(getRes("label.every"));

            // Frequency choices. Each button refreshes which controls are enabled.
            min15Button = new JRadioButton(getRes("button.continuously"));
            min15Button.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    enableAppropriate();
                }
            });
            hourlyButton = new JRadioButton(getRes("button.hourlyFrequency"));
            hourlyButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    enableAppropriate();
                }
            });

            UIUtilities.enableOnlyValidEdits(hourSpinner);
            // A new hourly frequency changes the allowed retry window, which is capped at the hour
            // count.
            hourSpinner.addChangeListener(new ChangeListener() {

                @Override
				public void stateChanged(ChangeEvent e) {
                    updateRetryWindowAndInterval();
                }
            });

            dailyButton = new JRadioButton(getRes("button.daily"));
            dailyButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    // Choosing daily or weekly turns the time window back on before refreshing the
                    // enabled controls.
                    specifyTimeRangeBox.setSelected(true);
                    enableAppropriate();
                }
            });
            weeklyButton = new JRadioButton(getRes("button.weekly"));
            weeklyButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    specifyTimeRangeBox.setSelected(true);
                    enableAppropriate();
                }
            });

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(min15Button);
            buttonGroup.add(hourlyButton);
            buttonGroup.add(dailyButton);
            buttonGroup.add(weeklyButton);

            // Set up time range components
            specifyTimeRangeBox = new JCheckBox(getRes("box.downloadWindow"));
            // Unchecking is refused: the box shows an error and checks itself again. Only a
            // selection passes through to enableAppropriate.
            specifyTimeRangeBox.addItemListener(new ItemListener() {
                @Override
				public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() != ItemEvent.SELECTED) {

                        JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance()
                                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                        "SiteLuPanel.error.starttimeShouldBeSet"), MessageResources
                                .getInstance().getString(
                                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                        "SiteLuPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
                        specifyTimeRangeBox.setSelected(true);
                    } else
                        enableAppropriate(false);
                }
            });

            startSpinner = new TimeSpinner1(timePattern);

            endSpinner = new TimeSpinner1(timePattern);

            // Later tests overwrite hourPattern, so for a pattern holding several hour letters the
            // last of h, H, k, K wins. Example: "h:mm a" gives hour letter h, minutes and am/pm,
            // but no seconds.
            if (timePattern.indexOf("h") != -1) {
                hourPattern = "h";
                hasHour = true;
            }

            if (timePattern.indexOf("H") != -1) {
                hourPattern = "H";
                hasHour = true;
            }

            if (timePattern.indexOf("k") != -1) {
                hourPattern = "k";
                hasHour = true;
            }

            if (timePattern.indexOf("K") != -1) {
                hourPattern = "K";
                hasHour = true;
            }

            if (timePattern.indexOf("m") != -1) {
                hasMinute = true;
            }

            if (timePattern.indexOf("s") != -1) {
                hasSecond = true;
            }

            if (timePattern.indexOf("a") != -1) {
                hasAmpm = true;
            }

            retryBox = new JCheckBox(getRes("box.retryIntervalMins"));
            retryBox.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    enableAppropriate();
                }
            });
            // Retry interval in minutes, in steps of 15 from 15 to 60. updateRetryInterval
            // rebuilds this model as the window and frequency change.
            SpinnerModel model = new SpinnerNumberModel(15, 15, 60, 15);
            retryIntervalSpinner = new JSpinner(model);
            retryIntervalSpinner.setPreferredSize(new Dimension(50, retryIntervalSpinner.getHeight()));
            UIUtilities.enableOnlyValidEdits(retryIntervalSpinner);

            lbRetryWindow = new JLabel(getRes("label.retryWindowHours"));
            // Retry window in hours, 1 to 24, or days for weekly. A change limits the allowed
            // retry interval.
            model = new SpinnerNumberModel(1, 1, 24, 1);
            retryWindowSpinner = new JSpinner(model);
            retryWindowSpinner.setPreferredSize(new Dimension(50, retryWindowSpinner.getHeight()));
            UIUtilities.enableOnlyValidEdits(retryWindowSpinner);
            retryWindowSpinner.addChangeListener(new ChangeListener() {

                @Override
				public void stateChanged(ChangeEvent e) {
                    updateRetryInterval();
                }
            });
        }

        /**
         * The listeners refresh the enabled state without reloading the stored retry values.
         */
        private void enableAppropriate() {
            enableAppropriate(false);
        }

        /**
         * Fills the controls from luSchedule, using defaults where values are null. A frequency
         * that is not continuous, hourly or weekly selects daily.
         */
        private void updateSchedule() {
            Integer i = luSchedule.getOptFrequency();
            if (i == null) {
                i = luSchedule.getDefFrequency();
            }

            if (i.equals(LuDownloadSchedule.CONTINUOUS)) {
                min15Button.setSelected(true);
            } else if (i.equals(LuDownloadSchedule.HOURLY)) {
                hourlyButton.setSelected(true);
            } else if (i.equals(LuDownloadSchedule.WEEKLY)) {
                weeklyButton.setSelected(true);
            } else {
                dailyButton.setSelected(true);
            }

            Integer hourly = luSchedule.getDefFrequencyInterval();
            if (luSchedule.getOptFrequencyInterval() != null)
                hourly = luSchedule.getOptFrequencyInterval();
            // The interval is stored in minutes and shown in hours, e.g. 180 gives 3. The division
            // rounds down.
            hourSpinner.setValue(Integer.valueOf(hourly.intValue() / 60));

            // A missing flag counts as a checked time window.
            Boolean b = luSchedule.getOptSpecifyTimeRange();
            if (b == null) {
                b = Boolean.TRUE;
            }
            specifyTimeRangeBox.setSelected(b.booleanValue());

            // Default start is midnight, converted into the hour numbering of the pattern.
            int hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
            int minute = 0;
            int second = 0;
            int ampm = 0;
            Long stTime = luSchedule.getOptStartTime();
            if (stTime != null) {
                // Example: 5400 seconds gives hour 1 and minute (5400 - 3600) / 60 = 30. Seconds
                // are what remains after that.
                int startTime = stTime.intValue();
                int hourOfDay = startTime / 3600;
                if (hasAmpm) {
                    ampm = Utility.getAmpmFrom_H_Pattern(hourOfDay, hourPattern);
                }
                if (hasHour) {
                    hour = Utility.convertHourFrom_H_Pattern(hourOfDay, hourPattern);
                }
                if (hasMinute) {
                    minute = (startTime - hourOfDay * 3600) / 60;
                }
                if (hasSecond) {
                    second = (startTime - hourOfDay * 3600 - minute * 60);
                }
            }

            startSpinner.setHour(hour);
            startSpinner.setMinute(minute);
            startSpinner.setSecond(second);
            if (hasAmpm) {
                startSpinner.setAmpm(ampm);
            }

            // Default end is 23:59 with am/pm 1, used when no end time is stored.
            hour = Utility.convertHourFrom_H_Pattern(23, hourPattern);
            minute = 59;
            second = 0;
            ampm = 1;
            Long edTime = luSchedule.getOptEndTime();
            if (edTime != null) {
                int endTime = edTime.intValue();
                int hourOfDay = endTime / 3600;
                if (hasAmpm) {
                    ampm = Utility.getAmpmFrom_H_Pattern(hourOfDay, hourPattern);
                }
                if (hasHour) {
                    hour = Utility.convertHourFrom_H_Pattern(hourOfDay, hourPattern);
                }
                if (hasMinute) {
                    minute = (endTime - hourOfDay * 3600) / 60;
                }
                if (hasSecond) {
                    second = (endTime - hourOfDay * 3600 - minute * 60);
                }
            }

            endSpinner.setHour(hour);
            endSpinner.setMinute(minute);
            endSpinner.setSecond(second);
            if (hasAmpm) {
                endSpinner.setAmpm(ampm);
            }

            // The stored day is mapped to a combo index by removing the rotation of
            // initializeDayComboBox; 2 is used when none is stored. Example with a first weekday
            // of 2: (2 - 2 + 1 + 7) % 7 = 1, and entry 1 is day index (1 + 1) % 7 = 2, so the
            // value round-trips through commit.
            i = luSchedule.getOptDayOfWeek();
            if (i == null) {
                i = Integer.valueOf(2);
            }
            dayBox.setSelectedIndex(((i - Calendar.getInstance().getFirstDayOfWeek() + 1) + 7) % 7);

            b = luSchedule.getOptAllowRetry();
            if (b == null) {
                b = luSchedule.getDefAllowRetry();
            }
            retryBox.setSelected(b.booleanValue());
        }

        /**
         * Enables each control for the chosen frequency and refreshes the retry limits. In
         * read-only mode nothing is changed at all. With setRetry true and retry checked, it also
         * loads the stored retry values into the spinners.
         */
        private void enableAppropriate(boolean setRetry) {
            if (readOnly) {
                return;
            }

            hourSpinner.setEnabled(hourlyButton.isSelected());
            // The time window applies only to daily and weekly, and the weekday only to weekly.
            specifyTimeRangeBox.setEnabled(!min15Button.isSelected() && !hourlyButton.isSelected());
            lbStartTime.setEnabled(specifyTimeRangeBox.isSelected() && !min15Button.isSelected()
                    && !hourlyButton.isSelected());
            startSpinner.setEnabled(specifyTimeRangeBox.isSelected() && !min15Button.isSelected()
                    && !hourlyButton.isSelected());
            lbEndTime.setEnabled(specifyTimeRangeBox.isSelected() && !min15Button.isSelected()
                    && !hourlyButton.isSelected());
            endSpinner.setEnabled(specifyTimeRangeBox.isSelected() && !min15Button.isSelected()
                    && !hourlyButton.isSelected());
            lbEvery.setEnabled(specifyTimeRangeBox.isSelected() && weeklyButton.isSelected());
            dayBox.setEnabled(specifyTimeRangeBox.isSelected() && weeklyButton.isSelected());
            retryBox.setEnabled(!min15Button.isSelected());
            retryIntervalSpinner.setEnabled(retryBox.isSelected() && !min15Button.isSelected());
            lbRetryWindow.setEnabled(!min15Button.isSelected());
            retryWindowSpinner.setEnabled(retryBox.isSelected() && !min15Button.isSelected());
            min15Button.requestFocus();

            // Weekly retry uses hours and days, while hourly and daily use minutes and hours. The
            // labels are switched to match before the limits are recomputed.
            if (!min15Button.isSelected()) {
                if (hourlyButton.isSelected()) {
                    retryBox.setText(getRes("box.retryIntervalMins"));
                    lbRetryWindow.setText(getRes("label.retryWindowHours"));
                    hourlyButton.requestFocus();
                } else if (dailyButton.isSelected()) {
                    retryBox.setText(getRes("box.retryIntervalMins"));
                    lbRetryWindow.setText(getRes("label.retryWindowHours"));
                    dailyButton.requestFocus();
                } else if (weeklyButton.isSelected()) {
                    retryBox.setText(getRes("box.retryIntervalHours"));
                    lbRetryWindow.setText(getRes("label.retryWindowDays"));
                    weeklyButton.requestFocus();
                }

                updateRetryWindowAndInterval();

                // Stored values are in minutes and hours, so weekly divides them down. Example: a
                // stored interval of 120 minutes shows 2, and a window of 48 hours shows 2.
                if (setRetry && retryBox.isSelected()) {
                    Integer retryInterval = luSchedule.getOptRetryInterval();
                    if (retryInterval == null) {
                        retryInterval = luSchedule.getDefRetryInterval();
                    }
                    if (weeklyButton.isSelected()) {
                        retryInterval = retryInterval.intValue() / 60;
                    }
                    retryIntervalSpinner.setValue(retryInterval);

                    Integer retryWindow = luSchedule.getOptRetryWindow();
                    if (retryWindow == null) {
                        retryWindow = luSchedule.getDefRetryWindow();
                    }
                    if (weeklyButton.isSelected()) {
                        retryWindow = retryWindow.intValue() / 24;
                    }
                    retryWindowSpinner.setValue(retryWindow);
                }
            }
        }

        /**
         * Adds up the parts that the pattern shows, after converting the hour to 0-23 form using
         * am/pm when the pattern has it (otherwise -1). Example: 1:30:00 gives 3600 + 1800 = 5400.
         * A null spinner yields 0.
         */
        private long calculateSecondsForTimeSpinner(TimeSpinner1 spinner) {
            if (spinner == null) {
                return 0;
            }

            int hour = 0;
            int minute = 0;
            int second = 0;
            int ampm = -1;

            if (hasHour) {
                hour = spinner.getHour();
                if (hasAmpm) {
                    ampm = spinner.getAmpm();
                }
                hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
            }
            if (hasMinute) {
                minute = spinner.getMinute();
            }
            if (hasSecond) {
                second = spinner.getSecond();
            }
            return hour * 3600L + minute * 60L + second;
        }

        private long getStartTime() {
            return calculateSecondsForTimeSpinner(startSpinner);
        }

        /**
         * An end before the start means the window runs past midnight, so one day is added.
         * Example: start 22:00 (79200) and end 02:00 (7200) give 93600. Equal times stay equal and
         * give a zero-length window.
         */
        private long getEndTime() {
            long startTime = calculateSecondsForTimeSpinner(startSpinner);
            long endTime = calculateSecondsForTimeSpinner(endSpinner);
            if (startTime > endTime) {
                endTime += 86400L;
            }
            return endTime;
        }

        /**
         * For daily and weekly windows, the end must come at least 2 x 60 = 120 seconds after the
         * start. Example: 10:00 to 10:01 fails with the minutes count shown in the error, and
         * equal start and end times also fail.
         */
        @Override
		protected boolean isValidate() {
            // Daily and weekly windows must span at least LUTaskTicket minutes.
            if (specifyTimeRangeBox.isSelected() && !min15Button.isSelected() && !hourlyButton.isSelected()) {
                boolean isValid = true;
                int LUTaskTicket = 2;
                long startTime = getStartTime();
                long endTime = getEndTime();
                if ((endTime - startTime) < LUTaskTicket * 60) {
                    Object[] obj = { Integer.toString(LUTaskTicket) };
                    String str = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SiteLuPanel.error.InvalidTimeWindow");
                    String fm = MessageFormat.format(str, obj);
                    JOptionPane.showMessageDialog(this, fm, MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel.title.Error"),
                            JOptionPane.ERROR_MESSAGE);
                    isValid = false;
                }
                return isValid;
            }
            return true;
        }

        @Override
		protected void commit() {

            // The original values are read before any write, with 240 and 0 standing in for
            // missing ones, so that the comparison below sees the state before and after this
            // commit.
            boolean isChanged = false;
            int originalHour = 240;
            int newHour = 240;
            int originalFrequency = luSchedule.getOptFrequency() == null ? luSchedule.getDefFrequency()
                    .intValue() : luSchedule.getOptFrequency().intValue();
            if (originalFrequency == LuDownloadSchedule.HOURLY.intValue()) {
                originalHour = luSchedule.getOptFrequencyInterval() == null ? 240 : luSchedule
                        .getOptFrequencyInterval().intValue();
            }
            boolean originalSpecifyTimeRange = luSchedule.getOptSpecifyTimeRange() == null ? false
                    : luSchedule.getOptSpecifyTimeRange().booleanValue();
            long originalStartTime = luSchedule.getOptStartTime() == null ? 0L : luSchedule.getOptStartTime()
                    .longValue();
            long originalEndTime = luSchedule.getOptEndTime() == null ? 0L : luSchedule.getOptEndTime()
                    .longValue();
            int originalDayOfWeek = luSchedule.getOptDayOfWeek() == null ? 0 : luSchedule.getOptDayOfWeek()
                    .intValue();

            if (min15Button.isSelected()) {
                luSchedule.setOptFrequency(LuDownloadSchedule.CONTINUOUS);
            } else if (hourlyButton.isSelected()) {
                // Hours from the spinner are stored as minutes, e.g. 4 becomes 240.
                Integer hour = (Integer) (((Integer) hourSpinner.getValue()).intValue() * 60);
                luSchedule.setOptFrequency(LuDownloadSchedule.HOURLY);
                luSchedule.setOptFrequencyInterval(hour);
            } else if (weeklyButton.isSelected()) {
                luSchedule.setOptFrequency(LuDownloadSchedule.WEEKLY);
            } else {
                luSchedule.setOptFrequency(LuDownloadSchedule.DAILY);
            }

            // Start and end are written only when the window is on. Otherwise the stored times
            // stay as they were.
            luSchedule.setOptSpecifyTimeRange(Boolean.valueOf(specifyTimeRangeBox.isSelected()));
            if (specifyTimeRangeBox.isSelected()) {
                luSchedule.setOptStartTime(Long.valueOf(getStartTime()));
                luSchedule.setOptEndTime(Long.valueOf(getEndTime()));
            }
            // Turns the combo index back into a day value, the inverse of the mapping in
            // updateSchedule.
            luSchedule.setOptDayOfWeek(Integer.valueOf((dayBox.getSelectedIndex()
                    + Calendar.getInstance().getFirstDayOfWeek() - 1) % 7));

            luSchedule.setOptAllowRetry(Boolean.valueOf(retryBox.isSelected()));
            // Weekly stores hours as minutes and days as hours, e.g. 2 hours and 3 days become 120
            // and 72. When retry is off, the stored interval and window are left untouched.
            if (retryBox.isSelected()) {
                Integer retryInterval = (Integer) retryIntervalSpinner.getValue();
                Integer retryWindow = (Integer) retryWindowSpinner.getValue();
                if (weeklyButton.isSelected()) {
                    retryInterval = retryInterval.intValue() * 60;
                    retryWindow = retryWindow.intValue() * 24;
                }
                luSchedule.setOptRetryInterval(retryInterval);
                luSchedule.setOptRetryWindow(retryWindow);
            }

            int newFrequency = luSchedule.getOptFrequency() != null ? luSchedule.getOptFrequency()
                    .intValue() : luSchedule.getDefFrequency().intValue();

            if (newFrequency == LuDownloadSchedule.HOURLY.intValue()) {
                newHour = luSchedule.getOptFrequencyInterval() != null ? luSchedule.getOptFrequencyInterval()
                        .intValue() : 240;
            }
            boolean newSpecifyTimeRange = luSchedule.getOptSpecifyTimeRange() != null ? luSchedule
                    .getOptSpecifyTimeRange().booleanValue() : false;
            long newStartTime = luSchedule.getOptStartTime() != null ? luSchedule.getOptStartTime()
                    .longValue() : 0L;
            long newEndTime = luSchedule.getOptEndTime() != null ? luSchedule.getOptEndTime().longValue()
                    : 0L;
            int newDayOfWeek = luSchedule.getOptDayOfWeek() != null ? luSchedule.getOptDayOfWeek()
                    .intValue() : 0;

            // Detect a schedule change; daily and weekly windows ending past midnight
            // (endTime >= 24x60x60) are reported to the user
            if (originalFrequency != newFrequency) {
                isChanged = true;
            } else { // frequency is constant
                // A change of frequency alone marks the schedule changed. With the same frequency,
                // continuous never counts as a change, hourly compares intervals, and daily and
                // weekly compare the window flag and then, when on, the times and for weekly also
                // the day.
                if (newFrequency == LuDownloadSchedule.CONTINUOUS.intValue()) {
                    // no message needed
                } else if (newFrequency == LuDownloadSchedule.HOURLY.intValue()) {
                    if (originalHour != newHour) {
                        isChanged = true;
                    }
                } else if (newFrequency == LuDownloadSchedule.DAILY.intValue()
                        || newFrequency == LuDownloadSchedule.WEEKLY.intValue()) {
                    if (originalSpecifyTimeRange != newSpecifyTimeRange) {
                        isChanged = true;
                    } else if (newSpecifyTimeRange) {
                        if (originalStartTime != newStartTime || originalEndTime != newEndTime) {
                            isChanged = true;
                        }
                        if (newFrequency == LuDownloadSchedule.WEEKLY.intValue()) {
                            if (originalDayOfWeek != newDayOfWeek) {
                                isChanged = true;
                            }
                        }
                    }
                }
            }

            if (isChanged) {
                // The stored end time is at least one day when the window wraps midnight. Both
                // times are shown as offsets from today's midnight, e.g. start 79200 and end 93600
                // display as 22:00 and 02:00 in short form.
                if (newEndTime >= 86400L) { // 24x60x60
                    if (newFrequency == LuDownloadSchedule.DAILY.intValue()) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        String strStart = DateUtilities.formatDate(
                                cal.getTimeInMillis() + newStartTime * 1000L,
                                DateFormat.getTimeInstance(DateFormat.SHORT));
                        String strEnd = DateUtilities.formatDate(
                                cal.getTimeInMillis() + newEndTime * 1000L,
                                DateFormat.getTimeInstance(DateFormat.SHORT));

                        String msg = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SiteLuPanel.info.accrossDay.daily");
                        msg = MessageFormat.format(msg, new Object[] { strStart, strEnd });

                        MultiLineMsgBox.show(this, MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SiteLuPanel.title.Info"), msg, 50, 1, -1);

                    } else if (newFrequency == LuDownloadSchedule.WEEKLY.intValue()) {
                        // The next day wraps around the list, so the last entry, index 6, is
                        // followed by entry 0.
                        int iDay = dayBox.getSelectedIndex(); // dayBox index, starting from start date in the calendar
                        String strDay = dayBox.getSelectedItem().toString();
                        int dayBoxItemCount = dayBox.getItemCount();
                        String strNextDay = "0"; // next Day
                        if (dayBoxItemCount > 0) // now next starting from start day in the calendar
                            strNextDay = dayBox.getItemAt((iDay + 1) % dayBoxItemCount);

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        String strStart = DateUtilities.formatDate(
                                cal.getTimeInMillis() + newStartTime * 1000L,
                                DateFormat.getTimeInstance(DateFormat.SHORT));
                        String strEnd = DateUtilities.formatDate(
                                cal.getTimeInMillis() + newEndTime * 1000L,
                                DateFormat.getTimeInstance(DateFormat.SHORT));

                        String msg = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SiteLuPanel.info.accrossDay.weekly");
                        msg = MessageFormat
                                .format(msg, new Object[] { strDay, strStart, strNextDay, strEnd });
                        MultiLineMsgBox.show(this, MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SiteLuPanel.title.Info"), msg, 50, 1, -1);
                    }
                }
            }
            // The change flag is stored on every commit, so an unchanged schedule resets it to
            // false.
            luSchedule.setOptIsChangedByConsole(isChanged);
        }

        /**
         * Template header at the top, 20 px struts on both sides, the form in the centre and the
         * base dialog's buttons at the bottom.
         */
        private void initializeUI() {
            getContentPane().add(
                    new AvTemplatePane(getRes("label.downloadSched"), getRes("label.downloadDesc")),
                    BorderLayout.NORTH);
            getContentPane().add(Box.createHorizontalStrut(20), BorderLayout.WEST);
            getContentPane().add(getContentPanel(), BorderLayout.CENTER);
            getContentPane().add(Box.createHorizontalStrut(20), BorderLayout.EAST);
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
            pack();
        }

        /**
         * Caps the retry window: 7 days for weekly, the hour count for hourly and 24 otherwise,
         * clamping the current value when it is larger. Example: a window of 10 with a 4-hour
         * frequency becomes 4. The spinner model is then replaced and the interval limits
         * recomputed.
         */
        private void updateRetryWindowAndInterval() {
            int curRetryWindow = ((Integer) retryWindowSpinner.getValue()).intValue();
            int maxRetryWindow = 24;
            if (weeklyButton.isSelected()) {
                maxRetryWindow = 7;
                if (curRetryWindow > 7) {
                    curRetryWindow = 7;
                }
            } else if (dailyButton.isSelected()) {
                maxRetryWindow = 24;
            } else if (hourlyButton.isSelected()) {
                int hourFreq = ((Integer) hourSpinner.getValue()).intValue();
                maxRetryWindow = hourFreq;
                if (curRetryWindow > hourFreq) {
                    curRetryWindow = hourFreq;
                }
            }
            retryWindowSpinner.setModel(new SpinnerNumberModel(curRetryWindow, 1, maxRetryWindow, 1));
            updateRetryInterval();
        }

        /**
         * Weekly: the interval is 1 to 12 hours for a one-day window and up to 24 otherwise.
         * Others: the interval is capped at 30 minutes for a one-hour window and 60 otherwise,
         * then rounded up to a multiple of 15. Example: 40 becomes 45, and 5 carried over from
         * weekly becomes 15.
         */
        private void updateRetryInterval() {
            int curRetryWindow = ((Integer) retryWindowSpinner.getValue()).intValue();
            int curRetryInterval = ((Integer) retryIntervalSpinner.getValue()).intValue();
            int maxRetryInterval = 0;
            if (weeklyButton.isSelected()) {
                if (curRetryWindow == 1) {
                    maxRetryInterval = 12;
                } else {
                    maxRetryInterval = 24;
                }
                if (curRetryInterval > maxRetryInterval) {
                    curRetryInterval = maxRetryInterval;
                }
                if (curRetryInterval < 1) {
                    curRetryInterval = 1;
                }
                retryIntervalSpinner.setModel(new SpinnerNumberModel(curRetryInterval, 1, maxRetryInterval, 1));
            } else {
                if (curRetryWindow == 1) {
                    maxRetryInterval = 30;
                } else {
                    maxRetryInterval = 60;
                }
                if (curRetryInterval > maxRetryInterval) {
                    curRetryInterval = maxRetryInterval;
                }
                if (curRetryInterval < 60 && curRetryInterval > 45) {
                    curRetryInterval = 60;
                }
                if (curRetryInterval < 45 && curRetryInterval > 30) {
                    curRetryInterval = 45;
                }
                if (curRetryInterval < 30 && curRetryInterval > 15) {
                    curRetryInterval = 30;
                }
                if (curRetryInterval < 15 && curRetryInterval > 0) {
                    curRetryInterval = 15;
                }
                retryIntervalSpinner.setModel(new SpinnerNumberModel(curRetryInterval, 15, maxRetryInterval, 15));
            }
        }

        /**
         * Frequency row, hidden window checkbox, start/end/day row and retry row, each a sub-panel
         * stacked in one grid column.
         */
        protected JPanel getContentPanel() {
            JPanel result = new JPanel(new GridBagLayout());

            JPanel p = new JPanel(new GridBagLayout());

            JPanel freqPanel = new JPanel(new GridBagLayout());
            freqPanel.add(new JLabel(getRes("label.frequency")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));
            freqPanel.add(min15Button, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
            freqPanel.add(hourlyButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(1, 0, 1, 1), 0, 0));
            freqPanel.add(hourSpinner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
            freqPanel.add(new JLabel(getRes("label.hourlyFrequency")), new GridBagConstraints(4, 0, 1, 1, 1.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 1, 0), 0, 0));

            freqPanel.add(dailyButton, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 10), 0, 0));
            freqPanel.add(weeklyButton, new GridBagConstraints(6, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 1), 0, 0));
            p.add(freqPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(1, 0, 1, 1), 0, 0));

            p.add(specifyTimeRangeBox, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 20, 1, 1), 0, 0));

            // Not shown
            specifyTimeRangeBox.setVisible(false);

            // Start, end and weekday share one row, so the weekday controls sit right after the
            // end time.
            JPanel timeRangePanel = new JPanel(new GridBagLayout());

            timeRangePanel.add(lbStartTime, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 45, 1, 1), 0, 0));
            timeRangePanel.add(startSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 10), 0, 0));
            timeRangePanel.add(lbEndTime, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(1, 10, 1, 1), 0, 0));
            timeRangePanel.add(endSpinner, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 10), 0, 0));
            timeRangePanel.add(lbEvery, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(1, 10, 1, 1), 0, 0));
            timeRangePanel.add(dayBox, new GridBagConstraints(5, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(1, 0, 1, 10), 0, 0));
            p.add(timeRangePanel, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 1, 1), 0, 0));

            JPanel retryPanel = new JPanel(new GridBagLayout());
            retryPanel.add(retryBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(1, 0, 1, 1), 0, 0));
            retryPanel.add(retryIntervalSpinner, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 1), 0, 0));
            retryPanel.add(lbRetryWindow, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(1, 22, 1, 1), 0, 0));
            retryPanel.add(retryWindowSpinner, new GridBagConstraints(3, 0, 3, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 1), 0, 0));
            p.add(retryPanel, new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, -10, 1, 1), 0, 0));
            result.add(p, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 0, 1, 1), 0, 0));

            return result;
        }

        @Override
		public String getContentSensitiveHelpToken() {
            return "sesm_admin_servers_dialog_site_properties_lu_change_schedule";
        }
    }

    /**
     * Modal dialog of checkboxes, one per content category, that are preset from and read back as
     * LuCategory lists.
     */
    private static class UpdateSelectDialog extends AvDialogBase {
        private static final long serialVersionUID = 1L;

        private Map<String, LuCategoryPanel> updateTypes;

        private JPanel contentPane = null;

        public UpdateSelectDialog(String title, boolean readOnly) {
            super(title, true, true, true, readOnly);
        }

        @Override
		public String getContentSensitiveHelpToken() {
            return "sesm_admin_servers_dialog_site_properties_lu_change_selection";
        }

        /**
         * The pane and its category panels are built on the first call and reused afterwards, so
         * the selections survive repeated calls.
         */
        @Override
		protected JPanel getContentPanel() {
            if (contentPane == null) {
                setupComponents();
                contentPane = new JPanel(new BorderLayout());
                AvTemplatePane avp = new AvTemplatePane(getRes("label.typeTitle"), getRes("label.typeDesc"));
                JPanel p = new JPanel(new GridBagLayout());
                GridBagConstraints c = new GridBagConstraints();
                c.anchor = GridBagConstraints.LINE_START;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(5, 0, 0, 0);

                int i = 0;
                for (LuCategoryPanel cp : updateTypes.values()) {
                    // DEC_ABI and SYN_APPS get panels but are never placed in the form.
                    if (!"DEC_ABI".equals(cp.getType()) && !"SYN_APPS".equals(cp.getType())) {
                        c.gridx = 0;
                        c.gridy = i;
                        p.add(cp, c);
                        i++;
                    }
                }

                JPanel temp = new JPanel(new BorderLayout());
                temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
                avp.add(temp);
                contentPane.add(avp, BorderLayout.CENTER);
            }
            return contentPane;
        }

        private String getRes(String key) {
            return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "UpdateSelectDialog." + key);
        }

        /**
         * LinkedHashMap keeps the categories in the order LuUtility returns them, which is also
         * the display order.
         */
        private void setupComponents() {
            updateTypes = new LinkedHashMap<String, LuCategoryPanel>();
            List<LuContentCategory> categories = LuUtility.getAllLuCategories(true);

            for (LuContentCategory cat : categories) {
                String name = cat.getName();
                updateTypes.put(name, new LuCategoryPanel(cat, true));
            }
        }

        /**
         * Returns every checked panel, including hidden categories, for the outer panel's
         * display-name lookup.
         */
        public List<LuCategoryPanel> getCategoryPanels() {
            List<LuCategoryPanel> result = new ArrayList<LuCategoryPanel>();
            for (LuCategoryPanel cp : updateTypes.values()) {
                if (cp.getSelected()) {
                    result.add(cp);
                }
            }
            return result;
        }

        /**
         * Builds fresh LuCategory objects for the checked panels, each with the filters
         * FiltersUtility gives for its name. DEC_ABI and SYN_APPS are left out.
         */
        public List<LuCategory> getSelectedTypes() {
            List<LuCategory> result = new ArrayList<LuCategory>();
            for (LuCategoryPanel cp : updateTypes.values()) {
                if (cp.getSelected()) {
                    LuCategory type = new LuCategory();
                    type.setCategoryName(cp.getType());
                    type.setOptFilters(FiltersUtility.getFilters(cp.getType()));
                    if (!"DEC_ABI".equals(cp.getType()) && !"SYN_APPS".equals(cp.getType())) {
                        result.add(type);
                    }
                }
            }
            return result;
        }

        /**
         * Checks the panel of each given category. Names without a panel are skipped. This needs
         * updateTypes to have been built by getContentPanel first.
         */
        public void setSelectedTypes(List<LuCategory> types) {
            for (LuCategory category : types) {
                LuCategoryPanel cp = updateTypes.get(category.getCategoryName());
                if (cp != null) {
                    cp.setSelected(true);
                }
            }

            // In the trial version, CLIENT_UPDATE is always unchecked here, whatever the stored
            // selection says.
            if (Utility.isTrialVersion()) {
                LuCategoryPanel clientUpdatePanel = updateTypes.get("CLIENT_UPDATE");
                if (clientUpdatePanel != null) {
                    clientUpdatePanel.setSelected(false);
                    clientUpdatePanel.setReadOnly(false);
                }
            }
        }

        /**
         * At least one saveable category must be checked before the base dialog's own check runs.
         */
        @Override
		protected boolean isValidate() {
            boolean isValidate = true;
            if (getSelectedTypes().size() < 1) {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "UpdatePlatformDialog.error.MustSelectAtLeastOneContentType"),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "UpdatePlatformDialog.error.title"), JOptionPane.ERROR_MESSAGE);
                isValidate = false;
            }
            return isValidate && super.isValidate();
        }
    }

    /**
     * Modal language picker. The caller passes the current languages, and English is always part
     * of the result.
     */
    private static class UpdataLanguageDialog extends DialogBase {

        private static final long serialVersionUID = -3208289482156209088L;

        /**
         * Every available language. getLanguagePane sorts it and fills the list model from it.
         */
        private List<LuSupportLanguage> list = LuUtility.getAllLuLanguages();

        private DefaultListModel<LuSupportLanguageObj> listLanguages = new DefaultListModel<LuSupportLanguageObj>();

        private JList<LuSupportLanguageObj> jLiLanguages = new JList<LuSupportLanguageObj>(listLanguages);

        private String strEnglish = "English";

        /**
         * The list must be filled by initialize before setObject maps the current languages onto
         * its indices. setVisible then blocks until the dialog closes.
         */
        public UpdataLanguageDialog(Enumeration<LuSupportLanguageObj> selLanguageList) {
            super(Manager.getFrame(), getRes("dialog.luLanguage"), true);
            initialize();
            setObject(selLanguageList);
            UiUtilities.centerComponent(this);
            setVisible(true);
        }

        @Override
		public String getContentSensitiveHelpToken() {
            return "sesm_admin_servers_dialog_site_properties_lu_change_selection_language";
        }

        private void initialize() {
            getContentPane().add(
                    new AvTemplatePane(getRes("label.languageTitle"), getRes("label.languageDesc")),
                    BorderLayout.NORTH);
            getContentPane().add(Box.createHorizontalStrut(20), BorderLayout.WEST);
            getContentPane().add(getLanguagePane(), BorderLayout.CENTER);
            getContentPane().add(Box.createHorizontalStrut(20), BorderLayout.EAST);
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

            jLiLanguages.setCellRenderer(new CustomListCellRenderer());
            pack();
        }

        /**
         * Sorts all languages by content and wraps each one for display in a 300 x 300 scrolling
         * list.
         */
        private JScrollPane getLanguagePane() {
            Box box = new Box(BoxLayout.Y_AXIS);
            box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            Collections.sort(list, new LanguageComparator());
            for (int i = 0; i < list.size(); i++) {
                listLanguages.addElement(new LuSupportLanguageObj(list.get(i)));
            }
            JScrollPane pane = new JScrollPane(jLiLanguages, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            pane.setPreferredSize(new Dimension(300, 300));
            pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory
                    .createEmptyBorder(0, 5, 0, 0)));
            pane.getViewport().setBackground(UIManager.getColor("Panel.background"));

            return pane;
        }

        /**
         * Selects, for each current language, the list row whose content matches. Matching
         * compares the content strings.
         */
        private void setObject(Enumeration<LuSupportLanguageObj> selLanguageList) {
            List<LuSupportLanguageObj> list = new ArrayList<LuSupportLanguageObj>();
            while (selLanguageList.hasMoreElements())
                list.add(selLanguageList.nextElement());

            int[] arrSelected = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                LuSupportLanguageObj obj = list.get(i);
                for (int j = 0; j < listLanguages.size(); ++j) {
                    LuSupportLanguageObj language = listLanguages.elementAt(j);
                    if (obj.getLanguage().getContent().equals(language.getLanguage().getContent())) {
                        arrSelected[i] = j;
                    }
                }
            }
            jLiLanguages.setSelectedIndices(arrSelected);
        }

        /**
         * Lets the user resize the dialog.
         */
        @Override
        public boolean isResizable() {
            return true;
        }

        /**
         * Collects the selected languages and appends English if it is missing, then sorts the
         * result by content. Example: selecting French alone returns English and French.
         */
        public List<LuSupportLanguage> getSelectedLanguageList() {
            List<LuSupportLanguage> list = new ArrayList<LuSupportLanguage>();

            int[] indices = jLiLanguages.getSelectedIndices();
            for (int index : indices)
                list.add(listLanguages.get(index).getLanguage());

            // ensure english is present and add into language list
            for (int i = 0; i < listLanguages.size(); i++) {
                LuSupportLanguageObj langObj = listLanguages.get(i);
                if (strEnglish.equals(langObj.getLanguage().getContent())) {
                    if (!list.contains(langObj.getLanguage())) {
                        list.add(langObj.getLanguage());
                    }
                    break;
                }
            }

            Collections.sort(list, new LanguageComparator());
            return list;
        }

        /**
         * Draws English greyed out but highlighted, so it looks permanently selected.
         */
        private class CustomListCellRenderer extends JLabel implements ListCellRenderer<Object> {
            private static final long serialVersionUID = 1L;

            public CustomListCellRenderer() {
                setOpaque(true);
            }

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                String strEntry = ((LuSupportLanguageObj) value).toString();
                setText(strEntry);

                boolean isEnglish = strEnglish.equals(((LuSupportLanguageObj) value).getLanguage()
                        .getContent());
                setEnabled(!isEnglish);
                if (isSelected == true || isEnglish == true) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                repaint();
                return this;
            }
        }
    }

    /**
     * Modal dialog around LuContentSizeSelectionPanel, which edits the download-size flags of each
     * selection.
     */
    private static class UpdateContentSizeDialog extends DialogBase {

        private static final long serialVersionUID = -3208289482156209088L;

        private LuContentSizeSelectionPanel contentSizePanel;

        public UpdateContentSizeDialog(Vector<LuContentSizeSelection> contentSizeSelections) {
            super(Manager.getFrame(), getRes("dialog.luContentSize"), true);
            initialize(contentSizeSelections);
            UiUtilities.centerComponent(this);
            setVisible(true);
        }

        /**
         * Reads the current selections from the panel. Used by validation and by the caller after
         * OK.
         */
        public Vector<LuContentSizeSelection> getContentSizeSelections() {
            return contentSizePanel.getContentSizeSelections();
        }

        @Override
		public String getContentSensitiveHelpToken() {
            return "sesm_admin_servers_dialog_site_properties_lu_contentsize";
        }

        /**
         * Places the size panel at its preferred width in a plain panel.
         */
        private JPanel getContentSizeSelectionPanel() {
            JPanel result = new JPanel();

            JPanel p = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            p.add(contentSizePanel, c);

            JPanel temp = new JPanel(new BorderLayout());
            temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
            result.add(p);

            return result;
        }

        /**
         * The header text is the description directly followed by the warning text.
         */
        private void initialize(Vector<LuContentSizeSelection> contentSizeSelections) {
            contentSizePanel = new LuContentSizeSelectionPanel(contentSizeSelections);
            String contentSizeDesc = getRes("label.contentSizeDesc");
            String contentSizeWarning = getRes("label.contentSizeWarning");
            String panelDesc = contentSizeDesc + contentSizeWarning;

            getContentPane().add(new AvTemplatePane(getRes("label.contentSize"), panelDesc),
                    BorderLayout.NORTH);
            getContentPane().add(Box.createHorizontalStrut(20), BorderLayout.EAST);
            getContentPane().add(getContentSizeSelectionPanel(), BorderLayout.WEST);
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

            pack();
        }

        /**
         * Only the first selection is checked. A size of 0 there means neither the reduced nor the
         * standard flag is set, and it blocks OK.
         */
        @Override
        protected boolean isValidate() {
            boolean isValidate = true;
            if (getContentSizeSelections().get(0).getOptDownloadSize().intValue() == 0) {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "UpdatePlatformDialog.error.MustSelectAtLeastOneContentSize"),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "UpdatePlatformDialog.error.title"), JOptionPane.ERROR_MESSAGE);
                isValidate = false;
            }
            return isValidate && super.isValidate();
        }
    }

    /**
     * Orders languages by their content string with String.compareTo, which is case-sensitive.
     */
    private static class LanguageComparator implements Comparator<LuSupportLanguage>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
		public int compare(LuSupportLanguage o1, LuSupportLanguage o2) {
            return (o1.getContent()).compareTo(o2.getContent());
        }
    }
}
