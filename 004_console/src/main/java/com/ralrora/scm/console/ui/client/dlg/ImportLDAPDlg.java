/*
 * Shows a modal dialog in which the operator points at an LDAP or directory server, lists its
 * users a page at a time, and adds the selected users, or every user found, to a group chosen in a
 * tree. getLdapSetting reads and checks the form, and queryUsers runs the fetch on a SwingWorker
 * behind a ProgressDlg: it tests the connection as ADDC, then as LDAP, and asks the server for one
 * window of up to RESULTSET_WINDOW rows into list. displayList copies one page of
 * MAX_DISPLAYED_ROWS rows of that window into the table. The paging controls move displayPage and
 * request a neighbouring window when the page falls outside serverResultSetWindow_Start..End. The
 * "CancelSearch" entry in hmSearch and a fresh KeepAliveThread are shared between each background
 * task, its progress dialog and the setCancelSearch callback.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.rpc.LdapSetting;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.ImportADSIHandler;
import com.ralrora.scm.console.handler.ImportLDAPHandler;
import com.ralrora.scm.console.handler.ImportUserResultSet;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.ui.client.ClientPanel;
import com.ralrora.scm.console.ui.dlg.ICancel;
import com.ralrora.scm.console.ui.dlg.ProgressDlg;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.GroupTree;
import com.ralrora.scm.console.ui.util.KeepAliveThread;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SGridBagLayoutPanel;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.TimeCounter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Implements ICancel through setCancelSearch, and passes this instance to each ProgressDlg it
 * opens for a background query or import.
 */
