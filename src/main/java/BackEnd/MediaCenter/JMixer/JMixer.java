/*
 * Reads and sets playback volume and mute by running amixer and parsing its text output line by
 * line. Every request starts a new process. The control used for volume and mute is chosen once,
 * preferring Master, and is looked up again on later calls while none has been found.
 */
package BackEnd.MediaCenter.JMixer;

import FrontEnd.Main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The sound card's mixer, driven through ALSA's amixer (path: settings key |settings|amixerpath).
 * Without a mixer every request answers 0, false or no controls.
 */
public class JMixer
{
    /**
     * Name of the control used by getVolume, setVolume(int) and the mute methods; null while the
     * card shows no controls.
     */
    private String master;

    public JMixer()
    {
        master = findMaster();
    }

    /**
     * Runs amixer with args and returns every output line. On any failure it returns what was read
     * so far, often nothing, which the parsers turn into 0, false or no controls.
     */
    private ArrayList<String> amixer(String... args)
    {
        ArrayList<String> out = new ArrayList<String>();
        try
        {
            String path = Main.DATABASE.getKey("|settings|amixerpath");
            String[] ex = new String[args.length + 1];
            ex[0] = path == null || path.isEmpty() ? "amixer" : path;
            System.arraycopy(args, 0, ex, 1, args.length);
            // Error output is merged so amixer cannot block on an unread error pipe; error lines
            // are ignored because the parsers keep only matching lines.
            Process p = new ProcessBuilder(ex).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                out.add(line);
            }
            // Waits only after all output is read, so the process never stalls on a full pipe.
            p.waitFor();
        } catch (Exception e)
        {
        }
        return out;
    }

    private String findMaster()
    {
        // "Master" if the card has one, else its first control.
        String[] c = getControls();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i].equals("Master"))
            {
                return c[i];
            }
        }
        return c.length > 0 ? c[0] : null;
    }

    private String getMaster()
    {
        if (master == null)
        {
            master = findMaster();
        }
        return master;
    }

    /**
     * Names of the card's simple controls, from lines like "Simple mixer control 'Master',0".
     */
    public String[] getControls()
    {
        ArrayList<String> names = new ArrayList<String>();
        for (String line : amixer("scontrols"))
        {
            // Takes the text between the first and last quote, e.g. "Simple mixer control
            // 'Master',0" gives Master. The ,0 index is dropped, and a line with fewer than two
            // quotes is skipped.
            int i = line.indexOf('\'');
            int j = line.lastIndexOf('\'');
            if (line.startsWith("Simple mixer control") && j > i)
            {
                names.add(line.substring(i + 1, j));
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Percent values of the control's playback channels, e.g. "  Front Left: Playback 65 [75%] [on]".
     */
    private ArrayList<Integer> channels(String control)
    {
        ArrayList<Integer> out = new ArrayList<Integer>();
        for (String line : control == null ? new ArrayList<String>() : amixer("sget", control))
        {
            int i = line.indexOf('[');
            int j = line.indexOf("%]");
            if (line.contains(": Playback") && i >= 0 && j > i)
            {
                out.add(Integer.parseInt(line.substring(i + 1, j)));
            }
        }
        // A lone 0 is added so get(0) and get(size-1) never fail for a null control or a missing
        // mixer.
        if (out.isEmpty())
        {
            out.add(0);
        }
        return out;
    }

    public int getLeftVolume(String control)
    {
        return channels(control).get(0);
    }

    public int getRightVolume(String control)
    {
        ArrayList<Integer> c = channels(control);
        return c.get(c.size() - 1);
    }

    /**
     * Master volume 0..100 (mean of its left and right channel).
     */
    public int getVolume()
    {
        ArrayList<Integer> c = channels(getMaster());
        // Integer mean of the first and last channel: 75 and 70 give 72. A mono control gives its
        // one value.
        return (c.get(0) + c.get(c.size() - 1)) / 2;
    }

    public void setVolume(int volume)
    {
        setVolume(getMaster(), volume);
    }

    public void setVolume(String control, int volume)
    {
        if (control != null)
        {
            // Clamped before sending, so 130 becomes 100% and -5 becomes 0%.
            amixer("sset", control, Math.max(0, Math.min(100, volume)) + "%");
        }
    }

    public boolean isMute()
    {
        if (getMaster() == null)
        {
            return false;
        }
        for (String line : amixer("sget", master))
        {
            if (line.contains(": Playback") && line.contains("[off]"))
            {
                return true;
            }
        }
        return false;
    }

    public void toggleMute()
    {
        if (getMaster() != null)
        {
            amixer("sset", master, "toggle");
        }
    }
}
