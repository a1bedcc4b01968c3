/*
 * Names every action and query that network remote requests can reach. NetRemote calls these from
 * each client's reader thread, mostly one method per request word, and reads getList,
 * getSelectedEntry and isBrowserViewing to build the LIST block.
 */
package NetRemote;

import BackEnd.MediaCenter.RadioChannel;

import java.io.File;

/**
 * What a network remote client can ask SMC to do or tell
 */
public interface NetRemoteListener
{
	public void play();
	public void stop();
	public void next();
	public void prev();
	public void restartSMC();
	public void playChannel(int index);
	public void loadPlaylist(int index);
	/**
	 * The GETPL handler treats null as no playlists and cuts six characters off the end of each
	 * file name.
	 */
	public File[] getPl();
	public RadioChannel[] getChannels();
	public void volumeUp();
	public void volumeDown();
	public void mute();
	public void pressNumber(int n);
	public void pressLeft();
	public void pressRight();
	public void pressUp();
	public void pressDown();
	public void pressAction();
	public void pressPl();
	public void pressOptions();
	public void pressPgUp();
	public void pressPgDown();
	public void pressSeekForward();
	public void pressSeekBackward();
	public String[] getList();
	public int getSelectedEntry();
	public boolean isBrowserViewing();
	public void pressQueue();
	public void pressAdd();
}
