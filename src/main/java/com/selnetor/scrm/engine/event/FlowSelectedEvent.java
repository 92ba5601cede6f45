/*
 * Empty marker event; its type alone conveys the selection.
 */
package com.selnetor.scrm.engine.event;

public class FlowSelectedEvent {
}
