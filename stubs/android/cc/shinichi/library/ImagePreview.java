/*
 * Stand-in for BigImageViewer's ImagePreview: opens ImagePreviewActivity on the image list at the
 * index given, with a shared-element transition from the tapped view when started by an Activity.
 */
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private List<String> imageList = new ArrayList<>();
    private int index;
    private View transitionView;
    private String transitionName;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setTransitionView(View transitionView) {
        this.transitionView = transitionView;
        return this;
    }

    public ImagePreview setTransitionShareElementName(String transitionName) {
        this.transitionName = transitionName;
        return this;
    }

    /**
     * This stub checks nothing before starting, whereas BigImageViewer throws
     * IllegalArgumentException when no context was set or the image list is empty.
     */
    public void start() {
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES, new ArrayList<>(imageList))
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, index)
                .putExtra(ImagePreviewActivity.EXTRA_TRANSITION_NAME, transitionName);
        Bundle options = null;
        if (context instanceof Activity && transitionView != null && transitionName != null) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, transitionView, transitionName).toBundle();
        }
        ContextCompat.startActivity(context, intent, options);
        transitionView = null;
        context = null;
    }
}
