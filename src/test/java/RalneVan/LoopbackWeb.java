package RalneVan;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A web server on loopback that the JVM uses as its HTTP proxy while it is open, so the parsers' fixed addresses
 * reach it. It answers "host/path?query" from the given pages and any .jpg with a small picture.
 */
public class LoopbackWeb implements AutoCloseable
{
	/** "METHOD host/path?query body" of every request */
	public final List<String> requests = new ArrayList<String>();
	private final HttpServer server;
	
	public LoopbackWeb(Map<String, String> pages) throws Exception
	{
		// Port 0 picks a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// Through a proxy the request URI is absolute, so it carries the site's host. The raw
			// path and query keep percent-encoding as it was sent.
			String at = ex.getRequestURI().getHost()+ex.getRequestURI().getRawPath()
				+(ex.getRequestURI().getRawQuery()!=null ? "?"+ex.getRequestURI().getRawQuery() : "");
			requests.add(ex.getRequestMethod()+" "+at+" "+new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Pages are sent as US-ASCII, so any other character arrives as '?'.
			byte[] b = pages.containsKey(at) ? pages.get(at).getBytes(StandardCharsets.US_ASCII) : null;
			// Any .jpg gets a 4x6 PNG, even one listed in pages; readers go by content, not the
			// name.
			if(at.endsWith(".jpg"))
			{
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB), "png", png);
				b = png.toByteArray();
			}
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(b!=null ? 200 : 404, b!=null ? b.length : -1);
			if(b!=null) ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		// These properties apply to the whole JVM and to plain http only; they are set after start
		// so the port is known.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", ""+server.getAddress().getPort());
	}
	
	@Override
	public void close()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
