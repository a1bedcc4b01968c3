/*
 * Stand-in for the web as SMC4 sees it: us./www.imdb.com, www.ofdb.de (form POST), www.google.com (search restricted
 * to sing365), www.sing365.com, RSS news feeds (any address ending in .xml), www.youtube.com, the update server
 * downloads.example/smc4/ and radio stations (radio.example, and any address a stream player such as mplayer asks
 * for with "Icy-MetaData: 1"). It runs on loopback as an HTTP proxy, so the program reaches it through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT and mplayer through http_proxy=http://127.0.0.1:PORT/.
 * Every answer is computed from the request and the data files beside this one (films.txt, songs.txt, news.txt,
 * clips.txt, radio.wav, downloads/), in the page shapes the program's parsers read.
 *
 * Start: java stubs/web/WebStandIn.java PORT [DATA-FOLDER]   (the data folder defaults to stubs/web)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class WebStandIn
{
	
	private static Path dir;
	private static final String HTML_HEAD = "<!DOCTYPE html>\n<html\nxmlns:og=\"http://ogp.me/ns#\"\n>\n";
	
	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		int port = args.length>0 ? Integer.parseInt(args[0]) : 8080;
		dir = Path.of(args.length>1 ? args[1] : Files.isDirectory(Path.of("stubs/web")) ? "stubs/web" : ".");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			try{
				handle(ex);
			}catch(Exception e)
			{
				System.out.println("  failed: "+e);
			}
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("web stand-in on 127.0.0.1:"+port+", data in "+dir.toAbsolutePath());
	}
	
	private static void handle(HttpExchange ex) throws Exception
	{
		URI u = ex.getRequestURI();
		String host = u.getHost()!=null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		String path = u.getPath();
		Map<String,String> q = query(u.getRawQuery());
		if(ex.getRequestMethod().equals("POST")) q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		System.out.println(ex.getRequestMethod()+" "+host+path+(u.getRawQuery()!=null ? "?"+u.getRawQuery() : "")+" "+q);
		
		Path file = dir.resolve("downloads").resolve(path.replaceFirst("^/smc4/", "")).normalize();
		if(host.equals("downloads.example") && file.startsWith(dir.resolve("downloads")) && Files.isRegularFile(file))
			send(ex, "application/octet-stream", Files.readAllBytes(file));
		else if(path.toLowerCase().matches(".*\\.(jpg|png|gif|bmp)"))
			send(ex, "image/png", picture(path, !host.equals("downloads.example")));
		else if(host.endsWith("imdb.com"))
			imdb(ex, path, q);
		else if(host.endsWith("ofdb.de"))
			ofdb(ex, path, q);
		else if(host.endsWith("google.com") && path.equals("/search"))
			google(ex, q.getOrDefault("q", ""));
		else if(host.endsWith("sing365.com"))
			sing365(ex, path);
		else if(host.endsWith("youtube.com"))
			youtube(ex, path, q);
		else if(host.equals("radio.example") || "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData")))
			radio(ex, host+path);
		else if(path.endsWith(".xml"))
			send(ex, "application/rss+xml", rss(host).getBytes(StandardCharsets.UTF_8));
		else
			notFound(ex);
	}
	
	// ---- IMDb: search list, or the title page itself when one film matches; title, plot summary and synopsis pages
	
	private static void imdb(HttpExchange ex, String path, Map<String,String> q) throws Exception
	{
		Map<String,String> f = null;
		String page = "";
		if(path.equals("/find"))
		{
			List<Map<String,String>> hits = find(read("films.txt"), q.getOrDefault("q", ""), "title", "year");
			if(hits.size()==1)
				f = hits.get(0);
			else
			{
				String rows = "";
				for(Map<String,String> h : hits)
					rows += "<tr><td><a href=\"/title/"+h.get("imdb")+"/\">"+esc(h.get("title"))+"</a> ("+h.get("year")+")</td></tr>\n";
				html(ex, HTML_HEAD+"<head>\n<title>IMDb Search</title>\n</head>\n<body>\n<p><b>Titles ("+hits.size()+" results)</b></p>\n<table>\n"+rows+"</table>\n</body>\n</html>\n");
				return;
			}
		}else
		{
			String[] p = path.split("/");
			f = p.length>2 && p[1].equals("title") ? entry(read("films.txt"), "imdb", p[2]) : null;
			page = p.length>3 ? p[3] : "";
		}
		if(f==null)
		{
			notFound(ex);
			return;
		}
		String name = esc(f.get("title"))+" ("+f.get("year")+")";
		String head = HTML_HEAD+"<head>\n<title>"+name+"</title>\n";
		if(page.equals("plotsummary"))
			html(ex, head+"</head>\n<body>\n<p class=\"plotpar\">\n"+esc(f.get("plot"))+"\n</p>\n</body>\n</html>\n");
		else if(page.equals("synopsis"))
			html(ex, head+"</head>\n<body>\n<div id=\"swiki.2.1\">\n"+esc(f.get("synopsis"))+"\n</div>\n</body>\n</html>\n");
		else
		{
			String id = f.get("imdb"), list = "";
			for(String g : f.get("genres").split(", ")) list += "<a  href=\"/Sections/Genres/"+g+"/\">"+esc(g)+"</a>\n";
			list += "<b>Country:</b>\n";
			for(String c : f.get("countries").split(", ")) list += "<a  href=\"/Sections/Countries/"+c+"/\">"+esc(c)+"</a>\n";
			list += "<b>Cast:</b>\n<table class=\"cast\">\n";
			String[] actors = f.get("actors").split(", ");
			// Actor links get made-up name ids counted up from 1000000 by cast position, so one
			// actor can get different ids on different films, unlike IMDb's per-person ids.
			for(int x=0;x<actors.length;x++) list += "<tr><td><a  href=\"/name/nm"+(1000000+x)+"/\">"+esc(actors[x])+"</a></td></tr>\n";
			html(ex, head+"<link rel=\"canonical\" href=\"http://www.imdb.com/title/"+id+"/\" />\n"
				+"<link rel='image_src' href='http://ia.media-imdb.com/images/M/"+id+".jpg'>\n</head>\n"
				+"<body id=\"styleguide-v2\" class=\"fixed\">\n<div id=\"wrapper\">\n<div id=\"pagecontent\">\n"
				+"<div id=\"content-2-wide\" class=\"redesign\">\n<div id=\"main\">\n<div class=\"article title-overview\" >\n<div>\n"
				+"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" id=\"title-overview-widget-layout\">\n<tr>\n"
				+"<div class=\"star-box\">\n<a href=\"ratings\" title='"+f.get("votes")+" IMDb users have given an average vote of "+f.get("rating")+"/10'>"
				+f.get("votes")+" votes</a>\n</div>\n</tr>\n</table>\n</div>\n<b>Genres:</b>\n"+list+"</table>\n</div>\n</div>\n</div>\n</div>\n</div>\n</body>\n</html>\n");
		}
	}
	
	// ---- OFDb: search answer to the form POST, film page, plot page
	
	private static void ofdb(HttpExchange ex, String path, Map<String,String> q) throws Exception
	{
		String head = "<html>\n<head>\n<title>OFDb - ";
		if(path.equals("/view.php") && "suchergebnis".equals(q.get("page")))
		{
			String rows = "";
			int n = 0;
			for(Map<String,String> f : find(read("films.txt"), q.getOrDefault("SText", ""), "title", "year"))
				rows += "<br>"+(++n)+". <a href=\"film/"+f.get("ofdb")+","+slug(f.get("title"))+"\"><font size=\"1\">"+esc(f.get("title"))+"</font> ("+f.get("year")+")</a>\n";
			html(ex, head+"Suchergebnis</title>\n</head>\n<body>\n<p>Filme:</p>\n"+rows+"</body>\n</html>\n");
			return;
		}
		String[] p = path.split("[/,]");
		Map<String,String> f = p.length>2 ? entry(read("films.txt"), "ofdb", p[2]) : null;
		if(f==null)
			notFound(ex);
		else if(p[1].equals("plot"))
			html(ex, head+"Inhaltsangabe</title>\n</head>\n<body>\n<p class=\"Blocksatz\"><font class=\"Daten\"><b>Eine Inhaltsangabe von Stand-in</b><br><br>"
				+esc(f.get("plot"))+"</font></p>\n</body>\n</html>\n");
		else
		{
			String id = f.get("ofdb"), list = "<font size=\"2\">Darsteller:</font>\n";
			for(String a : f.get("actors").split(", ")) list += "<a href=\"view.php?page=liste&Name="+a.replace(' ', '+')+"\">"+esc(a)+"</a><br>\n";
			list += "<font size=\"2\">Genre(s):</font>\n";
			for(String g : f.get("genres").split(", ")) list += "<a href=\"view.php?page=genre&Genre="+g+"\">"+esc(g)+"</a><br>\n";
			list += "<font size=\"2\">Herstellungsland:</font>\n";
			for(String c : f.get("countries").split(", ")) list += "<a href=\"view.php?page=blaettern&Kat=Land&Text="+c+"\">"+esc(c)+"</a><br>\n";
			html(ex, head+esc(f.get("title"))+" ("+f.get("year")+")</title>\n</head>\n<body>\n<table>\n<tr>\n"
				+"<td width=\"1%\"><br><img src=\"http://img.ofdb.de/film/"+id+".jpg\" alt=\"\"></td>\n<td>\n"+list
				+"<br>Note: "+f.get("rating")+"0 &nbsp;&#8226;&nbsp; Stimmen: "+f.get("votes")+" &nbsp;\n"
				+"<a href=\"plot/"+id+",1,"+slug(f.get("title"))+"\">[mehr]</a>\n</td>\n</tr>\n</table>\n</body>\n</html>\n");
		}
	}
	
	// ---- lyrics: Google search restricted to sing365, and sing365's lyric pages
	
	private static void google(HttpExchange ex, String query) throws Exception
	{
		String rows = "";
		// Any word holding a colon, such as a site: restriction, is dropped rather than applied as
		// Google does, and the hits come only from songs.txt, whose links always point at sing365.
		for(Map<String,String> s : find(read("songs.txt"), query.replaceAll("\\S*:\\S*", ""), "artist", "title"))
			rows += "<div class=\"g\"><a href=\"/url?q=http://www.sing365.com/music/lyric.nsf/"+slug(s.get("title"))+"-lyrics-"+slug(s.get("artist"))
				+"/"+Integer.toHexString(s.hashCode())+"&amp;sa=U\">"+esc(s.get("artist"))+" - "+esc(s.get("title"))+" <b>Lyrics</b></a></div>\n";
		html(ex, "<html>\n<head>\n<title>"+esc(query)+" - Google Search</title>\n</head>\n<body>\n"+rows+"</body>\n</html>\n");
	}
	
	private static void sing365(HttpExchange ex, String path) throws Exception
	{
		for(Map<String,String> s : read("songs.txt"))
			if(path.startsWith("/music/lyric.nsf/"+slug(s.get("title"))+"-lyrics-"+slug(s.get("artist"))+"/"))
			{
				String lines = "";
				for(String l : s.get("lyrics").split("\n")) lines += esc(l)+"<br>\n";
				html(ex, "<html>\n<head>\n<title>"+esc(s.get("artist")+" - "+s.get("title"))+" LYRICS</title>\n</head>\n<body>\n<div align=\"center\">\n"
					+"<img src=http://www.sing365.com/images/phone2.gif border=0><br>\n"+lines
					+"<img src=http://www.sing365.com/images/phone.gif border=0><br>\n</div>\n</body>\n</html>\n");
				return;
			}
		notFound(ex);
	}
	
	// ---- news: one RSS 2.0 feed, its pictures on the host asked for
	
	private static String rss(String host)
	{
		// Every .xml address on any host gets the same feed built from news.txt; the host only
		// goes into the links.
		List<Map<String,String>> n = read("news.txt");
		String out = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n"
			+"<title>"+xml(n.get(0).get("title"))+"</title>\n<link>http://"+host+"/</link>\n<description>"+xml(n.get(0).get("description"))+"</description>\n";
		for(int x=1;x<n.size();x++)
		{
			Map<String,String> i = n.get(x);
			out += "<item>\n<title>"+xml(i.get("title"))+"</title>\n<description>"+xml(i.get("description"))+"</description>\n"
				+"<link>http://"+host+"/news/"+x+".html</link>\n<pubDate>"+i.get("date")+"</pubDate>\n<category>"+xml(i.get("category"))+"</category>\n"
				+(i.containsKey("picture") ? "<media:thumbnail url=\"http://"+host+"/pictures/"+i.get("picture")+".jpg\"/>\n" : "")+"</item>\n";
		}
		return out+"</channel>\n</rss>\n";
	}
	
	// ---- YouTube: watch page and the clip's stream
	
	private static void youtube(HttpExchange ex, String path, Map<String,String> q) throws Exception
	{
		Map<String,String> c = entry(read("clips.txt"), "id", q.getOrDefault(path.equals("/watch") ? "v" : "video_id", ""));
		// Every clip's stream is the same radio.wav sound rather than the clip itself, given only
		// when t matches the token made from the clip's id.
		if(c!=null && path.equals("/get_video.php") && token(c).equals(q.get("t")))
			send(ex, "audio/x-wav", Files.readAllBytes(dir.resolve("radio.wav")));
		else if(c!=null && path.equals("/watch"))
			html(ex, "<html\n>\n<head>\n<title>YouTube - "+esc(c.get("title"))+"</title>\n</head>\n<body>\n<script>\n"
				+"var swfArgs = {\"video_id\": \""+c.get("id")+"\", \"t\": \""+token(c)+"\"};\n</script>\n"
				+"<div id=\"watch-ratings-views\">\n<div id=\"ratingWrapper\">\n<div id=\"ratingStars\">\n"
				+"<button class=\"master-sprite ratingL ratingL-"+c.get("rating")+"\" title=\""+c.get("rating")+"\">\n</div>\n"
				+"<span class=\"smallText\">"+c.get("votes")+" ratings</span>\n</div>\n</div>\n"
				+"<div id=\"watch-channel-stats\">\n<a href=\"/user/"+c.get("user")+"\">"+esc(c.get("user"))+"</a>\n"
				+"<span class=\"watch-video-added post-date\">"+esc(c.get("date"))+"</span>\n</div>\n"
				+"<span id=\"watch-view-count\">"+c.get("views")+"</span>\n</body>\n</html>\n");
		else
			notFound(ex);
	}
	
	private static String token(Map<String,String> clip)
	{
		return "vjV"+Integer.toHexString(clip.get("id").hashCode());
	}
	
	// ---- radio: radio.wav's samples in an endless loop at their own pace, with the songs' titles as ICY metadata
	
	private static void radio(HttpExchange ex, String name) throws Exception
	{
		// The station address only shows up in icy-name: every station plays radio.wav in a loop,
		// with titles taken in turn from songs.txt, each kept for 20 rounds.
		byte[] wav = Files.readAllBytes(dir.resolve("radio.wav"));
		// no length in the header, as on a live stream
		ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).putInt(4, -1).putInt(40, 0);
		int rate = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
		boolean meta = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
		ex.getResponseHeaders().set("Content-Type", "audio/x-wav");
		ex.getResponseHeaders().set("icy-name", "Stand-in radio "+name);
		if(meta) ex.getResponseHeaders().set("icy-metaint", ""+rate);
		ex.sendResponseHeaders(200, 0);
		OutputStream o = ex.getResponseBody();
		List<Map<String,String>> songs = read("songs.txt");
		long sent = 0;
		for(int s=0;;s++)
		{
			// one second of sound a round; the first rounds go at once to fill the player's cache
			byte[] b = new byte[rate];
			for(int x=0;x<rate;x++,sent++) b[x] = sent<44 ? wav[(int)sent] : wav[44+(int)((sent-44)%(wav.length-44))];
			o.write(b);
			if(meta)
			{
				Map<String,String> song = songs.get(s/20%songs.size());
				byte[] t = ("StreamTitle='"+song.get("artist")+" - "+song.get("title")+"';").getBytes(StandardCharsets.UTF_8);
				byte[] m = new byte[1+(t.length+15)/16*16];
				m[0] = (byte)((t.length+15)/16);
				System.arraycopy(t, 0, m, 1, t.length);
				o.write(m);
			}
			o.flush();
			if(s>8) Thread.sleep(1000);
		}
	}
	
	// ---- pictures, drawn from their name
	
	private static byte[] picture(String path, boolean label) throws Exception
	{
		// Every picture is drawn, not stored: a 120 by 160 PNG whose colour comes from the path's
		// hash, sent as image/png even for a .jpg name, with the file name written on it except on
		// the update host.
		String name = path.replaceAll(".*/|\\.[^.]*$", "");
		BufferedImage i = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = i.createGraphics();
		Color c = Color.getHSBColor((path.hashCode()&0xff)/255f, 0.5f, 0.8f);
		g.setPaint(new GradientPaint(0, 0, c, 0, 160, c.darker().darker()));
		g.fillRect(0, 0, 120, 160);
		if(label)
		{
			g.setColor(Color.WHITE);
			g.setFont(new Font("Dialog", Font.BOLD, 12));
			g.drawString(name, Math.max(2, (120-g.getFontMetrics().stringWidth(name))/2), 84);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(i, "png", out);
		return out.toByteArray();
	}
	
	// ---- data files: blocks split by empty lines, "key: value" lines; a repeated key adds a line to its value
	
	private static List<Map<String,String>> read(String file)
	{
		List<Map<String,String>> out = new ArrayList<Map<String,String>>();
		Map<String,String> e = new LinkedHashMap<String,String>();
		try{
			for(String l : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8))
			{
				int i = l.indexOf(": ");
				if(l.isBlank() && !e.isEmpty())
				{
					out.add(e);
					e = new LinkedHashMap<String,String>();
				}else if(i>0 && !l.startsWith("#"))
					e.merge(l.substring(0, i), l.substring(i+2), (a, b) -> a+"\n"+b);
			}
		}catch(Exception x)
		{
			System.out.println("  cannot read "+file+": "+x);
		}
		if(!e.isEmpty()) out.add(e);
		return out;
	}
	
	private static Map<String,String> entry(List<Map<String,String>> l, String key, String value)
	{
		for(Map<String,String> e : l)
			if(value.equals(e.get(key))) return e;
		return null;
	}
	
	/**
	 * the entries whose words (of the given keys) include every word of the query
	 */
	private static List<Map<String,String>> find(List<Map<String,String>> l, String query, String... keys)
	{
		List<Map<String,String>> out = new ArrayList<Map<String,String>>();
		List<String> words = words(query);
		for(Map<String,String> e : l)
		{
			String all = "";
			for(String k : keys) all += " "+e.get(k);
			if(!words.isEmpty() && words(all).containsAll(words)) out.add(e);
		}
		return out;
	}
	
	private static List<String> words(String s)
	{
		s = s.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
		return s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(" "));
	}
	
	private static Map<String,String> query(String s)
	{
		Map<String,String> q = new HashMap<String,String>();
		if(s!=null)
			for(String p : s.split("&"))
			{
				int i = p.indexOf('=');
				if(i>0) q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i+1), StandardCharsets.UTF_8));
			}
		return q;
	}
	
	private static String slug(String s)
	{
		return s.replaceAll("[^A-Za-z0-9]+", "-");
	}
	
	/**
	 * HTML text: markup characters and everything outside ASCII as numeric references (the parsers read ASCII)
	 */
	private static String esc(String s)
	{
		String out = "";
		for(char c : s.toCharArray())
			out += c>126 || c=='<' || c=='>' || c=='&' ? "&#"+(int)c+";" : ""+c;
		return out;
	}
	
	private static String xml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private static void html(HttpExchange ex, String page) throws Exception
	{
		send(ex, "text/html", page.getBytes(StandardCharsets.US_ASCII));
	}
	
	private static void send(HttpExchange ex, String type, byte[] body) throws Exception
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}
	
	private static void notFound(HttpExchange ex) throws Exception
	{
		System.out.println("  not found");
		ex.sendResponseHeaders(404, -1);
	}
	
}
