/*
 * Callback for MessageDispatcher; returning true stops delivery to later listeners for that key.
 */
package com.raldador.core;

import android.os.Message;

public abstract interface MessageListener
{
  public abstract boolean onMessage(String paramString, Message paramMessage);
}
