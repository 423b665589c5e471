/*
 * Concrete WeChat pay callback activity; all its behaviour comes from BaseWXPayEntryActivity.
 */
package com.tornerex.brileren.wxapi

class WXPayEntryActivity : BaseWXPayEntryActivity()
