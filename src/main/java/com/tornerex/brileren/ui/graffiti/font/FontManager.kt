/*
 * Keeps one process-wide cache of typefaces keyed by font name. The cache starts with two bundled
 * assets and grows with font files from the app's external documents directory. downloadFont
 * checks the in-memory map first, then the local file named after the font. Only if that file is
 * missing does it fetch the URL through the repository on the IO dispatcher, write the bytes to
 * that file and cache the result. loadLocalFonts scans the same directory for .ttf and .otf files
 * not yet cached. Callers get DEFAULT_FONT whenever no typeface ends up under the requested name.
 */
package com.tornerex.brileren.ui.graffiti.font

import android.graphics.Typeface
import android.os.Environment
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationRepository
import com.tornerex.library.utils.log.CLog
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class FontManager private constructor() : IFontManager {

    companion object{
        /**
         * Created on first access; the private constructor makes this the only instance, so every
         * caller shares one fontMap.
         */
        val INSTANCE: FontManager by lazy {
            FontManager()
        }
    }

    private val mRepository: GraffitiAnimationRepository by lazy {
        GraffitiAnimationRepository()
    }

    /**
     * Keys are the two bundled names plus file names cut at their first dot.
     */
    override val fontMap = HashMap<String, Typeface>()

    val DEFAULT_FONT: Typeface

    init {
        val fontUnifont: Typeface = Typeface.createFromAsset(
            AppApplication.appContext.getAssets(),
            "fonts/unifont-15.0.06.otf"
        )
        val fontDTUnifont: Typeface = Typeface.createFromAsset(
            AppApplication.appContext.getAssets(),
            "fonts/dt-unifont.otf"
        )
        fontMap["Unifont"] = fontUnifont
        fontMap["dt-unifont"] = fontDTUnifont

        val typeface: Typeface = Typeface.createFromAsset(
            AppApplication.appContext.getAssets(),
            "fonts/dt-unifont.otf"
        )
        DEFAULT_FONT = typeface
    }

    override suspend fun downloadFont(url: String, fontName: String): Typeface {
        if (fontMap.containsKey(fontName)) {
            CLog.d("FontManager", "downloadFont fontName $fontName has been downloaded")
            return fontMap[fontName] ?: DEFAULT_FONT
        }
        // Downloads are always stored with a .ttf suffix, so a name maps to one fixed path, e.g.
        // "Foo" becomes <documents dir>/Foo.ttf.
        val localPath = getLocalPath("${fontName}.ttf")
        if (FileUtils.isFileExists(localPath)) {
            val typeface = Typeface.createFromFile(File(localPath))
            fontMap[fontName] = typeface
            return fontMap[fontName] ?: DEFAULT_FONT
        } else {
            // A failed write yields null, so nothing is cached and DEFAULT_FONT is returned below;
            // exceptions from the repository call propagate to the caller.
            downloadToFile(url, localPath)?.apply {
                val typeface = Typeface.createFromFile(this)
                fontMap[fontName] = typeface
            }
        }
        return fontMap[fontName] ?: DEFAULT_FONT
    }

    override fun loadLocalFonts() {
        val fontPath =
            AppApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        fontPath?.listFiles { file ->
            val fontName = file.name.split(".").firstOrNull()

            // A name already in fontMap is skipped, so cached typefaces are never replaced;
            // "my.font.ttf" is keyed as "my".
            return@listFiles if (file.name.endsWith(".ttf") || file.name.endsWith(".otf")) {
                fontName != null && !fontMap.containsKey(fontName)
            } else {
                false
            }
        }?.forEach { file ->
            val fontName = file.name.split(".")[0]
            val typeface = Typeface.createFromFile(File(file.absolutePath))
            fontMap[fontName] = typeface
        }
    }

    /**
     * Builds a new map and leaves fontMap unchanged; on a shared key the entry from otherMap wins
     * because it is put last.
     */
    override fun mergeFontMap(otherMap: Map<String, Typeface>) :HashMap<String, Typeface>{
        return hashMapOf<String, Typeface>().apply {
            fontMap.forEach { k,v->
                put(k,v)
            }
            otherMap.forEach { k, v ->
                put(k, v)
            }
        }
    }

    private suspend fun downloadToFile(fileUrl: String, localPath: String): File? {
        return withContext(Dispatchers.IO) {
            CLog.d(
                "FontManager",
                "downloadFont fileUrl ${fileUrl} localPath ${localPath}"
            )
            val file = mRepository.suspendDownloadFile(fileUrl)
            val bytes = file.bytes()
            CLog.d(
                "FontManager",
                "downloadFont writeSDFromInput fileUrl ${fileUrl} localPath ${localPath}"
            )
            // writes the downloaded bytes to localPath and returns the written file
            return@withContext File(localPath).takeIf { FileIOUtils.writeFileFromBytesByStream(it, bytes) }
        }
    }

    private fun getLocalPath(fileName: String): String {
        return StringBuilder().apply {
            append(
                AppApplication.appContext
                    .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath ?: ""
            )
            append(File.separator)
            append(fileName)
        }.toString()
    }
}
