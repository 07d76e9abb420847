<%-- The error page of the reports: the error the container hands to it. --%>
<%@ page contentType="text/html; charset=UTF-8" isErrorPage="true" %>
<%
    String message = exception != null ? String.valueOf(exception.getMessage())
        : String.valueOf(request.getAttribute("javax.servlet.error.message"));
%>
<html>
<head><title>Report error</title></head>
<body>
<h1>The report could not be shown</h1>
<p><%= message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
</body>
</html>
