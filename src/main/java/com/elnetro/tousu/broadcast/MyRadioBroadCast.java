package com.elnetro.tousu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnetro.audio.MyAudioManager;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

/**
 * 功能描述：音频开关广播<br>
 * 注意事项:<br>
 */
public class MyRadioBroadCast extends BroadcastReceiver {
    /**
     * Static so the saved value outlives the receiver object and is still there on the next
     * headset broadcast.
     */
    private static boolean speaker = false;//扬声器 插耳机时保存扬声器设置

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // Broadcasts without a "state" extra are ignored, so the default of 0 is never read as
            // an unplug.
            if (intent.hasExtra("state")) {

                MyAudioManager audioManager = new MyAudioManager(context.getSystemService(Context.AUDIO_SERVICE), context);
                // 0 means the headset was removed and 1 means it was plugged in; any other value
                // changes nothing. The state handed over when the receiver is registered is no
                // removal, so nothing is restored then. On removal the speaker follows the setting
                // kept at plug-in, and that setting is stored again.
                if (intent.getIntExtra("state", 0) == 0 && !isInitialStickyBroadcast()) {
                    if (speaker) {
                        audioManager.OpenSpeaker();
                    } else {
                        audioManager.CloseSpeaker();
                    }
                    MySharedPreferencesUtil.saveSharedPrefrences(context, "speaker", String.valueOf(speaker));
                } else if (intent.getIntExtra("state", 0) == 1) {
                    String speaker_temp = MySharedPreferencesUtil.getSharedPrefrences(context, "speaker");

                    if (!TextUtils.isEmpty(speaker_temp)) {
                        // A missing or empty stored value keeps the in-memory setting as it is.
                        speaker = Boolean.parseBoolean(speaker_temp);
                    }
                    audioManager.CloseSpeaker();
                    // While the headset is plugged in, the stored setting reads "false".
                    MySharedPreferencesUtil.saveSharedPrefrences(context, "speaker", "false");
                }
            }
        }
    }
}
