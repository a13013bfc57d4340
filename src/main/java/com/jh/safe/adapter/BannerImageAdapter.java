/*
 * Thin generic base over the banner library's image adapter that passes the item list straight to
 * the superclass.
 */
package com.jh.safe.adapter;

import java.util.List;

/**
 * 图片轮播适配器, 子类在 onBindView 中加载图片
 */
public abstract class BannerImageAdapter<T> extends com.youth.banner.adapter.BannerImageAdapter<T> {
    public BannerImageAdapter(List<T> list) {
        super(list);
    }
}
