// Stand-in for AndroidPicker (WheelPicker), not served: feeds provinces, their cities and the cities' counties to a
// LinkageWheelLayout; values are found by entity, name or code.
package com.github.gzuliyujiang.wheelpicker.utility;

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressWheelData implements LinkageProvider {
    private final List<ProvinceEntity> provinces;

    public AddressWheelData(List<ProvinceEntity> provinces) {
        this.provinces = provinces;
    }

    @Override
    public List<?> provideFirstData() {
        return provinces;
    }

    @Override
    public List<?> linkageSecondData(int firstIndex) {
        return firstIndex >= 0 && firstIndex < provinces.size()
                ? provinces.get(firstIndex).getCityList() : new ArrayList<CityEntity>();
    }

    @Override
    public List<?> linkageThirdData(int firstIndex, int secondIndex) {
        List<?> cities = linkageSecondData(firstIndex);
        return secondIndex >= 0 && secondIndex < cities.size()
                ? ((CityEntity) cities.get(secondIndex)).getCountyList() : new ArrayList<CountyEntity>();
    }

    @Override
    public int findFirstIndex(Object firstValue) {
        return find(provinces, firstValue);
    }

    @Override
    public int findSecondIndex(int firstIndex, Object secondValue) {
        return find(linkageSecondData(firstIndex), secondValue);
    }

    @Override
    public int findThirdIndex(int firstIndex, int secondIndex, Object thirdValue) {
        return find(linkageThirdData(firstIndex, secondIndex), thirdValue);
    }

    private static int find(List<?> items, Object value) {
        if (value == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            CountyEntity item = (CountyEntity) items.get(i);
            if (item == value || value.equals(item.getName()) || value.equals(item.getCode())) {
                return i;
            }
        }
        return -1;
    }
}
