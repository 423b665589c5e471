/*
 * Opens turn-by-turn route planning in an installed Baidu or Gaode map app. It builds that app's
 * deep-link URI to the given destination and starts it with an `ACTION_VIEW` intent.
 * `jumpToMapNavigation` is the public entry: it dispatches on `NavigationMapEnum` to one of two
 * private builders. Each builder first checks installation through `isAppInstalled`. If the app is
 * missing, it shows a short toast and returns without starting anything.
 */
package com.android.ddat.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * 地图导航工具简易版
 * */

class NavigationUtils {
    companion object {

        /**
         * These package names are used for the install check, and the Gaode one also pins its
         * intent to that app.
         */
        private const val BAIDU_MAP: String = "com.baidu.BaiduMap"  // 百度地图
        private const val GAODE_MAP: String = "com.autonavi.minimap"//高德

        /**
         * 跳转至百度地图导航
         * */
        private fun jumpToBaiduNavigation(
            context: Context,
            lat: Double,
            lng: Double,
            name: String?
        ) {
            if (!isAppInstalled(context, BAIDU_MAP)) {
                Toast.makeText(
                    context,
                    "请先安装百度地图",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val uri: Uri = Uri
                .parse(
                    StringBuffer().apply {
                        append("baidumap://map/direction?")
                        append("destination=latlng:")   //lat和lng的位置切记不要反了
                        append(lat)      //纬度
                        append("|")
                        append(lng)     // 经度
                        append("|name:${name}")   // 目的地名称
                        // Because `bd09ll` is declared here, the lat and lng passed in are
                        // expected to already be in Baidu's coordinate frame.
                        append("&coord_type=bd09ll")     // 坐标类型
                        append("&src=")         // 应用包名
                        append(context.packageName)
                    }.toString()
                )
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        }

        /**
         * 跳转至高德地图导航
         * */
        private fun jumpToGaodeNavigation(
            context: Context,
            lat: Double,
            lng: Double,
            name: String?
        ) {
            if (!isAppInstalled(context, GAODE_MAP)) {
                Toast.makeText(
                    context,
                    "请先安装高德地图",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val uri: Uri = Uri
                .parse(
                    StringBuffer().apply {
                        append("amapuri://route/plan/?")
                        append("&dlat=")   //lat和lng的位置切记不要反了
                        append(lat)      //纬度
                        append("&dname=${name}")   // 目的地名称
                        append("&dlon=")   //lat和lng的位置切记不要反了
                        append(lng)     // 经度
                        append("&dev=")//经纬度的来源标识
                        append("0")
                    }.toString()
                )
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            // Setting the package makes only the Gaode app handle the intent, rather than any app
            // that accepts the scheme.
            intent.setPackage(GAODE_MAP)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            context.startActivity(intent)
        }


        /**
         * 判断是否安装在当前设备
         * */
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            // A package counts as installed only if it exposes a launch intent, so an installed
            // package with no launchable activity returns false.
            val info: Intent? = context.packageManager.getLaunchIntentForPackage(packageName)
            return info != null
        }

        /**
         * 调转至地图导航
         * @param context 上下文
         * @param navigationMap 跳转的地图导航app类型   百度地图or高德地图
         * @param lat 传入的终点纬度，注意不要写错
         * @param lng 传入的终点经度，注意不要写错
         * @param name 终点地址名称
         * */
        fun jumpToMapNavigation(
            context: Context,
            navigationMap: NavigationMapEnum,
            lat: Double,
            lng: Double,
            name: String
        ) {
            // Both branches share the same precondition: lat is the destination latitude and lng
            // its longitude; swapping them sends the user to a different place.
            when (navigationMap) {
                NavigationMapEnum.BAIDU_MAP -> jumpToBaiduNavigation(context, lat, lng, name)
                NavigationMapEnum.GAODE_MAP -> jumpToGaodeNavigation(context, lat, lng, name)
            }
        }
    }
}
