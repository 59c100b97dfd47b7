// Small working replacement for the candle server that CandleMap calls (http://candles.example/Demo/totaly_yours/),
// which can't be had. JDK only; run it with the data file it keeps its candles in:
//   java stubs/candleserver/CandleServer.java candles.tsv
// It listens on port 80. The data file holds one candle a line, tab-separated:
//   id, intention, country, latitude, longitude, date lit (yyyy-MM-dd), prayers so far
// Answers are computed from that file; update_pray.php writes the new count back to it.
package candleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CandleServer {
	private static Path data;

	public static void main(String[] args) throws IOException {
		data = Paths.get(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/Demo/totaly_yours/get_last_nine_data.php", CandleServer::lastNine);
		server.createContext("/Demo/totaly_yours/update_pray.php", CandleServer::updatePray);
		server.start();
		System.out.println("Candle server on port 80 with " + data);
	}

	private static List<String[]> read() throws IOException {
		List<String[]> candles = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) candles.add(line.split("\t", -1));
		}
		return candles;
	}

	/** Lit on one of the last nine days, today included: the nine days a candle burns in the app. */
	private static boolean burning(String[] candle) {
		LocalDate lit = LocalDate.parse(candle[5]);
		return !lit.isAfter(LocalDate.now()) && lit.isAfter(LocalDate.now().minusDays(9));
	}

	private static synchronized void lastNine(HttpExchange exchange) throws IOException {
		List<String[]> recent = new ArrayList<String[]>();
		for (String[] candle : read()) {
			if (burning(candle)) recent.add(candle);
		}
		StringBuilder entries = new StringBuilder();
		for (String[] candle : recent) {
			int ofCountry = 0, ofIntention = 0;
			for (String[] other : recent) {
				if (other[2].equals(candle[2])) ofCountry++;
				if (other[1].equals(candle[1])) ofIntention++;
			}
			if (entries.length() > 0) entries.append(',');
			entries.append("{\"id\":").append(quote(candle[0])).append(",\"intention\":").append(quote(candle[1]))
					.append(",\"country_name\":").append(quote(candle[2]))
					.append(",\"country_count_data\":\"").append(ofCountry).append("\",\"total\":\"").append(ofIntention)
					.append("\",\"let_a\":").append(quote(candle[3])).append(",\"long_a\":").append(quote(candle[4]))
					.append(",\"pray\":").append(quote(candle[6])).append('}');
		}
		answer(exchange, "{\"status\":\"1\",\"Get_data\":[" + entries + "]}");
	}

	private static synchronized void updatePray(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String id = query != null && query.startsWith("id=") ? query.substring(3) : null;
		List<String[]> candles = read();
		for (String[] candle : candles) {
			if (candle[0].equals(id)) {
				candle[6] = String.valueOf(Integer.parseInt(candle[6]) + 1);
				List<String> lines = new ArrayList<String>();
				for (String[] c : candles) lines.add(String.join("\t", c));
				Files.write(data, lines, StandardCharsets.UTF_8);
				answer(exchange, "{\"status\":\"1\",\"Get_pray\":[{\"pray\":\"" + candle[6] + "\"}]}");
				return;
			}
		}
		answer(exchange, "{\"status\":\"0\"}");
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
