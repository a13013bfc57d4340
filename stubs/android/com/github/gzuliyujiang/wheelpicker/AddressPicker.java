/*
 * Stand-in for AndroidPicker's AddressPicker: a bottom Dialog with a title, linked province, city
 * (and county) columns, and 取消/确定 buttons (ids button2/button1); 确定 reports the selected
 * entities. Mode 1 shows province and city only; other modes add the county column.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AddressPicker {
    /** Built-in addresses for setAddressMode(int): a few provinces, in the parser's default fields. */
    private static final String ADDRESS_DATA = "["
            + "{\"code\":\"110000\",\"name\":\"北京市\",\"city\":[{\"code\":\"110100\",\"name\":\"北京市\",\"area\":["
            + "{\"code\":\"110101\",\"name\":\"东城区\"},{\"code\":\"110102\",\"name\":\"西城区\"},{\"code\":\"110105\",\"name\":\"朝阳区\"}]}]},"
            + "{\"code\":\"210000\",\"name\":\"辽宁省\",\"city\":["
            + "{\"code\":\"210100\",\"name\":\"沈阳市\",\"area\":[{\"code\":\"210102\",\"name\":\"和平区\"},{\"code\":\"210103\",\"name\":\"沈河区\"}]},"
            + "{\"code\":\"210200\",\"name\":\"大连市\",\"area\":[{\"code\":\"210202\",\"name\":\"中山区\"},{\"code\":\"210203\",\"name\":\"西岗区\"}]},"
            + "{\"code\":\"210300\",\"name\":\"鞍山市\",\"area\":[{\"code\":\"210302\",\"name\":\"铁东区\"},{\"code\":\"210303\",\"name\":\"铁西区\"}]}]},"
            + "{\"code\":\"220000\",\"name\":\"吉林省\",\"city\":["
            + "{\"code\":\"220100\",\"name\":\"长春市\",\"area\":[{\"code\":\"220102\",\"name\":\"南关区\"},{\"code\":\"220103\",\"name\":\"宽城区\"}]},"
            + "{\"code\":\"220200\",\"name\":\"吉林市\",\"area\":[{\"code\":\"220202\",\"name\":\"昌邑区\"},{\"code\":\"220203\",\"name\":\"龙潭区\"}]}]}]";

    private final Activity activity;
    private final Dialog dialog;
    private final TextView titleView;
    private final LinkageWheelLayout wheelLayout;
    private List<ProvinceEntity> provinces = new ArrayList<>();
    private int addressMode;
    private String province = "", city = "", county = "";
    private OnAddressPickedListener listener;

    public AddressPicker(Activity activity) {
        this.activity = activity;
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setId(android.R.id.button2);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setId(android.R.id.button1);
        LinearLayout bar = new LinearLayout(activity);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(ok);
        wheelLayout = new LinkageWheelLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(bar);
        root.addView(wheelLayout);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddressPicked((ProvinceEntity) getFirstWheelView().getCurrentItem(),
                        (CityEntity) getSecondWheelView().getCurrentItem(),
                        (CountyEntity) getThirdWheelView().getCurrentItem());
            }
            dialog.dismiss();
        });
    }

    /** Reads the addresses from the app's asset file through the parser given. */
    public void setAddressMode(String assetFile, int mode, AddressJsonParser parser) {
        addressMode = mode;
        try (InputStream in = activity.getAssets().open(assetFile)) {
            provinces = parser.parseData(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses the picker's own built-in addresses. */
    public void setAddressMode(int mode) {
        addressMode = mode;
        // Parses only the handful of provinces in ADDRESS_DATA, whereas the library's built-in
        // data for this method covers the whole of China.
        provinces = new AddressJsonParser.Builder().build().parseData(ADDRESS_DATA);
    }

    /** Names selected when shown; a name not found selects the first item. */
    public void setDefaultValue(String province, String city, String county) {
        this.province = province;
        this.city = city;
        this.county = county;
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        this.listener = listener;
    }

    public LinkageWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public WheelView getFirstWheelView() {
        return wheelLayout.getFirstWheelView();
    }

    public WheelView getSecondWheelView() {
        return wheelLayout.getSecondWheelView();
    }

    public WheelView getThirdWheelView() {
        return wheelLayout.getThirdWheelView();
    }

    public void show() {
        // Any mode but 1 shows all three columns, so mode 2 also gets a province column; in the
        // library, mode 2 is the city-and-county mode, which hides the province column.
        wheelLayout.setData(provinces, addressMode != 1, province, city, county);
        dialog.show();
    }
}
