// Stand-in for the CircleDialog library, written for this app (not the library's code):
// an AlertDialog with the title, the body text and the positive/negative buttons; a click runs the
// button's listener (with the button as the view) and dismisses the dialog.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.TextParams;

public class CircleDialog {

    public static class Builder {
        private final FragmentActivity activity;
        private final AlertDialog.Builder builder;
        private final TextParams textParams = new TextParams();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setText(String text) {
            builder.setMessage(text);
            return this;
        }

        public Builder configText(ConfigText configText) {
            configText.onConfig(textParams);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, (d, which) -> listener.onClick(((AlertDialog) d).getButton(which)));
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, (d, which) -> listener.onClick(((AlertDialog) d).getButton(which)));
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = builder.show();
            TextView body = dialog.findViewById(android.R.id.message);
            float dp = activity.getResources().getDisplayMetrics().density;
            int[] p = textParams.padding;
            body.setPadding((int) (p[0] * dp), (int) (p[1] * dp), (int) (p[2] * dp), (int) (p[3] * dp));
            return dialog;
        }
    }
}
