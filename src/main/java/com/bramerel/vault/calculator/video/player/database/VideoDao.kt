/*
 * Room queries over video__table. The same growth_info column is used as the sort key, is
 * incremented as a counter and is overwritten with a watched length, so these writes overwrite
 * each other.
 */
package com.bramerel.vault.calculator.video.player.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface VideoDao {
    @Query("SELECT * FROM video__table ORDER BY growth_info DESC")
    fun getVideos(): List<Video?>

    /**
     * LIKE treats % and _ in the URL as wildcards, while both updates match the URL with exact
     * equality.
     */
    @Query("SELECT * FROM video__table WHERE video_url LIKE :url LIMIT 1")
    fun getItemByUrl(url: String?): List<Video?>

    @Insert
    fun insertAllVideoUrl(video: Video)

    @Query("UPDATE video__table SET growth_info = growth_info + 1 WHERE video_url = :url")
    fun updateQuantity(url: String?)

    @Query("UPDATE video__table SET growth_info = :length WHERE video_url = :url")
    fun updateWatchedLength(url: String?, length: Long)

    @Query("DELETE FROM video__table")
    fun deleteAllRecords()

    // Inserts the video if its URL is not stored yet, otherwise bumps the stored counter.
    fun insertOrUpdate(video: Video) {
        // For example, the first call for a URL inserts a row with the given watchedLength. A
        // second call keeps that row and adds 1 to growth_info.
        if (getItemByUrl(video.videoUrl).isEmpty()) insertAllVideoUrl(video) else updateQuantity(
            video.videoUrl
        )
    }
}
