/*
 * Paints a horizontal bar inside the bounds, inset by the margins, in layers. First comes a plain
 * background, then per-chapter queued, background or downloaded segments sized by each chapter's
 * share of the book's bytes, and last a play-progress segment from the left edge. Each colour
 * switches its layer off while it is -1. A background colour must be set through setDefaultColors
 * or setPlayerColors before draw, or draw throws. setData supplies the chapters, download info and
 * length that draw reads.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.views.common.adapters.DrawableAdapter;

/*
* draw background | ragged(playbackColor, downloadedColor, queuedColor, backgroundColor)
* draw progress bar | ragged
* draw downloaded part | ragged
* draw downloading part | ragged
* draw waiting part | ragged
* */
public class PlayAndDownloadBackgroundDrawable extends DrawableAdapter {
    private DownloadProgress _downloadProgress;
    private int _bookLengthInMs;
    private ArrayList<pl.k2.droidoaudioteka.models.Chapter> _chapters;
    /**
     * -1 is the "unset" marker for every colour. Because -1 is also opaque white, a colour
     * resource that resolves to pure white counts as unset.
     */
    private int _playProgressColor = -1;
    private int _queuedColor = -1;
    private int _downloadedColor = -1;
    private int _backgroundColor = -1;
    private PlayProgress _playProgress;
    private int _marginLeft = 0;
    private int _marginRight = 0;
    private int _marginTop = 0;
    private int _marginBottom = 0;
    /**
     * Multiplies every computed percentage, so 0.5 squeezes all layers into the left half of the
     * bar.
     */
    private float _scale = 1;

    Paint _paint = new Paint();

    public void setDefaultColors(Resources res) {
        _playProgressColor = res.getColor(R.color.progress_bar_default_done);
        _downloadedColor = res.getColor(R.color.light_gray1);
        _queuedColor = res.getColor(R.color.progress_bar_default_waiting);
        _backgroundColor = res.getColor(R.color.progress_bar_default_background);
    }

    /**
     * Leaves _queuedColor untouched, so after this call alone it stays -1. draw then paints the
     * plain background and skips the per-chapter queued and background segments.
     */
    public void setPlayerColors(Resources res) {
        _playProgressColor = res.getColor(R.color.progress_bar_player_done);
        _downloadedColor = res.getColor(R.color.progress_bar_player_ready);
        _backgroundColor = res.getColor(R.color.progress_bar_player_background);
    }

    public void setData(ArrayList<pl.k2.droidoaudioteka.models.Chapter> chapters, DownloadProgress downloadProgress, int bookLengthInMs) {
        _chapters = chapters;
        _downloadProgress = downloadProgress;
        _bookLengthInMs = bookLengthInMs;
    }

    public void setPlayProgress(PlayProgress playProgress) {
        _playProgress = playProgress;
    }

    public void setScale(float scale) {
        _scale = scale;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        _marginLeft = left;
        _marginTop = top;
        _marginRight = right;
        _marginBottom = bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        //background
        //queued
        //downloaded
        //playprogress

        if (_backgroundColor == -1)
            throw new RuntimeException("No set ProgressBar colors");

        Rect baseRect = getBounds();
        Rect rect = new Rect(baseRect.left + _marginLeft,
                baseRect.top + _marginTop,
                baseRect.right - _marginRight,
                baseRect.bottom - _marginBottom);

        /*
        * Draw backgound
        * */
        if (_queuedColor == -1 || _downloadProgress == null || _downloadProgress.getChaptersDownloadInfo().size() == 0) {
            _paint.setColor(_backgroundColor);
            canvas.drawRect(rect, _paint);
        }

        /*
        * Draw queued parts
        * */
        if (_downloadProgress != null && _downloadProgress.getChaptersDownloadInfo().size() > 0) {
            int lastPercent = 0;
            long bookDownloadProgress = 0;

            for (Chapter chapter : _chapters) {
                DownloadProgress.ChapterDownloadInfo info = _downloadProgress.getChaptersDownloadInfo().get(chapter.getTrack());
                // Take a 1000-byte book with chapters of 300 and 700 bytes at scale 1. The first
                // chapter ends at 300 / 1000 * 100 = 30 and the second at 100, with results
                // truncated to whole percents. Each chapter needs an info entry keyed by its
                // track.
                int currentPercent = (int) (_scale * (bookDownloadProgress + info.getSize()) / _downloadProgress.getBookSize() * 100);

                // A chapter too small to move the whole percent, so that lastPercent equals
                // currentPercent, gets no segment.
                if (_queuedColor != -1 && lastPercent < currentPercent) {
                    if (info.isQueued()) {//chapter is queued
                        drawFragment(canvas, rect, (float) lastPercent, (float) currentPercent, _queuedColor);
                    } else {
                        drawFragment(canvas, rect, (float) lastPercent, (float) currentPercent, _backgroundColor);
                    }
                }
                if (_downloadedColor != -1) {
                    // Drawn after the queued segment so it covers that segment from the chapter
                    // start. With 350 of the second chapter's 700 bytes downloaded, (300 + 350) /
                    // 1000 * 100 = 65, so 30 to 65 is painted.
                    int downloadedPercent = (int) (_scale * (bookDownloadProgress + info.getDownloadedSize()) / _downloadProgress.getBookSize() * 100);
                    if (info.getDownloadedSize() > 0) { // if chapter is downloaded
                        if (lastPercent < downloadedPercent) { //if progress is in range
                            drawFragment(canvas, rect, (float) lastPercent, (float) downloadedPercent, _downloadedColor);
                        }
                    }

                }

                bookDownloadProgress += info.getSize();
                lastPercent = currentPercent;
            }
            // With a scale below 1 the chapters end short of 100, so the tail is filled; at scale
            // 0.5 that is 50 to 100.
            if (_queuedColor != -1 && lastPercent < 100) {//fill the rest with background
                drawFragment(canvas, rect, (float) lastPercent, 100f, _backgroundColor);
            }
        }

        //* draw play progress
        if (_playProgressColor != -1 && _bookLengthInMs > 0) {
            // Drawn last so play progress sits on top. For example, 1,800,000 of 3,600,000 ms at
            // scale 1 gives a percentTo of 50.
            long playProgress = AudiobookPlayerHelper.calculateProgressInWholeBook(_playProgress, _chapters);
            _paint.setColor(_playProgressColor);

            int percentTo = (int) (((float) playProgress / (float) _bookLengthInMs) * _scale * 100);

            Lh.logDownloadProgress("Play progress - percentTo " + percentTo + " playProgress " + playProgress + " " + _bookLengthInMs);
            drawFragment(canvas, rect, 0, percentTo, _playProgressColor);
        }
    }

    private void drawFragment(Canvas canvas, Rect rect, float percentFrom, float percentTo, int color) {

        _paint.setColor(color);
        _paint.setStrokeWidth(0);

        // Percents map linearly onto the inset rect, so on a 200 px wide rect, 30 to 65 spans x
        // offsets 60 to 130.
        canvas.drawRect(rect.left + (percentFrom / 100) * rect.width()
                , rect.top
                , rect.left + (percentTo / 100) * rect.width()
                , rect.bottom
                , _paint);
    }
}
