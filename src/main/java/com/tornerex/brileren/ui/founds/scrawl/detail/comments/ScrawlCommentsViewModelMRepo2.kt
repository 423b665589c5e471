package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.brileren.ui.founds.scrawl.detail.ScrawlDetailRepository

// Creates the repository behind ScrawlCommentsViewModel.mRepo.
internal object ScrawlCommentsViewModelMRepo2 : () -> ScrawlDetailRepository {
    /**
     * Each call builds a new ScrawlDetailRepository instance.
     */
    override fun invoke() = ScrawlDetailRepository()
}
