/*
 * Bridges a Lottie task's callback API into a coroutine. The caller suspends while two listeners
 * wait on the task, and whichever fires first completes the call: the success listener with the
 * composition, or the failure listener by throwing the error.
 */
package com.tornerex.brileren.utils.lottie

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class LottieParse {
    companion object {
        /**
         * Suspends until onResult delivers a composition, or the failure listener delivers an error.
         */
        suspend fun taskToComposition(task: LottieTask<LottieComposition>): LottieComposition = suspendCancellableCoroutine { continuation ->
            task.addListener(object : LottieListener<LottieComposition> {
                override fun onResult(result: LottieComposition) {
                    // This check skips the resume once the coroutine has been cancelled or the
                    // other listener has already completed it, so a late callback does nothing.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
            })
            task.addFailureListener(object : LottieListener<Throwable> {
                override fun onResult(result: Throwable) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(result)
                    }
                }
            })
        }
    }

}
