/*
 * Stand-in backend endpoints of the search pages, see LocalBackend.kt: users found by nickname
 * among the store's "user" rows (id, nickname, avatar, briefIntroduction).
 */
package standin.backend

object SearchRoutes {
    fun register() {
        // Users whose nickname holds the keyword, a page at a time
        LocalBackend.route("search/list") { call ->
            val keyword = call.string("searchKeyword").orEmpty()
            val found = call.store.table("user").filter { keyword.isNotEmpty() && it.get("nickname")?.asString?.contains(keyword) == true }
            val size = call.int("pageSize", 10)
            val page = call.int("pageNo", 1)
            mapOf(
                "records" to found.drop((page - 1) * size).take(size).map { user ->
                    mapOf(
                        "userId" to user.get("id").asString,
                        "nickname" to user.get("nickname").asString,
                        "avatar" to user.get("avatar")?.asString,
                        "briefIntroduction" to user.get("briefIntroduction")?.asString,
                        "isAttention" to 0
                    )
                },
                "total" to found.size,
                "current" to page,
                "size" to size
            )
        }
    }
}
