/*
 * Stand-in for uCrop's crop screen: shows the source; 确定 (id button1) crops it centred to the aspect ratio
 * asked (square when none), writes it as JPEG to the output (a file Uri) and returns RESULT_OK.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        int toolbarColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.DKGRAY);
        int widgetColor = intent.getIntExtra(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR, Color.WHITE);
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, toolbarColor));
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(toolbarColor);
        TextView cancel = barText("取消", widgetColor, bar, 0);
        barText("裁剪", widgetColor, bar, 1);
        TextView ok = barText("确定", widgetColor, bar, 0);
        ok.setId(android.R.id.button1);
        ImageView image = new ImageView(this);
        if (UCrop.imageEngine != null) {
            UCrop.imageEngine.loadImage(this, source.toString(), image);
        } else {
            image.setImageURI(source);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        cancel.setOnClickListener(v -> finish());
        // 确定 crops at once, centred and at full scale, whereas uCrop first lets the user pan, zoom
        // and rotate the image inside a crop frame.
        ok.setOnClickListener(v -> crop(source, intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)));
    }

    private TextView barText(String text, int color, LinearLayout bar, float weight) {
        TextView view = new TextView(this);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        bar.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private void crop(Uri source, Uri output) {
        float x = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        // With no ratio asked, this stub crops square, whereas uCrop keeps the source image's own
        // aspect ratio.
        float ratio = x > 0 && y > 0 ? x / y : 1;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            int width = bitmap.getWidth();
            int height = Math.round(width / ratio);
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
                width = Math.round(height * ratio);
            }
            int left = (bitmap.getWidth() - width) / 2;
            int top = (bitmap.getHeight() - height) / 2;
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                Bitmap.createBitmap(bitmap, left, top, width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, width)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, height)
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, ratio)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, left)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, top));
        } catch (IOException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
