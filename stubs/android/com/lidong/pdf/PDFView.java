/*
 * Stand-in for the PDF view: fetches the PDF at a URL into the app's files dir, counts its pages
 * by their "/Type /Page" objects and reports them on the main thread. Rendering pages is a PDF
 * renderer's work and is not rebuilt: the view draws the file name and page count.
 */
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private OnDrawListener onDrawListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /** Saves the PDF at url as fileName in the files dir, then tells the listeners its page count. */
    public void fileFromLocalStorage(OnPageChangeListener onPageChangeListener, OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener, String url, String fileName) {
        this.onDrawListener = onDrawListener;
        text = "PDF: " + fileName;
        invalidate();
        File file = new File(getContext().getFilesDir(), fileName);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    return;
                }
                byte[] bytes = response.body().bytes();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                int count = 0;
                Matcher matcher = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
                while (matcher.find()) {
                    count++;
                }
                int pages = Math.max(count, 1);
                new Handler(Looper.getMainLooper()).post(() -> {
                    text = "PDF: " + fileName + " (" + pages + "页)";
                    invalidate();
                    onLoadCompleteListener.loadComplete(pages);
                    onPageChangeListener.onPageChanged(1, pages);
                });
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(text, getPaddingLeft() + paint.getTextSize(), getPaddingTop() + paint.getTextSize() * 2, paint);
        if (onDrawListener != null) {
            onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), 1);
        }
    }
}
