/*
 * Nine-grid adapter that turns a tap on one cell into a full-screen preview of the grid's images.
 */
package com.jh.safe.adapter;

import android.content.Context;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.ImagePreview;

/**
 * Nine-grid adapter whose tapped image opens the image preview over all the grid's full-size
 * images, starting at the tapped one.
 */
public class ClickNineGridViewAdapter extends NineGridViewAdapter {

    public ClickNineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // Collects the big-image URL of every item in grid order, so the tapped index points at
        // the same image in the preview list; e.g. tapping the third of five cells opens the
        // preview at index 2 of five URLs.
        List<String> pics = new ArrayList<>();
        for (ImageInfo info : imageInfo) {
            pics.add(info.getBigImageUrl());
        }
        // The tapped cell view is the origin of the shared-element transition, and the transition
        // pairs the two screens by the element name given here.
        ImagePreview
                .getInstance()
                .setContext(context)
                .setImageList(pics)
                .setIndex(index)
                .setTransitionView(nineGridView.getChildAt(index))
                .setTransitionShareElementName("shared_element_container")
                .start();
    }
}
