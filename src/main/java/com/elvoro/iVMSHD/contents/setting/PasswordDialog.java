/*
 * Shows a full-screen password prompt that the user cannot cancel, and that unlocks as soon as the
 * typed text equals the stored password. Every text change compares the field with mAppPassword.
 * On a match it hides the error label, clears the field, calls the registered Callback and
 * dismisses. A submit from the keyboard instead shows the error label with an animation, and on
 * screens smaller than large it also hides the soft keyboard. setAppPassword and setPasswordOk
 * should be called before showing, because matching and the callback depend on them.
 */
package com.elvoro.iVMSHD.contents.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMSHD.R;
import com.elvoro.view.common.ClearEditText;

public class PasswordDialog extends Dialog implements TextWatcher {
    private Animation mAnimation;
    private ClearEditText mPasswordEditText;
    private RelativeLayout mTitleBar;
    private TextView mWrongPasswordText;
    private String mAppPassword = null;
    /**
     * Optional listener; it may stay null, and it is null-checked before onOk is called.
     */
    private Callback mCallback;
    private Context mContext;

    public PasswordDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        initData();
    }

    private void initData() {
        setContentView(R.layout.passsword_input_layout);
        mPasswordEditText = (ClearEditText) findViewById(R.id.password_inputtext);
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mWrongPasswordText = (TextView) findViewById(R.id.wrongpassword_textView);
        mPasswordEditText.addTextChangedListener(this);
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pass_error_anim);
        
        // The back key and outside touches cannot close the dialog, so a matching password is the
        // only way to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        
        // On large and extra-large screens, IME_FLAG_NO_EXTRACT_UI stops the keyboard from
        // covering the dialog with its full-screen extract editor.
        if (isPad(getContext())) {
            mPasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

    }

    /**
     * Stores the password to compare against and returns it; until it is called mAppPassword is
     * null, so no input ever matches.
     */
    public String setAppPassword(String appPassword) {
        mAppPassword = appPassword;
        return mAppPassword;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the changed slice s, so a match fires on the keystroke
        // that completes the password, without pressing Enter.
        if (mPasswordEditText.getText().toString().equals(mAppPassword)) {
            mWrongPasswordText.setVisibility(View.INVISIBLE);
            mPasswordEditText.setText("");
            if (mCallback != null) {
                // onOk runs before dismiss, while the dialog is still showing.
                mCallback.onOk();
            }
            dismiss();
        }
        
        // A match closes the dialog at once, so an editor action only arrives while the field does
        // not hold the password; the handler therefore treats any submit as a wrong password.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyevent) {
                // IME actions arrive with a null keyevent; for a hardware Enter only ACTION_DOWN
                // counts, so one press is not handled twice. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || keyevent != null && KeyEvent.KEYCODE_ENTER == keyevent.getKeyCode()
                        && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                    mWrongPasswordText.setVisibility(View.VISIBLE);
                    mWrongPasswordText.startAnimation(mAnimation);
                    
                    // The keyboard is hidden only on phone-sized screens; on large screens it
                    // stays open for another attempt.
                    if (!isPad(getContext())) {
                        InputMethodManager imm = (InputMethodManager) mPasswordEditText
                                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Masks out the size bits of screenLayout and compares the ordered size constants: LARGE and
     * XLARGE give true, SMALL and NORMAL give false.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setPasswordOk(Callback callBack) {
        mCallback = callBack;
    }

    public interface Callback {
        public void onOk();
    }
}
