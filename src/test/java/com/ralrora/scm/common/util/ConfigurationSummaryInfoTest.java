package com.ralrora.scm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.server.util.TestServerHome;

class ConfigurationSummaryInfoTest
{
    @Test
    void failedWriteKeepsThePreviousSummaryAndReportsFailure() throws Exception
    {
        // Sets up the server home that the summary file lives under.
        TestServerHome.lay();
        Path etc = Files.createDirectories(Path.of(System.getProperty("catalina.home"), "etc"));
        Path summary = etc.resolve(ConfigurationSummaryInfo.SEPM_CONFIG_SUMMARY_INFO_FILE);
        // This known content is compared after the failed save.
        Files.write(summary, "previous summary".getBytes(StandardCharsets.UTF_8));

        ConfigurationSummaryInfo info =
                new ConfigurationSummaryInfo(ConfigurationSummaryInfo.CONFIG_CHANGE_USECASE.RECONFIG);
        // no configuration map: writing the new summary fails
        assertFalse(info.save(null));
        // The old file must stay whole: a failed write must not truncate or replace it.
        assertEquals("previous summary", new String(Files.readAllBytes(summary), StandardCharsets.UTF_8));
    }
}
