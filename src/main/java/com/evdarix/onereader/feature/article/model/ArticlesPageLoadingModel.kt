package com.evdarix.onereader.feature.article.model

import models.PageModels.PageModel
import models.PageModels.PageType

/** The page shown while a native article's contents are not loaded yet. */
class ArticlesPageLoadingModel : PageModel(PageType.LOADING)
