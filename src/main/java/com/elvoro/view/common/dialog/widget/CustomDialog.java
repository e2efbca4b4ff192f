/*
 * Builds and shows the app's framed dialog: one inflated common_dialog layout with a title, a
 * message or caller-supplied content area, and a positive/negative button row. Callers configure a
 * CustomDialog.Builder; create, createView or createOnlyContentView then constructs a fresh
 * CustomDialog, whose init has already looked up the child views, and the builder hides, fills or
 * wires those views from its stored fields. Button clicks go to the caller's
 * DialogInterface.OnClickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then cancel the
 * dialog, unless setPositiveButtonNotCancel was used. After creation, instance setters can
 * retitle, change the message, enable buttons or replace click handlers.
 */
package com.elvoro.view.common.dialog.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.view.R;

/**
 * Every constructor runs init, so the view fields are set before any builder step or setter reads
 * them; init itself never attaches the layout to the window, the builder's create methods do.
 */
public class CustomDialog extends Dialog {
    private static final String TAG = "CustomDialog";


    private TextView mTitleTextView;
    private LinearLayout mContentView;
    private TextView mMessageTextView;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private LinearLayout mButtonLayout;
    /**
     * Root of the inflated common_dialog layout; the other view fields are its children, and the
     * builder attaches this root to the window.
     */
    private View mDialogLayout;
    private DialogInterface.OnClickListener mPositiveClickListener;
    private DialogInterface.OnClickListener mNegativeClickListener;
    private android.content.DialogInterface.OnDismissListener mDismissListener;
    private int mTheme = R.style.CustomDialogLightTheme;
    /**
     * Both start false, so init leaves a new dialog non-cancelable by the back key or outside
     * touches until createBody applies the builder's flags; createOnlyContentView keeps these
     * defaults.
     */
    private boolean mCancelable = false;
    private boolean mCancelableOutside = false;
    private LinearLayout mDivider;

    public CustomDialog(Context context) {
        this(context, R.style.CustomDialogLightTheme);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        init(context);

    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Inflates with a null parent, so the layout is not attached anywhere yet. A find call returns
     * null if the layout lacks that id, and later code uses these fields without checks except in
     * the two enable setters.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogLayout = inflater.inflate(R.layout.common_dialog, null);
        mTitleTextView = (TextView) mDialogLayout.findViewById(R.id.dialog_title);
        mContentView = (LinearLayout) mDialogLayout.findViewById(R.id.dialog_content);
        mMessageTextView = (TextView) mDialogLayout.findViewById(R.id.dialog_message);
        mPositiveButton = (Button) mDialogLayout.findViewById(R.id.dialog_positive_btn);
        mNegativeButton = (Button) mDialogLayout.findViewById(R.id.dialog_negative_btn);
        mButtonLayout = (LinearLayout) mDialogLayout.findViewById(R.id.dialog_button_layout);
        mDivider = (LinearLayout) mDialogLayout.findViewById(R.id.dialog_divider_layout);
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(mCancelableOutside);
    }

    /**
     * Returns the button found in init, whether or not the builder hid it.
     */
    @NonNull
    public Button getNegativeButton() {
        return mNegativeButton;
    }

    @NonNull
    public Button getPositiveButton() {
        return mPositiveButton;
    }

    /**
     * Overwrites the message text of a built dialog; it does not make the message view visible, so
     * in a createOnlyContentView dialog it stays hidden.
     */
    public void setMsg(String msg) {
        mMessageTextView.setText(msg);
    }

    /**
     * Logs and ignores the call when the button was not found; otherwise it only toggles the
     * enabled state, leaving visibility and the click handler as they are.
     */
    public void setNegativeButtonEnable(boolean clickable) {
        if (mNegativeButton == null) {
            Log.e(TAG, "must invoke builder.create first");
            return;
        }
        mNegativeButton.setEnabled(clickable);
    }

