/*
 * Value object for one playback channel: the five identity fields are final and set in the
 * constructor, while a time range can only be given through the seven-argument constructor. equals
 * and hashCode use the identity fields alone, so hash sets and list lookups treat two time ranges
 * of one channel as the same entry.
 */
package com.elvoro.module.entity;

/**
 * A channel chosen for playback: device type (0 local device, 1 cloud device), device id, channel
 * type and number, device serial, and the time range to play (0 when none was given). Two entries
 * are equal when they name the same channel, whatever their time range.
 */
public class PlayBackMemoryChannel {
    private final int deviceType;
    private final long deviceId;
    private final int channelType;
    private final int channelNo;
    private final String deviceSerial;
    /**
     * Not final because the seven-argument constructor sets them after delegating to the
     * five-argument one.
     */
    private long startTime = 0;
    private long endTime = 0;

    public PlayBackMemoryChannel(int deviceType, long deviceId, int channelType, int channelNo, String deviceSerial) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.channelType = channelType;
        this.channelNo = channelNo;
        this.deviceSerial = deviceSerial;
    }

    public PlayBackMemoryChannel(int deviceType, long deviceId, int channelType, int channelNo, String deviceSerial,
                                 long startTime, long endTime) {
        this(deviceType, deviceId, channelType, channelNo, deviceSerial);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayBackMemoryChannel)) {
            return false;
        }
        PlayBackMemoryChannel other = (PlayBackMemoryChannel) o;
        // Serials are compared null-safely: two null serials count as equal, but a null and a
        // non-null serial do not.
        return deviceType == other.deviceType && deviceId == other.deviceId && channelType == other.channelType
                && channelNo == other.channelNo
                && (deviceSerial == null ? other.deviceSerial == null : deviceSerial.equals(other.deviceSerial));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, each folded in with the factor 31, so equal entries
        // always hash alike.
        int result = deviceType;
        // Folds the 64-bit id into 32 bits by XOR of its halves; for example, id 1L<<32 gives 1.
        result = 31 * result + (int) (deviceId ^ (deviceId >>> 32));
        result = 31 * result + channelType;
        result = 31 * result + channelNo;
        result = 31 * result + (deviceSerial == null ? 0 : deviceSerial.hashCode());
        return result;
    }
}
