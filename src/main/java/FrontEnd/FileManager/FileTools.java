package FrontEnd.FileManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** some functions to copy files and directories with status-update capability
  */

public class FileTools
{
    /// bool that can interrupt copying, e.g. to user's command
    private static volatile boolean interrupt = false;
    /// status message sometimes describing current progress and possible transfer rates
    private static String status;
    /// fraction (0..1) of file transferred when appropriate (try read only)
    private static double percent;
    
    /// get current status text
    public static String getStatus() { return status; }
	
    /// get current fraction completed when appropriate
    public static double getPercentage() { return percent; }
	
    /// bool wether the copying has been interrupted
    public static boolean isInterrupted() { return interrupt; }
			
    /// set the interrupted bool
    public static void setInterrupted(boolean i) { interrupt=i; }
			
    /** copy a directory
      * @param source the source directory to copy
      * @param destination the destination directory in which to put the copy
      * @param buffersize data amount to copy when using buffers (use what you need)
      */
    public static boolean copyDirectory(File source, File destination, int buffersize)
    {
        // Each call starts a fresh status, progress and interrupt state, so a nested call from
        // copyFile resets them for the subdirectory as well.
        status="";
	percent=0.0;
	interrupt=false;

        // Copying a directory onto itself is refused, which also stops it from recursing into its
        // own copy.
        if(source.equals(destination)) return false;

	String name = source.getName(); // get source name
	String dest = destination.getPath(); // get path to destination
	if(!dest.endsWith(File.separator)) dest+=File.separator; // add trailing "/"
	dest+=name; // create path to actual destination
	File destination2 = new File(dest); // create destination from that path

        // An existing target is never merged or overwritten; the whole copy fails instead.
        if(destination2.exists()) return false;

	destination2.mkdir(); // create directory

	// listFiles returns null if the source is not a readable directory; the copy then fails and
	// the directory just made is removed again.
	File[] files = source.listFiles(); // get source files
	if(files == null) { destination2.delete(); return false; }
	
	boolean ok=true;
	// loop source files
	for(File f : files)
	{
            // Checked before each entry so an interrupt stops a directory copy between files;
            // files already copied stay in place.
            if(interrupt) return false;

            try
            {
                // copyFile comes first, so an entry that fails does not keep the remaining entries
                // from being copied; ok stays false once one has failed.
                ok = copyFile(f,destination2, buffersize) && ok; // copy file to destination
            }
            catch(Exception ex)
            {
                // An exception here is printed only and does not clear ok.
                ex.printStackTrace();
            }
	}
	return ok;
    }

