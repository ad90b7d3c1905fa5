/*
 * Stand-in for every outside host that the app calls (its feeds, pictures, the licence server and
 * Twitter's API), which these machines cannot reach. One server on the loopback address that the
 * hosts file (-Djdk.net.hosts.file, stubs/hosts) gives every host name, port 80 and with TLS port
 * 443. It answers
 * GET http://HOST/PATH?QUERY from the file DATA/HOST/PATH?QUERY when there is one, else from
 * DATA/HOST/PATH, else 404, where DATA is stubs/data or the folder named by the system property
 * standin.data. The only answers it computes: the licence server always refuses, and Twitter's
 * token and timeline rules (see twitter()).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;

public final class StandIn
{
	static final Set<String> tokens = ConcurrentHashMap.newKeySet();

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception
	{
		if(System.getProperty("standin.running") != null)
			return;
		InetAddress address = InetAddress.getByName("renewals.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for(HttpServer server : new HttpServer[] {http, https})
		{
			server.createContext("/", StandIn::answer);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
		}
		System.setProperty("standin.running", "true");
	}

	/** The key made by the build (keytool), in the file that the JVM also trusts. */
	static SSLContext tls() throws Exception
	{
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try(FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
		{
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	static File data()
	{
		return new File(System.getProperty("standin.data", "stubs/data"));
	}

	static void answer(HttpExchange exchange) throws IOException
	{
		try
		{
			String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			if(host.equals("renewals.example"))
				send(exchange, 200, "RENEWAL_TOKEN_PLACEHOLDER\n".getBytes(StandardCharsets.UTF_8), "text/plain");
			else if(host.equals("api.twitter.com"))
				twitter(exchange, path, query);
			else
			{
				File file = file(host, path, query);
				if(file == null)
					send(exchange, 404, "Not found\n".getBytes(StandardCharsets.UTF_8), "text/plain");
				else
					send(exchange, 200, Files.readAllBytes(file.toPath()), type(file));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/** DATA/HOST/PATH?QUERY, else DATA/HOST/PATH, else null. */
	static File file(String host, String path, String query)
	{
		File plain = new File(new File(data(), host), path);
		File withQuery = new File(plain.getPath() + "?" + query);
		if(query != null && withQuery.isFile())
			return withQuery;
		return plain.isFile() ? plain : null;
	}

	static String type(File file)
	{
		String type = URLConnection.guessContentTypeFromName(file.getName().replaceFirst("\\?.*", ""));
		return type != null ? type : file.getName().contains(".json") ? "application/json" : "text/plain; charset=utf-8";
	}

	/**
	 * POST /oauth2/token gives a new bearer token for a Basic authorization of a key:secret pair
	 * that DATA/api.twitter.com/oauth2/token lists (one a line) with grant_type=client_credentials;
	 * the timeline answers only a bearer that it gave, and keeps the first count entries.
	 */
	static void twitter(HttpExchange exchange, String path, String query) throws Exception
	{
		String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		if(path.equals("/oauth2/token"))
		{
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			File accepted = new File(data(), "api.twitter.com/oauth2/token");
			if(exchange.getRequestMethod().equals("POST") && authorization.startsWith("Basic ")
					&& body.contains("grant_type=client_credentials") && accepted.isFile()
					&& Files.readAllLines(accepted.toPath()).contains(new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)))
			{
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				send(exchange, 200, ("{\"token_type\":\"bearer\",\"access_token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
			}
			else
				send(exchange, 403, "{\"errors\":[{\"code\":99,\"message\":\"Unable to verify your credentials\"}]}".getBytes(StandardCharsets.UTF_8), "application/json");
			return;
		}
		if(!authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7)))
		{
			send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}".getBytes(StandardCharsets.UTF_8), "application/json");
			return;
		}
		File file = file("api.twitter.com", path, query);
		if(file == null)
		{
			send(exchange, 404, "{\"errors\":[{\"code\":34}]}".getBytes(StandardCharsets.UTF_8), "application/json");
			return;
		}
		JSONArray timeline = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		for(String parameter : String.valueOf(query).split("&"))
			if(parameter.startsWith("count="))
			{
				JSONArray first = new JSONArray();
				for(int i = 0; i < Math.min(Integer.parseInt(parameter.substring(6)), timeline.length()); i++)
					first.put(timeline.get(i));
				timeline = first;
			}
		send(exchange, 200, timeline.toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
