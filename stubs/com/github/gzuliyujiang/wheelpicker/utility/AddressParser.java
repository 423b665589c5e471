// Stand-in for AndroidPicker (WheelPicker), not served: parses the address JSON (an array of provinces, each with
// its cities, each with its counties) under the configured field names.
package com.github.gzuliyujiang.wheelpicker.utility;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddressParser {
    private final AddressJsonKeys keys;

    public AddressParser(AddressJsonKeys keys) {
        this.keys = keys;
    }

    public List<ProvinceEntity> parseData(String json) throws JSONException {
        List<ProvinceEntity> provinces = new ArrayList<>();
        JSONArray provinceArray = new JSONArray(json);
        for (int i = 0; i < provinceArray.length(); i++) {
            JSONObject p = provinceArray.getJSONObject(i);
            ProvinceEntity province = new ProvinceEntity();
            province.setCode(p.optString(keys.provinceCode));
            province.setName(p.optString(keys.provinceName));
            JSONArray cityArray = p.optJSONArray(keys.cityList);
            for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                JSONObject c = cityArray.getJSONObject(j);
                CityEntity city = new CityEntity();
                city.setCode(c.optString(keys.cityCode));
                city.setName(c.optString(keys.cityName));
                JSONArray countyArray = c.optJSONArray(keys.areaList);
                for (int k = 0; countyArray != null && k < countyArray.length(); k++) {
                    JSONObject a = countyArray.getJSONObject(k);
                    CountyEntity county = new CountyEntity();
                    county.setCode(a.optString(keys.countyCode));
                    county.setName(a.optString(keys.countyName));
                    city.getCountyList().add(county);
                }
                province.getCityList().add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }
}
