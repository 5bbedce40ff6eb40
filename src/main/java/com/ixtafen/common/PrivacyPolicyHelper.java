/*
 * Builds and shows a privacy-policy dialog from a layout resource, with a footer whose text is
 * HTML taken from a string resource. createDialog routes the accept button, the optional cancel
 * button and the back key to one PrivacyPolicyCallback. It swaps every URLSpan in the footer for a
 * SafeURLSpan, then shows the dialog and returns it together with its root view. showDialog is the
 * same call without a cancel button. The callback's methods do nothing by default, so callers
 * override only the events they care about.
 */
package com.ixtafen.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class PrivacyPolicyHelper {

    public static CharSequence toHtml(@NonNull String html) {
        // From API 24 (N) on, the flag-taking overload is used, and FROM_HTML_MODE_LEGACY keeps
        // its output in line with the single-argument form used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * The position and flags are read before removeSpan, because a removed span no longer has a
     * start or end in the builder. The new SafeURLSpan covers the same range with the same URL and
     * flags, so the link looks the same and only its click handling changes.
     */
    public static void replaceUrlSpan(SpannableStringBuilder builder, URLSpan span) {
        int spanStart = builder.getSpanStart(span);
        int spanEnd = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        builder.setSpan(new SafeURLSpan(span.getURL()), spanStart, spanEnd, flags);
        builder.removeSpan(span);
    }

    public static Pair<AlertDialog, View> createDialog(@NonNull Activity activity
            , @Nullable final PrivacyPolicyCallback cb, boolean showCancel) {
        // A null cb becomes an empty callback, so none of the listeners below needs a null check.
        PrivacyPolicyCallback listener = cb == null ? new PrivacyPolicyCallback() : cb;
        View view = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                .setView(view)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every back-key event returns true, both down and up, so back never closes the
                // dialog. onBackPressed fires once per press, on the down event. With the
                // outside-touch cancel turned off, the dialog stays open until accept is tapped or
                // the caller dismisses it through the returned pair.
                boolean back = keyCode == KeyEvent.KEYCODE_BACK;
                if (back && event.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.onBackPressed();
                }
                return back;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EwcDialogAnimation;

        view.findViewById(R.id.ewc_pp_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onAccept runs, so the callback sees it already
                // closing.
                dialog.dismiss();
                listener.onAccept();
            }
        });

        // When showCancel is false, the cancel view keeps the visibility the layout gives it. The
        // cancel click itself never dismisses the dialog, which leaves that to onCancel.
        if (showCancel) {
            View cancel = view.findViewById(R.id.ewc_pp_cancel);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
        }

        TextView footer = view.findViewById(R.id.ewc_pp_footer);
        // LinkMovementMethod makes the URL spans in the footer respond to taps.
        footer.setMovementMethod(LinkMovementMethod.getInstance());
        // The host in the resource string is replaced with the app's package name before parsing.
        // replaceAll takes a regular expression, so the dots in the pattern match any character.
        CharSequence source = toHtml(activity.getResources().getString(R.string.ewc_pp_footer)
                .replaceAll("ew://studio.example", "ew://" + activity.getPackageName()));
        // The cast needs fromHtml to return a SpannableStringBuilder, whose spans can be changed
        // in place.
        SpannableStringBuilder stringBuilder = (SpannableStringBuilder) source;
        // getSpans returns an array, so swapping spans inside the loop does not disturb the
        // iteration.
        URLSpan[] spans = stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class);
        for (URLSpan span : spans) {
            replaceUrlSpan(stringBuilder, span);
        }
        footer.setText(stringBuilder);

        // The dialog is shown here, so callers of createDialog and showDialog always get a dialog
        // that is already on screen.
        dialog.show();

        return Pair.create(dialog, view);
    }


    public static Pair<AlertDialog, View> showDialog(@NonNull Activity activity, @Nullable final PrivacyPolicyCallback callback) {
        return createDialog(activity, callback, false);
    }

    public static class PrivacyPolicyCallback {
        public void onAccept() {
        }

        public void onCancel() {
        }

        public void onBackPressed() {
        }
    }

    /**
     * Opens its link like URLSpan; a link that nothing handles is logged and dropped.
     */
    public static class SafeURLSpan extends URLSpan {
        public SafeURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            try {
                super.onClick(widget);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
