/*
 * Builds report request URLs for the monitoring console, fetches or exports the rendered report
 * pages over HTTP, and drives a periodic refresh of one real-time panel. buildURL takes the
 * session id from GUIManager's session and, for time-series or data-list reports aimed at a
 * specific target, first asks the user for target values through a selection dialog. htmlExport
 * passes that URL, with an export flag added, to saveHtml, which writes the page to disk and then
 * pulls the images it needs into folders beside it. The refresh timer state lives in static fields
 * that startRefreshTimer, stopRefreshTimer and the timer callback share under the class lock.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.dialog.LogFileFilter;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectAttackTypesDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectGroupsFromTreeDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectIPDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectOSDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectUserDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

public class MonitorUtil {

	public MonitorUtil() {
	}

	/**
	 * Clears the data type, times, scale, sub type and target fields and sets the report type, so
	 * a reused query carries no filters or targets from its previous report; a null query is left
	 * alone.
	 */
	public static void resetQuery(ReportQueryString query, String type) {
		if (query != null) {
			query.setDataType(null);
			query.setReportTime(0);
			query.setReportType(type);
			query.setScale(0);
			query.setStartTime(0);
			query.setSubType(null);
			query.setTargetType(null);
			query.setTargetValues(null);
		}
	}

	public static String buildURL(ReportQueryString query) {
		String sessionID = null;

		// The session key is matched case-insensitively on its first ten characters and rebuilt
		// with a lower-case prefix, keeping the rest of the key as is; for example a key
		// JSESSIONID=AB12 becomes jsessionid=AB12, which is then placed after a semicolon in the
		// URL path.
		Enumeration keys = GUIManager.getSession().keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.toLowerCase().startsWith("jsessionid")) {
				sessionID = "jsessionid" + key.substring(10);
				break;
			}
		}

		// Only time-series and data-list reports with a target type other than ALL need values
		// chosen by the user; a cancelled or empty choice returns null, which htmlExport reports
		// as no data to export.
		if (("TimeSeries".equals(query.getSubType()) || "DataList".equals(query.getSubType()))
				&& query.getTargetType() != null && !"ALL".equals(query.getTargetType())) {

			ArrayList values = getTargetValues(query.getTargetType());
			if (values == null || values.size() == 0)
				return null;

			query.setTargetValues(values);
		}

		// The random parameter gives each built URL a different query string, so two requests for
		// the same report never use the same address.
		String strURL = Env.getREPORT_URL() + ";" + sessionID + "?" + query.getQueryString() + "&Random=" + Math.random();

		return strURL;
	}

	/**
	 * Opens the selection dialog that matches the target type and returns its choice; a type other
	 * than the five handled here yields null.
	 */
	public static ArrayList getTargetValues(String type) {
		ArrayList values = null;

		if ("GROUP".equals(type)) {
			values = getSelectedGroup();
		} else if ("OS".equals(type)) {
			values = getSelectedOS();
		} else if ("USER".equals(type)) {
			values = getSelectedUser();
		} else if ("IP".equals(type)) {
			values = getSelectedIP();
		} else if ("ATTACK".equals(type)) {
			values = getSelectedAttackTypeID();
		}
		return values;
	}

	private static ArrayList getSelectedGroup() {
		SelectGroupsFromTreeDlg gD = new SelectGroupsFromTreeDlg(Manager.frame);
		gD.setVisible(true);
		return gD.getSelectedItems();
	}

	/**
	 * Single-value dialogs are wrapped in a one-element list so every target type reaches the
	 * query in the same list form; a null address means no choice and gives null.
	 */
	private static ArrayList getSelectedIP() {
		ArrayList ips = null;
		SelectIPDlg ipDlg = new SelectIPDlg(Manager.frame);
		ipDlg.setVisible(true);

		String ipAddr = ipDlg.getipAddress();
		if (ipAddr != null) {
			ips = new ArrayList(1);
			ips.add(ipAddr);
		}
		return ips;
	}

	private static ArrayList getSelectedOS() {
		SelectOSDlg osDlg = new SelectOSDlg(Manager.frame);

		osDlg.setVisible(true);

		return osDlg.getSystemList();
	}

	private static ArrayList getSelectedUser() {
		ArrayList users = null;
		SelectUserDlg userDlg = new SelectUserDlg(Manager.frame);
		userDlg.setVisible(true);

		String username = userDlg.getUserName();
		if (username != null) {
			users = new ArrayList(1);
			users.add(username);
		}

		return users;
	}

	/**
	 * The attack dialog signals no choice with -1; any other ID is stored as its decimal string,
	 * so 12 becomes "12".
	 */
	private static ArrayList getSelectedAttackTypeID() {
		ArrayList attackIDs = null;
		SelectAttackTypesDlg attackDlg = new SelectAttackTypesDlg(Manager.frame);
		attackDlg.setVisible(true);

		int typeID = attackDlg.getSelectedTypeID();
		if (typeID != -1) {
			attackIDs = new ArrayList(1);
			attackIDs.add(typeID + "");
		}

		return attackIDs;
	}

	/**
	 * A null URL, as buildURL returns when no targets were chosen, shows an error dialog and stops
	 * before any file chooser opens.
	 */
	public static void htmlExport(String strURL) {

		if (strURL == null) {
			JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"MonitorUtil.noDataToReportMsg"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"MonitorUtil.errorMsg"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
				"MonitorUtil.chooseTheExportedReportNameTitle"));
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
				"MonitorUtil.FileType.html");
		LogFileFilter htmlFilter = new LogFileFilter("html", desc);
		// The chooser's current filter is removed first so the html filter replaces it rather than
		// sitting beside it.
		FileFilter curFilter = fileChooser.getFileFilter();
		if (curFilter != null) {
			fileChooser.removeChoosableFileFilter(curFilter);
		}
		fileChooser.setFileFilter(htmlFilter);
		int ret = fileChooser.showDialog(Manager.frame, UIText.get(3584));

		if (ret == JFileChooser.APPROVE_OPTION) {
			String savePath = fileChooser.getSelectedFile().getPath();

			// The extension is added only when missing, so report becomes report.html while
			// report.html stays as is; the existence check below then tests the final name.
			if (!savePath.endsWith(".html")) {
				savePath = savePath + ".html";
			}

			File outputFile = new File(savePath);
			if (outputFile.exists()) {
				if (!overwriteFile(outputFile)) {
					return;
				}
			}

			try {
				// export=1 is added only to this local copy of the URL, so the caller's string is
				// unchanged; a failed save is logged and shown to the user instead of being thrown
				// on.
				strURL = strURL + "&" + "export" + "=1";
				saveHtml(strURL, savePath);
			} catch (ConsoleException ce) {
				ConsoleLogger.log(ce);
				JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.errorInExportReportMsg"), MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.errorMsg"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns true only when the user picks Yes; No or closing the dialog keeps the existing file.
	 */
	private static boolean overwriteFile(File output) {
		boolean ret = false;
		int selection = JOptionPane.showConfirmDialog(Manager.frame, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.wouldYouLiketoOverwriteMsg"), MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.overwriteFileMsg"), JOptionPane.YES_NO_OPTION);
		if (selection == JOptionPane.YES_OPTION) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Fetches a page as a UTF-8 string, sending the default locale's language code as
	 * Accept-Language; a null or empty address returns null without any request.
	 */
	public static String getUrlContent(String addr) throws ConsoleException {
		HttpURLConnection conn = null;
		InputStream ins = null;
		int sizeOfRead = 0;
		byte[] bytes = new byte[4096];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (addr == null || addr.length() == 0) {
			return null;
		}

		try {
			URL url = new URL(addr);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
			int resCode = conn.getResponseCode();
			// Any status other than 200 is raised as a server error flagged to need a new login.
			if (resCode != HttpURLConnection.HTTP_OK) {
				ConsoleException ce = new ConsoleException(ErrorCode.UNEXPECTED_SERVER_ERROR, 1);
				ce.setNeedRelogin(true);
				throw ce;
			} else {
				ins = conn.getInputStream();
				while ((sizeOfRead = ins.read(bytes)) > 0) {
					baos.write(bytes, 0, sizeOfRead);
				}

				ins.close();
				baos.close();

				String resString = new String(baos.toByteArray(), "UTF-8");

				// Outside English locales every occurrence of the exact text tahoma in the page is
				// replaced with SansSerif; the match is case-sensitive, so Tahoma is left alone.
				if (!"English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage(Locale.US))) {
					String newString = resString.replaceAll("tahoma", "SansSerif");
					resString = newString;
				}

				return resString;
			}
		} catch (ConsoleException ce) {
			throw ce;
		} catch (SocketTimeoutException e) {
			throw new ConsoleException(-805240832, 130);
		} catch (IOException e) {
			throw new ConsoleException(-2147352576, 3);
		} catch (Exception e) {
			throw new ConsoleException(-2147418112, 2);
		} finally {
			IOUtilities.closeInputStream(ins);
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
	}

	/**
	 * Downloads the export page to the chosen file, then fetches its images next to it; only
	 * failures of the page download are thrown, while image failures are swallowed inside
	 * getImage.
	 */
	private static void saveHtml(String addr, String htmlFileName) throws ConsoleException {
		HttpURLConnection conn = null;
		InputStream ins = null;

		ArrayList images = new ArrayList();
		boolean ifMessage = true;
		try {
			String imgPart = null;
			Exception error = null;
			URL url = new URL(addr);
			conn = (HttpURLConnection)url.openConnection();
			int i = 0;
			// image file names are sent in "image" response headers
			while ((imgPart = conn.getHeaderField(i)) != null) {
				// Putting the literal first keeps a header with a null key from throwing, and the
				// exact match collects only headers named image in lower case.
				if ("image".equals(conn.getHeaderFieldKey(i))) {
					images.add(imgPart);
				}
				i++;
			}

			ins = conn.getInputStream();
			int read = 0;
			int sizeOfRead;
			byte[] bytes = new byte[1024];
			FileOutputStream fos = new FileOutputStream(htmlFileName);
			while ((sizeOfRead = ins.read(bytes)) > 0) {
				fos.write(bytes, 0, sizeOfRead);
			}

			fos.close();
			ins.close();

		} catch (Exception e) {
			throw new ConsoleException(e);
		} finally {
			IOUtilities.closeInputStream(ins);
			if (conn != null) {
				conn.disconnect();
			}

		}

		// get the image file
		File htmlFile = new File(htmlFileName);
		String htmlPath = htmlFile.getParent();
		// Report images named in the headers go to a tempimages folder beside the HTML file, while
		// the fixed navigation and placeholder images go to an images folder in the same place.
		String tmpFoldername = htmlPath + File.separator + "tempimages";

		for (int i = 0; i < images.size(); i++) {
			getImage(Env.getJSP_TEMP_IMAGE_URL(), tmpFoldername, (String)images.get(i));
		}

		String foldername = htmlPath + File.separator + "images";

		getImage(Env.getJSP_IMAGE_URL(), foldername, "next.gif");
		getImage(Env.getJSP_IMAGE_URL(), foldername, "next_day.gif");
		getImage(Env.getJSP_IMAGE_URL(), foldername, "prev_day.gif");
		getImage(Env.getJSP_IMAGE_URL(), foldername, "previous.gif");
		getImage(Env.getJSP_IMAGE_URL(), foldername, "public_error_500x300.png");
		getImage(Env.getJSP_IMAGE_URL(), foldername, "public_nodata_500x300.png");

		// get the images end.
		if (ifMessage) {
			JOptionPane.showMessageDialog(Manager.frame,

			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.reportIsSavedInMsg") + htmlFileName,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.reportSavedIn"),
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Delay in milliseconds between refreshes, 60000 being one minute; it is read only when
	 * startRefreshTimer builds a timer, so a change takes effect from the next start.
	 */
	public static int REFRESH_INTERVAL = 60000;
	/**
	 * Set by startRefreshTimer and cleared by stopRefreshTimer; isTimerRunning reports it.
	 */
	public static boolean refreshing = false;
	private static RealTimeSumReportPanel refreshPanel = null;
	public static Timer refreshTimer;

	public static boolean isTimerRunning() {
		return refreshing;
	}

	/**
	 * Any earlier timer is stopped before the new one is made, so these methods leave at most one
	 * refresh timer running; the target panel is replaced on each call.
	 */
	public static synchronized void startRefreshTimer(RealTimeSumReportPanel panel) {
		refreshPanel = panel;

		stopOldTimer();
		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				refresh();
			}
		};
		refreshTimer = new Timer(REFRESH_INTERVAL, taskPerformer);
		refreshTimer.start();

		refreshing = true;
	}

	/**
	 * Removing the listeners as well as stopping means the discarded timer keeps no reference to
	 * the refresh callback.
	 */
	private static synchronized void stopOldTimer() {
		if (refreshTimer != null) {
			refreshTimer.stop();
			ActionListener[] listeners = refreshTimer.getActionListeners();
			for (int i = 0; i < listeners.length; i++) {
				refreshTimer.removeActionListener(listeners[i]);
			}
			refreshTimer = null;
		}
	}

	/**
	 * refreshPanel is kept, but with no timer left nothing calls refresh.
	 */
	public static synchronized void stopRefreshTimer() {
		stopOldTimer();
		refreshing = false;
	}

	/**
	 * The panel reload is queued with invokeLater, so it runs after this method returns and
	 * releases the class lock.
	 */
	private synchronized static void refresh() {
		if (refreshPanel != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refreshPanel.refreshHtmlPage();
				}
			});
		}
	}

	/**
	 * Copies one image from pathName/picName into the folder, creating the folder first; errors
	 * are printed and swallowed so one missing image does not stop the export.
	 */
	private static void getImage(String pathName, String foldername, String picName) {
		FileOutputStream fos = null;
		InputStream ins = null;

		File folder = new File(foldername);
		folder.mkdirs();

		try {
			File picFile = new File(folder, picName);
			// A name whose canonical path falls outside the folder is skipped; the trailing
			// separator keeps a sibling such as images2 from passing the prefix test for images.
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator)) {
				folderPath = folderPath + File.separator;
			}
			if (!picFile.getCanonicalPath().startsWith(folderPath)) {
				return;
			}

			fos = new FileOutputStream(picFile);

			URL picUrl = new URL(pathName + "/" + picName);

			ins = picUrl.openStream();
			byte[] bytes = new byte[1024];
			int sizeOfRead;
			while ((sizeOfRead = ins.read(bytes)) > 0) {
				fos.write(bytes, 0, sizeOfRead);
			}

			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}

				if (ins != null) {
					ins.close();
					ins = null;
				}
			} catch (Exception e) {
			}
		}

	}

}
