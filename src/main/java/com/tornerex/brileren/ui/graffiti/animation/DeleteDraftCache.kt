package com.tornerex.brileren.ui.graffiti.animation

import java.io.File

internal suspend fun deleteDraftCache(cachePath: String) {
    // Targets graffiti_cache.txt directly inside cachePath, joined with the platform separator.
    com.bumptech.glide.c.k(com.bumptech.glide.c.n(cachePath + File.separator + "graffiti_cache.txt"))
}
