/*
 * Shared title contract for Chapter and ChapterForSku.
 */
package pl.k2.droidoaudioteka.models;

public interface IChapter {
    public String getChapterTitle();
    public void setChapterTitle(String chapterTitle);
}
