/*
 * Lays out a row of equal-width, one-digit EditTexts. Each box's text watcher moves focus forward
 * and checks for completion, and its key listener handles delete on an empty box by clearing and
 * focusing the box before it. All of these share the boxes array. The listener is called from
 * checkComplete whenever the joined digits fill every box.
 */
package com.calsalio.agriculture.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Boxes for an SMS code, one digit each (six by default, the length of the codes sent). Typing a
 * digit moves to the next box, delete on an empty box goes back; when every box holds a digit the
 * listener gets the whole code.
 */
public class VerificationCodeInput extends LinearLayout {

    public interface Listener {
        void onComplete(String content);
    }

    public static final int DEFAULT_BOX_COUNT = 6;

    /**
     * Fixed in size by the constructor; the watchers and key listeners index into it by position.
     */
    private final EditText[] boxes;
    private Listener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_BOX_COUNT);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs, int boxCount) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The box count must not be negative; zero gives an empty row whose content is "".
        boxes = new EditText[boxCount];
        // 6dp in pixels, set as left and right margins, so boxes are 12dp apart.
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < boxCount; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A length filter keeps each box to one character; input beyond that is dropped.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setSingleLine(true);
            // A copy of the loop index for use in the listeners.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs only when a digit was entered; clearing a box gives length 0 and moves
                    // nothing.
                    if (s.length() == 1) {
                        // The last box keeps focus once filled.
                        if (index + 1 < boxes.length) {
                            boxes[index + 1].requestFocus();
                        }
                        // Checked after each digit rather than only in the last box, so filling
                        // the boxes in any order still completes.
                        checkComplete();
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN counts, so one press does not act twice on key up. The first
                // box has nowhere to go back to.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].getText().length() == 0 && index > 0) {
                    // Deletes the previous digit as well as moving there, so one press removes the
                    // last digit typed.
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    // Returning true consumes the key event.
                    return true;
                }
                return false;
            });
            // Zero width with weight 1 gives every box the same share of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(margin, 0, margin, 0);
            addView(box, lp);
            boxes[i] = box;
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The digits typed so far.
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            // Empty boxes add nothing, so the result can be shorter than the box count.
            sb.append(box.getText());
        }
        return sb.toString();
    }

    /**
     * Empties every box and puts the cursor in the first.
     */
    public void clear() {
        for (EditText box : boxes) {
            // The empty text reaches afterTextChanged with length 0, so focus does not jump and
            // the listener is not called.
            box.setText("");
        }
        if (boxes.length > 0) {
            boxes[0].requestFocus();
        }
    }

    private void checkComplete() {
        String content = getContent();
        // Complete only when every box holds a digit; with no listener set, completion has no
        // effect.
        if (content.length() == boxes.length && listener != null) {
            listener.onComplete(content);
        }
    }
}
