package com.android.ddat.activity.entity

/**组队满员，不可选择*/
class ActivityGroupFullTitle
