/*
 * Card fragment that fills its layout from one WalkRedeem given to newInstance, using
 * initWalkRedeemCardView. With no record set, it shows the bare inflated layout.
 */
package com.garnelio.qsmem.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garnelio.qsmem.R
import com.garnelio.qsmem.walk.WalkRedeem

class WalkRedeemCard: Fragment(R.layout.fragment_walk_redeemed_card) {
    companion object {
        fun newInstance(a: WalkRedeem) = WalkRedeemCard().apply {
            this.a = a
        }
    }

    /**
     * This is held only in a field, not in arguments. A copy recreated by the system has null here
     * and shows the bare layout.
     */
    var a: WalkRedeem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        return a?.let {
            initWalkRedeemCardView(
                rootView,
                redeem = it
            )
        } ?: rootView
    }
}
