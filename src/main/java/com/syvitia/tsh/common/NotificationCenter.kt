package com.syvitia.tsh.common

/**
 * Notification Center class for event response events
 */
class NotificationCenter
{

    interface Listener
    {
        fun onEvent()
    }

    companion object
    {

        /** Notification action name */
        const val NOTIFICATION_ACTION = "ACTION_TSH_NOTIFICATION"

        private val listeners: MutableMap<String, Listener> = mutableMapOf()

        fun getListeners(): MutableMap<String, Listener>{
            return listeners
        }

        /**
         * Adds a listener to specific event notification action
         * @param eventName The event name to use as the map key
         * @param linstener Listener object to be called when action is dispatched
         */
        fun addListener(eventName: String, linstener: Listener)
        {
            getListeners()[eventName] = linstener
        }

        /**
         * Removes the listener for a specific event
         * @param eventName The event name to use as the map key
         */
        fun removeListener(eventName: String)
        {
            if (getListeners().containsKey(eventName))
            {
                getListeners().remove(eventName)
            }
        }

        /**
         * Dispatches a notification event for the specified event name
         * @param eventName The event name to use as the map key
         */
        fun dispatchEvent(eventName: String)
        {
            if (getListeners().containsKey(eventName))
            {
                getListeners()[eventName]?.onEvent()
            }
        }
    }

}
