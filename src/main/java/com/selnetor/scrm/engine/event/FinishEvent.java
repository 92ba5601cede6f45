/*
 * Marker event with no fields; receivers act on its type alone.
 */
package com.selnetor.scrm.engine.event;

public class FinishEvent {
}
