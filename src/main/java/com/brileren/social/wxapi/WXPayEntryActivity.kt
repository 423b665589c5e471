/*
 * Takes all its behavior from BaseWXPayEntryActivity and adds nothing here.
 */
package com.brileren.social.wxapi

import com.tornerex.brileren.wxapi.BaseWXPayEntryActivity

class WXPayEntryActivity : BaseWXPayEntryActivity()
