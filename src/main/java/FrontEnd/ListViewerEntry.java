package FrontEnd;

/**
 * A row that ListViewer draws as columns with an icon.
 */
public interface ListViewerEntry
{
	
	/**
	 * One string per column.
	 */
	public String[] getListEnry();
	
	/**
	 * True: one centred string that ignores the columns.
	 */
	public boolean isNonTabbedEntry();
	
	/**
	 * Skin icon index, -1 for none.
	 */
	public int getIcon();
	
}