    /** copy a file (or directory)
      * @param source the source file to copy
      * @param destination the destination file in which to put the copy
      * @param buffersize data amount to copy when using buffers (use what you need)
      */
    public static boolean copyFile(File source, File destination, int buffersize)
    {
        // Clearing the flag here means an interrupt set before this call is lost, and it is
        // cleared again for each file of a directory.
        interrupt=false;
        BufferedInputStream in = null;   // both streams are closed in the finally below as well
        BufferedOutputStream out = null;

	try
        {
            if(!source.isDirectory())
            {

                if(source.equals(destination)) return false;

                // get source name
                String name = source.getName();
                // get path to destination
                String dest = destination.getPath();
                // add trailing "/"
                if(!dest.endsWith(File.separator)) dest+=File.separator;
                // create path to actual destination
                destination = new File(dest+name);
                // Existing files are never overwritten; the call returns false instead.
                if(destination.exists()==true) return false;

                // get length of file to copy
                long l = source.length();

                // initialize streams, buffers and arrays to copy
                in = new BufferedInputStream(new FileInputStream(source));
                // Only the output side uses the caller's buffersize; buffersize must be positive
                // or the stream constructor throws.
                out = new BufferedOutputStream(new FileOutputStream(destination),buffersize);
                byte[] data = new byte[buffersize];

                // Starts at buffersize so the loop runs at least once; read returns -1 at end of
                // file, which ends the loop.
                int count=buffersize; // local variable wether file is over
                long s=0; // counter to keep count of copied data
                int p;    // percentage of completed copying

                // current time in milliseconds
                long time=System.currentTimeMillis(), time2=System.currentTimeMillis();
                long speedi=0;
                while(count>0 && interrupt==false)
                {
                    // copy data
                    count = in.read(data,0,buffersize);
                    if(count>0) out.write(data, 0, count);
                    // At end of file count is -1, so s ends one byte short; s only feeds the
                    // percentage and status, not the copied data.
                    s+=count;

                    // For an empty file l is 0, so this divides by zero and p comes from NaN or
                    // Infinity rather than failing.
                    p = (int)Math.round(100.0*s/l);
                    speedi++;
                    // Status is refreshed after more than 50 reads or 500 ms since the last
                    // refresh, whichever comes first; e.g. with 4096-byte reads that is about
                    // every 200 kB.
                    if(speedi>50 || System.currentTimeMillis()-time2>500) // otherwise count until something happens
                    {
                        speedi=0;
                        // calculate average transfer rate since the start
                        long t1 = (System.currentTimeMillis()-time);
                        // If t1 is 0 in the first few milliseconds the rate is Infinity, which
                        // rateToString then scales to ZB/s.
                        double rate1 = s/(t1/1000.0);
                        // build status text describing percentage, file name and transfer rate
                        status=p+"% "+source.getName()+" @ "+rateToString(rate1,2);
                        percent=(double)s/(double)l;
                        time2=System.currentTimeMillis();
                    }
                }
                // Closed here before the target is deleted or dated; when the copy throws, the
                // finally below closes them.
                out.close();
                in.close();

                //after copy
                if(interrupt==true && count>0)
                {
                    // An interrupted copy removes the partial target, but only if the last read
                    // still returned data.
                    destination.delete();
                    return false;
                }

                // set time to original date
                destination.setLastModified(source.lastModified());

                // return success
                return true;
            }
            else
            {
                try
                {
                    // Directories are copied into destination rather than onto it, giving
                    // destination/name.
                    return copyDirectory(source, destination, buffersize); // directory, copy as directory
                } catch(Exception ex) { ex.printStackTrace(); }
            }
	} catch(Exception e) { e.printStackTrace(); }
	finally
	{
	    try { if(out!=null) out.close(); } catch(Exception e) { }
	    try { if(in!=null) in.close(); } catch(Exception e) { }
	}

        // default return
	return false;
    }
			
    /** convert a transfer rate into a readable string (with appended byte-size)
      * @param rate the rate in bytes per second
      * @param decimals the number of decimal places to display
      * @return the byte-value(s) as a readable string (B/s to ZB/s)
      */
    private static String rateToString(double rate, int decimals)
    {
	int scale=0;
	// Uses 999 rather than 1024 so the number shown never has four integer digits; e.g. 1500 B/s
	// becomes 1.46kB/s. Scale stops at 7, so larger rates stay in ZB/s.
	while(rate>999 && scale<7)
	{
            scale++;
            rate/=1024.0;
	}
        // java mechanism to convert double to string
	double factor = Math.pow(10, decimals);
	// Rounds to the given number of decimals, e.g. 1.46484 with 2 decimals becomes 146 then 1.46;
	// trailing zeros are dropped.
	String s1 = (double)((int)Math.round(rate*factor))/factor+"";
			
	switch(scale)
	{
            case(0): s1+="B/s"; break;
            case(1): s1+="kB/s"; break;
            case(2): s1+="MB/s"; break;
            case(3): s1+="GB/s"; break;
            case(4): s1+="TB/s"; break;
            case(5): s1+="PB/s"; break;
            case(6): s1+="EB/s"; break;
            case(7): s1+="ZB/s"; break;
	}
			
	return s1;
    }
}
