/*
 * Contract for handling pushed messages, with one callback for each kind: alarm, device,
 * transparent and general message info.
 */
package com.oblatix.open.push.processor;

import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;

public interface MessageProcessor {
    void processAlarmMessage(AlarmMessage message);

    void processDeviceMessage(DeviceMessage message);

    void processTransparentMessage(TransparentMessage transparentMessage);

    void processMessage(MessageInfo message);
}
