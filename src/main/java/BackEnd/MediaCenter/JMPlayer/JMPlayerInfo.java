/*
 * Collects, as plain strings, the identify values mplayer prints for one file. Each setter stores
 * its argument unchanged and each getter returns it, so the caller must parse numbers and handle
 * null for lines mplayer never printed. Two reader threads fill one instance side by side, so
 * fields arrive in whatever order mplayer's output gives them.
 */
package BackEnd.MediaCenter.JMPlayer;

/**
 * The ID_* values of "mplayer -identify" for one file, as mplayer prints them (null if absent).
 * Filled by the stdout and stderr readers of JMPlayer.getFileInfo at the same time.
 */
public class JMPlayerInfo
{
    /**
     * volatile so a value written by one reader thread is seen by the thread that calls the
     * getters. The fields are independent, so no lock is taken, and a reader may see some fields
     * set while others are still null.
     */
    private volatile String length, audioId, filename, demuxer, audioFormat, audioBitrate, audioRate,
            audioNch, audioCodec, videoCodec, videoFormat, videoFPS, videoBitrate, videoWidth, videoHeight;

    public void setLength(String s)
    {
        length = s;
    }

    public void setAudioId(String s)
    {
        audioId = s;
    }

    public void setFilename(String s)
    {
        filename = s;
    }

    public void setDemuxer(String s)
    {
        demuxer = s;
    }

    public void setAudioFormat(String s)
    {
        audioFormat = s;
    }

    public void setAudioBitrate(String s)
    {
        audioBitrate = s;
    }

    public void setAudioRate(String s)
    {
        audioRate = s;
    }

    public void setAudioNch(String s)
    {
        audioNch = s;
    }

    public void setAudioCodec(String s)
    {
        audioCodec = s;
    }

    public void setVideoCodec(String s)
    {
        videoCodec = s;
    }

    public void setVideoFormat(String s)
    {
        videoFormat = s;
    }

    public void setVideoFPS(String s)
    {
        videoFPS = s;
    }

    public void setVideoBitrate(String s)
    {
        videoBitrate = s;
    }

    public void setVideoWidth(String s)
    {
        videoWidth = s;
    }

    public void setVideoHeight(String s)
    {
        videoHeight = s;
    }

    public String getLength()
    {
        return length;
    }

    public String getDemuxer()
    {
        return demuxer;
    }

    public String getVideoCodec()
    {
        return videoCodec;
    }

    public String getAudioBitrate()
    {
        return audioBitrate;
    }

    public String getVideoBitrate()
    {
        return videoBitrate;
    }

    public String getVideoWidth()
    {
        return videoWidth;
    }

    public String getVideoHeight()
    {
        return videoHeight;
    }
}
