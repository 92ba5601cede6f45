/*
 * Declares no members of its own, so it behaves exactly as NetCallback.
 */
package com.selnetor.goengine.http.callback;

public abstract class DownCallback<T> extends NetCallback<T>
{
}
