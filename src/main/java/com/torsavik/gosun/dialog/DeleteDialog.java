/*
 * Builds a two-button alert from the dialog_request_permission layout, fills its title and message
 * from the constructor arguments, and shows it at once, so creating an instance is enough to
 * display it. Either button closes the dialog, and only OK then passes its click on to the
 * optional listener.
 */
package com.torsavik.gosun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torsavik.gosun.R;

public class DeleteDialog extends Dialog {

    public DeleteDialog(@NonNull Context context, String title, String content, final OnDialogClickListener listener) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_request_permission, null, false);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView alert_tv = view.findViewById(R.id.alert_tv);
        TextView ok = view.findViewById(R.id.dialog_ok);
        dialog_title.setText(title);
        alert_tv.setText(content);
        setContentView(view);
        // Touches outside the window leave it open, so the user has to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        show();
        ok.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
            cancel();
            // A null listener is allowed; OK then only closes the dialog.
            if (listener != null) {
              listener.onClick(v);
            }
          }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancel();
            }
        });
    }

    public interface OnDialogClickListener{
        void onClick(View view);
    }
}
