/*
 * Turns a numeric cloud message type code into a localized alarm name, through one lazily created
 * instance that holds the application context. getMsgName creates that instance on first use,
 * using double-checked locking on a volatile field, and then delegates to getString. The small
 * codes 0 to 17 and a set of codes from 10000 upward map onto the same name resources. Any
 * unlisted code falls back to an unknown-message string.
 */
package com.elvoro.view.contents.alarm;

import android.content.Context;

import com.elvoro.core.utils.Z;
import com.elvoro.view.R;

public class CloudMsgNameParser {
    /**
     * Read when the single instance is built, which happens on the first getMsgName call, so the
     * application context must be available by then.
     */
    private Context mContext= Z.app().getApplicationContext();

    /**
     * Volatile, so a thread that sees a non-null instance also sees its initialized context field.
     */
    private static volatile CloudMsgNameParser mInstance;

    private CloudMsgNameParser(){}

    public static String  getMsgName(int msgTypeIndex){
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from both creating one.
        if (mInstance==null){
            synchronized (CloudMsgNameParser.class){
                if (mInstance==null)
                    mInstance=new CloudMsgNameParser();
            }
        }
        return mInstance.getString(msgTypeIndex);
    }

    /**
     * Maps a code to its name with a switch. Several codes share a resource: for example, 0 and
     * 10002 both give the motion detection name.
     */
    public String getString(int msgTypeIndex){
        String name;
        switch (msgTypeIndex){
            case 0:
                name= mContext.getString(R.string.kMotionDetectionAlarm);
                break;
            case 1:
                name= mContext.getString(R.string.kIOAlarm);
                break;
            case 2:
                name= mContext.getString(R.string.kVideoLossAlarm);
                break;
            case 3:
                name= mContext.getString(R.string.kShelterAlarm);
                break;
            case 4:
                name= mContext.getString(R.string.kFaceDetectionAlarm);
                break;
            case 5:
                name= mContext.getString(R.string.kDefocusAlarm);
                break;
            case 6:
                name= mContext.getString(R.string.kAudioExceptionAlarm);
                break;
            case 7:
                name= mContext.getString(R.string.kSceneChangeDetectionAlarm);
                break;
            case 8:
                name= mContext.getString(R.string.kFieldDetectionAlarm);
                break;
            case 9:
                name= mContext.getString(R.string.kLineDetectionAlarm);
                break;
            // Code 10 returns a fixed literal instead of a string resource, so it reads the same
            // in every language.
            case 10:
                name= "PIR";
                break;
            case 11:
                name= mContext.getString(R.string.kFireDetectionAlarm);
                break;
            case 12:
                name= mContext.getString(R.string.kRegionEnterAlarm);
                break;
            case 13:
                name= mContext.getString(R.string.kRegionExitAlarm);
                break;
            case 14:
                name= mContext.getString(R.string.kShipDetectionAlarm);
                break;
            case 15:
                name= mContext.getString(R.string.kTemperaturePreAlarm);
                break;
            case 16:
                name= mContext.getString(R.string.kTemperatureAlarm);
                break;
            case 17:
                name= mContext.getString(R.string.kTemperatureDifferentAlarm);
                break;
            // All 17 codes from 10100 to 10116 give the IO alarm name, the same as code 1;
            // CloudMessageListAdapter appends the number to them itself.
            case 10100:
            case 10101:
            case 10102:
            case 10103:
            case 10104:
            case 10105:
            case 10106:
            case 10107:
            case 10108:
            case 10109:
            case 10110:
            case 10111:
            case 10112:
            case 10113:
            case 10114:
            case 10115:
            case 10116:
                name= mContext.getString(R.string.kIOAlarm);
                break;
            // Codes in the 10000 range and code 12002 reuse the names of the small codes; for
            // example, 10012 and 2 both give video loss.
            case 10000:
                name= mContext.getString(R.string.kPIRAlarm);
                break;
            case 10002:
                name= mContext.getString(R.string.kMotionDetectionAlarm);
                break;
            case 10012:
                name= mContext.getString(R.string.kVideoLossAlarm);
                break;
            case 10013:
                name= mContext.getString(R.string.kLineDetectionAlarm);
                break;
            case 10014:
                name= mContext.getString(R.string.kFieldDetectionAlarm);
                break;
            case 10015:
                name= mContext.getString(R.string.kFaceDetectionAlarm);
                break;
            case 10020:
                name= mContext.getString(R.string.kSceneChangeDetectionAlarm);
                break;
            case 10021:
                name= mContext.getString(R.string.kDefocusAlarm);
                break;
            case 10022:
                name= mContext.getString(R.string.kAudioExceptionAlarm);
                break;
            case 10029:
                name= mContext.getString(R.string.kRegionEnterAlarm);
                break;
            case 10030:
                name= mContext.getString(R.string.kRegionExitAlarm);
                break;
            case 12002:
                name= mContext.getString(R.string.kShelterAlarm);
                break;
            // Any other code, including negative ones, gives the unknown-message string rather
            // than null, so callers always receive text.
            default:
                name= mContext.getString(R.string.kOblatixUnknownMessage);
                break;
        }
        return name;
    }

}
