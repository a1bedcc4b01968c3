/*
 * Downloads files over HTTP while hashing them, and reads update lists from a server. downloadFile
 * streams a URL to disk through an MD5 digest, reports percentages to an optional listener, and
 * then compares the hex hash with the expected sum. getOnlineUpdate reads a plain-text list, and
 * getOnlineUpdateTree reads a version tree. Both build an OnlineUpdate that holds the newest
 * version and the file entries to fetch.
 */
package BackEnd;

import DataTree.DataTree;
import DataTree.TreeNode;

import FrontEnd.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileDownloader {
    public static boolean downloadFile(String url, String path, String md5sum) {
        return downloadFile(url, path, null, md5sum);
    }

    /**
     * Returns true when the download finished and the MD5 matched, or when no expected sum was
     * given. Any exception is printed and turns into false.
     */
    public static boolean downloadFile(String url, String path, ActionListener progressListener, String md5sum) {
        try {
            int l;
            URLConnection u = new URL(url).openConnection();
            // Content length from a separate connection is the progress denominator; it can be -1
            // when the server sends no length.
            l = u.getContentLength();
            InputStream in = new BufferedInputStream(new URL(url).openStream());
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            in = new DigestInputStream(in, md);
            try {
                new File(path).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileOutputStream fos = new FileOutputStream(path);
            BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);
            try {
                byte[] data = new byte[1024];
                int count = 1024;
                int s = 0;
                while (count > 0) {
                    count = in.read(data, 0, 1024);
                    if (count > 0)
                        bout.write(data, 0, count);
                    // The percentage is cumulative bytes over content length; for example, 512000
                    // of 1024000 bytes reports 50 as the event id.
                    s += count;
                    if (progressListener != null)
                        progressListener.actionPerformed(new ActionEvent(url, (int) (100.0 * (s) / (l)), ""));
                }
                // An id of -1 tells the listener that the transfer loop has finished.
                if (progressListener != null)
                    progressListener.actionPerformed(new ActionEvent(url, -1, ""));
            } finally {
                in.close();
                bout.close();
            }
            // BigInteger drops leading zero nibbles, so a digest whose first byte is 0x0f prints
            // 31 hex digits and is left-padded back to 32.
            String md5 = new BigInteger(1, md.digest()).toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            if (md5sum != null && !md5sum.isEmpty())
                System.out.println("md5sums: "+md5+" == "+md5sum+" "+(md5sum==null || md5sum.isEmpty() || md5.equals(md5sum) || md5.compareToIgnoreCase(md5sum)==0 || md5.compareToIgnoreCase(md5sum.trim())==0));
            // Matching ignores case and surrounding whitespace in the expected sum, so "ABC...\n"
            // equals "abc...".
            return(md5sum==null || md5sum.isEmpty() || md5.equals(md5sum) || md5.compareToIgnoreCase(md5sum)==0 || md5.compareToIgnoreCase(md5sum.trim())==0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The response's first line is the version, and each following line is one URL until a blank
     * line or end of stream. Each URL is stored as a one-element array; any failure yields null.
     */
    public static OnlineUpdate getOnlineUpdate(String url) {
        URLConnection conn = null;
        BufferedReader data = null;
        try {
            conn = new URL(url).openConnection();
            conn.connect();
            data = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String version = data.readLine();
            OnlineUpdate ou = new OnlineUpdate(version);
            String vurl = data.readLine();
            while (vurl != null && !vurl.isEmpty()) {
                ou.addUrl(new String[]{vurl});
                vurl = data.readLine();
            }
            return ou;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (data != null)
                    data.close();
                else if (conn instanceof HttpURLConnection)//an error status leaves no reader to close
                    ((HttpURLConnection) conn).disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Root children are version nodes in file order, and each child of a version is a file entry.
     * Only versions after the one equal to Main.VERSION count, and the last of them becomes the
     * result's version. For example, with 1.0, 1.1 and 1.2 and a current version of 1.0, the files
     * of 1.1 and 1.2 are merged and 1.2 is reported.
     */
    public static OnlineUpdate getOnlineUpdateTree(String url) {
        try {
            DataTree versionTree = new DataTree(new URL(url));
            boolean found = false;
            ArrayList<String[]> urls = new ArrayList<>();
            String newestVersion = null;
            for (int x = 0; x < versionTree.getRoot().getChildrenCount(); x++) {
                TreeNode<String> v = versionTree.getRoot().getChild(x);
                String version = v.getElement();
                if (found) {
                    for (int y = 0; y < v.getChildrenCount(); y++) {
                        String f = v.getChild(y).getElement();
                        // A later version's entry replaces an earlier entry with the same name, so
                        // each file appears once with its newest data.
                        urls.removeIf(u -> u[0].equals(f));
                        // An entry with exactly one child is stored as a name and value pair; any
                        // other entry keeps only the name.
                        if (v.getChild(y).getChildrenCount() == 1) {
                            urls.add(new String[]{v.getChild(y).getElement()+"", v.getChild(y).getChild(0).getElement() + ""});
                        }else
                            urls.add(new String[]{v.getChild(y).getElement() + ""});
                    }
                    newestVersion = version;
                }
                // found is set after the check above, so the matching version's own files are
                // skipped.
                if (version.compareTo(Main.VERSION) == 0)
                    found = true;
            }
            // When the current version is missing or is the last one, the result keeps the current
            // version and holds no URLs.
            if (newestVersion == null)
                return new OnlineUpdate(Main.VERSION);
            OnlineUpdate out = new OnlineUpdate(newestVersion);
            for (int x = 0; x < urls.size(); x++) {
                out.addUrl(urls.get(x));
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
