/*
 * Builds a dialog in one of two modes chosen by the Builder: a custom layout with no title, or the
 * app_dialog layout filled with a title, a message and two button labels. The Builder only records
 * values, and build() hands it whole to the private constructor. The constructor inflates and
 * wires every view before returning, so callers can look up views right after build(). In text
 * mode the positive button dismisses the dialog and then reports to the positive callback; the
 * negative button only dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dradetec.festivel.photoframes.billboardphotoframe.R;

/**
 * A dialog showing either a custom layout, or a title, a message and two buttons. Its views are
 * in place as soon as {@link Builder#build()} returns.
 */
public class AppDialog extends Dialog {

    /**
     * Always set: it holds the custom view in custom mode and the inflated app_dialog layout in
     * text mode.
     */
    private final View contentView;
    /**
     * Null in text mode; it only holds a view after customView() was given a layout.
     */
    private final View customView;

    public interface ButtonCallback {
        void onClick(AppDialog dialog, DialogButton which);
    }

    private AppDialog(final Builder builder) {
        super(builder.context);
        LayoutInflater inflater = LayoutInflater.from(builder.context);
        // A non-zero layout id picks custom mode, and the title, content and button labels are
        // then ignored.
        if (builder.customLayout != 0) {
            // Must come before setContentView below, because a window feature can't be requested
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            customView = inflater.inflate(builder.customLayout, null);
            contentView = customView;
        } else {
            // A title id of 0 leaves the dialog untitled.
            if (builder.titleRes != 0) {
                setTitle(builder.titleRes);
            }
            customView = null;
            contentView = inflater.inflate(R.layout.app_dialog, null);
            ((TextView) contentView.findViewById(R.id.dialog_content)).setText(builder.content);
            Button positive = (Button) contentView.findViewById(R.id.dialog_positive);
            positive.setText(builder.positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so it is already closed
                    // even if the callback throws.
                    dismiss();
                    if (builder.positiveCallback != null) {
                        builder.positiveCallback.onClick(AppDialog.this, DialogButton.POSITIVE);
                    }
                }
            });
            Button negative = (Button) contentView.findViewById(R.id.dialog_negative);
            // The label is set unconditionally, so text mode needs negativeText() with a real
            // string resource; the default of 0 names no resource.
            negative.setText(builder.negativeTextRes);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setContentView(contentView);
    }

    public View getCustomView() {
        return customView;
    }

    public View getContentView() {
        return contentView;
    }

    public static class Builder {

        private final Context context;
        private int customLayout;
        private int titleRes;
        private String content;
        private String positiveText;
        private int negativeTextRes;
        private ButtonCallback positiveCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The layout is shown as it is; wrapInScrollView is accepted for the callers' sake.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customLayout = layoutRes;
            return this;
        }

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(int negativeTextRes) {
            this.negativeTextRes = negativeTextRes;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public AppDialog build() {
            return new AppDialog(this);
        }
    }
}
