/*
 * Shows a dialog with a Wi-Fi image and two text buttons, and forwards clicks on the buttons to a
 * ConnWifiInterface set by the caller. The bitmap passed to the constructor is placed in the image
 * view when the dialog is created. It is recycled on dismissal only if setOnDismissListener has
 * been called, because the recycling lives in the wrapper that method installs.
 */
package com.fentalix.onlinemusic.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fentalix.onlinemusic.R;

public class ConnectWifiDialog extends Dialog {
    private ConnWifiInterface connWifiInterface;
    private Bitmap icon;

    public interface ConnWifiInterface {
        void onClickConnWifi();

        void onClickCancel();
    }

    public ConnectWifiDialog(Activity context, int themeResId, Bitmap bitmap) {
        super(context, themeResId);
        this.icon = bitmap;
    }

    private void initLayout(){
        setContentView(R.layout.dialog_connwifi);
        // With a null icon the method returns right after inflating, so neither button gets a
        // click handler and both do nothing.
        if(icon == null){
            return;
        }
        findViewById(R.id.text_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so setConnWifiListener may be
                // called after show(); clicks before any listener is set are ignored.
                if(connWifiInterface != null){
                    connWifiInterface.onClickConnWifi();
                }
            }
        });


        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connWifiInterface != null){
                    connWifiInterface.onClickCancel();
                }
            }
        });

        ImageView imageView = findViewById(R.id.image_wifi);
        imageView.setImageBitmap(icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    public void setConnWifiListener(ConnWifiInterface connWifiInterface) {
        this.connWifiInterface = connWifiInterface;
    }

    /**
     * A wrapper is installed even when the argument is null. The caller's listener runs first, so
     * it still sees a live bitmap, and only then is the icon recycled and the field cleared.
     */
    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null){
                    listener.onDismiss(dialog);
                }
                if(icon != null && !icon.isRecycled()){
                    icon.recycle();
                }
                icon = null;
            }
        });
    }
}
