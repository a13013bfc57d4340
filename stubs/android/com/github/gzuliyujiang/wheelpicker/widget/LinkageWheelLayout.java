/*
 * Stand-in for AndroidPicker's LinkageWheelLayout: province, city and county columns side by side;
 * choosing a province refills the cities, choosing a city refills the counties.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnLinkageSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.AddressEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

public class LinkageWheelLayout extends LinearLayout {
    private final WheelView first, second, third;
    private OnLinkageSelectedListener listener;

    public LinkageWheelLayout(Context context) {
        super(context);
        int height = (int) (220 * getResources().getDisplayMetrics().density);
        first = new WheelView(context);
        second = new WheelView(context);
        third = new WheelView(context);
        for (WheelView wheel : new WheelView[]{first, second, third}) {
            addView(wheel, new LayoutParams(0, height, 1));
        }
        // Selection moves only when a row is tapped; the library's WheelView is a scrolling wheel
        // that selects the item it comes to rest on.
        first.setOnItemClickListener((parent, view, position, id) -> fillSecond(null, null));
        second.setOnItemClickListener((parent, view, position, id) -> fillThird(null));
        third.setOnItemClickListener((parent, view, position, id) -> notifySelected());
    }

    public void setOnLinkageSelectedListener(OnLinkageSelectedListener listener) {
        this.listener = listener;
    }

    /** Fills the columns, selecting the items named (or the first); no county column when !withCounty. */
    public void setData(List<ProvinceEntity> provinces, boolean withCounty, String province, String city, String county) {
        third.setVisibility(withCounty ? VISIBLE : GONE);
        fill(first, provinces, province);
        fillSecond(city, county);
    }

    private void fillSecond(String city, String county) {
        ProvinceEntity province = (ProvinceEntity) first.getCurrentItem();
        fill(second, province == null ? new ArrayList<>() : province.getCityList(), city);
        fillThird(county);
    }

    private void fillThird(String county) {
        CityEntity city = (CityEntity) second.getCurrentItem();
        fill(third, city == null || third.getVisibility() == GONE ? new ArrayList<>() : city.getCountyList(), county);
        notifySelected();
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onLinkageSelected(first.getCurrentItem(), second.getCurrentItem(), third.getCurrentItem());
        }
    }

    private static void fill(WheelView wheel, List<? extends AddressEntity> items, String name) {
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                position = i;
            }
        }
        wheel.setData(items, position);
    }

    public WheelView getFirstWheelView() {
        return first;
    }

    public WheelView getSecondWheelView() {
        return second;
    }

    public WheelView getThirdWheelView() {
        return third;
    }
}
