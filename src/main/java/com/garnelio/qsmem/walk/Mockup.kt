/*
 * Holds a process-wide flag that starts false, kept in a MutableStateFlow so reads always see the
 * latest value.
 */
package com.garnelio.qsmem.walk

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class Mockup(private val f: Fragment) {

    companion object {
        private val _useMockup = MutableStateFlow(false)

        var useMockup
            get() = _useMockup.value
            set(x) { _useMockup.update { x } }

    }

}
