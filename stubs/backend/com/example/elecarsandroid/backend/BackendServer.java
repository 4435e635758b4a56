package com.example.elecarsandroid.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the app's backend (RalrabexApplication.serverUrl names a host that does not exist here).
 * It serves the cars in cars.json beside it on 127.0.0.1, answering NAME.do?data=<url-encoded JSON> with
 * {"flag":"0","results":[...]}: devManage_uLists.do (a mobile's cars), devLocate_real.do (each listed
 * car's latest point) and devLocate_time.do (each listed car's last point at or before addTime).
 */
public class BackendServer {

	private final JSONArray cars;
	private final HttpServer server;

	public BackendServer(int port) throws IOException, JSONException {
		InputStream in = BackendServer.class.getResourceAsStream("cars.json");
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		in.transferTo(text);
		in.close();
		cars = new JSONObject(text.toString("UTF-8")).getJSONArray("cars");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/** The URL to give the app as its server URL. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		int status = 200;
		JSONObject body = new JSONObject();
		try {
			JSONObject data = new JSONObject(query != null && query.startsWith("data=")
					? URLDecoder.decode(query.substring(5), "UTF-8") : "{}");
			String name = path.substring(path.lastIndexOf('/') + 1);
			JSONArray results;
			if (name.equals("devManage_uLists.do")) {
				results = devices(data.optString("mobile"));
			} else if (name.equals("devLocate_real.do")) {
				results = points(data.optString("devIds"), Long.MAX_VALUE);
			} else if (name.equals("devLocate_time.do")) {
				results = points(data.optString("devIds"), parse(data.getString("addTime")));
			} else {
				status = 404;
				results = new JSONArray();
			}
			body.put("flag", "0").put("results", results);
		} catch (JSONException | ParseException e) {
			status = 400;
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONArray devices(String mobile) throws JSONException {
		JSONArray results = new JSONArray();
		for (int i = 0; i < cars.length(); i++) {
			JSONObject car = cars.getJSONObject(i);
			if (car.getString("mobile").equals(mobile)) {
				results.put(new JSONObject().put("devId", car.getString("devId"))
						.put("name", car.getString("name")).put("onLine", car.getString("onLine"))
						.put("status", car.getString("status")).put("type", car.getString("type")));
			}
		}
		return results;
	}

	/** For each listed id naming a car, its last track point at or before the given time. */
	private JSONArray points(String devIds, long until) throws JSONException, ParseException {
		List<String> ids = Arrays.asList(devIds.split(","));
		JSONArray results = new JSONArray();
		for (int i = 0; i < cars.length(); i++) {
			JSONObject car = cars.getJSONObject(i);
			if (!ids.contains(car.getString("devId"))) {
				continue;
			}
			JSONObject last = null;
			long lastTime = 0;
			JSONArray track = car.getJSONArray("track");
			for (int k = 0; k < track.length(); k++) {
				long time = parse(track.getJSONObject(k).getString("time"));
				if (time <= until && (last == null || time >= lastTime)) {
					last = track.getJSONObject(k);
					lastTime = time;
				}
			}
			if (last != null) {
				results.put(new JSONObject().put("devId", car.getString("devId"))
						.put("devName", car.getString("name")).put("carNum", car.getString("carNum"))
						.put("vel", last.getString("vel")).put("status", car.getString("status"))
						.put("reportTime", String.valueOf(lastTime))
						.put("lat", String.valueOf(last.getDouble("lat")))
						.put("lng", String.valueOf(last.getDouble("lng"))));
			}
		}
		return results;
	}

	private static long parse(String time) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
	}
}
