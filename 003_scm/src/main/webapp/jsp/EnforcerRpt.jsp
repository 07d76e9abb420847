<%@ include file="Report.jspf" %>
