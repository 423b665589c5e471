package testsupport

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import org.robolectric.Robolectric
import java.io.File

/**
 * Stand-in for the phone's media store under Robolectric: the "media" provider lists the files of
 * one folder (images and videos by extension), answering queries with the real selection and sort
 * order over a table of those files, and opens a file by its content uri.
 */
class MediaStoreFolder : ContentProvider() {

    companion object {
        /**
         * Registers the provider and returns the folder it lists; files put there are seen by the
         * next query.
         */
        fun install(folder: File): File {
            dir = folder.apply { mkdirs() }
            Robolectric.setupContentProvider(MediaStoreFolder::class.java, MediaStore.AUTHORITY)
            return folder
        }

        private var dir: File? = null
    }

    override fun onCreate() = true

    private fun table(): SQLiteDatabase {
        val db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _display_name TEXT, " +
                "width INTEGER, height INTEGER, date_modified INTEGER, duration INTEGER, media_type INTEGER)"
        )
        dir?.listFiles()?.sortedBy { it.name }?.forEachIndexed { index, file ->
            val extension = file.extension.lowercase()
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: return@forEachIndexed
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, options)
            // a video's size and length as the media framework reads them from the file
            val video = if (mimeType.startsWith("video")) MediaMetadataRetriever().apply { setDataSource(file.path) } else null
            fun metadata(key: Int) = video?.extractMetadata(key)?.toLongOrNull()
            db.insert("files", null, ContentValues().apply {
                put("_id", index + 1L)
                put("_data", file.path)
                put("mime_type", mimeType)
                put("_display_name", file.name)
                put("width", metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: options.outWidth.toLong())
                put("height", metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: options.outHeight.toLong())
                put("date_modified", file.lastModified() / 1000)
                put("duration", metadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: 0)
                put("media_type", if (mimeType.startsWith("video")) 3 else 1)
            })
        }
        return db
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
        return if (id != null) {
            table().query("files", projection, "_id = ?", arrayOf(id.toString()), null, null, null)
        } else {
            table().query("files", projection, selection, selectionArgs, null, null, sortOrder)
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val cursor = query(uri, arrayOf("_data"), null, null, null)
        cursor.moveToFirst()
        return ParcelFileDescriptor.open(File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
