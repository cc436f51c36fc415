/*
 * Shows a privacy consent dialog until the user agrees, and reports the answer through
 * OnUserPrivacy. startDialog reads the stored isAuthUser note. While that note is null, a
 * non-cancelable dialog shows the bundled privacy page in a WebView, with a progress bar and
 * refuse and agree buttons. Agreeing stores "yes" and calls onAgree, and refusing stores nothing
 * and calls onRefuse. A value stored earlier, or an exception during setup, leads straight to
 * onAgree.
 */
package com.briviro.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PrivacyView {

    /**
     * Receives the user's answer. Every call site checks it for null first, so a null receiver
     * only means no answer is delivered.
     */
    public interface OnUserPrivacy{
        /**
         * 用户同意隐私协议
         */
        void onAgree();

        /**
         * 用户拒绝隐私协议
         */
        void onRefuse();
    }

    private static volatile PrivacyView instance = null;
    /**
     * Creates the shared instance lazily. The volatile field and the second null check inside the
     * class lock keep concurrent first callers from creating two instances.
     */
    public synchronized static PrivacyView getInstance(){
        if(instance == null) {
            synchronized (PrivacyView.class) {
                if(instance == null) {
                    instance = new PrivacyView();
                }
            }
        }
        return instance;
    }


    /**
     * When the dialog is needed, the callback runs later from a button click. It runs before this
     * method returns when consent is already stored or when setup throws.
     */
    public void startDialog(final Activity activity, final OnUserPrivacy onUserPrivacy) {
        try{
            String storeValue = SaveData.getSettingNote(activity, "isAuthUser", "user");
            if (storeValue==null){  // 没有同意隐私协议
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            // show() runs before the window content is replaced, because showing installs the
            // default AlertDialog layout and would cover a layout set earlier.
            alertDialog.show();
            alertDialog.setCancelable(false);
            Window window = alertDialog.getWindow();
            if (window != null){
                window.setContentView(R.layout.dialog_initmate);
                // 设置对话框一些属性
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 加载对话框中的界面
                final WebView contentView = window.findViewById(R.id.tv_content);
                final TextView cancelView = window.findViewById(R.id.tv_cancel);
                final TextView agreeView = window.findViewById(R.id.tv_agree);
                final String url = "file:///android_asset/briviro_privacyhtml.html";
                contentView.loadUrl(url);

                // Returning true keeps every link click inside this WebView, which loads the new
                // address itself instead of passing it to another app.
                contentView.setWebViewClient(new WebViewClient(){
                    public boolean shouldOverrideUrlLoading(WebView view,String url){
                        if(url!=""){
                            view.loadUrl(url);
                            System.out.println("url========:"+url);
                        }
                        return true;
                    }
                });
                final ProgressBar progressBar = window.findViewById(R.id.briviro_progress_bar);
                contentView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // The bar hides once loading reaches 100 and otherwise shows the current
                        // value, so a page at 40 shows a bar at 40.
                        if (progress == 100){
                            progressBar.setVisibility(View.GONE);
                        }else{
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);
                        }
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("yeooii==================用户拒绝隐私协议");
                        alertDialog.cancel();
                        alertDialog.dismiss();
                        if (onUserPrivacy!=null){
                            onUserPrivacy.onRefuse();
                        }
                    }
                });
                agreeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("yeooii==================用户同意隐私协议");
                        // Consent is stored before the dialog closes, so a later startDialog call
                        // finds a value and skips the dialog.
                        SaveData.saveSettingNote(activity, "isAuthUser", "user", "yes");
                        alertDialog.cancel();
                        alertDialog.dismiss();
                        if (onUserPrivacy!=null){
                            onUserPrivacy.onAgree();
                        }
                    }
                });
                }
            }else{
                // Any non-null stored value counts as earlier consent, not only "yes".
                if (onUserPrivacy!=null){
                    System.out.println("yeooii==================用户之前同意过隐私协议");
                    onUserPrivacy.onAgree();
                }
            }
        }catch (Exception e){
            // This also covers a failing read of the stored note, so a read error counts as
            // consent while storing nothing.
            System.out.println("yeooii==================用户未同意隐私协议，但报错了，先让用户进游戏");
            if (onUserPrivacy!=null){
                onUserPrivacy.onAgree();
            }
            e.printStackTrace();
        }



    }

}
