/*
 * Stand-in for ShareSDK's Platform: shares the title, text and link through the system's share
 * sheet (ACTION_SEND in a chooser) and reports success to the listener once the sheet is opened.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        params.send(MobSDK.getContext(), this, listener);
    }

    /** What to share; the system sheet carries text, so the image, site and custom fields are not sent. */
    public static class ShareParams {
        private String title, titleUrl, text, url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
        }

        public void setLoopshareCustomParams(HashMap<String, Object> params) {
        }

        /** Opens the share sheet from context; the link is the url, else the title's link. */
        public void send(Context context, Platform platform, PlatformActionListener listener) {
            String link = url != null ? url : titleUrl;
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, link == null ? text : text + "\n" + link);
            context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (listener != null) {
                listener.onComplete(platform, ACTION_SHARE, new HashMap<>());
            }
        }
    }
}
