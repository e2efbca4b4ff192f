/*
 * Presents the hard-decode option in AppSettings as an on/off switch, through a lazily created
 * shared instance; reads and writes go straight to AppSettings and nothing is cached here.
 */
package com.elvoro.module.business.login;

import com.elvoro.module.business.api.Switchable;
import com.elvoro.settings.AppSettings;

/**
 * 预览设置
 */
public class PreviewPreferences implements Switchable
{
    private static PreviewPreferences instance;

    public static synchronized PreviewPreferences getInstance()
    {
        if(instance == null)
        {
            instance = new PreviewPreferences();
        }

        return instance;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        AppSettings.getInstance().setHardDecode(enabled);
    }

    @Override
    public boolean isEnabled()
    {
        return AppSettings.getInstance().isHardDecode();
    }
}
