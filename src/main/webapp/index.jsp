<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Sign in</title></head>
<body>
<form action="Valid" method="post">
<table align="center">
<tr><td>User</td><td><input type="text" name="duser"></td></tr>
<tr><td>Password</td><td><input type="password" name="dpass"></td></tr>
<tr><td>Database host</td><td><input type="text" name="ip"></td></tr>
<tr><td>Port</td><td><input type="text" name="port"></td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="Sign in"></td></tr>
</table>
</form>
</body>
</html>
