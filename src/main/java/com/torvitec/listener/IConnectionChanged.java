/*
 * Callback contract for reacting to a connection being lost or established.
 */
package com.torvitec.listener;

public interface IConnectionChanged
{
    void onConnectionLost();

    void onConnectionSucceed();
}
