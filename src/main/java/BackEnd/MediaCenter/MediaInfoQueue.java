package BackEnd.MediaCenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Fills in the info of added playlist entries one after another in the background, then asks for a
 * repaint with the MediaFile as the event's source.
 */
class MediaInfoQueue implements Runnable
{
	private ArrayList<MediaFile> files = new ArrayList<MediaFile>();
	private ActionListener repaintListener;

	MediaInfoQueue(ActionListener repaintListener)
	{
		this.repaintListener = repaintListener;
		// A daemon thread, so it does not keep the program running.
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	/** Files are told apart by identity: MediaFile.equals depends on the playlist index. */
	synchronized void addFile(MediaFile f)
	{
		for (MediaFile m : files)
			if (m == f) return;
		files.add(f);
		// Wakes the one worker if it waits in run.
		notify();
	}

	synchronized void removeFile(MediaFile f)
	{
		for (int x = 0; x < files.size(); x++)
			if (files.get(x) == f) {
				files.remove(x);
				return;
			}
	}

	public void run()
	{
		while (true) {
			MediaFile f;
			synchronized (this) {
				// Rechecks after every wake-up; an interrupt is ignored.
				while (files.isEmpty())
					try {
						wait();
					} catch (InterruptedException e) {
					}
				f = files.remove(0);
			}
			try {
				// Runs outside the lock, so addFile never waits on a slow read. A failing file is
				// skipped without a repaint.
				f.obtainInfo();
				repaintListener.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, "info"));
			} catch (Exception e) {
			}
		}
	}
}
