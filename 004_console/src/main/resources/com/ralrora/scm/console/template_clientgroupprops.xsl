<?xml version="1.0" encoding="UTF-8"?>
<!-- Group properties page: GroupStatusPanel builds ClientGroupProperties/TableInfo with one labelled element per
     property (label in the Info attribute); the %...% values are filled in afterwards by its template parser. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="fontName"/>
  <xsl:template match="/ClientGroupProperties">
    <html>
      <body style="font-family: {$fontName}">
        <p><img src="%LOGO%"/> <b>%GROUP_NAME%</b></p>
        <img src="%BLUELINE%" width="100%" height="1"/>
        <table width="100%" cellpadding="2" cellspacing="0">
          <tr><td><xsl:value-of select="TableInfo/GroupName/@Info"/></td><td>%GROUP_NAME%</td></tr>
          <tr bgcolor="%STRIPE_COLOR%"><td><xsl:value-of select="TableInfo/Description/@Info"/></td><td>%GROUP_DESCRIPTION%</td></tr>
          <tr><td><xsl:value-of select="TableInfo/FullPathName/@Info"/></td><td>%GROUP_FULL_PATHNAME%</td></tr>
          <tr bgcolor="%STRIPE_COLOR%"><td><xsl:value-of select="TableInfo/GroupID/@Info"/></td><td>%GROUP_ID%</td></tr>
          <tr><td><xsl:value-of select="TableInfo/NoOfPhysicalComputers/@Info"/></td><td>%GROUP_NUM_PHYSICAL_COMPUTERS%</td></tr>
          <tr bgcolor="%STRIPE_COLOR%"><td><xsl:value-of select="TableInfo/NoOfRegisteredUsers/@Info"/></td><td>%GROUP_NUM_REGISTERED_USERS%</td></tr>
          <tr><td><xsl:value-of select="TableInfo/CreatedBy/@Info"/></td><td>%GROUP_CREATOR%</td></tr>
          <tr bgcolor="%STRIPE_COLOR%"><td><xsl:value-of select="TableInfo/CreationDate/@Info"/></td><td>%GROUP_CREATION_TIME%</td></tr>
          <tr><td><xsl:value-of select="TableInfo/ModificationDate/@Info"/></td><td>%GROUP_MODIFIED_TIME%</td></tr>
          <tr bgcolor="%STRIPE_COLOR%"><td><xsl:value-of select="TableInfo/BlockNewUserComputer/@Info"/></td><td>%GROUP_BLOCK_NEW_CLIENT%</td></tr>
          <tr><td><xsl:value-of select="TableInfo/ProfileSerialNumber/@Info"/></td><td>%GROUP_PROFILE_SERIAL_NUMBER%</td></tr>
          <tr bgcolor="%STRIPE_COLOR%"><td><xsl:value-of select="TableInfo/ProfileDate/@Info"/></td><td>%GROUP_PROFILE_POLICY_DATE%</td></tr>
          <tr><td><xsl:value-of select="TableInfo/IntrusionPreventionChecksum/@Info"/></td><td>%GROUP_SIGNATURE_FILE_SERIAL_NUMBER%</td></tr>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
