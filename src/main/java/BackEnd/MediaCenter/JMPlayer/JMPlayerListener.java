/*
 * Callbacks through which the mplayer driver reports mode, titles, time, duration, progress and
 * the end of playback to its listener.
 */
package BackEnd.MediaCenter.JMPlayer;

public interface JMPlayerListener
{
    public void setMode(int mode);

    public void setTitle(String title);

    public void setSongName(String song);

    public void setTime(long time);

    public void setDuration(long duration);

    public void fileUpdate();

    public void setPercent(int percent);

    public void stopped(int media);
}
