/*
 * Holds two shared option constants, and both take the same value, ILoader.Options.defaultColor.
 */
package com.selnetor.goengine.common;

import com.selnetor.goengine.loader.ILoader;

public class GoConfig
{
    public static final int defaultOption=ILoader.Options.defaultColor;

    public static final int alternateOption=ILoader.Options.defaultColor;
}
