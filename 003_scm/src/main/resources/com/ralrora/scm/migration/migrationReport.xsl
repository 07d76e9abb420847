<?xml version="1.0" encoding="UTF-8"?>
<!-- Migration summary report: reads the document MigrationReport builds (each count in a value attribute)
     and links the sub report pages written next to it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="logPath"/>
  <xsl:template match="/migrationReport">
    <html>
      <head><title>Migration Report</title></head>
      <body>
        <h1>Migration Report</h1>
        <xsl:choose>
          <xsl:when test="migrationPerformed/@value = 1"><p>The migration was performed.</p></xsl:when>
          <xsl:otherwise><p>No data or logs were migrated.</p></xsl:otherwise>
        </xsl:choose>
        <table border="1" cellpadding="3">
          <tr><td>Groups</td><td><xsl:value-of select="groupCount/@value"/></td></tr>
          <tr><td>Clients</td><td><xsl:value-of select="agentCount/@value"/></td></tr>
          <tr><td>Warnings</td><td><xsl:value-of select="warningCount/@value"/></td></tr>
          <tr><td>System log entries</td><td><xsl:value-of select="systemLogCount/@value"/></td></tr>
          <tr><td>Security log entries</td><td><xsl:value-of select="securityLogCount/@value"/></td></tr>
          <tr><td>Traffic log entries</td><td><xsl:value-of select="trafficLogCount/@value"/></td></tr>
          <tr><td>Packet log entries</td><td><xsl:value-of select="packetLogCount/@value"/></td></tr>
          <tr><td>Behavior log entries</td><td><xsl:value-of select="behaviorLogCount/@value"/></td></tr>
        </table>
        <xsl:if test="subReports/subReport">
          <h2>Items to review</h2>
          <ul>
            <xsl:for-each select="subReports/subReport">
              <li><a href="{@filename}"><xsl:value-of select="@title"/></a></li>
            </xsl:for-each>
          </ul>
        </xsl:if>
        <p><a href="{$logPath}">Migration log</a></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
