package models

import adapter.RubricsAdapter
import com.evdarix.onereader.data.DisplayMode

/** An indicator cell of the rubrics list: a bar and the number of articles it stands for. */
data class IndicatorModel(
    val items: Int,
    override val displayMode: DisplayMode
) : RubricsAdapter.ListItemModel()
