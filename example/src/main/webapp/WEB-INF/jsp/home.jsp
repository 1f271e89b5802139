<%@ include file="header.jspf" %>
<h1>Home</h1>
<ul>
<li><a href="hello-Ann/">Say hello to Ann</a></li>
<li><a href="order/">Place an order</a></li>
</ul>
</body>
</html>
