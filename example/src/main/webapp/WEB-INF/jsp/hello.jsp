<%@ include file="header.jspf" %>
<h1>Hello, <%= com.garnolor.web.common.util.HtmlUtil.normalize((String) request.getAttribute("name")) %>!</h1>
</body>
</html>
