/*
 * Shows a title-less dialog with the dialog_instruction layout on a transparent background. Where
 * the device language matches, it swaps in a Taiwanese or Korean image. Both the accept and close
 * views hand a MessageEvent with code 2 to EventBus and then dismiss the fragment. Only accept
 * also records in CalendarPrefs that the beginner dialog has been shown.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.R;

import app.event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 画像を表示するダイアログ
 */
public class ImageDialog extends AppCompatDialogFragment {


    public static ImageDialog newInstance() {
        ImageDialog dialog = new ImageDialog();

        // sets the arguments of the DialogFragment
        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // requestFeature has to run before setContentView, since the window rejects feature
        // requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_instruction);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View accept = dialog.findViewById(R.id.accept);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag is saved only on this path, so dismissing with the close view leaves
                // it unchanged.
                new PreferenceStore(MyApplication.instance.getApplicationContext()).setBeginnerDialogShown(true);
                EventBus.getDefault().post(new MessageEvent(2));
                ImageDialog.this.dismiss();
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(2));
                ImageDialog.this.dismiss();
            }
        });

        // Any other language keeps the image set in the layout.
        if (LocaleUtils.Companion.isTaiwan()) {
            ((ImageView) dialog.findViewById(R.id.img)).setImageResource(R.drawable.instruction_tw);
        } else if (LocaleUtils.Companion.isKorean()) {
            ((ImageView) dialog.findViewById(R.id.img)).setImageResource(R.drawable.instruction_ko);
        }
        return dialog;
    }
}
