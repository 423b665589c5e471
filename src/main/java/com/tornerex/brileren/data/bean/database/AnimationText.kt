package com.tornerex.brileren.data.bean.database

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import java.util.regex.Pattern
import kotlinx.parcelize.Parcelize

@Parcelize
data class AnimationText(
    var h: Int = 0,    //高
    var w: Int = 0,     //宽
    var nH: Int = 0,  //原生高
    var nW: Int = 0,   //原生宽
    var sIdx: Int = 0,    //开始播放位置
    var tId: String = "",   //文本id
    var tN: String = "",  //文本名字
    var tURL: String = "",
    var text: String = "",   //文本内容
    var x: Int = 0,    //文本X位置
    var y: Int = 0,    //文本Y位置
    var isHidden: Boolean = false,    //是否隐藏
    var len: Int = 0,     //文本帧时长
    var fs: Int = 15,     //文本字体大小
    var ls: Int = 0,
    var keyframes: Int = 0,
    var fN: String? = null,  //文本默认字体名字
    var fURL: String? = null,   //文本默认字体下载路径
) : Parcelable, BaseEntity {
    // Length where each character outside 0x00-0xff counts twice
    fun textLength(): Int {
        // Regex matches a surrogate pair as one code point but length counts two chars, so such a
        // character adds 3.
        val chinese = "[^\\x00-\\xff]"
        val pattern = Pattern.compile(chinese)
        val matcher = pattern.matcher(text)
        var length = 0
        while (matcher.find()) {
            length++
        }
        // For "ab中", length is 3 plus one match, giving 4; empty text gives 0.
        return (text.length) + length
    }
}
