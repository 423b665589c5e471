// Stand-in for AndroidPicker (WheelPicker), not served: the JSON field names of the address data.
package com.github.gzuliyujiang.wheelpicker.utility;

public class AddressJsonKeys {
    public String provinceCode = "code";
    public String provinceName = "name";
    public String cityList = "cityList";
    public String cityCode = "code";
    public String cityName = "name";
    public String areaList = "areaList";
    public String countyCode = "code";
    public String countyName = "name";
}
