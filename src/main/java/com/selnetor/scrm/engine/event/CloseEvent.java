/*
 * Empty marker event; its class alone carries the meaning.
 */
package com.selnetor.scrm.engine.event;

public class CloseEvent {
}
