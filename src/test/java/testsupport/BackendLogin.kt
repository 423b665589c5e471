package testsupport

import com.google.gson.JsonObject
import com.tornerex.library.utils.DataStoreUtils
import standin.backend.LocalBackend

/**
 * Keeps an account on the backend stand-in and leaves the app signed in as it, the way a finished login does:
 * the session token, the user id and the user info in the app's DataStore.
 */
object BackendLogin {

    /** The backend's account [id], kept first if it isn't there yet. */
    fun account(id: String, nickname: String, level: Int = 3): JsonObject {
        LocalBackend.start()
        val store = LocalBackend.store
        return store.find("user", "id", id) ?: store.insert("user", JsonObject().apply {
            addProperty("id", id)
            addProperty("nickname", nickname)
            addProperty("avatar", "")
            addProperty("level", level)
        })
    }

    fun signIn(id: String, nickname: String, level: Int = 3): JsonObject {
        val store = LocalBackend.store
        val user = account(id, nickname, level)
        DataStoreUtils.putSyncData("token", store.login(id))
        DataStoreUtils.putSyncData("user_id", id)
        DataStoreUtils.putSyncData("user_info", user.toString())
        return user
    }
}
