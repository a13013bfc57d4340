/*
 * Stand-in for AndroidPicker's JSON address parser: reads a JSON array of provinces, each
 * holding its cities and they their counties, under the field names the Builder names.
 */
package com.github.gzuliyujiang.wheelpicker.utility;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddressJsonParser {
    private String provinceCode = "code", provinceName = "name", provinceChild = "city";
    private String cityCode = "code", cityName = "name", cityChild = "area";
    private String countyCode = "code", countyName = "name";

    /** The provinces read; on malformed JSON, those read before the fault. */
    public List<ProvinceEntity> parseData(String text) {
        List<ProvinceEntity> provinces = new ArrayList<>();
        try {
            JSONArray ps = new JSONArray(text);
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                ProvinceEntity province = new ProvinceEntity(p.optString(provinceCode), p.optString(provinceName));
                provinces.add(province);
                JSONArray cs = p.optJSONArray(provinceChild);
                for (int j = 0; cs != null && j < cs.length(); j++) {
                    JSONObject c = cs.getJSONObject(j);
                    CityEntity city = new CityEntity(c.optString(cityCode), c.optString(cityName));
                    province.getCityList().add(city);
                    JSONArray as = c.optJSONArray(cityChild);
                    for (int k = 0; as != null && k < as.length(); k++) {
                        JSONObject a = as.getJSONObject(k);
                        city.getCountyList().add(new CountyEntity(a.optString(countyCode), a.optString(countyName)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /** Field names default to code, name, city (a province's cities) and area (a city's counties). */
    public static class Builder {
        private final AddressJsonParser parser = new AddressJsonParser();

        public Builder provinceCodeField(String field) {
            parser.provinceCode = field;
            return this;
        }

        public Builder provinceNameField(String field) {
            parser.provinceName = field;
            return this;
        }

        public Builder provinceChildField(String field) {
            parser.provinceChild = field;
            return this;
        }

        public Builder cityCodeField(String field) {
            parser.cityCode = field;
            return this;
        }

        public Builder cityNameField(String field) {
            parser.cityName = field;
            return this;
        }

        public Builder cityChildField(String field) {
            parser.cityChild = field;
            return this;
        }

        public Builder countyCodeField(String field) {
            parser.countyCode = field;
            return this;
        }

        public Builder countyNameField(String field) {
            parser.countyName = field;
            return this;
        }

        public AddressJsonParser build() {
            return parser;
        }
    }
}
