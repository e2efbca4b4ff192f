/*
 * Shows the open-source license text bundled as an APK asset. initDefaultData starts an AsyncTask
 * that reads the whole asset file off the main thread, then hands the result to the view handler
 * on the main thread. The back callback only finishes the activity. The text is loaded again each
 * time initDefaultData runs and is not cached.
 */
package com.elvoro.iVMSHD.contents.setting.openSource;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.setting.opensource.IOpenSourceViewHandler;
import com.elvoro.view.contents.setting.opensource.OpenSourceViewHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>
 * 显示开源许可界面
 */
public class OpenSourceLicenseActivity extends BaseBroadcastActivity<IOpenSourceViewHandler> {

    @Override
    protected void initDefaultData() {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks instead of queuing behind them on the serial default executor.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Object... params) {
                String openSourceStr = "";
                try {
                    StringBuffer sb = new StringBuffer();
                    AssetManager am = Z.app().getAssets();
                    // 文件放在apk包中 assets/opensourcelicense目录下
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(am.open("opensourcelicense/OpenSourceLicense.txt")));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // Every line, including the last, gets a CRLF, so lines "A" and "B" become
                        // "A\r\nB\r\n".
                        sb.append(line + "\r\n");
                    }
                    openSourceStr = sb.toString();
                } catch (IOException e) {
                    // The result is assigned only after the loop ends, so on failure the initial
                    // empty string is returned and the view gets empty text rather than partial
                    // content.
                    e.printStackTrace();
                    Z.log().e("加载开源许可失败：" + e.getMessage());
                }
                return openSourceStr;
            }

            @Override
            protected void onPostExecute(String result) {
                mViewHandler.setOpenSourceTextView(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                finish();
            }
        });

    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected IOpenSourceViewHandler newViewHandler() {
        return new OpenSourceViewHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
