// Stand-in for the host framework's channel payment adapter interface.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);

    String getPayParams();

    void pay(Activity activity, String sdkOrderId, String channelOrderID, OrderInfo orderInfo,
            GameRoleInfo roleInfo);
}
