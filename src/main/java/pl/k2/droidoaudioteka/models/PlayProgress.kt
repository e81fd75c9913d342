/*
 * Tracks a listening position as a 1-based track number and an offset, plus the time it last
 * changed. Both the constructor and updateTrackAndOffset reject track 0 by throwing, and
 * updateTrackAndOffset also stamps the current time.
 */
package pl.k2.droidoaudioteka.models

import com.google.gson.annotations.SerializedName
import pl.k2.droidoaudioteka.common.helpers.Lh
import java.util.Date

class PlayProgress @JvmOverloads constructor(track: Int, offset: Int, updateTime: Date? = Date()) {
    private var updateTime: Date? = null

    var track: Int = 0
        private set

    var offset: Int = 0
        private set

    init {
        this.updateTime = updateTime

        // Track numbers start at 1, so 0 throws a RuntimeException before track and offset are
        // stored.
        if (track == 0)
            throw RuntimeException("Track 0!")

        this.track = track

        this.offset = offset
    }

    fun updateTrackAndOffset(track: Int, offset: Int) {
        if (track == 0)
            throw RuntimeException("Track 0!")
        this.track = track
        this.offset = offset
        // Every position change refreshes updateTime, so wasListening() returns true afterwards.
        this.updateTime = Date()
    }

    fun setUpdateTime(updateTime: Date?) {
        Lh.logBK("setUpdate time $updateTime")
        this.updateTime = updateTime
    }

    fun getUpdateTime(): Date? {
        Lh.logBK("setUpdate time $updateTime")
        return updateTime
    }

    /**
     * Turns the 1-based track into a 0-based index, so track 3 gives 2.
     */
    fun getChapterIndex(): Int {
        return track - 1
    }

    /**
     * False only for track 1, offset 0 and a null updateTime, as createDefault() gives.
     */
    fun wasListening(): Boolean {
        return updateTime != null
                || track != 1
                || offset != 0
    }

    override fun toString(): String {
        return "PlayProgress{" +
                "track=" + track +
                ", offset=" + offset +
                ", updateTime=" + updateTime +
                '}'
    }

    /**
     * Gson target that keeps updateTime as raw text; its setters are private, so only reflection
     * fills it.
     */
    class TempPlayProgress {
        @SerializedName("updateTime")
        var dateAsString: String? = null
            private set
        var offset: Int = 0
            private set
        var track: Int = 0
            private set

    }

    companion object {

        fun createDefault(): PlayProgress {
            return PlayProgress(1, 0, null)
        }
    }
}
