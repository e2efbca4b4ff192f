/*
 * Runs the password protection settings screen, where a switch image toggles protection and a
 * modify row leads to changing the password, under a title bar with only a left go-back icon. The
 * owner stores the flag with setPasswordProtection and redraws with updateComponentsContent, which
 * sets the switch image and enables or greys out the modify row. Taps go to the owner's listeners.
 * A switch tap also flips the image at once through UpdatePasswordSwithch, while the flag itself
 * changes only through setPasswordProtection.
 */
package com.elvoro.view.contents.setting.password;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

/**
 *
 *  Description : 密码配置界面
 */
public class PasswordConfigViewHandler extends BaseActivityViewHandler<LinearLayout> implements IPasswordConfigViewHandler {

    private RelativeLayout mTitleBar;
    private TitleBarViewHandler mTitleBarViewHandler;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;
    private OnPasswordModifyListener mOnPasswordModifyListener;
    private OnPasswordSwitchListener mOnPasswordSwitchListener;
    private ImageView mPasswordSwitchImageView;
    private LinearLayout mPasswordModifyLayout;
    private TextView mPasswordModifyTextView;
    private ImageView mPasswordModifyImageView;

    /**
     * Starts false, so until setPasswordProtection is called the screen draws protection as off
     * and the modify row as disabled.
     */
    private boolean mIsSetPassword = false;

    /**
     * 更新密码开关按钮
     */
    private void UpdatePasswordSwithch() {
        // Draws the opposite of the stored flag: false gives switch_on_btn and true gives
        // switch_off_btn. The flag is not changed here, so the image shows the toggled state while
        // mIsSetPassword still holds the value from before the click.
        if (!mIsSetPassword) {
            mPasswordSwitchImageView.setImageResource(R.mipmap.switch_on_btn);
        } else {
            mPasswordSwitchImageView.setImageResource(R.mipmap.switch_off_btn);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.password_config_layout;
    }

    @Override
    protected void initDefaultData() {
        mTitleBarViewHandler.setTitleCenterText(R.string.kPasswordProtection);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
    }

    @Override
    protected void initListeners() {
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE menuItem) {
                if (mOnGoBackClickListener != null) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });

        mPasswordSwitchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is redrawn only when a switch listener is set; without one the tap
                // changes nothing.
                if (mOnPasswordSwitchListener != null) {
                    mOnPasswordSwitchListener.onPasswordSwithch();
                    UpdatePasswordSwithch();
                }
            }
        });

        // Android does not deliver clicks to a disabled view, so this fires only while
        // updateComponentsContent has enabled the row, that is, when protection is on.
        mPasswordModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPasswordModifyListener != null) {
                    mOnPasswordModifyListener.onPasswordModyListener();
                }
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mPasswordSwitchImageView = (ImageView) findViewById(R.id.password_switch_imageview);

        mPasswordModifyLayout = (LinearLayout) findViewById(R.id.password_modify_layout);
        mPasswordModifyTextView = (TextView) findViewById(R.id.password_modify_textview);
        mPasswordModifyImageView = (ImageView) findViewById(R.id.password_modify_imageview);

        // Runs once the views exist, so the switch and the row match whatever mIsSetPassword holds
        // at this point, which is false unless setPasswordProtection came earlier.
        updateComponentsContent();
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed(); the back key only notifies the go-back listener,
        // and with no listener set this method does nothing.
        if (mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener tListener) {
        this.mOnGoBackClickListener = tListener;
    }

    @Override
    public void setOnPasswordModyListener(OnPasswordModifyListener mListener) {
        this.mOnPasswordModifyListener = mListener;
    }

    @Override
    public void setOnPasswordSwitchListener(OnPasswordSwitchListener tListener) {
        this.mOnPasswordSwitchListener = tListener;
    }

    @Override
    public void setPasswordProtection(boolean IsSetPassword) {
        // Only stores the flag; the widgets keep their look until updateComponentsContent is
        // called.
        this.mIsSetPassword = IsSetPassword;
    }

    @Override
    public void updateComponentsContent() {
        // When on, the switch shows on and the row is enabled with the normal text colour and
        // arrow. When off, the switch shows off and the row is disabled, with light grey text and
        // the dis variant of the arrow.
        if (mIsSetPassword) {
            mPasswordSwitchImageView.setImageResource(R.mipmap.switch_on_btn);
            /*密码修改启用*/
            mPasswordModifyLayout.setEnabled(true);
            mPasswordModifyTextView.setTextColor(getResources().getColor(R.color.splite_text_color));
            mPasswordModifyImageView.setImageResource(R.mipmap.list_put_away);
        } else {
            mPasswordSwitchImageView.setImageResource(R.mipmap.switch_off_btn);
            /*密码修改禁用*/
            mPasswordModifyLayout.setEnabled(false);
            mPasswordModifyTextView.setTextColor(Color.LTGRAY);
            mPasswordModifyImageView.setImageResource(R.mipmap.list_put_away_dis);
        }
    }
}
