/*
 * Receives SDK platform events and, when entering the game succeeds, broadcasts an intent with a
 * fixed action so a registered receiver can react.
 */
package com.raldador.tar.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kuyou.platform.ui.api.OnPlatformEventListener;

public class KuGouEventListener implements OnPlatformEventListener
{
    private Context mContext;
    
    public KuGouEventListener(Context context)
    {
        mContext = context;
    }
    
    @Override
    public void onEventOccur(int eventId, Bundle eventData)
    {
        // Only event 1 produces a broadcast; event 2 and any other id end without further effect.
        switch (eventId)
        {
            // 进入游戏成功
            case 1:
                eventData.getSerializable("extra_user");
                Intent intent = new Intent("com.kuyou.platform.single.demo.ACTION_ENTER_GAME_SUCCESS");
                mContext.sendBroadcast(intent);
                break;
            // 失败
            case 2:
                eventData.getString("extra_error_message");
                break;
            default:
                break;
        }
    }
}
