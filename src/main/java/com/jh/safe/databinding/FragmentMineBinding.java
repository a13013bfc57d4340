/*
 * View binding for the mine layout, holding the profile row, the entry views and the level,
 * nickname, wealth and avatar widgets, each found once by id in the private constructor and kept
 * final; BaseFragment creates it through the static bind.
 */
package com.jh.safe.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.safe.R;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * fragment_mine 的视图绑定
 */
public final class FragmentMineBinding {
    private final View rootView;
    public final View layoutInfo;
    public final View setting;
    public final View about;
    public final View question;
    public final View serviceAgreement;
    public final View layoutYinsi;
    public final View update;
    /**
     * Typed as the shimmer text view so callers can run its shimmer effect directly on it.
     */
    public final ShimmerTextView level;
    public final ImageView imageLevel;
    public final TextView nickname;
    public final TextView textTongId;
    public final TextView wealth;
    public final ImageView imageHead;

    private FragmentMineBinding(View root) {
        rootView = root;
        // The fields are filled in this order from root; any id missing from the inflated layout
        // leaves its field null.
        layoutInfo = root.findViewById(R.id.layout_info);
        setting = root.findViewById(R.id.setting);
        about = root.findViewById(R.id.about);
        question = root.findViewById(R.id.question);
        serviceAgreement = root.findViewById(R.id.service_agreement);
        layoutYinsi = root.findViewById(R.id.layout_yinsi);
        update = root.findViewById(R.id.update);
        level = root.findViewById(R.id.level);
        imageLevel = root.findViewById(R.id.image_level);
        nickname = root.findViewById(R.id.nickname);
        textTongId = root.findViewById(R.id.text_tong_id);
        wealth = root.findViewById(R.id.wealth);
        imageHead = root.findViewById(R.id.image_head);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Kept public static with a single View parameter because BaseFragment finds it by that
     * signature.
     */
    public static FragmentMineBinding bind(View root) {
        return new FragmentMineBinding(root);
    }
}
