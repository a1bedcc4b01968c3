package FrontEnd;

import DataTree.DataTree;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

/**
 * Starts SMC: java -jar smc4.jar [--debug] [--ofdb] [--netRemoteServer:port]
 * The program path is the folder of smc4.jar (the working folder when run from classes); it
 * holds the data files below, playlists/, skins/ and languages/.
 */
public class Main
{
	public static final String VERSION = "SMC 4.00beta0.108rc";
	public static String[] args = new String[0];
	public static String programpath;
	public static DataTree<String> DATABASE, HISTORY, LAYOUT, RESUME_POSITIONS, RADIO_PRESETS, USER_PRESETS, NEWS;
	private static boolean debug, ofdb, logging;

	public static void main(String[] args)
	{
		Main.args = args;
		debug = Arrays.asList(args).contains("--debug");
		ofdb = Arrays.asList(args).contains("--ofdb");
		File dir = new File(System.getProperty("user.dir"));
		try {
			// Run from a jar, this is the jar file. Run from classes it is a folder, and the
			// working folder stays the program path.
			File jar = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (jar.isFile())
				dir = jar.getParentFile();
		} catch (Exception e) {
		}
		// Ends with the separator, so file names are appended directly.
		programpath = dir.getAbsolutePath() + File.separator;
		for (String d : new String[]{"playlists", "skins", "languages"})
			new File(programpath + d).mkdirs();
		DATABASE = load(".smcsettings");
		HISTORY = load(".smchistory");
		LAYOUT = load(".smclayout");
		RESUME_POSITIONS = load("resumepostions.smc");
		RADIO_PRESETS = load("presets.smc");
		USER_PRESETS = load("userpresets.smc");
		NEWS = load("news.smc");
		// All trees are loaded before the frame is built.
		new SmcFrame(args);
	}

	/**
	 * reads a tree from the program path; presets.smc and news.smc come from the jar at the first start
	 */
	private static DataTree<String> load(String name)
	{
		File f = new File(programpath + name);
		try {
			// Copies the file from the jar only when it is missing and bundled, so edits on disk
			// are never overwritten.
			if (!f.exists() && Main.class.getResource("/" + name) != null)
				Files.copy(Main.class.getResourceAsStream("/" + name), f.toPath());
			return new DataTree<String>(f, false);
		} catch (Exception e) {
			System.out.println("Could not load " + name);
			return new DataTree<String>();
		}
	}

	public static String getProgrampath()
	{
		return programpath;
	}

	public static boolean isDebug()
	{
		return debug;
	}

	public static boolean isOfdb()
	{
		return ofdb;
	}

	public static void setLogging(boolean l)
	{
		logging = l;
	}

	public static boolean isLogging()
	{
		return logging;
	}

	/**
	 * appends a line to smc.log in the program path while logging is enabled
	 */
	public static synchronized void log(String msg)
	{
		if (!logging)
			return;
		// Opened in append mode for each line. The method is synchronized so lines from different
		// threads do not mix.
		try (FileWriter w = new FileWriter(programpath + "smc.log", true)) {
			w.write(now() + " " + msg + "\n");
		} catch (Exception e) {
		}
	}

	public static String now()
	{
		return new Date().toString();
	}
}
