/*
 * Contract for playing one shelf product that is split into chapters. On top of broadcast progress
 * reporting, it adds preparing the chapter list, moving between chapters, and the title, subtitle
 * and image URL handed to the OS.
 */
package pl.k2.droidoaudioteka.services.player;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.player.base.IBroadcastProgressPlayer;

public interface IAudiobookPlayer extends IBroadcastProgressPlayer {
  boolean prepare(ProductTypeForShelf audiobook, ArrayList<Chapter> filteredAudiobooks);

  void nextChapter();

  void prevChapter();

  Chapter getCurrentChapter();

  String getTitleForOS();

  String getSubtitleForOS();

  String getImageUrlForOS();

  ProductTypeForShelf getProductTypeForShelf();

}
