/*
 * A function object that builds a new ScrawlDetailRepository on every invocation.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

internal object ScrawlDetailRepositoryFactory : () -> ScrawlDetailRepository {
    override fun invoke(): ScrawlDetailRepository = ScrawlDetailRepository()
}
