/*
 * Empty marker event with no fields; only its type matters.
 */
package com.selnetor.scrm.engine.event;

public class EditMailEvent {
}
