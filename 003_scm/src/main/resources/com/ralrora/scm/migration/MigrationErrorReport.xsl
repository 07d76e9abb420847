<?xml version="1.0" encoding="UTF-8"?>
<!-- Failure report: the lines of the migration's failure text that MigrationReport appends under errorReport. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="logPath"/>
  <xsl:template match="/migrationReport">
    <html>
      <head><title>Migration Error Report</title></head>
      <body>
        <h1>The migration failed</h1>
        <xsl:for-each select="errorReport/errorContents/errorContent">
          <p><xsl:value-of select="@value"/></p>
        </xsl:for-each>
        <p><a href="{$logPath}">Migration log</a></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
