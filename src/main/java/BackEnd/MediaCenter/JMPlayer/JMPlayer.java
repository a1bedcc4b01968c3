/*
 * Drives an external mplayer process in slave mode: commands are written as text lines to its
 * standard input, and a reader thread parses its console output to update shared state and notify
 * a JMPlayerListener. load() starts the process, and each play method sends a load command and
 * sets MODE_LOADING; the reader then moves the mode through connecting, buffering and playing as
 * matching messages arrive. A polling thread asks for time and length once a second, and the
 * answers come back through the same reader, so fields such as mode, time and duration are written
 * by the reader thread as well as by callers. stop() hands the old process to a Terminator thread
 * and starts a fresh idle one, while the static getFileInfo runs a separate short-lived mplayer to
 * identify a file.
 */
package BackEnd.MediaCenter.JMPlayer;

import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.RadioChannel;
import BackEnd.MediaCenter.TimeConverter;

import FrontEnd.Main;

import RalneVan.JYouTube.YouTubeClip;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class JMPlayer
{
    // MPlayer
    private PrintStream mplayerIn;
    /**
     * Receives every mode, time, title and stop notification; it is called from the reader thread
     * as well as from the calling thread.
     */
    private JMPlayerListener ml;
    /**
     * Executable started by load(); getFileInfo instead reads its path from the settings database.
     */
    private String mplayerPath;
    /**
     * Current player process, replaced on each load(); a Terminator keeps its own reference to the
     * previous one in order to shut it down.
     */
    private Process mplayer;
    /**
     * Reader of the current process's output; load() flags the previous reader to stop before
     * replacing it.
     */
    private MPlayerReader mpr;

    // Files
    private MediaFile file;
    private YouTubeClip clip;
    /**
     * Radio station being played; the reader calls use() when its playback starts, and TimeThread
     * calls time() after each minute of radio playback.
     */
    private RadioChannel channel;
    /**
     * One of the MODE_ constants; the guards compare it numerically, so the order of those
     * constants matters.
     */
    private int mode;
    /**
     * One of the MEDIA_ constants, set by the play methods before the load command is sent so the
     * reader knows what kind of media its messages refer to.
     */
    private int media;

    // Status
    private boolean pause;
    /**
     * Playback position in whole seconds, rounded from ANS_TIME_POSITION answers.
     */
    private long time;
    /**
     * Length in whole seconds; -1 means not yet known, and every play call resets it so the next
     * ANS_LENGTH answer always counts as a change.
     */
    private long duration;
    /**
     * Text reported for the current item; for radio it is rebuilt from the station name and the
     * stream's song title.
     */
    private String title;
    private String channelName;
    /**
     * Last song title from an ICY stream line, reused when the station name arrives later.
     */
    private String songTitle;

    // Options
    private boolean debug;
    /**
     * Video size parsed from mplayer's VIDEO line; stays null until such a line parses.
     */
    private Dimension resolution;
    /**
     * Channel count from the AUDIO line; 0 until one parses, and showStatusMessage leaves it out
     * while it is not positive.
     */
    private int audiochannels;
    private String audiostring;
    private String videostring;

    // Modes
    public static final int MODE_NOT_LOADED = -1;
    public static final int MODE_IDLE = 0;
    public static final int MODE_STOPPED = 1;
    public static final int MODE_LOADING = 2;
    public static final int MODE_CONNECTING = 3;
    public static final int MODE_BUFFERING = 4;
    /**
     * Highest mode value, so every guard of the form mode < MODE_PLAYING rejects all states before
     * playback has started.
     */
    public static final int MODE_PLAYING = 5;

    // Media
    public static final int MEDIA_NONE = -1;
    public static final int MEDIA_AUDIO = 0;
    public static final int MEDIA_VIDEO = 1;
    public static final int MEDIA_CLIP = 2;
    public static final int MEDIA_RADIO = 3;

    // Strings
    private static final String ID_LENGTH = "ID_LENGTH=";
    /**
     * Each key includes its '=', so startsWith matches only that exact key and
     * substring(key.length()) leaves just the value.
     */
    private static final String ID_AUDIO_ID = "ID_AUDIO_ID=";
    private static final String ID_FILENAME = "ID_FILENAME=";
    private static final String ID_DEMUXER = "ID_DEMUXER=";
    private static final String ID_AUDIO_FORMAT = "ID_AUDIO_FORMAT=";
    private static final String ID_AUDIO_BITRATE = "ID_AUDIO_BITRATE=";
    private static final String ID_AUDIO_RATE = "ID_AUDIO_RATE=";
    private static final String ID_AUDIO_NCH = "ID_AUDIO_NCH=";
    private static final String ID_AUDIO_CODEC = "ID_AUDIO_CODEC=";
    private static final String ID_VIDEO_FORMAT = "ID_VIDEO_FORMAT=";
    private static final String ID_VIDEO_BITRATE = "ID_VIDEO_BITRATE=";
    private static final String ID_VIDEO_WIDTH = "ID_VIDEO_WIDTH=";
    private static final String ID_VIDEO_HEIGHT = "ID_VIDEO_HEIGHT=";
    private static final String ID_VIDEO_FPS = "ID_VIDEO_FPS=";
    private static final String ID_VIDEO_CODEC = "ID_VIDEO_CODEC=";

    // Basic Methods

    public JMPlayer(JMPlayerListener ml, String mplayerpath)
    {
        this.ml = ml;
        this.mplayerPath = mplayerpath;
        this.pause = false;
        this.debug = Main.isDebug();
        this.duration = -1;
        // The process is started right away, so an instance whose executable cannot be started is
        // left in MODE_NOT_LOADED.
        load();
        // Each instance starts its own endless polling thread.
        new Thread(new TimeThread()).start();
    }

    /**
     * Starts a new mplayer in idle slave mode and wires up its input and output; mode ends as
     * MODE_IDLE on success or MODE_NOT_LOADED if the start throws. The previous process is not
     * ended here; stop() hands it to a Terminator first.
     */
    private void load()
    {
        // starts MPlayer
        try
        {
            // Set first, so a start that throws leaves no stale mode or media behind.
            this.mode = MODE_NOT_LOADED;
            this.media = MEDIA_NONE;
            if (mpr != null)
            {
                // The old reader quits at its next loop check instead of updating state from the
                // previous process.
                mpr.stopReader();
            }

            // -idle keeps mplayer running with nothing loaded and -slave makes it read commands
            // from standard input; the msglevel options raise the level for the status and global
            // messages that the reader matches.
            String[] ex =
            {
                mplayerPath,
                "-quiet",
                "-idle", //play nothing at start
                "-slave", //using slave mode
                "-fs", //start in fullscreen
                "-msglevel",
                "statusline=6",
                "-msglevel",
                "global=6",};
            this.mplayer = Runtime.getRuntime().exec(ex);
            this.mplayerIn = new PrintStream(mplayer.getOutputStream());
            this.mpr = new MPlayerReader(mplayer.getInputStream());
            this.mpr.start();
            this.mode = MODE_IDLE;

        } catch (Exception e)
        {
            this.mode = MODE_NOT_LOADED;
        }

    }

    /**
     * When set, the reader echoes every mplayer output line to standard output.
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /**
     * Ends playback by discarding the process: the Terminator receives the current process, stream
     * and reader before load() replaces these fields, so the old player shuts down in the
     * background while a new idle one starts.
     */
    public void stop()
    {
        // stop playing
        new Terminator(mplayer, mplayerIn, mpr).start();
        load();
        pause = false;
        mode = MODE_IDLE;
        ml.setMode(mode);
    }

    /**
     * Toggles pause only while playing. The flag mirrors mplayer's own toggle and makes the query
     * methods send nothing while paused.
     */
    public void pause()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }

        pause = !pause;
        mplayerIn.print("pause");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * Asks mplayer to quit and drops the input stream; the process field stays set, but the mode
     * becomes MODE_NOT_LOADED, so the next play call runs load() again.
     */
    public void close()
    {
        if (mplayer == null)
        {
            return;
        }
        if (mplayerIn == null)
        {
            return;
        }

        mplayerIn.print("quit");
        mplayerIn.print("\n");
        mplayerIn.flush();
        mplayerIn = null;

        mode = MODE_NOT_LOADED;
        media = MEDIA_NONE;
        ml.setMode(mode);
    }

    /**
     * Only audio and video files are played; for any other type the file is stored and the method
     * returns with mode and media unchanged.
     */
    public void play(MediaFile f)
    {
        file = f;
        if (f.getFileType() == MediaFile.MEDIAFILE_AUDIO)
        {
            media = MEDIA_AUDIO;
        } else if (f.getFileType() == MediaFile.MEDIAFILE_VIDEO)
        {
            media = MEDIA_VIDEO;
        } else
        {
            return;
        }
        // Info is gathered and the title set before mplayer is touched, so the title changes even
        // if the load is skipped below.
        f.obtainInfo();
        title = f.getListName();

        // A closed or failed player is restarted; if that start also fails, mplayerIn can still be
        // null and the check below returns with the mode left at MODE_NOT_LOADED.
        if (mode == MODE_NOT_LOADED)
        {
            load();
        }
        if (this.mplayerIn == null)
        {
            return;
        }
        // The length goes back to unknown so the new item's length is reported afresh, and
        // listeners see MODE_LOADING until the reader sees playback start.
        duration = -1;
        mode = MODE_LOADING;
        ml.setMode(mode);
        // Inside the quotes mplayer reads \\ and \" as a backslash and a quote.
        mplayerIn.print("load \"" + f.getFullName().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * Plays a radio stream by its URL; the title starts empty here.
     */
    public void play(RadioChannel c)
    {
        channel = c;
        media = MEDIA_RADIO;
        if (mode == MODE_NOT_LOADED)
        {
            load();
        }
        duration = -1;
        // The reader fills the title later from the stream's 'Name   : ' and ICY StreamTitle
        // lines.
        title = "";
        channelName = c.getName();
        mode = MODE_LOADING;
        ml.setMode(mode);
        mplayerIn.print("load \"" + c.getUrl() + "\"");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * Plays a clip through the stream URL it provides; the title comes from the clip's name, not
     * from mplayer output.
     */
    public void play(YouTubeClip c)
    {
        clip = c;
        media = MEDIA_CLIP;
        title = c.getName();
        if (mode == MODE_NOT_LOADED)
        {
            load();
        }
        duration = -1;
        mode = MODE_LOADING;
        ml.setMode(mode);
        mplayerIn.print("load \"" + c.getStreamUrl() + "\"");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    // Media Request Methods

    public int getMedia()
    {
        return media;
    }

    public String getPlayingTitleName()
    {
        return title;
    }

    /**
     * Last position reported by mplayer in whole seconds; it is refreshed only by the
     * once-a-second query while playing and not paused.
     */
    public long getTimePosition()
    {
        return time;
    }

    /**
     * -1 while unknown; otherwise the last rounded ANS_LENGTH value, clamped at 0.
     */
    public long getDuration()
    {
        return duration;
    }

    // Regulator Methods

    public void setTimePosition(long position)
    {
        // Seeks to an absolute position in seconds through the time_pos property, and does nothing
        // unless playing.
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        // Logs the requested position and the known length to standard output.
        System.out.println(position + " " + getDuration());

        // Like a new load, a seek ends a pause in mplayer.
        pause = false;
        mplayerIn.print("set_property time_pos " + position);
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * The step grows with the length: 15 s under 15 minutes, 30 s under 30 minutes, 60 s under an
     * hour, and 120 s otherwise. For a 1200 s file at 1190 s the step is 30, and 1220 is clamped
     * to 1200. An unknown length of -1 falls into the first branch and, because d > 0 fails there,
     * is not clamped.
     */
    public void seekForward()
    {
        long d = getDuration();
        if (d < 60 * 15) // 15min<
        {
            long newpos = Math.round(getTimePosition() + 15);
            if (newpos > d && d > 0)
            {
                newpos = d;
            }
            setTimePosition(newpos);
        } else if (d < 60 * 30) // 30min<
        {
            long newpos = Math.round(getTimePosition() + 30);
            if (newpos > d && d > 0)
            {
                newpos = d;
            }
            setTimePosition(newpos);
        } else if (d < 60 * 60) // 60min<
        {
            long newpos = Math.round(getTimePosition() + 60);
            if (newpos > d && d > 0)
            {
                newpos = d;
            }
            setTimePosition(newpos);
        } else // 60min>
        {
            long newpos = Math.round(getTimePosition() + 120);
            if (newpos > d)
            {
                newpos = d;
            }
            setTimePosition(newpos);
        }
    }

    /**
     * Uses the same length-based steps as seekForward, clamped at 0; for example 10 s into a 600 s
     * file, 10 - 15 = -5 becomes 0.
     */
    public void seekBackward()
    {
        long d = getDuration();
        if (d < 60 * 15) // 15min<
        {
            long newpos = Math.round(getTimePosition() - 15);
            if (newpos < 0)
            {
                newpos = 0;
            }
            setTimePosition(newpos);
        } else if (d < 60 * 30) // 30min<
        {
            long newpos = Math.round(getTimePosition() - 30);
            if (newpos < 0)
            {
                newpos = 0;
            }
            setTimePosition(newpos);
        } else if (d < 60 * 60) // 60min<
        {
            long newpos = Math.round(getTimePosition() - 60);
            if (newpos < 0)
            {
                newpos = 0;
            }
            setTimePosition(newpos);
        } else // 60min>
        {
            long newpos = Math.round(getTimePosition() - 120);
            if (newpos < 0)
            {
                newpos = 0;
            }
            setTimePosition(newpos);
        }
    }

    // Query Methods

    public void queryTime()
    {
        // Skipped when not playing or while paused, so the once-a-second poll sends nothing to a
        // paused player; the answer arrives as an ANS_TIME_POSITION line.
        if (mplayer == null || mode < MODE_PLAYING || pause)
        {
            return;
        }

        mplayerIn.print("get_time_pos");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * The ANS_PERCENT_POSITION answer reaches the listener as a rounded int; TimeThread does not
     * call this method.
     */
    public void queryPercent()
    {
        if (mplayer == null || mode < MODE_PLAYING || pause)
        {
            return;
        }

        mplayerIn.print("get_percent_pos");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * Answered by an ANS_LENGTH line, which the reader acts on only when the length has changed.
     */
    public void queryDuration()
    {
        if (mplayer == null || mode < MODE_PLAYING || pause)
        {
            return;
        }

        mplayerIn.print("get_time_length");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * Shows text on the video for the given duration, only for video files and clips while
     * playing; the text goes inside quotes as given.
     */
    public void showOSDText(String s, int duration)
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if ((media != MEDIA_CLIP) && (media != MEDIA_VIDEO))
        {
            return;
        }

        mplayerIn.print("osd_show_text \"" + s + "\" " + duration);
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    // Control Methods

    public void gotoStart()
    {
        setTimePosition(0);
    }

    /**
     * Like the other video-only controls below, it does nothing for audio, clips or radio, or
     * before playback; -1 asks mplayer to cycle to the next audio track.
     */
    public void switchAudio()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("switch_audio -1");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    public void switchVideo()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("switch_video -1");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    public void switchAngle()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("switch_angle -1");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * With no argument, sub_select cycles through subtitles, while switchSubVisible below sends
     * -1, which mplayer takes as turning subtitles off.
     */
    public void switchSubs()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("sub_select");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    public void switchSubVisible()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("sub_select -1");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * The value is sent without an abs argument, so mplayer adds it to the current delay.
     */
    public void setAudioDelay(double val)
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("audio_delay " + val);
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * seek_chapter 1 0 moves one chapter forward relative to the current one; previousChapter
     * sends -1 instead.
     */
    public void nextChapter()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("seek_chapter 1 0");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    public void previousChapter()
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_VIDEO)
        {
            return;
        }

        mplayerIn.print("seek_chapter -1 0");
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * Builds 'position/length' from the last polled values, so the shown position can lag playback
     * by up to about a second.
     */
    public void showOSDTime(int duration)
    {
        if (mplayer == null || mode < MODE_PLAYING)
        {
            return;
        }
        if (media != MEDIA_CLIP && media != MEDIA_VIDEO)
        {
            return;
        }

        String s = TimeConverter.time2String(time) + "/" + TimeConverter.time2String(this.duration);
        mplayerIn.print("osd_show_text " + s + " " + duration);
        mplayerIn.print("\n");
        mplayerIn.flush();
    }

    /**
     * The three predicates split playing media two ways: local files versus streams, and media
     * with a picture (video file or clip) versus media without one.
     */
    public boolean isFilePlaying()
    {
        return mode == MODE_PLAYING && (media == MEDIA_VIDEO || media == MEDIA_AUDIO);
    }

    public boolean isStreamPlaying()
    {
        return mode == MODE_PLAYING && (media == MEDIA_CLIP || media == MEDIA_RADIO);
    }

    public boolean isVideoPlaying()
    {
        return mode == MODE_PLAYING && (media == MEDIA_CLIP || media == MEDIA_VIDEO);
    }

    /**
     * Builds a one-line summary such as 'V: 640x480  A: 2 ch D: ' followed by the formatted
     * length, leaving out each part that is unknown and showing 'No info available' when all of
     * them are.
     */
    public void showStatusMessage(int duration)
    {
        if (!isVideoPlaying())
        {
            return;
        }
        String msg = "";
        if (resolution != null)
        {
            msg += "V: " + resolution.width + "x" + resolution.height + "  ";
        }
        if (audiochannels > 0)
        {
            msg += "A: " + audiochannels + " ch ";
        }
        if (this.duration > 0)
        {
            msg += "D: " + TimeConverter.time2String(this.duration);
        }
        if (msg.isEmpty())
        {
            msg += "No info available";
        }
        showOSDText(msg, duration);
    }

    /**
     * Runs a separate mplayer with -identify, no decoding and no output to collect a file's ID_
     * properties, reading stdout and stderr on two InfoReader threads into one JMPlayerInfo. It
     * blocks, polling every 100 ms, until the stdout reader reaches end of stream, then waits 100
     * ms more so the stderr reader can finish; if the start fails, the info is returned with
     * whatever had been set.
     */
    public static JMPlayerInfo getFileInfo(String file)
    {
        JMPlayerInfo out = new JMPlayerInfo();
        try
        {
            // Read from the settings database because this static method has no instance path to
            // use.
            String mplayerPath = Main.DATABASE.getKey("|settings|mplayerpath");

            String[] ex =
            {
                mplayerPath,
                "-really-quiet",
                "-frames",
                "0",
                "-vc",
                "null",
                "-nosound",
                "-vo",
                "null",
                "-identify",
                file
            };
            Process p = Runtime.getRuntime().exec(ex);
            InfoReader t = new InfoReader(p.getInputStream(), out);
            InfoReader t2 = new InfoReader(p.getErrorStream(), out);
            t.start();
            t2.start();
            while (!t.isDone())
            {
                try
                {
                    Thread.sleep(100);
                } catch (Exception e)
                {
                }
            }
            try
            {
                Thread.sleep(100);
            } catch (Exception e)
            {
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Manual test that plays a fixed file with a listener printing each callback; the polling
     * thread started by the constructor keeps the JVM running.
     */
    public static void main(String[] args)
    {
        class ML implements JMPlayerListener
        {

            public void fileUpdate()
            {
                System.out.println("fileupdate ");
            }

            public void setSongName(String t)
            {
            }

            public void setTitle(String t)
            {
                System.out.println("settitle " + t);
            }

            public void setTime(long t)
            {
                System.out.println("settime " + t);
            }

            public void setPercent(int t)
            {
                System.out.println("setpercent " + t);
            }

            public void setDuration(long t)
            {
                System.out.println("setduration " + t);
            }

            public void setMode(int mode)
            {
                System.out.println("setmode " + mode);
            }

            public void stopped(int x)
            {
                System.out.println("stopped " + x);
            }
        }
        JMPlayer mp = new JMPlayer(new ML(), "/usr/bin/mplayer");
        try
        {
            mp.play(new MediaFile("/media/hd2/homer.avi"));
        } catch (Exception e)
        {

        }
    }

    /**
     * Reads one process stream line by line and copies the value after each recognised ID_ key
     * into the shared JMPlayerInfo as a string, ignoring all other lines; done becomes true only
     * after the stream ends without an exception.
     */
    static class InfoReader extends Thread
    {

        private InputStream in;
        private JMPlayerInfo info;
        private boolean done;

        public InfoReader(InputStream in, JMPlayerInfo info)
        {
            this.in = in;
            this.info = info;
            this.done = false;
        }

        public void run()
        {
            try
            {
                String line;
                done = false;
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                while ((line = reader.readLine()) != null)
                {
                    if (line.startsWith(ID_LENGTH))
                    {
                        info.setLength(line.substring(ID_LENGTH.length()));
                    } else if (line.startsWith(ID_AUDIO_ID))
                    {
                        info.setAudioId(line.substring(ID_AUDIO_ID.length()));
                    } else if (line.startsWith(ID_FILENAME))
                    {
                        info.setFilename(line.substring(ID_FILENAME.length()));
                    } else if (line.startsWith(ID_DEMUXER))
                    {
                        info.setDemuxer(line.substring(ID_DEMUXER.length()));
                    } else if (line.startsWith(ID_AUDIO_FORMAT))
                    {
                        info.setAudioFormat(line.substring(ID_AUDIO_FORMAT.length()));
                    } else if (line.startsWith(ID_AUDIO_BITRATE))
                    {
                        info.setAudioBitrate(line.substring(ID_AUDIO_BITRATE.length()));
                    } else if (line.startsWith(ID_AUDIO_RATE))
                    {
                        info.setAudioRate(line.substring(ID_AUDIO_RATE.length()));
                    } else if (line.startsWith(ID_AUDIO_NCH))
                    {
                        info.setAudioNch(line.substring(ID_AUDIO_NCH.length()));
                    } else if (line.startsWith(ID_AUDIO_CODEC))
                    {
                        info.setAudioCodec(line.substring(ID_AUDIO_CODEC.length()));
                    } else if (line.startsWith(ID_VIDEO_CODEC))
                    {
                        info.setVideoCodec(line.substring(ID_VIDEO_CODEC.length()));
                    } else if (line.startsWith(ID_VIDEO_FORMAT))
                    {
                        info.setVideoFormat(line.substring(ID_VIDEO_FORMAT.length()));
                    } else if (line.startsWith(ID_VIDEO_FPS))
                    {
                        info.setVideoFPS(line.substring(ID_VIDEO_FPS.length()));
                    } else if (line.startsWith(ID_VIDEO_BITRATE))
                    {
                        info.setVideoBitrate(line.substring(ID_VIDEO_BITRATE.length()));
                    } else if (line.startsWith(ID_VIDEO_WIDTH))
                    {
                        info.setVideoWidth(line.substring(ID_VIDEO_WIDTH.length()));
                    } else if (line.startsWith(ID_VIDEO_HEIGHT))
                    {
                        info.setVideoHeight(line.substring(ID_VIDEO_HEIGHT.length()));
                    }
                }
                done = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public boolean isDone()
        {
            return done;
        }
    }

    /**
     * Shuts down a replaced player on its own thread: it sends pause and quit, waits, kills the
     * process if it still runs, then closes the stream and stops its reader, swallowing any
     * failure along the way.
     */
    class Terminator extends Thread
    {

        private Process mp;
        private PrintStream ps;
        private MPlayerReader mr;

        public Terminator(Process mp, PrintStream ps, MPlayerReader mr)
        {
            this.mp = mp;
            this.ps = ps;
            this.mr = mr;
        }

        public void run()
        {
            ps.print("pause");
            ps.print("\n");
            ps.flush();
            ps.print("quit");
            ps.print("\n");
            ps.flush();
            try
            {
                // Gives mplayer three seconds to quit on its own before it is destroyed.
                Thread.sleep(3000);
                try
                {
                    mp.exitValue(); //throws exception, if it is running
                } catch (Exception ex)
                {
                    mp.destroy();
                }
                try
                {
                    ps.close();
                    mr.stopReader();
                } catch (Exception ex)
                {
                }
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Runs for the life of the JVM, polling position and length about once a second; the query
     * guards make each poll a no-op unless playing and not paused.
     */
    class TimeThread implements Runnable
    {

        public void run()
        {
            // Local counter of radio-playback seconds, separate from the time field; after 60 such
            // ticks channel.time() is called and the count starts again.
            int time = 0;
            while (true)
            {
                try
                {
                    Thread.sleep(1000);
                } catch (Exception e)
                {
                }
                queryTime();
                queryDuration();
                if (mode == MODE_PLAYING && media == MEDIA_RADIO)
                {
                    time++;
                    if (time >= 60)
                    {
                        channel.time();
                        time = 0;
                    }
                }
            }
        }
    }

    /**
     * Parses the player's console output and turns recognised lines, in English or German wording,
     * into mode changes, listener calls and field updates. It runs until the stream ends, an
     * IOException occurs or stopReader has been called, then closes the stream.
     */
    class MPlayerReader extends Thread
    {

        private InputStream in;
        private boolean stop;

        public MPlayerReader(InputStream in)
        {
            this.in = in;
            this.stop = false;
        }

        public void stopReader()
        {
            stop = true;
        }

        public void run()
        {
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = reader.readLine();
                while (line != null && !stop)
                {
                    // On playback start the listener hears MODE_PLAYING, a radio station records a
                    // use, the video window is set to stay on top, and length and time are queried
                    // at once instead of waiting for TimeThread.
                    if (line.compareToIgnoreCase("Starting playback...") == 0 || line.compareToIgnoreCase("Starte Wiedergabe...") == 0)
                    {
                        mode = MODE_PLAYING;
                        // A new load ends a pause in mplayer.
                        pause = false;
                        ml.setMode(mode);
                        if (mode == MODE_PLAYING && media == MEDIA_RADIO)
                        {
                            channel.use();
                        }
                        if (media == MEDIA_VIDEO || media == MEDIA_CLIP)
                        {
                            mplayerIn.print("vo_ontop 1");
                            mplayerIn.print("\n");
                            mplayerIn.flush();
                        }
                        queryDuration();
                        queryTime();
                    } else if (line.startsWith("Cache fill") || line.startsWith("F\u00fclle Zwischenpuffer"))
                    {
                        mode = MODE_BUFFERING;
                        ml.setMode(mode);

                    } else if (line.startsWith("Connecting") || line.startsWith("Verbinde"))
                    {
                        mode = MODE_CONNECTING;
                        ml.setMode(mode);
                    } else if (line.startsWith("Name   : "))
                    {
                        // 'Name   : ' is 9 characters long; the rest is the station name, joined
                        // to any known song title with ' - '.
                        channelName = line.substring(9);
                        title = channelName;
                        if (songTitle != null && !songTitle.isEmpty())
                        {
                            title += " - " + songTitle;
                        }
                        ml.setTitle(title);
                    } else if (line.startsWith("ICY Info: StreamTitle='"))
                    {
                        // The prefix "ICY Info: StreamTitle='" is 23 characters long. The song
                        // title runs up to the quote that closes the field ("Don't" stays whole).
                        String s = line.substring(23);
                        int i = s.indexOf("';");
                        songTitle = s.substring(0, i);
                        ml.setSongName(songTitle);
                        // For example, StreamTitle='Artist - Song'; gives the songTitle Artist -
                        // Song, and the title becomes the station name, a space, then that song
                        // title.
                        title = channelName;
                        if ((songTitle != null) && (!songTitle.isEmpty()))
                        {
                            title += " " + songTitle;
                        }
                        ml.setTitle(title);
                    } else if (line.startsWith("Cannot sync") || line.startsWith("Win32"))
                    {
                        // Either message ends playback with MODE_STOPPED and tells the listener
                        // which media stopped.
                        mode = MODE_STOPPED;
                        ml.setMode(mode);
                        ml.stopped(media);
                    } else if (line.startsWith("ANS_TIME_POSITION="))
                    {
                        try
                        {
                            // The key is 18 characters long; an answer of 12.6 rounds to 13, and
                            // answers that fail to parse are ignored.
                            time = Math.round(Double.parseDouble(line.substring(18)));
                            ml.setTime(time);
                        } catch (Exception e)
                        {
                        }
                    } else if (line.startsWith("ANS_LENGTH="))
                    {
                        try
                        {
                            // The key is 11 characters long. A negative length becomes 0, and
                            // nothing happens unless the value differs from the stored duration;
                            // since each play call resets duration to -1, the first answer after
                            // every load always passes.
                            long d = Math.round(Double.parseDouble(line.substring(11)));
                            if (d < 0)
                            {
                                d = 0;
                            }
                            if (duration != d)
                            {
                                duration = d;
                                ml.setDuration(duration);
                                if (media == JMPlayer.MEDIA_AUDIO || media == JMPlayer.MEDIA_VIDEO)
                                {
                                    // For local files the measured length is written back to the
                                    // MediaFile, and fileUpdate fires only if it differed there
                                    // too.
                                    if (file.getDuration() != d)
                                    {
                                        file.setDuration(d);
                                        ml.fileUpdate();
                                    }
                                }
                                if (media == MEDIA_VIDEO || media == MEDIA_CLIP)
                                {
                                    showStatusMessage(3000);
                                }
                            }
                        } catch (Exception e)
                        {
                        }
                    } else if (line.startsWith("ANS_PERCENT_POSITION="))
                    {
                        try
                        {
                            // The percentage follows a 21-character key and is rounded to an int.
                            ml.setPercent((int) Math.round(Double.parseDouble(line.substring(21))));
                        } catch (Exception e)
                        {
                        }
                    } else if (line.startsWith("Exiting... "))
                    {
                        // mplayer is exiting, so the mode drops to MODE_NOT_LOADED and the next
                        // play call starts a new process.
                        mode = MODE_NOT_LOADED;
                        ml.setMode(mode);
                        ml.stopped(media);
                    } else if (line.startsWith("AUDIO"))
                    {
                        audiostring = line.substring(7);
                        try
                        {
                            //audiochannels
                            int i1 = line.indexOf(",");
                            // The count is the text between the first comma and the first 'ch': in
                            // 'AUDIO: 44100 Hz, 2 ch, s16le' that is ' 2 ', parsed as 2. A failed
                            // parse keeps the old count.
                            int i2 = line.indexOf("ch");
                            audiochannels = Integer.parseInt(line.substring(i1 + 1, i2).trim());
                        } catch (Exception ex)
                        {
                        }
                        // The summary is shown again as stream details arrive.
                        if (isVideoPlaying())
                        {
                            showStatusMessage(3000);
                        }
                    } else if (line.startsWith("VIDEO"))
                    {
                        videostring = line.substring(7);

                        try
                        {
                            // Resolution is read after the first ']': in 'VIDEO:  [XVID]  640x480
                            // 12bpp' the text up to 'x' gives 640 and the text after it up to the
                            // next space gives 480. On any parse failure resolution keeps its old
                            // value.
                            int i = line.indexOf(']');
                            String s1 = line.substring(i + 1);
                            i = s1.indexOf('x');
                            int w = Integer.parseInt(s1.substring(0, i).trim());
                            s1 = s1.substring(i + 1);
                            i = s1.indexOf(' ');
                            int h = Integer.parseInt(s1.substring(0, i).trim());
                            resolution = new Dimension(w, h);
                        } catch (Exception e)
                        {
                        }
                    } else if (line.startsWith("EOF code: "))
                    {
                        // Prints the current call stack to standard error before reporting the
                        // stop.
                        new Exception().printStackTrace();
                        mode = MODE_STOPPED;
                        ml.setMode(mode);
                        ml.stopped(media);
                    }

                    if (debug)
                    {
                        System.out.println(line);
                    }
                    // A reader blocked here notices the stop flag only once another line arrives.
                    line = reader.readLine();
                }
            } catch (IOException ioe)
            {
            }
            try
            {
                in.close();
            } catch (Exception ex)
            {
            }
        }
    }
}
