/*
 * Builds a dialog fragment whose content is a WebView that opens one fixed page, with a single
 * "Close" button that dismisses it. The fragment is created through newInstance with an empty
 * argument bundle. onCreateDialog does all view setup each time the dialog is made: it creates the
 * WebView, starts the page load, adds the navigation client and passes the view and button to the
 * AlertDialog builder.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * ウェブページを表示するダイアログ
 */
public class WebViewDialog extends AppCompatDialogFragment {

    public static final String TAG = "C0";


    public static WebViewDialog newInstance() {
        WebViewDialog dialog = new WebViewDialog();

        // sets the arguments of the DialogFragment
        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final WebView webView = new WebView(getActivity());

        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        lang.equals("ja");
        webView.loadUrl("https://www.info-site.example/?page_id=575");

        // Every followed link is loaded into the same view, and returning true marks the
        // navigation as handled here, so browsing stays inside the dialog's WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 他のページもこのWebViewで開きます。
                view.loadUrl(url);
                return true;
            }
        });

        builder.setView(webView);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
