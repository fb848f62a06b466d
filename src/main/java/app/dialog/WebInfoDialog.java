/*
 * Shows a web page inside an alert dialog with a Close button whose listener dismisses the dialog.
 * The page is chosen by whether the device language is Japanese. The WebView keeps following links
 * itself instead of handing them to another app.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Locale;

public class WebInfoDialog extends AppCompatDialogFragment {

    public static final String TAG = "Y";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        // Create a WebView for the dialog
        WebView webView = new WebView(this.getActivity());

        // Determine the URL based on the user's language
        String url = Locale.getDefault().getLanguage().equals("ja")
                ? "https://www.vendor.example/?page_id=687"
                : "https://www.vendor.example/?page_id=714";
        // getLanguage returns only the language part, so both ja and ja_JP pick the first page and
        // every other language picks the second.
        webView.loadUrl(url);

        // Set a custom WebViewClient to handle URL loading within the WebView
        webView.setWebViewClient(new WebViewClient() {
            // Loads each requested URL in the same view and returns true, so tapped links stay
            // inside the dialog.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Set the WebView as the content of the dialog and add a close button
        builder.setView(webView)
                .setPositiveButton("Close", (dialog, which) -> dialog.dismiss());

        // Return the AlertDialog instance
        return builder.create();
    }

    /**
     * Attaches an empty argument bundle; onCreateDialog reads no arguments.
     */
    public static WebInfoDialog newInstance() {
        WebInfoDialog fragment = new WebInfoDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
