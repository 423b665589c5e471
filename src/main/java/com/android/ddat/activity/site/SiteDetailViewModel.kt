/*
 * Loads one site detail record through ActivityRepository and publishes it on the siteDetail
 * LiveData, setting it to null on most failure paths. siteDetail() raises showDialog, runs the
 * request on the IO dispatcher, then switches back to Main to inspect the response, so every
 * LiveData write happens on the main thread. A 401 status, or an error body the helper matches
 * against "401", can lead to startLogin.
 */
package com.android.ddat.activity.site

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activityexport.entity.ActivitySiteDetailEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SiteDetailViewModel : BaseViewModel() {
	/**
	 * Lazy, so the repository is built on first use inside siteDetail() rather than when the
	 * ViewModel is constructed.
	 */
	private val mRepo by lazy {
		ActivityRepository()
	}

	private val _siteDetail = MutableLiveData<ActivitySiteDetailEntity?>()
	/**
	 * Typed as MutableLiveData, so callers outside can also write to this same instance.
	 */
	val siteDetail: MutableLiveData<ActivitySiteDetailEntity?> get() = _siteDetail

	/**
	 * 获取场馆详细
	 */
	fun siteDetail() {
		// When offline it returns before showing the dialog, so observers keep whatever value they
		// had.
		if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext))
			return

		viewModelScope.launch {
			withContext(Dispatchers.Main) {
				showDialog.value = true
				try {
					withContext(Dispatchers.IO) {
						val resp = mRepo.siteDetail()
						withContext(Dispatchers.Main) {
							if (resp.isSuccessful) {
								val responseBody = resp.body()
								// A successful status with a null body changes nothing.
								responseBody?.let {
									if (it.success) {
										val data = ResponseHelper.parseResult(
											it,
											ActivitySiteDetailEntity::class.java
										)
										// The safe cast stores null if parseResult yields anything
										// other than the entity type.
										_siteDetail.value = data as? ActivitySiteDetailEntity
									} else {
										ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
										_siteDetail.value = null
									}
								}
							} else {
								val httpCode = resp.code()
								if (401 == httpCode) {
									startLogin()
									_siteDetail.value = null
								} else {
									val errBody = resp.errorBody()
									// A failed non-401 status with a null error body leaves the
									// value untouched.
									errBody?.let {
										if (ResponseHelper.streamMatches(
												it,
												"it",
												this@SiteDetailViewModel,
												it,
												"401"
											)
										) {
											// startLogin runs only when a non-empty string is
											// stored under user_info; in both branches the value
											// becomes null.
											if (!TextUtils.isEmpty(
													DataStoreUtils.readStringData(
														"user_info",
														""
													)
												)
											) {
												_siteDetail.value = null
												startLogin()
											} else {
												_siteDetail.value = null
											}
										} else {
											stream2String(it)
											_siteDetail.value = null
										}
									}
								}
							}
						}
					}
				} catch (e: Throwable) {
					// a failed host lookup leaves the current value untouched
					if (!e.message.toString().contains("Unable to resolve host")) {
						// Any other exception clears the value.
						_siteDetail.value = null
					}
				} finally {
					// Hides the dialog whether the request completed or threw.
					showDialog.value = false
				}
			}
		}
	}
}
