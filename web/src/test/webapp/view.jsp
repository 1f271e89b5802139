<%@ taglib uri="urn:garnolor:web:appservlet" prefix="w" %>[<w:renderBreadcrumbs separator=" | "/>] context=${wasContext != null}