public class ImportLDAPDlg extends DialogBase
    implements ICancel {
  private static final String BUNDLE_NAME =
      "com.ralrora.scm.console.ui.client.dlg.clientdialog";
  /**
   * Rows per client page. A server window of RESULTSET_WINDOW rows therefore holds 1500 / 30 = 50
   * pages.
   */
  private static final int MAX_DISPLAYED_ROWS = 30;
  /**
   * Table column headers, read once from the resource bundle when the class loads.
   */
  private static final String[] COL_NAMES = {
      MessageResources.getInstance().getString(BUNDLE_NAME,
                                               "ImportDOMAINDlg.colName1"),
      MessageResources.getInstance().getString(BUNDLE_NAME,
                                               "ImportDOMAINDlg.colName2"),
      MessageResources.getInstance().getString(BUNDLE_NAME,
                                               "ImportDOMAINDlg.colName3")};
  private static final String DESCRIPTION =
      MessageResources.getInstance().getString(BUNDLE_NAME,
                                               "ImportDOMAINDlg.youCanAddSelectedUsersOrAll");

  /**
   * Number of rows requested from the server per query. The window bounds below always move in
   * steps of this size.
   */
  public static final int RESULTSET_WINDOW = 1500; //server ResultSetWindow

  private JCheckBox jCBSsl = new JCheckBox(MessageResources.getInstance()
                                           .getString(BUNDLE_NAME,
      "ImportLDAPDlg.useSecureConnectionCbox"));
  private JComboBox jCmbServerAddress = new JComboBox();
  /**
   * Accepts numbers up to 65535 and starts at 389. sslChanged switches the value between 389 and
   * 636 when the SSL box changes.
   */
  private JTextField jTFPort = new JTextField(new NumberPlainDocument(
      65535L), "389", 30);
  private JTextField jTFBase = new JTextField(new RestrictedPlainDocument(256),
                                              "",
                                              30);
  /**
   * The default filter matches every entry that has a cn attribute.
   */
  private JTextField jTFFilter = new JTextField(new RestrictedPlainDocument(
      256), "cn=*", 30);
  private JTextField jTFAccount = new JTextField(new RestrictedPlainDocument(
      128), "", 30);
  private JPasswordField jPFPwd = new JPasswordField(new RestrictedPlainDocument(128), "",
      30);

  /**
   * When checked, displayList hides users that already have a group id, and getUserList and
   * addAllUsers receive false as their flag (the negation of this box).
   */
  private JCheckBox jCbxUser = new JCheckBox(MessageResources.getInstance().
                                             getString(BUNDLE_NAME,
      "ImportDOMAINDlg.onlyShowUsersCbox"));
  private JButton jBListUser = new JButton(UIText.get(2818));

  private JButton jBAdd = new JButton(UIText.get(0));
  private JButton jBAddAll = new JButton(UIText.get(1));
  /**
   * The group tree is the target of both Add buttons. Changing its selection re-checks whether
   * those buttons may be enabled.
   */
  private GroupTree groupTree = new GroupTree();
  private JButton jBRefreshUsers = new JButton(MessageResources.getInstance().
                                               getString(BUNDLE_NAME,
      "ImportDOMAINDlg.refreshBtn"));
  private JLabel jLPage = new JLabel(MessageResources.getInstance().getString(
      BUNDLE_NAME, "ImportDOMAINDlg.page1of1Label"));
  private JTextField jTFPage = new JTextField(new NumberPlainDocument(), "1", 3);
  private JButton jBPrev = new JButton(UIText.get(3844));
  private JButton jBNext = new JButton(UIText.get(3328));
  /**
   * The table model holds only the current page. displayList empties it and refills it from list.
   */
  private SortableTableModel model = new SortableTableModel();
  private JTable jTUser = new JTable(model);
  /**
   * The group and page model are stored by initData. commit uses them to select the group again
   * when OK is pressed.
   */
  private GroupObject group;
  private TabbedPageModel page;

  /**
   * Holds only the "CancelSearch" key, with the String values "true" or "false". The workers cast
   * the value and call equals on it, so the key is put before each worker starts.
   */
  private HashMap hmSearch = new HashMap();
  /**
   * Progress dialog of the add-all import. That worker's finished cancels it.
   */
  private ProgressDlg dlg;
  /**
   * Replaced by a new thread for every background task, and stopped when the task ends or is
   * cancelled.
   */
  private KeepAliveThread keepAlive;

  /**
   * Zero-based page index over the whole result, not over the window. displayPage * 30 is an
   * absolute row number, and subtracting serverResultSetWindow_Start turns it into an index into
   * list.
   */
  private int displayPage = 0; //client display list page number
  /**
   * Taken from getTotalResultSetCount after each successful query. addBtnActionPerformed lowers it
   * by the number of users it adds.
   */
  private long totalRowCount = 0;
  private ImportUserResultSet resultSet;
  /**
   * The users of the current server window. Each connected query replaces it, and
   * addBtnActionPerformed removes the users it adds.
   */
  private List list;
  boolean showMsgForExistence = true;
  /**
   * A new GUID is made for each connected query. addAllUsers and stopQueryLdapUsers use it to
   * refer to that server-side query.
   */
  private String queryId = "";
  private HashMap<String,DirectoryServer> hmDirectoryServer = new HashMap<String,DirectoryServer>();
  /**
   * Bounds [start, end) of the last completed window. They are written only when a query succeeds
   * and is not cancelled, so a failed or cancelled fetch keeps the previous window.
   */
  private int serverResultSetWindow_Start = 0;
  private int serverResultSetWindow_End = RESULTSET_WINDOW;

  /**
   * Builds the title from the group name cut to 64 characters: a 70-character name shows its first
   * 64 characters plus "...". The constructor then builds the UI, loads the saved servers and
   * shows the dialog. Because the dialog is modal, setVisible does not return until the dialog
   * closes.
   */
  public ImportLDAPDlg(GroupObject group, TabbedPageModel page) {
    super(Manager.frame, "", true);
    String groupName = group.getName();
    String shortName = groupName;
    if (groupName.length() > 64) {
      shortName = groupName.substring(0, 64) + "...";
    }
    Object[] args = { shortName
                                     };
    super.setTitle(MessageFormat.format(MessageResources.getInstance()
                                        .getString(BUNDLE_NAME,
        "ImportLDAPDlg.importADAPUsersMsg"),
                                        args));

    jCmbServerAddress.setEditable(true);
    // Index 0 is the blank entry added by setupDomainList, so only a saved server fills the form.
    // The lookup is by address text; a typed address that is not in the map gives null, which
    // resets port and credentials.
    jCmbServerAddress.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          if (jCmbServerAddress.getSelectedIndex() > 0) {
            DirectoryServer server = hmDirectoryServer.get(jCmbServerAddress.getSelectedItem().toString());
            populateUiComponents(server);
          }
        }
      }
    });

    showMsgForExistence = true;
    try {
      jbInit();
    }
    catch (Exception err) {
      err.printStackTrace();
    }

    // Runs after jbInit. jbInit calls groupTree.init, so the tree is already built when initData
    // selects the group in it.
    initData(group, page);

    UIUtilities.centerDlg(this);
    setVisible(true);
  }

  /**
   * Copies the saved port, account, password, SSL choice and search base, and turns null options
   * into empty text or false. For null it restores port 389 and clears the credentials, but leaves
   * the search base and SSL box as they are.
   */
  protected void populateUiComponents(DirectoryServer server) {
    if (server != null){
      jTFPort.setText(server.getOptPort()!=null ?String.valueOf(server.getOptPort()):"");
      jTFAccount.setText(server.getOptUsername()!=null?server.getOptUsername():"");
      jPFPwd.setText(server.getOptPassword()!=null?server.getOptPassword():"");

      jCBSsl.setSelected(server.getOptUseSSL()!=null?server.getOptUseSSL():false);
      jTFBase.setText(server.getOptBaseDN()!=null?server.getOptBaseDN():"");
    } else {
      jTFPort.setText("389");
      jTFAccount.setText("");
      jPFPwd.setText("");
    }

  }

  protected void commit() {
    page.setSelectedItem(group);
  }

  /**
   * Only the OK button is shown. Its text comes from getOkButtonText, and it leads to commit.
   */
  protected boolean isCancelButtonShown() {
    return false;
  }

  public String getContentSensitiveHelpToken() {
    return "sesm_client_dialog_computers_users_import_ldapusers";
  }

  protected String getOkButtonText() {
    return UIText.get(518);
  }

  /**
   * A failure to load saved servers is only printed. The combo then holds just the blank entry and
   * the address must be typed.
   */
  private void initData(GroupObject group, TabbedPageModel page) {
    this.group = group;
    this.page = page;

    groupTree.setSelected(group.getId());
    try {
      setupDomainList(ImportADSIHandler.getDirectoryServer());
    }
    catch (ConsoleException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Puts a blank entry first so that index 0 means "no saved server". If two servers share an
   * address, the combo shows both but the map keeps only the last one.
   */
  private void setupDomainList(ArrayList<DirectoryServer> alSettings) {
    jCmbServerAddress.removeAllItems();
    jCmbServerAddress.addItem("");
    hmDirectoryServer.clear();

    int sz = alSettings == null ? 0 : alSettings.size();
    for (int i = 0; i < sz; i++) {
      DirectoryServer dServer = alSettings.get(i);
      jCmbServerAddress.addItem(dServer.getServerAddress());
      hmDirectoryServer.put(dServer.getServerAddress(), dServer);
    }
  }

  /**
   * Stacks the form, the list area and the button row. Only the list area gets vertical weight, so
   * resizing grows the table and the tree. Enter in the form runs the List Users button.
   */
  private void jbInit() throws Exception {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(getInfoPanel(),
              new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(5, 5, 0, 5), 0, 0));
    panel.add(getListPanel(),
              new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH,
                                     new Insets(5, 5, 0, 5), 0, 0));
    panel.add(getButtonPanel(),
              new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 0, 0), 0, 0));

    this.getContentPane().add(panel);
    getRootPane().setDefaultButton(jBListUser);
    this.pack();
  }

  private JPanel getInfoPanel() {
    // Both the button and Enter (through the default button) start a query of the current window.
    jBListUser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        queryBtnActionPerformed();
      }
    });

    jCBSsl.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        sslChanged();
      }
    });

    // Checked by default, so users already placed in a group are hidden from the first listing.
    jCbxUser.setSelected(true);

    SGridBagLayoutPanel panel = new SGridBagLayoutPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    MessageResources mr = MessageResources.getInstance();

    panel.addLabelAndComponentFillHoriz(mr.getString(BUNDLE_NAME,
        "ImportLDAPDlg.ldapServerLabel"), jCmbServerAddress,'^');
    panel.addLabelAndComponentFillHoriz(mr.getString(BUNDLE_NAME,
        "ImportLDAPDlg.serverPortNumberLabel"), jTFPort,'^');
    panel.addComponentIndent(jCBSsl,2);
    panel.addLabelAndComponentFillHoriz(mr.getString(BUNDLE_NAME,
        "ImportLDAPDlg.searchBase"), jTFBase,'^');
    panel.addLabelAndComponentFillHoriz(mr.getString(BUNDLE_NAME,
        "ImportLDAPDlg.filter"), jTFFilter,'^');
    panel.addLabelAndComponentFillHoriz(mr.getString(BUNDLE_NAME,
        "ImportLDAPDlg.authorizedAccountLabel"), jTFAccount,'^');
    // The password label and field take grid row 6, and the checkbox and List button share row 7
    // at opposite ends.
    panel.add(new JLabel(MessageResources.getInstance().getString(
        BUNDLE_NAME, "ImportLDAPDlg.passwordLabel")),
              new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(2, 2, 2, 2), 0, 0));
    panel.add(jPFPwd,
              new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(2, 2, 2, 2), 0, 0));
    panel.add(jCbxUser,
              new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(5, 0, 0, 0), 0, 0));
    panel.add(jBListUser,
              new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.EAST,
                                     GridBagConstraints.NONE,
                                     new Insets(5, 0, 0, 0), 0, 0));

    return panel;
  }

  private JPanel getListButtonPanel() {
    // Both Add buttons start disabled. enableAddButtons turns them on once the table has rows and
    // a usable group is selected.
    jBAdd.setEnabled(false);
    jBAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addBtnActionPerformed();
      }
    });
    jBAddAll.setEnabled(false);
    jBAddAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addAllBtnActionPerformed();
      }
    });
    UIUtilities.fitJComponent(new JButton[] { jBAdd, jBAddAll
                              });
    JPanel panel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
    panel.setLayout(boxLayout);
    panel.add(Box.createVerticalGlue());
    panel.add(jBAdd);
    panel.add(Box.createVerticalStrut(5));
    panel.add(jBAddAll);
    panel.add(Box.createVerticalGlue());

    return panel;
  }

  private JPanel getUserListPanel() {
    // Keys go to pageNumber_keyTyped, which acts only on Enter.
    jTFPage.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        pageNumber_keyTyped(e);
      }
    });
    jBRefreshUsers.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshUsers();
      }
    });
    // Paging buttons and the page field start disabled. displayList enables them according to the
    // current page and the total.
    jBPrev.setEnabled(false);
    jBPrev.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        previsouPageActionPerformed();
      }
    });
    jBNext.setEnabled(false);
    jBNext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nextPageActionPerformed();
      }
    });

    JPanel panel1 = new JPanel();
    BoxLayout boxLayout1 = new BoxLayout(panel1, BoxLayout.X_AXIS);
    panel1.setLayout(boxLayout1);
    panel1.add(jBRefreshUsers);
    panel1.add(Box.createHorizontalGlue());
    panel1.add(jLPage);
    panel1.add(Box.createHorizontalStrut(3));
    panel1.add(jBPrev);
    panel1.add(jTFPage);
    panel1.add(jBNext);
    jTFPage.setEnabled(false);

    model.setColumnNames(COL_NAMES);
    model.setEditMode(false);
    model.addMouseListenerToHeaderInTable(jTUser);

    Dimension dim = jTUser.getPreferredScrollableViewportSize();
    // Sets the viewport height to ten table rows, that is row height plus row margin, times 5,
    // times 2.
    jTUser.setPreferredScrollableViewportSize(new Dimension(dim.width,
        (jTUser.getRowHeight() + jTUser.getRowMargin()) * 5 * 2));

    int nHeight = jBPrev.getPreferredSize().height;
    // Fixes the page field at 30 pixels wide and at the Prev button's height, so the horizontal
    // BoxLayout does not stretch it.
    jTFPage.setPreferredSize(new Dimension(30, nHeight));
    jTFPage.setMinimumSize(new Dimension(30, nHeight));
    jTFPage.setMaximumSize(new Dimension(30, nHeight));
    UIUtilities.fitJComponent(new JComponent[] { jBPrev, jBNext});

    JPanel panel0 = new JPanel(new BorderLayout(0, 5));
    panel0.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createTitledBorder(MessageResources.getInstance().getString(
        BUNDLE_NAME, "ImportLDAPDlg.userList")), BorderFactory.
                                                        createEmptyBorder(0, 5, 5, 5)));
    panel0.add(panel1, BorderLayout.NORTH);
    panel0.add(new JScrollPane(jTUser), BorderLayout.CENTER);

    return panel0;
  }

  /**
   * The description spans all three columns. The tree takes 30% of the extra width and the user
   * table 70%.
   */
  private JPanel getListPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEtchedBorder());
    panel.add(new JLabel(DESCRIPTION),
              new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(5, 5, 5, 5), 0, 0));
    panel.add(getGroupListPanel(),
              new GridBagConstraints(0, 1, 1, 1, 0.3, 1.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH,
                                     new Insets(5, 5, 5, 0), 0, 0));
    panel.add(getListButtonPanel(),
              new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.VERTICAL,
                                     new Insets(5, 5, 5, 0), 0, 0));
    panel.add(getUserListPanel(),
              new GridBagConstraints(2, 1, 1, 1, 0.7, 1.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH,
                                     new Insets(5, 5, 5, 5), 0, 0));

    return panel;
  }

  private JPanel getGroupListPanel() {
    try {
      groupTree.init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Any change of the selected group re-checks whether adding is allowed.
    groupTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        enableAddButtons();
      }
    });
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createTitledBorder(MessageResources.getInstance().getString(
        BUNDLE_NAME, "ImportLDAPDlg.groupList")), BorderFactory.
                                                       createEmptyBorder(5, 5, 5, 5)));
    panel.add(new JScrollPane(groupTree));

    return panel;
  }

  /**
   * Disables both Add buttons when the selected group is the temporary group returned by
   * GroupHandler, or when the table shows no rows.
   */
  private void enableAddButtons() {
    String groupGuid = groupTree.getSelectedGroup().getId();
    GroupObject groupObj = GroupHandler.getTemporaryGroupObject();
    boolean isDefaultGroup = groupGuid != null &&
        groupGuid.equals(groupObj.getId());

    int rows = jTUser.getRowCount();
    jBAdd.setEnabled(!isDefaultGroup && rows > 0);
    jBAddAll.setEnabled(!isDefaultGroup && rows > 0);
  }

  public boolean doesShowNotAddedUsers() {
    return jCbxUser.isSelected();
  }

  /**
   * Adds the selected table rows to the tree's selected group, one server call per user that
   * wouldBeANewUser reports as new. Users who already belong to a group are skipped and reported
   * in a dialog afterwards. The added users leave both the table and list.
   */
  private void addBtnActionPerformed() {
    GroupObject groupObj = groupTree.getSelectedGroup();
    if (!ClientPanel.canAddClient(groupObj, true, true)) {
      return;
    }
    String groupGuid = groupObj.getId();
    if (groupGuid == null) {
      return;
    }

    try {
      UIUtilities.setWaitCursor(getRootPane());
      int[] rows = jTUser.getSelectedRows();
      int added = 0;
      // This local list shadows the field and only collects report lines. this.list below still
      // refers to the window's users.
      ArrayList list = new ArrayList();

      // Walks the selection from last to first, so removing a row does not shift rows still to be
      // handled. With rows 2 and 5 selected, row 5 goes first and row 2 stays valid.
      for (int i = rows.length - 1; i >= 0; i--) {
        UserObject u = (UserObject) model.getRow(rows[i]);

        if (wouldBeANewUser(u.getUserName(), u.getDomainName(), list)) {
          ImportLDAPHandler.addUser(u, groupGuid);

          model.removeRow(rows[i]);
          this.list.remove(u);
          added++;
        }
      }

      totalRowCount -= added;
      // Keeps the page within the new total: with 61 rows left, 61 / 30 + 1 = 3, so a displayPage
      // of 5 becomes 3, and a smaller one is kept.
      displayPage = (int)(displayPage > totalRowCount/MAX_DISPLAYED_ROWS+1 ? totalRowCount/MAX_DISPLAYED_ROWS+1 : displayPage);
      displayList();
      // The report opens only when at least one selected user already had a group.
      if (list != null && list.size() > 0) {
        //show the report dialog
        new ImportDomainUsersReportDlg(MessageResources.getInstance().
                                       getString(BUNDLE_NAME,
            "ImportLDAPDlg.importLDAPUsersTitle"), list);
      }
    }
    catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    ex.getMessage(),
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME, "consoleError"),
                                    JOptionPane.ERROR_MESSAGE);

      // A session error sends the console back to its login panel after the message.
      if (ex.needRelogin()) {
        Manager.frame.showLoginPanel();
      }
      return;
    }
    finally {
      UIUtilities.setDefaultCursor(getRootPane());
    }
  }

  /**
   * Asks the server to add every user of the last query, identified by queryId, to the selected
   * group. Nothing happens if no group id, no total or an empty window is present. The work runs
   * on a SwingWorker while a ProgressDlg is shown, and a report with two summary lines follows.
   */
  private void addAllBtnActionPerformed() {
    GroupObject groupObj = groupTree.getSelectedGroup();
    if (!ClientPanel.canAddClient(groupObj, true, true)) {
      return;
    }

    final String groupId = groupObj.getId();
    if (groupId == null) {
      return;
    }

    if (totalRowCount == 0) {
      return;
    }

    int cnt = list == null ? 0 : list.size();
    if (cnt == 0) {
      return;
    }

    // Clears any earlier cancel request before the worker starts, because finished tests this
    // flag.
    hmSearch.put("CancelSearch", "false");
    keepAlive = new KeepAliveThread();
    new Thread(keepAlive).start();
    final ArrayList listMsg = new ArrayList();

    SwingWorker worker = new SwingWorker() {
      int addedCount = 0;
      Throwable error;

      public Object construct() {
        try {
          UIUtilities.setWaitCursor(getRootPane());

          ImportUserResultSet rs=ImportLDAPHandler.addAllUsers(getLdapSetting(),!doesShowNotAddedUsers(),queryId,groupId,false);

          // The difference between the listed total and the count the server returns is reported
          // as users who already existed. With 100 listed and 92 returned, the message shows 8
          // existing and the next message shows 92 imported.
          Object[] args = {new Long(totalRowCount - rs.getTotalResultSetCount()) };
          String res=MessageFormat.format(MessageResources.getInstance().getString(BUNDLE_NAME,"ImportDOMAINDlg.alreadyExist"), args);

          listMsg.add(res);

          Object[] args2 = {new Long(rs.getTotalResultSetCount()) };
          String res2 = MessageFormat.format(MessageResources.getInstance().getString(BUNDLE_NAME,"ImportDOMAINDlg.usersImported"), args2);

          listMsg.add( res2);

          keepAlive.setAction(KeepAliveThread.STOP);
          return list;
        }
        catch (Throwable ex) {
          error = ex;
        }
        finally {
          UIUtilities.setDefaultCursor(getRootPane());
        }
        return list;
      }

      public void finished() {
        // The table is refreshed only when the import ended without error and was not cancelled. A
        // cancel instead asks the server to stop the query with queryId.
        if (error == null && ((String) hmSearch.get("CancelSearch")).equals("false")) {
          totalRowCount -= addedCount;

          if (jCbxUser.isSelected()) {
            list.removeAll(list);
          }

          displayList();
        }
        else if (((String) hmSearch.get("CancelSearch")).equals("true")) {
          ImportLDAPHandler.stopQueryLdapUsers(queryId);
        }

        if (dlg != null) {
          dlg.setCursor(Cursor.getDefaultCursor());
          dlg.cancel();
        }
        if (error != null && ((String) hmSearch.get("CancelSearch")).equals("false")) {
          JOptionPane.showMessageDialog(Manager.frame, error.getMessage(),
              MessageResources.getInstance().getString(BUNDLE_NAME, "consoleError"),
              JOptionPane.ERROR_MESSAGE);
        }
        keepAlive.setAction(KeepAliveThread.STOP);
      }

    }; // end of SwingWorker object

    // The worker starts before the progress dialog is built. listMsg is filled by the worker and
    // is read only after dlg.setVisible(true) returns.
    worker.start();

    this.dlg = new ProgressDlg(Manager.frame, this, worker,
                               MessageResources.getInstance().getString(BUNDLE_NAME,
        "ImportDOMAINDlg.addUsersMsg"),
                               MessageResources.getInstance().getString(
        BUNDLE_NAME,
        "ImportDOMAINDlg.systeAddingAllUsers"), true);
            dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    dlg.setVisible(true);

    if (listMsg != null && listMsg.size() > 0) {
      //show the report dialog
      new ImportDomainUsersReportDlg(MessageResources.getInstance()
                                     .getString(BUNDLE_NAME,
          "ImportLDAPDlg.importLDAPUsersTitle"), listMsg);
    }
  }
  /**
   * Asks the server which group holds the user. A null or empty answer means the user is new.
   * Otherwise two formatted lines, the user and the existing group id, are added to the report
   * list when one is given. A ConsoleException is rethrown only when it needs a relogin; any other
   * one counts the user as new, so the add goes ahead.
   */
  private static boolean wouldBeANewUser(String userName, String domainName,
                                         List list) throws ConsoleException {
    boolean bNew = false;
    try {
      String groupObjId = SemUserHandler.getGroupFromUser(userName,
          domainName, -1, true);

      if (groupObjId == null || groupObjId.length() <= 0) {
        bNew = true;
      }
      else {
        Object[] args1 = {domainName, userName
                                         };
        String strMsg = MessageFormat.format(MessageResources.getInstance()
            .getString(BUNDLE_NAME,
                       "ImportDOMAINDlg.htmlUserhtml"), args1);
        if (list != null) {
          list.add(strMsg);
        }

        Object[] args = {groupObjId
                                         };
        strMsg = MessageFormat.format(MessageResources.getInstance().getString(
            BUNDLE_NAME,
            "ImportDOMAINDlg.htmlAlreadyExisthtml"), args);
        if (list != null) {
          list.add(strMsg);
        }
      }
    }
    catch (ConsoleException ex) {
      //ignore errors except relogin case
      if (ex.needRelogin()) {
        throw ex;
      }

      bNew = true; //default
    }

    return bNew;
  }

  /**
   * The ICancel callback. It records the request in hmSearch and stops or resumes the keep-alive
   * thread. keepAlive is created before each ProgressDlg that receives this instance.
   */
  public void setCancelSearch(boolean cancel) {
    if (cancel) {
      hmSearch.put("CancelSearch", "true");
      keepAlive.setAction(KeepAliveThread.STOP);
    }
    else {
      hmSearch.put("CancelSearch", "false");
      keepAlive.setAction(KeepAliveThread.RUN);
    }
  }

  public boolean useSSL() {
    return jCBSsl.isSelected();
  }

  private void queryBtnActionPerformed() {
    queryUsers(false);
  }

  /**
   * Pulls displayPage back inside the current window, then queries the same window again with the
   * refresh flag set.
   */
  private void refreshUsers() {
    fixDisplayPage();

    queryUsers(true);
  }
  /**
   * Tries the server with the dialog's address, port, account and SSL choice and an empty search
   * base; the test throws when the server does not answer with this protocol.
   */
  private boolean testDirectoryServerConnection(int protocol) {
    // Any ConsoleException is reported as false, which lets the caller try the other protocol.
    try {
      GUIManager.testDirectoryServerConnection(jCmbServerAddress.getSelectedItem().toString().trim(),
          getPortString(), "", jTFAccount.getText().trim(), new String(jPFPwd.getPassword()),
          protocol, useSSL(), false);
      return true;
    }
    catch (ConsoleException ex) {
      return false;
    }
  }


  private String getPortString() {
    return jTFPort.getText().trim();
  }

  /**
   * Re-requests the window the dialog currently shows.
   */
  private void queryUsers(boolean refreshUsers) {
    queryUsers(refreshUsers, serverResultSetWindow_Start,
               serverResultSetWindow_End);

  }

  /**
   * Validates the form and resets the paging and Add controls to "page 1 of 1". It then starts a
   * worker that connects, fetches rows start..end, and on success stores those bounds and shows
   * the page. A null setting means getLdapSetting has already shown an error, so nothing starts.
   */
  private synchronized void queryUsers( final boolean refreshUsers, final int start,
                                       final int end) {
    System.out.println("Start: " + start);
    System.out.println("End: " + end);
    final LdapSetting ldapSetting = getLdapSetting();
    if (ldapSetting == null) {
      return;
    }

    jBPrev.setEnabled(false);
    jBNext.setEnabled(false);
    jLPage.setText(MessageResources.getInstance().getString(
        BUNDLE_NAME, "ImportDOMAINDlg.page1of1Label"));
    jBAdd.setEnabled(false);
    jBAddAll.setEnabled(false);

    this.hmSearch.put("CancelSearch", "false");

    keepAlive = new KeepAliveThread();
    new Thread(keepAlive).start();

    (new SwingWorker() {
       // Built when the anonymous worker is created, on the calling thread, and handed this worker
       // so the dialog can refer to the running task.
       private ProgressDlg dlg = new ProgressDlg(Manager.frame, ImportLDAPDlg.this, this,
           MessageResources.getInstance().getString(BUNDLE_NAME,
          "ImportLDAPDlg.retrievingUsersFromLDAP"),
           MessageResources.getInstance().getString(BUNDLE_NAME,
          "ImportLDAPDlg.systemRetrievingUsersMsg"), true);
       private boolean isConnect;
       private boolean failed;

       public Object construct() {
         // construct runs off the event thread, so the progress dialog is shown through
         // invokeLater. The code after setVisible runs once the dialog returns, and stops the
         // server query if the dialog reports a cancel.
         SwingUtilities.invokeLater(new Runnable() {
           public void run() {
             dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
             dlg.setVisible(true);

             if (dlg.isCancelled()) {
               try {
                 ImportLDAPHandler.stopQueryLdapUsers(queryId);
               }
               finally {
                 dlg.setCursor(Cursor.getDefaultCursor());
               }
             }

             dlg.setCursor(Cursor.getDefaultCursor());
           }
         });

         try {
           // Tries the ADDC protocol first and falls back to plain LDAP. Either success counts as
           // connected.
           isConnect = testDirectoryServerConnection(DirectoryServer.ADDC);
           if (!isConnect) {
             isConnect = testDirectoryServerConnection(DirectoryServer.LDAP);
           }

           if (isConnect) {
             totalRowCount = 0;
             // A new query id is made for each fetch, so later add-all or stop calls refer to this
             // result.
             queryId = new GUIDGenerator().getGUIDString();
             resultSet = ImportLDAPHandler.getUserList(ldapSetting,
                                                       !doesShowNotAddedUsers(),
                                                       queryId, refreshUsers,start,end
                 );

             if (list != null) {
               list.clear();
             }
             // Empties the table before list is replaced, so no row of the previous window stays
             // visible.
             for (int i = model.getRowCount() - 1; i >= 0; i--) {
               model.removeRow(i);
             }
             list=resultSet.getList();

             keepAlive.setAction(KeepAliveThread.STOP);
           }
         }
         catch (Throwable ex) {
           failed = true;
         }

         return list;
       }

       public void finished() {
         // The same "failed to connect" message covers both a refused connection and an exception
         // thrown during the fetch.
         if (!isConnect || failed) {
           dlg.dispose();

           jBAdd.setEnabled(false);
           jBAddAll.setEnabled(false);

           JOptionPane.showMessageDialog(Manager.frame,
               MessageResources.getInstance().getString(BUNDLE_NAME,
                                                        "ImportLDAPDlg.failToConnect"),
               MessageResources.getInstance().getString(BUNDLE_NAME,
                   "ImportLDAPDlg.informationMsg"),
               JOptionPane.DEFAULT_OPTION);

         }
         else {
           // On success and without a cancel, it commits the new window bounds and total, then
           // shows the page. A result of zero rows keeps the Add buttons off and tells the user.
           if (((String) hmSearch.get("CancelSearch")).equals("false")) {
             totalRowCount = resultSet.getTotalResultSetCount();
             serverResultSetWindow_Start=start;
             serverResultSetWindow_End=end;
             displayList();

             if (dlg != null) {
               dlg.cancel();
             }

             if (totalRowCount > 0) {
               enableAddButtons();
             }
             else {
               jBAdd.setEnabled(false);
               jBAddAll.setEnabled(false);
               JOptionPane.showMessageDialog(Manager.frame,
                   MessageResources.getInstance().getString(
                   BUNDLE_NAME, "ImportLDAPDlg.noLDAPUserFoundMsg"),
                   MessageResources.getInstance().getString(
                   BUNDLE_NAME, "ImportLDAPDlg.informationMsg"),
                   JOptionPane.DEFAULT_OPTION);
             }
           }
           else if (((String) hmSearch.get("CancelSearch")).equals("true")) {
             // After a cancel the window bounds are unchanged, so displayPage is pulled back into
             // them.
             fixDisplayPage();
           }
         }

         keepAlive.setAction(KeepAliveThread.STOP);
       }
     }).start();
  }
  /**
   * Builds the LdapSetting from the form and checks port, server address, account and password in
   * that order. At the first failure it shows one error and returns null. Text that does not parse
   * as a number leaves port at 0, so it fails the port check like an explicit 0.
   */
  private LdapSetting getLdapSetting() {
    LdapSetting ls = new LdapSetting();

    ls.setOptAuthAccount(jTFAccount.getText().trim());
    ls.setOptFilter(jTFFilter.getText().trim());
    ls.setLdapServer(jCmbServerAddress.getSelectedItem().toString().trim());
    ls.setOptPassword(new String(jPFPwd.getPassword()));
    ls.setOptUseSSL(useSSL());

    int port = 0;
    String portString = getPortString();
    try {
      port = Integer.parseInt(portString);
    }
    catch (Exception ex) {
    }
    if (port < 1) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME,
          "ImportLDAPDlg.inputValidPortNumberMsg"),
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME, "error"),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }

    ls.setOptPortNumber(new Integer(port));
    // Backslashes in the search base are doubled by ldapEncode before it is sent.
    ls.setOptSearchBase(ldapEncode(jTFBase.getText().trim()));

    if (ls.getLdapServer().length() == 0) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME,
          "ImportLDAPDlg.inputLDAPServerName"),
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME, "error"),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }
    else if (ls.getOptAuthAccount().length() == 0) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME,
          "ImportLDAPDlg.inputAuthorizedAccountMsg"),
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME, "error"),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }
    else if (ls.getOptPassword().length() == 0) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME,
          "ImportLDAPDlg.inputPasswordMsg"),
                                    MessageResources.getInstance().getString(
          BUNDLE_NAME, "error"),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }

    return ls;
  }

  /**
   * Doubles each backslash: the regex "\\\\" matches one backslash, and the replacement "\\\\\\\\"
   * writes two literal ones. For example, the typed text a\b becomes a\\b.
   */
  private String ldapEncode(String optSearchBase) {
    if (optSearchBase == null) {
      return null;
    }

    return optSearchBase.replaceAll("\\\\", "\\\\\\\\");
  }

  /**
   * Moves displayPage to the edge of the current window when the page lies outside it. With window
   * 1500..3000 and displayPage 10 (row 300), 300 < 1500 gives 1500 / 30 = 50.
   */
  private void fixDisplayPage() {
   if (displayPage*MAX_DISPLAYED_ROWS < serverResultSetWindow_Start) {
     displayPage = serverResultSetWindow_Start / MAX_DISPLAYED_ROWS;
   } else if (displayPage*MAX_DISPLAYED_ROWS >= serverResultSetWindow_End) {
      displayPage = serverResultSetWindow_End / MAX_DISPLAYED_ROWS;
   }
  }

  /**
   * Refills the table with one page taken from list and updates the paging controls and the "page
   * x of y" label. Users who already have a group are skipped when the checkbox is set, so a page
   * can show fewer than 30 rows.
   */
  private void displayList() {
    TimeCounter t= new TimeCounter();
    t.start();

    for (int i = model.getRowCount() - 1; i >= 0; i--) {
      model.removeRow(i);
    }

    if (displayPage < 0) {
      displayPage = 0;
    }
    int count;
    boolean chkExistingUser = doesShowNotAddedUsers();
    // The end index inside list. With window start 1500 and displayPage 52, the loop runs from
    // 1560 - 1500 = 60 to 1590 - 1500 = 90, so items 60..89 are shown. The bound is further capped
    // by totalRowCount and by list.size().
    int len= ((displayPage + 1) * MAX_DISPLAYED_ROWS)-serverResultSetWindow_Start;

    count = (int)(len < totalRowCount ?
        len : totalRowCount);
        System.out.println("Len: "+count);
    System.out.println("DisplayPage: "+displayPage);
    System.out.println("Start I: "+displayPage * MAX_DISPLAYED_ROWS);
    System.out.println("List Size: "+list.size());
    for (int i = displayPage * MAX_DISPLAYED_ROWS-serverResultSetWindow_Start; i < count && i<list.size(); i++) {
      UserObject u = (UserObject) list.get(i);

      //only show not added users
      if (chkExistingUser && u.getGroupId()!=null &&
          u.getGroupId().length() > 0) {
        continue;
      }

      model.addRow(u);
    }

    jBPrev.setEnabled(displayPage > 0);
    // Next stays enabled while (displayPage + 1) * 30 <= totalRowCount. With 60 rows, page index 1
    // gives 60 <= 60, so Next is still enabled.
    jBNext.setEnabled((displayPage+1) * MAX_DISPLAYED_ROWS <= totalRowCount);
    jTFPage.setText(String.valueOf(displayPage + 1));
    jTFPage.setEnabled(totalRowCount> 0);

    // The page count is total / 30 + 1: 45 rows give 2 pages and 60 rows give 3.
    count = (int)(totalRowCount / MAX_DISPLAYED_ROWS + 1);
    Object[] objs = {Integer.toString(displayPage + 1),
                                         Integer.toString(count)
                                         };
    String msg = MessageFormat.format(MessageResources.getInstance().getString(
        BUNDLE_NAME, "ImportDOMAINDlg.page0Of1Msg"), objs);
    jLPage.setText(msg);

    enableAddButtons();
    System.out.println("ImportLDAPDlg>> displayList: time="+t.toString());
  }

  /**
   * Steps back one page. When the new page starts before the window, the previous window (both
   * bounds minus 1500) is requested; otherwise the current list is shown again.
   */
  private void previsouPageActionPerformed() {
    if (!jBPrev.isEnabled()) {
      return;
    }

    displayPage--;
    if (displayPage < 0) {
      displayPage = 0;
    }

    if (displayPage*MAX_DISPLAYED_ROWS<serverResultSetWindow_Start) {
      queryUsers(false, serverResultSetWindow_Start - RESULTSET_WINDOW,
                 serverResultSetWindow_End -
                 RESULTSET_WINDOW);
    }
    else
    {
      displayList();
    }

  }
  /**
   * Steps forward one page. When the page's first row reaches the window end, the next window
   * (both bounds plus 1500) is requested.
   */
  private void nextPageActionPerformed() {
    if (!jBNext.isEnabled()) {
      return;
    }
    displayPage++;
    if (displayPage*MAX_DISPLAYED_ROWS>=serverResultSetWindow_End)
    {
      queryUsers(false,serverResultSetWindow_Start+RESULTSET_WINDOW,serverResultSetWindow_End+RESULTSET_WINDOW);
    }
    else
    {
      displayList();
    }

  }

  /**
   * Removes the default button so that Enter in this field does not also start a user query. Only
   * Enter is handled.
   */
  private void pageNumber_keyTyped(KeyEvent e) {
    getRootPane().setDefaultButton(null);

    if (e.getKeyChar() != '\n') {
      return;
    }

    String value = jTFPage.getText();
    value = value == null ? "0" : value.trim();

    // Text that does not parse keeps count at 0, so the first page is shown.
    int count = 0;
    try {
      count = Integer.parseInt(value) - 1;
    }
    catch (Exception ex) {
    }

    // Limits the page to total / 30. With 100 rows, entering 9 gives index 8, which is cut to 3,
    // the fourth page. Negative values become 0.
    long length = totalRowCount / MAX_DISPLAYED_ROWS;
    count = totalRowCount >0 ? (count > length ? (int)length : count) : count;
    count = count < 0 ? 0 : count;
    displayPage = count;

    if (displayPage*MAX_DISPLAYED_ROWS<serverResultSetWindow_Start)
    {
      // Counts how many whole windows to shift back so the target page falls inside the requested
      // window. Example: window 3000..4500 and page 10 (row 300) gives (3000-300-1)/1500+1 = 2, so
      // the request is 0..1500.
      int windows=(serverResultSetWindow_Start-displayPage*MAX_DISPLAYED_ROWS-1)/RESULTSET_WINDOW+1;
System.out.println("Windows: "+windows);
      queryUsers(false,serverResultSetWindow_Start-(RESULTSET_WINDOW*windows),serverResultSetWindow_End-RESULTSET_WINDOW*windows);
    }
    else if(displayPage*MAX_DISPLAYED_ROWS>=serverResultSetWindow_End)
    {
      // Counts whole windows to move forward. With window 0..1500 and page 120 (row 3600), (3600 -
      // 1500) / 1500 + 1 = 2, so the request is 3000..4500, which contains row 3600.
      int windows=(displayPage*MAX_DISPLAYED_ROWS-serverResultSetWindow_End)/RESULTSET_WINDOW+1;
System.out.println("Windows: "+windows);
      queryUsers(false,serverResultSetWindow_Start+RESULTSET_WINDOW*windows,serverResultSetWindow_End+RESULTSET_WINDOW*windows);
    }
    else
    {
      displayList();
    }
  }

  /**
   * Switches the port only when it still holds a default. Checking SSL while the port is 389 sets
   * 636. Unchecking SSL while the port equals the bundle string under key "57" sets 389. Any other
   * port text is left alone.
   */
  private void sslChanged() {
    boolean bSsl = useSSL();

    String port = getPortString();
    if (port.equals(MessageResources.getInstance().getString(
        BUNDLE_NAME, "57")) &&
        !bSsl) {
      jTFPort.setText("389");
    }
    else if (port.equals("389") && bSsl) {
      jTFPort.setText("636");
    }
  }
}
