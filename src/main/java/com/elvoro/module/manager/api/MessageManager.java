/*
 * Contract for the alarm message list: messages are Device objects kept in a LinkedList, added or
 * removed one at a time, by device serial or all at once, with separate calls for cloud refresh
 * and paging. Two listener interfaces report list changes and unread-count changes.
 */
package com.elvoro.module.manager.api;

import com.elvoro.module.entity.Device;

import java.util.LinkedList;

/**
 * The alarm message list of local and cloud devices (module.message.CloudMessageManager), with
 * unread counts and listeners.
 */
public interface MessageManager {

    interface MessageListener {
        void onMessageUpdate();

        /**
         * Errors reach listeners as an int code.
         */
        void updateErrorMessage(int errCode);
    }

    interface UnreadListener {
        void onUnreadMessageCountChanged(int count);
    }

    int countLocalUnread();

    int getUnreadCount(boolean refreshCloud);

    void addMessageListener(MessageListener listener);

    void addUnreadListener(UnreadListener listener);

    void removeMessagesByDevice(String deviceSerial);

    boolean addMessage(Device msg);

    void removeMessageListener(MessageListener listener);

    void removeUnreadListener(UnreadListener listener);

    void notifyUnreadCount(boolean refreshCloud);

    LinkedList<Device> getMessages();

    boolean removeMessage(Device message);

    void clearMessages();

    void setRefreshPending(boolean refreshPending);

    void refreshFromCloud();

    void loadNextPage();

    void clearOblatixMessages();
}
