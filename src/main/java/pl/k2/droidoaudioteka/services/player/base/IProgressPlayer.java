/*
 * Extends player control with reading, storing and measuring play progress for the currently
 * loaded item.
 */
package pl.k2.droidoaudioteka.services.player.base;

import pl.k2.droidoaudioteka.models.PlayProgress;

public interface IProgressPlayer extends IPlayer{
	public PlayProgress getUpdatedPlayProgress(boolean saveProgress);
	public long getPlaylistTotalLength();	
	public String getCurrentItemsUniqueId();
	public void setPlayProgress(PlayProgress playProgress);
}
