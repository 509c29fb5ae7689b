package com.cyvofen.easyhttp.activity

import android.view.View

import androidx.appcompat.app.AppCompatActivity

/**
 * Single click.
 * The activity anti shake teaching class blocks click events within the same time.
 */
abstract class SingleClickActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Companion state is shared by every subclass instance, so the filter spans all activities.
     */
    companion object {
        // the time of the last click.
        private var mLastClickTime: Long = 0

        // The Id of View being clicked last time.
        private var mLastClickViewId = 0
    }

    // Minimum time between two clicks on the same view.
    private val intervalMillis = 1000

    override fun onClick(view: View) {
        // If the clicked View is not the last clicked View, then not filtering.
        val viewId = view.id
        val currentTimeMillis = System.currentTimeMillis()

        // Filter continuously clicked (within 1 second) and Non-first-time click (only filter click for the same view).
        if (Math.abs(currentTimeMillis - mLastClickTime) >= intervalMillis ||
            viewId != mLastClickViewId
        ) {
            // Time and id update only for accepted clicks. Same view at 0, 600 and 1100 ms: 600 is
            // dropped, 1100 passes, measured from 0.
            mLastClickTime = currentTimeMillis
            mLastClickViewId = viewId
            onSingleClick(view)
        }
    }

    abstract fun onSingleClick(view: View)
}
