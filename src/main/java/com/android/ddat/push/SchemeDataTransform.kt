package com.android.ddat.push

import android.content.Intent
import android.net.Uri
import app.network.ResponseHelper
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.pushexport.constants.IShareUrls
import com.android.ddat.pushexport.entity.NotificationEntity
import com.android.ddat.pushexport.entity.NotificationType
import com.tornerex.library.utils.log.CLog
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import com.didi.drouter.api.DRouter
import org.json.JSONObject

class SchemeDataTransform {
    companion object {
        private const val TAG = "SchemeDataTransform"

        /**
         * Returns null for a null intent, for any other scheme or host, for an unmatched path, or
         * when the data parameter is missing or cannot be parsed.
         */
        fun transformData(intent: Intent?): NotificationEntity? {
            intent ?: return null
            if (isByAppLink(intent)) {
                val uri = intent.data
                CLog.d(TAG, "isByAppLink uri $uri")
                return uri?.let { transformPathToEntity(it) }
            } else if (isLaunchByBrowser(intent)) {
                val uri = intent.data
                return transformString(uri?.getQueryParameter("data"))
            }
            return null
        }

        private fun isByAppLink(intent: Intent): Boolean {
            val scheme = intent.scheme
            val host = intent.data?.host
            val domain =
                (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).domain.replace(
                    "http://",
                    ""
                ).replace("https://", "")
                    .replace("/", "")
            // Plain http links pass for any host, while https links must match the configured
            // domain exactly.
            return (scheme == "http")
                    || (scheme == "https" && host == domain)
        }

        private fun isLaunchByBrowser(intent: Intent): Boolean {
            val scheme = intent.scheme
            val host = intent.data?.host

            return (scheme == "brileren" && host == "social")
        }

        private fun transformPathToEntity(uri: Uri): NotificationEntity? {
            val path = uri.path
            // The path is compared exactly, so "/app/activity?id=42" yields ACTIVITY_DETAIL with
            // at {"id":"42"}, but "/app/activity/" gives null. If id is absent, org.json drops the
            // key and at is "{}".
            if (path == IShareUrls.ACTIVITY_DETAIL_URL) {
                val data = uri.getQueryParameter("id")
                return NotificationEntity(NotificationType.ACTIVITY_DETAIL,
                    JSONObject().put("id", data).toString())
            }
            return null
        }

        private fun transformString(data: String?): NotificationEntity? {
            var entity: NotificationEntity? = null
            if (data == null) return null
            // Decoding turns "%7B%22ac%22%3A2%7D" into {"ac":2}; a '+' becomes a space.
            val decodeData = URLDecoder.decode(data, StandardCharsets.UTF_8.toString())
            ResponseHelper.logConcatPair("transformData decodeData ", decodeData, TAG)
            try {
                val json = JSONObject(decodeData)
                // A missing ac becomes -1, and an at that is not a JSON object becomes null.
                // Malformed JSON is caught, and null is returned.
                entity = NotificationEntity(json.optInt(NotificationType.ac, -1),
                    json.optJSONObject(NotificationType.at)?.toString())
                CLog.d(TAG, "transformData json $entity")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return entity
        }
    }
}
