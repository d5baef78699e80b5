/*
 * Wraps one walk activity card in a fragment. newInstance stores the timestamp and activity in
 * plain fields rather than in the arguments bundle. onCreateView inflates the constructor's layout
 * and passes it to initActivityCardView for binding.
 */
package com.garnelio.qsmem.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garnelio.qsmem.R
import com.garnelio.qsmem.walk.WalkActivity

class WalkActivityCard : Fragment(R.layout.fragment_walk_activity_card) {

    private var walkActivity: WalkActivity? = null
    private var now: Long = 0

    companion object {
        fun newInstance(now: Long, walkActivity: WalkActivity) : WalkActivityCard {
            val fragment = WalkActivityCard()
            fragment.now = now
            fragment.walkActivity = walkActivity
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        // An instance made without newInstance, such as one the system recreates, still has a null
        // activity here, so the unbound layout is returned.
        val walkActivity = walkActivity ?: return view
        return initActivityCardView(this, view, now, walkActivity)
    }
}
