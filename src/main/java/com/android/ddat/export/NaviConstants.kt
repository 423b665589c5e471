/*
 * Holds string keys under which the navigation agreement flag and the guide-suppression flag are
 * stored.
 */
package com.android.ddat.export

interface NaviConstants {
	companion object {
		//存储 是否显示开启导航协议
		const val SHOW_NAVI_AGREEMENT = "SHOW_NAVI_AGREEMENT"

		//存储 是否不再显示启动导航指引
		const val SHOW_NAVI_GUIDE_NOT_AGAIN = "SHOW_NAVI_GUIDE_NOT_AGAIN"
	}
}
