/*
 * Reports which of three dialog buttons was clicked, as one enum value.
 */
package app.rating;

/**
 * Callback for dialog button clicks
 */
public interface DialogListener {

    enum ButtonType {
        POSITIVE_BUTTON,
        NEXT_BUTTON,
        CLOSE_BUTTON
    }

    void onDialogButton(ButtonType whichButton);
}
