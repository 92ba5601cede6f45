package com.selnetor.scrm.engine.event;

/**
 * Marker event; carries nothing, and its type alone matters.
 */
public class RefreshEmailCountEvent {
}
