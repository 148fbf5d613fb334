// Stand-in for Fragment.requireView() and requireContext() of support library 28, which is not served
// (27.0.2 is the newest that resolves whole): the same checks, as extensions.
package android.support.v4.app

import android.content.Context
import android.view.View

fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

fun Fragment.requireContext(): Context =
        context ?: throw IllegalStateException("Fragment $this not attached to a context.")
