<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:garnolor:web:common" prefix="c" %>
<% request.setAttribute("colors", java.util.Arrays.asList("red", "blue")); %>
<c:textField name="who" value="a<b" cssClass="x" size="5"/>
<c:checkBox name="agree" value="${true}"/>
<c:checkBox name="colors" value="${colors}" selectionValue="green"/>
<c:radioButton name="size" value="${2}" selectionValue="2"/>
<c:radioButton name="size" value="${2}" selectionValue="3"/>
<c:select name="color" value="blue"><c:option value="red">Red</c:option><c:option value="blue">Blue</c:option></c:select>
<c:multiSelect name="colors" value="${colors}" emptySelect="true" size="2"><c:option value="red">R</c:option><c:option value="green">G</c:option></c:multiSelect>
<c:textArea name="note" value="x&y" rows="2"/>
<c:hiddenField name="h" value="v"/>
<c:fileField name="f"/>
<c:listDefinition name="items"><c:listItem>one</c:listItem><c:listItem>two</c:listItem></c:listDefinition>
items=${items}
[<c:nonEmpty>  </c:nonEmpty>][<c:nonEmpty> full </c:nonEmpty>]
<c:renderTemplate template="/frame.jsp"><c:templateParam name="body" path="/part.jsp"/></c:renderTemplate>
<c:submitNonce/>
${c:nvl('', 'fallback')} ${c:evalIfElse(false, 'y', 'n')} ${c:shorten('hello world!', 9)} ${c:formatFileSize(1536)}
css=${c:cssPermaCache(pageContext, 'css/main.css')}
