/*
 * Stand-in for the weather server that the theme's WeatherService asks; the real one cannot be had
 * here. It listens on this machine only and answers GET /weather?city=CODE from a data file, read
 * anew for each request, in the Properties format:
 *
 *   here=tokyo            the city answered for an empty code (the server's own location)
 *   tokyo.name=Tokyo
 *   tokyo.type=2          weather type 2..8
 *   tokyo.curr=68         temperatures in Fahrenheit
 *   tokyo.high=75
 *   tokyo.low=59
 *
 * The answer is the city's entries without the "CODE." prefix, plus code=CODE; an unknown city
 * gets 404. Start: java stubs/weatherserver/WeatherServer.java DATA_FILE [PORT] (port 8093 by
 * default, the theme's default "server" setting).
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class WeatherServer {

    /** Starts the server on the loopback address; port 0 takes a free one (server.getAddress()). */
    public static HttpServer start(File data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        Properties cities = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            cities.load(in);
        }
        String code = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("city=")) {
                    code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
        }
        if (code.isEmpty()) {
            code = cities.getProperty("here", "");
        }
        StringBuilder body = new StringBuilder("code=").append(code).append('\n');
        boolean known = false;
        for (String key : cities.stringPropertyNames()) {
            if (!code.isEmpty() && key.startsWith(code + ".")) {
                body.append(key.substring(code.length() + 1)).append('=').append(cities.getProperty(key)).append('\n');
                known = true;
            }
        }
        byte[] bytes = (known ? body.toString() : "unknown city " + code + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(known ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/weatherserver/WeatherServer.java DATA_FILE [PORT]");
            System.exit(2);
        }
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8093);
        System.out.println("weather server stand-in on http://localhost:" + server.getAddress().getPort());
    }
}
