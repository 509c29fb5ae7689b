/*
 * Room row holding a video URL and one Long column that the DAO uses both as a play counter and as
 * a watched length.
 */
package com.bramerel.vault.calculator.video.player.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video__table")
data class Video(
    @field:ColumnInfo(name = "video_url") val videoUrl: String?,
    @field:ColumnInfo(
        name = "growth_info",
        defaultValue = "0"
    ) var watchedLength: Long?
) {
    /**
     * Room fills in the id on insert, because autoGenerate treats 0 as unset.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
