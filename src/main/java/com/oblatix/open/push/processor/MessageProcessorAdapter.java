/*
 * Gives each MessageProcessor callback an empty body, so a subclass overrides only the kinds it
 * handles and the others are dropped.
 */
package com.oblatix.open.push.processor;

import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;

/**
 * Declared abstract despite having no abstract methods, so it can only be used through a subclass.
 */
public abstract class MessageProcessorAdapter implements MessageProcessor {
    @Override
    public void processAlarmMessage(AlarmMessage message) {

    }

    @Override
    public void processDeviceMessage(DeviceMessage message) {

    }

    @Override
    public void processTransparentMessage(TransparentMessage transparentMessage) {

    }

    @Override
    public void processMessage(MessageInfo message) {

    }
}
