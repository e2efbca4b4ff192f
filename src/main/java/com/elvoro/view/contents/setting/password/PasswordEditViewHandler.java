/*
 * Builds the password settings screen and switches it between three layouts chosen by the stored
 * password mode. The CREATE mode shows a password row and a confirm row. The MODIFY mode shows
 * old, new and confirm rows. Any other mode shows only the single password row. The title bar's
 * left button and the device back key both go to the go-back listener, and the right button goes
 * to the save listener. The four getters hand back the raw field text for that listener to check.
 * setPasswordMode only records the mode, so updateComponentsContent must be called afterwards to
 * change what is shown.
 */
package com.elvoro.view.contents.setting.password;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.constants.LocalConfigConstant;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class PasswordEditViewHandler extends BaseActivityViewHandler<LinearLayout> implements IPasswordEditViewHandler{
    private RelativeLayout                  mTitleBar                  = null;
    private TitleBarViewHandler             mTitleBarViewHandler       = null;
    private EditText                        mPasswordEditText          = null;
    private EditText                        mPasswordOldEditText       = null;
    private EditText                        mPasswordNewEditText       = null;
    private EditText                        mPasswordConfirmEditText   = null;
    private android.widget.TableRow         mPasswordEditTableRow      = null;
    private android.widget.TableRow         mPasswordOldTableRow       = null;
    private android.widget.TableRow         mPasswordNewTableRow       = null;
    private android.widget.TableRow         mPasswordConfirmTableRow   = null;
    private View                            mPasswordEditUnderline     = null;
    private View                            mPasswordOldUnderline      = null;
    private View                            mPasswordNewUnderline      = null;
    private Callback.OnGoBackClickListener   mOnGoBackClickListener     = null;
    private OnPasswordSaveListener mOnPasswordSaveListener           = null;
    /**
     * Starts as CREATE and keeps that value until setPasswordMode replaces it, so a screen shown
     * without a mode set gets the create layout.
     */
    private LocalConfigConstant.PASSWORD_MODE mPasswordMode                   = LocalConfigConstant.PASSWORD_MODE.CREATE;
    
    /**
     * Returns "" for a null field, so callers never see a null string.
     */
    private String getText(EditText editText) {
        return null == editText ? "" : editText.getText().toString();
    }
    
    /**
     * Like the three getters below it, this reads its EditText directly. It depends on initViews
     * having bound the field, and it returns the text as typed, which is "" for an empty field.
     */
    @Override
    public String getConfirmPassword() {
        return mPasswordConfirmEditText.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return mPasswordNewEditText.getText().toString();
    }

    @Override
    public String getOldPassword() {
        return mPasswordOldEditText.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPasswordEditText.getText().toString();
    }

    @Override
    public int getResourceId() {
        return R.layout.password_edit_layout;
    }

    /**
     * The generic title set here lasts only until updateComponentsContent replaces it with a title
     * for the mode.
     */
    @Override
    protected void initDefaultData() {
        mTitleBarViewHandler.setTitleCenterText(R.string.kPasswordProtection);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.showRightIconSave();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        // The right button is the save action and the left is the back arrow with its text hidden.
        // Both are made visible here so the listeners set in initListeners can be reached.
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(true);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
    }

    @Override
    protected void initListeners() {
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(
                new ITitleBarViewHandler.OnTitleBtnClickListener() {
                    @Override
                    public void onTitleBtnClick(MENU_ITEM_TYPE titleItemType) {
                        // A tap before setOnGoBackClickListener has been called is ignored rather
                        // than failing.
                        if (null != mOnGoBackClickListener) {
                            mOnGoBackClickListener.goBack();
                        }
                    }
                });
        mTitleBarViewHandler.setOnTitleRightBtnClickListener(
                new ITitleBarViewHandler.OnTitleBtnClickListener() {
                    @Override
                    public void onTitleBtnClick(MENU_ITEM_TYPE titleItemType) {
                        // Saving is left entirely to the listener, which reads the fields back
                        // through the getters.
                        if (null != mOnPasswordSaveListener) {
                            mOnPasswordSaveListener.onPasswordSave();
                        }
                    }
                });
    }

    @Override
    protected void initSubViewHandler() {
        // Wraps the title bar container found in initViews, so initViews has to run before this
        // method.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
        mPasswordOldEditText = (EditText) findViewById(R.id.old_password_edittext);
        mPasswordNewEditText = (EditText) findViewById(R.id.new_password_edittext);
        mPasswordConfirmEditText = (EditText) findViewById(R.id.confirm_password_edittext);
        // Empties all four fields each time the views are bound, so text from an earlier visit is
        // not carried over.
        mPasswordEditText.setText("");
        mPasswordOldEditText.setText("");
        mPasswordNewEditText.setText("");
        mPasswordConfirmEditText.setText("");
        mPasswordEditTableRow = (TableRow) findViewById(R.id.password_tablerow);
        mPasswordOldTableRow = (TableRow) findViewById(R.id.old_password_tablerow);
        mPasswordNewTableRow = (TableRow) findViewById(R.id.new_password_tablerow);
        mPasswordConfirmTableRow = (TableRow) findViewById(R.id.confirm_password_tablerow);
        mPasswordEditUnderline = (View) findViewById(R.id.password_underline);
        mPasswordOldUnderline = (View) findViewById(R.id.old_pasword_underline);
        mPasswordNewUnderline = (View) findViewById(R.id.new_pasword_underline);
    }

    /**
     * The device back key acts the same as the title bar's back arrow.
     */
    @Override
    public void onBackPressed() {
        if (null != mOnGoBackClickListener) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void onCreate(@NonNull View parentLayout) {
        super.onCreate(parentLayout);
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener goBackClickListener) {
        mOnGoBackClickListener = goBackClickListener;

    }

    @Override
    public void setPasswordMode(LocalConfigConstant.PASSWORD_MODE passwordMode) {
        // Only stores the mode; nothing on screen changes until updateComponentsContent runs.
        mPasswordMode = passwordMode;

    }

    /**
     * GONE rather than INVISIBLE is used so that hidden rows take no space and the visible rows
     * close up.
     */
    @Override
    public void updateComponentsContent() {
        // Create layout: enter a password and confirm it, with an underline only under the first
        // row.
        if (LocalConfigConstant.PASSWORD_MODE.CREATE == mPasswordMode) {
            mTitleBarViewHandler.setTitleCenterText(R.string.kTurnPasswordOn);
            mPasswordEditTableRow.setVisibility(View.VISIBLE);
            mPasswordOldTableRow.setVisibility(View.GONE);
            mPasswordNewTableRow.setVisibility(View.GONE);
            mPasswordConfirmTableRow.setVisibility(View.VISIBLE);
            mPasswordEditUnderline.setVisibility(View.VISIBLE);
            mPasswordOldUnderline.setVisibility(View.GONE);
            mPasswordNewUnderline.setVisibility(View.GONE);
        } else if (LocalConfigConstant.PASSWORD_MODE.MODIFY == mPasswordMode) {
            mTitleBarViewHandler.setTitleCenterText(R.string.kModifyPassword);
            mPasswordEditTableRow.setVisibility(View.GONE);
            mPasswordOldTableRow.setVisibility(View.VISIBLE);
            mPasswordNewTableRow.setVisibility(View.VISIBLE);
            mPasswordConfirmTableRow.setVisibility(View.VISIBLE);
            mPasswordEditUnderline.setVisibility(View.GONE);
            mPasswordOldUnderline.setVisibility(View.VISIBLE);
            mPasswordNewUnderline.setVisibility(View.VISIBLE);
        } else {
            mTitleBarViewHandler.setTitleCenterText(R.string.kTurnPasswordOff);
            mPasswordEditTableRow.setVisibility(View.VISIBLE);
            mPasswordOldTableRow.setVisibility(View.GONE);
            mPasswordNewTableRow.setVisibility(View.GONE);
            mPasswordConfirmTableRow.setVisibility(View.GONE);
            mPasswordEditUnderline.setVisibility(View.GONE);
            mPasswordOldUnderline.setVisibility(View.GONE);
            mPasswordNewUnderline.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnPasswordSaveListener(OnPasswordSaveListener passwordSaveListener) {
        // Replaces any earlier listener; passing null makes the save button do nothing.
        mOnPasswordSaveListener = passwordSaveListener;
    }
}
