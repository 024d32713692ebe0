/*
 * Builds a title-less dialog from a fixed layout and looks up its title, message and button views
 * in the constructor. The chainable setters fill those views in. Each button runs its optional
 * listener and then always closes the dialog. Because the views exist once construction is done,
 * callers can change them directly before or after show.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.library.R;

/**
 * A title, a message and two buttons. The content is set at construction, so its views can be
 * looked up before show().
 */
public class MessageDialog extends Dialog {

    public TextView tvTitle;
    public TextView tvMessage;
    public Button btnPositive;
    public Button btnNegative;

    public MessageDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features requested after
        // the content is set. Removing the window's title bar leaves tvTitle as the only title
        // shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // A missing id in dialog_message would leave the field null, and the first setter that
        // uses it would throw.
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnPositive = findViewById(R.id.btnPositive);
        btnNegative = findViewById(R.id.btnNegative);
    }

    /**
     * Accepts only a String. A CharSequence that isn't a String goes to
     * Dialog.setTitle(CharSequence) instead, which targets the removed window title rather than
     * tvTitle.
     */
    public MessageDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Overrides Dialog's int version so that resource titles also land in tvTitle. Being an
     * override, it cannot return this for chaining.
     */
    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
    }

    public MessageDialog setMessage(CharSequence message) {
        tvMessage.setText(message);
        return this;
    }

    public MessageDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Turns the resource into text and then follows the same path as the String overload.
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public MessageDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(btnPositive, text, listener, BUTTON_POSITIVE);
    }

    public MessageDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    public MessageDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(btnNegative, text, listener, BUTTON_NEGATIVE);
    }

    /**
     * Shows the view below the message.
     */
    public MessageDialog setCustomView(View view) {
        ((ViewGroup) tvMessage.getParent()).addView(view, ((ViewGroup) tvMessage.getParent()).indexOfChild(tvMessage) + 1);
        return this;
    }

    private MessageDialog setButton(Button button, String text, DialogInterface.OnClickListener listener, int which) {
        button.setText(text);
        // Calling again for the same button replaces both the text and the click handler.
        button.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as with
                // the framework's own dialogs.
                listener.onClick(this, which);
            }
            // Runs after the listener even when the listener is null, so every button tap closes
            // the dialog.
            dismiss();
        });
        return this;
    }
}
