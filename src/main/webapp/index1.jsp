<%@ page contentType="text/html; charset=UTF-8" import="java.util.Collections" %>
<html>
<head><title>Transactions</title></head>
<body>
<form id="run">
Concurrent access resolution <select name="cc">
<option value="1">1 use currently committed</option>
<option value="2">2 wait for outcome</option>
<option value="0">0 not set</option>
</select>
Readers <input name="readers" value="1" size="3">
Writers <input name="writers" value="2" size="3">
<input type="button" value="Start" onclick="start()">
</form>
<div id="runs"></div>
<h3>Throughput (transactions a second)</h3>
<table>
<% for (String id : Collections.list(session.getAttributeNames())) {
	if (session.getAttribute(id) instanceof Float) { %>
<tr><td><%= id.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></td><td><%= session.getAttribute(id) %></td></tr>
<% } } %>
</table>
<script>
function start() {
	var form = document.getElementById('run'), runs = document.getElementById('runs'), w = 0;
	runs.innerHTML = '';
	[['TPReader1', 'r', form.readers.value], ['TPWriter1', 'w', form.writers.value]].forEach(function (kind) {
		for (let i = 1; i <= kind[2]; i++) {
			let div = document.createElement('div'), id = kind[1] + i;
			div.innerHTML = '<h4>' + id + '</h4><table width="100%"><tr><th width=50%>Transactions</th><th width=50%>Deadlocks</th></tr></table>';
			runs.appendChild(div);
			fetch(kind[0] + '?cc=' + form.cc.value + '&w=' + (++w) + '&id=' + id)
				.then(function (answer) { return answer.text(); })
				.then(function (text) { div.innerHTML += text; });
		}
	});
}
</script>
</body>
</html>
