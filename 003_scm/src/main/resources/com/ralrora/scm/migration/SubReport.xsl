<?xml version="1.0" encoding="UTF-8"?>
<!-- One sub report page: the subReport whose key MigrationReport passes, chapter by chapter. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="subReportKey"/>
  <xsl:template match="/migrationReport">
    <xsl:for-each select="subReports/subReport[@key = $subReportKey]">
      <html>
        <head><title><xsl:value-of select="@title"/></title></head>
        <body>
          <h1><xsl:value-of select="@title"/></h1>
          <xsl:for-each select="chapter">
            <h2><xsl:value-of select="@subTitle"/></h2>
            <p><xsl:value-of select="description"/></p>
            <table border="1" cellpadding="3">
              <tr>
                <xsl:for-each select="columnNames/column"><th><xsl:value-of select="@name"/></th></xsl:for-each>
              </tr>
              <xsl:for-each select="rows/row">
                <tr>
                  <!-- MigrationReport.convertNewlines puts <BR/> between the lines of a value. -->
                  <xsl:for-each select="rowValue"><td><xsl:value-of select="@value" disable-output-escaping="yes"/></td></xsl:for-each>
                </tr>
              </xsl:for-each>
            </table>
          </xsl:for-each>
          <p><a href="MigrationReport.htm">Back to the migration report</a></p>
        </body>
      </html>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
