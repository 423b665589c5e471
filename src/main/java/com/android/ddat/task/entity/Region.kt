/*
 * Holds a province, city and district with their codes, and builds a space-separated display name
 * from them.
 */
package com.android.ddat.task.entity

data class Region(
    val provinceCode: String? = null,
    val province: String? = null,
    val cityCode: String? = null,
    val city: String? = null,
    val districtCode: String? = null,
    val district: String? = null
) {

    val showName: String
        get() {
            val sb = StringBuilder()
            // Only the province is checked for null alone. If it is skipped, the city or district
            // keeps its leading space.
            if (provinceCode != null) {
                sb.append(province)
            }
            // A code that is null or "#" leaves that level out, so Region("11","A","#","B") shows
            // just A.
            if (cityCode != null && cityCode != "#") {
                sb.append(" ").append(city)
            }
            if (districtCode != null && districtCode != "#") {
                sb.append(" ").append(district)
            }
            return sb.toString()
        }

}
