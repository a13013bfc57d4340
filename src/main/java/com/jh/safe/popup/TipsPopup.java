/*
 * Shows a centered consent dialog built from the popup_tips layout, with a confirm button, a
 * cancel button and two tappable links for the user agreement and the privacy policy. Confirming
 * stores 1 under key_xieyi through SPUtil and closes the dialog, while cancelling opens the home
 * screen and ends the process. Each link opens WebActivity with url and title extras, using the
 * Context given to the constructor, which also supplies the links' accent color.
 */
package com.jh.safe.popup;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jh.safe.R;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.WebActivity;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

public class TipsPopup  extends CenterPopupView {
    private TextView xieyi,yinsi ;
    /**
     * Kept from the constructor because onCreate needs it for the color lookup and for starting
     * activities.
     */
    private final Context context;

    public TipsPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_sure).setOnClickListener(view -> {
            SPUtil.putInt("key_xieyi",1) ;
            dismiss();
        });
        // Declining sends the user to the home screen and exits the app
        findViewById(R.id.cancel).setOnClickListener(view->{
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(home);
            System.exit(0);
        });
        xieyi = findViewById(R.id.xieyi) ;
        yinsi = findViewById(R.id.yinsi) ;
        SpannableStringBuilder style=new SpannableStringBuilder("同意安全一点通《用户协议》");
        // Offsets 7 to 13 cover the six characters of 《用户协议》 after the seven-character prefix, so
        // only the bracketed title gets the accent color, and the exclusive flags leave text
        // inserted at either edge uncolored.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),7,13,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        xieyi.setText(style);
        xieyi .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the page address and the header title as the url and title extras.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://app.example:8072/privacy");
                intent.putExtra("title","用户协议") ;
                context.startActivity(intent);
            }
        });
        SpannableStringBuilder style2=new SpannableStringBuilder("同意安全一点通《隐私政策》");
        // The same offsets fit here because 《隐私政策》 is also six characters after the same prefix.
        style2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),7,13,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        yinsi.setText(style2);
        yinsi .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url","https://app.example:8072/ydt1.5/toPrivacy");
                intent.putExtra("title","隐私政策") ;
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    /**
     * Supplies the content layout whose ids btn_sure, cancel, xieyi and yinsi onCreate looks up.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_tips;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }
}
