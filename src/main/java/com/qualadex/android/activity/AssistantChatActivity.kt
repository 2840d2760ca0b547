/*
 * Shows the assistant chat screen, titling its toolbar with the assistant string.
 */
package com.qualadex.android.activity

import android.os.Bundle

import com.qualadex.android.Debug
import com.qualadex.android.R

class AssistantChatActivity : ViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Debug.v()
    }

    override fun onResume() {
        super.onResume()
        Debug.v()
        // Set on every resume, not only on create.
        val title = getString(R.string.assistant)
        setToolbarTitle(title)
    }
}
