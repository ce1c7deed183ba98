/*
 * Shows a reward video from the local cache for the "unit_id" extra of the intent. The ad
 * registered in RewardVideoAdManager supplies the listener and the dialog text.
 * RewardVideoRepository supplies the offer, whose videoUrl must already be cached by
 * RoulaxExoManager. The end of playback sets completed and fires onRewarded. After that, Close
 * ends at once; before it, Close pauses and asks through a dialog that cannot be dismissed without
 * a button.
 */
package com.alrebex.reward

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.playercommon.business.RoulaxExoManager

/** Plays the unit's cached video: reward at its end; a close before it asks to confirm. */
class RXRewardVideoActivity : Activity() {

    /**
     * Left public; ExampleHost reaches into videoView and closeView to finish the video and press
     * Close.
     */
    lateinit var videoView: VideoView
    lateinit var closeView: TextView
    private lateinit var ad: RewardVideoAd
    private lateinit var listener: RewardVideoListener
    private var offer: OfferRewardVideo? = null
    private var completed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val unitId = intent.getStringExtra("unit_id") ?: ""
        // Without a registered ad there is no listener to report to, so the activity only
        // finishes.
        ad = RewardVideoAdManager.getAd(unitId) ?: run {
            finish()
            return
        }
        listener = ad.videoAdListener
        val offer = RewardVideoRepository.getRewardVideoByUnitId(unitId)
        // A missing offer or an uncached video reports CACHE_NULL before any view is built; offer
        // may be null in that call.
        if (offer == null || !RoulaxExoManager.isCached(this, offer.videoUrl)) {
            listener.onAdShowFail(offer, RXError.CACHE_NULL)
            finish()
            return
        }
        this.offer = offer
        videoView = VideoView(this)
        // Plays the local file, never the remote URL.
        videoView.setVideoPath(RoulaxExoManager.getCacheFile(this, offer.videoUrl).path)
        // completed is set before onRewarded, so a Close tapped afterwards skips the dialog.
        videoView.setOnCompletionListener {
            completed = true
            listener.onRewarded()
        }
        videoView.setOnClickListener {
            // The lambda handed to onAdClick pauses the video when the listener invokes it.
            listener.onAdClick(offer) { videoView.pause() }
        }
        closeView = TextView(this).apply {
            text = "Close"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(24, 12, 24, 12)
            setOnClickListener { onCloseClick() }
        }
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(videoView, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
            addView(closeView, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        })
        videoView.start()
        listener.onAdShow(offer)
    }

    private fun onCloseClick() {
        // After completion, Close leaves without asking.
        if (completed) {
            close()
            return
        }
        videoView.pause()
        listener.onCloseDialog(offer)
        AlertDialog.Builder(this)
            .setMessage(ad.getDialogText() ?: "")
            .setCancelable(false)
            .setNegativeButton("Cancel") { _, _ ->
                listener.onCloseCancelled(offer)
                // Resumes from where the pause above left it.
                videoView.start()
            }
            .setPositiveButton("Close") { _, _ ->
                listener.onCloseConfirmed(offer)
                close()
            }
            .show()
    }

    private fun close() {
        // onAdClose fires on both closing paths, after completion and after a confirmed close.
        listener.onAdClose(offer)
        finish()
    }
}
