package items

import com.evdarix.onereader.data.DisplayMode

/** An item of the rubrics list; holders colour it by its display mode. */
interface AdapterItem {
    val displayMode: DisplayMode
}
