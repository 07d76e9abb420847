/*
 * Builds a message dialog reporting when LiveUpdate last ran for the current site and when it is
 * next due to start. The constructor hides Cancel and Help, lays out a text panel above the
 * inherited button panel, sizes and centres the dialog, and leaves it hidden for the caller to
 * show. A static flag with its own getter and setter lets other code record whether the dialog
 * should be opened, independent of any instance.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.DateUtilities;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
* A message dialog showing when LiveUpdate last ran for the current site and when it will run next.
*/
public class LuNotRunStatusDlg extends DialogBase {

  private static final long serialVersionUID = 3596072384210898953L;

  /**
   * Static, so one value is shared by every caller. Volatile, so a write made on one thread is
   * seen by reads on other threads without extra locking.
   */
  private static volatile boolean needOpenLUNotRunStatusDlg = false;

  /**
   * Created once when the class loads, using a full date style, a long time style and the default
   * locale at that moment. Both timestamps in the message are formatted with it.
   */
  private static DateFormat fullFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.getDefault());

  static MessageResourcesFile myRes = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.lu.lu");

  private JPanel topPanel = null;

  /**
   * Constructs a new instance of this class.  Screen components are laid out.
   * @param parent The parent owner
   */
  public LuNotRunStatusDlg(JFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    jBCancel.setVisible(false);
    jBHelp.setVisible(false);

    // A ConsoleException during layout is logged rather than thrown, so construction still
    // completes. If the exception asks for a new login, the main frame switches to its login
    // panel.
    try {
      initialize();
      pack();
      UiUtilities.centerComponent(this);
    }
    catch (ConsoleException e) {
      ConsoleLogger.log(e);
      if (e.needRelogin()) {
        Manager.getFrame().showLoginPanel();
      }
    }

    // The dialog is always left hidden here, whether layout succeeded or not, so the caller must
    // make it visible.
    setVisible(false);
  }

  public static boolean isNeedOpenLUNotRunStatusDlg() {
    return LuNotRunStatusDlg.needOpenLUNotRunStatusDlg;
  }

  public static void setNeedOpenLUNotRunStatusDlg(boolean needOpenLUNotRunStatusDlg) {
    LuNotRunStatusDlg.needOpenLUNotRunStatusDlg = needOpenLUNotRunStatusDlg;
  }

  @Override
  protected String getOkButtonText() {
    return myRes.getString("LuNotRunStatusDlg.OK");
  }

  private void initialize() throws ConsoleException {
    setTitle(myRes.getString("LuNotRunStatusDlg.title"));
    getContentPane().add(getTopPanel(), BorderLayout.NORTH);
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * @return a panel with the explanation text
   */
  private JPanel getTopPanel() {
    DataobjectManager data = DataobjectManager.getInstance();
    SemSiteState semSiteState = null;
    // If the site state cannot be fetched, the exception is only logged. semSiteState then stays
    // null, so both halves of the message fall back to their not-run and not-ready texts.
    try {
      semSiteState = data.getSemSiteState(Manager.getCurrentSiteId());
    }
    catch (ConsoleException ce) {
      ConsoleLogger.log("The semSiteState object is not initiated yet, it needs to wait for Liveupdate task to initiate it.");
    }
    LuState luState = null;
    if (semSiteState != null) {
      luState = semSiteState.getOptLuState();
    }

    boolean isNextTimeReady = true;
    boolean isLastTimeRun = true;
    // A missing state, a null time and a time of 0 all count as absent. For example,
    // lastUpdateTime 0 shows the not-run text instead of a formatted date.
    if (luState == null || luState.getLastUpdateTime() == null || luState.getLastUpdateTime().longValue() == 0) {
      isLastTimeRun = false;
    }
    if (luState == null || luState.getNextStartTime() == null || luState.getNextStartTime().longValue() == 0) {
      isNextTimeReady = false;
    }
    // The message is built as: the last-run heading, its date or not-run text, a blank line, the
    // next-run heading, then its date or not-ready text. No newline follows the final line.
    StringBuffer content = new StringBuffer();
    content.append(myRes.getString("LuNotRunStatusDlg.msgformatForLastLUTime")).append("\n");
    if (isLastTimeRun) {
      content.append(DateUtilities.formatDate(luState.getLastUpdateTime().longValue(), fullFormat)).append("\n");
    }
    else {
      content.append(myRes.getString("LuNotRunStatusDlg.msgformatForLastLUNotRun")).append("\n");
    }
    content.append("\n").append(myRes.getString("LuNotRunStatusDlg.msgformatForNextLUTime")).append("\n");
    if (isNextTimeReady) {
      content.append(DateUtilities.formatDate(luState.getNextStartTime().longValue(), fullFormat));
    }
    else {
      content.append(myRes.getString("LuNotRunStatusDlg.msgformatForNextLUTimeNotReady"));
    }
    topPanel = new JPanel();
    topPanel.setLayout(new VerticalFlowLayout());
    DescriptionTextArea descLabel = new DescriptionTextArea(
        content.toString());
    descLabel.setForeground(AvConstants.BLUE);
    topPanel.add(descLabel);

    return topPanel;
  }
}
