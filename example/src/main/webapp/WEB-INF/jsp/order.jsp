<%@ include file="header.jspf" %>
<%@ page import="java.util.List, java.util.Map" %>
<h1>${order.label}: page ${order.page + 1} of ${order.regularPagesCount}</h1>
<% for (Object error : (List<?>) request.getAttribute("errors")) { %>
<p class="error"><%= error %></p>
<% } %>
<form method="post" action="">
<c:submitNonce/>
<% for (Map.Entry<String, List<String>> field : ((Map<String, List<String>>) request.getAttribute("formPassThroughValues")).entrySet()) {
     for (String value : field.getValue()) { %>
<c:hiddenField name="<%= field.getKey() %>" value="<%= value %>"/>
<% } } %>
<% if (((com.garnolor.example.OrderBean) request.getAttribute("order")).getPage() == 0) { %>
<label>Your name <c:textField name="name" value="${order.name}"/></label>
<p><input type="submit" name="next" value="Next"> <input type="submit" name="cancel" value="Cancel"></p>
<% } else { %>
<p><label>Size <c:select name="size" value="${order.size}">
<c:option value="S">Small</c:option><c:option value="M">Medium</c:option><c:option value="L">Large</c:option>
</c:select></label></p>
<p><label>Toppings <c:multiSelect name="toppings" value="${order.toppings}" size="3" emptySelect="true">
<c:option value="cheese">Cheese</c:option><c:option value="olives">Olives</c:option><c:option value="basil">Basil</c:option>
</c:multiSelect></label></p>
<p><label><c:checkBox name="express" value="${order.express}"/> Express delivery</label></p>
<p>Payment:
<label><c:radioButton name="payment" value="${order.payment}" selectionValue="card"/> Card</label>
<label><c:radioButton name="payment" value="${order.payment}" selectionValue="cash"/> Cash</label></p>
<p><input type="submit" name="prev" value="Back"> <input type="submit" name="finish" value="Finish">
<input type="submit" name="cancel" value="Cancel"></p>
<% } %>
</form>
</body>
</html>
