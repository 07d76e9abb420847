/*
 * Intercepts browser navigation to a getfile.php URL and saves the file it serves to a place the
 * user picks. handle reads the filename query parameter and offers it in a save dialog opened at
 * the default export folder. It then opens the URL again and copies its bytes to the chosen path;
 * with no filename or a cancelled dialog nothing is downloaded. When the previous page was an NTP
 * firewall-log export, the handler also steps the page back and closes its window.
 */
package com.ralrora.scm.console.ui.monitoring.location;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.monitoring.PopupEngineCallbacks;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import javafx.collections.ObservableList;
import javafx.scene.web.WebEngine;
import javafx.stage.FileChooser;

public class DownloadHandler implements LocationChangeHandler {
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.monitoring.monitoring");

    private final WebEngine webEngine;

    public DownloadHandler(final WebEngine webEngine) {
        Objects.requireNonNull(webEngine, "webEngine must not be null");
        this.webEngine = webEngine;
    }

    @Override
    public boolean canHandle(final URL oldUrl, final URL newUrl) {
        // Matching ignores case and the query, so /x/GetFile.php?filename=a.csv qualifies.
        return (newUrl != null) && newUrl.getPath().toLowerCase(Locale.ROOT).endsWith("getfile.php");
    }

    @Override
    public void handle(final URL oldUrl, final URL newUrl) {
        getDownloadFilename(newUrl)
                .flatMap(this::promptForLocalSavePath)
                .ifPresent(path -> downloadToPath(newUrl, path));

        // Runs whether or not a file was saved; the query test ignores case and a missing query
        // counts as empty.
        if (((oldUrl != null) && oldUrl.getPath().toLowerCase(Locale.ROOT).endsWith("export_firewall.php")) &&
            Optional.ofNullable(oldUrl.getQuery()).orElse("").toLowerCase(Locale.ROOT).contains("logtype=ntp")) {
            // Any error the script raises is swallowed inside the page.
            this.webEngine.executeScript("try { history.back(); window.close(); } catch (error) {}");
        }
    }

    private Optional<String> getDownloadFilename(final URL newUrl) {
        return Optional
                .ofNullable(newUrl.getQuery())
                .map(query -> {
                    final String queryParam = "filename=";
                    final int idx = query.toLowerCase(Locale.ROOT).indexOf(queryParam);

                    // Everything after the key is taken, so id=7&filename=log.csv yields log.csv
                    // but filename=a.csv&x=1 yields a.csv&x=1; the search ignores case while the
                    // value keeps its own case.
                    return (idx == -1) ? null : query.substring(idx + queryParam.length());
                })
                .filter(Predicate.not(String::isBlank));
    }

    private Optional<Path> promptForLocalSavePath(final String filename) {
        final FileChooser chooser = new FileChooser();

        chooser.setInitialDirectory(PopupEngineCallbacks.getDefaultExportPath());
        chooser.setInitialFileName(filename);

        final ObservableList<FileChooser.ExtensionFilter> filters = chooser.getExtensionFilters();

        // The csv or zip filter is added before the catch-all one, and only when the suggested
        // name has that extension.
        if (filename.toLowerCase(Locale.ROOT).endsWith(".csv")) { //$NON-NLS-1$
            filters.add(new FileChooser.ExtensionFilter("CSV (*.csv)", "*.csv")); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (filename.toLowerCase(Locale.ROOT).endsWith(".zip")) { //$NON-NLS-1$
            filters.add(new FileChooser.ExtensionFilter("ZIP (*.zip)", "*.zip")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        filters.add(new FileChooser.ExtensionFilter(MSG_RES.getString("MonitorUtil.FileType.all"), "*.*")); //$NON-NLS-1$ //$NON-NLS-2$

        // No owner window is given; a null return means the user cancelled.
        final File saveFile = chooser.showSaveDialog(null);
        return Optional
                .ofNullable(saveFile)
                .map(File::toPath);
    }

    private void downloadToPath(final URL newUrl, final Path localPath) {
        try (final InputStream stream = newUrl.openStream()) {
            // Opens a fresh connection to the URL and overwrites any file already at the chosen
            // path.
            Files.copy(stream, localPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException e) {
            // Failures only reach the log; the user gets no message.
            ConsoleLogger.log("failed to download temporary file: " + e.getMessage()); //$NON-NLS-1$
        }
    }
}
