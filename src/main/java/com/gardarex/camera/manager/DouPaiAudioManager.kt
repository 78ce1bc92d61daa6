/*
 * Plays one DouPaiAudioItem at a time. Each call builds a new ExoPlayer that streams the URL
 * through a shared LRU disk cache, and the outcome is reported to the caller's Listener as
 * unavailable, failed or completed. play() always stops the previous player first, so at most one
 * player is referenced. currentItem marks which item the player callbacks belong to, and stop()
 * clears it so late events are dropped. The cache and media source factory are built lazily, once,
 * and reused by every later player.
 */
package com.gardarex.camera.manager

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.gardarex.camera.bean.DouPaiAudioItem
import com.gardarex.camera.helper.DouPaiAudioCacheHelper
import com.obtara.common.log.CommonLog

class DouPaiAudioManager(context: Context) {
    /**
     * At most one of these fires per play() call, because the player is released and detached as
     * soon as one is reported.
     */
    interface Listener {
        fun onAudioUnavailable(item: DouPaiAudioItem)
        fun onAudioFailed(item: DouPaiAudioItem)
        fun onAudioCompleted(item: DouPaiAudioItem)
    }

    private val appContext = context.applicationContext
    private var player: ExoPlayer? = null
    private var currentItem: DouPaiAudioItem? = null
    /**
     * Kept after stop() and replaced by each play(); only release() clears it.
     */
    private var listener: Listener? = null

    /**
     * SimpleCache allows only one open instance per directory, so the helper's audio directory
     * must not be opened by another live cache. Entries are evicted least recently used first once
     * the total exceeds MAX_CACHE_BYTES.
     */
    private val cache by lazy {
        SimpleCache(
            DouPaiAudioCacheHelper.getAudioDir(appContext),
            LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
            StandaloneDatabaseProvider(appContext)
        )
    }

    /**
     * Reads go through the cache first and fall back to DefaultDataSource.
     * FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error bypass the cache for that request
     * instead of failing playback.
     */
    private val mediaSourceFactory by lazy {
        DefaultMediaSourceFactory(
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(DefaultDataSource.Factory(appContext))
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        )
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState != Player.STATE_ENDED) {
                return
            }

            // A null item means stop() ran or an outcome was already reported, so the event is
            // ignored.
            val item = currentItem ?: return
            listener?.onAudioCompleted(item)
            clearCurrentItem(item)
        }

        override fun onPlayerError(error: PlaybackException) {
            val item = currentItem ?: return
            CommonLog.e(TAG, "play doupai audio failed", error)
            listener?.onAudioFailed(item)
            clearCurrentItem(item)
        }
    }

    fun play(item: DouPaiAudioItem, listener: Listener) {
        // Releasing and detaching the old player first keeps its events from being reported
        // against the new item.
        stop()
        currentItem = item
        this.listener = listener

        // A blank URL is reported synchronously and no player is created.
        if (item.audioUrl.isBlank()) {
            listener.onAudioUnavailable(item)
            clearCurrentItem(item)
            return
        }

        val exoPlayer = ExoPlayer.Builder(appContext)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .apply {
                addListener(playerListener)
                setMediaItem(MediaItem.fromUri(item.audioUrl))
                // The item loops, so playback continues until stop(), release() or a player error.
                repeatMode = Player.REPEAT_MODE_ONE
                prepare()
                playWhenReady = true
            }

        player = exoPlayer
    }

    fun stop() {
        currentItem = null
        releasePlayer()
    }

    fun release() {
        stop()
        listener = null
        runCatching {
            cache.release()
        }
    }

    /**
     * currentItem is only cleared if it still holds this item, but the player is released in every
     * case.
     */
    private fun clearCurrentItem(item: DouPaiAudioItem) {
        if (currentItem == item) {
            currentItem = null
        }
        releasePlayer()
    }

    private fun releasePlayer() {
        // Detaching before release keeps this listener from reacting to the player that is being
        // torn down.
        player?.removeListener(playerListener)
        player?.release()
        player = null
    }

    private companion object {
        const val TAG = "DouPaiAudioManager"
        /**
         * 50 × 1024 × 1024 = 52,428,800 bytes.
         */
        const val MAX_CACHE_BYTES = 50L * 1024L * 1024L
    }
}
