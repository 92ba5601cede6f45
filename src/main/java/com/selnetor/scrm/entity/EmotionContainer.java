/*
 * Read-only holder of an Emotion list; with no setter, getEmotions returns null unless reflection
 * fills it.
 */
package com.selnetor.scrm.entity;

import java.util.List;

public class EmotionContainer {

    private List<Emotion> emotions;

    public List<Emotion> getEmotions() {
        return emotions;
    }
}
