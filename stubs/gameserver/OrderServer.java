// Stand-in for the game's order server (a game's server, not part of this library): a small HTTP
// server on the host and port that order.url names, answering the order request with an order.
package gameserver;

import com.sun.net.httpserver.HttpServer;
import com.telvato.utils.GameUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class OrderServer {
	private final HttpServer server;

	/**
	 * Serves GET <order url>?group=&orderId=&zoneId=&roleId=&count=&itemName=&amount= with
	 * 0_orderId_group_amount_itemName_count_custom, custom being zoneId|roleId.
	 */
	public OrderServer(String orderUrl) throws IOException {
		URI uri = URI.create(orderUrl);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), exchange -> {
			Map<String, String> q = GameUtils.getURLParams(exchange.getRequestURI().getRawQuery());
			q.replaceAll((key, value) -> URLDecoder.decode(value, StandardCharsets.UTF_8));
			String reply = String.join("_", "0", q.get("orderId"), q.get("group"), q.get("amount"),
					q.get("itemName"), q.get("count"), q.get("zoneId") + "|" + q.get("roleId"));
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
