package com.tornerex.brileren.ui.graffiti.release

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.bean.request.AddScrawlRequest
import retrofit2.Response

// Strips line breaks from the title before submitting the scrawl
internal suspend fun ReleaseViewModel.addScrawlStep(req: AddScrawlRequest): Response<BaseResponse> {
    // Only "\n" is removed, so "a\r\nb" becomes "a\rb". The caller's req keeps the change.
    req.scrawlTitle = req.scrawlTitle.replace("\n", "")
    return mRepository.addScrawl(req)
}
