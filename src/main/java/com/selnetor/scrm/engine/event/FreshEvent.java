/*
 * Empty marker event with no data; only its class is the signal.
 */
package com.selnetor.scrm.engine.event;

public class FreshEvent {
}