    /**
     * Replaces whatever click handler the builder installed. With a listener, a click first
     * reports BUTTON_NEGATIVE with this dialog and then cancels; with null, a click only cancels.
     */
    public void setNegativeListener(android.content.DialogInterface.OnClickListener listener) {
        mNegativeClickListener = listener;
        if (mNegativeClickListener != null) {
            mNegativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNegativeClickListener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);

                    cancel();
                }
            });
        } else {
            mNegativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    public void setPositiveButtonEnable(boolean clickable) {
        if (mPositiveButton == null) {
            Log.e(TAG, "must invoke builder.create first");
            return;
        }
        mPositiveButton.setEnabled(clickable);
    }

    /**
     * Mirrors setNegativeListener for the positive button; a click always cancels afterwards, even
     * if the builder used setPositiveButtonNotCancel, because this handler replaces the builder's.
     */
    public void setPositiveListener(android.content.DialogInterface.OnClickListener listener) {
        mPositiveClickListener = listener;
        if (mPositiveClickListener != null) {
            mPositiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPositiveClickListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                    cancel();
                }
            });

        } else {
            mPositiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    /**
     * Sets the text only; if createBody hid the title row because the builder title was blank, it
     * stays hidden.
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Collects settings in fields and builds a new dialog on each create call, so one builder can
     * produce several dialogs. String resources are resolved through the context when each setter
     * runs, not at create time.
     */
    public static class Builder {
        private String mBuilderTitle;
        private String mBuilderPositiveText;
        private String mBuilderNegativeText;
        private String mBuilderMessage;
        private View mBuilderContentView;
        private int mBuilderTheme = R.style.CustomDialogLightTheme;
        private boolean mBuilderCancelable = false;
        private Context mBuilderContext;
        /**
         * Set to true only by setPositiveButtonNotCancel and never reset, so a later
         * setPositiveButton call still keeps a listener-backed positive click from cancelling.
         */
        private boolean mPositiveButtonNotCancel = false;
        private boolean mBuilderCancelableOutside = false;
        /**
         * MATCH_PARENT is negative, so by default createBody leaves the content area height as the
         * layout defines it; only a positive pixel height from setContentViewHeight is applied.
         */
        private int mBuilderContentViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        private OnClickListener mBuilderPositiveClickListener;
        private android.content.DialogInterface.OnClickListener mBuilderNegativeClickListener;
        private android.content.DialogInterface.OnDismissListener mBuilderDismissListener;

        public Builder(Context context) {
            mBuilderContext = context;
        }

        /**
         * Restyles one view by type. EditText and Button both extend TextView, so they first get
         * the TextView block and then their own: an EditText ends with the same color, padding and
         * size plus a rounded background, and a Button keeps the text size from the TextView block
         * while its color, background and padding come from the Button block. Other views are left
         * unchanged.
         */
        private void changeViewToInitMyStyle(View view) {
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextColor(mBuilderContext.getResources().getColor(R.color.common_dialog_light_text_selector));
                int paddingN = mBuilderContext.getResources().getDimensionPixelSize(R.dimen.common_layout_padding_5dp);
                tv.setPadding(paddingN, paddingN, paddingN, paddingN);
                // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX
                // to keep it from being scaled again.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mBuilderContext.getResources().getDimension(R.dimen.common_text_size_small_18sp));
            }
            if (view instanceof EditText) {
                EditText et = (EditText) view;
                et.setTextColor(mBuilderContext.getResources().getColor(R.color.common_dialog_light_text_selector));
                et.setBackgroundResource(R.drawable.common_dialog_round_corner_edittext_shape);
                int paddingN = mBuilderContext.getResources().getDimensionPixelSize(R.dimen.common_layout_padding_5dp);
                et.setPadding(paddingN, paddingN, paddingN, paddingN);
                et.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mBuilderContext.getResources().getDimension(R.dimen.common_text_size_small_18sp));
            }
            if (view instanceof Button) {
                Button btn = (Button) view;
                //通用：单按钮或多按钮通用样式（同时多选一通用）
                btn.setTextColor(mBuilderContext.getResources().getColor(R.color.dialog_btn_text));
                btn.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
                int paddingN = mBuilderContext.getResources().getDimensionPixelSize(R.dimen.common_layout_padding_5dp);
                btn.setPadding(paddingN, paddingN, paddingN, paddingN);
            }
        }

        /**
         * Shared by create and createView; needInitViewStyle decides whether a supplied content
         * view gets the restyling pass.
         */
        private CustomDialog createBody(boolean needInitViewStyle) {
            final CustomDialog dialog = new CustomDialog(mBuilderContext, mBuilderTheme);
            // The layout is added with full width and wrapped height; the same view is set again
            // as the content view at the end, after every field has been applied.
            dialog.addContentView(dialog.mDialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set title
            dialog.mTitleTextView.setText(mBuilderTitle);
            // hide title if title is void
            if (mBuilderTitle == null || mBuilderTitle.trim().length() == 0) {
                // A null or blank title, for example "  ", hides the title row and centers the
                // message text instead.
                dialog.mMessageTextView.setGravity(Gravity.CENTER);
                dialog.mTitleTextView.setVisibility(View.GONE);
            }
            // set positive button
            if (mBuilderPositiveText != null) {
                dialog.mPositiveButton.setText(mBuilderPositiveText);
                // With a listener, a click reports BUTTON_POSITIVE and then cancels unless
                // mPositiveButtonNotCancel is set; without a listener the button only cancels.
                if (mBuilderPositiveClickListener != null) {
                    dialog.mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mBuilderPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if (!mPositiveButtonNotCancel) {
                                dialog.cancel();
                            }
                        }
                    });
                } else {
                    dialog.mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                }
            } else {// no positive button
                // Without positive text the positive button is hidden and the negative one takes
                // the single-button background; the negative branch below does the mirror image,
                // so with both texts null both buttons are gone.
                dialog.mPositiveButton.setVisibility(View.GONE);
                dialog.mNegativeButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }
            // set negative button
            if (mBuilderNegativeText != null) {
                dialog.mNegativeButton.setText(mBuilderNegativeText);
                // Negative clicks always cancel after notifying the listener; this button has no
                // not-cancel option.
                if (mBuilderNegativeClickListener != null) {
                    dialog.mNegativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mBuilderNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.cancel();
                        }
                    });
                } else {
                    dialog.mNegativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }
            } else {
                dialog.mNegativeButton.setVisibility(View.GONE);
                dialog.mPositiveButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }
            // hide button layout and divider if no button
            if ((mBuilderNegativeText == null || mBuilderNegativeText.trim().length() == 0)
                    && (mBuilderPositiveText == null || mBuilderPositiveText.trim().length() == 0)) {
                // The row and divider are hidden only when both texts are null or blank, and the
                // minimum size is dropped so a bare content view, such as a waiting spinner, can
                // wrap tightly. A blank but non-null text, for example " ", leaves that button
                // visible yet inside the hidden row.
                dialog.mDivider.setVisibility(View.GONE);
                dialog.mButtonLayout.setVisibility(View.GONE);
                dialog.mDialogLayout.setMinimumHeight(0);
                dialog.mDialogLayout.setMinimumWidth(0);
            }
            // set content msg
            if (mBuilderMessage != null) {
                // A message takes priority: when both a message and a content view are set, the
                // content view is ignored and the message view keeps the slot.
                dialog.mMessageTextView.setText(mBuilderMessage);
            } else if (mBuilderContentView != null) {
                // For example, setContentViewHeight(300) makes the content area 300 px tall; the
                // default MATCH_PARENT (-1) fails the check and is skipped.
                if (mBuilderContentViewHeight > 0) {
                    dialog.mContentView.getLayoutParams().height = mBuilderContentViewHeight;
                }
                dialog.mContentView.removeAllViews();
                // A view can have only one parent, so it is detached from any earlier parent
                // first, such as a dialog built before from the same builder; addView throws if
                // the view still has a parent.
                if (mBuilderContentView.getParent() != null) {
                    if (mBuilderContentView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mBuilderContentView.getParent()).removeView(mBuilderContentView);
                    }
                }
                dialog.mContentView.addView(mBuilderContentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Only create and show run the restyling pass; createView leaves the caller's view
                // as inflated.
                if (needInitViewStyle) {
                    forEachViewToInitMyStyle(mBuilderContentView);
                }
            }
            // Applied after init's defaults so the builder's flags win; a null dismiss listener
            // leaves the dialog without one.
            dialog.setCancelable(mBuilderCancelable);
            dialog.setCanceledOnTouchOutside(mBuilderCancelableOutside);
            dialog.setOnDismissListener(mBuilderDismissListener);
            dialog.setContentView(dialog.mDialogLayout);
            return dialog;
        }

        /**
         * Walks the tree depth first. The starting view and every nested ViewGroup get a
         * transparent background, while leaf children keep their background and go to
         * changeViewToInitMyStyle. For a LinearLayout holding a TextView, the layout turns
         * transparent and the TextView gets the text color, padding and size. A non-group starting
         * view is both made transparent and restyled.
         */
        private void forEachViewToInitMyStyle(View view) {
            view.setBackgroundColor(Color.TRANSPARENT);
            if (view instanceof ViewGroup) {
                if (((ViewGroup) view).getChildCount() > 0) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View child = ((ViewGroup) view).getChildAt(i);
                        // A nested group is recursed into and then also passed to
                        // changeViewToInitMyStyle, which changes nothing on a plain group.
                        if (child instanceof ViewGroup) {
                            forEachViewToInitMyStyle(child);
                        }
                        changeViewToInitMyStyle(child);
                    }
                }
            } else {
                changeViewToInitMyStyle(view);
            }
        }

        public CustomDialog create() {
            return createBody(true);
        }

        /**
         * Builds a frameless variant: title, message, button row and divider are hidden and only
         * the content view shows. It ignores the cancel flags, dismiss listener, content height
         * and restyling, so the dialog stays non-cancelable from init, and it relies on
         * addContentView alone, with no setContentView call.
         */
        public CustomDialog createOnlyContentView() {
            final CustomDialog dialog = new CustomDialog(mBuilderContext, mBuilderTheme);
            dialog.mDialogLayout.setMinimumHeight(0);
            dialog.mDialogLayout.setMinimumWidth(0);
            dialog.addContentView(dialog.mDialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.mTitleTextView.setVisibility(View.GONE);
            dialog.mMessageTextView.setVisibility(View.GONE);
            dialog.mButtonLayout.setVisibility(View.GONE);
            dialog.mDivider.setVisibility(View.GONE);
            if (mBuilderContentView != null) {
                dialog.mContentView.removeAllViews();
                if (mBuilderContentView.getParent() != null) {
                    if (mBuilderContentView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mBuilderContentView.getParent()).removeView(mBuilderContentView);
                    }
                }
                dialog.mContentView.addView(mBuilderContentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // With no content view, nothing inside the layout is left visible.
                dialog.mContentView.setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * Like create, but the content view keeps its own styling.
         */
        public CustomDialog createView() {
            return createBody(false);
        }

        /**
         * Both cancel flags default to false, so unless set here the back key and outside touches
         * do not close the dialog.
         */
        public CustomDialog.Builder setCancelable(boolean cancelable) {
            mBuilderCancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            mBuilderCancelableOutside = cancelableOnTouchOutside;
            return this;
        }

        /**
         * setContentView and setView write the same field, so the last call wins; a message set on
         * the builder still takes priority in createBody.
         */
        public CustomDialog.Builder setContentView(View v) {
            mBuilderContentView = v;
            return this;
        }

        /**
         * Only positive values take effect; see the check in createBody.
         */
        public CustomDialog.Builder setContentViewHeight(int height) {
            mBuilderContentViewHeight = height;
            return this;
        }

        public CustomDialog.Builder setMessage(int messageId) {
            // Styled text in the resource is read as plain text.
            mBuilderMessage = mBuilderContext.getString(messageId);
            return this;
        }

        public CustomDialog.Builder setMessage(String message) {
            mBuilderMessage = message;
            return this;
        }

        public CustomDialog.Builder setNegativeButton(int negativeRes,
                                                      DialogInterface.OnClickListener negativeListener) {
            mBuilderNegativeText = mBuilderContext.getString(negativeRes);
            mBuilderNegativeClickListener = negativeListener;
            return this;
        }

        public CustomDialog.Builder setNegativeButton(String negative, android.content.DialogInterface.OnClickListener listener) {
            mBuilderNegativeText = negative;
            mBuilderNegativeClickListener = listener;
            return this;
        }

        /**
         * Returns void, so it cannot be chained; the listener is handed to the dialog in
         * createBody.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void setOnDismissListener(android.content.DialogInterface.OnDismissListener dismissListener) {
            mBuilderDismissListener = dismissListener;
        }

        /**
         * The resource is resolved right away; a null listener gives a button that only cancels.
         */
        public CustomDialog.Builder setPositiveButton(@StringRes int positiveRes,
                                                      DialogInterface.OnClickListener positiveListener) {
            mBuilderPositiveText = mBuilderContext.getString(positiveRes);
            mBuilderPositiveClickListener = positiveListener;
            return this;
        }

        public CustomDialog.Builder setPositiveButton(String positive, OnClickListener positiveListener) {
            mBuilderPositiveText = positive;
            mBuilderPositiveClickListener = positiveListener;
            return this;
        }

        /**
         * With a non-null listener the positive click no longer cancels, so the dialog stays open
         * and the listener must close it. The flag stays set for this builder.
         */
        public CustomDialog.Builder setPositiveButtonNotCancel(@StringRes int positiveRes, OnClickListener positiveListener) {
            mBuilderPositiveText = mBuilderContext.getString(positiveRes);
            mBuilderPositiveClickListener = positiveListener;
            mPositiveButtonNotCancel = true;
            return this;
        }


        /**
         * An empty or blank resolved title hides the title row in createBody.
         */
        public CustomDialog.Builder setTitle(int title) {
            mBuilderTitle = mBuilderContext.getString(title);
            return this;
        }

        public CustomDialog.Builder setTitle(String title) {
            mBuilderTitle = title;
            return this;
        }

        public CustomDialog.Builder setView(View v) {
            mBuilderContentView = v;
            return this;
        }

        /**
         * Runs create, so the restyling pass applies, then shows the dialog and returns it so the
         * caller can update or dismiss it.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
