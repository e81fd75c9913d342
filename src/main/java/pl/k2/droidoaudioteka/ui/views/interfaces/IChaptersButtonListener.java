/*
 * Callbacks for clicks, long clicks and buy-full clicks on a chapter, each given the chapter
 * number.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IChaptersButtonListener {
    public void chapterClicked(int chapter);
    public void chapterLongClicked(int chapter);
    public void chapterBuyFullClicked(int chapter);
}
