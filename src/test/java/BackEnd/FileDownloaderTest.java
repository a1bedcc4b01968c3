/*
 * Tests FileDownloader against a local HTTP server that serves a generated 5000-byte file, a
 * one-entry preset index and a versioned update index. One test checks progress events, acceptance
 * of an upper-case MD5, and failure on a wrong sum or an unreachable host. The other checks
 * parsing of both index forms and, against a raw socket server that answers 404, that no
 * connection is left open.
 */
package BackEnd;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

public class FileDownloaderTest
{
	@TempDir
	Path dir;
	
	HttpServer server;
	String base;
	byte[] file = new byte[5000];
	
	@BeforeEach
	public void serve() throws Exception
	{
		// A fixed byte pattern (x*7 truncated to a byte) keeps the content and its MD5 the same on
		// every run.
		for(int x=0;x<file.length;x++) file[x] = (byte) (x*7);
		// Port 0 lets the system pick a free port, which is then read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:"+server.getAddress().getPort()+"/smc4/";
		server.createContext("/smc4/", ex -> {
			String p = ex.getRequestURI().getPath();
			// Paths ending in smc4.jar get the file, and SMCPRESET gets a version line and a URL.
			// Any other path, such as SMCVERSION3, gets the versioned index, where 0| lines carry
			// a version, 1| lines a URL and 2| lines an MD5.
			byte[] b = p.endsWith("smc4.jar") ? file
				: p.endsWith("SMCPRESET") ? ("7\n"+base+"presets.smc\n").getBytes(StandardCharsets.UTF_8)
				: ("0|SMC 3.9\n1|"+base+"old.jar\n0|SMC 4.00beta0.108rc\n"
					+ "0|SMC 4.01\n1|"+base+"smc4.jar\n2|0123\n1|"+base+"a.smclang\n"
					+ "0|SMC 4.02\n1|"+base+"smc4.jar\n2|"+md5(file)+"\n").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
	}
	
	@AfterEach
	public void stop()
	{
		server.stop(0);
	}
	
	static String md5(byte[] b)
	{
		try{
			// %032x pads with leading zeros so the hex sum always has 32 characters; BigInteger
			// alone would drop them.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
		}catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	@Test
	public void downloadsWithProgressAndChecksTheMd5() throws Exception
	{
		File out = dir.resolve(".tmp.smc4.jar").toFile();
		ArrayList<Integer> progress = new ArrayList<Integer>();
		// Progress arrives as event IDs: the assertions expect a first value between 0 and 100,
		// 100 reached at some point, and -1 last.
		assertTrue(FileDownloader.downloadFile(base+"smc4.jar", out.getPath(), e -> progress.add(e.getID()), md5(file).toUpperCase()));
		assertArrayEquals(file, Files.readAllBytes(out.toPath()));
		assertEquals(-1, progress.get(progress.size()-1));
		assertTrue(progress.contains(100));
		assertTrue(progress.get(0)>0 && progress.get(0)<100);
		
		// The same file checked against a wrong sum must report false.
		assertFalse(FileDownloader.downloadFile(base+"smc4.jar", out.getPath(), "0123"));
		// Port 1 on loopback is expected to refuse the connection, so the download reports false.
		assertFalse(FileDownloader.downloadFile("http://127.0.0.1:1/none", out.getPath(), null));
	}
	
	@Test
	public void readsTheUpdateIndexes() throws Exception
	{
		OnlineUpdate presets = FileDownloader.getOnlineUpdate(base+"SMCPRESET");
		assertEquals("7", presets.getVersion());
		assertEquals(base+"presets.smc", presets.getUrls().get(0)[0]);
		
		// files of each version after the running one; a file listed again keeps only its newest md5
		OnlineUpdate u = FileDownloader.getOnlineUpdateTree(base+"SMCVERSION3");
		assertEquals("SMC 4.02", u.getVersion());
		// Only two files remain. smc4.jar is listed under both 4.01 and 4.02 but keeps 4.02's MD5,
		// a.smclang has no sum so its array has one element, and old.jar from 3.9 is left out.
		assertEquals(2, u.getUrls().size());
		assertEquals(base+"a.smclang", u.getUrls().get(0)[0]);
		assertEquals(1, u.getUrls().get(0).length);
		assertArrayEquals(new String[]{base+"smc4.jar", md5(file)}, u.getUrls().get(1));
		
		// an update address that answers an error status leaves no connection open
		try (ServerSocket missing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			AtomicInteger open = new AtomicInteger();
			new Thread(() -> {
				try {
					while (true) {
						Socket s = missing.accept();
						// open counts connections accepted by the test server and not yet closed
						// by FileDownloader.
						open.incrementAndGet();
						new Thread(() -> {
							try {
								BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
								for (String l; (l = r.readLine()) != null;)
									if (l.isEmpty())
										s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n\r\nnot found".getBytes());
							} catch (IOException e) {
							}
							// readLine returns null or throws only once FileDownloader closes its
							// end, so the count drops only then.
							open.decrementAndGet();//closed by SMC
						}).start();
					}
				} catch (IOException e) {
				}
			}).start();
			String url = "http://127.0.0.1:"+missing.getLocalPort()+"/smc4/SMCPRESET";
			// Ten rounds of both calls must each return null for the error status.
			for (int i = 0; i < 10; i++) {
				assertNull(FileDownloader.getOnlineUpdate(url));
				assertNull(FileDownloader.getOnlineUpdateTree(url));
			}
			// The pause gives the handler threads time to see the closes before the count is
			// checked.
			Thread.sleep(500);
			assertEquals(0, open.get());
		}
	}
}
