/*
 * Abstract base that implements IWeChatListener without supplying its callback.
 */
package com.android.ddat.payexport

abstract class AbsIWeChatListener : IWeChatListener
